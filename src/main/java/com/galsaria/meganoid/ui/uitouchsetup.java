/*
 * Lets the player rearrange the on-screen touch controls each tick. The dpadScale setting is
 * mapped to a float size, then touch releases are tested on three text rows: reset to defaults,
 * cycle the button size and go back to settings. When back was not hit, five buttons stored as
 * slots 0 to 4 of activePlayer.stickX and stickY are drawn and dragged. Dragging state lives in
 * the static fields, so only one button can be held at a time across ticks.
 */
package com.galsaria.meganoid.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

public class uitouchsetup {

    /**
     * The offsets hold where the finger grabbed a button relative to its stored position, so the
     * button keeps that distance while dragged instead of jumping to the finger.
     */
    private static int buttonXOffset = 0, buttonYOffset = 0;
    private static float scale;
    /**
     * Holds the slot of the button being dragged, or -1 while none is held.
     */
    private static int buttonSelected = -1;

    public static final void tickTouchsetup() {

        // dpadScale 0 gives 0.7 and 2 gives 1.3; 1 and any other value fall through to the default
        // size 1.0.
        switch (myCanvas.activePlayer.dpadScale) {
            case 0:
                scale = 0.7f;
                break;
            default:
            case 1:
                scale = 1.0f;
                break;
            case 2:
                scale = 1.3f;
                break;
        }

        int tx = 64, ty = 64;

        GUI.renderText("drag and drop the buttons", 0, -999, ty, 200, 0, 2);

        tx = 64;
        ty = (Render.height>>1);

        GUI.renderText("reset defaults", 0, -999, ty, 200, 0, 2);

        // The reset row reacts to a release between x 64 and width-64 and from 9 px above to 18 px
        // below ty; with Render.height 240, ty is 120 and y runs 111 to 138.
        if (GameInput.touchReleased && GameInput.touchX >= tx && GameInput.touchX <= Render.width - 64 && GameInput.touchY >= ty - 9 && GameInput.touchY <= ty + 9 + 9) {
            GameInput.touchReleased = false;
            myCanvas.activePlayer.resetControls(Render.width, Render.height);
        }

        ty += 12 + 12;

        GUI.renderText("change button size", 0, -999, ty, 200, 0, 2);
        if (GameInput.touchReleased && GameInput.touchX >= tx && GameInput.touchX <= Render.width - 64 && GameInput.touchY >= ty - 9 && GameInput.touchY <= ty + 9 + 9) {
            GameInput.touchReleased = false;
            // Each tap cycles the size setting 0, 1, 2 and back to 0.
            myCanvas.activePlayer.dpadScale++;
            if (myCanvas.activePlayer.dpadScale == 3) myCanvas.activePlayer.dpadScale = 0;
        }

        // back

        tx = 16;
        ty = 16;
        GUI.renderText("BACK", 0, tx, ty, 200, 0, 2);

        // The back hit box spans x 16 to 48 and y 7 to 34.
        if (GameInput.touchReleased && GameInput.touchX >= tx && GameInput.touchX <= 48 && GameInput.touchY >= ty - 9 && GameInput.touchY <= ty + 9 + 9) {
            GameInput.touchReleased = false;
            // settings menu
            myCanvas.GameState = myCanvas.INSETTINGS;
        } else {
            // Buttons are neither drawn nor dragged on the tick that leaves for settings.
            handlePlatformSettings();
        }

    }

    public static final void handlePlatformSettings() {

        // paint and drag the buttons
        renderLeftButton(0);
        renderRightButton(1);
        renderAButton(2);
        renderXButton(3);
        renderYButton(4);
    }

    public static final void handleDragging(int buttonID) {

        // The grab area is 48*scale px square and starts 9 px up and left of the stored position,
        // larger than the 30*scale sprite; at scale 0.7 it is 33 px against a 21 px sprite.
        int buttonSize = (int) (48.0f * scale);

        int tx = myCanvas.activePlayer.stickX[buttonID] - 9;
        int ty = myCanvas.activePlayer.stickY[buttonID] - 9;

        if (buttonSelected == -1) {
            // A release inside the area grabs the button and is consumed, so the other buttons
            // tested later this tick cannot also take it.
            if (GameInput.touchReleased && GameInput.touchX >= tx && GameInput.touchY >= ty && GameInput.touchX <= tx + buttonSize && GameInput.touchY <= ty + buttonSize) {
                buttonSelected = buttonID;
                buttonXOffset = GameInput.touchX - myCanvas.activePlayer.stickX[buttonID];
                buttonYOffset = GameInput.touchY - myCanvas.activePlayer.stickY[buttonID];
                GameInput.touchReleased = false;
            }
        } else {
            if (buttonSelected == buttonID) {
                // Until the next release the button follows the finger minus the grab offset:
                // grabbed at (110,205) on a button at (100,200), the offset is (10,5), so a touch
                // at (150,210) moves it to (140,205); the next release drops it.
                if (!GameInput.touchReleased) {
                    // move it
                    myCanvas.activePlayer.stickX[buttonID] = GameInput.touchX - buttonXOffset;
                    myCanvas.activePlayer.stickY[buttonID] = GameInput.touchY - buttonYOffset;
                } else {
                    // give up
                    buttonSelected = -1;
                }
            }
        }
    }

    public static final void renderLeftButton(int buttonID) {
        // The position is read before handleDragging moves the button, so each tick draws it where
        // it was at the start of that tick.
        int tx = myCanvas.activePlayer.stickX[buttonID];
        int ty = myCanvas.activePlayer.stickY[buttonID];
        handleDragging(buttonID);

        Render.dest.set(tx, ty, tx + (int) (scale * 30), ty + (int) (scale * 30));
        Render.src.set(315, 152, 345, 182);
        Render.drawBitmap(GUI.guiImage, false);

        // The small arrow is placed at scaled offsets inside the pad; at scale 1.0 it covers x 12
        // to 18 and y 10 to 20.
        Render.dest.set(tx + (int) (scale * 12), ty + (int) (scale * 10), tx + (int) (scale * 18), ty + (int) (scale * 20));
        Render.src.set(346, 152, 352, 162);
        Render.drawBitmap(GUI.guiImage, false);
    }

    public static final void renderRightButton(int buttonID) {
        int tx = myCanvas.activePlayer.stickX[buttonID];
        int ty = myCanvas.activePlayer.stickY[buttonID];
        handleDragging(buttonID);

        Render.dest.set(tx, ty, tx + (int) (scale * 30), ty + (int) (scale * 30));
        Render.src.set(315, 152, 345, 182);
        Render.drawBitmap(GUI.guiImage, false);

        Render.dest.set(tx + (int) (scale * 12), ty + (int) (scale * 10), tx + (int) (scale * 18), ty + (int) (scale * 20));
        Render.src.set(346, 152, 352, 162);
        // Matches renderLeftButton except that the arrow is drawn with true passed to drawBitmap.
        Render.drawBitmap(GUI.guiImage, true);
    }

    public static final void renderAButton(int buttonID) {
        int tx = myCanvas.activePlayer.stickX[buttonID];
        int ty = myCanvas.activePlayer.stickY[buttonID];
        handleDragging(buttonID);

        Render.dest.set(tx, ty, tx + (int) (scale * 30), ty + (int) (scale * 30));
        // The A, X and Y buttons each draw one 30x30 sprite from a different region of the GUI
        // sheet, scaled like the pads.
        Render.src.set(339, 120, 369, 150);
        Render.drawBitmap(GUI.guiImage, false);
    }

    public static final void renderXButton(int buttonID) {
        int tx = myCanvas.activePlayer.stickX[buttonID];
        int ty = myCanvas.activePlayer.stickY[buttonID];
        handleDragging(buttonID);

        Render.dest.set(tx, ty, tx + (int) (scale * 30), ty + (int) (scale * 30));
        Render.src.set(308, 120, 338, 150);
        Render.drawBitmap(GUI.guiImage, false);
    }

    public static final void renderYButton(int buttonID) {
        int tx = myCanvas.activePlayer.stickX[buttonID];
        int ty = myCanvas.activePlayer.stickY[buttonID];
        handleDragging(buttonID);

        Render.dest.set(tx, ty, tx + (int) (scale * 30), ty + (int) (scale * 30));
        Render.src.set(370, 120, 400, 150);
        Render.drawBitmap(GUI.guiImage, false);
    }

}
