/*
 * Drives the running game through the harness: each test starts a fresh run, types console lines,
 * clicks the window and reads game state back through call. The console tests check that an
 * accepted command changes the run and that a rejected one only logs. The editor test builds room
 * templates, saves them, compiles the saved text and compares the result with the live data.
 */
package com.galsaria;

import com.badlogic.gdx.Input;
import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.World;
import com.galsaria.meganoid.ai.PlayerEntity;
import com.galsaria.meganoid.editor.leveleditor;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.meganoid.worldgenerator.WGCell;
import com.galsaria.utils.Light;
import org.junit.Test;

import javax.tools.ToolProvider;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;

import static com.galsaria.GameHarness.*;
import static org.junit.Assert.*;

/**
 * The developer console with the commands the game registers, and the room-template editor.
 */
public class ConsoleTest {
	/**
	 * Opens the console with the grave key, types the line and closes it with the same key, so
	 * each call leaves the console shut for the next.
	 */
	private static void command(String line) {
		key(Input.Keys.GRAVE);
		type(line);
		key(Input.Keys.GRAVE);
	}

	/**
	 * The console draws the last slot of Globals.consoleLog at the bottom, so this reads the
	 * newest entry.
	 */
	private static String lastLog() {
		return call(() -> Globals.getLog(Globals.consoleLog.length-1));
	}

	@Test
	public void giveJetpackPutsItIntoTheInventory() {
		RunTest.newRun();
		run(() -> PlayerEntity.inventory[Globals.i_JETPACK]=0);
		command("give jetpack");
		assertEquals(1, (int)call(() -> PlayerEntity.inventory[Globals.i_JETPACK]));
	}

	@Test
	public void badArgumentsPrintTheUsageAndRunNothing() {
		RunTest.newRun();
		// The inventory must match this copy after both rejected give lines, because runLine
		// returns before the listeners whenever it prints the usage.
		int[] before=call(() -> PlayerEntity.inventory.clone());
		command("give 99");
		assertTrue(lastLog(), lastLog().contains("usage: give I_xx [count]"));
		command("give jetpack 100");
		assertTrue(lastLog().contains("usage: give"));
		assertArrayEquals(before, call(() -> PlayerEntity.inventory.clone()));
		// With no argument world has fewer tokens than its required parameters, so the count check
		// alone prints the usage.
		command("world");
		assertTrue(lastLog().contains("usage: world x"));
		command("world 8");
		assertTrue(lastLog().contains("usage: world x"));
		command("hack 12");
		assertTrue(lastLog().contains("usage: hack x"));
		command("fly");
		assertTrue(lastLog().contains("unknown command"));
		// Neither the rejected world lines nor the unknown fly moved the fresh run off world 1 or
		// out of state 6.
		assertEquals("1 6", call(() -> World.world+" "+myCanvas.GameState));
	}

	@Test
	public void worldDarkAndHackChangeTheRun() {
		RunTest.newRun();
		// The old tileset texture is kept so its handle can be checked once world 2 has loaded.
		com.badlogic.gdx.graphics.Texture tiles=call(() -> myCanvas.sprites[1]);
		command("world 2");
		waitFor(() -> myCanvas.GameState==myCanvas.INGAME && World.world==2 && World.worldSetting==Globals.worldBIODOME, 10);
		// the tileset it replaced is released
		assertEquals(0, (int)call(() -> tiles.getTextureObjectHandle()));
		boolean dark=call(() -> World.isDark);
		command("dark");
		assertEquals(!dark, call(() -> World.isDark));
		// Only the switch to dark is checked: its ambient red must be zero.
		if (!dark) assertEquals(0f, call(() -> Light.ambientColor.r), 0f);
		command("hack 0");
		assertTrue(call(() -> World.activeHacks[Globals.hackDoubleDime]));
	}

	@Test
	public void theEditorEditsPlaysSavesAndExits() throws Exception {
		RunTest.newRun();
		command("edit");
		assertEquals(myCanvas.INEDIT, (int)call(() -> myCanvas.GameState));
		// the editor draws at the game's 270x180 pixels, 4 window pixels each
		clickWindow(8*4, 8*4);
		clickWindow(40*4, 8*4);
		int newSlot=call(() -> WGCell.ROOM1.data.length);
		// Clicks are game pixels times 4; for slot 3 the x is 40+3*12+4=80 game pixels, 320 window
		// pixels.
		clickWindow((40+newSlot*12+4)*4, 48*4);
		clickWindow((55+4*16+8)*4, (26+5*16+8)*4);
		clickWindow(8*4, 58*4);
		waitFor(() -> myCanvas.GameState==myCanvas.INGAME, 5);
		assertEquals(newSlot+1, (int)call(() -> WGCell.ROOM1.data.length));
		// Cell 5*10+4 is the one clicked at column 4, row 5 of the 16-pixel grid.
		assertEquals(1, (int)call(() -> WGCell.ROOM1.data[newSlot][5*10+4]));

		command("edit");
		// a new template of room type 3, then every slot of that type in use
		clickWindow(8*4, 8*4);
		clickWindow(72*4, 8*4);
		int type3=call(() -> leveleditor.getMaxTemplates(3));
		clickWindow((40+type3*12+4)*4, 48*4);
		assertEquals(type3+1, (int)call(() -> leveleditor.getMaxTemplates(3)));
		// Filling type 3 up to 48 slots leaves no free slot for the clicks below; the slots are
		// emptied again afterwards.
		run(() -> { for (int i=type3+1; i<48; i++) leveleditor.roomTemplates[3][i]=leveleditor.roomTemplates[3][0].clone(); });
		clickWindow(8*4, 8*4);
		clickWindow(72*4, 8*4);
		// where a 49th would be: nothing to add there
		clickWindow(44*4, 88*4);
		clickWindow(44*4, 48*4);
		run(() -> { for (int i=type3+1; i<48; i++) leveleditor.roomTemplates[3][i]=new int[80]; });

		// a cleared template keeps its slot, so the ones after it are saved too
		int[] cleared=call(() -> leveleditor.roomTemplates[1][0].clone());
		run(() -> java.util.Arrays.fill(leveleditor.roomTemplates[1][0], 0));
		File saved=new File(System.getProperty("user.home"), "templates.txt");
		saved.delete();
		clickWindow(8*4, 76*4);
		run(() -> leveleditor.roomTemplates[1][0]=cleared);
		assertTrue(saved.exists());
		File source=new File(saved.getParentFile(), "Templates.java");
		// The saved text declares a ROOM1 class with a data field, so wrapping it in a Templates
		// class lets it compile; a compiler result of 0 means success.
		Files.write(source.toPath(), ("public class Templates {\n"+new String(Files.readAllBytes(saved.toPath()), "UTF-8")+"}\n").getBytes("UTF-8"));
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", saved.getParent(), source.getPath()));
		try (URLClassLoader loader=new URLClassLoader(new URL[]{saved.getParentFile().toURI().toURL()})) {
			// The last compiled ROOM1 row must equal the slot this test created.
			int[][] room1=(int[][])loader.loadClass("Templates$ROOM1").getField("data").get(null);
			assertArrayEquals(call(() -> leveleditor.roomTemplates[1][newSlot]), room1[room1.length-1]);
		}

		clickWindow(8*4, 92*4);
		// The exit button returns to state 6, the state a fresh run starts in.
		assertEquals(6, (int)call(() -> myCanvas.GameState));
	}
}
