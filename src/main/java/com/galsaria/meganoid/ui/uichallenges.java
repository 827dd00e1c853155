/*
 * Lets the player pick a challenge mode. init clears the selection and switches GameState; render
 * draws a dimmed backdrop, the title and one button per challenge from index 1 to chalMax-1,
 * marking completed ones with an icon and a 90-pixel strip, then shows the highlighted challenge's
 * info. Choosing a row records the challenge, adds detonators for the swimmer mode, clears the
 * game file and moves on to map setup.
 */
package com.galsaria.meganoid.ui;

import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.World;
import com.galsaria.meganoid.ai.PlayerEntity;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Render;

public class uichallenges {
	public static int currentSelected;

	public final static void init() {
		GUI.menuSelectedItem=0;
		currentSelected=-1;
		myCanvas.GameState=myCanvas.INCHALLENGESMENU;
	}

	public final static void render(int worldTicks) {
		Render.drawPaint(64, 0, 0, 0);
		Render.setAlpha(uicore.menuAlpha);

		int tx=64;
		int ty=Render.height>>1;

		GUI.renderText("Play", 0, 56+((255-uicore.menuAlpha)>>3), ty-10, 200, 0, 2);
		// The title slides right and the list left by (255-menuAlpha)>>3 pixels during a fade,
		// e.g. alpha 95 gives 20.
		tx=tx-((255-uicore.menuAlpha)>>3);

		GUI.menuRowCount=0;
		ty=ty+12;
		// Reset every frame. A row becomes current when menuRowCount matches menuSelectedItem
		// as its button is drawn. -1 means no row.
		currentSelected=-1;

		for (int i=1; i<Globals.chalMax; i++) {
			if (GUI.menuRowCount==GUI.menuSelectedItem) currentSelected=i;
			GUI.renderMenuButton(i+"."+Globals.challengeModes[i], false, tx, ty, new GUIListener() {
				public void onSelected() {
					// Reads the static currentSelected, not the loop's i, so the challenge applied
					// is the row highlighted at the moment of selection.
					World.currentChallengeID=currentSelected;
					switch (currentSelected) {
						case Globals.chalSwimmer:
							// Adds 10 detonators on top of what is already there.
							PlayerEntity.inventory[Globals.i_DETONATORS]+=10;
							break;
						default:
							break;
					}
					myCanvas.activePlayer.clearGamefile("meganoid2017");
					myCanvas.GameState=myCanvas.INITMAP;
				}
			});

			if (myCanvas.activePlayer.challengeDone[i]) {
				Render.dest.set(tx,ty+3,tx+9,ty+12);
				Render.src.set(14, 219, 23, 228);
				Render.drawBitmap(GUI.guiImage, false);
				Render.dest.set(tx,ty+7,tx+90,ty+9);
				Render.src.set(0, 168, 90, 170);
				Render.drawBitmap(GUI.guiImage, false);
			}

			ty+=12;
		}

		// Index 0 is never listed, so only a positive value means a row is highlighted.
		if (currentSelected>0) {
			ty=Render.height-32;
			GUI.renderText(Globals.challengeInfo[currentSelected], 0, -999, ty, Render.width, 0, 2);
		}

// handle anim
		GUI.handleMenuSelection();

		GUI.renderNavigateInstructions(true, true, "back", new GUIListener() { public void onSelected() {
				super.onSelected();
				uiloadgame.init();
			}
		});

	}

}
