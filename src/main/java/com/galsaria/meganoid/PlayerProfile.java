/*
 * Keeps the settings and lifetime progress in one libGDX Preferences store and the saved run in a
 * second one. Arrays are stored as strings, int arrays comma-joined and boolean arrays as a row of
 * 1 and 0 characters, and they are read back into the existing arrays, so missing or short entries
 * leave the field defaults in place. saveGamefile writes the run from the World and PlayerEntity
 * statics and then saves the settings as well. checkValidGamefile tests a saved run, and
 * loadGameFile writes it back over those statics and restarts the music.
 */
package com.galsaria.meganoid;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.galsaria.meganoid.ai.PlayerEntity;
import com.galsaria.utils.Audio;

/**
 * The player's settings and lifetime progress, kept in the preferences store named by the profile
 * id, and the saved run, kept in a second store (id + "_game") so that it can be cleared whole.
 */
public class PlayerProfile {
	// settings
	public int storedWindowedModeID=-1;
	public boolean useFullscreen=false;
	public int musicVolume=10, soundVolume=10, ambientVolume=0;
	public boolean useMusic=true, useSFX=true;
	public int gamepadDeadzone=2;
	/**
	 * Filled with -1, which load keeps for every entry that nothing was saved for.
	 */
	public int[] keyboardSettings=filled(11, -1);
	public int[] controller1=filled(32, -1);
	/**
	 * One entry for each of the five touch buttons that resetControls places; -100 until they are
	 * placed or loaded.
	 */
	public int[] stickX=filled(5, -100), stickY=filled(5, -100);
	public int dpadScale=1;
	public boolean skipIntro=false;
	public boolean showInventoryHint=true;

	// lifetime progress
	public boolean[] permaUnlockedItems=new boolean[Globals.permaUnlockItems.length];
	public int lastPermaItemSelected=-1;
	/**
	 * Fixed sizes: read drops any saved values beyond these lengths.
	 */
	public int[] lockedItems=new int[64];
	public int[] lockedEntities=new int[32];
	public int[] lockedWorlds=new int[16];
	public boolean[] challengeDone=new boolean[6];
	public int personalBest=0;
	public int totalDiamonds=0, robotsCrushed=0, labCoatsJumped=0;
	public int playerSessions=0;
	public int replicationUsage=0;
	public int maxWorld=1;

	private static int[] filled(int size, int value) {
		int[] a=new int[size];
		for (int i=0; i<size; i++) a[i]=value;
		return a;
	}

	/**
	 * {3,-1,7} becomes "3,-1,7", which read splits back on the commas.
	 */
	private static String join(int[] a) {
		StringBuilder s=new StringBuilder();
		for (int i=0; i<a.length; i++) s.append(i>0 ? "," : "").append(a[i]);
		return s.toString();
	}

	/**
	 * {true,false,true} becomes "101".
	 */
	private static String join(boolean[] a) {
		StringBuilder s=new StringBuilder();
		for (int i=0; i<a.length; i++) s.append(a[i] ? '1' : '0');
		return s.toString();
	}

	// Reads as many values as both the saved list and the array hold.
	private static void read(Preferences p, String key, int[] a) {
		String s=p.getString(key, "");
		if (s.length()==0) return;
		String[] v=s.split(",");
		for (int i=0; i<v.length && i<a.length; i++) a[i]=Integer.parseInt(v[i]);
	}

	private static void read(Preferences p, String key, boolean[] a) {
		// Any character other than '1' reads as false; positions past the string's end keep their
		// values.
		String s=p.getString(key, "");
		for (int i=0; i<s.length() && i<a.length; i++) a[i]= s.charAt(i)=='1';
	}

	public void loadSettings(String id) {
		Preferences p=Gdx.app.getPreferences(id);
		// Each getter defaults to the field's current value, so a missing key keeps what the field
		// already held.
		storedWindowedModeID=p.getInteger("storedWindowedModeID", storedWindowedModeID);
		useFullscreen=p.getBoolean("useFullscreen", useFullscreen);
		musicVolume=p.getInteger("musicVolume", musicVolume);
		soundVolume=p.getInteger("soundVolume", soundVolume);
		ambientVolume=p.getInteger("ambientVolume", ambientVolume);
		useMusic=p.getBoolean("useMusic", useMusic);
		useSFX=p.getBoolean("useSFX", useSFX);
		gamepadDeadzone=p.getInteger("gamepadDeadzone", gamepadDeadzone);
		read(p, "keyboardSettings", keyboardSettings);
		read(p, "controller1", controller1);
		read(p, "stickX", stickX);
		read(p, "stickY", stickY);
		dpadScale=p.getInteger("dpadScale", dpadScale);
		skipIntro=p.getBoolean("skipIntro", skipIntro);
		showInventoryHint=p.getBoolean("showInventoryHint", showInventoryHint);
		read(p, "permaUnlockedItems", permaUnlockedItems);
		lastPermaItemSelected=p.getInteger("lastPermaItemSelected", lastPermaItemSelected);
		read(p, "lockedItems", lockedItems);
		read(p, "lockedEntities", lockedEntities);
		read(p, "lockedWorlds", lockedWorlds);
		read(p, "challengeDone", challengeDone);
		personalBest=p.getInteger("personalBest", personalBest);
		totalDiamonds=p.getInteger("totalDiamonds", totalDiamonds);
		robotsCrushed=p.getInteger("robotsCrushed", robotsCrushed);
		labCoatsJumped=p.getInteger("labCoatsJumped", labCoatsJumped);
		playerSessions=p.getInteger("playerSessions", playerSessions);
		replicationUsage=p.getInteger("replicationUsage", replicationUsage);
		maxWorld=p.getInteger("maxWorld", maxWorld);
	}

	public void saveSettings(String id) {
		Preferences p=Gdx.app.getPreferences(id);
		p.putInteger("storedWindowedModeID", storedWindowedModeID);
		p.putBoolean("useFullscreen", useFullscreen);
		p.putInteger("musicVolume", musicVolume);
		p.putInteger("soundVolume", soundVolume);
		p.putInteger("ambientVolume", ambientVolume);
		p.putBoolean("useMusic", useMusic);
		p.putBoolean("useSFX", useSFX);
		p.putInteger("gamepadDeadzone", gamepadDeadzone);
		// The key names here must match those in loadSettings, or the values load as the defaults.
		p.putString("keyboardSettings", join(keyboardSettings));
		p.putString("controller1", join(controller1));
		p.putString("stickX", join(stickX));
		p.putString("stickY", join(stickY));
		p.putInteger("dpadScale", dpadScale);
		p.putBoolean("skipIntro", skipIntro);
		p.putBoolean("showInventoryHint", showInventoryHint);
		p.putString("permaUnlockedItems", join(permaUnlockedItems));
		p.putInteger("lastPermaItemSelected", lastPermaItemSelected);
		p.putString("lockedItems", join(lockedItems));
		p.putString("lockedEntities", join(lockedEntities));
		p.putString("lockedWorlds", join(lockedWorlds));
		p.putString("challengeDone", join(challengeDone));
		p.putInteger("personalBest", personalBest);
		p.putInteger("totalDiamonds", totalDiamonds);
		p.putInteger("robotsCrushed", robotsCrushed);
		p.putInteger("labCoatsJumped", labCoatsJumped);
		p.putInteger("playerSessions", playerSessions);
		p.putInteger("replicationUsage", replicationUsage);
		p.putInteger("maxWorld", maxWorld);
		p.flush();
	}

	/**
	 * Places the five touch buttons for a w x h status bar: left and right at the bottom left,
	 * action, jump and inventory at the bottom right, clear of the pause icon in the middle.
	 */
	public void resetControls(int w, int h) {
		// For w 320 and h 240 the buttons land at (16,194), (60,194), (230,194), (274,194) and
		// (274,150).
		int[] x={16, 60, w-90, w-46, w-46};
		int[] y={h-46, h-46, h-46, h-46, h-90};
		for (int i=0; i<5; i++) {
			stickX[i]=x[i];
			stickY[i]=y[i];
		}
	}

	/**
	 * Saves the run as it stands at the start of the next level, and the furthest world reached.
	 */
	public void saveGamefile(World myWorld, PlayerEntity myPlayer, String id) {
		// Raised before saveSettings runs at the end, so the new furthest world is written too.
		if (World.world>maxWorld) maxWorld=World.world;
		Preferences p=Gdx.app.getPreferences(id+"_game");
		p.putBoolean("valid", true);
		p.putString("version", Globals.gameVersion);
		p.putInteger("world", World.world);
		p.putInteger("level", World.level);
		p.putInteger("worldSetting", World.worldSetting);
		p.putInteger("challenge", World.currentChallengeID);
		p.putInteger("score", World.score);
		p.putInteger("diamonds", World.diamonds);
		p.putInteger("totalDiamonds", World.totalDiamonds);
		p.putInteger("robotsJumped", World.robotsJumped);
		p.putInteger("labCoatsJumped", World.labCoatsJumped);
		p.putString("activeHacks", join(World.activeHacks));
		p.putBoolean("savedRobots", World.savedRobots);
		p.putBoolean("firstHackRoom", World.firstHackRoom);
		p.putInteger("preSpecialLevel", World.PreSpecialLevel);
		p.putInteger("nextWorldIsSpecialWorld", World.nextWorldIsSpecialWorld);
		p.putString("inventory", join(PlayerEntity.inventory));
		p.putInteger("inventoryActiveItem", PlayerEntity.inventoryActiveItem);
		// Stored lives include visibleLivesAdd but are capped at maxLives: with maxLives 5, lives
		// 4 and an add of 2 the save holds 5. loadGameFile sets visibleLivesAdd to 0, so the add
		// is not counted twice.
		p.putInteger("lives", Math.min(myPlayer.maxLives, myPlayer.lives+myPlayer.visibleLivesAdd));
		p.putInteger("maxLives", myPlayer.maxLives);
		p.flush();
		saveSettings(id);
	}

	public boolean checkValidGamefile(String id) {
		Preferences p=Gdx.app.getPreferences(id+"_game");
		// The fallbacks 0 and -1 lie outside the accepted ranges, so a store without these keys is
		// invalid.
		int world=p.getInteger("world", 0);
		int worldSetting=p.getInteger("worldSetting", -1);
		return p.getBoolean("valid", false) && Globals.gameVersion.equals(p.getString("version", ""))
				&& world>=1 && world<=4 && worldSetting>=0 && worldSetting<=7;
	}

	/**
	 * Puts the saved run over a freshly started one.
	 */
	public void loadGameFile(World myWorld, PlayerEntity myPlayer, String id) {
		Preferences p=Gdx.app.getPreferences(id+"_game");
		World.world=p.getInteger("world", 1);
		World.level=p.getInteger("level", 1);
		World.worldSetting=p.getInteger("worldSetting", 1);
		World.currentChallengeID=p.getInteger("challenge", 0);
		World.score=p.getInteger("score", 0);
		World.diamonds=p.getInteger("diamonds", 0);
		World.totalDiamonds=p.getInteger("totalDiamonds", 0);
		World.robotsJumped=p.getInteger("robotsJumped", 0);
		World.labCoatsJumped=p.getInteger("labCoatsJumped", 0);
		read(p, "activeHacks", World.activeHacks);
		World.savedRobots=p.getBoolean("savedRobots", false);
		World.firstHackRoom=p.getBoolean("firstHackRoom", false);
		World.PreSpecialLevel=p.getInteger("preSpecialLevel", 1);
		World.nextWorldIsSpecialWorld=p.getInteger("nextWorldIsSpecialWorld", -1);
		// Zeroed first, since read only overwrites as many entries as were saved.
		for (int i=0; i<PlayerEntity.inventory.length; i++) PlayerEntity.inventory[i]=0;
		read(p, "inventory", PlayerEntity.inventory);
		PlayerEntity.inventoryActiveItem=p.getInteger("inventoryActiveItem", -1);
		myPlayer.maxLives=p.getInteger("maxLives", 3);
		myPlayer.lives=p.getInteger("lives", 3);
		myPlayer.visibleLivesAdd=0;
		// The run's own music, as when its level was entered.
		Audio.getMusic(PlayerEntity.inventory[Globals.i_RADIO]>0 ? 99 : World.worldSetting);
		Audio.playBackgroundMusic();
	}

	public void clearGamefile(String id) {
		Preferences p=Gdx.app.getPreferences(id+"_game");
		// After clear the "valid" key is gone and defaults to false, so checkValidGamefile rejects
		// the store.
		p.clear();
		p.flush();
	}
}
