/*
 * Covers the start to the title and the title's menus by keyboard and mouse, reading
 * myCanvas.GameState on the game thread after each step. States are compared by constant where one
 * is named and as numbers otherwise: 2, 3 and 4 are seen on the way up, and 4 is the title, as the
 * checks after the stats menu and the resizes show. The last test quits with Escape, starts the
 * game anew in a new window and checks that a volume change was kept.
 */
package com.galsaria;

import com.badlogic.gdx.Input;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Render;
import org.junit.Test;

import static com.galsaria.GameHarness.*;
import static org.junit.Assert.*;

/**
 * The start up to the title, the title's menus by keyboard and mouse, quitting, and settings kept
 * across a restart.
 */
public class StartTest {
	private static int state() {
		return call(() -> myCanvas.GameState);
	}

	@Test
	public void startRunsLoadingAndSplashToTheTitle() {
		// start returns at once if the game is already running, so statesSeen then holds the
		// states of an earlier start.
		start();
		assertTrue(statesSeen.toString(), statesSeen.contains(2) && statesSeen.contains(3) && statesSeen.contains(4));
	}

	@Test
	public void keyboardReachesEveryOptionsScreenAndComesBack() {
		toTitle();
		key(Input.Keys.O);
		assertEquals(myCanvas.INOPTIONS, state());
		key(Input.Keys.X);
		assertEquals(myCanvas.INSTATSMENU, state());
		key(Input.Keys.ESCAPE);
		// Escape from the stats menu goes straight back to the title, state 4.
		assertEquals(4, state());

		int[] screens={myCanvas.INSETTINGS, myCanvas.INCREDITS, myCanvas.INCONNECT};
		for (int row=1; row<=3; row++) {
			toTitle();
			key(Input.Keys.O);
			for (int i=0; i<row; i++) key(Input.Keys.DOWN);
			key(Input.Keys.X);
			// Waits for any of the three screens, since the change may take more than the frames
			// that key runs.
			waitFor(() -> myCanvas.GameState==screens[0] || myCanvas.GameState==screens[1] || myCanvas.GameState==screens[2], 5);
			assertEquals(screens[row-1], state());
		}
		// Escape from the last screen reached returns to Options.
		key(Input.Keys.ESCAPE);
		waitFor(() -> myCanvas.GameState==myCanvas.INOPTIONS, 5);
	}

	@Test
	public void mouseClicksReachTheDatabaseAndItsBackButtonLeavesIt() {
		toTitle();
		// Status-bar point (24, 219) becomes window pixel (73, 658) at scale 3.
		click(24, 219);
		assertEquals(myCanvas.INOPTIONS, state());
		frames(10);
		click(70, 124);
		assertEquals(myCanvas.INSTATSMENU, state());
		frames(10);
		// The same point picks the stats entry on Options and then the database entry inside
		// stats.
		click(70, 124);
		assertEquals(myCanvas.INDATABASE, state());
		// the mouse's back button, drawn in the bottom right corner with no listener
		click(call(() -> Render.width)-20, call(() -> Render.height)-19);
		waitFor(() -> myCanvas.GameState==myCanvas.INOPTIONS, 5);
	}

	@Test
	public void theWorldsGridOfTheDatabaseMovesDownToItsLastWorldAndUpToItsFirst() throws Exception {
		toTitle();
		key(Input.Keys.O);
		key(Input.Keys.X);
		key(Input.Keys.X);
		assertEquals(myCanvas.INDATABASE, state());
		key(Input.Keys.DOWN);
		key(Input.Keys.DOWN);
		key(Input.Keys.X);
		// Read by reflection from the class's static field, since the grid's selection has no
		// other way out.
		java.lang.reflect.Field item=com.galsaria.meganoid.ui.uidatabase.class.getDeclaredField("currentItem");
		item.setAccessible(true);
		key(Input.Keys.DOWN);
		// Down from the worlds grid lands on item 6 and Up returns to item 0.
		assertEquals(6, (int)call(() -> item.getInt(null)));
		key(Input.Keys.UP);
		assertEquals(0, (int)call(() -> item.getInt(null)));
	}

	@Test
	public void aResizedWindowIsDrawnAtItsNewSize() {
		toTitle();
		try {
			run(() -> com.badlogic.gdx.Gdx.graphics.setWindowedMode(1280, 800));
			// Render's sizes follow the window only after the game has taken the resize, so the
			// test waits for them.
			waitFor(() -> Render.fullScreenWidth==1280 && Render.fullScreenHeight==800, 10);
			frames(5);
			assertEquals(4, state());
			// lower than the game's tallest pixel size
			run(() -> com.badlogic.gdx.Gdx.graphics.setWindowedMode(400, 300));
			// A 300-pixel-high window gives a scale of floor(300/240), which is 1.
			waitFor(() -> Render.fullScreenHeight==300, 10);
			frames(5);
			assertEquals(4, state());
		} finally {
			// Restores 1080x720 even when a check fails, so later clicks map the same way.
			run(() -> com.badlogic.gdx.Gdx.graphics.setWindowedMode(1080, 720));
			waitFor(() -> Render.fullScreenWidth==1080 && Render.fullScreenHeight==720, 10);
		}
	}

	@Test
	public void escOnTitleQuitsAndAChangedSettingSurvivesARestart() {
		toTitle();
		key(Input.Keys.O);
		key(Input.Keys.DOWN);
		key(Input.Keys.X);
		assertEquals(myCanvas.INSETTINGS, state());
		// Three rows down from the top of Settings is the sound volume row.
		for (int i=0; i<3; i++) key(Input.Keys.DOWN);
		int before=call(() -> Audio.SoundVolume);
		key(Input.Keys.LEFT);
		assertEquals(before-1, (int)call(() -> Audio.SoundVolume));
		key(Input.Keys.ESCAPE);
		assertEquals(myCanvas.INOPTIONS, state());
		key(Input.Keys.ESCAPE);
		assertEquals(4, state());

		// keyDown alone quits; no keyUp follows, since the game thread stops.
		run(() -> com.badlogic.gdx.Gdx.input.getInputProcessor().keyDown(Input.Keys.ESCAPE));
		waitStopped();
		// A new game window reads the settings back; the static block that clears saved
		// preferences runs only once, when the class loads.
		start();
		// the Esc key that quit is let go only now
		run(() -> com.badlogic.gdx.Gdx.input.getInputProcessor().keyUp(Input.Keys.ESCAPE));
		assertEquals(before-1, (int)call(() -> myCanvas.activePlayer.soundVolume));
		assertEquals(before-1, (int)call(() -> Audio.SoundVolume));
	}
}
