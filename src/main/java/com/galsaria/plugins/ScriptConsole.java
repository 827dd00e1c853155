package com.galsaria.plugins;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.meganoid.Globals;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Developer console. The ` key opens and closes it; Enter runs the typed line. A command runs only
 * when it is known and its arguments are present, whole numbers or bound names, and inside their
 * ranges; otherwise its usage is printed. Over the game it shows the log kept in Globals, where
 * ^n sets the colour of the text after it.
 */
public class ScriptConsole {
	// Parameter type of an optional whole number; any other type is a required whole number.
	private static final int PARAM_OPTIONAL_INT=5;

	private static final float[][] palette={
		{1f, 1f, 1f}, {1f, 0.3f, 0.3f}, {0.3f, 1f, 0.3f}, {1f, 1f, 0.3f}, {0.4f, 0.6f, 1f},
		{0.3f, 1f, 1f}, {1f, 0.4f, 1f}, {1f, 0.6f, 0.2f}, {0.6f, 0.6f, 0.6f}, {0.2f, 0.2f, 0.2f}};

	private static class Command {
		String name, paramHelp, description;
		int[] types;
		int[][] range;
	}

	private final ArrayList<Command> commands=new ArrayList<Command>();
	private final HashMap<String, Integer> bindings=new HashMap<String, Integer>();
	private final ArrayList<ConsoleListener> listeners=new ArrayList<ConsoleListener>();
	private boolean active=false;
	private String input="";
	private int blink=0;

	public String VERSION() {
		return "script console 1.0";
	}

	public void initConsole() {
		Gdx.input.setInputProcessor(new InputMultiplexer(new InputAdapter() {
			@Override
			public boolean keyDown(int keycode) {
				if (keycode==Input.Keys.GRAVE) {
					active=!active;
					return true;
				}
				if (!active) return false;
				if (keycode==Input.Keys.ENTER) {
					runLine(input);
					input="";
				} else if (keycode==Input.Keys.BACKSPACE && input.length()>0) {
					input=input.substring(0, input.length()-1);
				} else if (keycode==Input.Keys.ESCAPE) {
					active=false;
				}
				return true;
			}

			@Override
			public boolean keyTyped(char character) {
				if (!active) return false;
				if (character>=32 && character!=127 && character!='`') input+=character;
				return true;
			}
		}, Gdx.input.getInputProcessor()));
	}

	public boolean isConsoleActive() {
		return active;
	}

	public void bind(String name, int value) {
		bindings.put(name.toLowerCase(), value);
	}

	public int registerCommand(String name, String paramHelp, String description, int[] types) {
		Command c=new Command();
		c.name=name;
		c.paramHelp=paramHelp;
		c.description=description;
		c.types= types==null ? new int[0] : types;
		c.range=new int[c.types.length][];
		commands.add(c);
		return commands.size()-1;
	}

	public void setCommandRange(int id, int paramIndex, int min, int max) {
		commands.get(id).range[paramIndex]=new int[]{min, max};
	}

	public void registerCommandListener(ConsoleListener l) {
		listeners.add(l);
	}

	public int getCommandID(String name) {
		for (int i=0; i<commands.size(); i++) if (commands.get(i).name.equalsIgnoreCase(name)) return i;
		return -1;
	}

	// A whole number or a bound name (also with an i_ prefix); null when it is neither.
	private Integer resolve(String token) {
		try {
			return Integer.valueOf(token);
		} catch (NumberFormatException e) {
			String name=token.toLowerCase();
			if (name.startsWith("i_") && !bindings.containsKey(name)) name=name.substring(2);
			return bindings.get(name);
		}
	}

	public int getInteger(String token) {
		Integer v=resolve(token);
		return v==null ? -1 : v;
	}

	/**
	 * Checks a command line and hands it to the listeners.
	 */
	public void runLine(String line) {
		Globals.addLog("> "+line);
		String[] tokens=line.trim().split("\\s+");
		if (tokens[0].length()==0) return;
		int id=getCommandID(tokens[0]);
		if (id<0) {
			Globals.addLog("^1unknown command: "+tokens[0]+"^0");
			return;
		}
		Command c=commands.get(id);
		tokens[0]=c.name;
		int required=0;
		for (int type : c.types) if (type!=PARAM_OPTIONAL_INT) required++;
		boolean ok=tokens.length-1>=required && tokens.length-1<=c.types.length;
		for (int i=1; ok && i<tokens.length; i++) {
			Integer v=resolve(tokens[i]);
			int[] range=c.range[i-1];
			ok= v!=null && (range==null || (v>=range[0] && v<=range[1]));
		}
		if (!ok) {
			Globals.addLog("^1usage: "+c.name+" "+c.paramHelp+" - "+c.description+"^0");
			return;
		}
		for (ConsoleListener l : listeners) l.onProcessCommand(tokens);
	}

	/**
	 * Draws the open console over the upper half of the screen, newest log line at the bottom.
	 */
	public void update(int fps) {
		if (!active) return;
		Render.setARGB(200, 0, 0, 0);
		Render.fillRect(0, 0, Render.width, Render.height>>1);
		Render.setAlpha(255);
		int lineHeight=Math.round(GUI.font.getLineHeight());
		int y=(Render.height>>1)-lineHeight-2;
		blink++;
		drawLine("^3> "+input+((blink & 32)==0 ? "_" : ""), 4, y);
		drawLine("^8"+fps+" fps", Render.width-40, y);
		for (int i=Globals.consoleLog.length-1; i>=0 && y>lineHeight; i--) {
			y-=lineHeight;
			if (Globals.getLog(i)!=null) drawLine(Globals.getLog(i), 4, y);
		}
	}

	private void drawLine(String text, float x, int y) {
		Texture fontTexture=GUI.font.getRegion().getTexture();
		if (Render.globalTexture!=fontTexture) {
			Render.endBatch();
			Render.startBatch(fontTexture);
		}
		float[] color=palette[0];
		int i=0;
		while (i<text.length()) {
			if (text.charAt(i)=='^' && i+1<text.length() && Character.isDigit(text.charAt(i+1))) {
				color=palette[text.charAt(i+1)-'0'];
				i+=2;
				continue;
			}
			int next=i+1;
			while (next<text.length() && !(text.charAt(next)=='^' && next+1<text.length() && Character.isDigit(text.charAt(next+1)))) next++;
			GUI.font.setColor(color[0], color[1], color[2], 1f);
			x+=GUI.font.draw(Render.batch, text.substring(i, next), x, y).width;
			i=next;
		}
	}
}
