package com.galsaria.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.galsaria.controller.GameInput;

/**
 * Immediate-mode text and menus, drawn once per frame in the status bar resolution. Text codes:
 * '|' starts a new line, '~x' is a button (drawn as a key-cap with its name), '}x' a key-cap with
 * the letter x. Menu rows count themselves in menuRowCount; menuSelectedItem is the
 * highlighted row, or -1 for none.
 */
public class GUI {
	public static Texture guiImage;
	public static BitmapFont font;
	public static int menuSelectedItem=0;
	public static int menuRowCount=0;
	public static String menuSelectionTitle="";

	private static final GlyphLayout layout=new GlyphLayout();
	private static int lineHeight=9;
	// A tapped row fires on the next frame, once its listener can see it selected.
	private static int pendingPick=-1;

	public static void initGui(String file) {
		guiImage=new Texture(Gdx.files.internal(file));
		font=new BitmapFont(Gdx.files.internal(file.replace(".png", ".fnt")), true);
		font.getData().setScale(0.5f);
		font.setUseIntegerPositions(false);
		lineHeight=Math.round(font.getLineHeight());
	}

	// --- text

	private static String codeName(char c) {
		switch (c) {
			case '0': return "A";
			case '1': return "B";
			case '2': return "X";
			case '3': return "Y";
			case '4': return Input.Keys.toString(GameInput.keyboardConfig[GameInput.kbAction]);
			case '6': return "Esc";
			case '9': return "Start";
			case '[': return "LB";
			case ']': return "RB";
			case 'u': return "D-up";
			case 'd': return "D-pad";
			case 'l': return "D-left";
			case 'r': return "D-right";
			default: return String.valueOf(c);
		}
	}

	private static float textWidth(String s) {
		layout.setText(font, s);
		return layout.width;
	}

	private static int capWidth(String name) {
		return (int)textWidth(name)+4;
	}

	public static int calculateWidth(String t, int style) {
		return (int)Math.ceil(walkLine(t, 0, 0, style, false));
	}

	private static void setScale(int style) {
		font.getData().setScale(style==7 ? 0.65f : 0.5f);
	}

	private static void setStyleColor(int style) {
		float a=Render.globalAlpha/255f;
		switch (style) {
			case 2: font.setColor(1f, 0.85f, 0.3f, a); break;
			case 5: font.setColor(1f, 0.35f, 0.3f, a); break;
			case 6: font.setColor(0.4f, 1f, 0.4f, a); break;
			default: font.setColor(1f, 1f, 1f, a); break;
		}
	}

	private static void beginText() {
		if (Render.globalTexture!=font.getRegion().getTexture()) {
			Render.endBatch();
			Render.startBatch(font.getRegion().getTexture());
		}
	}

	private static void drawCap(String name, int x, int y) {
		int alpha=Render.globalAlpha;
		int w=capWidth(name);
		Render.setARGB(alpha, 50, 50, 70);
		Render.fillRect(x, y-1, w, lineHeight);
		Render.setARGB(alpha, 200, 200, 220);
		Render.drawRect(x, y-1, w, lineHeight);
		Render.setAlpha(alpha);
		beginText();
		font.setColor(1f, 1f, 1f, alpha/255f);
		font.draw(Render.batch, name, x+2, y);
	}

	// Draws one line with its codes, starting at x.
	private static void drawLine(String t, int x, int y, int style) {
		walkLine(t, x, y, style, true);
	}

	/**
	 * Walks a line's text runs and codes from x, drawing them when draw is set, and returns the
	 * width. Key-caps are always drawn at the body text size.
	 */
	private static float walkLine(String t, float x, int y, int style, boolean draw) {
		float cx=x;
		int i=0;
		while (i<t.length()) {
			char c=t.charAt(i);
			if ((c=='~' || c=='}') && i+1<t.length()) {
				String name= c=='~' ? codeName(t.charAt(i+1)) : String.valueOf(t.charAt(i+1)).toUpperCase();
				setScale(0);
				if (draw) drawCap(name, (int)cx, y);
				cx+=capWidth(name)+1;
				i+=2;
			} else {
				int next=i;
				while (next<t.length() && !((t.charAt(next)=='~' || t.charAt(next)=='}') && next+1<t.length())) next++;
				setScale(style);
				// The layout takes the font's colour when it is set, so the colour comes first.
				if (draw) {
					beginText();
					setStyleColor(style);
				}
				layout.setText(font, t.substring(i, next));
				if (draw) font.draw(Render.batch, layout, cx, y);
				cx+=layout.width;
				i=next;
			}
		}
		setScale(0);
		return cx-x;
	}

	/**
	 * x=-999 centres each line on the screen, x=-998 ends each line at anchorX. Lines wrap at
	 * width and are spacing pixels apart beyond the line height.
	 */
	public static void renderText(String t, int anchorX, int x, int y, int width, int spacing, int style) {
		if (t==null) return;
		for (String paragraph : t.split("\\|")) {
			// Leading blanks stay, so a row's icon can sit in the space they leave.
			String line=null;
			for (String word : paragraph.split(" ")) {
				String tryLine= line==null ? word : line+" "+word;
				if (line!=null && line.trim().length()>0 && calculateWidth(tryLine, style)>width) {
					y=renderLine(line, anchorX, x, y, spacing, style);
					line=word;
				} else {
					line=tryLine;
				}
			}
			y=renderLine(line, anchorX, x, y, spacing, style);
		}
	}

	public static void renderText(String t, int anchorX, int x, int y, int width, int spacing, int extra, int style) {
		renderText(t, anchorX, x, y, width, spacing, style);
	}

	private static int renderLine(String line, int anchorX, int x, int y, int spacing, int style) {
		int lx=x;
		if (x==-999) lx=(Render.width-calculateWidth(line, style))>>1;
		else if (x==-998) lx=anchorX-calculateWidth(line, style);
		drawLine(line, lx, y, style);
		return y+lineHeight+spacing;
	}

	/**
	 * Draws the key-cap of a keyboard slot and returns its width.
	 */
	public static int renderButton(int x, int y, int keyIndex, boolean flag) {
		String name=Input.Keys.toString(GameInput.keyboardConfig[keyIndex]);
		drawCap(name, x, y);
		return capWidth(name);
	}

	// --- menus

	private static boolean inBox(int px, int py, int x, int y, int w, int h) {
		return px>=x && px<=x+w && py>=y && py<=y+h;
	}

	private static boolean freshConfirm() {
		if (GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) {
			GameInput.keyboardLocked[GameInput.kbAction]=true;
			return true;
		}
		if (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA]) {
			GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA]=true;
			return true;
		}
		return false;
	}

	private static boolean freshClick() {
		if (GameInput.mbLeft && !GameInput.mbLeftLocked) {
			GameInput.mbLeftLocked=true;
			return true;
		}
		return false;
	}

	private static boolean tapped(int x, int y, int w, int h) {
		if (GameInput.isTouchscreen && GameInput.touchReleased && inBox(GameInput.touchX, GameInput.touchY, x, y, w, h)) {
			GameInput.touchReleased=false;
			return true;
		}
		return false;
	}

	/**
	 * Selects the row under the mouse or a tap, and draws its highlight. Returns the row index.
	 */
	private static int menuRow(String label, int x, int y, int w, int h, int textY) {
		int idx=menuRowCount++;
		if (inBox(GameInput.cursorX, GameInput.cursorY, x-4, y, w, h)) menuSelectedItem=idx;
		else if (GameInput.isMouse && menuSelectedItem==idx) menuSelectedItem=-1;
		boolean selected= menuSelectedItem==idx;
		if (selected) {
			int alpha=Render.globalAlpha;
			Render.setARGB(alpha>>2, 255, 255, 255);
			Render.fillRect(x-4, y, w, h);
			Render.setAlpha(alpha);
		}
		renderText(label, 0, x, textY, 200, 0, selected ? 2 : 0);
		return idx;
	}

	// Confirm fires onSelected on the selected row: keys, pad, a click on it, or a tap.
	private static void pickRow(int idx, int x, int y, int w, int h, GUIListener l) {
		boolean fire=false;
		if (pendingPick==idx) {
			pendingPick=-1;
			fire= menuSelectedItem==idx;
		}
		if (tapped(x-4, y, w, h)) {
			menuSelectedItem=idx;
			pendingPick=idx;
		}
		if (menuSelectedItem==idx) {
			if (freshConfirm() || (inBox(GameInput.cursorX, GameInput.cursorY, x-4, y, w, h) && freshClick())) fire=true;
		}
		if (fire && l!=null) {
			Audio.playSound(Audio.FX_UIAPPEAR);
			l.onSelected();
		}
	}

	public static void renderMenuButton(String label, boolean b, int x, int y, GUIListener l) {
		int h= GameInput.isTouchscreen ? 18 : 14;
		int w=Math.max(90, calculateWidth(label, 0)+12);
		int idx=menuRow(label, x, y, w, h, y+3);
		pickRow(idx, x, y, w, h, l);
	}

	public static void renderMenuOptionThin(String label, int x, int y, GUIListener l) {
		int h= GameInput.isTouchscreen ? 16 : 11;
		int idx=menuRow(label, x, y, 160, h, y+1);
		pickRow(idx, x, y, 160, h, l);
	}

	// Left/right keys, or a click or tap on the left or right half of the value, step the value.
	private static void stepRow(int idx, int vx, int y, int w, int h, GUIListener l) {
		if (menuSelectedItem==idx) {
			if (GameInput.anyLeftPressed(true, true)) stepped(l, false);
			if (GameInput.anyRightPressed(true, true)) stepped(l, true);
			if (inBox(GameInput.cursorX, GameInput.cursorY, vx-8, y, w+16, h) && freshClick()) {
				stepped(l, GameInput.cursorX>vx+(w>>1));
			}
		}
		if (GameInput.isTouchscreen && GameInput.touchReleased && inBox(GameInput.touchX, GameInput.touchY, vx-8, y-4, w+16, h+8)) {
			GameInput.touchReleased=false;
			menuSelectedItem=idx;
			stepped(l, GameInput.touchX>vx+(w>>1));
		}
	}

	private static void stepped(GUIListener l, boolean next) {
		Audio.playSound(Audio.FX_UISELECT);
		if (next) l.onNext();
		else l.onPrevious();
	}

	public static void renderMenuOptionSelector(String label, int x, int y, GUIListener l) {
		int h= GameInput.isTouchscreen ? 16 : 11;
		int idx=menuRow(label, x, y, 190, h, y+1);
		int vx=x+90;
		renderText("< "+menuSelectionTitle+" >", 0, vx, y+1, 200, 0, menuSelectedItem==idx ? 2 : 0);
		stepRow(idx, vx, y, 90, h, l);
	}

	public static void renderMenuOptionProgress(String label, int x, int y, int value, int max, GUIListener l) {
		int h= GameInput.isTouchscreen ? 16 : 11;
		int idx=menuRow(label, x, y, 190, h, y+1);
		int vx=x+90;
		int alpha=Render.globalAlpha;
		Render.setARGB(alpha, 40, 40, 60);
		Render.fillRect(vx, y+3, 64, 5);
		Render.setARGB(alpha, 90, 200, 110);
		Render.fillRect(vx, y+3, 64*value/max, 5);
		Render.setAlpha(alpha);
		stepRow(idx, vx, y, 64, h, l);
	}

	/**
	 * One row of the key or button setup list: pad -1 is the keyboard, index -1 the defaults row.
	 * It only draws; the caller selects, confirms and counts the rows.
	 */
	public static void renderMenuOptionInputSetup(int x, int y, int index, int pad) {
		boolean selected= menuSelectedItem==menuRowCount;
		if (selected) {
			int alpha=Render.globalAlpha;
			Render.setARGB(alpha>>2, 255, 255, 255);
			Render.fillRect(x-2, y, 79, 11);
			Render.setAlpha(alpha);
		}
		int style= selected ? 2 : 0;
		if (index<0) {
			renderText("defaults", 0, x, y+1, 75, 0, style);
		} else if (pad<0) {
			renderText(GameInput.keyboardConfigNames[index], 0, x, y+1, 75, 0, style);
			renderText(Input.Keys.toString(GameInput.keyboardConfig[index]), 0, x+44, y+1, 40, 0, style);
		} else {
			renderText(GameInput.gamepadConfigNames[pad][index], 0, x, y+1, 75, 0, style);
			renderText(GameInput.getVisualMapping(pad, index, "?"), 0, x+50, y+1, 40, 0, style);
		}
	}

	/**
	 * Moves the highlight with up and down, between the rows drawn this frame.
	 */
	public static void handleMenuSelection() {
		if (menuRowCount<=0) return;
		if (GameInput.anyUpPressed(true, true)) {
			menuSelectedItem= menuSelectedItem<=0 ? 0 : menuSelectedItem-1;
			Audio.playSound(Audio.FX_UISELECT);
		}
		if (GameInput.anyDownPressed(true, true)) {
			menuSelectedItem= menuSelectedItem<0 ? 0 : Math.min(menuRowCount-1, menuSelectedItem+1);
			Audio.playSound(Audio.FX_UISELECT);
		}
	}

	public static void setDefaultSelected(int i) {
		menuSelectedItem=i;
		pendingPick=-1;
	}

	/**
	 * Draws the select and back hints for the active device, and runs onBack on the back key, pad
	 * B, or a click or tap on the back button.
	 */
	public static void renderNavigateInstructions(boolean showSelect, boolean showBack, String label, GUIListener onBack) {
		int ty=Render.height-24;
		boolean back=false;
		if (GameInput.isMouse || (!GameInput.isGamepad && !GameInput.isKeyboard && GameInput.isTouchscreen)) {
			if (showBack) {
				int tx=Render.width-36;
				boolean hover=inBox(GameInput.cursorX, GameInput.cursorY, tx-2, ty-8, 36, 26);
				Render.dest.set(tx, ty, tx+31, ty+10);
				if (hover) Render.src.set(0, 221, 31, 231);
				else Render.src.set(32, 221, 63, 231);
				Render.drawBitmap(guiImage, false);
				renderText(label, 0, tx+3, ty+1, 29, 0, 0);
				if (hover && freshClick()) back=true;
				if (GameInput.touchReleased && inBox(GameInput.touchX, GameInput.touchY, tx-8, ty-8, 44, 26)) {
					GameInput.touchReleased=false;
					back=true;
				}
				// Without a listener the screen watches anyBackPressed, so the click becomes a back press.
				if (back && onBack==null) {
					GameInput.backPressed=true;
					GameInput.backLocked=false;
				}
			}
		} else if (GameInput.isGamepad) {
			if (showSelect) renderText("~d:select", 0, 16, ty, 160, 0, 0);
			if (showBack) renderText(GameInput.getVisualMapping(0, GameInput.gpButtonB, "~1")+":"+label, 0, Render.width-48, ty, 64, 0, 0);
		} else {
			if (showSelect) renderText("~d:select", 0, 16, ty, 160, 0, 0);
			if (showBack) renderText("~6:"+label, 0, Render.width-58, ty, 64, 0, 0);
		}
		if (showBack && onBack!=null && (back || GameInput.anyBackPressed(true, true))) {
			Audio.playSound(Audio.FX_UIDISAPPEAR);
			onBack.onSelected();
		}
	}
}
