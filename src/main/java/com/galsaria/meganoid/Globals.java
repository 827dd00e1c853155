/*
 * Keeps the game's shared constants, lookup tables and helpers as static members of one class, so
 * nothing is instantiated. Integer ids for worlds, items, hacks, entities, challenges and
 * animations double as row indexes into parallel tables such as pickupProperties and pickupInfo,
 * so each table's row order must follow its ids. initGlobals must run before the random and trig
 * helpers: it seeds a 60000-entry xorshift table from java.util.Random and fills the per-degree
 * sine and cosine tables. getRandom reads that table or Random depending on a flag, and the three
 * loot pickers use it for weighted draws that skip once-only items the player already owns. The
 * log helpers share a 1024-line scrolling buffer with the newest line last.
 */
package com.galsaria.meganoid;

import com.badlogic.gdx.Gdx;

import java.util.Random;

public class Globals {
	// debugging/version info
	public static final String gameVersion = "1.51";
	/**
	 * Only gates the libGDX console output in debug; text passed to debug still reaches the
	 * in-game log buffer whatever this is set to.
	 */
	public static boolean DEBUGGING = true;
	
	// game services login state
	public static boolean gcLoginCompleted=false;
	public static boolean gcLoginFailed=false;
	/**
	 * Starts as an empty string rather than null; nothing in this class writes it or the two login
	 * flags above.
	 */
	public static String gcError="";
	
	// world types
	public static final int worldUNUSED=0;
	/**
	 * worldMAX is one past the highest world id (worldALIENS = 7), matching the eight entries of
	 * chapterNames and worldDescription, whose slot 0 belongs to worldUNUSED.
	 */
	public static final int worldMAX=8;
	public static final int worldDOCKINGBAY=1;
	public static final int worldBIODOME=2;
	public static final int worldLAB=3;
	public static final int worldHULLBREACH=4;
	public static final int worldALIENS=7;
	public static final int worldTUBE=5;
	public static final int worldTECHWASTE=6;
	public static final int leaderboardMAIN=0;

	/**
	 * Achievement ids run from 0 to 70 without gaps, though they are not declared in numeric
	 * order, so check the value rather than the position when adding one.
	 */
	public static final int achievementReachTheBiodome=0;
	public static final int achievementReachTheLab=1;
	public static final int achievementFindGravityDisc=3;
	public static final int achievementReachTheHullBreach=2;
	public static final int achievementImproveYourself=5;
	public static final int achievementHealYourself=6;
	public static final int achievementModifyYourself=7;
	public static final int achievementHackIt=4;
	public static final int achievementFlyAway=8;
	public static final int achievementZappa=9;
	public static final int achievementTssrgrrrt=10;
	public static final int achievementBoltIt=11;	
	public static final int achievementStrongAttraction=12;
	public static final int achievementBooooom=13;
	public static final int achievementRefreshYourself=14;
	public static final int achievementStealthy=15;
	public static final int achievementClassic=16;
	public static final int achievementBreathIn=17;
	public static final int achievementMrFixIt=18;
	public static final int achievementRealSpaceGrunt=19;
	public static final int achievementDoomed=20;
	public static final int achievementSteamy=21;
	public static final int achievementLightItUp=22;
	public static final int achievementRadiogaga=23;
	public static final int achievementRobotisized=24;
	public static final int achievementSwimmingWithTheFishes=25;
	public static final int achievementJumpy=26;
	/**
	 * The hack achievements 27 to 38 follow the hack ids in the same order, so
	 * achievementDoubleDimeIt (27) is hackDoubleDime (0) plus 27 and achievementSecurityDrone (38)
	 * is hackSecurityDrone (11) plus 27.
	 */
	public static final int achievementDoubleDimeIt=27;
	public static final int achievementLowShot=28;
	public static final int achievementLaserBug=29;
	public static final int achievementDismantle=30;
	public static final int achievementRocketVoid=31;
	public static final int achievementScrews=32;
	public static final int achievementSlowdown=33;
	public static final int achievementCritterFriendly=34;
	public static final int achievementSparky=35;
	public static final int achievementInvest=36;
	public static final int achievementRusted=37;
	public static final int achievementSecurityDrone=38;
	public static final int achievementStarTrek=39;
	public static final int achievementSold=40;
	public static final int achievementGreedyBastard=41;
	public static final int achievementRefreshed=42;
	public static final int achievementGoNuts=43;
	public static final int achievementPermaFindGravityDisc=44;
	public static final int achievementPermaModifyYourself=45;
	public static final int achievementPermaFlyAway=46;
	public static final int achievementPermaZappa=47;
	public static final int achievementPermaTssrgrrrt=48;
	public static final int achievementPermaBoltIt=49;
	public static final int achievementPermaStrongAttraction=50;
	public static final int achievementPermaBooooom=51;
	public static final int achievementPermaStealthy=52;
	public static final int achievementPermaClassic=53;
	public static final int achievementPermaSteamy=54;
	public static final int achievementThankYou=55;
	public static final int achievementDiamondCollector=56;
	public static final int achievementDiamondLover=57;
	public static final int achievementBeatTheGame=58;
	public static final int achievementFacebook=59;
	public static final int achievementTwitter=60;
	public static final int achievementGetTheNewsletter=61;
	public static final int achievementSupport=62;
	public static final int achievementLabcoatSquasher=63;
	public static final int achievementFlatRobots=64;
	public static final int achievementModChip=65;
	public static final int achievementPermaModChip=66;
	public static final int achievementParticipation=67;
	public static final int achievementGoingUp=68;
	public static final int achievementNosedive=69;
	public static final int achievementSecret=70;
	
	
	/**
	 * The info ids step by two, and each lines up with the first of two consecutive lines in
	 * messages that read as a pair: infoBlueKeyCard = 0 with messages[0] and [1], infoOXYtube = 6
	 * with messages[6] and [7].
	 */
	public static final int infoBlueKeyCard=0;
	public static final int infoRedKeyCard=2;
	public static final int infoGreenKeyCard=4;
	public static final int infoROBOPOD=8;
	public static final int infoOXYtube=6;
	public static final int infoARTIFACT=10;
	
	
	
	/**
	 * Hack ids 0 to 11 index the rows of hackMods and hackModProperties, so both tables must keep
	 * this order; hackMax = 12 is their row count.
	 */
	public static final int hackDoubleDime=0;
	public static final int hackLowshot=1;
	public static final int hackLaserbug=2;
	public static final int hackDismantle=3;
	public static final int hackRocketvoid=4;
	public static final int hackScrews=5;
	public static final int hackSlowdown=6;
	public static final int hackCritterfriendly=7;
	public static final int hackSparky=8;
	public static final int hackInvest=9;
	public static final int hackRusted=10;
	public static final int hackSecurityDrone=11;
	public static final int hackMax=12;
	
	
	/**
	 * Item ids 0 to 30 each index one row of pickupProperties and pickupInfo, so both tables need
	 * exactly i_MAX = 31 rows in id order; the loot pickers loop from 0 to i_MAX and read every
	 * row. Declaration order here differs from numeric order, so check the value, not the
	 * position, when adding an item.
	 */
	public static final int i_MAX=31;
	public static final int i_DIAMOND=0;
	public static final int i_BLUEKEY=4;
	public static final int i_DETONATORS=1;
	public static final int i_DOUBLEJUMP=2;
	public static final int i_GREENKEY=3;
	public static final int i_REDKEY=5;
	public static final int i_ENERGYCONTAINER=6;
	public static final int i_MEGADIAMOND=15;
	public static final int i_SECRETBOX=27;
	public static final int i_BFDETONATOR=20;
	public static final int i_COLLECTIONDETONATORS=26;
	public static final int i_FLARESTICK=24;
	public static final int i_COLLECTIONFLARESTICKS=25;
	public static final int i_CRATE=22;
	public static final int i_ALIENARTIFACT=19;
	public static final int i_PORTALGUN=21;
	public static final int i_ANCIENTCRATE=23;
	public static final int i_CRITTERJUICER=13;
	public static final int i_ROCKETLAUNCHER=12;
	public static final int i_OXYMASK=17;
	public static final int i_MODCHIP=29;
	public static final int i_IMPROVEDVISION=14;
	public static final int i_CLASSICVISOR=16;	
	public static final int i_PLASMABOLT=10;
	public static final int i_ZAPPER=8;
	public static final int i_MAGNET=11;
	public static final int i_EMP=9;
	public static final int i_JETPACK=7;
	public static final int i_BOLT=18;
	public static final int i_PORTABLEELEVATOR=30;
	public static final int i_RADIO=28;
	
	
	// entity types, one per entityInfo entry
	public static final int entityItems[]={
									1, 2, 3, 4, 6, 9, 10, 45, 46,
									14, 16, 48, 18, 19, 26, 27, 28, 29,
									49, 47, 32, 51, 34, 50, 38, 39, 52
									};
	
	/**
	 * Twelve item ids, stored as i_ values so they can index pickupProperties and pickupInfo
	 * directly.
	 */
	public static final int permaUnlockItems[]={	i_DOUBLEJUMP,
													i_MODCHIP,
													i_ENERGYCONTAINER,
													i_JETPACK,
													i_ZAPPER,
													i_EMP,
													i_PLASMABOLT,
													i_MAGNET,
													i_ROCKETLAUNCHER,
													i_IMPROVEDVISION,
													i_CLASSICVISOR,
													i_PORTALGUN
													};
	
	/**
	 * pickRandomShopLoot walks this list by position, so an id listed twice is weighed twice:
	 * i_DETONATORS (crate rate 60) appears twice and carries 120 of the total, and
	 * i_ENERGYCONTAINER (20) carries 40. The first entry is also that method's fallback pick.
	 */
	public static final int shopItems[]={						
									i_DETONATORS,
									i_DOUBLEJUMP, 
									i_DETONATORS,
									i_GREENKEY,
									i_BLUEKEY,
									i_REDKEY,
									i_ENERGYCONTAINER, 
									i_ENERGYCONTAINER,
									i_IMPROVEDVISION,
									i_OXYMASK,
									i_JETPACK,
									i_ZAPPER,
									i_EMP,
									i_PLASMABOLT,
									i_MAGNET,
									i_ROCKETLAUNCHER,
									i_CLASSICVISOR,
									i_PORTALGUN,
									i_FLARESTICK,
									i_COLLECTIONFLARESTICKS,
									i_COLLECTIONDETONATORS,
									i_SECRETBOX,
									i_MODCHIP,
									i_PORTABLEELEVATOR,
									};

	
	// public vars
	public static String consoleLog[]=new String[1024];
	/**
	 * Index 1023, the last slot, which is where addLogLine and append write; consoleLog itself
	 * starts with every slot null until clearLog fills them with empty strings or addLogLine
	 * shifts text in.
	 */
	public static int consoleLogTop=consoleLog.length-1;
	
	/**
	 * Platform flags all start false; nothing in this class sets them.
	 */
	public static boolean isDesktop=false;
	public static boolean isAndroid=false;
	public static boolean isIOS=false;
	public static boolean isAndroidTV=false;
	public static boolean AndroidHasKeyboard=false;
	
	/**
	 * Entity ids 0 to 26 index the 27 rows of entityInfo, and entityItems also holds 27 values,
	 * one per row, so adding an entity means extending both at the same position.
	 */
	public static final int entityUnlock_RocketLauncher=0;
	public static final int entityUnlock_Elevator=1;
	public static final int entityUnlock_Spike=2;
	public static final int entityUnlock_Laser=3;
	public static final int entityUnlock_Platform=4;
	public static final int entityUnlock_Turret=5;
	public static final int entityUnlock_Exit=6;
	public static final int entityUnlock_BlueDevice=7;
	public static final int entityUnlock_RedDevive=8;	
	public static final int entityUnlock_Crawler=9;
	public static final int entityUnlock_Robot=10;
	public static final int entityUnlock_Replicator=11;
	public static final int entityUnlock_Critter=12;
	public static final int entityUnlock_CritterAlien=13;
	
	public static final int entityUnlock_AlienBrain=14;
	public static final int entityUnlock_AlienGoo=15;
	public static final int entityUnlock_Labcoat=16;
	public static final int entityUnlock_Piranha=17;
	public static final int entityUnlock_RobotTeleport=18;
	public static final int entityUnlock_AlienBrainBoss=19;
	public static final int entityUnlock_AlienPlant=20;
	public static final int entityUnlock_Duplicator=21;	
	public static final int entityUnlock_AlienLabcoat=22;
	public static final int entityUnlock_Portal=23;
	public static final int entityUnlock_Mimic=24;
	public static final int entityUnlock_Security=25;	
	public static final int entityUnlock_AlienAcidBoss=26;	
	
	/**
	 * Each row holds three strings: display name, danger-level text and a description. Row order
	 * follows the entityUnlock_ ids, e.g. row 6, Teleporter, is entityUnlock_Exit and row 19,
	 * Alrock-bran, is entityUnlock_AlienBrainBoss, so the name in a row can differ from the
	 * constant's name.
	 */
	public static final String entityInfo[][]={
			{"Rocketlaunchers","danger level: 5","Rocket launchers are highly active defense systems in the Meganoid.rocket launchers are triggered by nearby movement.they can be hacked to have a shorter range or slow rockets."},
			{"Elevator","danger level:0","Some elevators are still working, and can be used to reach higher platforms.be careful when using EMP's as elevators will stop working."},
			{"Spikes","danger level:1","Non-moving metallic shards have appeared out of the walls and floors.easily avoidable, but still dangerous when getting to close."},
			{"Lasers","danger level:2","Lasers are mostly just annoying and with some simple timing they should not pose much problems."},
			{"Platforms","danger level:0","Some floating platforms are acting up. When too much weight is placed on them they will drop down and vanish, only to re-appear a few seconds later at their original spot."},
			{"Turrets","danger level:3","Another defensive system that's still operating. These turrets are always moving in the same pattern, they are not attracted by movement so it's easy to fool them. They can be hacked."},
			{"Teleporter","danger level:0","We luckily still have control over these teleporters. Stand on them and we'll be able to send you to the next nearest teleporter."},
			{"Upgrade device","danger level:0","These devices can be used to increase your maximum life energy. They do require a blue key-card to operate."},
			{"Healing device","danger level:0","The healing devices can restore your life-energy. Make sure to use a red key-card to operate."},
			{"Crawlers","danger level:4","Some critters got electrified and are now roaming the walls. A single touch will destroy your energy, so do not touch."},
			{"Robots","danger level:3","Some malfunctioning robots. It looks like they are under the control of something best to avoid them, but with some good thumping on their heads you should be able to destroy them."},
			{"Replicator","danger level:0","These replicator devices are still working, all you need is feed it a bunch of diamonds and it should be able to generate a host of usable items for you. "},
			{"Critter","danger level:0","Harmless critter bugs, they can fuel a critter-juicer for extra life-energy, and they might be hackable to turn them into small bombs. Watch out when touching them, they might shortcut your navigational sensors."},
			{"Critter alien","danger level:3","Critters controlled by alien brain creatures. These are dangerous on touch.you can still jump on them to crush the brain part."},
			{"Alien brain","danger level:4","These alien brain devices are bouncing around looking for a host to control.with some timing you should be able to avoid these."},
			{"Alien goo","danger level:3","We're not sure if this alien goo is actually alive, but it seems to detect life forms and will drop down when you approach it. Make sure to stay clear from the impact, as it spawns dangerous alien acid drops."},
			{"Labcoats","danger level:0","That's us! we are not a target. Some of us are trying to get a couple devices working which might even help you on your mission. We are friendly, I repeat: friendly!"},
			{"Piranha","danger level:5","Robotic piranha's, originally designed to filter the tubes, but they somehow evolved into dangerous creatures. Luckily they are only found inside the tubes so you shouldn't worry about them"},
			{"Robot teleport","danger level:0","this device allows you to teleport into the techwaste area. maybe when you are there you can figure out what is controlling these robots!"},
			{"Alrock-bran","danger level:5","This is one of the bigger aliens we've seen. It seems to control the robots!it has somehow build a rocket launcher device and attached itself to it.destroying it might make all robots controllable again!"},
			{"Alien plant","danger level:5","We only identified these plants in the bio-lab experiments. They luckily can't grow on this side of the stargate. They aren't dangerous, but the alien acid they spit out is highly dangerous."},
			{"Alien duplicator","danger level:0","Use this at your own risk! It's rumored to duplicate your life-energy.. but non of us was brave enough to try it out. It's only found on the alien planet, we don't think bringing it here is safe!"},
			{"Alien labcoats","danger level:2","Some of our labcoat friends didn't make it out in time. They are now controlled by an alien brain, aimlessly wondering around."},
			{"Stargate","danger level:0","Our stargate device, maybe... we shouldn't have build this.."},
			{"Mimic","danger level:5","Some megaboxes are not real! megabox technology combined with alien dna made them highly explosive"},
			{"Security drone","danger level:5","Hostile security drones. We have no control over these, luckily they will only show up if you take to long at any one spot. Make sure to keep moving through the levels to avoid running into them."},
			{"Alien acid boss","danger level:5","The creature hoovering near the hull breach, in fact, we think this is the cause of the hull breach. Take him out!"}
	};
	
	/**
	 * One row per item id, in i_ order, with twelve columns named by the prop constants below; the
	 * first header line lists only the first eight columns. Read a cell as
	 * pickupProperties[itemId][propX]: for i_DETONATORS (1), column propCrateRate (10) is 60 and
	 * propOnlyOnce (11) is 0. propCrateRate is the weight the loot pickers use, and propOnlyOnce =
	 * 1 removes an item from those draws once the player holds it.
	 */
	public static final int pickupProperties[][]={
			// frameX, frameY, width, height, highlightX, highlightY, canCarry, price
			// propFrameX,	propFrameY,		propWidth,		propHeight,		propHighlightX,		propHighlightY, propCanCarry, propBasePrice, propCarryXOffset, propShowInstructions, propCrateRate,  propOnlyOnce		
			{33, 		57, 			9, 				9, 				42, 				57,				 	0,		-1,		0, 		0, 		 10, 0},  			// i_DIAMOND
			{279+20,	62, 			11,				10, 			321,				61,					1,		10,		-3,		1, 		 60, 0},  			// i_DETONATORS
			{28, 		75+14,			11,				13,				39,				 	75+14,				0, 		80, 	0, 		0, 		 20, 1},			// i_DOUBLEJUMP
			{50+2, 		57, 			8, 				9, 				79,	 				57,				 	0, 		130, 	0, 		0, 		 5, 0},  			// i_GREENKEY
			{60+1, 		57, 			8, 				9, 				79,	 				57,			 		0, 		80, 	0, 		0, 		 6, 0},  			// i_BLUEKEY
			{69+1, 		57, 			8, 				9, 				79,	 				57,				 	0, 		50, 	0, 		0, 		 13, 0},  			// i_REDKEY
			
			{196+2, 	33, 			12,				9, 				210,				33,				 	0, 		35, 	0, 		0, 		 20, 0}, 			// i_ENERGYCONTAINER
			{227, 		33, 			14,				11,				241,				33,					1,		80,		10	,	1, 		 10, 1},			// i_JETPACK
			{256, 		32, 			11,				7,				256,				32+7,				1,		80,		-7	,	1, 		 6, 0},				// i_ZAPPER

			{268, 		31, 			12,				10,				280,				31,					1,		35,		-3	,	1, 		 45, 0},			// i_EMP
			{293, 		26, 			13,				8,				293,				26+8,				1,		150,	-8	,	1, 		 6, 0},				// i_PLASMABOLT
			{308, 		26, 			8,				9,				308,				26+10,				1,		120,	-5	,	0, 		 8, 1},				// i_MAGNET
			{317, 		26, 			16,				11,				333,				26,					1,		180,	-7	,	1, 		 4, 0},				// i_ROCKETLAUNCHER
			{350, 		25, 			12,				14,				374,				25,					0,		240,	0	,	0, 		 14, 1},			// i_CRITTERJUICER

			{355, 		48, 			13,				11,				368,				48,					0,		90,		0	,	0, 		 8, 1},				// i_IMPROVEDVISION
			{156, 		81, 			15,				15,				171,				81,					0,		-1,		0	,	0, 		 20, 0},			// i_MEGADIAMOND
			{332,		63,				12,				9,				344,				63,					0,		90,		0	,	0, 		 34, 1},			// i_CLASSICVISOR
			{357, 		64, 			15,				10,				372,				64,					0,		180,	0	,	0, 		 10, 1},			// i_OXYMASK
			{333, 		74, 			12,				12,				345,				74,					0,		180,	-3	,	0, 		 0, 0},				// i_BOLT
			
			{382, 		48, 			12,				11,				394,				48,					1,		-1,		-3	,	0, 		 0, 1},				// i_ALIENARTIFACT
			{406, 		48, 			16,				16,				422,				48,					1,		-1,		-3	,	1, 		 0, 0},				// i_BFDETONATOR
			{388, 		64, 			14,				11,				388,				75,					1,		120,	-7	,	1, 		 4, 0},				// i_PORTALGUN
		
			{0, 		85, 			13,				14,				13,					85,					0,		-1,		0	,	0, 		 0, 0},				// i_CRATE
			{256, 		336, 			23,				16,				279,				336,				0,		-1,		0	,	0, 		 0, 0},				// i_ANCIENTCRATE
			
			{404, 		65, 			9,				4,				404,				69,					1,		10,		-2	,	1, 		 30, 0},			// i_FLARESTICK
			{404, 		75, 			10,				9,				414,				75,					1,		20,		-2	,	0, 		 55, 0},			// i_COLLECTIONFLARESTICKS
			{375, 		87, 			11,				10,				386,				87,					1,		20,		-3	,	0, 		 40, 0},			// i_COLLECTIONDETONATORS
			{398, 		87, 			13,				14,				411,				87,					1,		120,	-3	,	0, 		 4, 0},				// i_SECRETBOX
			{414, 		64, 			10,				9,				424,				64,					0,		-1,		-3	,	0, 		 0, 1},				// i_RADIO
			{354, 		96, 			8, 				12, 			362,				96,					0,		45,		0	,	0, 		 8, 1},				// i_MODCHIP
			{387, 		102, 			11,				6,				387,				108,				1,		15,		-3	,	0, 		 30, 0},			// i_PORTABLEELEVATOR
		
	};
	
	/**
	 * Rows follow the same i_ order as pickupProperties, each holding name, short tagline and long
	 * description; row 22, Megabox, belongs to i_CRATE and row 23, Alien crate, to i_ANCIENTCRATE.
	 */
	public static final String pickupInfo[][]={
			{"Diamonds","can be used to generate items at replicators.","there are many diamonds found around the Meganoid.They are very useful for the few rare replicators that are still operating.Collect as many as you can but don't risk your life for them!"},
			{"Detonators","capable of blowing up walls.","the only weapon you can safely take into the meganoid.use them to carve your pathway or blow up dangerousenvironmental dangers.Detonators are the most common objects in a megabox."},
			{"Anti Gravity disc","connects to your boots to jump mid-air.","Owning the gravity disc allows you to do a double jump or jump mid-air.the disc is automatically attached to your boots when you pick it up."},			
			{"Green key-card","used at hack machines.","Green key cards are usable at various hack-stations that are still functioning.they allow you to hack the Meganoid systems and change things to your advantage."},
			{"Blue key-card","used at upgrade devices.","Use blue key-cards to activate the upgrade device.It will generate a new life-energy, increasing your maximum lives, and also increaseyour current lives with one.you can only use one key-card per device."},
			{"Red key-card","used at regeneration machines.","use the red-keys at a regeneration device to regenerate all of your lives."},
			{"Energy container","refuels one life worth of energy.","a portable energy container can be found in a megabox or at replicators.you can carry them with you, and they will automatically power up whenyou are not at full strength.one container equals one life and one usage."},
			{"Jetpack","Allows short bursts of flight.","When you hold the jetpack you can fly around levels. This makes it easierto do some backtracking.you can not hold any other object when you use the jetpack."},
			{"Zapper","Shoots high-energy bolts.","a simple laser-zapper gun. more like a child's toy, but it can come in handyagainst some hazards."},
			{"Portable EMP","Disables electronics near you.","when you activate the portable-emp it will disable all technology near you for a short burst of time. great to get passed some of the more dangerous area's."},
			{"Plasmagun","Rapid plasma fire.","a very powerful weapon, shoots small balls of plasma which destroy most things in it's path.it does not come with unlimited amount of plasma!"},
			{"Magnet","attracts nearby diamonds.","nice little gadget, it will pull diamonds towards you. Warning: it might also attract rockets and robots!"},
			{"RocketLauncher","Rocket launcher.","a portable rocket-launcher, allows you to shoot a couple of rockets. make sure to stand out of the explosion zone. it can destroy hazards and walls."},
			{"Critterjuicer","Fill with critter bugs to generate life.","great scott! the critter juicer, when full, can regenerate one of your life energy.to fill it up you need to squash the small mechanical critter bugs that are roaming the meganoid.sadly this critter juicer is fairly rare to find around the place."},
			{"Night vision","See more in the darkness.","These come in handy in some of the darker area's of the meganoid. They are activated automatically in darkness when needed."},
			{"Mega diamond","Worth 10 normal diamonds.","Mega diamonds are made out of 10 compressed standard diamonds. They are harder to find but well worth it to pick them up."},
			{"Classic visor","Allows you to see hidden secrets.","A classic visor, left over from the early days of the Meganoid. They will allow you to see through walls and find some hidden diamonds between the cracks."},
			{"Oxygen mask","Allows you to breath in difficult environments.","The oxygen mask comes in handy when you find yourself floating down one of the tubes. When picked up, find one of the lab-coats to help you pass through a tube!"},
			{"Bolt'n'nut","See if it fits anywhere.","A fairly normal bolt and nut, it might belong to a device somewhere, but we have no idea what it does.. find out for yourself!"},
			{"Alien artifact","...weird shit.","it's not from this world, that's for sure. But other than that, we have no idea what it is, or what it does.. honest.."},	
			{"BFD","a big f-ing detonator.","detonators will destroy most hazards, but this one has the power to destroy ten times more. be very careful with how you use this one!"},
			{"Portal gun","Create a temporal portal to teleport to.","a great gadget! activate it once to create a portal at your current spot.then without dropping the portal gun, use it again to teleport back to that spot.portals vanish if the gun is disabled, so make sure to keep the gun in your handswhen attempting a portal jump."},
			{"Megabox","Can contain various items.","Megaboxes can be found all over the Meganoid and can contain almost any type of item.Most often you'll find some detonators in them, but it's worth checking every megabox for more rare and unique items."},
			{"Alien crate","A special crate made to sustain off-world travel.","We had one of these crates made, it contains a BFD and was the only way we could ship a BFD off-world through the alien star gate."},			
			{"Flare stick","A glow-in-the-dark stick.","Use these flare sticks to brighten up dark area's. They will keep their glow for a nice duration. Can be found in megaboxes, or bought in shops."},
			{"Box of flares","Multiple glow-in-the-dark stick.","Use these flare sticks to brighten up dark area's. They will keep their glow for a nice duration. Can be found in megaboxes, or bought in shops."},
			{"Box of detonators","Multiple detonators.","Some replicators have a nice setup where you can generate a pack of 5 detonators."},
			{"Secret box","This contains a rare item.","These secret boxes contain the more rare items you can find, but you don't know whichitem until you open the box!"},
			{"Ancient radio","An ancient radio gadget.","Seems to be stuck playing just one tune.. it's a catchy tune tho."},
			{"Mod chip","Chip to fix your suit against short circuit.","It takes care of short-circuit effect from the critters. This will keep your navigation senses working correctly when touching them."},
			{"Portable elevators","Great for getting back up in the meganoid","The portable elevators can be used at any spot to carry you back up as high as possible.They only work once, as you drop them, and vanish when they reached the highest point."},

	};
	
	/**
	 * Column indexes into a pickupProperties row, declared out of order; the full run is frameX 0,
	 * frameY 1, width 2, height 3, highlightX 4, highlightY 5, canCarry 6, basePrice 7,
	 * carryXOffset 8, showInstructions 9, crateRate 10, onlyOnce 11.
	 */
	public static final int propCanCarry=6;
	public static final int propWidth=2;
	public static final int propHighlightX=4;
	public static final int propHighlightY=5;
	public static final int propBasePrice=7;
	public static final int propShowInstructions=9;
	public static final int propCarryXOffset=8;	
	public static final int propCrateRate=10;
	public static final int propOnlyOnce=11;
	public static final int propFrameX=0;
	public static final int propFrameY=1;
	public static final int propHeight=3;
	
	/**
	 * Animation ids index the four rows of animationText, one list of lines per animation.
	 */
	public static final int animationIntro=0;
	public static final int animationRobotBrain=1;
	public static final int animationAlienDeviceDuplicator=2;
	public static final int animationWelldone=3;
	
	
	public static final String loaderHints[]={"don't rush, take your time!", "use emp's to clear a path", "don't fear death!", "practice makes perfect", "thanks for playing!", "jump on robots for extra diamonds", "jump on their heads!","check options menu for best settings"};	
	
	/**
	 * Challenge ids index challengeModes and challengeInfo, whose slot 0 is an empty string for
	 * chalNoChallenge; chalMax = 6 is the entry count of both. pickRandomLoot compares
	 * World.currentChallengeID with chalIntoThedark.
	 */
	public static final int chalNoChallenge=0;
	public static final int chalTerminalGlitch=1;
	public static final int chalIntoThedark=2;
	public static final int chalNoMoney=3;
	public static final int chalIntruder=4;
	public static final int chalSwimmer=5;
	public static final int chalMax=6;
	
	
	/**
	 * Indexed by world id, so slot 0 is the worldUNUSED entry and slot 7 is worldALIENS; worldTUBE
	 * (5) and worldTECHWASTE (6) sit before worldALIENS here even though they are declared after
	 * it above.
	 */
	public static final String chapterNames[]={	"glitched",
												"The docking bay",
												"The bio-dome",
												"The laboratory",
												"The hull breach",
												"transport tube",
												"techwaste",
												"alien world"
												};
	
	/**
	 * Same world-id indexing as chapterNames; slot 0, for worldUNUSED, is empty. Each entry is
	 * built from string literals joined with +, so spaces at the joins have to be written inside
	 * the literals.
	 */
	public static final String worldDescription[]={	"",
		"The safest way to enter the Meganoid. Use this area to get used to the environment. " +
		"There are still some lab-coats roaming around including some lab-coats controlled by alien brains." +
		"you should have no problem surviving this area.",
		
		"Our bio-dome contained various types of life and plants." +
		" After the laboratory 'problems' it became a volatile area." +
		" Alien controlled robotics seem to be attracted towards this area.",
		
		"This is where things started. Our experiments on alien dna might have not been the smartest thing to do. " +
		"This area is not safe! Alien critters, defensive robots and a bunch of defence systems are going crazy.",
		
		"It seems some alien life form is close to breaching the outer hull of the Meganoid. This can not be allowed to happen!" +
		" Find the cause of the problems, and contain it ASAP!",
		
		"If you have the oxygen mask you can try to take a shortcut through the tubes." +
		" Just watch out for the many robotic piranha's floating around. They are filtering the tubes at extreme settings.",
		
		"Our dump sight for robotic waste. It seems that what ever is controlling the robots," +
		" is doing it from down there. The only access point to the tech-waste is broken, so" +
		" you'll need to find some bolt and nut to fix it.",
		
		"Our stargate experiment opened the way to this alien planet. It's dark, gloomy and full of dangerous alien plants." +
		" we have left a BFD over there to blow up the stargate on that end, see if you can find it.",
		
	};
	
	
	/**
	 * Five world ids starting with worldUNUSED, so the playable worlds start at index 1;
	 * worldTUBE, worldTECHWASTE and worldALIENS are not in it.
	 */
	public static final int worldOrder[]={	worldUNUSED,
											worldDOCKINGBAY,
											worldBIODOME,
											worldLAB,
											worldHULLBREACH
								};

	/**
	 * One entry per whole degree, 0 to 359, filled by initGlobals; until then every entry is 0.0.
	 */
	public static double cosTable[]=new double[360];
	public static double sinTable[]=new double[360];
	
	
	/**
	 * Directions are numbered clockwise, so (dir + 1) % 4 turns right and (dir + 3) % 4 turns
	 * left; for example LEFT (3) plus one wraps to UP (0).
	 */
	public static final int UP=0;
	public static final int RIGHT=1;
	public static final int DOWN=2;
	public static final int LEFT=3;
	
	
	public static final String gameoverText[]={"hmm.. that didn't go as planned. Bring in the next one!"};
	
	public static final String messages[]={	"insert blue key card",
		  									"increases maximum lives",
		  									"insert red key card",
		  									"to restore all lives",
		  									"insert green key card",
		  									"to activate system hack",
		  									"to take random shortcut",
		  									"use oxy-tubes",
		  									"to teleport to techwaste",
		  									"use bolt'n'nut",
		  									"this seems to be missing a piece",
		  									"...use piece"
		  									};
	/**
	 * Rows follow the hack ids, each {short name, effect text}; hackModProperties holds the
	 * matching sprite frame {x, y, width, height} at the same index.
	 */
	public static final String hackMods[][]={{"double down","some diamonds are worth two"},
	  										{"powerless","rockets fly less far"},
	  										{"laser bug","lasers malfunction sometimes"},
	  										{"medic","robots can drop lives"},
	  										{"rocketvoid","some rocket launchers malfunction"},
	  										{"screws","platforms take longer to fall"},
	  										{"matrix","rockets move slower"},
	  										{"boom bug","exploding critters do damage"},
	  										{"sparky","electricity moves slower"},
	  										{"invested","shop room has higher spawn rate"},
	  										{"rusted","turrets shoot in one direction"},
	  										{"disabled","disable security drones"}
	  										};
	
	public static final int hackModProperties[][]={						
	// frame x,y,width,height
	                {216,78,13,10},
					{232,78,16,17},
					{249,78,15,13},
					{265,78,15,16},
					{281,78,16,17},
					{298,78,17,17},
					{316,78,16,11},
					{216,90,15,13},
					{232,96,17,17},					
					{250,92,9,12},
					{260,96,12,13},
					{273,96,20,16}					
															
	};
	
	/**
	 * Rows follow the animation ids: row 0 intro, row 1 robot brain, row 2 duplicator, row 3 well
	 * done. Each row is the ordered list of lines for that animation, and rows differ in length.
	 */
	public final static String[][] animationText={ 	// intro
														{"welcome.. to the meganoid!  We seem to have some problems and that's why we called you!",
														 "we seem to have a hull breach, and guess what?",
														"that's right! you are the 'lucky one' to fix it!",
														"it's a few levels down, and.. well.. because of the breach a bunch of systems are going crazy.",
														"so good luck! off you go.. bye bye."},
														
														// robot brain in laboratory
														{	"interesting.. yes.. you destroyed the alien brain..",
															"that's good .. I guess.. yes.. that means the robots aren't dangerous anymore",
															"...interesting..",
															"...",
															"well? stop standing there! continue your way!"
														},
														{
															"impressive.. he managed to survive all that!",
															"that alien technology also doubled his life energy",
															"... this is getting interesting.. and dangerous"
														},
														{
															"amazing! you actually survived!",
															"you fixed the hull-breach and alien-incident!",
															"as a thank you we have a nice gift for you.. hang on.. let me.. find.. it..",
															"yes! we can give you a new item for your next.. uhm.. sessions",
															"(check your database for the perma-unlocked items)"
														}																												
												};
	
	
	/**
	 * Five named modes after the empty slot 0; challengeInfo on the next line must keep the same
	 * order, e.g. index 3 pairs No money! with its description.
	 */
	public static final String challengeModes[]={"","Terminal glitch", "Into the dark", "No money!","Intruder","Gone fishing"};
	public static final String challengeInfo[]={"","Your suit is glitched, left and right are constantly swapped.","All levels are dark","No diamonds and shops available", "Security drones spawn within 15 seconds of a level","Survive 5 tube levels!"};
	
	/**
	 * Unseeded source behind getRandomForcedUnseeded and, when getRandomSeeded is false,
	 * getRandom; it also supplies the three seeds initGlobals hands to fillRandomTable.
	 */
	public static Random randomGenerator = new Random();
	/**
	 * Holds the xorshift W state left after fillRandomTable's last step; it starts at 1, like the
	 * W used inside fillRandomTable.
	 */
	static int randw=1;
	/**
	 * Precomputed xorshift outputs read in order by getRandomSeeded; all zeros until
	 * fillRandomTable runs, so draws before initGlobals return 0.
	 */
	private static int randomTable[]=new int [60000];
	/**
	 * When true, getRandom draws from randomTable; when false, from randomGenerator. The field
	 * shares its name with the getRandomSeeded method, which Java allows because fields and
	 * methods live in separate namespaces.
	 */
	public static boolean getRandomSeeded=true;
	/**
	 * Next table slot getRandomSeeded will read, kept within 0 to 59999 and reset to 0 by
	 * fillRandomTable.
	 */
	public static int randomTableIndex;
	
	public static final void debug(String say){
		
		// Output to the platform log goes out under the tag opdebug only when DEBUGGING is on; the
		// next line still records the text in the console buffer either way.
		if (DEBUGGING) Gdx.app.log("opdebug", say);
		addLog(say);
	}	
	
	/**
	 * Extends the newest line in place without scrolling, so several calls build one line from
	 * pieces; a | passed here is stored as-is rather than split as addLog does.
	 */
	public static final void append(String add){
		consoleLog[consoleLog.length-1]+=add;
	}
	
	/**
	 * Must run before any seeded draw or trig lookup: it reseeds randomTable from three unseeded
	 * values in 0 to 2999, then fills the 360-entry sine and cosine tables.
	 */
	public static final void initGlobals(){
		
		// Seeds come from getRandomForcedUnseeded, not getRandom, because with the flag on
		// getRandom would read the very table that is about to be filled.
		fillRandomTable(getRandomForcedUnseeded(3000), getRandomForcedUnseeded(3000), getRandomForcedUnseeded(3000));
		// populate the cos/sin tables.
		for (int inc=0;inc<360;inc++){
			// Math.cos and Math.sin take radians, so each whole degree is converted first; entry
			// 90 of cosTable therefore holds cos(pi/2), about 6e-17 rather than exactly 0.
			cosTable[inc]=Math.cos(Math.toRadians(inc));
			sinTable[inc]=Math.sin(Math.toRadians(inc));
		}
	}
	/**
	 * Angles of 360 and above wrap by remainder, e.g. 450 reads entry 90; a negative angle leaves
	 * a negative remainder in Java, so callers must pass angle >= 0.
	 */
	public static final double getCos(int angle) {
		return cosTable[angle % 360];
	}
	/**
	 * Same wrapping as getCos: getSin(370) returns sinTable[10].
	 */
	public static final double getSin(int angle) {
		return sinTable[angle % 360];
	}
	
	// xorshift generator, precomputes a table of values
	public static void fillRandomTable(int randx, int randy, int randz) {
		// Copies the seeds into the four xorshift state words; W always starts at 1, so only X, Y
		// and Z vary between calls.
		int X = randx;
		int Y = randy;
		int Z = randz;
		int W = 1;
		int t=0;
		// Each pass shifts the state along by one word and produces one output, W, which fills
		// randomTable[i] in order.
		for (int i = 0; i < 60000; i++) {
			// Worked first pass with randx = 1: t = 1 ^ (1 << 11) = 2049, then W = 1 ^ (1 >> 19) ^
			// (2049 ^ (2049 >> 8)) = 1 ^ 0 ^ (2049 ^ 8) = 2056, so randomTable[0] = 2056.
			t = X;
			t ^= (t << 11);
			X = Y;
			Y = Z;
			Z = W;
			W ^= (W >> 19) ^ (t ^ (t >> 8));
			randomTable[i]=W;
		}
		// Stores the final W and rewinds the read position, so the next getRandomSeeded call
		// returns entry 0 of the new sequence.
		randw = W;
		randomTableIndex=0;
	}
	
	
	/**
	 * Reads the next precomputed value and advances. After 60000 draws it wraps to index 0 and
	 * repeats the table. bound must not be 0, or the modulo throws.
	 */
	public static int getRandomSeeded(int bound) {
		
		// With the same three seeds, the table and therefore the draw sequence repeat exactly,
		// since the only other state is randomTableIndex. The bound enters only through the
		// remainder: a table value of 2056 with bound 10 yields 6.
		int rtn = randomTable[randomTableIndex] %bound;
		randomTableIndex++;
		if (randomTableIndex==60000){
			randomTableIndex=0;
		}
		
		return rtn;
	}

	/**
	 * Routes each draw by the getRandomSeeded flag: the table path gives the repeatable sequence
	 * set up by fillRandomTable, and the Random path gives nextInt's result in 0 to bound-1, where
	 * nextInt rejects bound <= 0 with IllegalArgumentException.
	 */
	public static int getRandom(int bound) {
		if (getRandomSeeded){
			return getRandomSeeded(bound);
		}
		return randomGenerator.nextInt(bound);
	}
	
	/**
	 * Always uses randomGenerator regardless of the flag and never advances randomTableIndex, so
	 * calling it does not shift the seeded sequence.
	 */
	public static int getRandomForcedUnseeded(int bound) {
		return randomGenerator.nextInt(bound);
	}
	
	/**
	 * Splits on | so one call can add several buffer lines; the pipe is escaped because split
	 * takes a regular expression, where a bare | would match the empty string. For example "hp
	 * 3|dead" adds hp 3 then dead, leaving dead newest. split drops trailing empty pieces, so "a|"
	 * adds just a, while "" still adds one empty line.
	 */
	public final static void addLog(String txt) {

		String[] entries = txt.split("\\|");
		for (int entry = 0; entry < entries.length; entry++) {
			addLogLine(entries[entry]);
		}
	}
	/**
	 * Scrolls the buffer up by one: each slot takes the next one's text, the oldest at index 0 is
	 * dropped, and the new text goes in the last slot. Every call copies 1023 references, so the
	 * cost depends on the buffer size, not the text.
	 */
	public final static void addLogLine(String txt) {
		for (int line = 1; line < consoleLog.length; line++) {
			consoleLog[line - 1] = consoleLog[line];
		}
		consoleLog[consoleLog.length - 1] = txt;
	}

	/**
	 * Index 0 is the oldest line and 1023 the newest; indexes outside 0 to 1023 throw
	 * ArrayIndexOutOfBoundsException, and a slot never written is null.
	 */
	public final static String getLog(int line) {
		return consoleLog[line];
	}

	/**
	 * Resets every slot to an empty string, replacing the initial nulls as well as old text.
	 */
	public final static void clearLog() {
		for (int line = 0; line < consoleLog.length; line++) {
			consoleLog[line] = "";
		}
	}
	
	/**
	 * Weighted roulette over item ids: every eligible item adds its propCrateRate to a total, a
	 * roll in 0 to total-1 is drawn, and a second pass adds the same weights again and returns the
	 * first item whose running sum passes the roll. Eligible means a positive rate, not
	 * i_SECRETBOX, not a propOnlyOnce item already in myCanvas.myPlayer's inventory, and not
	 * i_IMPROVEDVISION under the Into the Dark challenge.
	 */
	public final static int pickRandomLoot(){
		int total=0;
		int roll;
		boolean noNightvision=false;
		if (World.currentChallengeID==chalIntoThedark) noNightvision=true;
		
		
		// This filter must match the second loop's exactly, or the roll and the running sums would
		// count different items.
		for (int inc=0;inc<i_MAX;inc++){			
			if (pickupProperties[inc][propCrateRate]>0 && inc!=i_SECRETBOX){				
				if (!(pickupProperties[inc][propOnlyOnce]==1 && myCanvas.myPlayer.hasInventory(inc))){
					if (inc==i_IMPROVEDVISION && noNightvision){
						
					}else{
						total+=pickupProperties[inc][propCrateRate];	
					}
				}
			}
		}
		// Worked example with the first rows: i_DIAMOND weighs 10, i_DETONATORS 60, i_DOUBLEJUMP
		// 20 if not yet owned. A roll of 5 stops at diamond (5 < 10), and a roll of 65 stops at
		// detonators (65 < 70).
		roll=getRandom(total);
		// Stays i_DIAMOND (0) if the loop ends without a match.
		int pick=0;
		int start=0;
		
		for (int inc=0;inc<i_MAX;inc++){			
			if (pickupProperties[inc][propCrateRate]>0 && inc!=i_SECRETBOX){
				if (!(pickupProperties[inc][propOnlyOnce]==1 && myCanvas.myPlayer.hasInventory(inc))){
					if (inc==i_IMPROVEDVISION && noNightvision){
						
					}else{
						start+=pickupProperties[inc][propCrateRate];						
						if (roll<start){
								if (pickupProperties[inc][propOnlyOnce]==0 || !myCanvas.myPlayer.hasInventory(inc)){
								pick=inc;
								// Setting inc to i_MAX ends the loop after this pass, acting as a
								// break.
								inc=i_MAX;
							}
						}
					}
				}
			}
		}
		
		return pick;
		
	}
	
	
	/**
	 * Same two-pass roulette as pickRandomLoot, but eligibility is propCrateRate below 20, so
	 * common items drop out while i_SECRETBOX and zero-rate rows count, and neither the secret-box
	 * nor the Into the Dark exclusion applies. Zero-rate items add nothing to the sum and so can
	 * never be picked.
	 */
	public final static int pickRareItem(){
		int total=0;
		int roll;
		
		for (int inc=0;inc<i_MAX;inc++){
			if (pickupProperties[inc][propCrateRate]<20){
				if (!(pickupProperties[inc][propOnlyOnce]==1 && myCanvas.myPlayer.hasInventory(inc))){
					total+=pickupProperties[inc][propCrateRate];
				}
			}
		}
		// Example: diamond (10) and green key (5) are the first two eligible rows; a roll of 12 is
		// not below 10 at diamond, passes detonators and double jump without the sum changing, and
		// stops at green key where the sum reaches 15.
		roll=getRandom(total);
		// Falls back to i_DIAMOND (0) when nothing matches.
		int pick=0;
		int start=0;
		
		for (int inc=0;inc<i_MAX;inc++){
			if (pickupProperties[inc][propCrateRate]<20){
				if (!(pickupProperties[inc][propOnlyOnce]==1 && myCanvas.myPlayer.hasInventory(inc))){
					start+=pickupProperties[inc][propCrateRate];
				}
			}
			// The check sits outside the filter. Because start only grows on counted items, the
			// first index where start passes the roll is always a counted item.
			if (roll<start){
				pick=inc;
				inc=i_MAX;
			}
		}
		
		return pick;
	}
	
	/**
	 * Same roulette over shopItems positions rather than item ids, filtering on a positive rate
	 * and the propOnlyOnce ownership rule; it returns the item id stored at the chosen position,
	 * not the position itself.
	 */
	public final static int pickRandomShopLoot(){
		int total=0;
		int roll;
		
		for (int inc=0;inc<shopItems.length;inc++){
			if (pickupProperties[shopItems[inc]][propCrateRate]>0){
				if (!(pickupProperties[shopItems[inc]][propOnlyOnce]==1 && myCanvas.myPlayer.hasInventory(shopItems[inc]))){
					total+=pickupProperties[shopItems[inc]][propCrateRate];
				}
			}
		}
		roll=getRandom(total);
		// Falls back to the first listed item, i_DETONATORS.
		int pick=shopItems[0];
		int start=0;
		
		// Example: shopItems starts with i_DETONATORS (60), i_DOUBLEJUMP (20), i_DETONATORS (60),
		// so while double jump is not owned, rolls 0 to 59 and 80 to 139 return i_DETONATORS and
		// 60 to 79 return i_DOUBLEJUMP.
		for (int inc=0;inc<shopItems.length;inc++){
			if (pickupProperties[shopItems[inc]][propCrateRate]>0){
				if (!(pickupProperties[shopItems[inc]][propOnlyOnce]==1 && myCanvas.myPlayer.hasInventory(shopItems[inc]))){
					start+=pickupProperties[shopItems[inc]][propCrateRate];
					
					if (roll<start){
						pick=shopItems[inc];
						// Jumps inc past the end so the loop stops at the first match.
						inc=shopItems.length;
					}
				}
			}
		}
		
		return pick;
	}
	
	
	
	
}
