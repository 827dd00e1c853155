package com.galsaria;

import com.badlogic.gdx.Input;
import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.World;
import com.galsaria.meganoid.ai.EntitySprite;
import com.galsaria.meganoid.ai.PlayerEntity;
import com.galsaria.meganoid.ai.BulletEntityList;
import com.galsaria.meganoid.ai.MonsterEntity;
import com.galsaria.meganoid.ai.MonsterEntityList;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.meganoid.worldgenerator.WGCell;
import com.galsaria.meganoid.worldgenerator.WorldGenerator;
import com.galsaria.utils.Fader;
import org.junit.Test;

import java.util.ArrayDeque;

import static com.galsaria.GameHarness.*;
import static org.junit.Assert.*;

/**
 * A run: levels built from the room templates, the exit, pause, and game over.
 */
public class RunTest {
	private static final int PORTAL=10;

	/** From the title, a new run through the intro to the first level. */
	static void newRun() {
		toTitle();
		run(() -> {
			myCanvas.activePlayer.clearGamefile(myCanvas.PROFILEID);
			// every item already met, so no first-pickup info screen stops the level
			java.util.Arrays.fill(myCanvas.activePlayer.lockedItems, 1);
		});
		for (int i=0; i<60 && call(() -> myCanvas.GameState!=myCanvas.INGAME); i++) key(Input.Keys.X);
		waitFor(() -> myCanvas.GameState==myCanvas.INGAME && !Fader.inFade(), 10);
	}

	private static EntitySprite portal(int subType) {
		for (int i=0; i<=MonsterEntityList.myListMax; i++) {
			EntitySprite m=MonsterEntityList.myList[i];
			if (m.myType==PORTAL && m.subType==subType && !m.died) return m;
		}
		return null;
	}

	@Test
	public void newRunBuildsLevelOneWithAStartAndAnExit() {
		newRun();
		assertEquals(1, (int)call(() -> World.world));
		assertEquals(1, (int)call(() -> World.level));
		assertNotNull(call(() -> portal(0)));
		assertNotNull(call(() -> portal(1)));
	}

	@Test
	public void standingInTheExitBuildsTheNextLevel() {
		newRun();
		run(() -> {
			EntitySprite exit=portal(1);
			myCanvas.myPlayer.init(exit.x+8, exit.y-myCanvas.myPlayer.h-4, false, myCanvas.myWorld);
		});
		waitFor(() -> World.level==2 && myCanvas.GameState==myCanvas.INGAME, 20);
		assertNotNull(call(() -> portal(1)));
	}

	@Test
	public void losingTheLastLifeEndsInGameOverAndBackToTheTitle() {
		newRun();
		run(() -> {
			myCanvas.myPlayer.lives=1;
			myCanvas.myPlayer.invincableCountdown=0;
			myCanvas.myPlayer.hitMe(portal(0));
		});
		waitFor(() -> myCanvas.GameState==myCanvas.INGAMEOVER, 30);
		waitFor(() -> !Fader.inFade(), 5);
		key(Input.Keys.X);
		waitFor(() -> myCanvas.GameState==myCanvas.INMENU, 10);
	}

	@Test
	public void escPausesAndContinueResumes() {
		newRun();
		key(Input.Keys.ESCAPE);
		assertEquals(5, (int)call(() -> myCanvas.GameState));
		frames(10);
		key(Input.Keys.X);
		assertEquals(6, (int)call(() -> myCanvas.GameState));
	}

	private static boolean solid(int x, int y) {
		if (x<0 || y<0 || x>=44 || y>=36) return true;
		int t=World.tileMap[y*44+x];
		return t>=1 && t<=9;
	}

	// The player is one tile wide and two high; it walks, falls, and jumps two tiles.
	private static boolean free(int x, int y) {
		return !solid(x, y) && !solid(x, y-1);
	}

	private static boolean exitReachable() {
		int sx=(World.playerStartX-8)>>4, sy=World.playerStartY>>4;
		boolean[] seen=new boolean[44*36];
		ArrayDeque<int[]> todo=new ArrayDeque<int[]>();
		todo.add(new int[]{sx, sy});
		seen[sy*44+sx]=true;
		EntitySprite exit=portal(1);
		int ex=exit.x>>4, ey=exit.y>>4;
		while (!todo.isEmpty()) {
			int[] p=todo.poll();
			if ((p[0]==ex || p[0]==ex+1) && p[1]==ey) return true;
			boolean standing=solid(p[0], p[1]+1);
			int[][] next= standing
					? new int[][]{{-1, 0}, {1, 0}, {0, -1}, {0, -2}, {-1, -1}, {1, -1}, {-1, -2}, {1, -2}}
					: new int[][]{{0, 1}, {-1, 1}, {1, 1}};
			for (int[] d : next) {
				int nx=p[0]+d[0], ny=p[1]+d[1];
				boolean path=free(nx, ny) && (d[1]>=0 || free(p[0], p[1]+d[1]));
				if (path && !seen[ny*44+nx]) {
					seen[ny*44+nx]=true;
					todo.add(new int[]{nx, ny});
				}
			}
		}
		return false;
	}

	/** On the game thread: a level built from a seeded random table, as the level start does. */
	private static void buildLevel(int seed, int world, int level) {
		Globals.fillRandomTable(seed*7, seed*13, seed*29);
		World.world=world;
		World.level=level;
		MonsterEntityList.resetList();
		myCanvas.myWorld.initNewLevel();
		WorldGenerator.GenerateWorld(seed%4);
	}

	// The main path never steps back into a room: in each row it runs from the room it entered to
	// the room it leaves, and holds no other room.
	private static boolean pathRowsHoldOnlyTheirSpan() {
		WGCell[][] grid=WorldGenerator.mazeGrid;
		int entry=-1;
		for (int x=0; x<4; x++) if (grid[x][0].isFirstRoom) entry=x;
		for (int y=0; y<4; y++) {
			int exit=-1, rooms=0;
			for (int x=0; x<4; x++) {
				if (grid[x][y].roomType!=0) rooms++;
				if (y<3 ? grid[x][y].roomType==2 : grid[x][y].isLastRoom) exit=x;
			}
			if (exit<0 || rooms!=Math.abs(exit-entry)+1) return false;
			entry=exit;
		}
		return true;
	}

	@Test
	public void everyGeneratedLevelConnectsItsStartToItsExit() {
		newRun();
		for (int seed=1; seed<=60; seed++) {
			int s=seed;
			boolean ok=call(() -> {
				buildLevel(s, 1+(s%4), 1+(s%3));
				return portal(0)!=null && portal(1)!=null && exitReachable() && pathRowsHoldOnlyTheirSpan();
			});
			assertTrue("seed "+seed, ok);
		}
	}

	/** A monster that fires while all bullets are in use fires nothing, and the level goes on. */
	@Test
	public void theMiniBossFiresNothingWhileTheBulletPoolIsFull() {
		newRun();
		run(() -> {
			MonsterEntity boss=(MonsterEntity)MonsterEntityList.myList[MonsterEntityList.add(MonsterEntity.m_MINIBOSSBRAIN, 64, 64, 0, null, null)];
			while (BulletEntityList.add(5, 64, 64, 16, null, myCanvas.myWorld)>=0) { }
			boss.fireDelay=0;
			boss.update(myCanvas.myPlayer, myCanvas.myWorld);
			boss.died=true;
			BulletEntityList.resetList();
		});
	}

	/** The robot that asks for the bolt stands in worlds before the last one only. */
	@Test
	public void theBoltRobotStandsInWorldThreeButNotInWorldFour() {
		newRun();
		int[] hints=new int[5];
		for (int seed=1; seed<=30; seed++) {
			int s=seed;
			for (int w=3; w<=4; w++) {
				int wld=w;
				hints[w]+=call(() -> {
					World.worldSetting=Globals.worldOrder[wld];
					World.savedRobots=false;
					PlayerEntity.inventory[Globals.i_BOLT]=1;
					buildLevel(s, wld, 1);
					int n=0;
					for (int i=0; i<=MonsterEntityList.myListMax; i++) {
						EntitySprite m=MonsterEntityList.myList[i];
						if (m.myType==28 && m.subType==2 && !m.died) n++;
					}
					return n;
				});
			}
		}
		assertTrue(hints[3]>0);
		assertEquals(0, hints[4]);
	}
}
