package com.galsaria;

import com.badlogic.gdx.Input;
import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.World;
import com.galsaria.meganoid.ai.PlayerEntity;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.meganoid.worldgenerator.WGCell;
import com.galsaria.utils.Light;
import org.junit.Test;

import javax.tools.ToolProvider;
import java.io.File;
import java.nio.file.Files;

import static com.galsaria.GameHarness.*;
import static org.junit.Assert.*;

/**
 * The developer console with the commands the game registers, and the room-template editor.
 */
public class ConsoleTest {
	private static void command(String line) {
		key(Input.Keys.GRAVE);
		type(line);
		key(Input.Keys.GRAVE);
	}

	private static String lastLog() {
		return call(() -> Globals.getLog(Globals.consoleLog.length-1));
	}

	@Test
	public void giveJetpackPutsItIntoTheInventory() {
		RunTest.newRun();
		run(() -> PlayerEntity.inventory[7]=0);
		command("give jetpack");
		assertEquals(1, (int)call(() -> PlayerEntity.inventory[7]));
	}

	@Test
	public void badArgumentsPrintTheUsageAndRunNothing() {
		RunTest.newRun();
		int[] before=call(() -> PlayerEntity.inventory.clone());
		command("give 99");
		assertTrue(lastLog(), lastLog().contains("usage: give I_xx [count]"));
		command("give jetpack 100");
		assertTrue(lastLog().contains("usage: give"));
		assertArrayEquals(before, call(() -> PlayerEntity.inventory.clone()));
		command("world");
		assertTrue(lastLog().contains("usage: world x"));
		command("world 8");
		assertTrue(lastLog().contains("usage: world x"));
		command("hack 12");
		assertTrue(lastLog().contains("usage: hack x"));
		command("fly");
		assertTrue(lastLog().contains("unknown command"));
		assertEquals("1 6", call(() -> World.world+" "+myCanvas.GameState));
	}

	@Test
	public void worldDarkAndHackChangeTheRun() {
		RunTest.newRun();
		command("world 2");
		waitFor(() -> myCanvas.GameState==6 && World.world==2 && World.worldSetting==2, 10);
		boolean dark=call(() -> World.isDark);
		command("dark");
		assertEquals(!dark, call(() -> World.isDark));
		if (!dark) assertEquals(0f, call(() -> Light.ambientColor.r), 0f);
		command("hack 0");
		assertTrue(call(() -> World.activeHacks[0]));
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
		clickWindow((40+newSlot*12+4)*4, 48*4);
		clickWindow((55+4*16+8)*4, (26+5*16+8)*4);
		clickWindow(8*4, 58*4);
		waitFor(() -> myCanvas.GameState==6, 5);
		assertEquals(newSlot+1, (int)call(() -> WGCell.ROOM1.data.length));
		assertEquals(1, (int)call(() -> WGCell.ROOM1.data[newSlot][5*10+4]));

		command("edit");
		File saved=new File(System.getProperty("user.home"), "templates.txt");
		saved.delete();
		clickWindow(8*4, 76*4);
		assertTrue(saved.exists());
		File source=new File(saved.getParentFile(), "Templates.java");
		Files.write(source.toPath(), ("public class Templates {\n"+new String(Files.readAllBytes(saved.toPath()), "UTF-8")+"}\n").getBytes("UTF-8"));
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", saved.getParent(), source.getPath()));

		clickWindow(8*4, 92*4);
		assertEquals(6, (int)call(() -> myCanvas.GameState));
	}
}
