/*
 * Shows a centered row of perma-item slots (a "none" slot, a "random" slot, then one slot per
 * unlocked item) and applies the chosen item when the player starts the map. init must run first:
 * it seeds currentItem from the player's last choice and switches GameState so render is called
 * each frame. render recounts the unlocked items every frame into maxItems, moves currentItem by
 * touch or left/right input, and on confirm calls giveItem. giveItem stores the choice on the
 * player, resolves "random" using maxItems, and hands the item over only when the player's
 * skipIntro flag is set.
 */
package com.galsaria.meganoid.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

public class uipermaselect {
    /**
     * currentItem is -2 for none, -1 for random, or 0 and up for an item slot; maxItems is
     * recomputed by every render call and is also read by giveItem.
     */
    private static int currentItem, maxItems, showSpecifics;

    public static final void init() {
        showSpecifics=-1;
        // Restores the previous pick, which can be -1 because giveItem stores the choice before
        // resolving random.
        currentItem = myCanvas.activePlayer.lastPermaItemSelected;
        myCanvas.GameState=myCanvas.INPERMASELECT;
    }

    /**
     * Draws the row and handles touch and left/right input. Confirming sets GameState to INITMAP and
     * calls giveItem.
     */
    public static final void render(int worldTicks) {
        Render.drawPaint(64, 0, 0, 0);
        int itemID;
        int i;
        int ty = ((Render.height >> 1)-32);

        GUI.renderText("select perma-item:", 0, -999, ty, 200, 0, 2);

        ty += 9;

        int tx2 = 40;
        int tx = 0;
        maxItems = 0;

        // count unlocked items to center the row
        for (i = 0; i < Globals.permaUnlockItems.length; i++) {
            // Only unlocked entries take up space in the row.
            if (!myCanvas.activePlayer.permaUnlockedItems[i]) {
                continue;
            }
            // tx2 starts at 40 to reserve two 20-pixel slots for none and random. With 3 unlocked
            // items it becomes 100, so on a 320-wide screen the row starts at x = 160 - 50 = 110.
            tx2 += 20;
            maxItems++;
        }

        tx = (Render.width >> 1) - (tx2 >> 1);

        // -2 = none, -1 = random, then the unlocked items
        for (i = -2; i < maxItems; i++) {
            if (i==-2) {
                if (i == currentItem) {
                    // The selected slot is drawn opaque and the others at 96 alpha.
                    Render.setAlpha(255);
                } else {
                    Render.setAlpha(96);
                }

                Render.dest.set(tx, ty, tx + 18, ty + 18);
                Render.src.set(336, 292, 354, 310);
                Render.drawBitmap(myCanvas.sprites[0], false);
                
                // The hit box is 20 wide (slot plus gap) and 18 tall. Clearing touchReleased uses
                // up the tap, so no later slot or the play button reacts to it in the same frame.
                if (GameInput.touchReleased) {
                    if (GameInput.touchX >= tx && GameInput.touchX <= tx + 20) {
                        if (GameInput.touchY >= ty && GameInput.touchY <= ty + 18) {
                            GameInput.touchReleased = false;
                            currentItem = i;

                            Audio.playSoundPitched(Audio.FX_UIAPPEAR);
                        }
                    }
                }

                tx += 20;
                continue;
            }

            if (i==-1) {
                if (i == currentItem) {
                    Render.setAlpha(255);
                } else {
                    Render.setAlpha(96);
                }

                Render.dest.set(tx, ty, tx + 18, ty + 18);
                Render.src.set(336, 292, 354, 310);
                Render.drawBitmap(myCanvas.sprites[0], false);



                // The random icon is drawn over the same slot frame that the other slots use.
                Render.dest.set(tx, ty, tx + 18, ty + 18);
                Render.src.set(196, 96, 207, 107);
                Render.drawBitmap(myCanvas.sprites[0], false);

                if (GameInput.touchReleased) {
                    if (GameInput.touchX >= tx && GameInput.touchX <= tx + 20) {
                        if (GameInput.touchY >= ty && GameInput.touchY <= ty + 18) {
                            GameInput.touchReleased = false;
                            currentItem = i;

                            Audio.playSoundPitched(Audio.FX_UIAPPEAR);
                        }
                    }
                }

                tx += 20;
                continue;
            }

            if (!myCanvas.activePlayer.permaUnlockedItems[i]) {
                continue;
            }

            itemID = Globals.permaUnlockItems[i];


            if (i == currentItem) {
                Render.setAlpha(255);
            } else {
                Render.setAlpha(96);
            }

            Render.dest.set(tx, ty, tx + 18, ty + 18);
            Render.src.set(336, 292, 354, 310);
            Render.drawBitmap(myCanvas.sprites[0], false);


            // Centers the pickup sprite on the slot's midpoint (tx+9, ty+9) by offsetting half its
            // width and height on each side.
            Render.dest.set(tx + 9 - (Globals.pickupProperties[itemID][Globals.propWidth]>>1), ty + 9 - (Globals.pickupProperties[itemID][Globals.propHeight]>>1), tx + 9 + (Globals.pickupProperties[itemID][Globals.propWidth]>>1), ty + 9 + (Globals.pickupProperties[itemID][Globals.propHeight]>>1));
            Render.src.set(Globals.pickupProperties[itemID][Globals.propFrameX], Globals.pickupProperties[itemID][Globals.propFrameY], Globals.pickupProperties[itemID][Globals.propFrameX]+Globals.pickupProperties[itemID][Globals.propWidth], Globals.pickupProperties[itemID][Globals.propFrameY]+Globals.pickupProperties[itemID][Globals.propHeight]);
            Render.drawBitmap(myCanvas.sprites[0], false);


            if (GameInput.touchReleased) {
                if (GameInput.touchX >= tx && GameInput.touchX <= tx + 20) {
                    if (GameInput.touchY >= ty && GameInput.touchY <= ty + 18) {
                        GameInput.touchReleased = false;
                        currentItem = i;

                        Audio.playSoundPitched(Audio.FX_UIAPPEAR);
                    }
                }
            }

            tx += 20;
        }



        Render.setAlpha(255);
        ty += 24;

        // The label sits 28 pixels under the row after the 24-pixel step below the icons.
        if (currentItem == -2) {
            GUI.renderText("none", 0, -999, ty+28, 200, 0, 2);
        } else if (currentItem == -1) {
            GUI.renderText("random", 0, -999, ty+28, 200, 0, 2);
        } else {
            GUI.renderText(Globals.pickupInfo[Globals.permaUnlockItems[currentItem]][0], 0, -999, ty + 28, 200, 0, 2);
        }
        
        if (GameInput.isTouchscreen) {
            tx = 16;
            ty = Render.height - 24;

           
            GUI.renderText("play", 0, tx, ty, 200, 0, 0);

            // The play area runs from x 16 to 216 and covers everything from 16 pixels above the
            // text baseline to the bottom of the screen.
            if (GameInput.touchX >= tx && GameInput.touchY >= ty-16) {
                if (GameInput.touchReleased && GameInput.touchX <= 216) {
                    if (GameInput.isTouchscreen) {
                        GameInput.touchReleased = false;
                    }
                    myCanvas.GameState = myCanvas.INITMAP;
                    // GameState is set before giveItem so the map starts on the next frame
                    // whatever giveItem does.
                    giveItem();
                }
            }
        } else {
        
        
        // navigate
        if (GameInput.anyLeftPressed(true, true)) {
            currentItem--;
            // Left clamps at -2 ("none"), so holding left never wraps.
            if (currentItem < -2) {
                currentItem=-2;
            }
        }

        if (GameInput.anyRightPressed(true, true)) {
            currentItem++;
            // Right clamps at maxItems-1; with no unlocked items this leaves currentItem at -1
            // ("random").
            if (currentItem >= maxItems) {
                currentItem = maxItems-1;
            }
        }
        
        
        
        
            GUI.renderNavigateInstructions(true, false, "", null);
            if (GameInput.anyButtonX(true, true)) {
                myCanvas.GameState = myCanvas.INITMAP;
                giveItem();
            }
        }
    }


    public static final void giveItem() {
        // The raw choice is stored, so "random" stays random next time instead of locking in the
        // item it rolled.
        myCanvas.activePlayer.lastPermaItemSelected = currentItem;
        if (currentItem==-1) {
            // choose random from unlocked ones
            currentItem = Globals.getRandom(maxItems);
        }

        if (currentItem < 0 ) {
            // nothing selected
            return;
        }

        // and give it!
        if(myCanvas.activePlayer.skipIntro) {
            // The item is only handed over when the player's skipIntro flag is set.
            myCanvas.myPlayer.giveItem(Globals.permaUnlockItems[currentItem]);
        }
    }
}
