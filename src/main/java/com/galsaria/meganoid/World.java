/*
 * Holds the level state for the game as static fields: a 44 by 36 tile grid, a matching grid of
 * render tile indices, camera offsets and shake, message, shop and instruction overlay state,
 * score and diamonds. Level builders fill tileMap, either by carving fixed rooms (hack station,
 * boss rooms, menu scenes) or by turning marker tiles of 10 and above into entities in
 * createMonsterEntities; skinIt then derives renderMap from neighbouring tiles. Each frame, update
 * fades the overlays, plays audio for the do* flags raised during the frame and clears them, and
 * swaps the two collision box arrays. isSolidBox reads the boxes collected before the last swap
 * while addCollisionBox fills the other array. The constructor must run before any collision call,
 * since it allocates collisionBoxes and activeHacks.
 */
package com.galsaria.meganoid;

import com.galsaria.controller.GameInput;
import com.galsaria.meganoid.ai.EntitySprite;
import com.galsaria.meganoid.ai.FXEntity;
import com.galsaria.meganoid.ai.FXEntityList;
import com.galsaria.meganoid.ai.MonsterEntity;
import com.galsaria.meganoid.ai.MonsterEntityList;
import com.galsaria.meganoid.ai.PlayerEntity;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Rect;
import com.galsaria.utils.Render;

public class World {

	/**
	 * Tiles are 16 pixels square, since coordinates convert with << 4 and >> 4, so the map is 704
	 * by 576 pixels.
	 */
	public static final int tileMapW = 44, tileMapH=36;
	public static int teleportCountDown;
	public static int worldShake;
	public static boolean CameraTakeOver, CameraBackOnPlayers;
	public static int CameraTakeOverCountdown, CameraTakeOverDelayFrame;
	public static int PreSpecialLevel;
	public static boolean gameOver, gameOverFadeout;

	/**
	 * Row-major grid indexed as y*tileMapW+x. 0 is empty, isSolid counts 1 to 8 as solid (9 too
	 * with includeSecret), skinTile rewrites border cells to 2, values of 10 and above are markers
	 * consumed by createMonsterEntities, and values above 300 or 500 are resolved by chance first.
	 */
	public static final int tileMap[] = new int[tileMapW*tileMapH];
	/**
	 * Render tile index per cell. skinIt resets every cell to -1 first and skinTile leaves empty
	 * cells untouched, so those keep -1.
	 */
	public static final int renderMap[] = new int[tileMapW*tileMapH];
	/**
	 * Per-row and per-column wave offsets, rebuilt by update only while isWater; 2.0 times a
	 * cosine or sine truncated to int keeps each value between -2 and 2.
	 */
	public static final int waterOffset[] = new int[tileMapH];
	public static final int waterOffsetX[] = new int[tileMapW];
	public static int level, world, currentChallengeID;

	public static Rect lastCollisionBox;
	/**
	 * Two arrays of 128 reusable boxes. currentColBoxArray selects the one being filled this
	 * frame; isSolidBox reads the other one.
	 */
	public static Rect[][] collisionBoxes;

	public static int shakeVertical;
	public static int shakeHorizontal;
	public static int waterOffsetID, waterOffsetIDX;
	public static boolean isDark, isWater, isHackStation;

	public static int shopItemsInLevel;


	public static boolean doShoot, doLaser, doElevator, doExplosion, doDebris, doRobotLaser, doCritterMove, doBotMove, doAlienSpit, doHostile, doJetpack;
	public static int doSlowmotion;
	public static int worldSetting, worldSeconds, worldAge;

	/**
	 * currentColBoxArray is 0 or 1; nextColBoxIDX is the next free slot in that array, rewound by
	 * resetCollisionBoxes.
	 */
	private static int currentColBoxArray, nextColBoxIDX;

	public static boolean savedRobots, firstHackRoom;
	public static int robotsJumped;
	public static int labCoatsJumped;	// labcoats jumped to safe robot

	public static int offsetX, offsetY;
	public static int steadyOffsetX, steadyOffsetY;
	public static int messageID, messageHackID, messageShopID;
	public static int playerStartX, playerStartY;
	public static int cameraTargetX, cameraTargetY;

	public static int messageShopIDBuffer, messageIDBuffer;

	public static int messageX, messageY;
	public static boolean reachedExit, resetPlayer;
	public static boolean inFadeOutLevel;
	public static String messagePrice;
	public static int messageShopPrice;
	public static int messageAlpha, messageYRenderH, messageXRenderW;
	public static int slowmotion;
	public static int messageShopAlpha;
	public static int messageShopX, messageShopY;
	public static int blinkLifeBar;
	public static int showChapterAlpha, showChapterAlphaTarget, showChapterCountdown;
	public static int usedHackKeys;	// 1 << keynumber = flag
	public static int monsterEnergy, monsterMaxEnergy;
	public static boolean inInstructions;
	public static String instructionText;
	public static int instructionButtonID, instructionShowDelay;
	/**
	 * Instruction types accepted by setInstructions; each value selects one case there.
	 */
	public static final int instruction_Buy = 0, instruction_NotEnoughDiamonds=1, instruction_Smash=2, instruction_Greencard=3, instruction_NoGreencard=4, instruction_OXITANK=5, instruction_BOLTNNUT=6, instruction_NOBOLTNNUT=7, instruction_Redcard=8, instruction_Bluecard=9, 		instruction_useItem=10, instruction_OpenInventory=11;

	public static boolean[] instructionShown;
	public static int worldSecurityDroneCount;
	public static int nextWorldIsSpecialWorld;
	public static int pickupID, pickupAlpha;

	public static int worldReached;
	public static int totalDiamonds;

	public static int seedX, seedY, seedZ, score;
	public static boolean[] activeHacks;
	public static int diamonds;

	/**
	 * Allocates all 256 Rect objects once; the rest of the class only sets and unsets them, so no
	 * boxes are created per frame.
	 */
	public World() {
		collisionBoxes = new Rect[2][128];

		for (int i=0; i<collisionBoxes.length; i++) {
			for (int c=0; c<collisionBoxes[i].length; c++) {
				collisionBoxes[i][c] = new Rect();
			}
		}

		currentColBoxArray=0;
		lastCollisionBox = null;

		resetCollisionBoxes(currentColBoxArray);

		// Must exist before initNewGame, which clears every entry.
		activeHacks = new boolean[Globals.hackMax];

		initNewGame();

	}

	/**
	 * Resets run-wide progress: score, diamonds, world 1 level 1, no challenge and no active
	 * hacks. Collision boxes and per-level flags are left alone; initNewLevel handles the latter.
	 */
	public final void initNewGame() {

		score = 0;
		diamonds = 0;
		totalDiamonds = 0;

		nextWorldIsSpecialWorld = -1;
		world = 1;
		level = 1;
		currentChallengeID = Globals.chalNoChallenge;
		// worldSetting is looked up by the world number, so a game always starts with the setting
		// stored at index 1.
		worldSetting = Globals.worldOrder[world];

		isHackStation = false;
		slowmotion = 0;
		doSlowmotion = 0;
		gameOver = false;
		gameOverFadeout = false;
		firstHackRoom = true;

		for (int i=0; i<activeHacks.length; i++) {
			activeHacks[i] = false;
		}

		teleportCountDown=0;
	}

	/**
	 * Resets per-level state: sound flags, overlays, darkness, water waves and the security drone
	 * budget. The chapter banner starts a fade from 0 toward 255.
	 */
	public final void initNewLevel() {
		reachedExit = false;
		inFadeOutLevel = false;
		resetPlayer = false;
		slowmotion=0;

		doDebris=false;
		doExplosion=false;
		doShoot = false;
		doLaser=false;
		doElevator=false;
		doRobotLaser=false;
		doCritterMove=false;
		doBotMove=false;
		doAlienSpit=false;
		// doHostile starts true and update clears it when the hostile warning sound plays, so the
		// warning sounds at most once per level.
		doHostile=true;

		doJetpack=false;

		showChapterAlpha=0;
		showChapterAlphaTarget=255;
		// Worked timing: alpha rises 4 per frame, so it reaches 255 on frame 64, where update sets
		// the countdown to 96 before this initial 64 can run out. Counting down from there, the
		// target drops to 0 about 95 frames later, and the banner then fades out at 6 per frame.
		showChapterCountdown=64;

		messageID = -1;
		messageShopID = -1;
		messageShopIDBuffer = -1;
		messageShopAlpha=0;

		messageAlpha=0;

		pickupID = -1;
		pickupAlpha=0;
		isDark = false;
		// && binds tighter than ||, so a level is dark in any of four cases: world 2 with a 44
		// percent roll, world 3 level 3, world 4 level 1, or the into-the-dark challenge.
		if (world == 2 && Globals.getRandom(100)<44 || world == 3 && level==3 || world == 4 && level==1 || currentChallengeID==Globals.chalIntoThedark) {
			isDark = true;
		}

		isWater = false;
		for (int y=0; y<tileMapH; y++) {
			waterOffset[y] = 0;
		}
		for (int x=0; x<tileMapW; x++) {
			waterOffsetX[x] = 0;
		}
		// Budget of security drones that update may spawn in this level; it is decremented for
		// each successful spawn.
		worldSecurityDroneCount = 1;
		worldSeconds = 0;
	}


	/**
	 * Unsets every slot of the given array and rewinds the single shared write index, which
	 * addCollisionBox always applies to currentColBoxArray; update calls this right after the
	 * swap.
	 */
	public final void resetCollisionBoxes(int theArray) {
		for (int i=0; i<collisionBoxes[0].length; i++) {
			collisionBoxes[theArray][i].unset();
		}
		nextColBoxIDX=0;
	}


	/**
	 * Registers a sprite's box for this frame, inset by one pixel on every side. Example: a 16 by
	 * 16 sprite at (32,48) spans x 33 to 46 and y 49 to 62. myType stores the sprite UID so
	 * isSolidBox can skip a caller's own box. Boxes beyond 128 in one frame are silently dropped.
	 */
	public final void addCollisionBox(EntitySprite tmpSprite) {
		if (nextColBoxIDX < collisionBoxes[0].length) {
			collisionBoxes[currentColBoxArray][nextColBoxIDX].set(tmpSprite.x+1, tmpSprite.y+1, tmpSprite.x+tmpSprite.w-2, tmpSprite.y+tmpSprite.h-2);
			collisionBoxes[currentColBoxArray][nextColBoxIDX].myType = tmpSprite.getUID();
			nextColBoxIDX++;
		}
	}
	/**
	 * Uses the full sprite width with no inset. Example: a sprite at y=100 with h=32 and upsize 8
	 * spans y 124 to 132.
	 */
	public final void addCollisionBox(EntitySprite tmpSprite, int upsize) {
		if (nextColBoxIDX < collisionBoxes[0].length) {
			// box covers only the bottom "upsize" pixels of the sprite
			collisionBoxes[currentColBoxArray][nextColBoxIDX].set(tmpSprite.x, tmpSprite.y+tmpSprite.h-upsize, tmpSprite.x+tmpSprite.w, tmpSprite.y+tmpSprite.h);
			collisionBoxes[currentColBoxArray][nextColBoxIDX].myType = tmpSprite.getUID();
			nextColBoxIDX++;
		}
	}

	/**
	 * Tests a pixel against the boxes collected before the last swap, not the array being filled
	 * now. Bounds are inclusive and the first matching box wins. lastCollisionBox is left pointing
	 * at that box, or null when nothing matched, for the caller to inspect.
	 */
	public final boolean isSolidBox(int scanX, int scanY, int ignoreID) {
		int i=0;
		boolean retValue=false;
		lastCollisionBox = null;

		// check against the boxes collected during the previous frame
		while (collisionBoxes[1-currentColBoxArray][i].inUse) {
			if (collisionBoxes[1-currentColBoxArray][i].myType != ignoreID && scanX>=collisionBoxes[1-currentColBoxArray][i].left && scanX<=collisionBoxes[1-currentColBoxArray][i].right && scanY>=collisionBoxes[1-currentColBoxArray][i].top && scanY<=collisionBoxes[1-currentColBoxArray][i].bottom) {
				lastCollisionBox = collisionBoxes[1-currentColBoxArray][i];
				retValue=true;
				break;
			}
			i++;
			// Stops at slot 128 when the array is completely full.
			if (i>=collisionBoxes[1-currentColBoxArray].length) {
				break;
			}
		}

		return retValue;
	}

	/**
	 * No bounds check: coordinates must lie inside the map, since an x of 44 on row 0 lands in
	 * cell (0,1) and indices outside the array throw.
	 */
	public final static void putTile(int targetX, int targetY, int newTile) {
		tileMap[(targetY*tileMapW)+targetX] = newTile;
	}

	/**
	 * Fills a width by height rectangle whose top-left corner is the target cell, again without
	 * bounds checks; a zero or negative width or height writes nothing.
	 */
	public final static void putArea(int targetX, int targetY, int width, int height, int newTile) {
		for (int xx=targetX; xx<targetX+width; xx++) {
			for (int yy=targetY; yy<targetY+height; yy++) {
				tileMap[(yy*tileMapW)+xx] = newTile;
			}
		}
	}
	public final static void setTile(int targetX, int targetY, int newTile) {
		tileMap[(targetY*tileMapW)+targetX] = newTile;
	}
	/**
	 * Cells outside the map read as 1, so callers treat off-map space as a wall.
	 */
	public final static int getTile(int targetX, int targetY) {
		if (targetX>=0 && targetY>=0 && targetX <=tileMapW-1 && targetY <=tileMapH-1) {
			return tileMap[(targetY*tileMapW)+targetX];
		}

		return 1;
	}

	/**
	 * Solid means a tile from 1 to 8, or up to 9 when includeSecret is set. Example: tile 9 blocks
	 * only with includeSecret, and tiles 0 and 10 never block. Anything off the map counts as
	 * solid.
	 */
	public final static boolean isSolid(int targetX, int targetY, boolean includeSecret) {
		int maxTile = 8;
		if (includeSecret) {
			maxTile = 9;
		}

		if (targetX>=0 && targetY>=0 && targetX <=tileMapW-1 && targetY <=tileMapH-1) {
			int tile = tileMap[(targetY*tileMapW)+targetX];
			return (tile>0 && tile <=maxTile);
		}

		return true;
	}

	/**
	 * Blows open the cells from x-1 to x+1 and y-1 to y+2 (three wide, four tall). Only tile 1 is
	 * removed, and cells on the outermost map row or column are kept. Each removed cell adds a
	 * large explosion and eight debris pieces. Explosion delays grow as 4, 8, 12 and so on, so
	 * blasts ripple rather than fire together.
	 */
	public final void explodeTiles(int centerX, int centerY) {
		int explodeDelay = 4;
		for (int x=centerX-1; x<=centerX+1; x++) {
			for (int y=centerY-1; y<=centerY+2; y++) {
				if (getTile(x,y) == 1 && x>0 && y>0 && x<tileMapW-1 && y< tileMapH-1) {
					tileMap[(y*tileMapW)+x] = 0;
					FXEntityList.add(FXEntity.FX_EXPLOSIONHUGE, (x<<4)-16+Globals.getRandomForcedUnseeded(16), (y<<4)-16+Globals.getRandomForcedUnseeded(16), explodeDelay,null);
					explodeDelay+=4;
					for (int i=0; i<8; i++) {
						FXEntityList.add(FXEntity.FX_DEBRIS, (x<<4)+Globals.getRandomForcedUnseeded(16), (y<<4)+Globals.getRandomForcedUnseeded(16), 0,null);
					}
				}
			}
		}
		// Reskins the whole area after all removals so that surviving neighbours pick new edge
		// tiles from the final layout.
		for (int x=centerX-1; x<=centerX+1; x++) {
			for (int y=centerY-1; y<=centerY+2; y++) {
				skinTile(x,y);
			}
		}
		// Raised once per call; update plays the wall explosion sound and clears the flag.
		doDebris=true;
	}

	/**
	 * Resolves chance-encoded tiles. Above 500: empty on a 50 percent roll, otherwise minus 500.
	 * From 301 to 500: empty on a 66 percent roll, otherwise minus 300. Example: 512 becomes
	 * either 0 or 12. It uses Globals.getRandom, while the purely visual effects here use
	 * getRandomForcedUnseeded.
	 */
	public final static void probability() {
		int tileID;
		for (int x=0; x<tileMapW; x++) {
			for (int y=0; y<tileMapH; y++) {
				tileID = getTile(x,y);
				if (tileID>500) {
					if (Globals.getRandom(100)<50) {
						tileID=0;
					} else {
						tileID-=500;
					}
				} else 	if (tileID > 300) {
					if (Globals.getRandom(100) < 66) {
						tileID = 0;
					} else {
						tileID -= 300;
					}
				}
				setTile(x,y,tileID);
			}
		}
	}

	/**
	 * Walks the map row by row and resolves chance-encoded tiles the same way probability does. It
	 * then spawns entities at pixel (x<<4, y<<4) according to each marker tile, and finally blanks
	 * every cell holding a tile of 10 or more. The has*Hint flags are local, so each hint item
	 * appears at most once per call. shopItemsInLevel is reset first and only set again by a
	 * replicator.
	 */
	public final void createMonsterEntities(PlayerEntity PLAYER) {
		int tileID;
		boolean hasOXYHint=false, hasROBOHint=false, hasMEGANOIDHint=false, hasBFDHint=false;
		boolean firstPortal=true;
		boolean hasBOLTNUTHint=false, hasALIENARTIFACEHint = false;

		shopItemsInLevel=0;

		for (int y=0; y<tileMapH; y++) {
			for (int x=0; x<tileMapW; x++) {
				tileID = getTile(x,y);
				// Reset for every cell; only marker 25 changes it, to 1, so that cell turns solid
				// after its diamond is spawned.
				int blankTile = 0;
				if (tileID>500) {
					if (Globals.getRandom(100)<50) {
						tileID=blankTile;
					} else {
						tileID-=500;
					}
					// The resolved value is written back, so a result below 10 stays in the map;
					// for example 301 becomes solid tile 1.
					tileMap[(y*tileMapW)+x] = tileID;
				} else 	if (tileID > 300) {
					if (Globals.getRandom(100) < 66) {
						tileID = blankTile;
					} else {
						tileID -= 300;
					}
					tileMap[(y*tileMapW)+x] = tileID;
				}


				switch (tileID) {
				// Rocket launchers only in worlds 2 and 3, outside water and the alien setting.
				// The extra 25 percent roll applies only in world 2, giving 12.5 percent there and
				// 50 percent in world 3.
				case 10:
					if (world>1 && worldSetting!=Globals.worldALIENS && !isWater && (world>2 || Globals.getRandom(100)<25) && Globals.getRandom(100)<50 && world<4) {
						MonsterEntityList.add(MonsterEntity.m_ROCKETLAUNCHERH, x<<4, y<<4, 0, null, this);
					}
					break;
				case 11:
					// Rows below have not been resolved yet, so this sees the raw value there; a
					// chance-encoded tile below fails the test even if it would later resolve to
					// 1.
					if (getTile(x,y+1) == 1) {
						MonsterEntityList.add(MonsterEntity.m_SPIKE, x<<4, y<<4, 0, null, this);
					}
					break;
				case 12:
					// The chance is 10+40*world percent: 50 in world 1, 90 in world 2, and the
					// roll always passes from world 3 on.
					if (worldSetting!=Globals.worldALIENS && Globals.getRandom(100)<(10+(40*world))) {
						if (isWater) {
							addPiranha(x<<4, y<<4);
						} else {
							MonsterEntityList.add(MonsterEntity.m_LASERV, x<<4, y<<4, 0, null, this);
						}
					}
					break;
				case 13:
					if (worldSetting!=Globals.worldALIENS && Globals.getRandom(100)<(10+(40*world))) {
						if (isWater) {
							addPiranha(x<<4, y<<4);
						} else {
							MonsterEntityList.add(MonsterEntity.m_LASERH, x<<4, y<<4, 0, null, this);
						}
					}
					break;
				case 14:
					if (worldSetting!=Globals.worldBIODOME) {
						if (worldSetting!=Globals.worldALIENS && !isWater && (world>1 || Globals.getRandom(100)<25)) {
							MonsterEntityList.add(MonsterEntity.m_TURRET, x<<4, y<<4, 0, null, this);
						} else {
							Globals.debug("skipped turret placement");
						}
					}
					break;

				case 15:
					// The first matching branch wins, in this order: piranha in water, then one
					// BFD crate in alien level 2 when the cell to the right is open, then an 8
					// percent mimic, then the bolt or alien artifact hint crates (once each, only
					// when the player lacks the item), and otherwise a crate with random loot.
					if (isWater) {
						addPiranha(x<<4, y<<4);
					} else if (!isSolid(x+1,y,false) && worldSetting==Globals.worldALIENS && level==2 && !hasBFDHint) {
						MonsterEntityList.add(MonsterEntity.m_BFDCRATE, (x<<4)+1, y<<4, Globals.pickRandomLoot(), null, this);
						hasBFDHint = true;
					} else if (Globals.getRandom(100)<8) {
						MonsterEntityList.add(MonsterEntity.m_MIMIC, (x<<4)+1, y<<4, Globals.pickRandomLoot(), null, this);
					} else if (world==2 && level==2 && !PLAYER.hasInventory(Globals.i_BOLT) && Globals.getRandom(100)>50 && !hasBOLTNUTHint) {
						MonsterEntityList.add(MonsterEntity.m_CRATE, (x<<4)+1, y<<4, Globals.i_BOLT, null, this);
						hasBOLTNUTHint=true;
					} else if (world==1 && level==3 && !PLAYER.hasInventory(Globals.i_ALIENARTIFACT) && Globals.getRandom(100)>50 && !hasALIENARTIFACEHint) {
						MonsterEntityList.add(MonsterEntity.m_CRATE, (x<<4)+1, y<<4, Globals.i_ALIENARTIFACT, null, this);
						hasALIENARTIFACEHint=true;
					} else {
						MonsterEntityList.add(MonsterEntity.m_CRATE, (x<<4)+1, y<<4, Globals.pickRandomLoot(), null, this);
					}
					break;
				case 16:
					if (!isWater && worldSetting!=Globals.worldALIENS) {
						// The stargate is placed one tile to the right of its marker.
						if (PLAYER.hasInventory(Globals.i_ALIENARTIFACT) && worldSetting!=Globals.worldTECHWASTE && world==3 && currentChallengeID==Globals.chalNoChallenge) {
							MonsterEntityList.add(MonsterEntity.m_STARGATE, (x+1)<<4, y<<4, 0, null, this);
						} else {
							switch (Globals.getRandom(2)) {
							case 0:
								MonsterEntityList.add(MonsterEntity.m_BIGBRAIN, x<<4, y<<4, 0, null, this);
								break;
							case 1:
								MonsterEntityList.add(MonsterEntity.m_HEALINGDEVICE, x<<4, y<<4, 0, null, this);
								break;
							}
						}
					}
					break;
				case 17:
					if (worldSetting != Globals.worldALIENS) {
						// Requires world 3 or later, or a 30 percent roll in world 2 or 3, or the
						// techwaste setting.
						if (world > 2 || (world > 1 && Globals.getRandom(100) < 30 && world < 4) || worldSetting == Globals.worldTECHWASTE) {
							if (isWater) {
								addPiranha(x << 4, y << 4);
							} else if (worldSetting == Globals.worldALIENS) {
								MonsterEntityList.add(MonsterEntity.m_ALIENPLANT, x << 4, y << 4, 0, null, this);
							} else {
								MonsterEntityList.add(MonsterEntity.m_CRAWLER, x << 4, y << 4, 0, null, this);
							}
						}
					}
					break;
				case 18:
					if (isWater) {
						addPiranha(x<<4, y<<4);
					} else if (worldSetting == Globals.worldALIENS) {
						MonsterEntityList.add(MonsterEntity.m_ALIENPLANT, x<<4, y<<4, 0, null, this);
					} else if (!savedRobots){
						if (world!=3 && worldSetting != Globals.worldTECHWASTE && Globals.getRandom(100)>=25) {
							MonsterEntityList.add(MonsterEntity.m_ALIENLABCOAT, x<<4, y<<4, 0, null, this);
						} else {
							MonsterEntityList.add(MonsterEntity.m_ROBOT, x<<4, y<<4, 0, null, this);
						}
					}
					break;
				case 20:
					if (!isWater && worldSetting!=Globals.worldALIENS) {
						// The replicator's list index is used to read its final y, and all three
						// shop items share that y. Items sit at pixel offsets 7, 34 and 64 and
						// share a targetX of x+95.
						int m = MonsterEntityList.add(MonsterEntity.m_REPLICATOR, x<<4, y<<4, 0, null, this);
						int ty = MonsterEntityList.myList[m].y;
						int tx2 = (x<<4)+95;

						// three different items for sale
						int ritem1 = Globals.pickRandomShopLoot();
						int ritem2 = ritem1;
						// These loops need pickRandomShopLoot to be able to return at least three
						// different values, or they cannot finish.
						while (ritem2==ritem1) {
							ritem2 = Globals.pickRandomShopLoot();
						}
						int ritem3 = ritem1;
						while (ritem3==ritem1 || ritem3==ritem2) {
							ritem3 = Globals.pickRandomShopLoot();
						}

						int tx = (x<<4)+7;
						m = MonsterEntityList.add(MonsterEntity.m_SHOPITEM, tx, ty, ritem1, null, this);
						MonsterEntityList.myList[m].targetX = tx2;
						tx = (x<<4)+34;
						m = MonsterEntityList.add(MonsterEntity.m_SHOPITEM, tx, ty, ritem2, null, this);
						MonsterEntityList.myList[m].targetX = tx2;
						tx = (x<<4)+64;
						m = MonsterEntityList.add(MonsterEntity.m_SHOPITEM, tx, ty, ritem3, null, this);
						MonsterEntityList.myList[m].targetX = tx2;
						// Assigned rather than added, so a level with two replicators still
						// reports 3.
						shopItemsInLevel=3;
					}
					break;
				case 21:
					if (isWater) {
						addPiranha(x<<4, y<<4);
					} else if (Globals.getRandom(100)>80) {
						if (world==3 && Globals.getRandom(100)<10 || world==4 && Globals.getRandom(100)<50 || isWater || worldSetting==Globals.worldTECHWASTE) {
							MonsterEntityList.add(MonsterEntity.m_CRITTERALIEN, x<<4, y<<4, 0, null, this);
						} else {
							MonsterEntityList.add(MonsterEntity.m_CRITTER, x<<4, y<<4, 0, null, this);
						}
					}
					break;
				case 22:
					if (worldSetting!=Globals.worldALIENS) {
						// The overrides run in order and the last match wins. Example: in world 2
						// holding both the oxygen mask and the bolt, rndInt becomes 3 and then 4.
						// The radio hint (5) is applied last, and the default branch takes any
						// value not listed.
						int rndInt = Globals.getRandom(5);
						if (myCanvas.myPlayer.hasInventory(Globals.i_OXYMASK) && world<4) {
							rndInt = 3;
						}
						if (myCanvas.myPlayer.hasInventory(Globals.i_BOLT) && world==2) {
							rndInt = 4;
						}
						if ((world==1 && !hasMEGANOIDHint) && (!PLAYER.hasInventory(Globals.i_RADIO) && Globals.getRandom(100)<15)) {
							rndInt = 5;
						}

						switch (rndInt) {
						case 1:
							MonsterEntityList.add(MonsterEntity.m_SCENERY2, x << 4, y << 4, 0, null, this);
							break;
						case 2:
							MonsterEntityList.add(MonsterEntity.m_SCENERY3, x << 4, y << 4, 0, null, this);
							break;
						case 3:
							if (currentChallengeID==Globals.chalNoChallenge) {
								MonsterEntityList.add(MonsterEntity.m_SCENERY4, x<<4, y<<4, 0, null, this);
								// The oxygen-tube lab coat stands 32 pixels right of the scenery,
								// at most once per level.
								if (!isWater && PLAYER.hasInventory(Globals.i_OXYMASK) && !hasOXYHint && world<4) {
									Globals.debug("adding oxy tank");
									hasOXYHint=true;
									MonsterEntityList.add(MonsterEntity.m_LABCOAT, (x<<4)+32, y<<4, MonsterEntity.labOXYTUBES, null, this);
								}
							}
							break;
						case 4:
							if (currentChallengeID == Globals.chalNoChallenge) {
								MonsterEntityList.add(MonsterEntity.m_ROBOTTELEPORT, x << 4, y << 4, 0, null, this);
								if (!isWater && !hasROBOHint && myCanvas.myPlayer.hasInventory(Globals.i_BOLT) && !savedRobots && worldSetting!=Globals.worldTECHWASTE && world<4) {
									MonsterEntityList.add(MonsterEntity.m_LABCOAT, x << 4, y << 4, MonsterEntity.labROBOSHORT, null, this);
									hasROBOHint = true;
								}
							}
							break;
						case 5:
							MonsterEntityList.add(MonsterEntity.m_SCENERY5, x<<4, y<<4, 0, null, this);
							hasMEGANOIDHint=true;
							// Even after the hint scenery is placed, the radio crate appears only
							// on a 75 percent roll and only when the player lacks the radio.
							if (!PLAYER.hasInventory(Globals.i_RADIO) && Globals.getRandom(100)<75) {
								MonsterEntityList.add(MonsterEntity.m_CRATE, (x<<4)+1, y<<4, Globals.i_RADIO, null, this);
							}
							break;
						default:
							MonsterEntityList.add(MonsterEntity.m_SCENERY1, x << 4, y << 4, 0, null, this);
							break;
						}
					}
					break;

				case 23:
					if (world>3 || (world>2 && Globals.getRandom(100)<5)) {
						if (isWater) {
							addPiranha(x<<4, y<<4);
						} else {
							MonsterEntityList.add(MonsterEntity.m_ALIENBRAIN, x<<4, y<<4, 0, null, this);
						}
					}
					break;

				case 24:
					if (world > 3 || (world > 1 && Globals.getRandom(100) < 5) || worldSetting == Globals.worldALIENS) {
						// Drawn 12 pixels above the marker cell.
						MonsterEntityList.add(MonsterEntity.m_ALIENGOO, x << 4, (y << 4) - 12, 0, null, this);
					}
					break;

				case 25:
					if (currentChallengeID!=Globals.chalNoMoney) {
						MonsterEntityList.add(MonsterEntity.m_MEGADIAMOND, x << 4, y << 4, 0, null, this);
					}
					blankTile = 1;
					break;

				case 26:
					// Monitors appear on a 60 percent roll and only in columns left of 37.
					if (Globals.getRandom(100)<60 && x < 37) {
						MonsterEntityList.add(MonsterEntity.m_BACKGROUNDMONITORS, x << 4, y << 4, 0, null, this);
					}
					break;

				case 50:
					if (worldSetting!=Globals.worldALIENS && worldSetting!=Globals.worldTECHWASTE) {
						if (isWater) {
							addPiranha(x<<4, y<<4);
						} else {
							MonsterEntityList.add(MonsterEntity.m_ELEVATOR, x<<4, y<<4, 0, null, this);
						}
					}
					break;

				case 51:
					if (isWater) {
						addPiranha(x<<4, y<<4);
					} else {
						MonsterEntityList.add(MonsterEntity.m_PLATFORM, x<<4, y<<4, 0, null, this);
					}
					break;

				case 52:
					if (currentChallengeID!=Globals.chalNoMoney) {
						MonsterEntityList.add(MonsterEntity.m_PICKUP, x<<4, y<<4, Globals.i_DIAMOND, null, this);
					}
					break;

				case 53:
				case 54:
				case 55:
					{
						// Chance is 10 per world plus 45, minus the item reductions. For world 2
						// holding a green key that is 65 - 20 = 45. The test uses <=, so the bound
						// counts.
						int chance = (world*10)+45;
						if (PLAYER.hasInventory(Globals.i_GREENKEY)) {
							chance-=20;
						}
						if (PLAYER.hasInventory(Globals.i_REDKEY)) {
							chance-=10;
						}
						if (PLAYER.hasInventory(Globals.i_BLUEKEY)) {
							chance-=10;
						}
						if (Globals.getRandom(100)<=chance) {
							// The pickup item is 3, 4 or 5, picked at random.
							MonsterEntityList.add(MonsterEntity.m_PICKUP, x<<4, y<<4, Globals.getRandom(3)+3, null, this);
						}
					}
					break;

				// Half the time the cell becomes solid tile 1; tileID is then below 10, so the
				// blanking step below leaves it in place.
				case 56:
					if (Globals.getRandom(100)<50) {
						tileID = 52;
					} else {
						tileID = 1;
					}
					tileMap[(y*tileMapW)+x] = tileID;
					break;

				case 57: // first portal is the player start, the others are exits
					if (firstPortal) {
						firstPortal = false;
						MonsterEntityList.add(MonsterEntity.m_EXIT, x << 4, y << 4, 0, null, this);
						// Start position is centred 8 pixels into the first portal cell.
						playerStartX = (x << 4) + 8;
						playerStartY = y << 4;
					} else {
						MonsterEntityList.add(MonsterEntity.m_EXIT, x << 4, y << 4, 1, null, this);
						if (worldSetting == Globals.worldALIENS && (level==3)) {
							MonsterEntityList.add(MonsterEntity.m_ALIENDUPLICATOR, (x << 4)-32, y << 4, 0, null, this);
						}
					}
					break;
				}

				// Markers never stay in the map. The cell becomes empty, or solid for marker 25.
				if (tileID>=10) {
					tileMap[(y*tileMapW)+x] = blankTile;
				}
			}
		}

	}

	/**
	 * Passes null where createMonsterEntities passes its World instance.
	 */
	private final static void addPiranha(int x, int y) {
		// 30% a piranha; otherwise a diamond, except in the no-money challenge, where nothing
		// spawns.
		if (Globals.getRandom(100)<30) {
			MonsterEntityList.add(MonsterEntity.m_PIRANHA, x, y, 0, null, null);
		} else if (currentChallengeID!=Globals.chalNoMoney) {
			MonsterEntityList.add(MonsterEntity.m_PICKUP, x, y, Globals.i_DIAMOND, null, null);
		}
		return;
	}

	/**
	 * Clears renderMap to -1 before skinning every cell, so cells skinTile skips (empty ones) do
	 * not keep stale indices.
	 */
	public final static void skinIt() {
		for (int x=0; x<tileMapW; x++) {
			for (int y=0; y<tileMapH; y++) {
				renderMap[(y*tileMapW)+x] = -1;
			}
		}

		for (int x=0; x<tileMapW; x++) {
			for (int y=0; y<tileMapH; y++) {
				skinTile(x,y);
			}
		}
	}
	/**
	 * Chooses one cell's render tile from its own value and its neighbours. Tile 2 always renders
	 * as 14. Cells in the two outer rings get a border tile and are rewritten to 2, so a later
	 * skinTile on them yields 14. Other solid cells get an edge tile based on which of the four
	 * neighbours are exactly 0.
	 */
	public final static void skinTile(int x, int y) {
		int rendertile = -1;

		if (x>=0 && y>=0 && x <=tileMapW-1 && y <=tileMapH-1) {
			if (getTile(x,y)==0) {
				return;
			} else if (getTile(x,y)==2) {
				renderMap[(y*tileMapW)+x] = 14;
			} else {
				// Column 1 is tested first, so corner cell (1,1) gets 21 rather than 22. Cells in
				// row or column 0 keep 19 unless they also lie in column or row 1 or 42 or 34.
				if (x<=1 || y<=1 || x>=tileMapW-2 || y>=tileMapH-2) {
					rendertile = 19;
					if (x==1) {
						rendertile = 21;
					} else if (x==tileMapW-2) {
						rendertile = 20;
					} else if (y==1) {
						rendertile = 22;
					} else if (y==tileMapH-2) {
						rendertile = 23;
					}

					if (Globals.getRandomForcedUnseeded(100)>50) {
						rendertile+=24;
					}

					renderMap[(y*tileMapW)+x] = rendertile;
					tileMap[(y*tileMapW)+x] = 2;

				} else {

					rendertile = 9;
					// A block whose four neighbours are all non-solid gets the freestanding tile
					// 3.
					if (x>0 && y>0 && x<tileMapW-1 && y<tileMapH-1 && !isSolid(x-1,y,false) && !isSolid(x,y-1,false) && !isSolid(x,y+1,false) && !isSolid(x+1,y,false)) {
						renderMap[(y*tileMapW)+x] = 3;
					} else {

						// pick the edge tile from the empty neighbours
						if (y>0 && getTile(x, y-1) == 0) {
							rendertile = 1;

							if (x>0 && getTile(x-1,y) == 0) {
								rendertile = 0;

								if (x < tileMapW ) {
									if (getTile(x+1, y) == 0) {
										rendertile = 11;
									}
								}

								if (y < tileMapH) {
									if (getTile(x, y+1) == 0) {
										rendertile = 4;
									}
								}

							} else if (x < tileMapW && getTile(x+1, y) == 0) {
								rendertile = 2;

								if (y < tileMapH) {
									if (getTile(x, y+1) == 0) {
										rendertile = 5;
									}
								}
							} else if (y < tileMapH && getTile(x, y+1) == 0) {
								rendertile = 6;
							}
						} else if (y < tileMapH && getTile(x, y+1) == 0) {
							rendertile = 17;

							if (x>0 && getTile(x-1, y)==0) {
								rendertile = 16;
								if (x < tileMapW) {
									if (getTile(x+1, y) == 0) {
										rendertile = 7;
									}
								}
							} else if (x < tileMapW && getTile(x+1, y) == 0) {
								rendertile = 18;
							}
						} else if (x>0 && getTile(x-1, y) == 0) {
							rendertile = 8;

							if (x < tileMapW) {
								if (getTile(x+1, y)==0) {
									rendertile = 12;
								}
							}
						} else if (x < tileMapW && getTile(x+1, y) == 0) {
							rendertile = 10;
						}

						// +48 selects the decorated variant, otherwise +24 may select the alternate one
						if ((rendertile==1 || rendertile==3 || rendertile==6 || rendertile==8 ||
								rendertile==10 || rendertile==12 || rendertile==17) && Globals.getRandomForcedUnseeded(100) < 16) {
							rendertile += 48;
						} else if (Globals.getRandomForcedUnseeded(100)>50) {
							rendertile+=24;
						}

						renderMap[(y*tileMapW)+x] = rendertile;
					}
				}

			}
		}
	}


	/**
	 * Starts from the unshaken offsets of the last frame, so shake never accumulates. During a
	 * takeover it moves one eighth of the way toward cameraTarget, centred on screen; otherwise it
	 * moves one quarter of the way toward the player point (x+8, y+10). Example: 100 pixels behind
	 * gives a 25 pixel step. Shifting a negative gap rounds down, so -3>>2 is -1 while 3>>2 is 0.
	 */
	public final void handleCamera(PlayerEntity tmpPlayer) {
		offsetX = steadyOffsetX;
		offsetY = steadyOffsetY;

		if (CameraTakeOver) {
			CameraBackOnPlayers=false;
			int xSpeed = ((cameraTargetX-(Render.width>>1))-offsetX)>>3;
			int ySpeed = ((cameraTargetY-(Render.height>>1))-offsetY)>>3;

			// Holds CameraTakeOverDelayFrame at 2 while either axis moves faster than 4 pixels per
			// frame; update counts it down, so it reaches 0 two frames after the pan slows.
			if (xSpeed<-4 || xSpeed>4 || ySpeed <-4 || ySpeed>4) {
				CameraTakeOverDelayFrame=2;
			}

			offsetX+=xSpeed;
			offsetY+=ySpeed;

		} else {
			int targetX, targetY;
			targetX = (tmpPlayer.x+8);
			targetY = (tmpPlayer.y+10);


			int xSpeed = ((targetX-(Render.width>>1))-offsetX)>>2;
			int ySpeed = ((targetY-(Render.height>>1))-offsetY)>>2;

			offsetX+=xSpeed;
			offsetY+=ySpeed;
		}

		// The steady offsets are stored before shake is added, which keeps the easing free of
		// jitter.
		steadyOffsetX = offsetX;
		steadyOffsetY = offsetY;
		offsetX+=shakeHorizontal;
		offsetY+=shakeVertical;

		// stay in map
		if (offsetX<0) {
			offsetX=0;
		}
		if (offsetY<0) {
			offsetY=0;
		}
		if (offsetX > (tileMapW<<4)-Render.width) {
			offsetX=(tileMapW<<4)-Render.width;
		}
		if (offsetY > (tileMapH<<4)-Render.height) {
			offsetY=(tileMapH<<4)-Render.height;
		}

	}

	/**
	 * Snaps straight to the player with no easing and no shake, and stores the result as the
	 * steady offsets so the next handleCamera eases from there.
	 */
	public final static void focusCameraOnPlayer(PlayerEntity tmpPlayer) {
		int targetX, targetY;
		targetX = (tmpPlayer.x+8);
		targetY = (tmpPlayer.y+10);

		offsetX = (targetX-(Render.width>>1));
		offsetY = (targetY-(Render.height>>1));

		if (offsetX<0) {
			offsetX=0;
		}
		if (offsetY<0) {
			offsetY=0;
		}
		if (offsetX > (tileMapW<<4)-Render.width) {
			offsetX=(tileMapW<<4)-Render.width;
		}
		if (offsetY > (tileMapH<<4)-Render.height) {
			offsetY=(tileMapH<<4)-Render.height;
		}

		steadyOffsetX=offsetX;
		steadyOffsetY=offsetY;
	}


	/**
	 * Per-frame bookkeeping in order: overlay fades, chapter banner, slow motion, the
	 * security-drone timer, the collision array swap, the shake and takeover countdowns, one-shot
	 * and looping sounds, water waves, and finally clearing of the per-frame requests.
	 */
	public final void update(PlayerEntity tmpPlayer) {
		int tx, ty, i, m;

		messageYRenderH = Render.height;
		messageXRenderW = Render.width;

		if (blinkLifeBar>0) {
			blinkLifeBar--;
		}

		// showItem must be called every frame to keep the shop panel up, because messageShopID is
		// cleared at the end of update. Alpha changes by 16 per frame, so a full fade takes 16
		// frames. The buffer keeps the last item so it can still be drawn while fading out.
		if (messageShopID < 0) {
			messageShopAlpha-=16;
			if (messageShopAlpha<=0) {
				messageShopAlpha=0;
				messageShopIDBuffer = -1;
			}
		} else {
			messageShopIDBuffer = messageShopID;
			messageShopAlpha+=16;
			if (messageShopAlpha>255) {
				messageShopAlpha=255;
			}
		}

		// Same fade scheme for the general message, driven by setMessage.
		if (messageID < 0) {
			messageAlpha-=16;
			if (messageAlpha<=0) {
				messageAlpha=0;
				messageIDBuffer = -1;
			}
		} else {
			messageIDBuffer = messageID;
			messageAlpha+=16;
			if (messageAlpha>255) {
				messageAlpha=255;
			}
		}

		if (showChapterAlpha < showChapterAlphaTarget) {
			showChapterAlpha+=4;
			if (showChapterAlpha>=showChapterAlphaTarget) {
				showChapterAlpha=showChapterAlphaTarget;
				showChapterCountdown=96;
			}
		} else if (showChapterAlpha > showChapterAlphaTarget) {
			showChapterAlpha-=6;
			if (showChapterAlpha<=showChapterAlphaTarget) {
				showChapterAlpha=showChapterAlphaTarget;
			}
		}

		if (showChapterCountdown>0) {
			showChapterCountdown--;
			if (showChapterCountdown==0) {
				showChapterAlphaTarget=0;
			}
		}

		// While the countdown runs, slowmotion holds at 2; it drops to 0 on the first frame after.
		if (doSlowmotion>0) {
			doSlowmotion--;
			slowmotion=2;
		} else {
			slowmotion=0;
		}

		// monsterEnergy is reset to -1 at the end of each update. A positive value set during the
		// frame holds worldSeconds at 0, and the drone checks below also require it to be -1.
		if (monsterEnergy>0) {
			worldSeconds=0;
		}
		int worldMaxSeconds = 125;
		if (currentChallengeID== Globals.chalIntruder) {
			worldMaxSeconds = 15;
		}

		// The security drone hack turns off both the hostile warning and the security drones.
		if (!activeHacks[Globals.hackSecurityDrone]) {
			if (worldSeconds>=worldMaxSeconds-5 && doHostile && !isWater && worldSetting!=Globals.worldALIENS && monsterEnergy==-1) {
				doHostile=false;
				Audio.playSound(Audio.FX_HOSTILEDETECTED);
			}
			// A spawn is tried every eighth frame at a random point up to about 50 pixels across
			// and 60 pixels up or down from the player, and only in a free cell. The budget drops
			// only when the add returned an index whose entity is not already dead.
			if (worldSeconds>worldMaxSeconds && !isWater && monsterEnergy==-1 && worldSetting!=Globals.worldALIENS && (worldSecurityDroneCount>0) && worldAge%8==0) {
				tx = (tmpPlayer.x + Globals.getRandomForcedUnseeded(100)-50)>>4;
				ty = (tmpPlayer.y + Globals.getRandomForcedUnseeded(120)-60)>>4;
				if (!isSolid(tx, ty, false)) {
					m = MonsterEntityList.add(MonsterEntity.m_REDROBOT, tx << 4, ty << 4, 0, null, this);

					if (m>=0 && !MonsterEntityList.myList[m].died) {
						worldSecurityDroneCount--;
					}
				}
			}
		}

		// Boxes added since the previous swap become the array that isSolidBox reads; the other
		// array is cleared for this frame's boxes.
		currentColBoxArray=(1-currentColBoxArray);
		resetCollisionBoxes(currentColBoxArray);

		worldAge++;

		if (worldShake>0) {
			worldShake--;
		}

		if (CameraTakeOverDelayFrame>0) {
			CameraTakeOverDelayFrame--;
		}
		// The camera stays taken over while the countdown is positive; at zero both camera flags
		// drop.
		if (CameraTakeOverCountdown>0) {
			CameraTakeOverCountdown--;
			CameraTakeOver=true;
		} else {
			CameraTakeOver=false;
			CameraBackOnPlayers=false;
		}

		shakeVertical=0;
		shakeHorizontal=0;

		// The shake spread narrows as the countdown falls, with thresholds at 48 and 24 frames
		// left.
		if (worldShake>0) {
			if (worldShake>48) {
				shakeVertical=Globals.getRandomForcedUnseeded(8)-4;
				shakeHorizontal=Globals.getRandomForcedUnseeded(8)-4;
			} else if (worldShake>24) {
				shakeVertical=Globals.getRandomForcedUnseeded(6)-3;
				shakeHorizontal=Globals.getRandomForcedUnseeded(6)-3;
			} else {
				shakeVertical=Globals.getRandomForcedUnseeded(4)-2;
				shakeHorizontal=Globals.getRandomForcedUnseeded(4)-2;
			}
		}

		// One-shot sounds: however many times a flag is raised in a frame, its sound plays once
		// here and the flag is cleared.
		if (doDebris) {
			Audio.playSoundPitched(Audio.FX_WALLEXPLODE);
			doDebris=false;
		}

		if (doExplosion) {
			Audio.playSoundPitched(Audio.FX_EXPLODE);
			doExplosion=false;
		}


		if (doShoot) {
			Audio.playSoundPitched(Audio.FX_SHOOT);
			doShoot=false;
		}

		// Loops are cleared every frame, so a loop keeps playing only while some code raises its
		// flag each frame.
		if (doLaser) {
			Audio.playLoop(Audio.loopLaser);
		} else {
			Audio.stopLoop(Audio.loopLaser);
		}
		doLaser=false;


		if (doJetpack) {
			Audio.playLoop(Audio.loopJetpack);
		} else {
			Audio.stopLoop(Audio.loopJetpack);
		}
		doJetpack=false;


		if (doRobotLaser) {
			Audio.playSoundPitched(Audio.FX_SHOOTLASER);
			doRobotLaser=false;
		}
		if (doCritterMove) {
			Audio.playSoundPitched(Audio.FX_CRITTERMOVE);
			doCritterMove=false;
		}
		if (doBotMove) {
			Audio.playSoundPitched(Audio.FX_BOTMOVE);
			doBotMove=false;
		}
		if (doAlienSpit) {
			Audio.playSoundPitched(Audio.FX_ALIENGOO);
			doAlienSpit=false;
		}

		if (doElevator) {
			Audio.playLoop(Audio.loopElevator);
		} else {
			Audio.stopLoop(Audio.loopElevator);
		}
		doElevator=false;


		if (isWater) {
			// The wave phase advances 16 degrees per frame, and each successive row adds another
			// 16, so neighbouring rows sit 16 degrees apart.
			waterOffsetID+=16;
			if (waterOffsetID >= 359) {
				waterOffsetID-=360;
			}
			i = waterOffsetID;
			for (int y=0; y<tileMapH; y++) {
				waterOffset[y] = (int)(2.0*Globals.getCos(i));
				i+=16;
				if (i>359) {
					i-=360;
				}
			}

			waterOffsetIDX+=16;
			if (waterOffsetIDX >= 359) {
				waterOffsetIDX-=360;
			}
			i = waterOffsetIDX;
			for (int x=0; x<tileMapW; x++) {
				waterOffsetX[x] = (int)(2.0*Globals.getSin(i));
				i+=16;
				if (i>359) {
					i-=360;
				}
			}
		}

		// Clears the per-frame requests; setMessage, showItem, setPickup and whatever sets
		// monsterEnergy must repeat every frame to stay in effect.
		messageID = -1;
		messageShopID = -1;
		pickupID = -1;

		monsterMaxEnergy=-1;
		monsterEnergy=-1;
	}

	public final static void setPickup(int pickUpID) {
		pickupID = pickUpID;
	}

	/**
	 * The appear sound plays only when the ID differs from the buffered one. The buffer keeps the
	 * last message until it has fully faded, so repeating the request every frame stays silent.
	 * The parameter shadows the field, hence World.messageID.
	 */
	public final static void setMessage(int messageID, int x, int y) {
		if (messageIDBuffer!=messageID) {
			Audio.playSound(Audio.FX_UIAPPEAR);
		}
		World.messageID = messageID;
		World.messageX = x;
		World.messageY = y;
		messageHackID=-1;
	}


	/**
	 * Same sound rule as setMessage, keyed on the buffered shop item; the price text is rebuilt on
	 * each call.
	 */
	public final static void showItem(int itemID, int price, int x, int y) {
		if (messageShopIDBuffer!=itemID) {
			Audio.playSound(Audio.FX_UIAPPEAR);
		}
		messageShopID = itemID;
		messagePrice = "costs $" + price;
		messageShopPrice = price;
		messageShopX = x;
		messageShopY = y;
	}

	/**
	 * Ignored while inInstructions is already set; this method sets it but never clears it. For
	 * keyboard or mouse, the key goes into instructionButtonID and the text omits it. For a
	 * gamepad, the text starts with the mapped A button (Y for the inventory), falling back to the
	 * placeholder. With neither, the placeholder is used.
	 */
	public final static void setInstructions(int instructionType, int actionAssigned) {
		if (!inInstructions) {
			inInstructions = true;
			instructionButtonID = -1 ;
			instructionShowDelay = 0;

			switch (instructionType) {
				case instruction_Buy:
					if (GameInput.isKeyboard || GameInput.isMouse) {
						instructionButtonID = GameInput.kbAction;
						instructionText = "to buy item";
					} else if (GameInput.isGamepad) {
						instructionText = GameInput.getVisualMapping(0, GameInput.gpButtonA, "~0") + " to buy item";
					} else {
						instructionText = "~0 to buy item";
					}
					break;
				case instruction_NotEnoughDiamonds:
					instructionText = "you need more diamonds";
					break;
				case instruction_NoGreencard:
					instructionText = "no more green key cards";
					break;
				case instruction_Smash:
					if (GameInput.isKeyboard || GameInput.isMouse) {
						instructionButtonID = GameInput.kbAction;
						instructionText = "to smash";
					} else if (GameInput.isGamepad) {
						instructionText = GameInput.getVisualMapping(0, GameInput.gpButtonA, "~0") + " to smash";
					} else {
						instructionText = "~0 to smash";
					}
					break;

				case instruction_Greencard:
					if (GameInput.isKeyboard || GameInput.isMouse) {
						instructionButtonID = GameInput.kbAction;
						instructionText = "to select hack";
					} else if (GameInput.isGamepad) {
						instructionText = GameInput.getVisualMapping(0, GameInput.gpButtonA, "~0") + " to select hack";
					} else {
						instructionText = "~0 to select hack";
					}
					break;

				case instruction_BOLTNNUT:
					if (GameInput.isKeyboard || GameInput.isMouse) {
						instructionButtonID = GameInput.kbAction;
						instructionText = "to use bolt'n'nut";
					} else if (GameInput.isGamepad) {
						instructionText = GameInput.getVisualMapping(0, GameInput.gpButtonA, "~0") + " to use bolt'n'nut";
					} else {
						instructionText = "~0 to use bolt'n'nut";
					}
					break;
				case instruction_NOBOLTNNUT:
					instructionText = "this device is missing a bolt or nut";
					break;

				case instruction_OXITANK:
					if (GameInput.isKeyboard || GameInput.isMouse) {
						instructionButtonID = GameInput.kbAction;
						instructionText = "to use oxy-tube transport";
					} else if (GameInput.isGamepad) {
						instructionText = GameInput.getVisualMapping(0, GameInput.gpButtonA, "~0") + " to use oxy-tube transport";
					} else {
						instructionText = "~0 to use oxy-tube transport";
					}
					break;

				case instruction_Redcard:
				case instruction_Bluecard:
					if (GameInput.isKeyboard || GameInput.isMouse) {
						instructionButtonID = GameInput.kbAction;
						instructionText = "to active device";
					} else if (GameInput.isGamepad) {
						instructionText = GameInput.getVisualMapping(0, GameInput.gpButtonA, "~0") + " to active device";
					} else {
						instructionText = "~0 to active device";
					}
					break;


				case instruction_useItem:
					if (GameInput.isKeyboard || GameInput.isMouse) {
						instructionButtonID = GameInput.kbAction;
						instructionText = "to use item";
					} else if (GameInput.isGamepad) {
						instructionText = GameInput.getVisualMapping(0, GameInput.gpButtonA, "~0") + " to use item";
					} else {
						instructionText = "~0 to use item";
					}
					break;

				case instruction_OpenInventory:
					if (GameInput.isKeyboard || GameInput.isMouse) {
						instructionButtonID = GameInput.kbEnter;
						instructionText = "to cycle inventory";
					} else if (GameInput.isGamepad) {
						instructionText = GameInput.getVisualMapping(0, GameInput.gpButtonY, "~3") + " to cycle inventory";
					} else {
						instructionText = "tap inventory icon to change item";
					}
					break;
			}
		}
	}

	/**
	 * Fills the prompt as setInstructions does, but with a blank text, and without checking or
	 * setting inInstructions.
	 */
	public final static void getUseKey(int i) {
		if (GameInput.isKeyboard || GameInput.isMouse) {
			instructionButtonID = GameInput.kbEnter;
			instructionText = " ";
		} else if (GameInput.isGamepad) {
			instructionText = GameInput.getVisualMapping(0, GameInput.gpButtonA, "~0") + " ";
		} else {
			instructionText = "~0 ";
		}
	}



	/**
	 * Fills the map solid and carves a full-width corridor over rows 12 to 17. It places entry and
	 * exit portals with the player start at pixel (232,272), adds scenery, offers three hack
	 * mutators, then skins the map.
	 */
	public final static void GenerateHackstation() {
		int x, y;

		for (x=0; x<tileMapW; x++) {
			for (y=0; y<tileMapH; y++) {
				tileMap[(y*tileMapW)+x] = 1;
			}
		}

		int startX = 14;
		int startY = 12;
		for (x=0; x<tileMapW; x++) {
			for (y=startY; y<18; y++) {
				tileMap[(y*tileMapW)+x] = 0;
			}
		}

		playerStartX = 232;
		playerStartY = 272;

		MonsterEntityList.add(MonsterEntity.m_EXIT, 224, 272, 0, null, null);

		// exit
		MonsterEntityList.add(MonsterEntity.m_EXIT, 464, 272, 1, null, null);

		MonsterEntityList.add(MonsterEntity.m_SCENERY3, 144, 272, -1, null, null);

		MonsterEntityList.add(MonsterEntity.m_SCENERY4, 288, 272, -1, null, null);
		MonsterEntityList.add(MonsterEntity.m_SCENERY4, 96, 272, -1, null, null);

		// pick three different hacks that are not active yet
		int hack1 = Globals.getRandom(Globals.hackMax);
		// At most 12 rerolls, so if every try hits an active hack, an active one is offered
		// anyway; the same limit applies to the duplicate checks below.
		int itterateCount = 12;
		while (activeHacks[hack1] && itterateCount>0)	{
			hack1 = Globals.getRandom(Globals.hackMax);
			itterateCount--;
		}
		int hack2;
		// In the first hack room the double dime hack is always offered, unless hack1 already
		// picked it.
		if (firstHackRoom && hack1!=Globals.hackDoubleDime) {
			hack2=Globals.hackDoubleDime;
		} else {
			hack2 = Globals.getRandom(Globals.hackMax);
		}
		itterateCount = 12;
		while (itterateCount>0 && (activeHacks[hack2] || hack2==hack1))	{
			hack2 = Globals.getRandom(Globals.hackMax);
			itterateCount--;
		}

		int hack3 = Globals.getRandom(Globals.hackMax);
		itterateCount = 12;
		while (itterateCount>0 && (activeHacks[hack3] || hack3==hack1 || hack3==hack2))	{
			hack3 = Globals.getRandom(Globals.hackMax);
			itterateCount--;
		}
		// Cleared here, so only the first hack station of a game forces the double dime offer.
		firstHackRoom =false;


		startX+=2;
		// Mutators stand at tile columns 16, 19 and 22, which is pixel x 256, 304 and 352; the
		// scenery goes at column 25 with the lab coat 16 pixels to its right.
		if (hack1!=-1) {
			MonsterEntityList.add(MonsterEntity.m_MUTATOR, startX << 4, playerStartY, hack1, null, null);
		}
		startX+=3;
		if (hack1!=-1) {
			MonsterEntityList.add(MonsterEntity.m_MUTATOR, startX << 4, playerStartY, hack2, null, null);
		}
		startX+=3;
		if (hack1!=-1) {
			MonsterEntityList.add(MonsterEntity.m_MUTATOR, startX << 4, playerStartY, hack3, null, null);
		}
		startX+=3;

		MonsterEntityList.add(MonsterEntity.m_MUTATORSCENERY, startX << 4, playerStartY, 0, null, null);

		MonsterEntityList.add(MonsterEntity.m_LABCOAT, (startX << 4)+16, playerStartY, 0, null, null);

		skinIt();
	}



	/**
	 * Builds a room with a vertical shaft over columns 14 to 21 and rows 2 to 33, opening onto an
	 * arena over rows 24 to 33. Row 32 gets pegs of tile 2 starting at a random column from 2 to
	 * 5, then 2 to 7 columns apart, and row 34 is a floor of tile 2. The brain boss is placed near
	 * the top, and no portal is added.
	 */
	public final static void generateMiniBossRobot() {
		int x, y, tx, ty;

		for (x=0; x<tileMapW; x++) {
			for (y=0; y<tileMapH; y++) {
				tileMap[(y*tileMapW)+x] = 1;
			}
		}

		int startX = 14;
		int startY = 2;
		for (x=startX; x<22; x++) {
			for (y=startY; y<tileMapH-2; y++) {
				tileMap[(y*tileMapW)+x] = 0;
			}
		}

		tx = (Globals.getRandom(4)+2);
		for (x=1; x<tileMapW-2; x++) {
			for (y=24; y<tileMapH-2; y++) {
				tileMap[(y*tileMapW)+x] = 0;

				if (y == 32) {
					if (x == tx) {
						tileMap[(y*tileMapW)+x] = 2;
						tx+=(Globals.getRandom(6)+2);
					}
				}
			}
			// row 34
			tileMap[1496+x] = 2;
		}
		putTile(0, tileMapH-2, 2);
		putTile(tileMapW-1, tileMapH-2, 2);


		playerStartX = 232;
		playerStartY = 128;

		tx = startX;
		ty = startY + 7;

		// Three-wide ledges alternate between columns 14 and 19 on rows 9, 12, 15, 18 and 21.
		while (ty < 24) {
			putArea(tx, ty, 3, 1, 1);
			if (tx == startX) {
				tx = startX + 5;
			} else {
				tx = startX;
			}
			ty += 3;
		}

		MonsterEntityList.add(MonsterEntity.m_MINIBOSSBRAIN, playerStartX+48, 32, 0, null, null);

		skinIt();
	}


	/**
	 * Fills the map with tile 1, or tile 2 on a 33 percent roll, and carves columns 10 to 33 over
	 * rows 2 to 25. It then walks every second row from 9 downward, placing either a solid
	 * three-wide block (30 percent) or a moving platform entity. The boss sits 48 pixels above the
	 * start, next to the entry portal.
	 */
	public final static void generateBossAcid() {
		int x, y, tx, ty;

		for (x=0; x<tileMapW; x++) {
			for (y=0; y<tileMapH; y++) {
				tileMap[(y*tileMapW)+x] = 1;
				if (Globals.getRandom(100)<33) {
					tileMap[(y*tileMapW)+x] = 2;
				}
			}
		}

		int startX = 10;
		int startY = 2;

		for (x=startX; x<34; x++) {
			for (y=startY; y<tileMapH-10; y++) {
				tileMap[(y*tileMapW)+x] = 0;
			}
		}

		int lastX;
		boolean lastBlock=false;

		playerStartX = 352;
		playerStartY = 416;
		MonsterEntityList.add(MonsterEntity.m_EXIT, playerStartX-8, playerStartY-16, 0, null, null);

		tx = startX+ Globals.getRandom(12);
		lastX = tx;
		ty = startY + 7;

		while (ty < tileMapH-8) {
			if (Globals.getRandom(100)<(30)) {
				// keep blocks away from the last placed entity
				if (lastBlock && tx>lastX-3 && tx<lastX+3) {
					if (Globals.getRandom(100)>50) {
						tx=lastX+Globals.getRandom(8);
					} else {
						tx=lastX-Globals.getRandom(8);
					}
				}
				putArea(tx,ty,3,1,1);
				lastBlock = false;
				// After a block, tx drifts right by up to 7 when below column 18, or on a 50
				// percent roll below column 26, and otherwise drifts left.
				if (Globals.getRandom(100)>50 && tx<26 || tx<18) {
					tx+=Globals.getRandom(8);
				} else {
					tx-=Globals.getRandom(8);
				}
			} else {
				MonsterEntityList.add(MonsterEntity.m_PLATFORM, tx<<4, ty<<4, 0,null, null);
				lastX = tx;
				lastBlock = true;
				// After a platform the drift is smaller (up to 3) and pulls toward columns 14 to
				// 18.
				if (Globals.getRandom(100)>50 && tx<18 || tx<14) {
					tx+=Globals.getRandom(4);
				} else {
					tx-=Globals.getRandom(4);
				}
			}

			// Only the left bound can bite in practice; the right bound is outside the map.
			if (tx<startX) {
				tx=startX;
			}
			if (tx>(startX+tileMapW)) {
				tx=startX+tileMapW;
			}

			ty += 2;
		}

		MonsterEntityList.add(MonsterEntity.m_BIGACIDBOSS, playerStartX, playerStartY-48, 0, null, null);
		skinIt();
	}



	/**
	 * Fills the map solid and carves a full-width band over rows 27 to 32. It stages a fixed scene
	 * with one exit portal, a mutator, scenery and two lab coats, and has no random parts.
	 */
	public final static void GenerateMenuScene() {
		int x, y;

		for (x=0; x<tileMapW; x++) {
			for (y=0; y<tileMapH; y++) {
				tileMap[(y*tileMapW)+x] = 1;
			}
		}

		int startY = 27;
		for (x=0; x<tileMapW; x++) {
			for (y=startY; y<33; y++) {
				tileMap[(y*tileMapW)+x] = 0;
			}
		}

		playerStartX = 232;
		playerStartY = 515;

		// exit
		MonsterEntityList.add(MonsterEntity.m_EXIT, 464, 512, 1, null, null);

		MonsterEntityList.add(MonsterEntity.m_MUTATOR, 224, 512, -1, null, null);
		MonsterEntityList.add(MonsterEntity.m_SCENERY3, 144, 512, -1, null, null);
		MonsterEntityList.add(MonsterEntity.m_SCENERY4, 288, 512, -1, null, null);
		MonsterEntityList.add(MonsterEntity.m_SCENERY4, 96, 512, -1, null, null);

		MonsterEntityList.add(MonsterEntity.m_LABCOAT, 240, 510, 0, null, null);
		MonsterEntityList.add(MonsterEntity.m_LABCOAT, 252, 510, 0, null, null);

		skinIt();
	}

	/**
	 * Same band as the menu scene but with two type-0 portals at pixel x 160 and 288 and no type-1
	 * exit.
	 */
	public final static void GenerateAnimation() {
		int x, y;

		for (x=0; x<tileMapW; x++) {
			for (y=0; y<tileMapH; y++) {
				tileMap[(y*tileMapW)+x] = 1;
			}
		}

		int startY = 27;
		for (x=0; x<tileMapW; x++) {
			for (y=startY; y<33; y++) {
				tileMap[(y*tileMapW)+x] = 0;
			}
		}

		playerStartX = 232;
		playerStartY = 515;

		MonsterEntityList.add(MonsterEntity.m_EXIT, 160, 512, 0, null, null);
		MonsterEntityList.add(MonsterEntity.m_EXIT, 288, 512, 0, null, null);

		MonsterEntityList.add(MonsterEntity.m_MUTATOR, 224, 512, -1, null, null);
		MonsterEntityList.add(MonsterEntity.m_SCENERY3, 144, 512, -1, null, null);
		MonsterEntityList.add(MonsterEntity.m_SCENERY4, 288, 512, -1, null, null);
		MonsterEntityList.add(MonsterEntity.m_SCENERY4, 96, 512, -1, null, null);

		MonsterEntityList.add(MonsterEntity.m_LABCOAT, 240, 510, 0, null, null);
		MonsterEntityList.add(MonsterEntity.m_LABCOAT, 252, 510, 0, null, null);

		skinIt();
	}




	/**
	 * From the start tile, walks left, right, up and down until a solid cell or the map edge,
	 * clearing entities within 18 pixels of each tile. Each walk restarts from the start column or
	 * row. Off-map reads count as solid, so every walk ends. A larger 48 pixel area 32 pixels
	 * below the start is cleared last.
	 */
	public final static void clearAroundPlayer() {
		int tx = playerStartX>>4;
		int ty = playerStartY>>4;

		while (!isSolid(tx, ty, false) && tx > 0) {
			MonsterEntityList.clearNear(tx<<4, ty<<4, 18, 18, -1);
			tx--;
		}
		tx = playerStartX>>4;

		while (!isSolid(tx, ty, false) && tx < tileMapW) {
			MonsterEntityList.clearNear(tx<<4, ty<<4, 18, 18, -1);
			tx++;
		}
		tx = playerStartX>>4;

		while (!isSolid(tx, ty, false) && ty > 0) {
			MonsterEntityList.clearNear(tx<<4, ty<<4, 18, 18, -1);
			ty--;
		}
		ty = playerStartY>>4;

		while (!isSolid(tx, ty, false) && ty < tileMapH) {
			MonsterEntityList.clearNear(tx<<4, ty<<4, 18, 18, -1);
			ty++;
		}
		MonsterEntityList.clearNear(playerStartX, playerStartY+32, 48, 48, -1);
	}

	/**
	 * Adds to the run score and spawns a floating plume showing the points at the given pixel.
	 */
	public final static void addScore(int points, int x, int y) {
		score += points;
		FXEntityList.add(FXEntity.FX_SCOREPLUME, x, y, points, null);
	}

	/**
	 * Diamonds is the spendable balance, while totalDiamonds only ever accumulates, and both start
	 * from 0 in initNewGame.
	 */
	public final static void addDiamond(int amount) {
		diamonds+=amount;
		totalDiamonds+=amount;
	}

}
