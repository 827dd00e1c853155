/*
 * Loses two runs with known scores, opens the leaderboard from Options, and decodes its first two
 * rows into HighscoreEntry values from the score and name that ArcadeCanvas.mySocial gives,
 * expecting the higher score first.
 */
package com.galsaria;

import com.badlogic.gdx.Input;
import com.galsaria.meganoid.HighscoreEntry;
import com.galsaria.meganoid.World;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.utils.ArcadeCanvas;
import org.junit.Test;

import static com.galsaria.GameHarness.*;
import static org.junit.Assert.*;

/**
 * Finished runs reach the leaderboard through the online-service stand-in.
 */
public class ScoresTest {
	private static void loseRunWithScore(int score) {
		RunTest.newRun();
		run(() -> {
			World.score=score;
			myCanvas.myPlayer.lives=1;
			myCanvas.myPlayer.invincableCountdown=0;
			myCanvas.myPlayer.hitMe(myCanvas.myPlayer);
		});
		waitFor(() -> myCanvas.GameState==myCanvas.INGAMEOVER, 30);
	}

	/**
	 * decodeScore takes the row's packed score value and name together.
	 */
	private static HighscoreEntry row(int i) {
		return call(() -> {
			HighscoreEntry e=new HighscoreEntry();
			e.decodeScore(ArcadeCanvas.mySocial.getHighScores(i), ArcadeCanvas.mySocial.getHighScoreName(i));
			return e;
		});
	}

	@Test
	public void finishedRunsAreListedBestFirstOnTheLeaderboard() {
		loseRunWithScore(1200);
		loseRunWithScore(3400);
		toTitle();
		key(Input.Keys.O);
		key(Input.Keys.X);
		key(Input.Keys.DOWN);
		key(Input.Keys.X);
		assertEquals(myCanvas.INSCORES, (int)call(() -> myCanvas.GameState));
		frames(5);
		HighscoreEntry best=row(0), next=row(1);
		assertEquals(3400, best.score);
		assertEquals(1200, next.score);
		// Both runs ended in level 1 of world 1.
		assertEquals("1 1", best.worldReached+" "+best.levelReached);
		// The name comes from the machine's user name, as the social service reports it.
		assertEquals(System.getProperty("user.name"), best.playerName);
		key(Input.Keys.ESCAPE);
		waitFor(() -> myCanvas.GameState==myCanvas.INMENU, 10);
	}
}
