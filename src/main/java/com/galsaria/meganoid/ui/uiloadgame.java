/*
 * Play menu for a saved game. init switches GameState to the load-game state, and render then runs
 * every frame. render draws a dimmed backdrop, a "Play" header and two buttons that slide into
 * place as uicore.menuAlpha rises. It also draws a summary of the save: chapter name, world and
 * level, score, lives, diamonds and owned inventory icons. Continue goes straight to map setup.
 * New game resets the game and clears the stored save first. A back instruction returns to the
 * main menu.
 */
package com.galsaria.meganoid.ui;

import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.World;
import com.galsaria.meganoid.ai.PlayerEntity;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Render;

public class uiloadgame {
    private static boolean showLoadOption = false;

    public static final void init() {
        showLoadOption = false;
        myCanvas.GameState = myCanvas.INLOADGAME;
    }

    public static final void render(int globalTick) {
        int h, i;

        Render.drawPaint(64, 0, 0, 0);
        Render.setAlpha(uicore.menuAlpha);
        h = 64;
        i = (Render.height >> 1);
        // The slide offset (255 - menuAlpha) >> 3 is 31 at alpha 0 and 0 at 255. The header
        // therefore moves left from x 87 to 56, while the buttons (h) move right from 33 to 64.
        GUI.renderText("Play", 0, ((255 - uicore.menuAlpha) >> 3) + 56, i - 10, 200, 0, 2);
        h -= ((255 - uicore.menuAlpha) >> 3);
        GUI.menuRowCount = 0;

        i += 12;
        GUI.renderMenuButton("Continue:", false, h + 0, i, new GUIListener() {
            public void onSelected() {
                myCanvas.GameState = myCanvas.INITMAP;
            }
        });

        // Desktop uses a tighter 12 px gap between the buttons; other platforms use 18 px.
        if (Globals.isDesktop) {
            i += 12;
        } else {
            i += 18;
        }
        GUI.renderMenuButton("New game", false, h + 0, i, new GUIListener() {
            public void onSelected() {
                // initNewGame runs before the named save file is cleared and map setup is
                // requested.
                myCanvas.initNewGame();
                myCanvas.activePlayer.clearGamefile("meganoid2017");
                myCanvas.GameState = myCanvas.INITMAP;
                showLoadOption = false;
            }
        });

        GUI.handleMenuSelection();

        // details of the saved game
        h = (Render.width >> 1) + 24;
        i = (Render.height >> 1) + 16;

        GUI.renderText(Globals.chapterNames[World.worldSetting], 0, h, i, 200, 0, 2);
        i += 8;
        // 1 px divider under the chapter name, taken from the GUI sheet.
        Render.dest.set(h, i, h + 158, i + 1);
        Render.src.set(0, 171, 158, 172);
        Render.drawBitmap(GUI.guiImage, false);
        i += 2;

        GUI.renderText("World:" + World.world + " - " + World.level, 0, h, i, 200, 0, 0);
        GUI.renderText("Score:" + World.score, 0, h + 70, i, 200, 0, 0);
        i += 12;

        Render.dest.set(h, i, h + 13, i + 9);
        Render.src.set(0, 220, 13, 229);
        Render.drawBitmap(GUI.guiImage, false);
        // Lives are shown as "current / max", next to the icon drawn just above.
        GUI.renderText(myCanvas.myPlayer.lives + " / " + myCanvas.myPlayer.maxLives, 0, h + 15, i + 2, 200, 0, 0);

        // The diamond count starts 48 px to the right of the lives icon on the same row.
        h += 48;
        Render.dest.set(h, i, h + 9, i + 9);
        Render.src.set(14, 219, 23, 228);
        Render.drawBitmap(GUI.guiImage, false);
        GUI.renderText("" + World.diamonds, 0, h + 11, i + 2, 200, 0, 0);

        // The inventory row starts again at the summary's left edge, 12 px below the lives row.
        h = (Render.width >> 1) + 24;
        i += 12;
        // Slot 0, mega diamonds and empty slots are skipped. Icons sit on a 13 px row,
        // bottom-aligned: a 9 px tall icon starts at i + 4. Each is placed 2 px after the previous
        // one.
        for (int loop = 1; loop < PlayerEntity.inventory.length; loop++) {
            if ((PlayerEntity.inventory[loop] > 0) && (loop != Globals.i_MEGADIAMOND)) {
                Render.dest.set(h, i + (13 - Globals.pickupProperties[loop][Globals.propHeight]), h + Globals.pickupProperties[loop][Globals.propWidth], i + 13);
                Render.src.set(Globals.pickupProperties[loop][Globals.propFrameX], Globals.pickupProperties[loop][Globals.propFrameY], Globals.pickupProperties[loop][Globals.propFrameX] + Globals.pickupProperties[loop][Globals.propWidth], Globals.pickupProperties[loop][Globals.propFrameY] + Globals.pickupProperties[loop][Globals.propHeight]);
                Render.drawBitmap(myCanvas.sprites[0], false);
                h += (Globals.pickupProperties[loop][Globals.propWidth] + 2);
            }
        }


        i += 16;
        // The back instruction returns to the main menu through initMenu.
        GUI.renderNavigateInstructions(true, true, "back", new GUIListener() {
            public void onSelected() {
                super.onSelected();
                myCanvas.initMenu();
            }
        });
    }
}
