/*
 * Drives the game's input paths through GameHarness: keys go to the installed input processor,
 * gamepad events go to GameInput.padListener with the proxy pad, and touches go in as window
 * pixels. Tests begin from start, the title or a new run, and read myCanvas.GameState and the
 * GameInput tables on the game thread after each step. Tests that connect the pad disconnect it in
 * finally blocks and reset what they changed, since every test shares one running game.
 */
package com.galsaria;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.controllers.Controller;
import com.galsaria.controller.GameInput;
import com.galsaria.meganoid.PlayerProfile;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.utils.Render;
import org.junit.Test;

import java.lang.reflect.Proxy;

import static com.galsaria.GameHarness.*;
import static org.junit.Assert.*;

/**
 * Keyboard setup, gamepads through the controller listener, and touch.
 */
public class InputTest {
	/**
	 * The profile the game saves to; reloading it into a fresh PlayerProfile shows what reached
	 * the preferences store.
	 */
	private static final String ID=myCanvas.PROFILEID;
	// A pad as gdx-controllers hands it in; only its identity matters to the game.
	private static final Controller pad=(Controller)Proxy.newProxyInstance(Controller.class.getClassLoader(),
			new Class<?>[]{Controller.class}, (proxy, method, args) -> method.getName().equals("hashCode") ? 1 : null);

	/**
	 * Read through call, so the value is the one the game thread holds after the frames already
	 * run.
	 */
	private static int state() {
		return call(() -> myCanvas.GameState);
	}

	/**
	 * Presses and releases one raw pad button, leaving two frames after each so the down and the
	 * up fall in different frames, as key does for keys.
	 */
	private static void padButton(int raw) {
		run(() -> GameInput.padListener.buttonDown(pad, raw));
		frames(2);
		run(() -> GameInput.padListener.buttonUp(pad, raw));
		frames(2);
	}

	/** Title, Options, Settings, then the given settings row. */
	private static void openSettingsRow(int row) {
		// From the title, O opens Options, Down moves to its Settings row and X enters it, the
		// same path StartTest checks.
		toTitle();
		key(Input.Keys.O);
		key(Input.Keys.DOWN);
		key(Input.Keys.X);
		assertEquals(myCanvas.INSETTINGS, state());
		for (int i=0; i<row; i++) key(Input.Keys.DOWN);
		key(Input.Keys.X);
	}

	@Test
	public void aReboundJumpKeyDrivesThePlayerIsKeptAndDefaultsRestoreIt() {
		// Row 1 of Settings is the keyboard setup screen.
		openSettingsRow(1);
		assertEquals(myCanvas.INCONTROLLERSETUPPC, state());
		key(Input.Keys.DOWN);
		key(Input.Keys.X);
		assertEquals(myCanvas.INCONTROLLERSETUPPCSET, state());
		// W is Jump 2's key, so Jump 2 takes the Up arrow
		key(Input.Keys.W);
		assertEquals(myCanvas.INCONTROLLERSETUPPC, state());
		assertEquals(Input.Keys.W, (int)call(() -> GameInput.keyboardConfig[GameInput.kbUp]));
		key(Input.Keys.ESCAPE);
		assertEquals(myCanvas.INSETTINGS, state());
		// A fresh profile loaded from the store shows the new binding was written by the time
		// Settings is shown again.
		PlayerProfile saved=call(() -> {
			PlayerProfile p=new PlayerProfile();
			p.loadSettings(ID);
			return p;
		});
		assertEquals(Input.Keys.W, saved.keyboardSettings[GameInput.kbUp]);
		// The Up arrow, pushed out by W, lands in slot 7.
		assertEquals(Input.Keys.UP, saved.keyboardSettings[7]);

		RunTest.newRun();
		// A raw keyDown with no keyUp keeps W held while two frames pass, so upPressed is read
		// during the press.
		run(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.W));
		frames(2);
		assertTrue(call(() -> myCanvas.myPlayer.upPressed));
		// Released so no held key carries into later tests.
		run(() -> Gdx.input.getInputProcessor().keyUp(Input.Keys.W));

		openSettingsRow(1);
		// the action key itself can be bound
		key(Input.Keys.DOWN);
		key(Input.Keys.X);
		// The first X enters the set mode and the second is taken as the key to bind.
		key(Input.Keys.X);
		assertEquals(myCanvas.INCONTROLLERSETUPPC, state());
		assertEquals(Input.Keys.X, (int)call(() -> GameInput.keyboardConfig[GameInput.kbUp]));
		// the defaults row, at the foot of the second column
		click(164, 120+5*12+4);
		// Status-bar point (164, 184) becomes window pixel (493, 553) in a 720-pixel-high window,
		// where the scale is 3.
		assertEquals(Input.Keys.UP, (int)call(() -> GameInput.keyboardConfig[GameInput.kbUp]));
		key(Input.Keys.ESCAPE);
	}

	@Test
	public void aConnectedPadGetsItsSavedLayoutLabelsAndDeadzone() {
		start();
		run(() -> {
			// A saved A-button mapping of 7 is placed in the profile before the pad connects, so
			// the connect must copy it into gamepadConfig[0].
			myCanvas.activePlayer.controller1[GameInput.gpButtonA]=7;
			GameInput.padListener.connected(pad);
		});
		try {
			assertEquals(1, (int)call(() -> GameInput.controllersFound));
			assertEquals(7, (int)call(() -> GameInput.gamepadConfig[0][GameInput.gpButtonA]));
			assertEquals("B", call(() -> GameInput.getVisualMapping(0, GameInput.gpButtonB, "~1")));
			// Axis 0 feeds gpAxisX1; 0.1 falls inside the deadzone and reads 0, while -0.6 lies
			// outside it and passes through unchanged.
			run(() -> GameInput.padListener.axisMoved(pad, 0, 0.1f));
			assertEquals(0f, call(() -> GameInput.gamepads[0].axis[GameInput.gpAxisX1]), 0f);
			run(() -> GameInput.padListener.axisMoved(pad, 0, -0.6f));
			assertEquals(-0.6f, call(() -> GameInput.gamepads[0].axis[GameInput.gpAxisX1]), 0f);
		} finally {
			// Centers the stick, disconnects the pad and clears the saved A mapping, then calls
			// getMapping(0, true), so later tests do not meet this layout.
			run(() -> {
				GameInput.padListener.axisMoved(pad, 0, 0f);
				GameInput.padListener.disconnected(pad);
				myCanvas.activePlayer.controller1[GameInput.gpButtonA]=-1;
				GameInput.getMapping(0, true);
			});
		}
	}

	@Test
	public void thePadRemapsOnTheGamepadSetupScreen() {
		start();
		// The pad is linked before Settings is entered, so the gamepad setup screen has a pad to
		// work with.
		run(() -> GameInput.padListener.connected(pad));
		try {
			openSettingsRow(2);
			assertEquals(myCanvas.INGAMEPADSETUP, state());
			// the third row, Jump, confirmed with the pad's A button
			padButton(0);
			assertEquals(myCanvas.INGAMEPADSETUPSET, state());
			// Raw button 3 goes to the X slot and X's old button 2 moves to Y, the two swapping;
			// the change is also written to the profile's controller1.
			padButton(3);
			assertEquals(myCanvas.INGAMEPADSETUP, state());
			assertEquals(3, (int)call(() -> GameInput.gamepadConfig[0][GameInput.gpButtonX]));
			assertEquals(2, (int)call(() -> GameInput.gamepadConfig[0][GameInput.gpButtonY]));
			assertEquals(3, (int)call(() -> myCanvas.activePlayer.controller1[GameInput.gpButtonX]));
			// the defaults row, at the foot of the second column, and a relink keeps its layout
			click(164, 120+4*12+4);
			// Relinking reads the layout back from the profile; after the defaults row, X is 2
			// again.
			run(() -> {
				GameInput.padListener.disconnected(pad);
				GameInput.padListener.connected(pad);
			});
			assertEquals(2, (int)call(() -> GameInput.gamepadConfig[0][GameInput.gpButtonX]));
		} finally {
			run(() -> {
				GameInput.padListener.disconnected(pad);
				// Filling controller1 with -1 clears the whole saved pad layout that this test
				// wrote.
				java.util.Arrays.fill(myCanvas.activePlayer.controller1, -1);
				GameInput.getMapping(0, true);
			});
		}
	}

	@Test
	public void theStickMovesThePlayerAfterAKeyPress() {
		RunTest.newRun();
		run(() -> GameInput.padListener.connected(pad));
		try {
			// A key is pressed first so the stick is read after the keyboard has been used.
			key(Input.Keys.LEFT);
			// Axis 0 at full right.
			run(() -> GameInput.padListener.axisMoved(pad, 0, 1f));
			frames(2);
			assertTrue(call(() -> myCanvas.myPlayer.rightPressed));
		} finally {
			run(() -> {
				GameInput.padListener.axisMoved(pad, 0, 0f);
				GameInput.padListener.disconnected(pad);
			});
		}
	}

	@Test
	public void aTapOnThePauseIconPausesATouchGame() {
		RunTest.newRun();
		run(() -> GameInput.isTouchscreen=true);
		try {
			// the pause icon, at the foot of the 360x240 status bar, in window pixels
			int x=180*3, y=222*3;
			// At scale 3 the status-bar point (180, 222) is window pixel (540, 666), with no +1 as
			// click adds.
			run(() -> Gdx.input.getInputProcessor().touchDown(x, y, 0, Input.Buttons.LEFT));
			frames(2);
			run(() -> Gdx.input.getInputProcessor().touchUp(x, y, 0, Input.Buttons.LEFT));
			frames(2);
			// State 5 is the pause state, the one Escape also gives in RunTest.
			assertEquals(5, state());
		} finally {
			// Restored so later tests take the mouse path again.
			run(() -> GameInput.isTouchscreen=false);
		}
	}
}
