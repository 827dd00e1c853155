/*
 * Checks what PlayerProfile writes to the preferences store and reads back: the run saved on
 * leaving a level, the refusal of a save that is cleared, ended or marked with another version,
 * lifetime values, and the perma-item choice at a new run. leaveFirstLevel is the shared setup,
 * setting known values in level 1.1 and dropping the player at the exit so the game moves to level
 * 2. All tests use the one running game and profile ID, so each test's save replaces the last.
 */
package com.galsaria;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.PlayerProfile;
import com.galsaria.meganoid.World;
import com.galsaria.meganoid.ai.EntitySprite;
import com.galsaria.meganoid.ai.MonsterEntityList;
import com.galsaria.meganoid.ai.PlayerEntity;
import com.galsaria.meganoid.myCanvas;
import org.junit.Test;

import static com.galsaria.GameHarness.*;
import static org.junit.Assert.*;

/**
 * The saved run, lifetime progress and perma items, through the real PlayerProfile and its store.
 */
public class ProgressTest {
	/**
	 * The profile whose store every check reads and writes.
	 */
	private static final String ID=myCanvas.PROFILEID;

	/** Plays level 1.1 of a new run with the given score and leaves it through the exit. */
	private static void leaveFirstLevel(int score) {
		RunTest.newRun();
		run(() -> {
			World.score=score;
			World.diamonds=7;
			PlayerEntity.inventory[Globals.i_JETPACK]=2;
			myCanvas.myPlayer.lives=2;
			// Type 10 with subtype 1 is the exit portal, as portal(1) finds it in RunTest; the
			// player is placed just above it.
			for (int i=0; i<=MonsterEntityList.myListMax; i++) {
				EntitySprite m=MonsterEntityList.myList[i];
				if (m.myType==10 && m.subType==1) myCanvas.myPlayer.init(m.x+8, m.y-myCanvas.myPlayer.h-4, false, myCanvas.myWorld);
			}
		});
		waitFor(() -> World.level==2 && myCanvas.GameState==myCanvas.INGAME, 20);
	}

	@Test
	public void aLeftLevelIsSavedAndContinuedFromTheTitle() {
		leaveFirstLevel(123);
		toTitle();
		// With a valid save, X on the title goes to the load screen rather than a new run.
		key(Input.Keys.X);
		assertEquals(myCanvas.INLOADGAME, (int)call(() -> myCanvas.GameState));
		// World 1, level 2, score 123, 7 diamonds, 2 jetpacks and 2 lives: the values set before
		// the exit.
		assertEquals("1 2 123 7 2 2", call(() -> World.world+" "+World.level+" "+World.score+" "+World.diamonds+" "+PlayerEntity.inventory[Globals.i_JETPACK]+" "+myCanvas.myPlayer.lives));
		frames(10);
		key(Input.Keys.X);
		waitFor(() -> myCanvas.GameState==myCanvas.INGAME, 10);
		assertEquals("2 123", call(() -> World.level+" "+World.score));
	}

	@Test
	public void aClearedOrForeignSaveIsRefusedAndGameOverClearsIt() {
		leaveFirstLevel(50);
		assertTrue(call(() -> myCanvas.activePlayer.checkValidGamefile(ID)));
		// Changing the version written in the game store is enough to make the save invalid.
		run(() -> Gdx.app.getPreferences(ID+"_game").putString("version", "0.1"));
		assertFalse(call(() -> myCanvas.activePlayer.checkValidGamefile(ID)));

		// A second exit writes a fresh, valid save over the altered one.
		leaveFirstLevel(50);
		run(() -> {
			myCanvas.myPlayer.lives=1;
			myCanvas.myPlayer.invincableCountdown=0;
			// With one life and no invincibility left, this hit ends the run; the player is passed
			// as its own source.
			myCanvas.myPlayer.hitMe(myCanvas.myPlayer);
		});
		waitFor(() -> myCanvas.GameState==myCanvas.INGAMEOVER, 30);
		assertFalse(call(() -> myCanvas.activePlayer.checkValidGamefile(ID)));
		toTitle();
		key(Input.Keys.X);
		// Once game over has cleared the save, X on the title no longer opens the load screen.
		assertNotEquals(myCanvas.INLOADGAME, (int)call(() -> myCanvas.GameState));
	}

	@Test
	public void lifetimeValuesAndTheFurthestWorldSurviveAReload() {
		start();
		PlayerProfile loaded=call(() -> {
			myCanvas.activePlayer.totalDiamonds=321;
			myCanvas.activePlayer.lockedEntities[Globals.entityUnlock_Turret]=2;
			myCanvas.activePlayer.challengeDone[2]=true;
			// maxWorld 1 with World.world 3 shows that the save raises the furthest world to the
			// one reached, read back as 3.
			myCanvas.activePlayer.maxWorld=1;
			World.world=3;
			myCanvas.activePlayer.saveGamefile(myCanvas.myWorld, myCanvas.myPlayer, ID);
			PlayerProfile p=new PlayerProfile();
			p.loadSettings(ID);
			return p;
		});
		assertEquals(321, loaded.totalDiamonds);
		assertEquals(2, loaded.lockedEntities[Globals.entityUnlock_Turret]);
		assertTrue(loaded.challengeDone[2]);
		assertEquals(3, loaded.maxWorld);
	}

	@Test
	public void twoUnlockedPermaItemsOfferTheChoiceAndGiveIt() {
		toTitle();
		run(() -> {
			// The save is cleared so X starts a new run and reaches the perma select screen.
			myCanvas.activePlayer.clearGamefile(ID);
			myCanvas.activePlayer.skipIntro=true;
			myCanvas.activePlayer.permaUnlockedItems[0]=true;
			myCanvas.activePlayer.permaUnlockedItems[1]=true;
		});
		key(Input.Keys.X);
		waitFor(() -> myCanvas.GameState==myCanvas.INPERMASELECT, 10);
		frames(20);
		// The check accepts either unlocked item, so it does not rest on which one the two moves
		// select.
		key(Input.Keys.RIGHT);
		key(Input.Keys.RIGHT);
		key(Input.Keys.X);
		waitFor(() -> myCanvas.GameState==myCanvas.INGAME, 10);
		int item=Globals.permaUnlockItems[0];
		assertTrue(call(() -> myCanvas.myPlayer.hasInventory(item) || myCanvas.myPlayer.hasInventory(Globals.permaUnlockItems[1])));
		// The unlocks are undone so later new runs skip the choice.
		run(() -> {
			myCanvas.activePlayer.permaUnlockedItems[0]=false;
			myCanvas.activePlayer.permaUnlockedItems[1]=false;
		});
	}
}
