/*
 * Each frame, both tick methods lay out the binding rows in two columns plus a final defaults row,
 * numbering rows through GUI.menuRowCount so mouse hover, directional keys and
 * GUI.menuSelectedItem share one index. Activating a binding row switches GameState to the popup
 * state; the popup then waits for an input, swaps it into the config array and switches back to
 * the list state. Activating the defaults row restores the default mapping. After each change the
 * live config in GameInput is copied into the active player's settings.
 */
package com.galsaria.meganoid.ui;

import com.badlogic.gdx.Input;
import com.galsaria.controller.GameInput;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Render;

/**
 * Keyboard and gamepad rebinding screens. A row list is shown while GameState is
 * INCONTROLLERSETUPPC (keyboard) or INGAMEPADSETUP (gamepad). Otherwise a press-a-key popup is shown.
 */
public class uicontrollersetup {

	public final static void tickControllerSetup(int worldTicks) {
		if (!myCanvas.paused) uicore.renderLogo(worldTicks);
		// Row numbers are counted again every frame in draw order, so menuSelectedItem indexes the
		// rows as laid out below.
		GUI.menuRowCount=0;
		Render.setAlpha(uicore.menuAlpha);

		int tx=64;
		int ty=Render.height>>1;

		GUI.renderText("Keyboard setup", 0, 56+((255-uicore.menuAlpha)>>3), ty-10, 200, 0, 2);
		tx=tx-((255-uicore.menuAlpha)>>3);

		int i=0;
		// Draws rows 0 to boundKeys-1; the defaults row after the loop takes index boundKeys.
		while (i<GameInput.boundKeys) {
			GUI.renderMenuOptionInputSetup(tx, ty, i, -1);

			// Hovering a row's 75x10 area selects it; moving the mouse off clears the selection to
			// -1, but only in the list state so the popup keeps its row.
			if (GameInput.cursorX>=tx && GameInput.cursorX<=tx+75 && GameInput.cursorY>=ty && GameInput.cursorY<=ty+10) {
				if (GUI.menuSelectedItem!=GUI.menuRowCount) GUI.menuSelectedItem=GUI.menuRowCount;
			} else if (GameInput.isMouse) if (GUI.menuSelectedItem==GUI.menuRowCount) if (myCanvas.GameState==myCanvas.INCONTROLLERSETUPPC) GUI.menuSelectedItem=-1;

			// A fresh press of gamepad A, the action key or the left mouse button activates the
			// row; the input used is locked so the same press cannot act again in the popup.
			if (myCanvas.GameState!=myCanvas.INCONTROLLERSETUPPCSET) if (GUI.menuSelectedItem==GUI.menuRowCount) if ((GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA]) || (GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) || (GameInput.mbLeft && !GameInput.mbLeftLocked) ) {
				if (GameInput.keyboardPressed[GameInput.kbAction]) GameInput.keyboardLocked[GameInput.kbAction]=true;
				else if (GameInput.mbLeft) GameInput.mbLeftLocked=true;
				else GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA]=true;
				Audio.playSound(Audio.FX_UIAPPEAR);
				// Locks the last key so the key that opened the popup is not taken as the new
				// binding.
				GameInput.lastKeyLocked=true;
				myCanvas.GameState=myCanvas.INCONTROLLERSETUPPCSET;
				// Leaves the frame at once; the popup is drawn from the next call.
				return;
			}

			GUI.menuRowCount+=1;
			ty+=12;
			// After row boundKeys>>1 the list starts a second column 96 pixels right; with 10
			// keys, rows 0-5 form the left column and rows 6-9 plus defaults the right.
			if (i==GameInput.boundKeys>>1) { tx+=96; ty=Render.height>>1; }
			i++;
		}

// default key settings
		GUI.renderMenuOptionInputSetup(tx, ty, -1, -1);

		if (myCanvas.GameState==myCanvas.INCONTROLLERSETUPPC) {
			if (GameInput.cursorX>=tx && GameInput.cursorX<=tx+75 && GameInput.cursorY>=ty && GameInput.cursorY<=ty+10) {
				if (GUI.menuSelectedItem!=GUI.menuRowCount) GUI.menuSelectedItem=GUI.menuRowCount;
			} else if (GameInput.isMouse) if (GUI.menuSelectedItem==GUI.menuRowCount) GUI.menuSelectedItem=-1;

			if (GUI.menuSelectedItem==GUI.menuRowCount) if ((GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA]) || (GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) || (GameInput.mbLeft && !GameInput.mbLeftLocked) ) {
				if (GameInput.keyboardPressed[GameInput.kbAction]) GameInput.keyboardLocked[GameInput.kbAction]=true;
				else if (GameInput.mbLeft) GameInput.mbLeftLocked=true;
				else GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA]=true;
				Audio.playSound(Audio.FX_UIAPPEAR);
//copy default matrix
				for (i=0; i<=10; i++) myCanvas.activePlayer.keyboardSettings[i]=GameInput.keyboardConfig[i]=GameInput.keyboardConfigDefaults[i];
				return;
			}

			GUI.menuRowCount+=1;
			// Up and down stay within 0 to menuRowCount-1, which now includes the defaults row.
			if (GUI.menuSelectedItem>0) if (GameInput.anyUpPressed(true, true)) GUI.menuSelectedItem=GUI.menuSelectedItem-1;
			if (GUI.menuSelectedItem<GUI.menuRowCount-1) if (GameInput.anyDownPressed(true, true)) GUI.menuSelectedItem=GUI.menuSelectedItem+1;
			// Left and right jump by (boundKeys>>1)+1 between columns; with 10 keys, row 8 goes
			// left to 2 and row 4 goes right to 10, the defaults row.
			if (GUI.menuSelectedItem>GameInput.boundKeys>>1) if (GameInput.anyLeftPressed(true, true)) GUI.menuSelectedItem-=(GameInput.boundKeys>>1)+1;
			if (GUI.menuSelectedItem<GameInput.boundKeys>>1) if (GameInput.anyRightPressed(true, true)) GUI.menuSelectedItem+=(GameInput.boundKeys>>1)+1;

			if (GameInput.backPressed) if (!GameInput.backLocked) {
				GameInput.backLocked=true;
				Audio.playSound(Audio.FX_UIDISAPPEAR);
				GUI.setDefaultSelected(0);
				// Keyboard bindings changed in the popup are saved here, when leaving with back.
				myCanvas.activePlayer.saveSettings("meganoid2017");
				myCanvas.GameState=myCanvas.INSETTINGS;
			}

		} else {	// draw popup
			// Centres the 158-pixel popup box horizontally; its bottom is fixed at y 112, giving
			// the 48-pixel height of the source panel.
			tx=(Render.width>>1)-79;
			ty=64;
			Render.dest.set(tx,ty,tx+158,112);
			Render.src.set(0, 171, 158, 219);
			Render.drawBitmap(GUI.guiImage, false);

			tx=tx+2;
			ty=ty+18;
			// The prompt names the action of the row that opened the popup, still held in
			// menuSelectedItem.
			GUI.renderText("press key for:"+GameInput.keyboardConfigNames[GUI.menuSelectedItem], 0, -999, ty, 154, 3, 2);

			if (!GameInput.lastKeyLocked) if (GameInput.lastKeyCode!=-1) {
				// Shift, control, alt, right bracket and backspace are ignored, leaving the popup
				// open.
				if (GameInput.lastKeyCode!=Input.Keys.RIGHT_BRACKET) if (GameInput.lastKeyCode!=Input.Keys.SHIFT_LEFT) if (GameInput.lastKeyCode!=Input.Keys.SHIFT_RIGHT) if (GameInput.lastKeyCode!=Input.Keys.CONTROL_LEFT) if (GameInput.lastKeyCode!=Input.Keys.CONTROL_RIGHT) if (GameInput.lastKeyCode!=Input.Keys.ALT_LEFT) if (GameInput.lastKeyCode!=Input.Keys.ALT_RIGHT) if (GameInput.lastKeyCode!=Input.Keys.BACKSPACE) {
					boolean lastKeyOK=false;
					// Accepts a key only if its Input.Keys name starts with a character code of
					// 48-58, 65-90, or 32, 9, 27 or 13; a key named "A" starts with 65 and is
					// accepted.
					int firstChar=Input.Keys.toString(GameInput.lastKeyCode).charAt(0);
					if (firstChar>=48) if (firstChar<=58) lastKeyOK=true;
					if (firstChar>=65) if (firstChar<=90) lastKeyOK=true;
					if (firstChar==32) lastKeyOK=true;	// space
					if (firstChar==9) lastKeyOK=true;	//	tab
					if (firstChar==27) lastKeyOK=true;	// esc
					if (firstChar==32) lastKeyOK=true;
					if (firstChar==13) lastKeyOK=true;	// enter

					if (lastKeyOK)
					{
// swap
						int oldButton=GameInput.keyboardConfig[GUI.menuSelectedItem];
						// Swaps instead of duplicating: if action 4 already uses the pressed key,
						// it receives the selected action's old key, so the pressed key ends on
						// the selected action alone.
						for (i=0; i<GameInput.boundKeys; i++) if (GameInput.keyboardConfig[i]==GameInput.lastKeyCode) GameInput.keyboardConfig[i]=oldButton;
						GameInput.keyboardConfig[GUI.menuSelectedItem]=GameInput.lastKeyCode;
						for (i=0; i<GameInput.boundKeys; i++) myCanvas.activePlayer.keyboardSettings[i]=GameInput.keyboardConfig[i];

						Audio.playSound(Audio.FX_UIDISAPPEAR);
						// Locks back and action and clears key state so the press that set the
						// binding does not also leave the screen or reopen the popup.
						if (GameInput.backPressed) GameInput.backLocked=true;
						if (GameInput.keyboardPressed[GameInput.kbAction]) GameInput.keyboardLocked[GameInput.kbAction]=true;
						GameInput.resetKeypressed();
						myCanvas.GameState=myCanvas.INCONTROLLERSETUPPC;
					}
				}
			}
		}

		// On this screen the navigation hint is drawn in both the list and popup states.
		GUI.renderNavigateInstructions(true, true, "back", new GUIListener() { public void onSelected() { GUI.setDefaultSelected(0); myCanvas.GameState=myCanvas.INSETTINGS;} });

	}

	/**
	 * Same layout as the keyboard screen, using boundButtons, INGAMEPADSETUP for the list and
	 * INGAMEPADSETUPSET for the popup.
	 */
	public final static void tickGamepadsetup(int worldTicks) {
		if (!myCanvas.paused) uicore.renderLogo(worldTicks);
		GUI.menuRowCount=0;
		Render.setAlpha(uicore.menuAlpha);

		int tx=64;
		int ty=Render.height>>1;

		GUI.renderText("Gamepad setup", 0, 56+((255-uicore.menuAlpha)>>3), ty-10, 200, 0, 2);
		tx=tx-((255-uicore.menuAlpha)>>3);

		int i=0;
		while (i<GameInput.boundButtons) {
			GUI.renderMenuOptionInputSetup(tx, ty, i, 0);

			if (GameInput.cursorX>=tx && GameInput.cursorX<=tx+75 && GameInput.cursorY>=ty && GameInput.cursorY<=ty+10) {
				if (GUI.menuSelectedItem!=GUI.menuRowCount) GUI.menuSelectedItem=GUI.menuRowCount;
			} else if (GameInput.isMouse) if (GUI.menuSelectedItem==GUI.menuRowCount) if (myCanvas.GameState==myCanvas.INGAMEPADSETUP) GUI.menuSelectedItem=-1;

			if (myCanvas.GameState!=myCanvas.INGAMEPADSETUPSET) if (GUI.menuSelectedItem==GUI.menuRowCount) if ((GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA]) || (GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) || (GameInput.mbLeft && !GameInput.mbLeftLocked) ) {
				if (GameInput.keyboardPressed[GameInput.kbAction]) GameInput.keyboardLocked[GameInput.kbAction]=true;
				else if (GameInput.mbLeft) GameInput.mbLeftLocked=true;
				else GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA]=true;
				Audio.playSound(Audio.FX_UIAPPEAR);
				// Same guard as lastKeyLocked on the keyboard screen, for the button that opened
				// the popup.
				GameInput.lastGamepadButtonLocked=true;
				myCanvas.GameState=myCanvas.INGAMEPADSETUPSET;
				return;
			}

			GUI.menuRowCount+=1;
			ty+=12;
			if (i==GameInput.boundButtons>>1) { tx+=96; ty=Render.height>>1; }
			i++;
		}

// default key settings
		GUI.renderMenuOptionInputSetup(tx, ty, -1, 0);

		if (myCanvas.GameState==myCanvas.INGAMEPADSETUP) {
			if (GameInput.cursorX>=tx && GameInput.cursorX<=tx+75 && GameInput.cursorY>=ty && GameInput.cursorY<=ty+10) {
				if (GUI.menuSelectedItem!=GUI.menuRowCount) GUI.menuSelectedItem=GUI.menuRowCount;
			} else if (GameInput.isMouse) if (GUI.menuSelectedItem==GUI.menuRowCount) GUI.menuSelectedItem=-1;

			if (GUI.menuSelectedItem==GUI.menuRowCount) if ((GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA]) || (GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) || (GameInput.mbLeft && !GameInput.mbLeftLocked) ) {
				if (GameInput.keyboardPressed[GameInput.kbAction]) GameInput.keyboardLocked[GameInput.kbAction]=true;
				else if (GameInput.mbLeft) GameInput.mbLeftLocked=true;
				else GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA]=true;
				Audio.playSound(Audio.FX_UIAPPEAR);
// RESET BUTTON
				GameInput.getMapping(0, true);
				for (i=0; i<GameInput.boundButtons; i++) myCanvas.activePlayer.controller1[i]=GameInput.gamepadConfig[0][i];
				return;
			}

			GUI.menuRowCount+=1;
			if (GUI.menuSelectedItem>0) if (GameInput.anyUpPressed(true, true)) GUI.menuSelectedItem=GUI.menuSelectedItem-1;
			if (GUI.menuSelectedItem<GUI.menuRowCount-1) if (GameInput.anyDownPressed(true, true)) GUI.menuSelectedItem=GUI.menuSelectedItem+1;
			// Column jumps use (boundButtons>>1)+1, matching the column break after row
			// boundButtons>>1.
			if (GUI.menuSelectedItem>GameInput.boundButtons>>1) if (GameInput.anyLeftPressed(true, true)) GUI.menuSelectedItem-=(GameInput.boundButtons>>1)+1;
			if (GUI.menuSelectedItem<GameInput.boundButtons>>1) if (GameInput.anyRightPressed(true, true)) GUI.menuSelectedItem+=(GameInput.boundButtons>>1)+1;

			if (GameInput.backPressed) if (!GameInput.backLocked) {
				GameInput.backLocked=true;
				Audio.playSound(Audio.FX_UIDISAPPEAR);
				GUI.setDefaultSelected(0);
				myCanvas.activePlayer.saveSettings("meganoid2017");
				myCanvas.GameState=myCanvas.INSETTINGS;
			}

			// Unlike the keyboard screen, the navigation hint is drawn only in the list state.
			GUI.renderNavigateInstructions(true, true, "back", new GUIListener() { public void onSelected() { GUI.setDefaultSelected(0); myCanvas.GameState=myCanvas.INSETTINGS;} });

		} else {	// draw popup
			tx=(Render.width>>1)-79;
			ty=64;
			Render.dest.set(tx,ty,tx+158,112);
			Render.src.set(0, 171, 158, 219);
			Render.drawBitmap(GUI.guiImage, false);

			tx=tx+2;
			ty=ty+18;
			GUI.renderText("press button for|"+GameInput.gamepadConfigNames[0][GUI.menuSelectedItem], 0, -999, ty, 154, 3, 2);

			// Any button is accepted, with no filter; the same swap leaves the pressed button on
			// the selected action alone.
			if (!GameInput.lastGamepadButtonLocked && GameInput.lastGamepadButton!=-1) {
				int oldButton=GameInput.gamepadConfig[0][GUI.menuSelectedItem];
				for (i=0; i<GameInput.boundButtons; i++) if (GameInput.gamepadConfig[0][i]==GameInput.lastGamepadButton) GameInput.gamepadConfig[0][i]=oldButton;
				GameInput.gamepadConfig[0][GUI.menuSelectedItem]=GameInput.lastGamepadButton;
				// Locking the button and clearing gamepad 0's pressed state keeps this press from
				// activating a row once the list returns.
				GameInput.lastGamepadButtonLocked=true;
				GameInput.gamepads[0].resetButtonPressed();
				for (i=0; i<GameInput.boundButtons; i++) myCanvas.activePlayer.controller1[i]=GameInput.gamepadConfig[0][i];
				// Gamepad bindings are saved as soon as they change.
				myCanvas.activePlayer.saveSettings("meganoid2017");
				Audio.playSound(Audio.FX_UIDISAPPEAR);
				myCanvas.GameState=myCanvas.INGAMEPADSETUP;
			}
		}

	}


}
