/*
 * Draws and runs the settings screen once per tick: bottom apply/back controls or button prompts
 * for the current input device, then a menu of rows for resolution, input setup, deadzone and
 * volumes. The mouse and touch buttons only raise the local applyChanges and cancelChanges flags,
 * which are acted on at the end of the tick alongside gamepad and keyboard presses. Slider rows
 * write their new values straight into Audio, GameInput and myCanvas.activePlayer as they change.
 * Apply stores the window mode, changes the display on desktop, saves and leaves; back restores
 * only the window mode, saves and leaves.
 */
package com.galsaria.meganoid.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Render;

public class uisettings {

    public static final void tickSettings(int worldTicks) {

        // The logo is skipped while paused, so the settings screen opened from the pause menu
        // draws without it.
        if (!myCanvas.paused) uicore.renderLogo(worldTicks);

        // The two flags are only raised by the on-screen buttons; the apply and back blocks near
        // the end read them after the menu rows have been handled.
        boolean applyChanges=false, cancelChanges=false;
        int tx, ty;

        // --- controls

        if (GameInput.isMouse) {

            // apply button
            if (myCanvas.activePlayer.storedWindowedModeID!=myCanvas.windowedModeID) {

                // The apply button appears only while the chosen window mode differs from the
                // stored one; volume changes alone do not show it.
                tx = 16;
                ty = Render.height - 24;

                // The hover box runs from tx-2 to tx+34 and 8 px above and below the 10 px sprite;
                // with Render.height 240, ty is 216 and the box spans y 208 to 234.
                if (GameInput.cursorX >= tx - 2 && GameInput.cursorX <= tx + 34 && GameInput.cursorY >= ty - 8 && GameInput.cursorY <= ty + 10 + 8) {

                    Render.dest.set(tx, ty, tx + 31, ty + 10);
                    // The hovered and normal looks use two neighbouring 31x10 regions of the GUI
                    // sheet.
                    Render.src.set(0, 221, 31, 231);
                    Render.drawBitmap(GUI.guiImage, false);
                } else {
                    Render.dest.set(tx, ty, tx + 31, ty + 10);
                    Render.src.set(32, 221, 63, 231);
                    Render.drawBitmap(GUI.guiImage, false);
                }
                GUI.renderText("apply", 0, 21, ty + 1, 29, 0, 0);
                // Touch uses a wider x range (8 to 52) than the mouse (14 to 50), so a finger has
                // more slack than the cursor.
                if ((GameInput.touchReleased && GameInput.touchX >= 8 && GameInput.touchX <= 52 && GameInput.touchY >= ty - 8 && GameInput.touchY <= ty + 10 + 8) ||
                        (GameInput.cursorX >= 14 && GameInput.cursorX <= 50 && GameInput.cursorY >= ty - 8 && GameInput.cursorY <= ty + 10 + 8 && (GameInput.mbLeft && !GameInput.mbLeftLocked))) {
                    // Consuming the touch release and locking the left button stops the same press
                    // from also selecting a menu row further down this tick or firing again next
                    // tick.
                    GameInput.touchReleased = false;
                    GameInput.mbLeftLocked = true;
                    applyChanges = true;
                }
            }

            // back button
            tx = Render.width - 36;
            ty = Render.height - 24;
            if (GameInput.cursorX >= tx - 2 && GameInput.cursorX <= tx + 34 && GameInput.cursorY >= ty - 8 && GameInput.cursorY <= ty + 10 + 8) {

                Render.dest.set(tx, ty, tx + 31, ty + 10);
                Render.src.set(0, 221, 31, 231);
                Render.drawBitmap(GUI.guiImage, false);
            } else {
                Render.dest.set(tx, ty, tx + 31, ty + 10);
                Render.src.set(32, 221, 63, 231);
                Render.drawBitmap(GUI.guiImage, false);
            }

            if ((GameInput.touchReleased && GameInput.touchX >= tx - 8 && GameInput.touchX <= tx + 36 && GameInput.touchY >= ty - 8 && GameInput.touchY <= ty + 10 + 8) ||
                    (GameInput.cursorX >= tx - 2 && GameInput.cursorX <= tx + 34 && GameInput.cursorY >= ty - 8 && GameInput.cursorY <= ty + 10 + 8 && (GameInput.mbLeft && !GameInput.mbLeftLocked))) {
                GameInput.touchReleased = false;
                GameInput.mbLeftLocked = true;
                cancelChanges = true;
            }

            GUI.renderText("back", 0, tx + 3, ty + 1, 29, 0, 0);

            Render.setAlpha(255);
        } else if (GameInput.isGamepad) {

            // With no difference between live and stored values the left prompt reads select,
            // otherwise it offers apply on the mapped A button.
            if (myCanvas.activePlayer.storedWindowedModeID==myCanvas.windowedModeID && (myCanvas.activePlayer.musicVolume == Audio.MusicVolume) && (myCanvas.activePlayer.soundVolume == Audio.SoundVolume) && myCanvas.activePlayer.ambientVolume == Audio.AmbientVolume) {
                GUI.renderText("~d:select", 0, 16, Render.height - 24, 160, 0, 0);
            } else {
                GUI.renderText(GameInput.getVisualMapping(0,GameInput.gpButtonA,"~0") + ":apply", 0, 16, Render.height - 24, 64, 0, 0);
            }
            GUI.renderText(GameInput.getVisualMapping(0,GameInput.gpButtonB,"~1") + ":back",0,Render.width - 48, Render.height - 24, 64, 0,0);

        } else if (GameInput.isKeyboard) {

            if (myCanvas.activePlayer.storedWindowedModeID==myCanvas.windowedModeID && (myCanvas.activePlayer.musicVolume == Audio.MusicVolume) && (myCanvas.activePlayer.soundVolume == Audio.SoundVolume) && myCanvas.activePlayer.ambientVolume == Audio.AmbientVolume) {
                GUI.renderText("~d:select", 0, 16, Render.height - 24, 160, 0, 0);
            } else {
                GUI.renderText("~4:apply", 0, 16, Render.height - 24, 64, 0, 0);
            }
            GUI.renderText("~6:back",0,Render.width - 58, Render.height - 24, 64, 0,0);

        } else if (GameInput.isTouchscreen) {
            // Touch devices get only a back button here; apply has no touch control in this
            // branch.
            tx = Render.width - 36;
            ty = Render.height - 24;
            Render.dest.set(tx, ty, tx + 31, ty + 10);
            Render.src.set(32, 221, 63, 231);
            Render.drawBitmap(GUI.guiImage, false);
            if ((GameInput.touchReleased && GameInput.touchX >= tx - 8 && GameInput.touchX <= tx + 36 && GameInput.touchY >= ty - 8 && GameInput.touchY <= ty + 10 + 8) ||
                    (GameInput.cursorX >= tx - 2 && GameInput.cursorX <= tx + 34 && GameInput.cursorY >= ty - 8 && GameInput.cursorY <= ty + 10 + 8 && (GameInput.mbLeft && !GameInput.mbLeftLocked))) {
                GameInput.touchReleased = false;
                GameInput.mbLeftLocked = true;
                cancelChanges = true;
            }
            GUI.renderText("back", 0, tx + 3, ty + 1, 29, 0, 0);
            Render.setAlpha(255);
        }

        // The row count is cleared before any row is rendered, so the rows drawn below are counted
        // from zero each tick.
        GUI.menuRowCount = 0;

        Render.setAlpha(uicore.menuAlpha);

        int offX = 64;

        int tMenuStartY = (Render.height>>1);
        // Title and rows slide in opposite directions while menuAlpha fades in: at alpha 0 the
        // shift is 255>>3 = 31, so the title sits at x 87 and the rows at x 33; at alpha 255 both
        // shifts are 0.
        GUI.renderText("Settings", 0, 56+((255-uicore.menuAlpha)>>3), tMenuStartY-10, 200, 0, 2);

        offX = offX - ((255-uicore.menuAlpha)>>3);

        if (Globals.isDesktop) {
            // The last entry of windowedModes is shown as fullscreen; every other entry is shown
            // as width x height read from its row.
            if (myCanvas.windowedModeID == (myCanvas.windowedModes.length - 1))
                GUI.menuSelectionTitle = "fullscreen";
            else
                GUI.menuSelectionTitle = myCanvas.windowedModes[myCanvas.windowedModeID][myCanvas.propWinWidth] + "x" + myCanvas.windowedModes[myCanvas.windowedModeID][myCanvas.propWinHeight];
            GUI.renderMenuOptionSelector("Resolution", offX, tMenuStartY, new GUIListener() {
                public void onPrevious() {
                    // Both arrows clamp at the ends of windowedModes instead of wrapping, and only
                    // windowedModeID changes; the real display changes on apply.
                    if (myCanvas.windowedModeID > 0) myCanvas.windowedModeID--;
                }

                public void onNext() {
                    if (myCanvas.windowedModeID < myCanvas.windowedModes.length - 1) myCanvas.windowedModeID++;
                }
            });
            tMenuStartY += 12;
        }

        if (Globals.isDesktop || Globals.AndroidHasKeyboard) {
            GUI.renderMenuOptionThin("Keyboard setup", offX, tMenuStartY, new GUIListener() {
                public void onSelected() {
                    // For touch and mouse the selected item is cleared before the state switch;
                    // the same step appears in each row that leaves this screen.
                    if (GameInput.isTouchscreen || GameInput.isMouse) GUI.menuSelectedItem = -1;
                    // keyboard setup
                    myCanvas.GameState = myCanvas.INCONTROLLERSETUPPC;
                }
            });
            tMenuStartY += 12;
        }

        // Gamepad rows appear only when at least one controller was found, and the setup row is
        // further left out on iOS.
        if (GameInput.controllersFound > 0) {
            if (!Globals.isIOS) { // no gamepad setup on iOS
                GUI.renderMenuOptionThin("Gamepad setup", offX, tMenuStartY, new GUIListener() {
                    public void onSelected() {
                        if (GameInput.isTouchscreen || GameInput.isMouse) GUI.menuSelectedItem = -1;
                        // gamepad setup
                        myCanvas.GameState = myCanvas.INGAMEPADSETUP;
                    }
                });
                tMenuStartY += 12;
            }

            // Deadzone runs in steps 0..10, and GameInput.deadzone takes effect at once as
            // step*10, e.g. step 3 gives 30. It isn't part of the apply test, so back keeps it,
            // because back also saves.
            GUI.renderMenuOptionProgress("Gamepad deadzone", offX, tMenuStartY, myCanvas.activePlayer.gamepadDeadzone, 10, new GUIListener() {
                public void onPrevious() {
                    if (myCanvas.activePlayer.gamepadDeadzone > 0) {
                        myCanvas.activePlayer.gamepadDeadzone--;
                        GameInput.deadzone = myCanvas.activePlayer.gamepadDeadzone * 10;
                    }
                }

                public void onNext() {
                    if (myCanvas.activePlayer.gamepadDeadzone < 10) {
                        myCanvas.activePlayer.gamepadDeadzone++;
                        GameInput.deadzone = myCanvas.activePlayer.gamepadDeadzone * 10;
                    }
                }
            });
            tMenuStartY += 12;
        }

        // This row reads and steps Audio.MusicVolume in the range 0 to 10. Stepping down to 0
        // stops the background music and turns music off for both Audio and the player; stepping
        // up from 0, or while music is off, turns music back on before raising the level, so 0
        // becomes 1 with useMusic true.
        GUI.renderMenuOptionProgress("Ambience volume", offX, tMenuStartY, Audio.MusicVolume, 10, new GUIListener() {
            public void onPrevious() {
                if (Audio.MusicVolume > 0) {
                    Audio.MusicVolume--;
                    if (Audio.MusicVolume == 0) {
                        Audio.MusicVolume = 0;
                        Audio.stopBackgroundMusic();
                        myCanvas.activePlayer.useMusic = false;
                        Audio.useMusic = false;
                    }
                }
                // The level is copied to the player on every call, including presses at the limit,
                // so the player's musicVolume always matches Audio.MusicVolume afterwards.
                myCanvas.activePlayer.musicVolume = Audio.MusicVolume;
            }

            public void onNext() {
                if (Audio.MusicVolume < 10) {
                    if (Audio.MusicVolume >= 1 && Audio.useMusic) {
                        Audio.MusicVolume++;
                        if (!myCanvas.activePlayer.useMusic) {
                            myCanvas.activePlayer.useMusic = true;
                            Audio.useMusic = true;
                        }
                    } else {
                        myCanvas.activePlayer.useMusic = true;
                        Audio.useMusic = true;
                        Audio.MusicVolume++;
                    }
                }
                myCanvas.activePlayer.musicVolume = Audio.MusicVolume;
            }
        });

        // Non-desktop builds leave 18 px instead of 12 between the two volume rows.
        if (Globals.isDesktop) {
            tMenuStartY += 12;
        } else {
            tMenuStartY += 18;
        }

        GUI.renderMenuOptionProgress("Sound volume", offX, tMenuStartY, Audio.SoundVolume, 10, new GUIListener() {
            public void onPrevious() {
                if (Audio.SoundVolume > 0) {
                    Audio.SoundVolume--;
                    // At 0 sound effects are switched off by flag only; nothing is stopped here,
                    // unlike the music row.
                    if (Audio.SoundVolume == 0) {
                        Audio.SoundVolume = 0;
                        myCanvas.activePlayer.useSFX = false;
                        Audio.useSFX = false;
                    }
                }
                myCanvas.activePlayer.soundVolume = Audio.SoundVolume;
            }

            public void onNext() {
                if (Audio.SoundVolume < 10) {
                    // Only the step from 0 to 1 turns sound effects back on; higher steps just
                    // raise the level.
                    if (Audio.SoundVolume == 0) {
                        myCanvas.activePlayer.useSFX = true;
                        Audio.SoundVolume++;
                        Audio.useSFX = true;
                    } else Audio.SoundVolume++;
                }
                myCanvas.activePlayer.soundVolume = Audio.SoundVolume;
            }

        });

        if (GameInput.isTouchscreen) {
            tMenuStartY += 18;
            // The touch layout row is shown only when the current input is a touchscreen.
            GUI.renderMenuOptionThin("Touchbutton setup", offX, tMenuStartY, new GUIListener() {
                public void onSelected() {
                    if (GameInput.isTouchscreen || GameInput.isMouse) GUI.menuSelectedItem = -1;
                    // touchscreen button setup
                    myCanvas.GameState = myCanvas.INTOUCHSETUP;
                }
            });

        }

        // Selection is handled after every row has been rendered for this tick, so it sees the
        // full set of rows.
        GUI.handleMenuSelection();

        // if anything changed and the player applies it, store and save the new settings
        if ((myCanvas.activePlayer.storedWindowedModeID != myCanvas.windowedModeID) || (myCanvas.activePlayer.musicVolume != Audio.MusicVolume) || (myCanvas.activePlayer.soundVolume != Audio.SoundVolume) || (myCanvas.activePlayer.ambientVolume != Audio.AmbientVolume)) {
            // Apply fires on a fresh gamepad A press, a fresh keyboard action press, or the flag
            // from the on-screen apply button.
            if ((GameInput.gamepads[0].buttonPressed[GameInput.gpButtonA] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA]) || (GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) || applyChanges) {
                // cleanup
                if (GameInput.keyboardPressed[GameInput.kbAction]) GameInput.keyboardLocked[GameInput.kbAction] = true;
                else GameInput.gamepads[0].buttonLocked[GameInput.gpButtonA] = true;
                // set new setting values

                myCanvas.activePlayer.storedWindowedModeID = myCanvas.windowedModeID;

                // Fullscreen is chosen exactly when the last mode index is selected, matching the
                // fullscreen label above.
                if (myCanvas.windowedModeID == (myCanvas.windowedModes.length - 1)) myCanvas.activePlayer.useFullscreen = true;
                else myCanvas.activePlayer.useFullscreen = false;

                if (Globals.isDesktop) {
                    // update the actual window mode
                    int setID = myCanvas.fetchWindowMode(myCanvas.windowedModeID);
                    myCanvas.setDisplayMode(myCanvas.windowedModes[setID][myCanvas.propWinWidth],myCanvas.windowedModes[setID][myCanvas.propWinHeight],myCanvas.activePlayer.useFullscreen);
                }

                myCanvas.activePlayer.musicVolume = Audio.MusicVolume;
                myCanvas.activePlayer.soundVolume = Audio.SoundVolume;
                myCanvas.activePlayer.ambientVolume = Audio.AmbientVolume;
                myCanvas.activePlayer.saveSettings("meganoid2017");
                // The camera is updated after the mode change so the game view follows the
                // possibly new screen size.
                myCanvas.myWorld.handleCamera(myCanvas.myPlayer);

                // Apply leaves to the pause menu when opened from a paused game, otherwise
                // rebuilds the menu and returns to the options state.
                if (myCanvas.paused) myCanvas.initPauseMenu();
                else {
                    myCanvas.initMenu();
                    // main menu
                    myCanvas.GameState = myCanvas.INOPTIONS;
                }
            }
        }

        // Back fires on a fresh back key, a fresh gamepad B press, or the flag from the on-screen
        // back button.
        if ((GameInput.backPressed && !GameInput.backLocked) || (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonB] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonB]) || cancelChanges) {
            if (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonB]) GameInput.gamepads[0].buttonLocked[GameInput.gpButtonB] = true;
            else GameInput.backLocked=true;

            GUI.setDefaultSelected(0);
            // restore windowed mode
            myCanvas.windowedModeID = myCanvas.activePlayer.storedWindowedModeID;
            myCanvas.activePlayer.saveSettings("meganoid2017");

            if (myCanvas.paused) myCanvas.initPauseMenu();
            else {
                GUI.setDefaultSelected(0);
                // main menu
                myCanvas.GameState = myCanvas.INOPTIONS;
            }
        }
    }
}
