/*
 * Runs the behaviour of many kinds of world objects in one class, keyed on the type code in
 * myType: pickups, shop items, traps, lasers, elevators, crates, robots, critters, bosses,
 * key-card devices, exits and scenery. init reads the type's sprite-sheet frame, size and energy
 * from the properties table, snaps the object to its cell and does per-type setup such as probing
 * nearby tiles or building overlay sprites. Each update runs the inherited update, then a per-type
 * state machine driven by aiState and timed by aiCountdown, then the shared hit-flash and
 * water-sway steps. Small helpers cover platform riding, stomp checks, floor width, explosions,
 * magnet pull and drone bobbing.
 */
package com.galsaria.meganoid.ai;

import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.World;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Light;
import com.galsaria.utils.Sprite;
import com.galsaria.utils.SpriteList;

/**
 * Position, the fixed-point copies floatX and floatY, speeds, counters and the movement and bullet
 * helpers called here (doVerticalPlatform, doHorizontalPlatform, collisionDetectionBulletsIgnore)
 * come from EntitySprite.
 */
public class MonsterEntity extends EntitySprite {
	/**
	 * Extra sprites drawn alongside the body: turret barrel, exit frame, device drones, stargate
	 * glow and mutator icon. It is null for every other type, so only the update branches of those
	 * types may dereference it.
	 */
	private Sprite[]	mySprites;
	
	/**
	 * subType values of a m_LABCOAT. When the player touches the lab coat, update uses them to
	 * choose the required item, the instruction text and the special world that follows.
	 */
	public static final int	labOXYTUBES = 1;
	public static final int	labROBOSHORT = 2;
	
	/**
	 * Type codes held in myType. Each code is also the row index into properties, so the codes are
	 * not declared in numeric order, and a new type needs a table row at exactly its code.
	 */
	public static final int		m_ROCKETLAUNCHERH = 1;
	public static final int		m_DETONATOR = 0;
	public static final int		m_ELEVATOR = 2;
	public static final int		m_SPIKE = 3;
	public static final int		m_LASERV = 4;
	public static final int		m_LASERH = 5;
	public static final int		m_PLATFORM = 6;
	public static final int		m_SHOPITEM = 15;
	public static final int		m_PICKUP = 7;
	public static final int		m_MEGADIAMOND = 8;
	public static final int		m_PORTABLEELEVATOR = 44;
	public static final int		m_TURRET = 9;
	public static final int		m_CRATE = 11;
	public static final int		m_EXIT = 10;
	public static final int		m_REPLICATOR = 17;
	public static final int		m_ROBOT = 16;
	public static final int		m_BFD = 36;
	public static final int		m_BFDCRATE = 37;
	public static final int		m_MIMIC = 38;
	public static final int		m_REDROBOT = 39;
	public static final int		m_BIGACIDBOSS = 40;
	public static final int		m_FLARE = 41;
	
	public static final int		m_CRAWLER = 14;
	public static final int		m_CRITTER = 18;
	public static final int		m_CRITTERALIEN = 19;
	public static final int		m_MUTATOR = 20;
	public static final int		m_MUTATORSCENERY = 21;
	public static final int		m_ALIENBRAIN = 26;
	public static final int		m_ALIENDUPLICATOR = 33;
	public static final int		m_ALIENGOO = 27;
	public static final int		m_PIRANHA = 29;
	public static final int		m_LABCOAT = 28;
	public static final int		m_ALIENLABCOAT = 34;
	public static final int		m_BIGBRAIN = 12;
	public static final int		m_MINIBOSSBRAIN = 31;
	public static final int		m_ALIENPLANT = 32;
	public static final int		m_HEALINGDEVICE = 13;
	public static final int		m_ROBOTTELEPORT = 30;
	public static final int		m_STARGATE = 35;
	
	public static final int		m_BACKGROUNDMONITORS = 43;
	
	public static final int		m_SCENERY1 = 22;
	public static final int		m_SCENERY2 = 23;
	public static final int		m_SCENERY3 = 24;
	public static final int		m_SCENERY4 = 25;
	public static final int		m_SCENERY5 = 42;
	
	public static final int		m_DB_BLUEDEVICE = 45;
	public static final int		m_DB_REDDEVICE = 46;
	public static final int		m_DB_ALIENBRAIN = 47;
	public static final int		m_DB_REPLICATOR = 48;
	public static final int		m_DB_ROBOTTELEPORT = 49;
	public static final int		m_DB_PORTAL = 50;
	public static final int		m_DB_ALIENDUPLICATOR = 51;
	public static final int		m_DB_ENDBOSS = 52;

	
	// per monster type: xOffset, yOffset, w, h, highlight xOffset, highlight yOffset, energy
	public static final int[][]		properties = {
		{299,62,11,10,321,61,2},	// m_DETONATOR = 0;
		{26,71,18,16,194,62,2},		// m_ROCKETLAUNCHERH = 1;
		{6,39,16,6,6,39,0},			// m_ELEVATOR = 2;
		{23,39,16,9,23,39,1},		// m_SPIKE = 3;
		{40,39,12,11,213,62,2},		// m_LASERV = 4;
		{53,39,11,12,226,62,2},		// m_LASERH = 5;
		{0,57,16,13,0,57,0},		// m_PLATFORM = 6;
		{33,57,9,9,42,57,0},		// m_PICKUP = 7;
		{156,81,15,15,171,81,0},	// m_MEGADIAMOND = 8;
		{0,71,19,13,194,79,4},		// m_TURRET = 9;
		{57,68,32,4,0,0,0},			// m_EXIT = 10;
		{0,85,13,14,13,85,2},		// m_CRATE = 11;
		{0,112,112,80,0,112,999},	// m_BIGBRAIN = 12;
		{112,112,112,80,0,112,999},	// m_HEALINGDEVICE = 13;
		{144,48,16,16,144,48,8},	// m_CRAWLER = 14;
		{33,57,9,9,42,57,0},		// m_SHOPITEM = 15;
		{160,48,16,16,175,48,4},	// m_ROBOT = 16;
		{0,192,112,47,0,192,999},	// m_REPLICATOR = 17;
		{203,48,8,8,235,48,1},		// m_CRITTER = 18;
		{301,48,13,12,340,48,2},	// m_CRITTERALIEN = 19;
		{113,195,50,47,113,195,999},// m_MUTATOR = 20;

		{164,195,55,47,113,195,999},// m_MUTATORSCENERY = 21;
		{225,117,93,96,0,0,999},	// m_SCENERY1 = 22;
		{319,117,86,76,0,0,999},	// m_SCENERY2 = 23;
		{319,194,91,96,0,0,999},	// m_SCENERY3 = 24;
		{411,194,91,96,0,0,999},	// m_SCENERY4 = 25;
		{246,48,18,13,282,48,3},	// m_ALIENBRAIN = 26;
		{251,62,13,8,277,62,1},		// m_ALIENGOO = 27;
		{78,243,13,13,78,243,0},	// m_LABCOAT = 28;
		{388,26,16,16,420,26,2},	// m_PIRANHA = 29;
		{219,214,64,64,219,214,999},// m_ROBOTTELEPORT = 30;
		{0,305,48,48,144,305,12},	// m_MINIBOSSBRAIN = 31;
		{0,354,17,10,68,354,1},		// m_ALIENPLANT = 32;
		{406,120,92,72,406,120,999},// m_ALIENDUPLICATOR = 33;
		{78,256,13,13,156,256,2},	// m_ALIENLABCOAT = 34;
		{192,288,64,64,192,288,999},// m_STARGATE = 35;
		{406,48,16,16,422,48,999},	// m_BFD = 36;
		{256,336,23,16,279,336,8},	// m_BFDCRATE = 37;
		{180,96,13,14,13,85,2},		// m_MIMIC = 38;
		{273,96,20,16,293,96,8},	// m_REDROBOT = 39;
		{258,353,48,37,402,353,16},	// m_BIGACIDBOSS = 40;
		{404,65,9,4,404,69,1024},	// m_FLARE = 41;
		{0,391,72,96,0,0,999},		// m_SCENERY5 = 42;
		{73,470,54,32,0,0,999},		// m_BACKGROUNDMONITORS = 43;
		{371,102,16,6,371,102,0},	// m_PORTABLEELEVATOR = 44;
		{304,320,16,16,304,320,999},// m_DB_BLUEDEVICE = 45;
		{320,320,16,16,320,320,999},// m_DB_REDDEVICE = 46;
		{336,320,16,16,336,320,999},// m_DB_ALIENBRAIN = 47;
		{352,320,16,16,352,320,999},// m_DB_REPLICATOR = 48;
		{368,320,16,16,368,320,999},// m_DB_ROBOTTELEPORT = 49;
		{384,320,16,16,384,320,999},// m_DB_PORTAL = 50;
		{400,320,16,16,400,320,999},// m_DB_ALIENDUPLICATOR = 51;
		{431,320,16,16,431,320,999},// m_DB_ENDBOSS = 52;
	};
	
	/**
	 * Shared aiState values. Several types also use bare numbers (0 to 4, and 10 for the mini
	 * boss), and 0 to 5 coincide with these names. Checks such as aiState < aiKilled depend on
	 * aiKilled being larger than every other state used.
	 */
	public static final int		aiIdle = 0;
	public static final int		aiDefault=1;
	public static final int		aiMoving = 2;
	public static final int		aiActivated = 3;
	public static final int		aiRespawn = 4;
	public static final int		aiEMPHit = 5;
	public static final int		aiKilled = 900;
	
	/**
	 * Row indexes into animationFrames, passed to setAnimation by the lab-coat types.
	 */
	public static final int		animationIdle = 0;
	public static final int		animationWalk = 1;
	public static final int		animationCheckDevice = 2;
	
	/**
	 * Column indexes into properties beyond the four frame and size columns inherited as
	 * propFrameX, propFrameY, propW and propH.
	 */
	private static final int	propHighlightX = 4;
	private static final int	propHighLightY = 5;
	private static final int	propEnergy = 6;
	


	
	/**
	 * Resets the common fields from the properties row of myType, then does per-type setup in the
	 * switch. Throughout this class a pixel position shifted right by 4 gives a tile coordinate,
	 * and floatX and floatY hold pixels times 16. Branches that move x or y rewrite the float copy
	 * too, so later movement does not snap back.
	 */
	@Override
	public final void init(int mType, int aX, int aY, int mSubType, PlayerEntity myPlayer, World myWorld) {
		super.init(mType, aX, aY, mSubType, myPlayer, null);

		spriteSet = 0;
		xOffset = properties[myType][propFrameX];
		yOffset = properties[myType][propFrameY];
		w = properties[myType][propW];
		h = properties[myType][propH];
		energy = properties[myType][propEnergy];
		// Cleared here so that only the branches below that allocate overlays leave a non-null
		// array.
		mySprites = null;
		// Drops the sprite so that its bottom edge meets the bottom of the 16-pixel cell it
		// spawned in. Example: a spike 9 high spawned at y=32 moves to y=39, so its bottom lies at
		// 48.
		y += 16-h;
		floatY = y << 4;
		
		// The default start state. Branches below override it, often with a literal 0 that equals
		// aiIdle.
		aiState = aiDefault;
		
		switch (myType) {

			case	m_DETONATOR:
				// Random delay before the first highlight flash in update's aiDefault branch, so
				// that nearby detonators do not blink in step.
				aiCountdown = Globals.getRandomForcedUnseeded(96);
				break;
				
			case	m_ROCKETLAUNCHERH:
				// startX and startY record the wall tile the launcher hangs on. update explodes
				// the launcher once that tile is no longer solid. With a wall to the left it
				// shifts 12 pixels into it and faces right. Otherwise it mounts on the right wall,
				// shifted 9 pixels, and is mirrored to fire left.
				startY = y >> 4;
				if (World.isSolid((this.x >> 4) - 1, y >> 4, true)) {
					startX = (this.x >> 4) - 1;
					this.x -= 12;
					floatX = this.x << 4;
				} else {
					startX = (this.x >> 4) + 1;
					flipX = true;
					this.x += 9;
					floatX = this.x << 4;
				}
				// With the hackRocketvoid hack active, a launcher starts in aiKilled when
				// getRandom(100) is under 10. There it only shows EMP sparks and never fires.
				if (World.activeHacks[Globals.hackRocketvoid] && Globals.getRandom(100) < 10) {
					aiState = aiKilled;
				}
				break;
			
			case	m_REDROBOT:
			case	m_ROBOT:
				// checkDistance measures the open floor run under the robot in tiles. A run under
				// 4 removes the robot at once, because a robot has no room to drive there.
				if (checkDistance() < 4) {
					died = true;
				} else {
					pivotY = 0;
					// Pixel x parity picks the start direction: even drives right (xSpeed 8), odd
					// drives left (xSpeed -8).
					if (this.x % 2 ==0) {
						myDirection = Globals.RIGHT;
						xSpeed = 8;
					} else {
						myDirection = Globals.LEFT;
						xSpeed = -8;
					}
					// Red robots begin invisible in state 0, which update plays as teleporting in.
					// The delay is 24 plus four times a random step. They also bump the security
					// unlock counter.
					if (myType == m_REDROBOT) {
						rotate = getMyRandomValue(359);
						aiState = 0;
						visible = false;
						aiCountdown = 24 + (getMyRandomValue(6)<<2);
						myCanvas.activePlayer.lockedEntities[Globals.entityUnlock_Security]++;
					}
				}
				break;
			
			case	m_ALIENPLANT:
				// basexOffset keeps the first sheet frame for the animation rows. update uses row
				// 0 while idle and row 1 while winding up to spit. The random countdown staggers
				// each plant's first spit.
				basexOffset = xOffset;

				animationFrames = new int[][]{
					{2,4,0,1},
					{2,4,2,3},
				};
				setAnimation(0);

				aiCountdown = getMyRandomValue(320);
				break;
				
			case	m_REPLICATOR:
				renderPass = renderFloor;
				// Left shift binds weaker than addition, so this stores (y+16)*16, a fixed-point
				// height.
				targetY = startY = y + 16 << 4;
				break;
				
			case	m_ALIENDUPLICATOR:
				renderPass = renderFloor;
				// Writes tile value 2 along 8 columns of the row just below the duplicator's
				// bottom edge, starting one column left of its own column. Example: x=160, y=100
				// and h=72 give startX=9 and startY=11, so columns 9 to 16 of row 11 are written.
				startX = (this.x >> 4) - 1;
				startY = ((y + h) >> 4) + 1;
				// This fills tile 2 along 8 columns of the row below the duplicator from startX.
				for (int x=startX;x<startX+8;x++) {
					World.putTile(x, startY, 2);
				}
				break;
				
			case	m_BACKGROUNDMONITORS:
				renderPass = renderFloor;
				break;
				
			case	m_STARGATE:
				renderPass = renderFloor;
				// Two overlays: a glow that starts fully transparent and fades in once the gate
				// opens, and a second small sprite. update positions both relative to x and y each
				// tick after activation.
				mySprites = new Sprite[2];
				
				mySprites[0] = new Sprite();
				mySprites[0].xOffset = 256;
				mySprites[0].yOffset = 288;
				mySprites[0].w = 52;
				mySprites[0].h = 39;
				mySprites[0].alpha = 0;

				mySprites[1] = new Sprite();
				mySprites[1].xOffset = 382;
				mySprites[1].yOffset = 48;
				mySprites[1].w = 12;
				mySprites[1].h = 11;
				
				ySpeed = 0;
				ySpeedAdd = -1;
				// (y+24)*16 in fixed point, the same form the big brain uses for its drone height.
				targetY = startY = y + 24 << 4;
				break;
				
			case	m_BIGACIDBOSS:
				basexOffset = xOffset;

				animationFrames = new int[][]{
					{4,4,0,1,2,1},
				};
				setAnimation(0);
				
				// dangerLevel keeps the starting energy. update publishes it with the current
				// energy through World.monsterMaxEnergy and World.monsterEnergy.
				dangerLevel = energy;
				aiState = 0;
				xSpeed = 0;
				ySpeed = 0;
				break;
				
			case	m_MINIBOSSBRAIN:
				basexOffset = xOffset;

				animationFrames = new int[][]{
					{4,4,0,1,2,1},
				};
				setAnimation(0);
				
				dangerLevel = energy;
				
				aiState = 0;
				xSpeed = 0;
				ySpeed = 0;
				// The spawn height becomes the descent target and the boss is moved to y=-16,
				// above the top row. aiIdle in update lowers it by 2 fixed-point units per tick
				// until it reaches that height. startX anchors where the boss drops detonators.
				targetY = y;
				y = -16;
				floatY = y << 4;
				startX = this.x;
				startY = 64;
				break;

			case	m_SCENERY1:
			case	m_SCENERY2:
			case	m_SCENERY3:
			case	m_SCENERY4:
				renderPass = renderFloor;
				// About half of the scenery pieces are mirrored, so repeated props look less
				// uniform.
				if (Globals.getRandomForcedUnseeded(100) > 50) {
					flipX = true;
				}
				break;
				
			case	m_CRAWLER:
				// The crawler uses xSpeedAdd as its crawl speed: 16 fixed-point units, or one
				// pixel per tick, and 8 under the hackSparky hack. gravityMax acts as a flag here:
				// update lets an EMP turn a crawler into a critter only when it is 1, which
				// happens when getMyRandomValue(100) is under 60.
				xSpeedAdd = 16;
				aiState = 0;
				subType = 1;
				if (getMyRandomValue(100) < 60) {
					gravityMax = 1;
				} else {
					gravityMax = 0;
				}
				break;
				
			case	m_ALIENBRAIN:
				ySpeed = 0;
				// Pixel x parity chooses whether the brain first floats up (-24) or down (24).
				// update flips this each time vertical movement is blocked.
				if (this.x % 2 == 0) {
					ySpeedAdd = -24;
				} else {
					ySpeedAdd = 24;
				}
				animDelay = 4;
				gravityMax = 24;
				break;
				
			case	m_MUTATOR:
				targetY = startY = y + 16 << 4;
				// A negative subType starts the mutator already used, with no icon sprite.
				// Otherwise subType selects a hack, and its icon frame comes from
				// Globals.hackModProperties, centred on (x+28, y+14). Example: a 12-wide icon gets
				// x+22.
				if (subType < 0) {
					aiState = aiActivated;
				} else {
					mySprites = new Sprite[1];
					mySprites[0] = new Sprite();
					mySprites[0].xOffset = Globals.hackModProperties[subType][0];
					mySprites[0].yOffset = Globals.hackModProperties[subType][1];
					mySprites[0].w = Globals.hackModProperties[subType][2];
					mySprites[0].h = Globals.hackModProperties[subType][3];
					mySprites[0].x = this.x + 28 - (mySprites[0].w >> 1);
					mySprites[0].y = y + 14 - (mySprites[0].h >> 1);
				}
				break;
				
			case	m_ALIENLABCOAT:
			case	m_LABCOAT:
				basexOffset = xOffset;

				animationFrames = new int[][]{
					{3,12,0,1,2},
					{3,6,3,4,5},
					{3,12,6,7,8},
				};
				// Both lab-coat kinds start showing the device-check animation. A plain lab coat
				// begins in state 0 (idle, checking) and an alien one in state 1 (walking). Pixel
				// x parity then picks the walking direction.
				setAnimation(animationCheckDevice);
				startX = this.x;
				if (myType == m_LABCOAT) {
					aiState = 0;
				} else {
					aiState = 1;
				}
				if (this.x % 2 ==0) {
					myDirection = Globals.RIGHT;
					xSpeed = 8;
				} else {
					myDirection = Globals.LEFT;
					xSpeed = -8;
				}
				break;
				
			case	m_PIRANHA:
				basexOffset = xOffset;
				animationFrames = new int[][]{
					{2,4,0,1},
				};
				setAnimation(0);
				
				// Each axis gets a random speed shifted down by 24, so a piranha may start
				// swimming either way.
				xSpeed = getMyRandomValue(48)-24;
				ySpeed = getMyRandomValue(48)-24;
				break;
				
			case	m_CRITTERALIEN:
			case	m_CRITTER:
				// Pixel x parity picks the walking direction. State 0 waits until the critter is
				// on screen before it moves.
				if (this.x % 2 ==0) {
					myDirection = Globals.RIGHT;
					xSpeed = 8;
				} else {
					myDirection = Globals.LEFT;
					xSpeed = -8;
				}
				aiState = 0;
				break;
				
			case	m_LASERV:
				startX = this.x >> 4;
				// A solid tile above means a ceiling mount that fires down.
				// Otherwise it is a floor mount that fires up and uses the xOffset
				// 65 graphic.
				if (World.isSolid(this.x >> 4, (y >> 4) - 1, true)) {
					startY = (y >> 4) - 1;
					y -= 8;
					floatY = y << 4;
					myDirection = Globals.DOWN;
				} else {
					startY = (y >> 4) + 1;
					xOffset = 65;
					y += 8;
					floatY = y << 4;
					myDirection = Globals.UP;
				}
				aiState = aiDefault;
				// Lasers on odd tile columns wait 160 ticks and those on even columns wait 96, so
				// neighbouring lasers fire out of step.
				aiCountdown = (64 * ( (this.x>>4) %2)) + 96;
				
				// With the hackLaserbug hack, a vertical laser starts disabled when getRandom(100)
				// is under 10. The horizontal laser below uses 5.
				if (World.activeHacks[Globals.hackLaserbug] && Globals.getRandom(100) < 10) {
					aiState = aiKilled;
				}
				break;
			case	m_LASERH:
				startY = y >> 4;
				// Same wall test as the rocket launcher. The laser hangs on the solid side and
				// fires away from it, and startX/startY mark the tile whose loss later removes it.
				if (World.isSolid((this.x >> 4) - 1, y >> 4, true)) {
					startX = (this.x >> 4) - 1;
					this.x -= 4;
					floatX = this.x << 4;
					myDirection = Globals.RIGHT;
				} else {
					startX = (this.x >> 4) + 1;
					flipX = true;
					this.x += 8;
					floatX = this.x << 4;
					myDirection = Globals.LEFT;
				}
				aiState = aiDefault;
				// Uses the column after the shift above, so horizontal lasers start with either no
				// delay or 64 ticks.
				aiCountdown = 64 * ((this.x >> 4) % 2);

				if (World.activeHacks[Globals.hackLaserbug] && Globals.getRandom(100) < 5) {
					aiState = aiKilled;
				}
				break;
				
			case	m_PLATFORM:
				switch (subType) {
				case	0:
					// Half of the plain platforms use the frame 16 pixels to the right. The
					// countdown is the number of ticks the player may stand on it before it falls,
					// doubled to 32 by the hackScrews hack. startX and startY are where it shakes
					// from and respawns.
					if (getMyRandomValue(100)>50) {
						xOffset += 16;
					}
					aiState = aiDefault;
					aiCountdown = 16;
					if (World.activeHacks[Globals.hackScrews]) {
						aiCountdown += 16;
					}
					startX = this.x;
					startY = y;
									
					break;
				}
				break;
				
			case	m_SHOPITEM:
				// A shop item's energy holds its price in diamonds, taken from the propBasePrice
				// column of pickupProperties. It then falls through to share the pickup graphics.
				energy = Globals.pickupProperties[subType][Globals.propBasePrice];
				// targetY is the resting height that update clamps the item to. The shop item is
				// drawn half transparent.
				targetY = y;
				alpha = 120;
				// fall through to set up the pickup graphics
			case	m_PICKUP:
				// Only one radio may exist for the player. A pickup of it is removed when the
				// player already holds one.
				if (subType == Globals.i_RADIO && myPlayer.hasInventory(Globals.i_RADIO)) {
					died = true;
				} else {
					xOffset = Globals.pickupProperties[subType][Globals.propFrameX];
					yOffset = Globals.pickupProperties[subType][Globals.propFrameY];
					w = Globals.pickupProperties[subType][Globals.propWidth];
					h = Globals.pickupProperties[subType][Globals.propHeight];
					
					// Centres the item in its 16-pixel cell: a 9-wide item moves right by 8 - 4 =
					// 4. fireDelay delays the first sparkle. animDelay blocks collection for 24
					// ticks, because update hands the item over only when animDelay is 0.
					this.x += 8 - (w>>1);
					fireDelay = Globals.getRandomForcedUnseeded(100)+24;
					animDelay = 24;
				}
				break;
				
			case	m_MEGADIAMOND:
				renderPass = renderNormal;
				// Starts hidden. State 0 makes the first update place tile 9 under it before
				// switching to aiActivated.
				visible = false;
				alpha = 80;
				aiState = 0;
				break;
				
			case	m_TURRET:
				// The turret body is raised 8 pixels. xSpeedAdd serves as the barrel's sweep step
				// in degrees per tick, and the barrel sprite pivots near its top so that rotate
				// swings it. The barrel starts at -45, 0 or 45 degrees. Under hackRusted the step
				// is 0, so the barrel never sweeps.
				y -= 8;
				floatY = y << 4;
				xSpeedAdd = 1;
				mySprites = new Sprite[1];
				mySprites[0] = new Sprite();
				mySprites[0].xOffset = 20;
				mySprites[0].yOffset = 71;
				mySprites[0].w = 5;
				mySprites[0].h = 11;
				mySprites[0].pivotY = 0;
				mySprites[0].pivotX = 3;
				mySprites[0].x = this.x + 6;
				mySprites[0].y = y + 8;
				mySprites[0].rotate = 0;

				switch (getMyRandomValue(3)) {
				case 0:		mySprites[0].rotate = -45;		break;
				case 1:		mySprites[0].rotate = 0;		break;
				default:	mySprites[0].rotate = 45;		break;
				}
				if (World.activeHacks[Globals.hackRusted]) {
					xSpeedAdd = 0;
				}
				break;
				
			case	m_EXIT:
				// subType 0 leaves the exit in state 0. update's exit switch acts only in
				// aiDefault, so such an exit still carries the player and draws its frame but
				// never teleports.
				if (subType == 0) {
					aiState = 0;
				}
				mySprites = new Sprite[1];
				mySprites[0] = new Sprite();
				mySprites[0].xOffset = 0;
				mySprites[0].yOffset = 219;
				mySprites[0].w = 27;
				mySprites[0].h = 20;
				mySprites[0].renderPass = renderFloor;
				break;
				
			case	m_BIGBRAIN:
				renderPass = renderFloor;
				mySprites = new Sprite[1];
				mySprites[0] = new Sprite();
				mySprites[0].xOffset = 57;
				mySprites[0].yOffset = 76;
				mySprites[0].w = 48;
				mySprites[0].h = 27;
				ySpeed = 0;
				ySpeedAdd = -1;
				// startY holds the drone's fixed-point height and targetY its rest height, both
				// (y+24)*16. bobDrone moves the drone between them with ySpeed and ySpeedAdd.
				targetY = startY = y + 24 << 4;
				break;
				
			case	m_HEALINGDEVICE:
				renderPass = renderFloor;
				mySprites = new Sprite[1];
				mySprites[0] = new Sprite();
				// Unlike the body, which is drawn on the floor pass, the drone is drawn on the
				// normal pass.
				mySprites[0].renderPass = renderNormal;
				mySprites[0].xOffset = 106;
				mySprites[0].yOffset = 76;
				mySprites[0].w = 48;
				mySprites[0].h = 27;
				ySpeed = 0;
				ySpeedAdd = -1;
				targetY = startY = y + 16 << 4;
				break;
				
			case	m_PORTABLEELEVATOR:
				// Undoes the bottom alignment applied earlier and scans upward from the tile above
				// for the first solid tile. The stop height is that tile's pixel top plus 32.
				// Example: y=160 with row 5 solid gives startY=112, so the elevator rises at -16
				// (one pixel per tick). If the stop is not above y, it fades out instead. The scan
				// assumes a solid tile exists above.
				y = aY;
				floatY = y << 4;
				startY =  (y >> 4) - 1;
				startX = (this.x + 8) >> 4;

				while (!World.isSolid(startX, startY, true)) {
					startY--;
				}
				startY = (startY << 4) + 32;
			

				if (startY >= y) {
					aiState = aiKilled;
				} else {
					aiCountdown = 0;
					aiState = aiActivated;
					ySpeed = -16;
				}	
				break;

			case	m_ELEVATOR:
				// Scans down from the spawn tile to the first solid row. The elevator rests on
				// that row, 4 pixels sunk in, and its top stop is the spawn cell's top. Example:
				// h=6 spawned at y=42 with row 6 solid gives targetY=96-6+4=94 and startY=32, and
				// the elevator starts at 94.
				targetY = y >> 4;
				startX = this.x >> 4;
				while (!World.isSolid(startX, targetY, true)) {
					targetY ++;
				}
				startY = y + h - 16;
				targetY = (targetY << 4) - h + 4;
				y = targetY;
				floatY = y << 4;
				
				fireDelay = 0;
				aiCountdown = 0;
				break;
		}	
		

	}
	
	
	@Override
	public final void update(final PlayerEntity myPlayer, final World myWorld) {
		// hitPlayer is the generic overlap test. Several branches below replace it with their own
		// box, and some branches never use it.
		super.update(myPlayer, myWorld);
		
		boolean	hitPlayer = myPlayer.collidingWith(this);
		
		// Holds the index returned by a list add. A negative value means nothing was added, which
		// is why each use checks b>=0.
		int b=0;
		
		switch (myType) {
		// Detonator and BFD states: aiDefault rests on the floor and is picked up by touch,
		// aiMoving is carried (hidden) until action puts it down, aiActivated burns a fuse and
		// then blows up, and aiKilled plays the longer BFD blast.
		case	m_DETONATOR:
		case	m_BFD:
			switch (aiState) {
			case	aiDefault:
				renderPass = renderNormal;
				doVerticalPlatform(myWorld,true,false,false);
				// Touching it while it rests on the ground gives the matching item and removes
				// this entity.
				if (hitPlayer && onGround) {
					if (myType == m_DETONATOR) {
						myPlayer.giveItem(Globals.i_DETONATORS);
					} else {
						myPlayer.giveItem(Globals.i_BFDETONATOR);
					}
					died = true;
				}
				// Flashes the highlight frame for 3 ticks every 64 to 159 ticks while it waits.
				if (aiCountdown > 0) {
					aiCountdown--;
				} else {
					hitCountdown = 3;
					aiCountdown = Globals.getRandomForcedUnseeded(96) + 64;
					fireDelay = 32;
					targetY = 32;
				}
				break;
				
			case	aiMoving:
				visible = false;
				// The action press puts it back down; setActionDelay(16) keeps the same press from
				// picking it straight back up.
				if (myPlayer.actionPressed) {
					myPlayer.setActionDelay(16);
					myPlayer.putMeDown();
					aiState = aiDefault;
					visible = true;
				}
				break;
				
			case	aiActivated:
				doVerticalPlatform(myWorld,true,false,false);
				Light.addLight(x, y, 80F, 5, 1f, 0.1f, 0f, 1f);
				// Blinks faster as the fuse burns. After each gap the next sheet frame shows for 2
				// ticks, and the gap is reset to aiCountdown/4. Example: 128 ticks left gives a
				// 32-tick gap, and 40 left gives 10.
				if (animDelay > 0) {
					animDelay--;
				} else {
					xOffset = properties[myType][propFrameX] + w;
					animDelay = aiCountdown >> 2;
					animSpeed = 2;
				}
				if (animSpeed > 0) {
					animSpeed--;
				} else {
					xOffset = properties[myType][propFrameX];
				}
				
				if (aiCountdown > 0) {
					aiCountdown--;
				} else {
					died = true;
					// Tiles around the centre are destroyed even off screen, but the damaging
					// explosion bullet and effects are added only when it is visible.
					if (myType == m_DETONATOR) {
						World.worldShake = 32;
						if (onScreen) {
							BulletEntityList.add(BulletEntity.b_EXPLOSION, x, y, 48, null, myWorld);
							FXEntityList.add(FXEntity.FX_EXPLOSIONHUGE, x + getMyRandomValue(w) - 4, y + getMyRandomValue(h) - 4, 0, null);
							FXEntityList.add(FXEntity.FX_EXPLOSION, x + getMyRandomValue(w) - 4, y + getMyRandomValue(h) - 4, 4, null);
						}
						myWorld.explodeTiles((x + (w >> 1)) >> 4, (y + (h >> 1)) >> 4);
					} else {
						// The BFD survives 64 more ticks in aiKilled. It saves World.isDark in the
						// activated field, forces darkness, and restores the saved value when it
						// finishes.
						died = false;
						World.worldShake = 64;
						aiState = aiKilled;
						fireDelay = 0;
						aiCountdown = 64;
						// remember the darkness state to restore it afterwards
						activated = World.isDark;
						World.isDark = true;
						myWorld.explodeTiles((x + (w >> 1)) >> 4, (y + (h >> 1)) >> 4);
					}
				}
				break;
				
			case	aiKilled:
				visible = false;
				// On every other tick, debris explosions appear and a shockwave is added.
				// fireDelay serves as the shockwave angle, stepping 16 degrees and wrapping at
				// 360.
				if (aiCountdown % 2 == 0) {
					FXEntityList.add(FXEntity.FX_EXPLOSION, x + getMyRandomValue(w) - 4, y + getMyRandomValue(h) - 4, 0, null);
					FXEntityList.add(FXEntity.FX_EXPLOSION, x + getMyRandomValue(w) - 4, y + getMyRandomValue(h) - 4, 4, null);
				}
				if (aiCountdown % 2 == 0) {
					FXEntityList.add(FXEntity.FX_SHOCKWAVE, x, y, fireDelay, null);
					fireDelay += 16;
					if (fireDelay > 359) {
						fireDelay -= 360;
					}
				}
				if (aiCountdown > 0) {
					aiCountdown--;
				} else {
					died = true;
					World.isDark = activated;
				}
				break;
			}
			
			// checkSmashable returns true when the player lands on the object from above.
			// fireDelay acts as a latch: it is set to 1 on the first landing tick, and
			// checkSmashable resets it to 0 once the player is off. That way each stomp costs one
			// energy. Example: a detonator with energy 2 lights its 128-tick fuse on the second
			// stomp.
			if (aiState < aiKilled && checkSmashable(hitPlayer, myPlayer, myWorld)) {
				if (fireDelay == 0) {
					fireDelay = 1;
					energy--;
					if (energy <= 0) {
						energy = 0;
						if (aiState < aiActivated) {
							aiCountdown = 128;
							aiState = aiActivated;
							animSpeed = 2;
							animDelay = 0;
							World.worldShake = 32;
						}
					}
				}
			}
			break;
			
		case	m_ROCKETLAUNCHERH:
			switch (aiState) {
			case	aiDefault:
				if (aiCountdown > 0) {
					aiCountdown--;
				} else if (myPlayer.y > y - 64 && myPlayer.y < y + 64 && myPlayer.x > x - 200 && myPlayer.x < x + 200) {
					aiCountdown = 128;
					Light.addLight(x, y, 48F, 5, 0.8f, 0.4f, 0.1f, 1f);
					if (onScreen) {
						Audio.playSoundPitched(Audio.FX_ROCKET);
					}
					if (flipX) {
						b = BulletEntityList.add(BulletEntity.b_ROCKET, x - 4, y + 2, -1, myPlayer, myWorld);
					} else {
						b = BulletEntityList.add(BulletEntity.b_ROCKET, x + w - 7, y + 2, 1, myPlayer, myWorld);
					}
					if (b>=0) {
						// Tagging the rocket as monster-owned makes
						// collisionDetectionBulletsIgnore(OWNER_MONSTER) below skip it, so the
						// launcher does not hit itself.
						BulletEntityList.myList[b].myOwner = BulletEntity.OWNER_MONSTER;
					}
				}
				break;
			case	aiEMPHit:
				FXEntityList.add(FXEntity.FX_EMPELECTRICTY, x + getMyRandomValue(w) - 4,y + getMyRandomValue(h) - 4, 0, null);	
				if (aiCountdown >0) {
					aiCountdown--;
				} else {
					aiState = aiDefault;
				}
				break;
			case	aiKilled:
				FXEntityList.add(FXEntity.FX_EMPELECTRICTY, x + getMyRandomValue(w) - 4,y + getMyRandomValue(h) - 4, 0, null);	
				break;
			}
			
			// The launcher explodes once its wall tile is gone. An EMP stuns it for 200 ticks in
			// aiEMPHit, and other bullets cost one energy each.
			if (!World.isSolid(startX,startY,true)) {
				doExplosion(true);
			} else {
				if (collisionDetectionBulletsIgnore(BulletEntity.OWNER_MONSTER)) {
					if (lastCollidedWith.myType == BulletEntity.b_EMP) {
						// hit by EMP
						aiState = aiEMPHit;
						aiCountdown = 200;
					} else {
						hitCountdown=2;
						energy--;
						if (energy <= 0) {
							doExplosion(true);
						}
					}
				}
			}
			break;
			
		case	m_ELEVATOR:
		case	m_PORTABLEELEVATOR:
			switch (aiState) {
			case	aiDefault:
				if (aiCountdown > 0) {
					aiCountdown--;
				} else if (fireDelay == 1 || (y < targetY && myType != m_PORTABLEELEVATOR)) {
					aiState = aiActivated;
					Audio.playSoundPitched(Audio.FX_ELEVATOR);

					if (y < targetY) {
						ySpeed = 8;
					} else {
						ySpeed = -8;
					}
				}
				break;
				
			case	aiActivated:
				floatY += ySpeed;
				y = floatY >> 4;
				// Stops exactly at the floor stop or the top stop and pauses 64 ticks. A portable
				// elevator fades out after it reaches its top.
				if (ySpeed > 0 && y >= targetY) {
					y = targetY;
					floatY = y << 4;
					aiState = aiDefault;
					aiCountdown = 64;
				} else if (ySpeed < 0 && y <= startY) {
					y = startY;
					floatY = y << 4;
					aiState = aiDefault;
					aiCountdown = 64;
					if (myType == m_PORTABLEELEVATOR) {
						aiState = aiKilled;
					}
				}
				break;
				
			case	aiEMPHit:
				FXEntityList.add(FXEntity.FX_EMPELECTRICTY, x + getMyRandomValue(w) - 4,y + getMyRandomValue(h) - 4, 0, null);	
				if (aiCountdown >0) {
					aiCountdown--;
				} else {
					aiState = aiDefault;
				}
				break;
				
			case	aiKilled:
				alpha -= 8;
				if (alpha <= 0) {
					alpha = 0;
					died = true;
				}
				break;
			}
			
			if (collisionDetectionBulletsType(BulletEntity.b_EMP)) {
				// hit by EMP
				aiState = aiEMPHit;
				aiCountdown = 200;
			}
			
			// The flag is cleared each tick and set again only while the player rides, so
			// aiDefault above sees whether the player stood on it last tick.
			fireDelay = 0;
			if (handlePlayerPlatform(myPlayer, myWorld)) {
				myCanvas.activePlayer.lockedEntities[Globals.entityUnlock_Elevator]++;
				fireDelay = 1;
			}
			break;
			
		case	m_SPIKE:
			// platform with spike
			if (myPlayer.x + myPlayer.w > x+2 && myPlayer.x < x + w-2 && myPlayer.y < y && myPlayer.y + myPlayer.h > y + 2) {
				hitPlayer = true;
			} else {
				hitPlayer = false;
			}
			
			// Hurts only a player on the ground, and marks the last safe spot for use when the
			// player is placed back.
			if (myPlayer.onGround && hitPlayer) {
				myPlayer.hitMe(this);
				myPlayer.useLastSafeSpot = true;
				myCanvas.activePlayer.lockedEntities[Globals.entityUnlock_Spike]++;
			}
			
			
			// Shifts bind weaker than addition here, so the spike checks the tile under (x+4,
			// y+18) and disappears once that floor is gone.
			if (!World.isSolid(x+4>>4, y+16+2>>4, true)) {	
				died = true;
			}
			
			break;
			
		case	m_LASERH:
		case	m_LASERV:
			// Off screen a laser resets to a 32-tick wait and returns early. That skips the mount
			// check, damage, hit flash and water sway for the tick.
			if (!onScreen) {
				aiState = aiDefault;
				aiCountdown = 32;

				return;
			}
			switch (aiState) {
			case	aiEMPHit:
				FXEntityList.add(FXEntity.FX_EMPELECTRICTY, x + getMyRandomValue(w) - 4,y + getMyRandomValue(h) - 4, 0, null);	
				if (aiCountdown >0) {
					aiCountdown--;
				} else {
					aiState = aiDefault;
				}
				break;
			case	aiDefault:
				if (aiCountdown > 0) {
					aiCountdown--;
				} else {
					// Cycle: waiting, then 32 ticks of build-up glow in aiActivated, then 32 ticks
					// of firing in state 2, then a 128-tick wait.
					aiState = aiActivated;
					aiCountdown = 32;
					FXEntityList.add(FXEntity.FX_TURRETBUILDUP, x-6,y-5, 0, null);
				}
				break;
				
			case	aiActivated:
				Light.addLight(x+8, y+8, 24, 5, 1f, 0.8f, 0.0f, 1f);

				if (aiCountdown > 0) {
					aiCountdown--;
				} else {
					aiCountdown = 32;
					aiState = 2;
				}
				break;
				
			case	2:
				if (aiCountdown > 0) {
					aiCountdown--;
				} else {
					aiState = aiDefault;
					aiCountdown = 128;
				}
				
				// fire
				if (onScreen) {
					World.doLaser = true;
				}
				// Direction comes from the mount chosen in init. The beam starts just outside the
				// emitter on the side away from its wall.
				b = -1;
				switch (myDirection) {
				// A beam bullet is added every firing tick.
				case	Globals.UP:	b = BulletEntityList.add(BulletEntity.b_LASERV,x + 4,y - 15,-1,null,myWorld);			break;
				case	Globals.DOWN:	b = BulletEntityList.add(BulletEntity.b_LASERV,x+4,y+h,1,null,myWorld);					break;
				case	Globals.LEFT:	b = BulletEntityList.add(BulletEntity.b_LASERH,x - 15,y+4,-1,null,myWorld);				break;
				case	Globals.RIGHT:	b = BulletEntityList.add(BulletEntity.b_LASERH,x+w,y+4,1,null,myWorld);					break;
				}
				if (b>=0) {
					BulletEntityList.myList[b].myOwner = BulletEntity.OWNER_MONSTER;
				}
				
				break;
				
			case	aiKilled:
				FXEntityList.add(FXEntity.FX_EMPELECTRICTY, x + getMyRandomValue(w) - 4,y + getMyRandomValue(h) - 4, 0, null);	
				break;
			}
			

			if (!World.isSolid(startX,startY,true)) {
				died = true;
			} else {
				if (collisionDetectionBulletsIgnore(BulletEntity.OWNER_MONSTER)) {
					if (lastCollidedWith.myType == BulletEntity.b_EMP) {
						// hit by EMP
						aiState = aiEMPHit;
						aiCountdown = 200;
					} else {
						hitCountdown=2;
						energy--;
						if (energy <= 0) {
							doExplosion(true);
						}
					}
				}
			}
			break;
			
		case	m_PLATFORM:
			switch (aiState) {
			case	aiDefault:
				// The player counts as standing when touching, not rising and above the platform.
				// Each such tick jitters x by up to a pixel about startX and spends one tick of
				// the countdown. Stepping off restores the full countdown.
				if (hitPlayer && myPlayer.ySpeed >= 0 && myPlayer.y < y) {
					// shake while the player stands on it
					x = startX + getMyRandomValue(3) - 1;
					FXEntityList.add(FXEntity.FX_DEBRIS, x + getMyRandomValue(w), y + h - 2, 3, null);
					aiCountdown--;
					if (aiCountdown <= 0) {
						aiState = aiActivated;
					}
					myCanvas.activePlayer.lockedEntities[Globals.entityUnlock_Platform]++;
				} else {
					x = startX;
					y = startY;
					aiCountdown = 16;
					if (World.activeHacks[Globals.hackScrews]) {
						aiCountdown += 16;
					}
				}
				break;
				
			case	aiActivated:
				// Falls until doVerticalPlatform reports a landing. It then breaks into debris,
				// detaches the player, and hides at its start for 64 ticks.
				if (doVerticalPlatform(myWorld,true,false,false)) {
					FXEntityList.add(FXEntity.FX_DEBRIS, x, y, 0, null);
					FXEntityList.add(FXEntity.FX_DEBRIS, x+8, y, 0, null);
					FXEntityList.add(FXEntity.FX_DEBRIS, x+8, y+8, 0, null);
					FXEntityList.add(FXEntity.FX_DEBRIS, x, y+8, 0, null);
					visible = false;
					x = startX;
					y = startY;
					floatX = x << 4;
					floatY = y << 4;
					aiCountdown = 64;
					aiState = aiRespawn;
					myPlayer.unChild(this);
					alpha = 0;
				}
				break;
				
			case	aiRespawn:
				if (aiCountdown > 0) {
					aiCountdown--;
				} else {
					visible = true;
					// Fades back in by 16 alpha per tick, so it is solid again after 16 ticks (16
					// x 16 = 256, clamped to 255).
					alpha += 16;
					if (alpha >= 255) {
						alpha = 255;
						aiState = aiDefault;
						visible = true;
						aiCountdown = 16;
					}
				}
				break;
			}
			
			// Riders are accepted except while it respawns.
			if (aiState != aiRespawn) {
				handlePlayerPlatform(myPlayer, myWorld);
			}
			if (aiState < aiActivated) {
				collisionDetectionBulletsType(2);
			}
			break;
			
		case	m_FLARE:
			doHorizontalPlatform(myWorld, true, true, false);
			doVerticalPlatform(myWorld, true, false, false);
			// The flare's energy starts at 1024 and drops one per tick, and both light radii
			// shrink with it. Example: after 512 ticks the radii are 128 and 64. Random brightness
			// makes it flicker, and the flare is removed the tick after energy reaches 0.
			Light.addLight(x, y, energy>>2, 5, 0.3f, 0.8f, 0, (85-getMyRandomValue(20))/100F);
			Light.addLight(x, y, energy>>3, 5, 0.6f, 0.8f, 0, (100-getMyRandomValue(40))/100F);
			if (energy>0) {
				energy--;
			} else {
				died = true;
			}
			
			break;
			
		case	m_REPLICATOR:
			Light.addLight(x+13, y+18, 64F, 5, 0f, 0f, 1f, 1f);
			Light.addLight(x+41, y+18, 64F, 5, 0f, 0f, 1f, 1f);
			Light.addLight(x+69, y+10, 64F, 5, 0f, 0f, 1f, 1f);
			Light.addLight(x+50, y+h, 96F, 5, 0.05f, 0.2f, 0.6f, 1f);
			break;
			
		case	m_ALIENDUPLICATOR:
			Light.addLight(x+46, y+4, 80F, 5, 0f, 0.2f, 0.8f, 1f);
			Light.addLight(x+10, y+59, 48F, 5, 1f, 0.6f, 0.0f, 1f);
			Light.addLight(x+81, y+59, 48F, 5, 1f, 0.6f, 0.0f, 1f);
			break;
			
		case	m_BACKGROUNDMONITORS:
			if (World.isDark) {
				Light.addLight(x+14, y+9, 160F, 5, 0f, 0.2f, 0.8f, 1f);
				Light.addLight(x+38, y+18, 128F, 5, 0f, 0.2f, 0.8f, 1f);
			} else {
				Light.addLight(x+14, y+9, 80F, 5, 0f, 0.2f, 0.8f, 1f);
				Light.addLight(x+38, y+18, 48F, 5, 0f, 0.2f, 0.8f, 1f);
			}
			break;
			
		case	m_ALIENGOO:
			// Steps the frame by w every 4 ticks. Example: 251 goes to 264, then 277, which passes
			// 264 and wraps back to 251, so two frames alternate.
			if (animDelay > 0) {
				animDelay--;
			} else {
				animDelay = 4;
				xOffset += w;
				if (xOffset > 264) {
					xOffset = 251;
				}
			}
			
			// When the player is below and near, the goo scans down its column toward the player's
			// row. It drops only if it reaches that row with no solid tile in between. Elsewhere
			// it drops as soon as the ceiling tile above it is gone.
			if (myPlayer.x > x-32 && myPlayer.x < x + w + 16 && myPlayer.y > y + h) {
				startX = this.x >> 4;
				startY = (y + h) >> 4;
				targetY = myPlayer.y >> 4;
				while (!World.isSolid(startX, startY, true) && startY < targetY) {
					startY ++;
				}
				if (startY == targetY) {
					died = true;
				}
			} else {
				if (!World.isSolid(this.x >> 4, (y-4) >> 4, true)) {
					died = true;
				}
			}

			if (died) {
				BulletEntityList.add(BulletEntity.b_ALIENGOO,x + 3,y + 4, 0, myPlayer, myWorld);
			}
			
			Light.addLight(x+8, y+8, 48, 5, 1f, 0.6f, 0f, 1f);
			
			break;

		case	m_ALIENBRAIN:
			Light.addLight(x+9, y+6, 32, 5, 1f, 0.5f, 0f, 1f);
			// Spins 2 degrees per tick and alternates two frames, 246 and 264, every 4 ticks.
			rotate += 2;
			if (rotate > 359) {
				rotate -= 360;
			}
			if (animDelay > 0) {
				animDelay--;
			} else {
				animDelay = 4;
				xOffset += w;
				if (xOffset > 264) {
					xOffset = 246;
				}
			}
			
			ySpeed = 0;
			
			switch (aiState) {
			case	aiDefault:
				// The box is narrowed by 2 pixels on each side during vertical movement and
				// restored after. When blocked, the brain heads down if the tile above is solid
				// and up otherwise.
				x += 2;
				w -= 4;
				ySpeed = ySpeedAdd;
				if (doVerticalPlatform(myWorld,true,false,false)) {
					if (World.isSolid(this.x >> 4, (y-4) >> 4, true)) {
						ySpeedAdd = 24;
					} else {
						ySpeedAdd = -24;
					}
				}
				w += 4;
				x -= 2;
				break;
			case	aiIdle:
				if (aiCountdown > 0) {
					aiCountdown--;
				} else {
					aiState = aiDefault;
				}
				break;
			}
			
			if (myPlayer.x + myPlayer.w > x+2 && myPlayer.x < x + w-2 && myPlayer.y < y+h-1 && myPlayer.y + myPlayer.h > y + 2) {
				hitPlayer = true;
			} else {
				hitPlayer = false;
			}
			
			
			// Contact hurts the player and the brain destroys itself, leaving a size-24 explosion
			// bullet at its spot.
			if (hitPlayer) {
				myPlayer.hitMe(this);
				
				doExplosion(true);
				BulletEntityList.add(BulletEntity.b_EXPLOSION,x,y,24,myPlayer,myWorld);
				myCanvas.activePlayer.lockedEntities[Globals.entityUnlock_AlienBrain]++;
			}
			if (collisionDetectionBulletsIgnore(BulletEntity.OWNER_MONSTER)) {
				hitCountdown=2;
				energy--;
				if (energy <= 0) {
					doExplosion(true);
					// With hackDismantle active, a destroyed brain drops an energy container when
					// getMyRandomValue(100) is under 10.
					if (World.activeHacks[Globals.hackDismantle] && getMyRandomValue(100) < 10) {
						MonsterEntityList.add(m_PICKUP, x, y, Globals.i_ENERGYCONTAINER, null, myWorld);
					}
				}
				
			}
			break;

		case	m_STARGATE:
			Light.addLight(x+6, y+61, 48F, 5, 1f, 0.8f, 0.0f, 1f);
			Light.addLight(x+17, y+61, 48F, 5, 1f, 0.8f, 0.0f, 1f);
			Light.addLight(x+44, y+61, 48F, 5, 1f, 0.8f, 0.0f, 1f);
			Light.addLight(x+54, y+61, 48F, 5, 1f, 0.8f, 0.0f, 1f);
			Light.addLight(x+32, y+4, 80F, 5, 0f, 0.2f, 0.8f, 1f);
			Light.addLight(x+12, y+25, 32F, 5, 0f, 0.2f, 0.8f, 1f);
			Light.addLight(x+48, y+25, 32F, 5, 0f, 0.2f, 0.8f, 1f);
			
			switch (aiState) {
			case	aiDefault:
				if (hitPlayer) {
					// This needs the alien artifact as the active item plus action. The item is
					// used up and the gate opens.
					if (PlayerEntity.inventoryActiveItem == Globals.i_ALIENARTIFACT && myPlayer.isAction) {
						myPlayer.useInventory(Globals.i_ALIENARTIFACT);
						PlayerEntity.inventoryActiveItem=-1;
						
						
						aiState = aiActivated;
						myCanvas.activePlayer.lockedEntities[Globals.entityUnlock_Portal]++;

					} else {
						World.setMessage(Globals.infoARTIFACT, x + 24, y + 14);
					}
				}
				break;
			case	aiActivated:
				// The glow fades in by 8 alpha per tick, opaque after 32 ticks.
				mySprites[0].x = x + 6;
				mySprites[0].y = y + 10;
				mySprites[0].alpha += 8;
				if (mySprites[0].alpha >= 255) {
					mySprites[0].alpha = 255;
				}
				SpriteList.addSprite(mySprites[0]);
				mySprites[1].x = x + 26;
				mySprites[1].y = y + 42;
				
				SpriteList.addSprite(mySprites[1]);
				Light.addLight(x+32, y+25, 128F, 5, 1f, 1f, 1f, 1f);

				// The player must touch the open gate while airborne to leave for special world 7.
				if (hitPlayer && !myPlayer.onGround) {
					World.nextWorldIsSpecialWorld = 7;
					World.reachedExit = true;
				}
				break;
			}
			
			break;
			

			
		case	m_BIGACIDBOSS:
			Light.addLight(x+24, y+22, 128F, 5, 0.3f, 0.8f, 0.0f, 1f);
			Light.addLight(x+24, y+6, 64F, 5, 1f, 0.6f, 0.0f, 1f);

			// Boss cycle: aiIdle waits, then picks a target; aiDefault hovers toward it for 128
			// ticks; aiActivated spits acid; aiMoving climbs when the player is above it.
			animateMe();
			
			switch (aiState) {
			case	aiIdle:
				if (aiCountdown > 0) {
					aiCountdown--;
				} else {
					aiState = aiDefault;
					// For 25 out of 100 rolls it targets the player's x, otherwise a point up to
					// 48 pixels either side of itself. It always targets the player's row.
					if (getMyRandomValue(100) < 25) {
						targetX = myPlayer.x;
					} else {
						targetX = x + getMyRandomValue(96)-48;
					}
					targetY = myPlayer.y;
					aiCountdown = 128;
				}
				break;
			case	aiDefault:
				// Speeds change by 2 per tick, capped at 32, so that the boss hovers 48 pixels
				// above and 24 pixels left of the target point.
				if (targetY - 48 < y) {
					if (ySpeed > -32) {
						ySpeed -= 2;
					}
				}
				if (targetY - 48 > y) {
					if (ySpeed < 32) {
						ySpeed += 2;
					}
				}
				if (targetX - 24 < x) {
					if (xSpeed > -32) {
						xSpeed -= 2;
					}
				}
				if (targetX - 24 > x) {
					if (xSpeed < 32) {
						xSpeed += 2;
					}
				}
				gravityMax = 0;
				doHorizontalPlatform(myWorld,true,true,false);
				doVerticalPlatform(myWorld,true,false,false);
				
				if (aiCountdown > 0) {
					aiCountdown--;
				} else {
					aiState = aiActivated;
					fireDelay = 8;
					aiCountdown = 16;
				}
				break;
				
			case	aiMoving:
				if (aiCountdown > 0) {
					aiCountdown--;
				} else {
					// After the wait it accelerates upward, up to -64, while it is at least 32
					// pixels down and not 64 pixels above the player. It then brakes back to 0 and
					// goes idle, firing rockets both ways every 48 ticks.
					if (y >= 32 && y >= (myPlayer.y-64)) {
						if (ySpeed > -64) {
							ySpeed -= 2;
						}
					} else {
						if (ySpeed < 0) {
							ySpeed += 2;
						}
						if (ySpeed >= 0) {
							ySpeed = 0;
							aiState = aiIdle;
						}
					}
				}
				gravityMax = 0;
				doHorizontalPlatform(myWorld,true,true,false);
				doVerticalPlatform(myWorld,true,false,false);
				
				// also fire
				if (fireDelay > 0) {
					fireDelay--;
				} else {
					fireDelay = 48;
					
					b=BulletEntityList.add(BulletEntity.b_ROCKET,x,y+13,-1, null,myWorld);
					if (b>=0) {
						BulletEntityList.myList[b].myOwner = BulletEntity.OWNER_MONSTER;
					}

					b=BulletEntityList.add(BulletEntity.b_ROCKET,x+w-12,y+13,1, null,myWorld);
					if (b>=0) {
						BulletEntityList.myList[b].myOwner = BulletEntity.OWNER_MONSTER;
					}

				}
				
				break;

			case	aiActivated:
				// After a 16-tick wind-up it spits one acid shot every 2 ticks, with fireDelay
				// counting the 8 shots. Then it idles for 96 ticks, or climbs if the player is
				// above.
				if (aiCountdown > 0) {
					aiCountdown--;
				} else {
					aiCountdown = 2;
					
					b=BulletEntityList.add(BulletEntity.b_ALIENACID,x+22,y+29,1,null,null);
					if (b>=0) {
						BulletEntityList.myList[b].myOwner = BulletEntity.OWNER_MONSTER;
					}
					World.doAlienSpit = true;
					
					fireDelay --;
					if (fireDelay == 0) {
						aiCountdown = 96;
						aiState = aiIdle;
						if (myPlayer.y < y) {
							aiState = aiMoving;
							aiCountdown = 96;
							ySpeed = 8;
							fireDelay = 8;
						}
					}
				}
				
				break;
				
			case	aiKilled:
				World.worldShake = 32;
				// For the 256-tick death sequence it spawns big explosions on even ticks and a
				// sound flag every 16 ticks, then ends the level.
				if (World.worldAge % 2 == 0) {
					FXEntityList.add(FXEntity.FX_EXPLOSIONHUGE, x + getMyRandomValue(w), y+ getMyRandomValue(h), 0, myPlayer);
				}
				if (World.worldAge % 16 == 0) {
					World.doExplosion = true;
				}

				if (aiCountdown > 0) {
					aiCountdown--;
				} else {
					World.reachedExit = true;
					died = true;
				}
				break;
			}
			
			if (aiState < aiKilled) {
				if (collisionDetectionBulletsIgnore(BulletEntity.OWNER_MONSTER)) {
					// EMP bullets do no damage. Other bullets cost their own energy.
					if (lastCollidedWith.myType != BulletEntity.b_EMP) {
						hitCountdown=4;
						energy -= lastCollidedWith.energy;
					}
				}
				
				
				// The player box is a fixed 12 by 12 square. A falling player landing on the boss
				// bounces up at -64 and costs it one energy.
				if (!myPlayer.died && myPlayer.x < x + w-2 && myPlayer.x + 12 > x + 2 && myPlayer.y < y+h && myPlayer.y + 12 > y) {
					hitPlayer = true;
				} else {
					hitPlayer = false;
				}
				
				if (hitPlayer) {
					if (!myPlayer.onGround && myPlayer.ySpeed >= 0 && myPlayer.y < y) {
						myPlayer.y = y - myPlayer.h;
						myPlayer.floatY = myPlayer.y << 4;
						myPlayer.ySpeed = -64;
						myPlayer.onGround = true;
						int i=4;
						while (--i>=0) {
							FXEntityList.add(FXEntity.FX_DEBRIS, x + getMyRandomValue(w), y, 4, myPlayer);	
						}
					
						Audio.playSoundPitched(Audio.FX_HIT);
						
						hitCountdown=2;
						energy--;
					} 
				}
				
				
				// A second box covering the boss's top 18 pixels hurts the player on contact.
				if (!myPlayer.died && myPlayer.x < x + w-2 && myPlayer.x + 12 > x + 2 && myPlayer.y < y+18 && myPlayer.y + 12 > y) {
					hitPlayer = true;
				} else {
					hitPlayer = false;
				}

				if (hitPlayer) {
					myPlayer.hitMe(this);
				}
				
				if (energy <= 0) {
					// add to lockedentitites
					myCanvas.activePlayer.lockedEntities[Globals.entityUnlock_AlienAcidBoss]++;
					energy = 0;
					// doExplosion sets died, so died is cleared again to keep the boss alive for
					// the aiKilled sequence.
					doExplosion(true);
					visible = false;
					aiState = aiKilled;
					aiCountdown = 256;
					died = false;
				}
			}
			
			// Published every tick, including during the death sequence.
			World.monsterMaxEnergy = dangerLevel;
			World.monsterEnergy = energy;
			break;
			
			
		case	m_ALIENPLANT:
			// Vertical movement uses a box 2 pixels narrower on each side, restored right after.
			x += 2;
			w -= 4;
			
			doVerticalPlatform(myWorld, true, false, false);
			
			w += 4;
			x -= 2;
			
			switch (aiState) {
			case	aiDefault:
				animateMe();
				if (aiCountdown > 0) {
					aiCountdown--;
				} else {
					aiState = aiActivated;
					setAnimation(1);
				}
				break;
			case	aiMoving:
				BulletEntityList.add(BulletEntity.b_ALIENACID, x + 5 + getMyRandomValue(3), y + getMyRandomValue(2), 0, myPlayer, myWorld);
				if (aiCountdown > 0) {
					aiCountdown--;
				} else {
					aiState = aiDefault;
					setAnimation(0);
					aiCountdown = getMyRandomValue(128) + 256;
				}
				break;
			case	aiActivated:
				animateMe();
				// Spitting starts when the wind-up animation reaches the frame at sheet offset 51.
				// The plant then adds an acid bullet every tick for 24 ticks.
				if (xOffset == 51) {
					aiState = aiMoving;
					aiCountdown = 24;
					
					World.doAlienSpit = true;
				}
				break;
			}
			
			if (collisionDetectionBulletsIgnore(BulletEntity.OWNER_MONSTER)) {
				// The plant's own acid and EMP bullets do no damage to it.
				if (lastCollidedWith.myType != BulletEntity.b_EMP && lastCollidedWith.myType != BulletEntity.b_ALIENACID) {
					hitCountdown=2;
					energy-=lastCollidedWith.energy;
					if (energy <= 0) {
						myCanvas.activePlayer.lockedEntities[Globals.entityUnlock_AlienPlant]++;
						doExplosion(true);
					}
				}
				
			}
			
			
			// Same top-contact box as the spike: it hurts only a player standing on the ground.
			if (myPlayer.x + myPlayer.w > x+2 && myPlayer.x < x + w-2 && myPlayer.y < y && myPlayer.y + myPlayer.h > y + 2) {
				hitPlayer = true;
			} else {
				hitPlayer = false;
			}
			if (myPlayer.onGround && hitPlayer) {
				myPlayer.hitMe(this);
			}
			
			Light.addLight(x+8, y+8, 48F, 5, 1f, 0.6f, 0f, 1f);
			break;
			
			
		case	m_LABCOAT:
			switch (aiState) {
			// State 0 plays the device check. When the countdown ends it walks for up to 64 ticks
			// toward a random point within 24 pixels of startX. If that point equals x, speed and
			// facing stay as they were.
			case	aiIdle:
				setAnimation(animationCheckDevice);		
				if (aiCountdown > 0) {
					aiCountdown--;
				} else {
					aiCountdown = 64;
					aiState = aiMoving;
					targetX = startX + getMyRandomValue(48)-24;
					if (targetX > x) {
						xSpeed = 8;
						flipX = false;
						myDirection = Globals.RIGHT;
					} else if (targetX < x) {
						xSpeed = -8;
						flipX = true;
						myDirection = Globals.LEFT;
					}
				}
				break;
				
			case	aiDefault: // idle, look close
				// While touched, the lab coat stops and turns to face the player, with an 8-pixel
				// dead zone. It returns to state 0 once the player leaves.
				setAnimation(animationIdle);		
				xSpeed = 0;
				ySpeed = 0;
				if (myPlayer.x > x + 8) {
					flipX = false;
				} else if (myPlayer.x < x - 8) {
					flipX = true;
				}
				
				if (!hitPlayer) {
					aiState = 0;
				}
				break;
				
			case	aiMoving: // move around
				setAnimation(animationWalk);		
				// Walking ends at a wall or at targetX, snapping exactly onto the target. It then
				// waits 128 to 255 ticks in state 0.
				if (doHorizontalPlatform(myWorld,true,false,false)) {
					aiState = 0;
					aiCountdown = getMyRandomValue(128)+128;
					
				}
				
				if (myDirection == Globals.RIGHT) {
					if (x >= targetX) {
						x = targetX;
						floatX = x << 4;
						aiState = 0;
						aiCountdown = getMyRandomValue(128)+128;
					}
				} else {
					if (x <= targetX) {
						x = targetX;
						floatX = x << 4;
						aiState = 0;
						aiCountdown = getMyRandomValue(128)+128;
					}
				}
				break;
			}
			
			
			doVerticalPlatform(myWorld, true, false, false);
			
			// While touched, state 1 is forced, and the subType decides the request. With the
			// oxygen mask and action the player goes to special world 5. With a bolt and action,
			// the bolt is used and the player goes to special world 6.
			if (hitPlayer && !myPlayer.died) {
				aiState = 1;
				switch (subType) {
				case	labOXYTUBES:
					World.setInstructions(World.instruction_OXITANK, 0);
					
					if (myPlayer.hasInventory(Globals.i_OXYMASK) && myPlayer.isAction) {
						World.nextWorldIsSpecialWorld = 5;
						World.reachedExit = true;
						myCanvas.activePlayer.lockedEntities[Globals.entityUnlock_Labcoat]++;

					} else {
						World.setMessage(Globals.infoOXYtube,x+24,y-48);
					}
					
					break;
				case	labROBOSHORT:
					if (myPlayer.hasInventory(Globals.i_BOLT)) {
						World.setInstructions(World.instruction_BOLTNNUT, 0);
					} else {
						World.setInstructions(World.instruction_NOBOLTNNUT, 0);
					}
					if (myPlayer.hasInventory(Globals.i_BOLT) && myPlayer.isAction) {
						World.nextWorldIsSpecialWorld = 6;
						World.reachedExit = true;
						myPlayer.useInventory(Globals.i_BOLT);
						myCanvas.activePlayer.lockedEntities[Globals.entityUnlock_Labcoat]++;
						myCanvas.activePlayer.lockedEntities[Globals.entityUnlock_RobotTeleport]++;

					} else {
						World.setMessage(Globals.infoROBOPOD,x+24,y-48);
					}
					
					break;
				}
			}
			
			animateMe();

			break;
			
		case	m_ALIENLABCOAT:
			// fireDelay only counts down for this type.
			if (fireDelay > 0) {
				fireDelay--;
			}
			switch (aiState) {
			case	aiDefault:
				setAnimation(animationWalk);
				animateMe();
				// The alien lab coat turns at walls. When its countdown ends it stops for 64 ticks
				// to check its device, then walks again for 256 to 383 ticks.
				if (doHorizontalPlatform(myWorld,true,false,false)) {
					if (myDirection == Globals.LEFT) {
						flipX = false;
						myDirection = Globals.RIGHT;
						xSpeed = 8;
					} else {
						flipX = true;
						myDirection = Globals.LEFT;
						xSpeed = -8;
					}
				}
				
				if (aiCountdown > 0) {
					aiCountdown--;
				} else {
					aiState = aiActivated;
					aiCountdown = 64;
					
					if (onScreen) {
						Audio.playSoundPitched(Audio.FX_ALIENLABCOAT);
					}
				}
				break;
				
			case	aiActivated:
				setAnimation(animationCheckDevice);		
				animateMe();
				if (aiCountdown > 0) {
					aiCountdown--;
				} else {
					aiState = aiDefault;
					aiCountdown = getMyRandomValue(128)+256;
				}		
				break;
				
			case	aiRespawn:
				// After 64 ticks squashed it returns to full height 13, restoring the 5 pixels
				// taken off its top, then checks its device for 48 ticks.
				if (aiCountdown > 0) {
					aiCountdown--;
				} else {
					setAnimation(animationIdle);		
					h = 13;
					y -= 5;
					floatY = y << 4;
					aiState = aiActivated;
					aiCountdown = 48;
				}
				
				break;
			}
			
			doVerticalPlatform(myWorld, true, false, false);
			
			if (!myPlayer.died && myPlayer.x < x + w-2 && myPlayer.x + 12 > x + 2 && myPlayer.y < y+h && myPlayer.y + 12 > y) {
				hitPlayer = true;
			} else {
				hitPlayer = false;
			}
			
			if (hitPlayer) {
				// A falling player landing from above bounces off, and the lab coat is squashed to
				// height 7 for 64 ticks in aiRespawn. Touching it from any other side hurts the
				// player, except while it is squashed.
				if (!myPlayer.onGround && myPlayer.ySpeed >= 0 && myPlayer.y < y) {
					myPlayer.y = y - myPlayer.h;
					myPlayer.floatY = myPlayer.y << 4;
					myPlayer.ySpeed = -64;
					myPlayer.onGround = true;
					int i=4;
					while (--i>=0) {
						FXEntityList.add(FXEntity.FX_DEBRIS, x + getMyRandomValue(w), y, 4, myPlayer);	
					}
					
					Audio.playSoundPitched(Audio.FX_HIT);
					
					hitCountdown=2;
					energy--;
					// Unlock and jump counters rise only when a stomp brings energy exactly to 0.
					if (energy == 0) {
						Audio.playSoundPitched(Audio.FX_ALIENLABCOAT);
						myCanvas.activePlayer.lockedEntities[Globals.entityUnlock_AlienLabcoat]++;
						World.labCoatsJumped++;
					}
					
					// squashed
					setAnimation(animationCheckDevice);
					h = 7;
					y += 5;
					floatY = y << 4;
					aiState = aiRespawn;
					aiCountdown = 64;
				} else if (aiState != aiRespawn) {
					myPlayer.hitMe(this);
				}
			}
			
			if (collisionDetectionBulletsIgnore(BulletEntity.OWNER_MONSTER) && lastCollidedWith.myType != BulletEntity.b_EMP) {
				hitCountdown=2;
				energy -= lastCollidedWith.energy;
				int i=8;
				while (--i>=0) {
					FXEntityList.add(FXEntity.FX_DEBRIS, x + getMyRandomValue(w), y + getMyRandomValue(h-4), 4, myPlayer);	
				}
			}
			
			// At zero energy it dies, leaving extra debris when the last bullet carried 4 or more
			// energy, plus 10 score. With hackDismantle it drops an energy container when
			// getMyRandomValue(100) is under 10.
			if (energy <= 0) {
				died = true;
				if (lastCollidedWith != null && lastCollidedWith.energy >= 4) {
					int i=24;
					while (--i>=0) {
						FXEntityList.add(FXEntity.FX_DEBRIS, x + getMyRandomValue(w), y + getMyRandomValue(h-4), 4, myPlayer);	
					}
				}
				
				World.addScore(10, x, y);
				
				if (World.activeHacks[Globals.hackDismantle] && getMyRandomValue(100) < 10) {
					MonsterEntityList.add(m_PICKUP, x, y, Globals.i_ENERGYCONTAINER, null, myWorld);
				}
			}
			
			doVerticalPlatform(myWorld, true, false, false);
			break;
			
		case	m_PIRANHA:
			// Keeps the speeds from before this tick's bounces in targetX and targetY. The fish
			// moves itself without gravity and probes the tile at mid-height ahead (x or x+w) and
			// the tile above or below its centre, bouncing off with a fresh random speed of at
			// least 8.
			targetX = xSpeed;
			targetY = ySpeed;
			gravityMax = 0;
			floatX += xSpeed;
			x = floatX >>4;
			if (xSpeed < 0) {
				if (World.isSolid(x >> 4, (y+8) >> 4, true)) {
					xSpeed = 8 + getMyRandomValue(12);
					myDirection = Globals.RIGHT;
					flipX = false;
				}
			} else {
				if (World.isSolid((x+w) >> 4, (y+8) >> 4, true)) {
					xSpeed = -(8 + getMyRandomValue(12));
					myDirection = Globals.LEFT;
					flipX = true;
				}
			}
			
			floatY += ySpeed;
			y = floatY >>4;
			if (ySpeed < 0) {
				if (World.isSolid((x+8) >> 4, y >> 4, true)) {
					ySpeed = 8 + getMyRandomValue(12);
				}
			} else {
				if (World.isSolid((x+8) >> 4, (y+h) >> 4, true)) {
					ySpeed = -(8 + getMyRandomValue(12));
				}
			}
			
			if (flipX) {
				Light.addLight(x+2, y+7, 48F, 5, 1f, 0.7f, 0.0f, 1f);
			} else {
				Light.addLight(x+14, y+7, 48F, 5, 1f, 0.7f, 0.0f, 1f);
			}
			
			animateMe();
			
			// Bites only when facing the player, switching to the bite frame at 436 for 4 ticks.
			if (hitPlayer && ((myDirection == Globals.LEFT && myPlayer.x < x) || (myDirection == Globals.RIGHT && myPlayer.x > x))) {
				myPlayer.hitMe(this);
				myCanvas.activePlayer.lockedEntities[Globals.entityUnlock_Piranha]++;
				xOffset = 436;
				animDelay = 4;
				Audio.playSoundPitched(Audio.FX_PIRANHABITE);
			}
			
			if (collisionDetectionBulletsIgnore(BulletEntity.OWNER_MONSTER)) {
				energy-=lastCollidedWith.energy;
				hitCountdown=2;
				if (energy <=0) {
					doExplosion(true);
				}
			}
			break;

			
		case	m_MINIBOSSBRAIN:
			switch (aiState) {
			case	aiIdle:
				// move down
				if (y < targetY) {
					floatY += 2;
					y = floatY >> 4;
				} else {
					aiState = aiDefault;
					xSpeed = -48;
					gravityMax = 64;
				}
				break;
			case	aiDefault:
				targetX = xSpeed;

				// Moves only every other tick: the countdown is set to 1 and spent on the
				// following tick. Wall hits reverse it at speed 32, and any vertical block sends
				// it back up at -90.
				if (aiCountdown > 0) {
					aiCountdown--;
				} else {
					aiCountdown = 1;

					if (doHorizontalPlatform( myWorld,true,true,false)) {
						if (targetX < 0) {
							xSpeed = 32;
						} else {
							xSpeed = -32;
						}
					}
					
					if (doVerticalPlatform( myWorld, true, false, false)) {
						// Each landing blows up the three tiles under its left side. For 30 of 100
						// rolls it drops a detonator within 64 pixels right of startX, and below
						// tile row 26 it pauses 64 ticks.
						if (onGround) {
							// solid hit!
							myWorld.explodeTiles(x >> 4, (y+h) >> 4);
							myWorld.explodeTiles(1+(x >> 4), (y+h) >> 4);
							myWorld.explodeTiles(2+(x >> 4), (y+h) >> 4);
							
							if (getMyRandomValue(100) < 30) {
								MonsterEntityList.add(m_DETONATOR, startX + getMyRandomValue(64), 416, 0, myPlayer, myWorld);
							}
							if ((y >> 4) > 26) {
								aiState = aiMoving;
								aiCountdown = 64;
							}
							
						}
						ySpeed = -90;
					}
					
				}
				break;

				
			case	aiMoving:	
				if (aiCountdown > 0) {
					aiCountdown--;
				} else {
					aiState = aiDefault;
				}
				break;
			case	10:
				// shake after being hit
				x = targetX + getMyRandomValue(4)-2;
				y = targetY + getMyRandomValue(4)-2;
				
				if (aiCountdown > 0) {
					aiCountdown--;
				} else {
					aiState = aiDefault;
				}
				break;
				
			case	aiKilled:
				World.worldShake = 32;
				if (World.worldAge % 2 == 0) {
					FXEntityList.add(FXEntity.FX_EXPLOSIONHUGE, x + getMyRandomValue(w), y+ getMyRandomValue(h), 0, myPlayer);
				}
				if (World.worldAge % 16 == 0) {
					World.doExplosion = true;
				}
				
				if (aiCountdown > 0) {
					aiCountdown--;
				} else {
					World.reachedExit = true;
					World.savedRobots = true;
					died = true;
				}
				break;
			}
			
			
			if (aiState < aiKilled) {
				if (collisionDetectionBulletsIgnore(BulletEntity.OWNER_MONSTER)) {
					if (lastCollidedWith.myType != BulletEntity.b_EMP) {
						hitCountdown=4;
						energy--;
						
						aiCountdown = 80;
						aiState = 10;
						targetX = x;
						targetY = y;
						
						// doExplosion sets died, which is cleared so the 256-tick death sequence
						// in aiKilled can run. That sequence ends the level and marks the robots
						// saved.
						if (energy <= 0) {
							myCanvas.activePlayer.lockedEntities[Globals.entityUnlock_AlienBrainBoss]++;
							
							doExplosion(true);
							visible = false;
							aiState = aiKilled;
							aiCountdown = 256;
							died = false;
							
							myCanvas.unlockAchievement(Globals.achievementRobotisized);
						}
					}
					
				}
			}
			World.monsterMaxEnergy = dangerLevel;
			World.monsterEnergy = energy;
			
			
			// fire
			if (fireDelay > 0) {
				fireDelay--;
			} else {
				if (aiState < aiKilled) {
					fireDelay = 64;
					
					b = BulletEntityList.add(BulletEntity.b_ROCKETV,x + 19,y + 32,1,myPlayer,myWorld);
					if (b>=0) {
						BulletEntityList.myList[b].myOwner = BulletEntity.OWNER_MONSTER;
					}
				}
			}

			animateMe();

			Light.addLight(x+24, y+24, 64F, 5, 1f, 0.6f, 0.0f, 1f);
			break;
			
		case	m_MUTATOR:
			  Light.addLight(x+27, y+11, 80F, 5, 0f, 0.2f, 0.8f, 1f);
			  Light.addLight(x+27, y+33, 48F, 5, 0f, 0.8f, 0.2f, 1f);
		 
			  switch (aiState) {
			case	aiDefault:
				  // The mutator's own box lies in its lower part. Mutators spawned with a negative
				  // subType start in aiActivated, so this branch, which draws the icon from
				  // mySprites, never runs for them.
				  if (myPlayer.x < x + 53 && myPlayer.x > x + 14 && myPlayer.y > y + 27 && myPlayer.y < y + h) {
					  hitPlayer = true;
				  } else {
					  hitPlayer = false;
				  }
				  if (hitPlayer) {
					  // A green key plus action spends the key and switches hack subType on in
					  // World.activeHacks. The mutator then changes to its used frame: yOffset
					  // 222, height 20, moved down 27 pixels.
					  if (myPlayer.hasInventory(Globals.i_GREENKEY) && myPlayer.isAction) {
						  myPlayer.useInventory(Globals.i_GREENKEY);
						  World.activeHacks[subType] = true;
						  
						  myCanvas.unlockHackAchievement(subType);
						  
						  Audio.playSoundPitched(Audio.FX_SYSUPGRADE);
						  yOffset = 222;
						  h = 20;
						  y += 27;
						  floatY = y << 4;
						  
						  aiCountdown = 128;
						  aiState = aiActivated;
					  } else {
						  World.setMessage(Globals.infoGreenKeyCard,x+24, y+15);
						  World.messageHackID = subType;
					  }
					  if (myPlayer.hasInventory(Globals.i_GREENKEY)) {
						  World.setInstructions(World.instruction_Greencard, 0);
					  } else {
						  World.setInstructions(World.instruction_NoGreencard, 0);
					  }
				  }
				  
				  SpriteList.addSprite(mySprites[0]);
				  break;
			}
		
			break;
			
		case	m_MEGADIAMOND:
			switch (aiState) {
			case	aiIdle:
				// add tile here
				World.putTile((x+8)>>4,(y+8)>>4,9);
				aiState = aiActivated;
				break;
				
			case	aiActivated:
				// The collection box assumes a player about 10 wide and 12 tall and is inset 2
				// pixels on the diamond's sides.
				if (myPlayer.x + 10 > x && myPlayer.x < x + w-2 && myPlayer.y + 12 > y + 2 && myPlayer.y < y+h-2) {
					hitPlayer = true;
				} else {
					hitPlayer = false;
				}
				if (hitPlayer) {
					myPlayer.giveItem(Globals.i_MEGADIAMOND);
					myCanvas.unlockAchievement(Globals.achievementSecret);
					died = true;
				}
				break;
			}
			// It stays hidden until the player holds the classic visor.
			if (myPlayer.hasInventory(Globals.i_CLASSICVISOR)) {
				visible = true;
			}
			
			// Uses the pickup table for its flash. The generic flash after the switch would read
			// from properties instead.
			if (hitCountdown > 0) {
				xOffset = Globals.pickupProperties[subType][Globals.propHighlightX];
				yOffset = Globals.pickupProperties[subType][Globals.propHighlightY];
				hitCountdown--;
				if (hitCountdown == 0) {
					xOffset = Globals.pickupProperties[subType][Globals.propFrameX];
					yOffset = Globals.pickupProperties[subType][Globals.propFrameY];
				}
			}
			break;
			
		case	m_REDROBOT:
		case	m_ROBOT:
			if (fireDelay > 0) {
				fireDelay--;
			}
			switch (aiState) {
			case	aiEMPHit:
				FXEntityList.add(FXEntity.FX_EMPELECTRICTY, x + getMyRandomValue(w) - 4,y + getMyRandomValue(h) - 4, 0, null);	
				if (aiCountdown >0) {
					aiCountdown--;
				} else {
					aiState = aiDefault;
				}
				break;
			case	aiIdle:
				// teleporting in
				visible = false;
				FXEntityList.add(FXEntity.FX_PORTAL, x, y, rotate, null);
				rotate += 8;
				
				if (aiCountdown > 0) {
					aiCountdown--;
				} else {
					aiState = 1;
					visible = true;
					rotate = 0;
				}
				break;
			case	aiDefault:
				// A robot wakes only on screen and with the player within 128 pixels across and 80
				// vertically. Off screen it returns early, which skips contact, damage, falling,
				// hit flash and water sway.
				if (onScreen) {
					if (myPlayer.x > x-128 && myPlayer.x < x + 128) {
						if (myPlayer.y > y-80 && myPlayer.y < y + 80) {
							aiState = 2;
							World.doBotMove = true;
						}
					}
				} else {
					return; 
				}
				break;
				
			case	2:
				if (myDirection == Globals.RIGHT) {
					// drive right!
					if (!World.isDark) {
						Light.addLight(x+8, y+3, 48F, 5, 1f, 0f, 0f, 1f);
					} else {
						Light.addLight(x+8, y+3, 24F, 5, 1f, 0f, 0f, 1f);
					}
					// Accelerates 1 per tick up to 24 and tilts up to 32 while driving right. The
					// left branch mirrors this.
					if (xSpeed < 24) {
						xSpeed++;
					}
					if (rotate < 32) {
						rotate ++;
					}
					
					flipX = false;
					// red robots shoot on sight

					if (myType == m_REDROBOT) {
						// A red robot sees the player within 80 pixels ahead in its row band. With
						// its gun ready, it walks tiles along its row toward the player. An
						// unbroken line enters state 3 with aiCountdown 1 (fire) when
						// getRandom(100) is under 10, and 0 (turn) otherwise.
						if (myPlayer.y + 20 > y && myPlayer.y < y + h + 8 && myPlayer.x > x && myPlayer.x < x + 80) {
							if (fireDelay == 0) {
								startX = x >> 4;
								startY = y >> 4;
								targetX = myPlayer.x >> 4;
		
								while ((startX < targetX) && (!World.isSolid(startX, startY, true))) {
									startX ++;
								}
								if (startX == targetX) {
									aiState = 3;
									if (myType == m_REDROBOT && Globals.getRandom(100) <10) {
										aiCountdown = 1;
									} else {
										aiCountdown = 0;
									}
								}
								
							}
						}
						
						// turn towards the player
						if (myPlayer.x < x) {
							aiState = 3;
							aiCountdown = 0;
						}
						
					}
				} else {
					// drive left!
					if (!World.isDark) {
						Light.addLight(x+5, y+3, 48F, 5, 1f, 0f, 0f, 1f);
					} else {
						Light.addLight(x+5, y+3, 24F, 5, 1f, 0f, 0f, 1f);
					}

					if (xSpeed > -24) {
						xSpeed--;
					}
					if (rotate > -32) {
						rotate--;
					}
					flipX = true;
					
					if (myType == m_REDROBOT && myPlayer.y + 20 > y && myPlayer.y < y + h + 8 && myPlayer.x < x && myPlayer.x > x - 80) {
						if (fireDelay == 0) {
							startX = x >> 4;
							startY = y >> 4;
							targetX = myPlayer.x >> 4;
	
							while ((startX > targetX) && (!World.isSolid(startX, startY, true))) {
								startX --;
							}
							if (startX == targetX) {
								aiState = 3;
								if (myType == m_REDROBOT && Globals.getRandom(100) <10) {
									aiCountdown = 1;
								} else {
									aiCountdown = 0;
								}
							}
						}
					}
					
					
					// turn towards the player
					if (myType == m_REDROBOT && myPlayer.x > x + w) {
						aiState = 3;
						aiCountdown = 0;
					}

				}

				// While the player carries the magnet, robots in the player's row band are pulled
				// toward the player by 3 per tick, up to speed 24.
				if (myPlayer.carryInventory(Globals.i_MAGNET)) {
					if (myPlayer.y + 20 > y && myPlayer.y < y + h + 8) {
						if (myPlayer.x < x) {
							if (xSpeed > -24) {
								xSpeed -= 3;
							}
						} else if (myPlayer.x > x) {
							if (xSpeed < 24) {
								xSpeed += 3;
							}
						}
					}
				}
				
				// A wall hit starts a turn. A red robot instead jumps when the tile above and ahead
				// is clear.
				if (doHorizontalPlatform(myWorld,true,true,false)) {
					aiState = 3;
					aiCountdown = 0;
					
					if (myType == m_REDROBOT) {
						if (myDirection == Globals.LEFT) {
							if (!World.isSolid((x - 4) >> 4, (y >> 4) - 1, true)) {
								// jump over the obstacle
								ySpeed = -64;
								xSpeed = -12;
								aiState = 2;
							}
						} else {
							if (!World.isSolid((x + w + 4) >> 4, (y >> 4) - 1, true)) {
								// jump over the obstacle
								ySpeed = -64;
								xSpeed = 12;
								aiState = 2;
							}
						}
						
					}
				}

				if (!onScreen && myType == m_REDROBOT) {
					// teleport near the player
					startX =  (myPlayer.x + Globals.getRandomForcedUnseeded(100) - 50) >> 4;
					startY =  (myPlayer.y + Globals.getRandomForcedUnseeded(120) - 60) >> 4;
					if (!World.isSolid(startX , startY, true)) {
						rotate = getMyRandomValue(359);
						aiState = 0;
						visible = false;
						aiCountdown = 128 + (getMyRandomValue(6)<<4);
						x = startX << 4;
						y = startY << 4;
						floatX = x << 4;
						floatY = y << 4;
					}
				}
				
				
				break;

			case	3:
				// State 3 unwinds the tilt one step per tick. At zero it fires a laser forward and
				// waits 48 ticks, or reverses with zero speed, then drives again. A robot that has
				// turned on a floor run of 2 tiles or fewer goes back to the teleport state.
				if (rotate > 0) {
					rotate--;
					if (rotate <= 0) {
						rotate = 0;
						if (aiCountdown == 1) {
							b=BulletEntityList.add(BulletEntity.b_RBLASER,x+8,y+3,1,myPlayer,myWorld);
							if (b>=0) {
								BulletEntityList.myList[b].myOwner = BulletEntity.OWNER_MONSTER;
							}
							World.doRobotLaser = true;
							fireDelay = 48;
						} else {
							myDirection = Globals.LEFT;
							xSpeed = 0;
						}
						aiState = 2;
						World.doBotMove = true;
						
						if (checkDistance() <= 2) {
							aiState = aiIdle;
							return;
						}
						
						
					}
					break;
				}
				rotate++;
				if (rotate >= 0) {
					rotate = 0;
					if (aiCountdown == 1) {
						b=BulletEntityList.add(BulletEntity.b_RBLASER,x-3,y+3,-1,myPlayer,myWorld);
						if (b>=0) {
							BulletEntityList.myList[b].myOwner = BulletEntity.OWNER_MONSTER;
						}
						World.doRobotLaser = true;
						
						fireDelay = 48;
					} else {
						myDirection = Globals.RIGHT;
						xSpeed = 0;
					}
					aiState = 2;
				}
				break;
			}
			
			
			// should i hit the player?
			if (!myPlayer.died && myPlayer.x < x + w-2 && myPlayer.x + 12 > x+2 && myPlayer.y < y+h && myPlayer.y + 12 > y+4) {
				hitPlayer = true;
			} else {
				hitPlayer = false;
			}
			if (hitPlayer && aiState != aiIdle) {
				// A falling player landing from above, or one with didJumpOnCreatures set, stomps
				// the robot. That costs it one energy, and a surviving robot drops a diamond for
				// 30 of 100 rolls unless the chalNoMoney challenge is running.
				if ((!myPlayer.onGround && myPlayer.ySpeed >= 0 && myPlayer.y < y) || myPlayer.didJumpOnCreatures) {
					myPlayer.jumpOnMe(this, 64);
					
					FXEntityList.add(FXEntity.FX_DEBRIS, x + getMyRandomValue(w), y, 0, myPlayer);	
					FXEntityList.add(FXEntity.FX_DEBRIS, x + getMyRandomValue(w), y, 0, myPlayer);	
					
					hitCountdown=2;
					energy--;
					Audio.playSoundPitched(Audio.FX_HIT);
					if (energy == 0) {
						myCanvas.activePlayer.lockedEntities[Globals.entityUnlock_Robot]++;
						World.robotsJumped++;
					} else {
						if (getMyRandomValue(100) < 30 && World.currentChallengeID != Globals.chalNoMoney) {
							MonsterEntityList.add(m_PICKUP, x, y, Globals.i_DIAMOND, null, myWorld);
						}
					}
				} else {
					myPlayer.hitMe(this);
				}
			}
			
			if (collisionDetectionBulletsIgnore(BulletEntity.OWNER_MONSTER)) {
				if (lastCollidedWith.myType == BulletEntity.b_EMP) {
					// hit by EMP
					aiState = aiEMPHit;
					aiCountdown = 200;
				} else {
					hitCountdown=2;
					energy-=lastCollidedWith.energy;
				}
			}

			// doExplosion marks the robot dead. A bullet with 4 or more energy leaves extra
			// debris, and score and the hackDismantle drop follow as for the alien lab coat.
			if (energy <= 0) {
				doExplosion(true);
				if (lastCollidedWith != null && lastCollidedWith.energy >= 4) {
					int i=24;
					while (--i>=0) {
						FXEntityList.add(FXEntity.FX_DEBRIS, x + getMyRandomValue(w), y, 0, myPlayer);	
					}
				}
				
				World.addScore(10, x, y);
				
				if (World.activeHacks[Globals.hackDismantle] && getMyRandomValue(100) < 10) {
					MonsterEntityList.add(m_PICKUP, x, y, Globals.i_ENERGYCONTAINER, null, myWorld);
				}
			}
			
			// check for platform
			doVerticalPlatform(myWorld,true,false,false);
			break;
			
		case	m_CRITTERALIEN:
		case	m_CRITTER:
			if (fireDelay > 0) {
				fireDelay--;
			}
			switch (aiState) {
			case	aiIdle:
				// when on screen start moving
				if (onScreen) {
					aiState = aiDefault;
				}
				break;
			case	aiDefault:
				if (animDelay > 0) {
					animDelay--;
				}
				
				if (myType == m_CRITTER) {
					// Picks one of three frames at random each tick: steps of 8 pixels from 203
					// for critters, 13 from 301 for alien critters. The frame is picked every tick
					// regardless of animDelay.
					xOffset = 203 + getMyRandomValue(3) * 8;
				} else {
					xOffset = 301 + getMyRandomValue(3) * 13;
				}
				animDelay = 8;
				
				// Hops at -48 when getMyRandomValue(100) is under 5, if grounded and on screen.
				if (getMyRandomValue(100) < 5 && onGround && onScreen) {
					ySpeed = -48;
					World.doCritterMove = true;
				}
				
				if (hitPlayer) {
					// A plain critter that is stomped flattens to frame 227 and explodes after 128
					// ticks in aiKilled. If the player holds the critter juicer, giveItem is
					// called with the juicer instead and the critter is removed at once. Under
					// hackCritterfriendly the squash also adds a player-owned explosion.
					if ((myPlayer.ySpeed >= 0 && !myPlayer.onGround && myPlayer.y < y) || myPlayer.didJumpOnCreatures) {
						myPlayer.jumpOnMe(this, 8);
						if (myType == m_CRITTER) {
							xOffset = 227;
							aiState = aiKilled;
							aiCountdown = 128;
							xSpeed = 0;
							Audio.playSoundPitched(Audio.FX_CRITTERFLAT);
							FXEntityList.add(FXEntity.FX_TINYEXPLOSION,x,y,0,null);
							if (myPlayer.hasInventory(Globals.i_CRITTERJUICER)) {
								myPlayer.giveItem(Globals.i_CRITTERJUICER);
								died = true;
								return;
							} else {
								if (World.activeHacks[Globals.hackCritterfriendly]) {
									b=BulletEntityList.add(BulletEntity.b_EXPLOSION,x,y,12,null,myWorld);
									if (b>=0) {
										BulletEntityList.myList[b].myOwner = BulletEntity.OWNER_PLAYER;
									}
								}
								myCanvas.activePlayer.lockedEntities[Globals.entityUnlock_Critter]++;

								World.addScore(5, x, y);
							}
						} else {
							// A stomped alien critter bursts but survives as a plain critter 8
							// pixels tall.
							doExplosion(false);
							died = false;
							
							Audio.playSoundPitched(Audio.FX_CRITTERFLAT);

							myType = m_CRITTER;
							h = 8;
							animDelay = 0;
							World.addScore(10, x, y);
							myCanvas.activePlayer.lockedEntities[Globals.entityUnlock_CritterAlien]++;

						}
					} else {
						// Touching without a stomp hurts the player only for alien critters. Plain
						// critters slow the player down.
						if (myType == m_CRITTERALIEN) {
							myPlayer.hitMe(this);
						} else {
							myPlayer.slowDown();
						}
					}
				}
				
				break;
			case	aiKilled:
				if (aiCountdown > 0) {
					aiCountdown--;
				} else {
					FXEntityList.add(FXEntity.FX_EXPLOSION, x, y, 0, null);
					World.doExplosion = true;
					died = true;
				}
				break;
			}
			
			if (collisionDetectionBulletsIgnore(BulletEntity.OWNER_MONSTER)) {
				if (lastCollidedWith.myType != BulletEntity.b_EMP) {
					// A bullet knocks the critter back at half the bullet's horizontal speed.
					xSpeed = lastCollidedWith.xSpeed>>1;
					hitCountdown=2;
					energy--;
					if (energy <= 0) {
						Audio.playSoundPitched(Audio.FX_CRITTERFLAT);
						doExplosion(false);
					}
				}
				
			}
			
			// A wall hit reverses it at speed 24, faster than its starting speed of 8.
			if (doHorizontalPlatform(myWorld,true,true,false)) {
				if (myDirection == Globals.RIGHT) {
					xSpeed = -24;
					myDirection = Globals.LEFT;
				} else {
					xSpeed = 24;
					myDirection = Globals.RIGHT;
				}
			}
			doVerticalPlatform(myWorld,true,false,false);
			break;
			
		case	m_CRAWLER:
			// Tile the crawler currently occupies, refreshed every tick.
			startX = x >> 4;
			startY = y >> 4;
			
			if (World.activeHacks[Globals.hackSparky]) {
				xSpeedAdd = 8;
			}
			
			switch (aiState) {
			case	aiIdle:
				ySpeed = 0;
				xSpeed = 0;
				
				// From rest it chooses a direction from the first solid neighbour, checked in this
				// order: left wall, ceiling, right wall, floor. It then walks around the block's
				// edge, one tile target at a time.
				if (World.isSolid(startX-1, startY, true)) {
					// move down!
					ySpeed = xSpeedAdd;
					aiState = 1;
					targetY = (startY+1) << 4;
				} else if (World.isSolid(startX, startY - 1, true)) {
					// move left!
					xSpeed = -xSpeedAdd;
					aiState = 2;
					targetX = (startX-1)<<4;
				} else if (World.isSolid(startX+1, startY, true)) {
					// move up!
					ySpeed = -xSpeedAdd;
					aiState = 3;
					targetY = (startY-1)<<4;
				} else if (World.isSolid(startX, startY + 1, true)) {
					// move right!
					xSpeed = xSpeedAdd;
					aiState = 4;
					targetX = (startX+1) << 4;
				}
				
				break;

			case	1:	// down!
				floatY += ySpeed;
				y = floatY >> 4;
				startY = y >> 4;

				// Each move state stops at its one-tile target and checks whether the surface it
				// follows continues. If so it extends the target by 16, unless a block ahead forms
				// an inside corner, where it turns and sets subType -1. If the surface ends at an
				// outside corner, it wraps around it and sets subType 1.
				if (y >= targetY) {
					if (World.isSolid(startX-1, startY, true)) {
						// continue down
						targetY += 16;
						if (World.isSolid(startX, startY + 1, true)) {
							targetY -= 16;
							y = targetY;
							floatY = y << 4;
							subType = -1;
							aiState = 4;
							targetX = x + 16;
							xSpeed = xSpeedAdd;
						}
					} else {
						// move left
						y = targetY;
						floatY = y << 4;
						subType = 1;
						
						targetX = x - 16;
						xSpeed = -xSpeedAdd;
						aiState = 2;
					}
				}
				startY = y >> 4;

				break;
						
			case	2:	// left
				floatX += xSpeed;
				x = floatX >> 4;
				startX = x>> 4;

				if (x <= targetX) {
					if (World.isSolid(startX,startY-1,true)) {
						// continue left
						targetX -= 16;
						if (World.isSolid(startX-1, startY, true)) {
							targetX += 16;
							x = targetX;
							floatX = x << 4;
							subType = -1;
							targetY = y + 16;
							ySpeed = xSpeedAdd;
							aiState = 1;
						}
					} else {
						// move up
						x = targetX;
						floatX = x << 4;
						subType = 1;
						targetY = y - 16;
						ySpeed = -xSpeedAdd;
						aiState = 3;
					}
				}
				startX = x >> 4;

				break;

			case	3:	// up
				floatY += ySpeed;
				y = floatY >> 4;
				startY = y >> 4;

				if (y <= targetY) {
					if (World.isSolid(startX+1,startY,true)) {
						// continue up
						targetY -= 16;
						if (World.isSolid(startX,startY - 1, true)) {
							targetY += 16;
							y = targetY;
							floatY = y << 4;
							subType = -1;
							targetX = x - 16;
							xSpeed = -xSpeedAdd;
							aiState = 2;
						}
					} else {
						// move right
						y = targetY;
						floatY = y << 4;
						subType = 1;
						targetX = x + 16;
						xSpeed = xSpeedAdd;
						aiState = 4;
					}
				}
				startY = y >> 4;
				break;
				
			// Example at speed 16: crawling right on a floor, it reaches targetX. With floor still
			// below it aims 16 further, and with a solid tile right it climbs instead (state 3).
			// With no floor below it descends the block's far side (state 1), keeping the block on
			// its left.
			case	4:	// right
				floatX += xSpeed;
				x = floatX >> 4;
				startX = x >> 4;

				if (x >= targetX) {
					if (World.isSolid(startX, startY + 1, true)) {
						// continue right
						targetX += 16;
						if (World.isSolid(startX + 1, startY, true)) {
							targetX -= 16;
							x = targetX;
							floatX = x << 4;
							subType = -1;
							targetY = y - 16;
							ySpeed = -xSpeedAdd;
							aiState = 3;
						}
					} else {
						// move down
						x = targetX;
						floatX = x << 4;
						subType = 1;
						targetY = y + 16;
						ySpeed = xSpeedAdd;
						aiState = 1;
					}
				}
				startX = x >> 4;
				break;
			}
			
			// A fresh random rotation each tick makes the sprite jitter.
			rotate = getMyRandomValue(350);
			
			if (!World.isDark) {
				Light.addLight(x+8, y+8, 80 + getMyRandomValue(16), 5, 1f, 0.6f, 0f, 1f);
			} else {
				Light.addLight(x+8, y+8, 30 + getMyRandomValue(16), 5, 1f, 0.6f, 0f, 1f);
			}
			// Adds a monster-owned hit-area bullet at its centre every tick, and hurts the player
			// on overlap with margin 3.
			b = BulletEntityList.add(BulletEntity.b_HITAREA,x+8, y+8,8, null, myWorld);
			if (b>=0) {
				BulletEntityList.myList[b].myOwner = BulletEntity.OWNER_MONSTER;
			}
			
			if (myPlayer.collidingWith(this, 3)) {
				myPlayer.hitMe(this);
				myCanvas.activePlayer.lockedEntities[Globals.entityUnlock_Crawler]++;
			}
			
			// Only crawlers flagged with gravityMax 1 react to an EMP: they turn into a critter 10
			// pixels higher.
			if (gravityMax == 1) {
				if (collisionDetectionBulletsIgnore(BulletEntity.OWNER_MONSTER)) {
					if (lastCollidedWith.myType == BulletEntity.b_EMP) {
						// hit by EMP
						died = true;
						MonsterEntityList.add(m_CRITTER,x,y-10,0,myPlayer,myWorld);
					}
				}
			}
			break;
			
		case	m_MIMIC:
		case	m_BFDCRATE:
		case	m_CRATE:
			switch (aiState) {
			case	aiDefault:
				// Action while touching kicks the crate at 16 in the player's facing and costs one
				// energy. Otherwise, a player who has pushed toward it for more than 16 ticks
				// shoves it.
				if (hitPlayer) {
					if (myPlayer.isAction) {
						switch (myPlayer.myDirection) {
						case	Globals.RIGHT:	xSpeed = 16;			break;
						case	Globals.LEFT:	xSpeed = -16;			break;
						}
						myPlayer.setActionDelay(16);
						hitCountdown = 4;
						energy--;
					} else {
						World.setInstructions(World.instruction_Smash, 0);
						// check if we push!
						
						if (myPlayer.myDirection == Globals.RIGHT && myPlayer.x < x && myPlayer.pushingCount > 16) {
							xSpeed = 16;
						} else if (myPlayer.myDirection == Globals.LEFT && myPlayer.x > x && myPlayer.pushingCount > 16) {
							xSpeed = -16;
						}
					}
					
				}
			
				doHorizontalPlatform(myWorld,true,true,false);
				doVerticalPlatform(myWorld,true,false,false);
				// Friction of 1 per tick brings a kicked crate to rest after 16 ticks.
				// addCollisionBox lets the crate block movement.
				if (xSpeed < 0) {
					xSpeed ++;
				} else if (xSpeed > 0) {
					xSpeed --;
				}
				myWorld.addCollisionBox(this);
				
				break;
				
			case	aiActivated:
				died = true;
				break;
				
			case	aiKilled:
				doVerticalPlatform(myWorld,true,false,false);
				// A burst mimic alternates frames 314 and 327 every 4 ticks while falling. After
				// 64 ticks it explodes, damaging on screen and destroying tiles at its centre.
				if (animDelay > 0) {
					animDelay--;
				} else {
					if (xOffset == 314) {
						xOffset = 327;
					} else {
						xOffset = 314;
					}
					animDelay = 4;
				}
				basexOffset = xOffset;
				
				if (aiCountdown > 0) {
					aiCountdown--;
				} else {
					World.worldShake = 32;
					if (onScreen) {
						BulletEntityList.add(BulletEntity.b_EXPLOSION, x, y, 32, null, myWorld);
						FXEntityList.add(FXEntity.FX_EXPLOSION, x + getMyRandomValue(w) - 4, y + getMyRandomValue(h) - 4, 0, null);
						FXEntityList.add(FXEntity.FX_EXPLOSION, x + getMyRandomValue(w) - 4, y + getMyRandomValue(h) - 4, 4, null);
					}
					myCanvas.activePlayer.lockedEntities[Globals.entityUnlock_Mimic]++;
					myWorld.explodeTiles((x + (w >> 1)) >> 4, (y + (h >> 1)) >> 4);
					died = true;
				}
				break;
			}
			
			
			if (collisionDetectionBulletsIgnore(BulletEntity.OWNER_MONSTER)) {
				// Only player-owned, non-EMP bullets damage crates.
				if (lastCollidedWith.myType != BulletEntity.b_EMP && lastCollidedWith.myOwner == BulletEntity.OWNER_PLAYER) {
					hitCountdown=2;
					energy--;
					if (energy <= 0) {
						doExplosion(true);
					}
					
				}
			}
			
			// The aiKilled guard stops a burst mimic from triggering again. Other crates drop a
			// pickup: the BFD for the BFD crate, subType for a plain crate.
			if (energy <= 0 && aiState < aiKilled) {
				Audio.playSoundPitched(Audio.FX_CRATE);
				died = true;
				if (myType == m_BFDCRATE) {
					MonsterEntityList.add(m_PICKUP, x, y, Globals.i_BFDETONATOR, myPlayer, myWorld);
				} else if (myType == m_MIMIC) {
					aiState = aiKilled;
					ySpeed = -24;
					aiCountdown = 64;
					died = false;
					xOffset = 314;
					yOffset = 96;
					h = 11;
					w = 13;
					animDelay = 4;
				} else {
					MonsterEntityList.add(m_PICKUP, x, y, subType, myPlayer, myWorld);
				}
				if (died) {
					FXEntityList.add(FXEntity.FX_DEBRIS, x, y, 0, null);	
					FXEntityList.add(FXEntity.FX_DEBRIS, x+5, y, 0, null);	
					FXEntityList.add(FXEntity.FX_DEBRIS, x+5, y+5, 0, null);
					FXEntityList.add(FXEntity.FX_DEBRIS, x, y+5, 0, null);	

				}
			}
			
			break;
		
		case	m_BIGBRAIN:
			Light.addLight(x+56, y+32, 80F, 5, 0f, 0.2f, 0.8f, 1f);
			Light.addLight(x+37, y+36, 48F, 5, 0f, 0.2f, 0.8f, 1f);

			switch (aiState) {
			case	aiDefault:
				// The device's box lies under it. With the blue key and no active item,
				// instructions are shown.
				if (myPlayer.x < x + 53 && myPlayer.x > x + 6 && myPlayer.y > y + 60 && myPlayer.y < y + h) {
					hitPlayer = true;
				} else {
					hitPlayer = false;
				}
				if (hitPlayer) {
					if (myPlayer.hasInventory(Globals.i_BLUEKEY) && PlayerEntity.inventoryActiveItem < 0) {
						World.setInstructions(World.instruction_Bluecard, 0);
					}
					// Action with the blue key and no active item spends the key, locks the player
					// and starts a 196-tick beam.
					if (myPlayer.hasInventory(Globals.i_BLUEKEY) && myPlayer.isAction && PlayerEntity.inventoryActiveItem < 0) {
						myPlayer.useInventory(Globals.i_BLUEKEY);
						PlayerEntity.inventoryActiveItem = -1;
						
						aiCountdown = 196;
						aiState = aiActivated;
						myPlayer.blockPlayer = true;
						
						Audio.playSound(Audio.FX_BEAMDEVICES);
						myCanvas.activePlayer.lockedEntities[Globals.entityUnlock_BlueDevice]++;
					} else {
						World.setMessage(Globals.infoBlueKeyCard,x+24, y+50);
					}
				}
				break;
				
			case	aiActivated:
				Light.addLight(x + 56, y+17, 80F, 5, 0f, 0.2f, 1f, 1f);
				
				// While counting, the player is held, kept invincible and lifted 2 fixed-point
				// units per tick. Smoke rises every other tick and beam bullets run in the last 64
				// ticks. The tick the count reaches 0 grants one more maximum life and one life,
				// after which only the drone keeps bobbing.
				if (aiCountdown > 0) {
					aiCountdown--;
					
					// lock player
					myPlayer.invincableCountdown = 16;
					myPlayer.blockPlayer = true;
					myPlayer.xOffset = 91;
					
					myPlayer.floatY -= 2;
					myPlayer.y = myPlayer.floatY >> 4;
					
					// add smoke
					if (aiCountdown %2 == 0) {
						FXEntityList.add(FXEntity.FX_TELEPORT,x + getMyRandomValue(w),y + h - 5 - getMyRandomValue(2), 0, null);
					}

					if (aiCountdown < 64) {
						b = BulletEntityList.add(BulletEntity.b_UPGRADEBREAM,x+48,mySprites[0].y+2,1,null,myWorld);
						if (b>=0) {
							BulletEntityList.myList[b].myOwner = BulletEntity.OWNER_PLAYER;
						}
					}
					if (aiCountdown == 0) {
						myPlayer.maxLives++;
						myPlayer.lives++;
						World.blinkLifeBar = 16;
						FXEntityList.add(FXEntity.FX_1UP,myPlayer.x-5,myPlayer.y-16,0,myPlayer);
					}
				}
				bobDrone();
				break;
				
			}

			
			break;
			
		case	m_HEALINGDEVICE:
			Light.addLight(x+56, y+66, 48F, 5, 0.8f, 0.2f, 0f, 1f);
			
			switch (aiState) {
			case	aiDefault:
				// The healing device works like the blue one with the red key, but its box is 41
				// to 70 pixels in from x.
				if (myPlayer.x < x + 70 && myPlayer.x > x + 41 && myPlayer.y > y + 60 && myPlayer.y < y + h) {
					hitPlayer = true;
				} else {
					hitPlayer = false;
				}
				if (hitPlayer) {
					if (myPlayer.hasInventory(Globals.i_REDKEY) && PlayerEntity.inventoryActiveItem < 0) {
						World.setInstructions(World.instruction_Redcard, 0);
					}
					if (myPlayer.hasInventory(Globals.i_REDKEY) && myPlayer.isAction && PlayerEntity.inventoryActiveItem < 0) {
						myPlayer.useInventory(Globals.i_REDKEY);
						PlayerEntity.inventoryActiveItem = -1;
						
						aiCountdown = 196;
						aiState = aiActivated;
						myPlayer.blockPlayer = true;
						
						Audio.playSound(Audio.FX_BEAMDEVICES);
						myCanvas.activePlayer.lockedEntities[Globals.entityUnlock_RedDevive]++;
					} else {
						World.setMessage(Globals.infoRedKeyCard,x+24, y+40);
					}
				}
				break;
				
			case	aiActivated:
				Light.addLight(x + 56, y+17, 80F, 5, 1f, 0.2f, 0f, 1f);
				
				if (aiCountdown > 0) {
					// lock player
					myPlayer.invincableCountdown = 16;
					myPlayer.blockPlayer = true;
					myPlayer.xOffset = 91;
					
					myPlayer.floatY -= 2;
					myPlayer.y = myPlayer.floatY >> 4;
					
					// add smoke
					if (aiCountdown %2 == 0) {
						FXEntityList.add(FXEntity.FX_TELEPORT,x + getMyRandomValue(w),y + h - 5 - getMyRandomValue(2), 0, null);
					}

					aiCountdown--;
					if (aiCountdown < 64) {
						b = BulletEntityList.add(BulletEntity.b_HEALINGBEAM, x+48,mySprites[0].y+2,1,null,myWorld);
						if (b>=0) {
							BulletEntityList.myList[b].myOwner = BulletEntity.OWNER_PLAYER;
						}
					}
					// On the final tick it sets visibleLivesAdd to the number of missing lives,
					// maxLives minus lives.
					if (aiCountdown == 0) {
						myPlayer.visibleLivesAdd = myPlayer.maxLives-myPlayer.lives;
					}
				}
				bobDrone();
				break;
				
			}

			
			break;
			
		case	m_SHOPITEM:
			Light.addLight(x+4, y+4, 16F, 5, 1f, 0.8f, 0.1f, 1f);

			if (fireDelay > 0) {
				fireDelay --;
			} else {
				// Flashes its highlight frame for 3 ticks every 64 to 263 ticks.
				hitCountdown = 3;
				fireDelay = Globals.getRandomForcedUnseeded(200) + 64;
			}
			if (animDelay > 0) {
				animDelay--;
			}

			doVerticalPlatform(myWorld, true, false, false);
			// Falls under doVerticalPlatform but never below its resting height targetY.
			if (y >= targetY) {
				y = targetY;
				floatY = y << 4;
				ySpeed = 0;
			}
			
			// The shop box spans 48 pixels below the item's top, covering a player standing
			// beneath it.
			if (myPlayer.x < x + w &&  myPlayer.x + 12 >= x && myPlayer.y > y && myPlayer.y < y + 48) {
				hitPlayer = true;
			} else {
				hitPlayer = false;
			}
			
			if (hitPlayer && animDelay == 0) {
				if (World.diamonds >= energy) {
					World.setInstructions(World.instruction_Buy, 0);
				} else {
					// The negative sound plays once per approach: aiIdle is the not-yet-played
					// state and is restored when the player leaves.
					if (aiState == aiIdle) {
						Audio.playSoundPitched(Audio.FX_NEGATIVE); 
						aiState = aiDefault;
					}
					World.setInstructions(World.instruction_NotEnoughDiamonds, 0);
				}
				
				// Gives one hop at ySpeedAdd (-32) per approach; ySpeedAdd is zeroed until the
				// player leaves and it is reset.
				if (y >= targetY) {
					ySpeed = ySpeedAdd;
					ySpeedAdd = 0;
				}

				World.showItem(subType, energy, x,targetY);
				
				// Buying needs action, no pending action delay and enough diamonds. The price is
				// taken, and a real pickup spawns 10 pixels below the rest point. Achievements
				// unlock at the 178th use and when the level's last shop item sells.
				if (myPlayer.isAction && myPlayer.actionDelay == 0 && World.diamonds >= energy) {
					// show new item
					MonsterEntityList.add(m_PICKUP, targetX, targetY + 10, subType, myPlayer, myWorld);
					FXEntityList.add(FXEntity.FX_FLARE, targetX + (w >> 1) - 32, targetY + 10 + h - 32, 0, null);
					Audio.playSoundPitched(Audio.FX_TELEPORT);
					World.diamonds -= energy;
					died = true;
					myPlayer.setActionDelay(16);
					
					
	
					// unlock achievement for using the shop:
					myCanvas.activePlayer.replicationUsage ++;
					if (myCanvas.activePlayer.replicationUsage == 178) {
						myCanvas.unlockAchievement(Globals.achievementStarTrek);
					}

					World.shopItemsInLevel --;
					if (World.shopItemsInLevel == 0) {
						myCanvas.unlockAchievement(Globals.achievementSold);
					}
					myCanvas.activePlayer.lockedEntities[Globals.entityUnlock_Replicator]++;
				}
			} else {
				aiState = aiIdle;
				ySpeedAdd = -32;
			}
			
			
			if (hitCountdown > 0) {
				xOffset = Globals.pickupProperties[subType][Globals.propHighlightX];
				yOffset = Globals.pickupProperties[subType][Globals.propHighlightY];
				hitCountdown--;
				if (hitCountdown == 0) {
					xOffset = Globals.pickupProperties[subType][Globals.propFrameX];
					yOffset = Globals.pickupProperties[subType][Globals.propFrameY];
				}
			}
			break;
			
		case	m_PICKUP:
			if (!World.isDark) {
				Light.addLight(x+4, y+4, 16F, 5, 1f, 0.8f, 0.1f, 1f);
			}


		
			// Same periodic flash as shop items: 3 ticks every 64 to 263.
			if (fireDelay > 0) {
				fireDelay --;
			} else {
				hitCountdown = 3;
				fireDelay = Globals.getRandomForcedUnseeded(200) + 64;
			}
			if (animDelay > 0) {
				animDelay--;
			}
		
			
			
			
			// check if near
			if (myPlayer.carryInventory(Globals.i_MAGNET) && subType == Globals.i_DIAMOND && myPlayer.nearPosition(x, y, 120)) {
				doMagnetPull(myPlayer, myWorld);
			} else {
				// A resting pickup hops when the player comes within 24 of its lower half. Each
				// bounce rebounds at the current ySpeedAdd, which then halves, giving bounces of
				// -48, -24, -12, -6, -3, -1 and then 0.
				if (aiState == aiDefault && myPlayer.nearPosition(x, y+12, 24)) {
					aiState = aiActivated;
					ySpeedAdd = 48;
					ySpeed = 0;
				} else if (aiState == aiActivated) {
					// check for platform
					if (doVerticalPlatform(myWorld,true,false,false)) {
						// we bounced
						ySpeed = -ySpeedAdd;
						ySpeedAdd >>= 1;
						if (ySpeedAdd <= -4) {
							ySpeedAdd = 0;
						}
					}
				}
			}
			
			// Collected on touch once the 24-tick spawn delay has passed.
			if (hitPlayer && animDelay == 0) {
				myPlayer.giveItem(subType);
				died = true;
			}
			
			
			if (hitCountdown > 0) {
				xOffset = Globals.pickupProperties[subType][Globals.propHighlightX];
				yOffset = Globals.pickupProperties[subType][Globals.propHighlightY];
				hitCountdown--;
				if (hitCountdown == 0) {
					xOffset = Globals.pickupProperties[subType][Globals.propFrameX];
					yOffset = Globals.pickupProperties[subType][Globals.propFrameY];
				}
			}
			break;
			
		case	m_EXIT:
			// Acts as a platform unless the level is water.
			if (!World.isWater) {
				handlePlayerPlatform(myPlayer, myWorld);
			}
			mySprites[0].x = x + 2;
			mySprites[0].y = y - mySprites[0].h;
			
			Light.addLight(x+12, y-11, 80F, 5, 0f, 0.2f, 0.8f, 1f);

			SpriteList.addSprite(mySprites[0]);
			
			switch (aiState) {
			case	aiDefault:
				// Smoke shows unless the exit is blocked. At a hack station the player holding
				// a green key cannot use it.
				if ((!World.isHackStation || !myPlayer.hasInventory(Globals.i_GREENKEY)) || World.usedHackKeys == 3) {
					if (World.worldAge %8 == 0) {
						FXEntityList.add(FXEntity.FX_TELEPORT,x + 8 + getMyRandomValue(12), y - getMyRandomValue(2), 0, null);
					}
				}
				
				if (World.isHackStation && myPlayer.hasInventory(Globals.i_GREENKEY)) {
					hitPlayer = false;
				}
				
				// The player must ride the exit, or simply touch it in water. fireDelay counts the
				// ticks, and World.teleportCountDown shows 1 + (64 - fireDelay)/20: 4 at 0, 3 at
				// 20, 2 at 40, 1 from 60. After 80 ticks the level ends. The sound and unlock
				// happen only at tick 81.
				if (hitPlayer && !myPlayer.died && (myPlayer.onElevator || World.isWater)) {
					fireDelay ++;
					
					World.teleportCountDown = 1 + ((64-fireDelay)/20);
					
					if (myPlayer.invincableCountdown < 3) {
						myPlayer.invincableCountdown = 16;
					}
					
					if (fireDelay > 80) {
						if (fireDelay == 81) {
							Audio.playSound(Audio.FX_TELEPORT);
							
							// add to lockedentitites
							myCanvas.activePlayer.lockedEntities[Globals.entityUnlock_Exit]++;								
						}
						World.reachedExit = true;
					}
				} else {
					// Leaving resets the count.
					fireDelay = 0;
				}
				break;
			}
			break;
			
			
		case	m_SCENERY4:
			if (flipX) {
				Light.addLight(x+57, y+49, 64F, 5, 0.4f, 0.5f, 1f, 1f);
				
				// Bubbles rise from a random spot near the base toward y+18, and their side
				// depends on flipX.
				b = FXEntityList.add(FXEntity.FX_OXYBUBBLES, x + 43 + getMyRandomValue(24),y + 83 - getMyRandomValue(16), 0, null);
				if (b >=0) {
					FXEntityList.myList[b].targetY = y + 18;
				}

			} else {
				Light.addLight(x+32, y+49, 64F, 5, 0.4f, 0.5f, 1f, 1f);
				
				b = FXEntityList.add(FXEntity.FX_OXYBUBBLES, x + 23 + getMyRandomValue(24),y + 83 - getMyRandomValue(16), 0, null);
				if (b >=0) {
					FXEntityList.myList[b].targetY = y + 18;
				}

			}
			break;
			
		case	m_TURRET:
			switch (aiState) {
			case	aiDefault:
				// Fires a bolt along the barrel's angle every 8 ticks while fireDelay runs: 32,
				// 24, 16 and 8 give 4 bolts per burst.
				if (fireDelay > 0) {
					if (fireDelay % 8 == 0) {
						b = BulletEntityList.add(BulletEntity.b_BOLT,x,y+11,(mySprites[0].rotate),null,myWorld);
						if (b >= 0) {
							BulletEntityList.myList[b].myOwner = BulletEntity.OWNER_MONSTER;
						}
						if (onScreen) {
							World.doShoot = true;
						}
						
						if (World.isDark) {
							Light.addLight(x+4, y+8, 48F, 5, 1f, 0f, 0f, 1f);
							Light.addLight(x+15, y+8, 48F, 5, 0f, 0.3f, 1f, 1f);
						}
					}
					fireDelay --;
				} 
				if (aiCountdown > 0) {
					aiCountdown--;
				} else {
					// After the wait it turns the barrel for the next position.
					aiState = aiActivated;
					aiCountdown = 45;
					fireDelay = 32;
				}
				break;
				
			case	aiActivated:
				// Sweeps by xSpeedAdd degrees per tick and stops at 45, -45 or 0, reversing at the
				// ends, then fires again after 64 ticks. With a zero step (hackRusted) it just
				// pauses 45 ticks.
				mySprites[0].rotate += xSpeedAdd;
				
				if (xSpeedAdd == 0) {
					// not rotating
					aiCountdown--;
					if (aiCountdown <=0) {
						aiCountdown = 64;
						aiState = aiDefault;
					}
				} else {
					if (mySprites[0].rotate > 45) {
						mySprites[0].rotate = 45;
						xSpeedAdd = -xSpeedAdd;
						aiCountdown = 64;
						aiState = aiDefault;
					} else if (mySprites[0].rotate < -45) {
						mySprites[0].rotate = -45;
						xSpeedAdd = -xSpeedAdd;
						aiCountdown = 64;
						aiState = aiDefault;
					} else if (mySprites[0].rotate == 0) {
						aiCountdown = 64;
						aiState = aiDefault;
					}
				}
				break;
				
			case	aiEMPHit:	// hit by EMP
				FXEntityList.add(FXEntity.FX_EMPELECTRICTY, x + getMyRandomValue(w) - 4,y + getMyRandomValue(h) - 4, 0, null);	
				if (aiCountdown >0) {
					aiCountdown--;
				} else {
					aiState = aiDefault;
				}
				break;
			}
			
			// The turret explodes once the tile at (x+4, y+4) is no longer solid.
			if (!World.isSolid(x+4>>4, y+4>>4, true)) {
				doExplosion(true);
			} else if (collisionDetectionBulletsIgnore(BulletEntity.OWNER_MONSTER)) {
				if (lastCollidedWith.myType == BulletEntity.b_EMP) {
					aiState = aiEMPHit;
					aiCountdown = 200;
				} else {
					hitCountdown=2;
					energy--;
					if (energy <= 0) {
						doExplosion(true);
					}
				}
				
			}
			if (!World.isDark) {
				Light.addLight(x+4, y+8, 48F, 5, 1f, 0f, 0f, 1f);
				Light.addLight(x+15, y+8, 48F, 5, 0f, 0.3f, 1f, 1f);
			}
			SpriteList.addSprite(mySprites[0]);
			break;
		}	
		
		// Generic hit flash from properties. Pickups and shop items handle theirs from the pickup
		// table above.
		if (hitCountdown > 0 && myType != m_PICKUP && myType != m_SHOPITEM) {
			xOffset = properties[myType][propHighlightX];
			yOffset = properties[myType][propHighLightY];
			hitCountdown--;
			if (hitCountdown == 0) {
				xOffset = properties[myType][propFrameX];
				yOffset = properties[myType][propFrameY];
			}
		}
		
		// In water, position is rebuilt each tick from the fixed-point copies before the sway
		// offsets are added, so offsets never accumulate. x takes the offset for its tile row and
		// y the offset for its tile column.
		if (World.isWater) {
			x = floatX >> 4;
			y = floatY >> 4;
			x+=World.waterOffset[y>>4];
			y+=World.waterOffsetX[x>>4];
		}
	}

	/**
	 * Animates a device's drone. startY is the drone's fixed-point height and moves by ySpeed each
	 * call. Below the band 12 units under targetY the pull is set to +2; above the band 12 units
	 * over targetY the pull is reduced by 2 on every call. ySpeed is capped at 16 either way. The
	 * drone is drawn 32 pixels right of the body.
	 */
	public final void bobDrone() {
		startY += ySpeed;
		
		if (startY < targetY-12) {
			ySpeedAdd = 2;
		} else if (startY > targetY+12) {
			ySpeedAdd-=2;
		}
		ySpeed+=ySpeedAdd;
		
		if (ySpeed < -16) {
			ySpeed = -16;
		} else if (ySpeed > 16) {
			ySpeed = 16;
		}
		mySprites[0].x = x+32;
		mySprites[0].y = startY >> 4;
		SpriteList.addSprite(mySprites[0]);
	}

	/**
	 * Attaches the player as a rider when the player is already this object's child, or when the
	 * player is not rising, overlaps it horizontally and has their feet between its top and one
	 * pixel below its bottom. Returns whether the player was attached. Dead objects never carry
	 * the player.
	 */
	public final boolean handlePlayerPlatform(PlayerEntity tmpPlayer, World myWorld) {
		boolean	handlePlayer=false;
		if (!died) {
			if (tmpPlayer.isChild(this) || (tmpPlayer.ySpeed >= 0 && tmpPlayer.x + tmpPlayer.w > x && tmpPlayer.x < x + w && tmpPlayer.y + tmpPlayer.h <= y + h + 1 && tmpPlayer.y + tmpPlayer.h >= y)) {
				tmpPlayer.setOnElevator(this, myWorld);
				handlePlayer = true;
			}
		}
		return handlePlayer;
	}

	/**
	 * Lands a falling player on a grounded object from above, unless the object is in state 2
	 * (carried). Returns true on a landing. Otherwise it resets fireDelay to 0, and the detonator
	 * branch relies on that to allow the next stomp.
	 */
	public final boolean checkSmashable(final boolean hitPlayer, final PlayerEntity myPlayer, final World myWorld) {
		boolean	handlePlayer=false;
		if (hitPlayer && onGround && aiState != 2 && !myPlayer.onGround && myPlayer.y < y && myPlayer.ySpeed > 0) {
			myPlayer.setOnElevator(this, myWorld);
			handlePlayer = true;
		} else {
			fireDelay = 0;
		}		
		
		return handlePlayer;
	}

	/**
	 * Walks left and right along the object's tile row while there is floor below and the cell
	 * itself is empty, and returns the span between the first cells that fail. Example: floor
	 * under columns 5 to 9 and an object at column 7 stop at 4 and 10, giving 6.
	 */
	public final int checkDistance() {
		int lX;
		int rX;
		int tY = y >> 4;

		lX = x >> 4;
		rX = x >> 4;
		while (World.isSolid(lX, tY+1, true) && !World.isSolid(lX, tY, true)) {
			lX--;
		}
		while (World.isSolid(rX, tY+1, true) && !World.isSolid(rX, tY, true)) {
			rX++;
		}
	
		return rX - lX;
	}
	
	/**
	 * Marks the object dead and scatters 4 explosions and 4 debris at random points in its box,
	 * passing 0, 3, 6 and 9 as the last explosion argument. Callers that need the object alive
	 * afterward reset died themselves.
	 */
	public final void doExplosion(boolean playExplosion) {
		died = true;
		for (int i=0; i<4; i++) {
			FXEntityList.add(FXEntity.FX_EXPLOSION, x + getMyRandomValue(w),y + getMyRandomValue(h), i*3, null);	
			FXEntityList.add(FXEntity.FX_DEBRIS, x + getMyRandomValue(w),y + getMyRandomValue(h), 0, null);	
		}
		if (playExplosion) {
			World.doExplosion = true;
		}
		World.worldShake = 16;
	}
	
	/**
	 * Pulls toward the player by 2 per tick on each axis, capped at 24, and moves with gravity off
	 * for that step only. Ending in aiActivated means that when the magnet no longer applies, the
	 * pickup carries on bouncing as if it had hopped.
	 */
	public final void doMagnetPull(PlayerEntity myPlayer, World myWorld) {
		if (myPlayer.x < x) {
			if (xSpeed > -24) {
				xSpeed -= 2;
			}
		} else if (myPlayer.x > x) {
			if (xSpeed < 24) {
				xSpeed+=2;
			}
		}
		if (myPlayer.y < y) {
			if (ySpeed > -24) {
				ySpeed -= 2;
			}
		} else if (myPlayer.y > y) {
			if (ySpeed < 24) {
				ySpeed +=2;
			}
		}
			
		gravityMax = 0;
		doHorizontalPlatform(myWorld,true, true,false);
		doVerticalPlatform(myWorld,true,false,false);
		gravityMax = 64;
		
		aiState = aiActivated;
	}
	
}
