/*
 * Loads, plays and frees the game's sound effects, background music and looping effects through
 * static state shared by every caller. Effect files are queued on an AssetManager by
 * preLoadassets, then fetched into soundEffects by loadSoundPool (reached through initSounds), or
 * created straight from internal files when the manager is not used. soundEffectLoaded gates the
 * play and loop calls. Music is a single Music object that getMusic replaces; its volume moves
 * toward a target set by setMusicVolumes, in steps taken by handleCrossFade. Looping effects keep
 * one play ID per slot in myLoopIDS, where -1 means idle.
 */
package com.galsaria.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.galsaria.meganoid.Globals;

public class Audio {

	
	public static boolean useMusic;
	public static boolean useSFX;
	/**
	 * Effect volume is divided by 10 when played, so 10 gives full volume 1.0; MusicVolume is
	 * divided by 100 instead.
	 */
	public static int SoundVolume;
	public static int MusicVolume;
	public static int AmbientVolume;
	
	public static boolean useSamsungSafety=false;		// set to true if using Samsung phone.
	public static String soundFormat=".mp3";
	public static String soundRoot="audio/";
	
	/**
	 * Effect IDs index soundEffectFile, soundEffects and soundEffectLoaded in the same order;
	 * FX_MAX sizes the arrays and equals the 31 file names listed.
	 */
	public static int FX_SPLASH=0;
	public static int FX_DIRTDEBRIS=1;
	public static int FX_WALLEXPLODE=2;
	public static int FX_EXPLODE=3;
	public static int FX_ROCKET=4;
	public static int FX_SHOOT=5;
	public static int FX_LASER=6;
	public static int FX_FOOTSTEPS=7;
	public static int FX_PLATFORMLAND=8;
	public static int FX_COIN=9;
	public static int FX_PICKUP=10;
	public static int FX_ELEVATOR=11;
	public static int FX_SHOOTLASER=12;
	public static int FX_TELEPORT=13;
	public static int FX_UIAPPEAR=14;
	public static int FX_UIDISAPPEAR=15;
	public static int FX_CRATE=16;
	public static int FX_HIT=17;
	public static int FX_CRITTERMOVE=18;
	public static int FX_CRITTERFLAT=19;
	public static int FX_BOTMOVE=20;
	public static int FX_BEAMDEVICES=21;
	public static int FX_SYSUPGRADE=22;
	public static int FX_DIALOG=23;
	public static int FX_NEGATIVE=24;
	public static int FX_ALIENGOO=25;
	public static int FX_ALIENLABCOAT=26;
	public static int FX_UISELECT=27;
	public static int FX_HOSTILEDETECTED=28;
	public static int FX_JETPACK=29;
	public static int FX_PIRANHABITE=30;
	public static int FX_MAX=31;
	
	// sound effects set to true here are skipped when Samsung safety is on
	public static boolean[] soundEffectBlockedOnSamsung={
		false
	};
		
	/**
	 * Base names without extension. preLoadassets and the manager branch of loadSoundPool append
	 * soundFormat unless indexOf finds .wav after position 0; the direct-load branch always
	 * appends it.
	 */
	public static String[] soundEffectFile={
		"fxsplash",
		"fx_dirtdebris",
		"fx_wallexplode",
		"fx_explode",
		"fx_rocket",
		"fx_shoot",
		"fx_laser",
		"fx_footsteps",
		"fx_platformland",
		"fx_pickupcoin",
		"fx_pickupn",
		"fx_elevator",
		"fx_shootlaser",
		"fx_teleport",
		"fx_uiappear",
		"fx_uidisappear",
		"fx_crate",
		"fx_hit",
		"fx_crittermove",
		"fx_critterflat",
		"fx_botmove",
		"fx_beamdevices",
		"fx_upgrade",
		"fx_dialog",
		"fx_uinegative",
		"fx_aliengoo",
		"fx_zombie",
		"fx_uiselect",
		"fx_hostiledetected",
		"fx_jetpack",
		"fx_piranhabite"

	};
	
	public static Sound soundEffects[]=new Sound[FX_MAX];
	public static boolean soundEffectLoaded[]=new boolean[FX_MAX];
	public static Music myGameMusic;
	
	/**
	 * Loop slot numbers index myLoopSounds and myLoopIDS, and each slot maps to one effect ID.
	 */
	public static final int loopLaser=0;
	public static final int loopFootsteps=1;
	public static final int loopElevator=2;
	public static final int loopJetpack=3;
	public static final int loopMax=4;
	
	private static final int myLoopSounds[]={
		FX_LASER,
		FX_FOOTSTEPS,
		FX_ELEVATOR,
		FX_JETPACK,
	};
	/**
	 * Play IDs returned by Sound.play for each loop slot, with -1 meaning idle; they start at
	 * zero, so resetLoops has to run before playLoop will start any loop.
	 */
	private static long myLoopIDS[]=new long[4];
	
	/**
	 * calmMusicVolume is the volume currently applied, and calmMusicTargetVolume is where
	 * handleCrossFade moves it.
	 */
	public static float calmMusicVolume;
	public static float calmMusicTargetVolume;
	
	/**
	 * Only queues loads; the sounds become usable once the AssetManager finishes and loadSoundPool
	 * runs with nowAvailable true, so the paths built here must match the ones passed to get
	 * there.
	 */
	public static final void preLoadassets(AssetManager myAssets) {
		
		int tx;
		int loaded=0;

		for (tx=0;tx<soundEffectFile.length;tx++) {
			
			if (useSamsungSafety && soundEffectBlockedOnSamsung[tx]) {
				continue;
			}
			
			if (soundEffectFile[tx].indexOf(".wav")>0) {
				myAssets.load(soundRoot+soundEffectFile[tx], Sound.class);
			} else {
				myAssets.load(soundRoot+soundEffectFile[tx]+soundFormat, Sound.class);
			}
			loaded++;
		}
		
		Globals.debug("soundeffects loaded:"+loaded);
	}
	
	
	
	
	
	public static void initSounds(AssetManager myAssets, boolean nowAvailable) {
		
		Globals.debug("Audio initialised");
		loadSoundPool(myAssets, nowAvailable);
	}
		

	/**
	 * With nowAvailable true, each effect is fetched from the manager that already loaded it;
	 * otherwise each is created directly from internal files. Skipped effects are marked not
	 * loaded so the play calls ignore them.
	 */
	public static final void loadSoundPool(AssetManager myAssets, boolean nowAvailable) {
		
		int tx;
		
		if (nowAvailable) {
			for (tx=0;tx<soundEffectFile.length;tx++) {
				
				if (useSamsungSafety && soundEffectBlockedOnSamsung[tx]) {
					soundEffectLoaded[tx]=false;
					continue;
				}
				
				if (soundEffectFile[tx].indexOf(".wav")>0) {
					soundEffects[tx]=myAssets.get(soundRoot+soundEffectFile[tx], Sound.class);
				} else {
					soundEffects[tx]=myAssets.get(soundRoot+soundEffectFile[tx]+soundFormat, Sound.class);
				}
				soundEffectLoaded[tx]=true;
			}
		} else {
			
			for (tx=0;tx<soundEffectFile.length;tx++) {
				
				if (useSamsungSafety && soundEffectBlockedOnSamsung[tx]) {
					soundEffectLoaded[tx]=false;
					continue;
				}
				
				soundEffects[tx]=Gdx.audio.newSound(Gdx.files.internal(soundRoot+soundEffectFile[tx]+soundFormat));
				soundEffectLoaded[tx]=true;
			}
		}
	}
	
	
	/**
	 * Stops and disposes the previous track first so only one Music object stays open; the new
	 * track loops but does not start until playBackgroundMusic. The local soundFormat hides the
	 * field, so music uses .ogg on Android and .mp3 elsewhere. IDs without a case, such as 5, fall
	 * to the default and load tune0, and ID 7 loads tune6.
	 */
	public static final void getMusic(int musicID) {
		
		if (myGameMusic!=null) {
			myGameMusic.stop();
			myGameMusic.dispose();
		}
		
		String soundFormat;
		
		if (Globals.isAndroid) {
			soundFormat=".ogg";
		} else {
			soundFormat=".mp3";
		}
		
		
		switch (musicID) {
		case 0: default:
				myGameMusic=Gdx.audio.newMusic(Gdx.files.internal(soundRoot+"tune0"+soundFormat));
				myGameMusic.setLooping(true);
				break;
		case 1: myGameMusic=Gdx.audio.newMusic(Gdx.files.internal(soundRoot+"tune1"+soundFormat));
				myGameMusic.setLooping(true);
				break;
		case 2: myGameMusic=Gdx.audio.newMusic(Gdx.files.internal(soundRoot+"tune2"+soundFormat));
				myGameMusic.setLooping(true);
				break;
		case 3: myGameMusic=Gdx.audio.newMusic(Gdx.files.internal(soundRoot+"tune3"+soundFormat));
				myGameMusic.setLooping(true);
				break;
		case 4: myGameMusic=Gdx.audio.newMusic(Gdx.files.internal(soundRoot+"tune4"+soundFormat));
				myGameMusic.setLooping(true);
				break;
		case 7: myGameMusic=Gdx.audio.newMusic(Gdx.files.internal(soundRoot+"tune6"+soundFormat));
				myGameMusic.setLooping(true);
				break;	
		case 99: myGameMusic=Gdx.audio.newMusic(Gdx.files.internal(soundRoot+"classic1"+soundFormat));
				 myGameMusic.setLooping(true);
				 break;
		}
	}

	
	
	/**
	 * Disposes and nulls every effect slot that holds a sound; soundEffectLoaded is left as it
	 * was.
	 */
	public static final void dumpSoundPool() {
		int tx;
		
		for (tx=0;tx<soundEffectFile.length;tx++) {
			if (soundEffects[tx]!=null) {
				soundEffects[tx].dispose();
				soundEffects[tx]=null;
			}
		}
	}
	
	
	
	// SFX
	public static final long playSound(int sfxID) {
		long rx;
		
		// Returns the play ID from Sound.play, or -1 when effects are off or the slot isn't
		// loaded; the volume is SoundVolume/10, so 7 gives 0.7.
		rx=-1;
		if (useSFX && soundEffectLoaded[sfxID]) {
			rx=soundEffects[sfxID].play((float)SoundVolume/10f);
		}

		return rx;
	}
	
	public static final long playSoundPitched(int sfxID) {
		long rx;
		
		rx=-1;
		if (useSFX && soundEffectLoaded[sfxID]) {
			rx=soundEffects[sfxID].play((float)SoundVolume/10f);
			// Pitch is (random+70)/100, so a random value of 10 gives 0.80; it is set on the
			// returned ID, so only this playing instance changes.
			soundEffects[sfxID].setPitch(rx, (((float)Globals.getRandomForcedUnseeded(32)+70)/100f));
		}

		return rx;
	}
	
	


	
	
	
	// MUSIC
	public static final void stopAllSounds() {
		// Only halts the music; effects and loops keep playing.
		if (myGameMusic!=null) {
			myGameMusic.stop();
		}
	}
	
	/**
	 * Starts the current track at MusicVolume/100 times calmMusicVolume, so MusicVolume 80 with
	 * calmMusicVolume 0.5 plays at 0.4.
	 */
	public static final void playBackgroundMusic() {
		if (useMusic && myGameMusic!=null) {
			myGameMusic.play();
			myGameMusic.setVolume(((float)MusicVolume/100f)*calmMusicVolume);
			myGameMusic.setLooping(true);
		}
	}
	
	/**
	 * The target is MusicVolume/100 times calmTune, so 80 with 1 gives 0.8 and 80 with 0 gives
	 * silence. Without instant the change waits for handleCrossFade; nothing changes if music is
	 * off or not playing.
	 */
	public static final void setMusicVolumes(int calmTune, boolean instant) {
			
		if (useMusic && (myGameMusic!=null && myGameMusic.isPlaying())) {
			
			calmMusicTargetVolume=((float)MusicVolume/100f)*calmTune;
			
			if (instant) {
				calmMusicVolume=calmMusicTargetVolume;
				updateVolumes();
			}
		}
	}
	
	/**
	 * Each call moves the volume down by 0.082 or up by 0.062 and clamps it at the target, so
	 * falling from 0.8 to 0 takes 10 calls and rising back takes 13.
	 */
	public static final void handleCrossFade() {
		
		// update volumes, but with some fancy effects
		if (calmMusicVolume>calmMusicTargetVolume) {
			calmMusicVolume-=0.082f;
			if (calmMusicVolume<=calmMusicTargetVolume) {
				calmMusicVolume=calmMusicTargetVolume;
			}
		} else if (calmMusicVolume<calmMusicTargetVolume) {
			calmMusicVolume+=0.062f;
			if (calmMusicVolume>=calmMusicTargetVolume) {
				calmMusicVolume=calmMusicTargetVolume;
			}			
		}

		updateVolumes();
	}
	public static final void updateVolumes() {
		
		if (useMusic && (myGameMusic!=null && myGameMusic.isPlaying())) {
			
			if (!myGameMusic.isPlaying()) {
				myGameMusic.play();
			}
			// Applies calmMusicVolume as it stands, whereas playBackgroundMusic multiplies it by
			// MusicVolume/100.
			myGameMusic.setVolume(calmMusicVolume);
		}
	}
	
	/**
	 * Pauses rather than stops, so a later play resumes from the same spot.
	 */
	public static final void stopBackgroundMusic() {
		if (useMusic && (myGameMusic!=null && myGameMusic.isPlaying())) {
			myGameMusic.pause();
		}
	}
	
	/**
	 * Stops every slot, then forces each ID to -1 even where stopLoop skipped it, leaving all
	 * slots in the idle state playLoop expects.
	 */
	public static final void resetLoops() {
		int tx;
		for (tx=0;tx<myLoopIDS.length;tx++) {
			stopLoop(tx);
			myLoopIDS[tx]=-1;
		}
	}
	
	/**
	 * Does nothing while the slot holds an ID, so calling it every frame keeps a single instance;
	 * the loop plays at the random pitch chosen by playSoundPitched.
	 */
	public static final void playLoop(int whichLoop) {
		if ((myLoopIDS[whichLoop]==-1 && soundEffectLoaded[myLoopSounds[whichLoop]])) {
			myLoopIDS[whichLoop]=playSoundPitched(myLoopSounds[whichLoop]);
			soundEffects[myLoopSounds[whichLoop]].setLooping(myLoopIDS[whichLoop], true);	// make looping
		}
	}
	
	/**
	 * Stops only this slot's instance by its ID and marks the slot idle.
	 */
	public static final void stopLoop(int whichLoop) {
		if (myLoopIDS[whichLoop]!=-1 && soundEffectLoaded[myLoopSounds[whichLoop]]) {
			
			soundEffects[myLoopSounds[whichLoop]].stop(myLoopIDS[whichLoop]);
			myLoopIDS[whichLoop]=-1;
		}
	}
}
