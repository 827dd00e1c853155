/*
 * Runs the in-game database screen: a column of three section tiles (items, entities, worlds), a
 * grid of entries for the open section, and a fading detail panel for one unlocked entry.
 * tickSettings is the per-tick entry point; it dispatches on showDataBaseFor, and each section
 * renderer first redraws the left column through renderMainMenu, then lays out its grid. Every
 * method shares one set of static fields, so init must run before the first tick to start on the
 * main menu. Keys and touch are read in the same pass that draws, and a matched tap clears
 * GameInput.touchReleased so no later hit test in that tick reacts to it.
 */
package com.galsaria.meganoid.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.ai.MonsterEntity;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Fader;
import com.galsaria.utils.FaderListener;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

/**
 * Stateless apart from its static fields; every method is static and driven once per frame by
 * tickSettings.
 */
public class uidatabase {
	private static int showSpecifics;
	/**
	 * -1 (or any value other than 1 to 3) shows the main menu; 1, 2 and 3 open the items, entities
	 * and worlds grids, matching the switch in tickSettings.
	 */
	private static int showDataBaseFor;
	/**
	 * Cursor whose meaning depends on the mode: a tile index 0 to 2 on the main menu, otherwise a
	 * grid position in the open section.
	 */
	private static int currentItem;
	
	/**
	 * Puts the screen back on the main menu with the first tile selected and no detail panel, so
	 * it is called before the screen is first shown.
	 */
	public static final void init() {
		showSpecifics = -1;
		showDataBaseFor = -1;
		currentItem = 0;
		showCurrentDetails=false;
	}

	/**
	 * True while the detail panel is open; handleAlpha clears it once a fade-out finishes, which
	 * returns input to the grid.
	 */
	private static boolean showCurrentDetails;
	/**
	 * myAlpha is the panel's current opacity and steps toward myAlphaTarget by 16 per tick in
	 * handleAlpha; 255 fades in, 0 fades out and closes.
	 */
	private static int myAlpha, myAlphaTarget;
	
	/**
	 * Grid width in icons, found during each grid's layout loop and used as the up/down step; -1
	 * means no row has wrapped yet.
	 */
	private static int iconsPerRow;
	
	
	/**
	 * Darkens the scene, draws the current mode and its input, then always draws the navigation
	 * hint with full alpha restored.
	 */
	public static final void tickSettings(int ticks) {
		Render.drawPaint(64, 0, 0, 0);
		
		switch (showDataBaseFor) {
			case 1:	// items
				renderItems();
				break;
			
			case 2:	// monsters
				renderEntities();
				break;
			
			case 3:	// worlds
				renderWorlds();
				break;
			
			default:
				renderMainMenu();
				
				// Menu navigation is clamped to the three tiles, 0 to 2, and only plays a sound
				// when the cursor actually moves.
				if (GameInput.anyUpPressed(true, true)) {
					if (currentItem>0) {
						Audio.playSound(Audio.FX_UISELECT);
						currentItem--;
					}
				}
				
				if (GameInput.anyDownPressed(true, true)) {
					if (currentItem<2) {
						Audio.playSound(Audio.FX_UISELECT);
						currentItem++;
					}
				}
				
				// Tile index plus one is the section code, e.g. cursor 2 opens worlds (3); the
				// cursor is reset so the grid starts at its first entry. On touchscreens, tiles
				// are opened by the tap test in renderMainMenu instead.
				if (GameInput.isTouchscreen==false &&
					GameInput.anyButtonX(true, true)) {
					showDataBaseFor = currentItem+1;
					currentItem = 0;
					Audio.playSound(Audio.FX_UIAPPEAR);
				}
				
				// Back on the main menu leaves the database: after the fade-out completes the
				// listener zeroes the options menu alpha, switches the game state to the options
				// screen and starts a fade-in.
				if (GameInput.anyBackPressed(true, true) ) {
					Audio.playSound(Audio.FX_UIDISAPPEAR);
					Fader.initFadeOut(new FaderListener() {
						@Override
						public void onDone() {
							super.onDone();
							uicore.menuAlpha = 0;
							myCanvas.GameState = myCanvas.INOPTIONS;
							Fader.initFadeIn(null);
						}
					});
				}
				break;
		}
		
		// Section renderers can leave a partial alpha set, so it is reset before the shared hint
		// is drawn.
		Render.setAlpha(255);
		GUI.renderNavigateInstructions(true, true, "back", null);
	}
	
	/**
	 * Draws the three section tiles at x 24, y 24/44/64, and is also called by each section
	 * renderer, so the column stays visible and tappable inside a section.
	 */
	public static final void renderMainMenu() {
		int tx, ty;
		
		tx = 24;
		ty = 24;
		// A tile is bright when the menu cursor is on it or when it is the open section, so the
		// open section stays highlighted beside its grid; others drop to alpha 96.
		if ((currentItem==0 && showDataBaseFor<0) ||
			showDataBaseFor==1) {
			Render.setAlpha(255);
		} else {
			Render.setAlpha(96);
		}
		// dest and src take left, top, right, bottom: 24..42 by 24..42 is an 18 by 18 tile frame
		// copied from the 18 by 18 sprite-sheet region 336..354, 292..310.
		Render.dest.set(tx, ty, 42, 42);
		Render.src.set(336,292,354,310);
		Render.drawBitmap(myCanvas.sprites[0], false);
		

		int item = 0;
		// Pickup 0's sprite is centred on (33, 33), the tile's middle; halving with >>1 gives e.g.
		// width 12 a box from 27 to 39.
		Render.dest.set(33 - (Globals.pickupProperties[item][Globals.propWidth] >> 1), 33 - (Globals.pickupProperties[item][Globals.propHeight] >> 1), 33 + (Globals.pickupProperties[item][Globals.propWidth] >> 1), 33 + (Globals.pickupProperties[item][Globals.propHeight] >> 1));
		Render.src.set(Globals.pickupProperties[item][Globals.propFrameX], Globals.pickupProperties[item][Globals.propFrameY], Globals.pickupProperties[item][Globals.propFrameX] + Globals.pickupProperties[item][Globals.propWidth], Globals.pickupProperties[item][Globals.propFrameY] + Globals.pickupProperties[item][Globals.propHeight]);
		Render.drawBitmap(myCanvas.sprites[0], false);
		
		if ((currentItem==0 && showDataBaseFor<0)) {
			GUI.renderText("Items", 0, 48, ty + 10, 200, 0,2);
		}
		
		// A released tap inside the tile opens its section directly, even from inside another
		// section, and clears touchReleased so grid tiles tested later in the tick ignore the same
		// tap.
		if (GameInput.touchReleased && GameInput.touchX>=tx && GameInput.touchX<=tx + 20 && GameInput.touchY>=ty && GameInput.touchY<=ty + 18) {
			GameInput.touchReleased = false;
			showDataBaseFor = 1;
			currentItem = 0;
			Audio.playSoundPitched(Audio.FX_UIAPPEAR);
		}

		// monsters
		if ((currentItem==1 && showDataBaseFor<0) ||
		    showDataBaseFor==2) {
			Render.setAlpha(255);
		} else {
			Render.setAlpha(96);
		}
		ty += 20;
		Render.dest.set(tx, ty, 42, 62);
		Render.src.set(336,292,354,310);
		Render.drawBitmap(myCanvas.sprites[0], false);

		// The entities tile shows monster type 1, drawn from its properties row as x, y, width,
		// height on the sprite sheet, centred on (33, 53).
		int monster = 1;
		Render.dest.set(33 - (MonsterEntity.properties[monster][2] >> 1), 53 - (MonsterEntity.properties[monster][3] >> 1), 33 + (MonsterEntity.properties[monster][2] >> 1), 53 + (MonsterEntity.properties[monster][3] >> 1));
		Render.src.set(MonsterEntity.properties[monster][0], MonsterEntity.properties[monster][1], MonsterEntity.properties[monster][0] + MonsterEntity.properties[monster][2], MonsterEntity.properties[monster][1] + MonsterEntity.properties[monster][3]);
		Render.drawBitmap(myCanvas.sprites[0], false);
		
		
		if ((currentItem==1 && showDataBaseFor<0)) {
			GUI.renderText("Entities", 0, 48, ty + 10, 200, 0,2);
		}
		if (GameInput.touchReleased && GameInput.touchX>=tx && GameInput.touchX<=tx + 20 && GameInput.touchY>=ty && GameInput.touchY<=ty + 18) {
			GameInput.touchReleased = false;
			showDataBaseFor = 2;
			currentItem = 0;
			Audio.playSoundPitched(Audio.FX_UIAPPEAR);
		}


		if ((currentItem==2 && showDataBaseFor<0) ||
			showDataBaseFor==3) {
			Render.setAlpha(255);
		} else {
			Render.setAlpha(96);
		}
		ty += 20;
		Render.dest.set(tx, ty, 42, 82);
		Render.src.set(336,292,354,310);
		Render.drawBitmap(myCanvas.sprites[0], false);
		
		// Source 304..320 on row 336 is the same 16 by 16 frame renderWorlds uses for world 0
		// (16*0 + 304).
		Render.dest.set(25, 65, 41, 81);
		Render.src.set(16*19, 16*21, 16*20, 16*22);
		Render.drawBitmap(myCanvas.sprites[0], false);
		
		if ((currentItem==2 && showDataBaseFor<0)) {
			GUI.renderText("Worlds", 0, 48, ty + 10, 200, 0,2);
		}
		if (GameInput.touchReleased && GameInput.touchX>=tx && GameInput.touchX<=tx + 20 && GameInput.touchY>=ty && GameInput.touchY<=ty + 18) {
			GameInput.touchReleased = false;
			showDataBaseFor = 3;
			currentItem = 0;
			Audio.playSoundPitched(Audio.FX_UIAPPEAR);
		}
		
	}
	
	/**
	 * Lays out every item id in a wrapping grid from (64, 24) in 20-pixel steps, then either shows
	 * the detail panel for the selected item or handles grid input, never both in one tick.
	 */
	public static final void renderItems() {
		renderMainMenu();
		
		int tx = 64;
		int ty = 24;

		// Reset each tick so the row width is recomputed from the current screen width.
		iconsPerRow = -1;

		// The item grid has one entry per item id, i_MAX in all. The right/down limits below use
		// the same bound, and lockedItems and pickupInfo must cover it.
		for (int i=0;i<Globals.i_MAX;i++) {
			if (i==currentItem) {
				Render.setAlpha(255);
			} else {
				Render.setAlpha(96);
			}
			Render.dest.set(tx, ty, tx + 18, ty + 18);
			Render.src.set(336,292,354,310);
			Render.drawBitmap(myCanvas.sprites[0], false);

			// A zero in lockedItems means not yet unlocked: a lock icon replaces the sprite and
			// the entry cannot be opened.
			if (myCanvas.activePlayer.lockedItems[i]==0) {
				renderLockedIcon(tx + 1, ty + 1);
			} else {
				// The pickup sprite is centred on the tile middle (tx+9, ty+9) at its own size.
				Render.dest.set(tx+9 - (Globals.pickupProperties[i][Globals.propWidth] >> 1), ty+9 - (Globals.pickupProperties[i][Globals.propHeight] >> 1), tx+9 + (Globals.pickupProperties[i][Globals.propWidth] >> 1), ty+9 + (Globals.pickupProperties[i][Globals.propHeight] >> 1));
				Render.src.set(Globals.pickupProperties[i][Globals.propFrameX], Globals.pickupProperties[i][Globals.propFrameY],
								Globals.pickupProperties[i][Globals.propFrameX] + Globals.pickupProperties[i][Globals.propWidth],
								Globals.pickupProperties[i][Globals.propFrameY] + Globals.pickupProperties[i][Globals.propHeight]);
				Render.drawBitmap(myCanvas.sprites[0], false);
			}

			// A tap selects and opens only unlocked items, and only while no panel is already
			// showing; opening starts a fade-in from 0 to 255.
			if (showCurrentDetails==false &&
				GameInput.touchReleased &&
				GameInput.touchX>=tx &&
				GameInput.touchX<=tx + 20 &&
				GameInput.touchY>=ty &&
				GameInput.touchY<=ty + 18 &&
				myCanvas.activePlayer.lockedItems[i]>0) {
				
				GameInput.touchReleased = false;
				currentItem = i;
				myAlpha = 0;
				myAlphaTarget = 255;
				showCurrentDetails=true;
				Audio.playSoundPitched(Audio.FX_UIAPPEAR);
			}

			// mark permanently unlocked items
			for (int k=0;k<Globals.permaUnlockItems.length;k++) {
				if (Globals.permaUnlockItems[k]==i) {
					if (myCanvas.activePlayer.permaUnlockedItems[k]) {
						GUI.renderText("p", 0, tx, ty + 10, 80, 0,0);
					}
				}
			}
		
			// The first wrap fixes iconsPerRow as i + 1, either because the next icon would pass
			// width - 48 or because 13 icons are already on the row. With width 320, the wrap
			// comes after i = 10 (tx becomes 284 > 272), giving 11 per row. After that only the
			// width test wraps.
			tx += 20;
			if (tx>Render.width - 48 ||
				(i>11 && iconsPerRow < 0)) {
				if (iconsPerRow<0) {
					iconsPerRow = i + 1;
				}
				tx = 64;
				ty += 20;
			}
		}
		Render.setAlpha(255);
		
		if (myCanvas.activePlayer.lockedItems[currentItem] > 0 && showCurrentDetails) {
			Render.drawPaint(100, 0, 0, 0);
			tx = 64;
			// The panel sits 20 pixels above the vertical centre and rises by myAlpha >> 4 as it
			// fades in, up to 15 pixels at alpha 255; with height 240 it slides from y 100 to 85.
			ty = (Render.height >> 1) - 20 - (myAlpha >> 4);
			Render.setAlpha(myAlpha);
			Render.dest.set(tx, ty, 91, ty + 25);
			Render.src.set(57, 192, 84, 217);
			Render.drawBitmap(myCanvas.sprites[0], false);

			Render.dest.set(78 - (Globals.pickupProperties[currentItem][Globals.propWidth] >> 1), ty+12 - (Globals.pickupProperties[currentItem][Globals.propHeight] >> 1), 78 + (Globals.pickupProperties[currentItem][Globals.propWidth] >> 1), ty+12 + (Globals.pickupProperties[currentItem][Globals.propHeight] >> 1));
			Render.src.set(Globals.pickupProperties[currentItem][Globals.propFrameX], Globals.pickupProperties[currentItem][Globals.propFrameY], Globals.pickupProperties[currentItem][Globals.propFrameX] + Globals.pickupProperties[currentItem][Globals.propWidth],Globals.pickupProperties[currentItem][Globals.propFrameY] + Globals.pickupProperties[currentItem][Globals.propHeight]);
			
			Render.drawBitmap(myCanvas.sprites[0], false);
			
			// Same parallel-array lookup as in the grid, deciding whether the title gets the perma
			// suffix.
			boolean permaItem = false;
			for (int k=0;k<Globals.permaUnlockItems.length;k++) {
				if (Globals.permaUnlockItems[k]==currentItem) {
					if (myCanvas.activePlayer.permaUnlockedItems[k]) {
						permaItem = true;
					}
				}
			}
			
			if (permaItem) {
				GUI.renderText(Globals.pickupInfo[currentItem][0] + " - perma unlocked", 0, 96, ty, 200, 2,2);			
			} else {
				GUI.renderText(Globals.pickupInfo[currentItem][0], 0, 96, ty, 200, 2,2);			
			}
			ty += 12;
			
			GUI.renderText(Globals.pickupInfo[currentItem][1], 0, 96, ty, Render.width - 64 - 64, 10,0);
			ty += 24;

			GUI.renderText(Globals.pickupInfo[currentItem][2], 0, 96, ty, Render.width - 64 - 64, 10, 0);

			
			Render.setAlpha(255);
			// Back only starts the fade-out; checking the target first stops repeated presses
			// replaying the sound while it fades.
			if (GameInput.anyBackPressed(true, true) && myAlphaTarget > 0) {
				myAlphaTarget = 0;
				Audio.playSound(Audio.FX_UIDISAPPEAR);
			}

			// Runs after drawing, so the new alpha takes effect on the next tick.
			handleAlpha();			
		} else {
			// Left and right step one entry, clamped to 0 and i_MAX - 1.
			if (GameInput.anyLeftPressed(true, true)) {
				if (currentItem>0) {
					currentItem--;
					Audio.playSound(Audio.FX_UISELECT);
				}
			}
			if (GameInput.anyRightPressed(true, true)) {
				if (currentItem<Globals.i_MAX-1) {
					currentItem++;
					Audio.playSound(Audio.FX_UISELECT);
				}
			}
			// Up and down jump a whole row and clamp at the ends; with 11 per row, up from 5 gives
			// -6, clamped to 0.
			if (GameInput.anyUpPressed(true, true)) {
				if (currentItem>0) {
					Audio.playSound(Audio.FX_UISELECT);
					currentItem -= iconsPerRow;
					if (currentItem<0) {
						currentItem = 0;
					}
				}
			}
			// Down with 11 per row from 5 goes to 16, or to i_MAX - 1 if that is past the end.
			if (GameInput.anyDownPressed(true, true)) {
				if (currentItem<Globals.i_MAX-1) {
					Audio.playSound(Audio.FX_UISELECT);
					currentItem += iconsPerRow;
					if (currentItem>=Globals.i_MAX) {
						currentItem = Globals.i_MAX-1;
					}
				}
			}
			// The X button opens the selected item only when it is unlocked and the device is not
			// a touchscreen.
			if (GameInput.isTouchscreen==false &&
				GameInput.anyButtonX(true, true) &&
				myCanvas.activePlayer.lockedItems[currentItem]>0) {
				myAlpha = 0;
				myAlphaTarget = 255;
				showCurrentDetails = true;
				Audio.playSound(Audio.FX_UIAPPEAR);
			}
			// Leaving a section puts the menu cursor on that section's tile (items gives 0) before
			// returning to the menu.
			if (GameInput.anyBackPressed(true, true)) {
				Audio.playSound(Audio.FX_UIDISAPPEAR);
				currentItem = showDataBaseFor - 1;
				showDataBaseFor = -1;				
			}
		}
	}

	/**
	 * Copies the 15 by 16 lock frame one-to-one, offset by one pixel; callers pass tx+1, ty+1, so
	 * it lands two pixels inside the tile frame.
	 */
	public static final void renderLockedIcon(int tx, int ty) {
		Render.dest.set(tx + 1, ty + 1, tx + 16, ty + 17);
		Render.src.set(26*16,        20*16,        27*16 - 1,    21*16);
		Render.drawBitmap(myCanvas.sprites[0], false);		
	}
	
	/**
	 * Same grid, panel and input flow as renderItems, but entries come from entityItems, which
	 * maps each grid position to a monster type.
	 */
	public static final void renderEntities() {
		renderMainMenu();
		
		int tx = 64;
		int ty = 24;
		
		iconsPerRow = -1;
		for (int i=0;i<Globals.entityItems.length;i++) {
			if (i==currentItem) {
				Render.setAlpha(255);
			} else {
				Render.setAlpha(96);
			}
			// Lock state and info text are indexed by grid position i, while sprite data uses the
			// mapped monster type.
			int monster = Globals.entityItems[i];
			Render.dest.set(tx, ty, tx + 18, ty + 18);
			Render.src.set(336,292,354,310);
			Render.drawBitmap(myCanvas.sprites[0], false);
			
			int w = MonsterEntity.properties[monster][2];
			int h = MonsterEntity.properties[monster][3];
			
			// The grid thumbnail is clamped to 18 by 18 and src uses the clamped size, so larger
			// monsters show only their top-left 18 by 18 corner; the detail panel draws them at
			// full size.
			if (w > 18) {
				w = 18;
			}

			if (h > 18) {
				h = 18;
			}

			// Same rule as items: 0 in lockedEntities shows the lock and blocks opening.
			if (myCanvas.activePlayer.lockedEntities[i]==0) {
				renderLockedIcon(tx+1, ty+1);
			} else {
				Render.dest.set(tx+9 - (w >> 1), ty+9 - (h >> 1), tx+9 + (w >> 1), ty+9 + (h >> 1));
				Render.src.set(MonsterEntity.properties[monster][0], MonsterEntity.properties[monster][1],
							MonsterEntity.properties[monster][0] + w,
							MonsterEntity.properties[monster][1] + h);
				Render.drawBitmap(myCanvas.sprites[0], false);
			}

			// The same tap-to-open rule as the item grid, using lockedEntities.
			if (showCurrentDetails==false && GameInput.touchReleased && GameInput.touchX>=tx && GameInput.touchX<=tx + 20 && GameInput.touchY>=ty && GameInput.touchY<=ty + 18 && myCanvas.activePlayer.lockedEntities[i]>0) {
				GameInput.touchReleased = false;
				currentItem = i;
				myAlpha = 0;
				myAlphaTarget = 255;
				showCurrentDetails=true;
				
				Audio.playSoundPitched(Audio.FX_UIAPPEAR);
			}
		
			tx += 20;
			if (tx>Render.width - 48 ||
				(i>11 && iconsPerRow < 0)) {
				if (iconsPerRow<0) {
					iconsPerRow = i + 1;
				}
				tx = 64;
				ty += 20;
			}
		}
		Render.setAlpha(255);
		
		// The panel appears only while the selected entity is unlocked and showCurrentDetails is
		// set; otherwise grid input is handled.
		if (myCanvas.activePlayer.lockedEntities[currentItem] > 0 && showCurrentDetails) {
			Render.drawPaint(100, 0, 0, 0);
			tx = 64;
			ty = (Render.height >> 1) - 20 - (myAlpha >> 4);
			Render.setAlpha(myAlpha);
			Render.dest.set(tx, ty, 91, ty + 25);
			Render.src.set(57, 192, 84, 217);
			Render.drawBitmap(myCanvas.sprites[0], false);

			// currentItem is a grid position here, so it is mapped to a monster type again before
			// drawing the full-size sprite.
			int monster = Globals.entityItems[currentItem];
			Render.dest.set(78 - (MonsterEntity.properties[monster][2] >> 1), ty+12 - (MonsterEntity.properties[monster][3] >> 1), 78 + (MonsterEntity.properties[monster][2] >> 1), ty+12 + (MonsterEntity.properties[monster][3] >> 1));
			Render.src.set(MonsterEntity.properties[monster][0], MonsterEntity.properties[monster][1], MonsterEntity.properties[monster][0] + MonsterEntity.properties[monster][2],MonsterEntity.properties[monster][1] + MonsterEntity.properties[monster][3]);
			Render.drawBitmap(myCanvas.sprites[0], false);

			
			// entityInfo rows are read in the same order as in the item panel: title, then two
			// lines of detail text.
			GUI.renderText(Globals.entityInfo[currentItem][0], 0, 96, ty, 200, 2,2);			
			ty += 12;
			
			GUI.renderText(Globals.entityInfo[currentItem][1], 0, 96, ty, Render.width - 64 - 64, 10,0);
			ty += 24;
			GUI.renderText(Globals.entityInfo[currentItem][2], 0, 96, ty, Render.width - 64 - 64, 10, 0);

			
			Render.setAlpha(255);
			if (GameInput.anyBackPressed(true, true) && myAlphaTarget > 0) {
				myAlphaTarget = 0;
				Audio.playSound(Audio.FX_UIDISAPPEAR);
			}

			handleAlpha();			
		} else {
			if (GameInput.anyLeftPressed(true, true)) {
				if (currentItem>0) {
					currentItem--;
					Audio.playSound(Audio.FX_UISELECT);
				}
			}
			if (GameInput.anyRightPressed(true, true)) {
				if (currentItem<Globals.entityItems.length-1) {
					currentItem++;
					Audio.playSound(Audio.FX_UISELECT);
				}
			}
			if (GameInput.anyUpPressed(true, true)) {
				if (currentItem>0) {
					Audio.playSound(Audio.FX_UISELECT);
					currentItem -= iconsPerRow;
					if (currentItem<0) {
						currentItem = 0;
					}
				}
			}
			if (GameInput.anyDownPressed(true, true)) {
				if (currentItem<Globals.entityItems.length-1) {
					Audio.playSound(Audio.FX_UISELECT);
					currentItem += iconsPerRow;
					if (currentItem>=Globals.entityItems.length) {
						currentItem = Globals.entityItems.length - 1;
					}
				}
			}
			if (GameInput.isTouchscreen==false &&
				GameInput.anyButtonX(true, true) &&
				myCanvas.activePlayer.lockedEntities[currentItem]>0) {
				myAlpha = 0;
				myAlphaTarget = 255;
				showCurrentDetails = true;
				Audio.playSound(Audio.FX_UIAPPEAR);
			}
			if (GameInput.anyBackPressed(true, true)) {
				Audio.playSound(Audio.FX_UIDISAPPEAR);
				currentItem = showDataBaseFor - 1;
				showDataBaseFor = -1;				
			}
		}
	}
	
	/**
	 * Worlds use chapterNames entries from index 1 on: grid position i stands for chapter i + 1,
	 * so there are chapterNames.length - 1 tiles.
	 */
	public static final void renderWorlds() {
		renderMainMenu();
		int tx = 64;
		int ty = 24;
		
		iconsPerRow = -1;
		// lockedWorlds, chapterNames and worldDescription are all read at i + 1, while the icon
		// column uses i itself.
		for (int i=0;i<Globals.chapterNames.length-1;i++) {
			if (i==currentItem) {
				Render.setAlpha(255);
			} else {
				Render.setAlpha(96);
			}
			
			Render.dest.set(tx, ty, tx + 18, ty + 18);
			Render.src.set(336,292,354,310);
			Render.drawBitmap(myCanvas.sprites[0], false);
			
			// A zero in lockedWorlds at i + 1 shows the lock and blocks opening that world.
			if (myCanvas.activePlayer.lockedWorlds[i+1]==0) {
				renderLockedIcon(tx+1, ty+1);
			} else {
				Render.dest.set(tx+9 - (16 >> 1), ty+9 - (16 >> 1), tx+9 + (16 >> 1), ty+9 + (16 >> 1));
				// World icons are 16 by 16 frames side by side on row 336, starting at x 304;
				// world 2 is at 336..352.
				Render.src.set(16*i + 304, 16*21, 16*i + 320, 16*22);
				Render.drawBitmap(myCanvas.sprites[0], false);
			}

			if (showCurrentDetails==false && GameInput.touchReleased && GameInput.touchX>=tx && GameInput.touchX<=tx + 20 && GameInput.touchY>=ty && GameInput.touchY<=ty + 18 && myCanvas.activePlayer.lockedWorlds[i+1]>0) {
				GameInput.touchReleased = false;
				currentItem = i;
				myAlpha = 0;
				myAlphaTarget = 255;
				showCurrentDetails=true;
				Audio.playSoundPitched(Audio.FX_UIAPPEAR);
			}
			
			tx += 20;
			if (tx>Render.width - 48 ||
				(i>11 && iconsPerRow < 0)) {
				
				if (iconsPerRow<0) {
					iconsPerRow = i + 1;
				}
				
				tx = 64;
				ty += 20;
			}
		}
		// All worlds fit on one row, so a step up or down goes the whole row.
		if (iconsPerRow<0) iconsPerRow = Globals.chapterNames.length-1;
		Render.setAlpha(255);
		
		if (myCanvas.activePlayer.lockedWorlds[currentItem+1] > 0 && showCurrentDetails) {
			Render.drawPaint(100, 0, 0, 0);
			tx = 64;
			ty = (Render.height >> 1) - 20 - (myAlpha >> 4);
			Render.setAlpha(myAlpha);
			Render.dest.set(tx, ty, 91, ty + 25);
			Render.src.set(57, 192, 84, 217);
			Render.drawBitmap(myCanvas.sprites[0], false);

			int i = Globals.entityItems[currentItem];
			Render.dest.set(70, ty + 4, 70 + 16, ty + 4 + 16);
			// The panel icon uses the same frame formula as the grid, placed at (70, ty + 4)
			// inside the panel frame.
			Render.src.set(16*currentItem + 304, 16*21, 16*currentItem + 320, 16*22);
			Render.drawBitmap(myCanvas.sprites[0], false);
			
			GUI.renderText(Globals.chapterNames[currentItem+1], 0, 96, ty, 200, 2,2);			
			ty += 24;
			GUI.renderText(Globals.worldDescription[currentItem+1], 0, 96, ty, Render.width - 64 - 64, 10, 0);

			
			Render.setAlpha(255);
			if (GameInput.anyBackPressed(true, true) && myAlphaTarget > 0) {
				myAlphaTarget = 0;
				Audio.playSound(Audio.FX_UIDISAPPEAR);
			}

			handleAlpha();			
		} else {
			if (GameInput.anyLeftPressed(true, true)) {
				if (currentItem>0) {
					currentItem--;
					Audio.playSound(Audio.FX_UISELECT);
				}
			}
			if (GameInput.anyRightPressed(true, true)) {
				// The last valid position is chapterNames.length - 2, because chapter 0 has no
				// tile.
				if (currentItem<Globals.chapterNames.length-2) {
					currentItem++;
					Audio.playSound(Audio.FX_UISELECT);
				}
			}
			if (GameInput.anyUpPressed(true, true)) {
				if (currentItem>0) {
					Audio.playSound(Audio.FX_UISELECT);
					currentItem -= iconsPerRow;
					if (currentItem<0) {
						currentItem = 0;
					}
				}
			}
			if (GameInput.anyDownPressed(true, true)) {
				// Down clamps to that same last position.
				if (currentItem<Globals.chapterNames.length-2) {
					Audio.playSound(Audio.FX_UISELECT);
					currentItem += iconsPerRow;
					if (currentItem>=Globals.chapterNames.length-2) {
						currentItem = Globals.chapterNames.length - 2;
					}
				}
			}
			
			if (GameInput.isTouchscreen==false &&
				GameInput.anyButtonX(true, true) &&
				myCanvas.activePlayer.lockedWorlds[currentItem+1]>0) {
				showCurrentDetails = true;
				myAlpha = 0;
				myAlphaTarget = 255;
				Audio.playSound(Audio.FX_UIAPPEAR);
			}
			if (GameInput.anyBackPressed(true, true)) {
				Audio.playSound(Audio.FX_UIDISAPPEAR);
				currentItem = showDataBaseFor - 1;
				showDataBaseFor = -1;				
			}		
		}
	}
	
	/**
	 * Moves myAlpha 16 per call toward the target. Fading in clamps at the target, so 0 reaches
	 * 255 in 16 ticks. Fading out does not clamp: from 255 it steps to -1, and the first value at
	 * or below the target closes the panel.
	 */
	public static final void handleAlpha() {
		if (myAlpha < myAlphaTarget) {
			myAlpha += 16;
			if (myAlpha>=myAlphaTarget) {
				myAlpha = myAlphaTarget;
			}
		} else if (myAlpha > myAlphaTarget) {
			myAlpha -= 16;
			if (myAlpha <= myAlphaTarget) {
				showCurrentDetails = false;
			}
		}
	}
	
	/**
	 * Draws a 20 by 17 back button at (mX, mY) on touchscreens only, and returns true for a
	 * released tap inside it; on other devices it draws nothing and returns false.
	 */
	public static final boolean renderBackButton(int mX, int mY) {
		boolean goBack = false;
		if (GameInput.isTouchscreen) {
			Render.setAlpha(192);
			Render.dest.set(mX, mY, mX + 20, mY + 17);
			Render.src.set(357,292,377,309);
			Render.drawBitmap(myCanvas.sprites[0], false);
			Render.setAlpha(255);
			
			
			if (GameInput.touchReleased && GameInput.touchX>=mX && GameInput.touchY>=mY && GameInput.touchX<=mX + 20 && GameInput.touchY<=mY + 17) {
				// The tap is consumed so other hit tests in the same tick do not react to it.
				GameInput.touchReleased = false;
				goBack = true;
			}
		}
		
		return goBack;
	}
	
}
