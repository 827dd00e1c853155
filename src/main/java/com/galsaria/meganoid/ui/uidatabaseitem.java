/*
 * Shows a pickup item's card for a few seconds: its image and three lines of text, faded in, then
 * faded out when the player presses a button, after which the earlier game state comes back. init
 * arms the card, pauses the canvas and switches GameState to the item-info state. render must then
 * run every frame. It draws the card at myAlpha, moves myAlpha 16 per frame toward myAlphaTarget,
 * and counts down touchDelay only once the fade has settled. A press sets the target to 0, and the
 * end of the fade-out restores previousState and clears inShowingItem.
 */
package com.galsaria.meganoid.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

public class uidatabaseitem {
    static int currentItem;
    /**
     * While true, init ignores new items, so a second pickup cannot replace the shown card before
     * its fade-out ends.
     */
    static boolean inShowingItem = false;
    /**
     * myAlpha is the current opacity; myAlphaTarget is 255 while the card is shown and 0 once
     * dismissed.
     */
    static int myAlpha, myAlphaTarget;
    static int touchDelay;
    static int previousState;

    public static final void init(int _item, int oldState) {
        if (!inShowingItem) {
            inShowingItem = true;
            currentItem = _item;
            myAlpha = 0;
            myAlphaTarget = 255;
            Audio.playSoundPitched(Audio.FX_UIAPPEAR);
            myCanvas.paused = true;
            previousState = oldState;
            // The fade-in takes 16 frames (0, 16, … 240, then 256 clamped to 255), and these 64
            // frames of input lockout only start after that.
            touchDelay = 64;
            myCanvas.GameState = myCanvas.INSHOWITEMINFO;
        }
    }

    public static final void render(int globalTick) {
        int h, boxY;

        Render.drawPaint(120, 0, 0, 0);

        h = ((Render.width >> 1) - 100);
        // The card rises as it appears: myAlpha >> 4 goes from 0 to 15, so boxY ends up 15 px
        // above its starting row.
        boxY = ((Render.height >> 1) - 20) - (myAlpha >> 4);
        Render.dest.set(h, boxY - 4, h + 158, boxY - 2);
        Render.src.set(0, 168, 158, 170);
        Render.drawBitmap(GUI.guiImage, false);

        // The database hint is drawn at half the card's opacity.
        Render.setAlpha(myAlpha >> 1);
        GUI.renderText("(info added to database, see options>stats menu)", 0, -999, Render.height - 16, Render.width, 0, 0);
        Render.setAlpha(myAlpha);

        Render.dest.set(h, boxY, h + 27, boxY + 25);
        Render.src.set(57, 192, 84, 217);
        Render.drawBitmap(myCanvas.sprites[0], false);

        // item image centered inside the frame
        Render.dest.set(h + 14 - (Globals.pickupProperties[currentItem][Globals.propWidth] >> 1), boxY + 12 - (Globals.pickupProperties[currentItem][Globals.propHeight] >> 1), h + 14 + (Globals.pickupProperties[currentItem][Globals.propWidth] >> 1), boxY + 12 + (Globals.pickupProperties[currentItem][Globals.propHeight] >> 1));
        Render.src.set(Globals.pickupProperties[currentItem][Globals.propFrameX], Globals.pickupProperties[currentItem][Globals.propFrameY], Globals.pickupProperties[currentItem][Globals.propFrameX] + Globals.pickupProperties[currentItem][Globals.propWidth], Globals.pickupProperties[currentItem][Globals.propFrameY] + Globals.pickupProperties[currentItem][Globals.propHeight]);
        Render.drawBitmap(myCanvas.sprites[0], false);

        // The first info line is the title; the other two sit 12 and 36 px below it.
        GUI.renderText(Globals.pickupInfo[currentItem][0], 0, h + 32, boxY, 200, 2, 2);
        boxY += 12;
        GUI.renderText(Globals.pickupInfo[currentItem][1], 0, h + 32, boxY, 200, 10, 0);
        boxY += 24;
        GUI.renderText(Globals.pickupInfo[currentItem][2], 0, h + 32, boxY, 200, 10, 0);

        Render.setAlpha(255);
        if (myAlpha < myAlphaTarget) {
            myAlpha += 16;
            if (myAlpha >= myAlphaTarget) {
                myAlpha = myAlphaTarget;
            }
        } else if (myAlpha > myAlphaTarget) {
            // From 255 the fade-out steps 239, 223, … 15, -1, and the state is restored on the
            // step that reaches 0 or below.
            myAlpha -= 16;
            if (myAlpha <= myAlphaTarget) {
                myCanvas.GameState = previousState;
                inShowingItem = false;
            }
        } else {
            // touchDelay only counts down while myAlpha equals its target, so the lockout never
            // overlaps the fade-in.
            if (touchDelay > 0) {
                touchDelay--;
            }
        }

        boxY = Render.height - 48;
        // The prompt blinks on for 12 of every 24 ticks, and only after the lockout.
        if (((globalTick % 24) < 12) && (touchDelay == 0)) {
            if (GameInput.isTouchscreen) {
                GUI.renderText("touch", 0, -999, boxY, 200, 0, 2);
            } else {
                if (GameInput.isGamepad) {
                    GUI.renderText(GameInput.getVisualMapping(0, GameInput.gpButtonA, "~0"), 0, -999, boxY, 200, 0, 2);
                } else {
                    GUI.renderText("~4", 0, -999, boxY, 200, 0, 2);
                }
            }
        }

        // Setting the target to 0 starts the fade-out from the next frame on.
        if ((GameInput.anyButtonX(true, true)) && (touchDelay == 0)) {
            myAlphaTarget = 0;
            Audio.playSoundPitched(Audio.FX_UIDISAPPEAR);
        }
    }
}
