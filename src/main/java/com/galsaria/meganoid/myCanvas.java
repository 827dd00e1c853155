/*
 * Runs the game as a state machine on top of ArcadeCanvas. The static GameState picks what
 * LogicLoop, GameLoop, renderPostLights and renderStatusbar do each frame. The ININIT case calls
 * init, which queues audio assets, builds the profile, input, player, world and entity lists, and
 * ends in INLOADER. INLOADER shows a progress bar until the AssetManager finishes, then moves on
 * to INSPLASH and from there to the menu. INITMAP builds a level and switches to INGAME. Level
 * exits, game over and animations are chained through Fader listeners that set the next state when
 * a fade ends. The static fields myPlayer, myWorld and activePlayer, and the scratch values tx,
 * ty, tx2, ty2 and tile, are shared by every method, so each drawing step sets them before it
 * reads them.
 */
package com.galsaria.meganoid;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.galsaria.controller.GameInput;
import com.galsaria.controller.GameInputGamepadListener;
import com.galsaria.meganoid.ai.BulletEntityList;
import com.galsaria.meganoid.ai.FXEntityList;
import com.galsaria.meganoid.ai.MonsterEntity;
import com.galsaria.meganoid.ai.MonsterEntityList;
import com.galsaria.meganoid.ai.PlayerEntity;
import com.galsaria.meganoid.editor.leveleditor;
import com.galsaria.meganoid.ui.uichallenges;
import com.galsaria.meganoid.ui.uiconnect;
import com.galsaria.meganoid.ui.uicontrollersetup;
import com.galsaria.meganoid.ui.uicore;
import com.galsaria.meganoid.ui.uicredits;
import com.galsaria.meganoid.ui.uidatabase;
import com.galsaria.meganoid.ui.uidatabaseitem;
import com.galsaria.meganoid.ui.uigameover;
import com.galsaria.meganoid.ui.uigenericanimation;
import com.galsaria.meganoid.ui.uiintro;
import com.galsaria.meganoid.ui.uiloadgame;
import com.galsaria.meganoid.ui.uipermaselect;
import com.galsaria.meganoid.ui.uiscores;
import com.galsaria.meganoid.ui.uisettings;
import com.galsaria.meganoid.ui.uisplash;
import com.galsaria.meganoid.ui.uitouchsetup;
import com.galsaria.meganoid.worldgenerator.WorldGenerator;
import com.galsaria.plugins.ConsoleListener;
import com.galsaria.utils.ArcadeCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Fader;
import com.galsaria.utils.FaderListener;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Light;
import com.galsaria.utils.Render;
import com.galsaria.utils.Sprite;
import com.galsaria.utils.SpriteList;

/**
 * Main game canvas, driven by GameState: the IN states here and in ArcadeCanvas. LogicLoop and
 * GameLoop update; renderPostLights and renderStatusbar draw.
 */
public class myCanvas extends ArcadeCanvas
{
  /**
   * State ids added to the inherited ones such as INLOADER, INSPLASH, INMENU, INPAUSE, INGAME and
   * ININIT. LogicLoop lists several of these in one switch, so an id that clashed with an
   * inherited one would not compile there.
   */
  public static final int INCONTROLLERSETUPPC = 13;
  public static final int INCONTROLLERSETUPPCSET = 14;
  public static final int INGAMEPADSETUP = 15;
  public static final int INGAMEPADSETUPSET = 16;
  public static final int INTOUCHSETUP = 17;
  public static final int INEDIT = 9;
  public static final int INOPTIONS = 10;
  public static final int INSTATSMENU = 11;
  public static final int INSETTINGS = 12;
  public static final int INITMAP = 20;
  public static final int ININTRO = 21;
  public static final int INGAMEOVER = 22;
  public static final int INGENERICANIMATION = 23;
  public static final int INDATABASE = 24;
  public static final int INSHOWITEMINFO = 25;
  public static final int INCREDITS = 26;
  public static final int INSCORES = 27;
  public static final int INCONNECT = 28;
  public static final int INLOADGAME = 29;
  public static final int INPERMASELECT = 30;
  public static final int INCHALLENGESMENU = 31;

  /**
   * When true, the next initMenu gives out a new perma item once its fade-in ends, then clears the
   * flag. initNewGame and the end-of-game branch in GameLoop set it back to false.
   */
  public static boolean givePermaItem = false;
  /**
   * Stored profile holding settings, control layouts, totals and unlocks. It is loaded and saved
   * under PROFILEID.
   */
  public static PlayerProfile activePlayer;
  public static PlayerEntity myPlayer;
  public static World myWorld;
  private boolean done;

  private boolean foundFirst;
  /**
   * Scratch bar width in pixels, out of 64, reused by the loader bar, the life bar and the boss
   * energy bar.
   */
  private float percent;


  /**
   * Key passed to every settings and game-file load, save, check and clear on activePlayer.
   */
  public static final String PROFILEID = "meganoid2017";
  /**
   * Scratch int reused by several paths. It holds the loader hint index, a render-map tile id in
   * renderScene and the light scans, the pause backdrop alpha, and a perma item id on the menu.
   */
  private static int tile;


  /**
   * Command ids returned by registerCommand in setupConsole. The console listener compares the
   * looked-up id of the typed word with each of them.
   */
  private static int commandEdit;
  private static int commandRemap;
  private static int commandDark;
  private static int commandGive;
  private static int commandWorld;
  private static int commandHack;

  /**
   * Scratch screen coordinates shared by all drawing code. They are static so that static helpers
   * such as renderProgressBar can use them. That helper overwrites tx and ty, so callers must set
   * them again after calling it.
   */
  private static int tx=0;
  private static int ty=0;
  private static int tx2=0;
  private static int ty2=0;
  /**
   * Debug flag switched by setDebugMode. No code here sets it back to false.
   */
  private static boolean isCheatOn = false;

  /**
   * Drives the fade each frame: renderPostLights calls updateFade and renderFader on it after
   * every state has drawn. Fades themselves are started through Fader's static methods.
   */
  private Fader myFader = new Fader();

  /**
   * Writes build and library lines to the debug log. The console's own version line is added only
   * when a console is attached.
   */
  @Override
  public void setConsoleInfo() {
    Globals.debug("Galsaria framework - code version:1.51");
    Globals.debug("LibGDX :1.9.5");
    if (myConsole != null) Globals.debug(myConsole.VERSION());
    Globals.debug("-----------------");
  }

  /**
   * Holds the audio assets. Audio.preLoadassets queues them in init, INLOADER advances loading
   * with update() each frame, and Audio.initSounds reads them once loading is done.
   */
  private AssetManager manager = new AssetManager();

  /**
   * One-time startup, run from the ININIT case. The profile is loaded first because window mode,
   * volumes, deadzone and key bindings are copied from it. The world and entities come next, then
   * the textures and lights. The method ends by picking a loader hint and switching to INLOADER.
   */
  private void init() {
    uisplash.initSplash();
    leveleditor.init();

    /*
    We START by creating the game profile and loading any existing parts.
     */
    activePlayer = new PlayerProfile();
    activePlayer.loadSettings(PROFILEID);

    // A negative stored id means no window mode was ever chosen. In that case mode 2 is used and
    // saved at once, so the next start reads it back.
    windowedModeID = activePlayer.storedWindowedModeID;
    if (windowedModeID < 0) {
      windowedModeID = 2;
      activePlayer.storedWindowedModeID = windowedModeID;
      activePlayer.saveSettings(PROFILEID);
    }


    GUI.initGui("uipcfont.png");
    uicore.init();


    // Audio assets are queued in the manager and load a step per frame in INLOADER.
    Audio.preLoadassets(manager);

    // Audio switches and volumes are copied from the profile. The stored deadzone is scaled by 10
    // for GameInput, so a stored 3 becomes 30.
    Audio.MusicVolume = activePlayer.musicVolume;
    Audio.SoundVolume = activePlayer.soundVolume;
    Audio.useMusic = activePlayer.useMusic;
    Audio.useSFX = activePlayer.useSFX;
    Audio.setMusicVolumes(100, false);
    GameInput.deadzone = activePlayer.gamepadDeadzone * 10;




    //initialize the gameinput stuff. Check what is connected etc
    GameInput.initGameInput();

    // Only gamepads[0] is linked, and only after initGameInput has created the gamepad array.
    if (Globals.isIOS) {
      //for iOS we link the MFI controller directly.
      if (myMFIController != null) {
        myMFIController.linkController(GameInput.gamepads[0]);
      }
    }
    // Touch detection runs on all targets other than desktop and Android TV. Android TV instead
    // calls the gamepad check.
    if (!Globals.isDesktop && !Globals.isAndroidTV) {
      GameInput.isTouchscreen(); // this might enable touch if no controller successfully connected.
    }
    if (Globals.isAndroidTV) {
      GameInput.isGamepad();
    }

    //after this little control check, we bind the keys for usage.
    GameInput.kbEnter = GameInput.bindKey("Inventory", Input.Keys.Z, Input.Keys.Z);

    //first create any Keyboard/controller info based on settings.
    for (int i = 0; i <= 10; i++) {
      if (activePlayer.keyboardSettings[i] < 0) {
        activePlayer.keyboardSettings[i] = GameInput.keyboardConfigDefaults[i];
      }
      GameInput.keyboardConfig[i] = activePlayer.keyboardSettings[i];
    }

    //now add a listener so we can store any changes.
    GameInput.setListener(new GameInputGamepadListener() {
      @Override
      public void onNewGamepadMapping() {
        super.onNewGamepadMapping();

        //check if we have a saved layout, if so, use the saved layout. This to "reapply" any reloaded changes.
        for (int i = 0; i < GameInput.boundButtons; i++) {
          if (activePlayer.controller1[i] >= 0) {
            GameInput.gamepadConfig[0][i] = activePlayer.controller1[i];
          }
        }

      }
    });

    //setup console if we have one, else skip.
    if (myConsole != null) {
      myConsole.initConsole();
      setupConsole();
    }

    //next generate player, sprid layer and world
    myPlayer = new PlayerEntity();
    FXEntityList.initList();
    MonsterEntityList.initList();
    BulletEntityList.initList();
    SpriteList.initList();
    myWorld = new World();
    sprites[0] = new Texture(Gdx.files.internal("spriteset01.png"), true);
    // This texture is not recorded in lastTileset, which is still -1. The first loadTileset call
    // therefore disposes it and loads a tileset again, even for set 1.
    sprites[1] = new Texture(Gdx.files.internal("t01.png"), true);
    isLightRendering = true;
    Light.initLights("lights.png");

    //next the game variables, loading and saving:
    Globals.initGlobals();
    // worldTicks is reset here and again when the splash starts, so the tick checks in INSPLASH
    // count from the splash onward.
    worldTicks = 0;

    // tile holds the loader hint index while the loading screen shows. The other code that reuses
    // tile runs only in later states, so the hint stays fixed during INLOADER and INSPLASH.
    tile = Globals.getRandom(Globals.loaderHints.length);

    GameState = INLOADER;
  }


  @Override
  public final void LogicLoop() {
    // Raises menuAlpha by 32 per logic tick and clamps it at 255: 0, 32, …, 224, then 256 becomes
    // 255, eight ticks in all. The slide-in offsets in the pause and option menus are computed
    // from this value.
    if (uicore.menuAlpha < 255) {
      uicore.menuAlpha += 32;
      if (uicore.menuAlpha >= 255) uicore.menuAlpha = 255;
    }
    switch (GameState) {

      //initialize (loads  all assets etc.)
      case ININIT: {
        // init sets GameState to INLOADER, so this case, including the display-mode call below, is
        // reached once.
        init();

        //no reason to do more than once here.
        int setID = fetchWindowMode(windowedModeID);
        // This runs only in ININIT, which init leaves by setting GameState to INLOADER.
        setDisplayMode(windowedModes[setID][propWinWidth], windowedModes[setID][propWinHeight], activePlayer.useFullscreen);
        break;
      }

      //base game states
      case ININTRO: //in game intro animation.
      // Menu and animation states keep the scene alive behind the UI. While paused, nothing
      // updates but renderScene still draws the frozen scene. Only the intro and generic
      // animations move the player; in the other states the player stays where it was placed.
      case INGAMEOVER: //terrible game over scene ;)
      case INMENU: //main menu
      case INPAUSE://paused
      case INOPTIONS:// options check
      case INSTATSMENU:// stats menu check
      case INSETTINGS:// settings
      case INCONTROLLERSETUPPC:
      case INCONTROLLERSETUPPCSET:
      case INGAMEPADSETUP:
      case INGAMEPADSETUPSET:
      case INTOUCHSETUP:
      case INGENERICANIMATION: //special animations
      case INDATABASE: //database
      case INSHOWITEMINFO: //items
      case INCREDITS: //credits
      case INSCORES: //highscore list.
      case INCONNECT: //join us
      case INLOADGAME: //load game
      case INPERMASELECT: //select perma item to get
      case INCHALLENGESMENU: //select challenge mode
        if (!paused) {
          // Sprites and lights are cleared before the updates below run, so each tick starts from
          // empty lists before renderScene draws them.
          SpriteList.resetList();
          Light.resetLights();
          World.focusCameraOnPlayer(myPlayer);
          myWorld.update(myPlayer);
          FXEntityList.update(myPlayer, myWorld);
          MonsterEntityList.update(myPlayer, myWorld);
          BulletEntityList.update(myPlayer, myWorld);
          if (GameState == ININTRO || GameState == INGENERICANIMATION) {
            myPlayer.update(myWorld);
          }
        }
        renderScene();
        break;

      //game editor
      case INEDIT:
        SpriteList.resetList();
        Light.resetLights();
        leveleditor.update();
        break;

      //init load map
      case INITMAP: //new level
        //set up everything for a new world, new level.
        FXEntityList.resetList();
        MonsterEntityList.resetList();
        BulletEntityList.resetList();
        myWorld.initNewLevel();

        //challenge 5 always plays in world setting 5
        if (World.currentChallengeID == Globals.chalSwimmer) {
          World.worldSetting = Globals.worldTUBE;
        }
        // Counts one entry into the current world setting. It runs after the swimmer override, so
        // that challenge always counts toward the tube setting.
        activePlayer.lockedWorlds[World.worldSetting]++;

        // Holding a green key replaces the level with a hack station. The green key count is the
        // number of hacks offered, as the in-game text shows.
        if (myPlayer.hasInventory(Globals.i_GREENKEY)) {
          // The hack station deselects the active item (-1), plays music 0 and turns darkness off.
          // The world-setting achievements and tileset change in the else branch are skipped.
          World.isHackStation = true;
          World.usedHackKeys = 0;
          PlayerEntity.inventoryActiveItem = -1;
          Audio.getMusic(0);
          Audio.playBackgroundMusic();
          World.isDark = false;
          World.GenerateHackstation();
        } else {

          //world specific settings and achievements
          switch (World.worldSetting) {
            case Globals.worldBIODOME:
              unlockAchievement(Globals.achievementReachTheBiodome);
              break;
            case Globals.worldLAB:
              unlockAchievement(Globals.achievementReachTheLab);
              break;
            case Globals.worldHULLBREACH:
              unlockAchievement(Globals.achievementReachTheHullBreach);
              break;
            case Globals.worldTUBE:
              World.isWater = true;
              unlockAchievement(Globals.achievementSwimmingWithTheFishes);
              break;
            case Globals.worldTECHWASTE:
              unlockAchievement(Globals.achievementGoNuts);
              break;

            case Globals.worldALIENS:
              World.isDark = true;
              break;
          }

          //set tileset
          loadTileset(World.worldSetting);

          //generate world tiles
          if (World.worldSetting == Globals.worldTECHWASTE && World.level == 2) {
            World.generateMiniBossRobot();
          } else if (World.worldSetting == Globals.worldHULLBREACH && World.level == 3) {
            World.generateBossAcid();
          } else {
            //pick a world theme
            WorldGenerator.GenerateWorld(Globals.getRandom(4));
          }
        }


        //put player at starting point of course
        myPlayer.init(World.playerStartX, World.playerStartY, true, myWorld);
        // On the very first level an extra box of detonators is placed just right of and above the
        // start point.
        if (World.world==1 && World.level==1) {
          MonsterEntityList.add(MonsterEntity.m_PICKUP, World.playerStartX+14, World.playerStartY-32, Globals.i_COLLECTIONDETONATORS, myPlayer, myWorld);
        }

        // The area around the player is cleared and the camera focused before the fade-in starts.
        // initGameLight runs after the level flags are final, so the ambient light matches water
        // or darkness.
        myWorld.clearAroundPlayer();
        myWorld.focusCameraOnPlayer(myPlayer);
        World.worldSeconds = 0;

        Fader.initFadeIn(null);
        initGameLight();
        GameState = INGAME;
        break;

    }
  }


  @Override
  public final void renderPostLights() {
    // Per-frame drawing for states that need it after the light pass. Whatever the state, the
    // fader is updated and drawn last.
    switch (GameState) {

      case INLOADER:
        Render.drawPaint(255, 0, 0, 0);
        Render.setAlpha(255);
        // Centers the 84 by 10 loader frame on screen. The bar below starts 10 pixels in and is at
        // most 64 pixels wide.
        tx = (Render.width >> 1) - 42;
        ty = (Render.height >> 1) - 8;
        Render.dest.set(tx, ty, tx + 84, ty + 10);
        Render.src.set(255, 221, 255 + 84, 231);
        Render.drawBitmap(GUI.guiImage, false);

        // Progress is cut to whole tenths, then scaled to 64 pixels. For example, 0.57 gives
        // (int)5.7 = 5, and 6.4 × 5 = 32 pixels, so the bar grows in 6.4-pixel steps.
        percent = 64.0f / 10 * ((int) (manager.getProgress() * 10));
        Render.dest.set(tx + 10, ty + 3, tx + 10 + (int) percent,  ty + 7);
        Render.src.set(255 + 10, 232, (int) percent + 255 + 10, 236);
        Render.drawBitmap(GUI.guiImage, false);

        Render.setAlpha(180);
        ty = Render.height - 24;
        // Shows the hint chosen at the end of init, at alpha 180. The x of -999 is the value this
        // file's renderText calls use for centered text.
        GUI.renderText(Globals.loaderHints[tile], 0, -999, ty, 200, 0, 0);
        Render.setAlpha(255);

        if (manager.update()) {
          // Only one fade-out is started. Sounds are initialised from the loaded manager when the
          // fade ends, so they are not usable before INSPLASH.
          if (!Fader.inFade()) {
            Fader.initFadeOut(new FaderListener() {
              @Override
              public void onDone() {
                Audio.initSounds(manager, true);
                Audio.playSound(Audio.FX_SPLASH);
                GameState = INSPLASH;
                worldTicks = 0;
                Fader.setFadeOff();
              }
            });
          }
        }
        break;

      // The splash ticks each frame. The menu starts only after more than 48 ticks and once
      // uisplash reports it is done.
      case INSPLASH:
        uisplash.tickSplash(worldTicks);
        if (worldTicks > 48) {
          if (uisplash.splashDone) {
            // The vertical limit and pixel size are set once, just before the menu starts.
            Render.maxVertical = 320;
            setPixelSize(160);
            if (mySocial != null) {
              mySocial.initSocial();
              if (!Globals.isAndroid) mySocial.loginSocial();
              // Achievements are sent again from the stored profile totals at each start whenever
              // a social service exists. On Android, login is not started here.
              if (activePlayer.totalDiamonds >= 10000) unlockAchievement(Globals.achievementDiamondLover);
              if (activePlayer.totalDiamonds >= 5000) unlockAchievement(Globals.achievementDiamondCollector);
              if (activePlayer.robotsCrushed >= 100) unlockAchievement(Globals.achievementFlatRobots);
              if (activePlayer.labCoatsJumped >= 200) unlockAchievement(Globals.achievementLabcoatSquasher);

            }

            initMenu();
          }
        }
        break;

      // In play only the post-light sprite layer is drawn here. The scene is drawn from GameLoop
      // and the HUD from renderStatusbar.
      case INGAME:
        SpriteList.renderList(Sprite.renderPostLight, myWorld, sprites);
        break;

      case INEDIT:
        // Mouse coordinates are converted before the editor draws, so the cursor position matches
        // this frame.
        GameInput.convertMouseToScreenCoords();
        SpriteList.renderList(Sprite.renderPostLight, myWorld, sprites);
        leveleditor.render();
        break;

      case INDATABASE:
        uidatabase.tickSettings(worldTicks);
        break;

    }

    // Runs after every state's drawing, including the loader. The fade therefore covers all of it.
    myFader.updateFade();
    myFader.renderFader();

  }


  @Override
  public final void GameLoop() {

    SpriteList.resetList();
    Light.resetLights();

    //optional challenge mode
    if (World.currentChallengeID == Globals.chalTerminalGlitch) {
      // In the terminal glitch challenge, each time the player's delay counter is 0 there is a 50%
      // roll. On success, movement reverses for 24 and a new delay of 128 plus
      // getRandomForcedUnseeded(128) is set.
      if (myPlayer.reverseDelayChallengeMode == 0 && Globals.getRandomForcedUnseeded(100) < 50) {
        myPlayer.reverseMovement = 24;
        myPlayer.reverseDelayChallengeMode = Globals.getRandomForcedUnseeded(128) + 128;
      }
    }

    if (secondPassed) {
      // Clearing the flag right after counting means each second set by the base loop adds exactly
      // one to worldSeconds.
      secondPassed = false;
      World.worldSeconds++;
    }

    myWorld.update(myPlayer);
    FXEntityList.update(myPlayer, myWorld);
    MonsterEntityList.update(myPlayer, myWorld);
    BulletEntityList.update(myPlayer, myWorld);

    //player update needs to be after all others
    myPlayer.update(myWorld);
    myWorld.handleCamera(myPlayer);
    // The normal scenery-light pass is skipped in hack stations, dark levels and water levels. A
    // dark BioDome gets its own pass instead.
    if (!World.isHackStation && !World.isDark && !World.isWater) processSceneryLights();
    if (World.isDark && World.worldSetting == Globals.worldBIODOME) {
      processSceneryLightsBioDome();
    }

    renderScene();


    if (!World.gameOver) {
      // reachedExit stays true after the exit, so inFadeOutLevel makes sure only one exit fade is
      // started.
      if (World.reachedExit && !World.inFadeOutLevel) {
        World.inFadeOutLevel = true;
        //finish level, next
        Fader.initFadeOut(new FaderListener() {
          @Override
          public void onDone() {
            super.onDone();

            //start next world automatically, next level.
            GameState = INITMAP;
            if (!World.isHackStation) {
              // Leaving the tech waste mini boss level moves to level 1 of the next world and sets
              // savedRobots. Animation 1 plays next.
              if (World.worldSetting == Globals.worldTECHWASTE && World.level == 2) {
                //robots saved, continue in the next world
                World.level = 1;
                World.world++;
                World.worldSetting = Globals.worldOrder[World.world];
                World.savedRobots = true;
                if (myPlayer.hasInventory(Globals.i_RADIO)) {
                  Audio.getMusic(99);
                } else {
                  Audio.getMusic(World.worldSetting);
                }
                uigenericanimation.init(1, true, myPlayer, myWorld);
                loadTileset(0);
                initGameLight();
                Fader.initFadeIn(null);
                GameState = INGENERICANIMATION;
              } else if (World.worldSetting == Globals.worldALIENS && World.level == 3){
                //double the player's lives

                myPlayer.maxLives += myPlayer.maxLives;
                myPlayer.lives = myPlayer.maxLives;
                World.blinkLifeBar = 16;

                activePlayer.lockedEntities[Globals.entityUnlock_Duplicator]++;

                uigenericanimation.init(2, false, myPlayer, myWorld);
                loadTileset(0);
                initGameLight();
                //reset level specific stuff.
                World.level = World.PreSpecialLevel;
                World.worldSetting = Globals.worldOrder[World.world];
                if (myPlayer.hasInventory(Globals.i_RADIO)){
                  Audio.getMusic(99);
                } else {
                  Audio.getMusic(World.worldSetting);
                }
                Fader.initFadeIn(null);
                GameState = INGENERICANIMATION;
              } else {

                //before we "increase" the level or world, see if we need to go to a secret world.
                if (World.nextWorldIsSpecialWorld!=-1) {
                  //check for specific world to load.
                  World.worldSetting = World.nextWorldIsSpecialWorld;
                  World.nextWorldIsSpecialWorld = -1;
                  // The level is set to 0 here, and the increment further down makes it 1. With
                  // worldMaxLevel at 2 or more it stays below the limit, so the special world
                  // starts at level 1 in its own setting.
                  World.PreSpecialLevel = World.level;
                  World.level = 0;
                }

                //leaving the water world skips ahead a few levels
                if (World.isWater && World.currentChallengeID != Globals.chalSwimmer) {
                  World.isWater = false;
                  // Leaving water drops the oxygen item and skips getRandom(4) + 2 levels. The
                  // loop below then carries any surplus into later worlds.
                  myPlayer.useInventory(Globals.i_OXYMASK); //manually remove the oxygen item
                  World.level+=Globals.getRandom(4) + 2;
                  // Surplus levels carry into later worlds, 3 levels per world. From level 3,
                  // adding 3 gives 6, which leaves level 3 in the next world. The loop always
                  // leaves the level in 1..3.
                  while (World.level>=4) {
                    World.level-=3;
                    World.world++;
                  }

                  World.worldSetting = Globals.worldOrder[World.world];
                  if (myPlayer.hasInventory(Globals.i_RADIO)) {
                    Audio.getMusic(99);
                  } else {
                    Audio.getMusic(World.worldSetting);
                  }
                } else {
                  //for all other worlds we "increase" the level and world.

                  int worldMaxLevel = 4;
                  if (World.currentChallengeID == Globals.chalTerminalGlitch) worldMaxLevel = 2;
                  if (World.currentChallengeID == Globals.chalIntoThedark) worldMaxLevel = 3;
                  if (World.currentChallengeID == Globals.chalSwimmer) {
                    worldMaxLevel = 2;
                    World.worldSetting = Globals.worldTUBE;
                  }

                  World.level++;
                  if (World.level >= worldMaxLevel) {
                    World.level = 1;
                    World.world++;
                    // World 5 means the game is beaten. Animation 3 plays, and the achievement and
                    // highscore are sent only outside challenges (id 0 or lower).
                    // handleEndGameChecks clears the save, and the return skips the saveGamefile
                    // call below, so the cleared file is not written again.
                    if (World.world == 5) {
                      uigenericanimation.init(3, true, myPlayer, myWorld);
                      loadTileset(0);
                      initGameLight();
                      if (World.currentChallengeID<=0) {
                        unlockAchievement(Globals.achievementBeatTheGame);
                        uploadHighscore(World.score);
                      }

                      Fader.initFadeIn(null);
                      givePermaItem = false;
                      handleEndGameChecks();

                      GameState = INGENERICANIMATION;
                      return;
                    }

                    World.worldSetting = Globals.worldOrder[World.world];
                    if (myPlayer.hasInventory(Globals.i_RADIO)) {
                      Audio.getMusic(99);
                    } else {
                      Audio.getMusic(World.worldSetting);
                    }

                  }
                }
              }


            } else {
              if (myPlayer.hasInventory(Globals.i_RADIO)) {
                Audio.getMusic(99);
              } else {
                Audio.getMusic(World.worldSetting);
              }
            }
            // Every path that gets here saves the game with the new level values, so loading
            // resumes at the level that is about to be built.
            World.isHackStation = false;
            Audio.setMusicVolumes(activePlayer.musicVolume, true);
            Audio.playBackgroundMusic();
            activePlayer.saveGamefile(myWorld, myPlayer, PROFILEID);
          }
        });
      }


      // Respawns at the last safe spot when the player has one, except in water, where the player
      // restarts at the current position. The camera jumps there without easing.
      if (World.resetPlayer) {
        World.resetPlayer = false;
        if (myPlayer.useLastSafeSpot && !World.isWater) {
          myPlayer.init(myPlayer.lastSafeX, myPlayer.lastSafeY, true, myWorld);
        } else {
          myPlayer.init(myPlayer.x, myPlayer.y, true, myWorld);
        }
        //set camera at new spot instantly

        myWorld.focusCameraOnPlayer(myPlayer);
      }
    } else {
      // The game-over fade starts only once. When it ends, the score is uploaded and initGameover
      // switches the state.
      if (!Fader.inFade()) {
        Fader.initFadeOut(new FaderListener() {
          @Override
          public void onDone() {
            super.onDone();
            uploadHighscore(World.score);
            initGameover();
          }
        });
      }
    }
  }


  /**
   * Fills a black w by h box and adds 16-pixel end pieces from the GUI image. The right piece uses
   * the same source drawn with the flag set to true.
   */
  private void renderShadebar(int tx, int ty, int w, int h) {
    Render.setARGB(255, 0, 0, 0);
    Render.fillRect(tx, ty, w, h);
    Render.dest.set(tx - 16, ty, tx, ty + h);
    Render.src.set(112, 224, 128, 237);
    Render.drawBitmap(GUI.guiImage, false);

    Render.dest.set(tx + w, ty, tx + w + 16, ty + h);
    Render.src.set(112, 224, 128, 237);
    Render.drawBitmap(GUI.guiImage, true);

  }


  /**
   * Draws the world in layers: a scrolling 32-pixel background, floor sprites, the tile map with a
   * shadow under each tile, normal and front sprites, and finally a blue tint when underwater.
   */
  private void renderScene() {
    //render background/foreground artwork.
    Render.setAlpha(255);
    // The background moves with the camera modulo 32. With offsetX 40, tiles start at x = -8, so
    // the pattern scrolls without gaps.
    tx = -World.offsetX % 32;
    while (tx < Render.width) {
      ty = -World.offsetY % 32;
      while (ty < Render.height) {
        Render.dest.set(tx, ty, tx + 32, ty + 32);
        Render.src.set(0, 224, 32, 256);
        Render.drawBitmap(sprites[1], false);
        ty += 32;
      }
      tx += 32;
    }
    SpriteList.renderList(Sprite.renderFloor, myWorld, sprites);

    Render.setAlpha(255);
    //render tilemap
    tx2 = -World.offsetX;
    // The tile map is 44 columns by 36 rows of 16-pixel cells, stored row-major at y * 44 + x.
    // Rows stop once past the screen height and columns once past its width.
    for (int x = 0; x < 44; x++) {
      ty2 = -World.offsetY;
      for (int y = 0; y < 36; y++) {
        if (tx2 > -16 && ty2 > -16) {
          // Only cells with map values 1..9 draw. Each draws as a shadow 4 pixels down-right at
          // alpha 96, then the tile at full alpha. The water offsets shift x per row and y per
          // column.
          if (World.tileMap[y * 44 + x] >= 1 && World.tileMap[y * 44 + x] <= 9) {
            tile = World.renderMap[y * 44 + x];
            Render.setAlpha(96);
            Render.dest.set(tx2 + 4 + World.waterOffset[y], ty2 + 4 + World.waterOffsetX[x], tx2 + 4 + World.waterOffset[y] + 16, ty2 + 4 + World.waterOffsetX[x] + 16);
            Render.src.set(0, 144, 16, 160);
            Render.drawBitmap(sprites[1], false);

            Render.setAlpha(255);
            Render.dest.set(tx2 + World.waterOffset[y], ty2 + World.waterOffsetX[x], tx2 + World.waterOffset[y] + 16, ty2 + World.waterOffsetX[x] + 16);
            // The render id picks a cell in the tileset, 8 tiles per row: tile 13 gives column 13
            // & 7 = 5 and row 13 >> 3 = 1, so the source is (80, 16).
            Render.src.set((tile & 7) << 4, (tile >> 3) << 4, ((tile & 7) << 4) + 16, ((tile >> 3) << 4) + 16);
            Render.drawBitmap(sprites[1], false);
          }
        }

        ty2 += 16;
        if (ty2 > Render.height) break;
      }
      tx2 += 16;
      if (tx2 > Render.width) break;
    }

    //render sprites in the back, if any
    SpriteList.renderList(Sprite.renderNormal, myWorld, sprites);

    //render perma objects, if any.
    SpriteList.renderList(Sprite.renderNormalFront, myWorld, sprites);

    // The tint is drawn after all sprite layers, so it covers them as well as the tiles.
    if (World.isWater) {
      Render.setARGB(96, 0, 0, 128);
      Render.fillRect(0, 0, Render.width, Render.height);
      Render.setAlpha(255);
    }
  }


  @Override
  public final void renderStatusbar() {
    //some things always need to be done to properly handle input.
    GameInput.convertMouseToScreenCoords();
    Audio.updateVolumes();

    //handle all renders depending on the game state
    switch (GameState) {

      case ININTRO:
        uiintro.update(myPlayer, worldTicks);
        // When the intro finishes and no fade is running, it fades out, saves settings and starts
        // a new game. The inFade check keeps a second fade from starting while the first one runs.
        if (!Fader.inFade() && uiintro.introDone) {
          Fader.initFadeOut(new FaderListener() {
            @Override
            public void onDone() {
              super.onDone();
              activePlayer.saveSettings(PROFILEID);
              initNewGame();
            }
          });
        }
        break;

      case INGAMEOVER:
        uigameover.update(worldTicks);
        break;

      case INGENERICANIMATION:
        uigenericanimation.update(myPlayer, worldTicks);
        if (!Fader.inFade() && uigenericanimation.introDone) {
          Fader.initFadeOut(new FaderListener() {
            @Override
            public void onDone() {
              super.onDone();
              activePlayer.saveSettings(PROFILEID);
              GameState = INITMAP;

              // Animation 3 is the one started when world 5 is reached. Its end goes to the menu
              // instead, because initMenu sets INMENU after the INITMAP above, and a new perma
              // item is then given.
              if (uigenericanimation.animationSpeechID == 3) {
                initMenu();
                giveNewPermaItem();
              }
            }
          });
        }
        break;

      case INCHALLENGESMENU:
        uichallenges.render(worldTicks);
        break;

      case INLOADGAME:
        uiloadgame.render(worldTicks);
        break;

      case INPERMASELECT:
        uipermaselect.render(worldTicks);
        break;

      case INCREDITS:
        uicredits.render(worldTicks);
        break;

      case INSHOWITEMINFO:
        uidatabaseitem.render(worldTicks);
        break;

      case INSCORES:
        uiscores.render(mySocial, worldTicks);
        break;

      case INCONNECT:
        uiconnect.render(worldTicks);
        break;

      case INGAMEPADSETUP:
      case INGAMEPADSETUPSET:
        uicontrollersetup.tickGamepadsetup(worldTicks);
        break;

      case INTOUCHSETUP:
        uitouchsetup.tickTouchsetup();
        break;

      case INCONTROLLERSETUPPC:
      case INCONTROLLERSETUPPCSET:
        uicontrollersetup.tickControllerSetup(worldTicks);
        break;

      case INMENU: // title screen

        // A left control position below -8 is treated as a broken touch layout and is reset to the
        // screen size.
        if (activePlayer.stickX[0] < -8) {
          activePlayer.resetControls(Render.width, Render.height);
        }

        //render any particles / fx / furniture etc.
        SpriteList.resetList();
        Light.resetLights();
        FXEntityList.update(myPlayer, myWorld);
        MonsterEntityList.update(myPlayer, myWorld);
        BulletEntityList.update(myPlayer, myWorld);

        uicore.renderLogo(worldTicks);

        // The start prompt blinks: visible for 24 ticks out of every 48.
        if ((worldTicks % 48) < 24) {
          ty = (Render.height >> 1) + 24;
          if (GameInput.isTouchscreen) {
            GUI.renderText("touch to start", 0, -999, ty, 200, 0, 2);
          } else if (GameInput.isGamepad) {
            GUI.renderText("press " + GameInput.getVisualMapping(0, GameInput.gpButtonA, "~0") + " to start", 0, -999, ty, 200, 0, 2);
          } else {
            GUI.renderText("press ~4 to start", 0, -999, ty, 200, 0, 2);
          }
        }

        ty = 16;
        tx2 = 0;
        // First pass sums the widths of unlocked perma items plus a 2-pixel gap each, so the
        // second pass can center them. Widths 10 and 12 give 26, so drawing starts 13 pixels left
        // of center.
        for (int i=0; i<Globals.permaUnlockItems.length; i++) {
          if (activePlayer.permaUnlockedItems[i]) {
            tx2+=Globals.pickupProperties[Globals.permaUnlockItems[i]][Globals.propWidth] + 2;
          }
        }
        if (tx2>0) {
          GUI.renderText("random perma unlocks:", 0, -999, ty, 200, 0, 2);
          ty+=9;
        }

        tx = (Render.width>>1) - (tx2>>1);
        for (int i=0; i<Globals.permaUnlockItems.length; i++) {
          if (activePlayer.permaUnlockedItems[i]) {
            tile = Globals.permaUnlockItems[i];
            Render.dest.set(tx, ty, tx + Globals.pickupProperties[tile][Globals.propWidth], ty + Globals.pickupProperties[tile][Globals.propHeight]);
            Render.src.set(Globals.pickupProperties[tile][Globals.propFrameX], Globals.pickupProperties[tile][Globals.propFrameY],  Globals.pickupProperties[tile][Globals.propFrameX] + Globals.pickupProperties[tile][Globals.propWidth], Globals.pickupProperties[tile][Globals.propFrameY] + Globals.pickupProperties[tile][Globals.propHeight]);
            Render.drawBitmap(sprites[0], false);
            tx+=Globals.pickupProperties[tile][Globals.propWidth] + 2;
          }
        }

        tx = 16;
        ty = Render.height - 24;
        if (GameInput.isTouchscreen) {
          GUI.renderText("options", 0, tx, ty, 200, 0, 0);
        } else if (GameInput.isGamepad) {
          GUI.renderText(GameInput.getVisualMapping(0, GameInput.gpButtonY, "~3") + " : options", 0, tx, ty, 200, 0, 0);
        } else {
          GUI.renderText("}o : options", 0, tx, ty, 200, 0, 0);
        }
        // Options opens on the O key, a fresh gamepad Y press, or a touch release in the
        // bottom-left strip from tx to tx + 200 and from ty - 16 down. menuAlpha 0 restarts the
        // slide-in.
        if (GameInput.lastKeyCode == Input.Keys.O || (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonY] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonY]) || ((GameInput.touchX >= tx && GameInput.touchY >= ty - 16) && GameInput.touchReleased && GameInput.touchX <= tx + 200)) {
          if (GameInput.isTouchscreen) {
            GameInput.touchReleased = false;
          }
          uicore.menuAlpha = 0;
          GameState = INOPTIONS;
        }

        // No quit entry is offered on iOS, and the back-key exit below is skipped there too.
        if (!Globals.isIOS) {
          GUI.renderNavigateInstructions(false, true, "quit", new GUIListener() {
            @Override
            public void onSelected() {
              super.onSelected();
              Gdx.app.exit();
            }
          });
        }

        tx = (Render.width >> 1) - 100;
        ty = (Render.height >> 1) + 24;
        // Start is triggered by any X-type button when not on touch, or by a touch release in the
        // box around the prompt.
        if (
                (!GameInput.isTouchscreen
                  && GameInput.anyButtonX(true, true)
                )
                ||
                (
                        GameInput.touchReleased &&  GameInput.touchX > 0 && GameInput.touchY > ty - 64 && GameInput.touchX < tx + 200 && GameInput.touchY < ty + 32
                )
           ) {

          if (!Fader.inFade()) {
            // With a valid save, initNewGame prepares a fresh game and loadGameFile then
            // overwrites it. INLOADGAME replaces the INITMAP state that initNewGame set.
            if (activePlayer.checkValidGamefile(PROFILEID)) {
              //load saved game.
              initNewGame();
              activePlayer.loadGameFile(myWorld, myPlayer, PROFILEID);
              GameState = INLOADGAME;
            } else {
              Fader.initFadeOut(new FaderListener() {
                @Override
                public void onDone() {
                  super.onDone();
                  if (!activePlayer.skipIntro) {
                    initIntroAnimation();
                  } else {
                    initNewGame();
                  }
                }
              });
            }
          }

          // Leaves the case at once, so the back check below cannot also fire on the frame that
          // starts a game.
          break;
        }

        if (!Globals.isIOS && GameInput.anyBackPressed(true, true)) {
          Gdx.app.exit();
        }
        break;


      case INPAUSE: // paused
        GUI.menuRowCount = 0;
        // The backdrop darkens with the slide-in: menuAlpha 0 gives 64 and menuAlpha 128 gives
        // 128.
        tile = (uicore.menuAlpha >> 1) + 64;
        if (tile > 255) tile = 255;                                       //slow fade in.
        Render.drawPaint(tile, 0, 0, 0);

        Render.setAlpha(uicore.menuAlpha);
        //render main menu items
        tx = 64;
        ty = (Render.height >> 1);
        // The title and buttons slide in from opposite sides by (255 - menuAlpha) >> 3 pixels,
        // which is 31 at the start of the fade and 0 once it is complete.
        GUI.renderText("Paused", 0, tx - 8  + ((255 - uicore.menuAlpha) >> 3), ty - 10, 200, 0, 2);
        tx -= ((255 - uicore.menuAlpha) >> 3);

        // Music was stopped by initPauseMenu, so Continue restarts it.
        GUI.renderMenuButton("Continue", false, tx, ty, new GUIListener() {
          @Override
          public void onSelected() {
            GUI.setDefaultSelected(0);
            Audio.playBackgroundMusic();
            GameState = INGAME;
          }
        });

        // Rows are 16 pixels apart on desktop and 20 on other targets.
        if (Globals.isDesktop) {
          ty += 16;
        } else {
          ty += 20;
        }
        GUI.renderMenuButton("Settings", false, tx, ty, new GUIListener() {
          @Override
          public void onSelected() {
            GUI.setDefaultSelected(0);
            GameState = INSETTINGS;
          }
        });


        if (Globals.isDesktop) {
          ty += 16;
        } else {
          ty += 20;
        }
        GUI.renderMenuButton("Quit", false, tx, ty, new GUIListener() {
          @Override
          public void onSelected() {
            GUI.setDefaultSelected(0);
            initMenu();
          }
        });

        // Called after all buttons are placed, so selection can move over every row counted this
        // frame.
        GUI.handleMenuSelection();

        GUI.renderNavigateInstructions(true, true, "back", new GUIListener() {
          @Override
          public void onSelected() {
            GUI.setDefaultSelected(0);
            GameState = INGAME;
          }
        });
        break;

      case INOPTIONS:
        // The logo is drawn only when the menu was opened from the title screen; from the pause
        // path, paused is true.
        if (!paused) uicore.renderLogo(worldTicks);
        GUI.menuRowCount = 0;
        Render.setAlpha(uicore.menuAlpha);
        //render main menu items
        tx = 64;
        ty = (Render.height >> 1);
        GUI.renderText("Options", 0, tx - 8  + ((255 - uicore.menuAlpha) >> 3), ty - 10, 200, 0, 2);
        tx -= ((255 - uicore.menuAlpha) >> 3);

        GUI.renderMenuButton("Stats/Data", false, tx, ty, new GUIListener() {
          @Override
          public void onSelected() {
            GUI.setDefaultSelected(0);
            uidatabase.init();
            GameState = INSTATSMENU;
          }
        });

        if (Globals.isDesktop) {
          ty += 16;
        } else {
          ty += 20;
        }
        GUI.renderMenuButton("Settings", false, tx, ty, new GUIListener() {
          @Override
          public void onSelected() {
            GUI.setDefaultSelected(0);
            GameState = INSETTINGS;
          }
        });


        if (Globals.isDesktop) {
          ty += 16;
        } else {
          ty += 20;
        }
        GUI.renderMenuButton("Credits", false, tx, ty, new GUIListener() {
          @Override
          public void onSelected() {
            GUI.setDefaultSelected(0);
            uicredits.init();
          }
        });


        if (!Globals.isAndroidTV) {
          if (Globals.isDesktop) {
            ty += 16;
          } else {
            ty += 20;
          }
          GUI.renderMenuButton("Join us!", false, tx, ty, new GUIListener() {
            @Override
            public void onSelected() {
              GUI.setDefaultSelected(0);
              uiconnect.init();
            }
          });
        }

        GUI.handleMenuSelection();
        GUI.renderNavigateInstructions(true, true, "back", new GUIListener() {
          @Override
          public void onSelected() {
            GUI.setDefaultSelected(0);
            GameState = INMENU;
          }
        });
        break;

      case INSTATSMENU:
        if (!paused) uicore.renderLogo(worldTicks);

        GUI.menuRowCount = 0;
        Render.setAlpha(uicore.menuAlpha);

        //render main menu items
        tx = 64;
        ty = (Render.height >> 1);
        GUI.renderText("Stats/Data", 0, tx - 8  + ((255 - uicore.menuAlpha) >> 3), ty - 10, 200, 0, 2);
        tx -= ((255 - uicore.menuAlpha) >> 3);

        GUI.renderMenuButton("Database", false, tx, ty, new GUIListener() {
          @Override
          public void onSelected() {
            GUI.setDefaultSelected(0);
            uidatabase.init();
            GameState = INDATABASE;
          }
        });

        // Without a social service only Database and Back show. When logged out, Login replaces
        // Leaderboards and Achievements.
        if (mySocial != null) {
          if (!mySocial.isLoggedIn()) {
            if (Globals.isDesktop) {
              ty += 16;
            } else {
              ty += 20;
            }
            GUI.renderMenuButton("Login", false, tx, ty, new GUIListener() {
              @Override
              public void onSelected() {
                GUI.setDefaultSelected(0);
                mySocial.loginSocial();
              }
            });

          } else {
            if (Globals.isDesktop) {
              ty += 16;
            } else {
              ty += 20;
            }
            GUI.renderMenuButton("Leaderboards", false, tx, ty, new GUIListener() {
              @Override
              public void onSelected() {
                GUI.setDefaultSelected(0);
                uiscores.init(mySocial);
              }
            });

            if (!Globals.isDesktop) {
              if (Globals.isDesktop) {
                ty += 16;
              } else {
                ty += 20;
              }
              GUI.renderMenuButton("Achievements", false, tx, ty, new GUIListener() {
                @Override
                public void onSelected() {
                  GUI.setDefaultSelected(0);
                  mySocial.showAchievements();
                }
              });
              // Android adds a small icon left of the Achievements button.
              if (Globals.isAndroid) {
                Render.dest.set(tx-8, ty+3, tx-1, ty+13);
                Render.src.set(287, 193, 294, 203);
                Render.drawBitmap(GUI.guiImage, false);
              }

            }
          }
        }


        if (Globals.isDesktop) {
          ty += 16;
        } else {
          ty += 20;
        }

        GUI.renderMenuButton("Back", false, tx, ty, new GUIListener() {
          @Override
          public void onSelected() {
            GUI.setDefaultSelected(0);
            GameState = INMENU;
          }
        });

        GUI.handleMenuSelection();

        GUI.renderNavigateInstructions(true, true, "back", new GUIListener() {
          @Override
          public void onSelected() {
            GUI.setDefaultSelected(0);
            GameState = INMENU;
          }
        });
        break;


      case INSETTINGS:
        uisettings.tickSettings(worldTicks);
        break;

      case INGAME: // in game
        //render hud
        //level info
        handleInput();
        renderHud();

        // The hack count comes from the green key count, with singular or plural wording.
        if (World.isHackStation) {
          ty = (Render.height >> 1) + 32;
          GUI.renderText("HACK STATION", 0, -999, ty, 200, 0, 2);
          ty += 10;
          if (myPlayer.inventory[Globals.i_GREENKEY] == 1) {
            GUI.renderText("choose one system hack", 0, -999, ty, 200, 0, 0);
          } else if (myPlayer.inventory[Globals.i_GREENKEY] > 0) {
            GUI.renderText("choose " + myPlayer.inventory[Globals.i_GREENKEY] + " system hacks", 0, -999, ty, 200, 0, 0);
          }
          ty += 9;
        } else if (World.showChapterAlpha > 0) {

          tx = (Render.width >> 1) - 79;
          ty = (Render.height >> 1) + 32;
          Render.dest.set(tx, ty, tx + 158, ty + 2);
          Render.src.set(0, 168, 158, 170);
          Render.drawBitmap(GUI.guiImage, false);

          ty+=5;
          GUI.renderText(Globals.chapterNames[World.worldSetting], 0, -999, ty, 200, 0, 2);

          // The challenge name goes 12 pixels above the chapter name.
          if (World.currentChallengeID>0) {
            GUI.renderText(Globals.challengeModes[World.currentChallengeID], 0, -999, ty - 12, 200, 0, 2);
          }
          ty+=10;
          // World and level numbers show only for settings below 5. Other settings show just the
          // name and the progress bar.
          if (World.worldSetting<5) {
            GUI.renderText(World.world + "." + World.level, 0, -999, ty, 200, 0, 0);
            ty+=9;
          }

          renderProgressBar(ty + 4);
          Render.setAlpha(255);
        }

        if (World.gameOver) {
          ty = (Render.height >> 1) - ((Render.height / 3));
          GUI.renderText("GAME OVER", 0, -999, ty, 200, 0, 7);
        } else if (World.teleportCountDown>0) {
          tx = (Render.width>>1) - 5;
          ty = myPlayer.y - World.offsetY - 20;
          // The countdown picks a 10-pixel-wide digit frame at x = countdown × 10. It is cleared
          // after drawing, so it shows only on frames where the world update sets it again.
          if (World.teleportCountDown>0) {
            GUI.renderText("teleport in..", 0, -999, ty - 10, 200, 0, 2);
            Render.dest.set(tx, ty, tx + 10, ty + 14);
            Render.src.set(World.teleportCountDown * 10, 377, World.teleportCountDown * 10 + 10, 377 + 14);
            Render.drawBitmap(sprites[0], false);
            World.teleportCountDown = 0;
          }
        }
        renderControls();
        break;

    }
  }


  /**
   * Draws the in-game HUD: the active item, life bar, inventory rows, score and diamonds, active
   * hacks, message boxes, instructions and a boss bar. Sprites come from sprites[0] and the frames
   * from GUI.guiImage.
   */
  private void renderHud() {
    Render.setAlpha(255);

    //top left, active item
    tx = (16);
    ty = (16);

    Render.dest.set(tx, ty, tx + 22, ty + 22);
    Render.src.set(0, 232, 22, 232 + 22);
    Render.drawBitmap(GUI.guiImage, false);

    if (myPlayer.inventoryActiveItem >= 0){
      // Centers the item in the 22-pixel box: a 10-pixel-wide item starts at tx + 6.
      tx2 = tx + 11 - (Globals.pickupProperties[myPlayer.inventoryActiveItem][Globals.propWidth] >> 1);
      ty2 = ty + 11 - (Globals.pickupProperties[myPlayer.inventoryActiveItem][Globals.propHeight] >> 1);

      Render.dest.set(tx2, ty2, tx2 + Globals.pickupProperties[myPlayer.inventoryActiveItem][Globals.propWidth], ty2 + Globals.pickupProperties[myPlayer.inventoryActiveItem][Globals.propHeight]);
      Render.src.set(Globals.pickupProperties[myPlayer.inventoryActiveItem][Globals.propFrameX], Globals.pickupProperties[myPlayer.inventoryActiveItem][Globals.propFrameY],
              Globals.pickupProperties[myPlayer.inventoryActiveItem][Globals.propFrameX] + Globals.pickupProperties[myPlayer.inventoryActiveItem][Globals.propWidth], Globals.pickupProperties[myPlayer.inventoryActiveItem][Globals.propFrameY] + Globals.pickupProperties[myPlayer.inventoryActiveItem][Globals.propHeight]);
      Render.drawBitmap(sprites[0], false);
    } else {
      Render.dest.set(tx + 11 - 6, ty + 11 - 4, tx + 11 + 7, ty + 11 + 5);
      Render.src.set(0, 220, 13, 229);
      Render.drawBitmap(GUI.guiImage, false);
    }

    //life
    tx += 24;
    Render.dest.set(tx, ty, tx + 68, ty + 11);
    Render.src.set(23, 232, 23 + 68, 243);
    Render.drawBitmap(GUI.guiImage, false);

    if (World.blinkLifeBar==0) {
      // Life fills up to 64 pixels in proportion: 3 of 5 lives gives 38.4, which draws as 38
      // pixels. While blinkLifeBar is not 0, the fill and the count text are hidden.
      percent = 64.0f / myPlayer.maxLives * myPlayer.lives;
      Render.dest.set(tx + 2, ty + 2, tx + 2 + (int) percent, ty + 9);
      Render.src.set(23, 245,  (int) percent + 23, 252);
      Render.drawBitmap(GUI.guiImage, false);
      GUI.renderText(Integer.toString(myPlayer.lives)+"/"+myPlayer.maxLives, 0, tx+32-6, ty+3, 200, 0, 2);
    }


    tx += 72;
    //inventory items
    for (int i=1; i<myPlayer.inventory.length; i++) {
      // Index 0 and mega diamonds are never shown. propCanCarry puts an item in this top row (0)
      // or in the cycle row below (1). propFrameX and propFrameY hold the sprite position and
      // propWidth and propHeight its size. Items are bottom-aligned at ty + 13.
      if (myPlayer.inventory[i] > 0 && i!=Globals.i_MEGADIAMOND && Globals.pickupProperties[i][Globals.propCanCarry] == 0) {
        Render.dest.set(tx, ty+ 13 - Globals.pickupProperties[i][Globals.propHeight], tx + Globals.pickupProperties[i][Globals.propWidth], ty + 13);

        Render.src.set(Globals.pickupProperties[i][Globals.propFrameX], Globals.pickupProperties[i][Globals.propFrameY],
                Globals.pickupProperties[i][Globals.propFrameX]+Globals.pickupProperties[i][Globals.propWidth],
                Globals.pickupProperties[i][Globals.propFrameY]+Globals.pickupProperties[i][Globals.propHeight]);
        Render.drawBitmap(sprites[0], false);

        //stacked items are drawn as a filled overlay
        ty2 = ((myPlayer.inventory[i] - 1) / 2) * 3;
        if (i==13) {
          if (ty2>0){
            Render.dest.set(tx, ty+ 13 - ty2, tx + Globals.pickupProperties[i][Globals.propWidth], ty + 13);
            Render.src.set(Globals.pickupProperties[i][Globals.propFrameX] + Globals.pickupProperties[i][Globals.propWidth], Globals.pickupProperties[i][Globals.propFrameY] + Globals.pickupProperties[i][Globals.propHeight] - ty2,
                    Globals.pickupProperties[i][Globals.propFrameX]+Globals.pickupProperties[i][Globals.propWidth]*2,
                    Globals.pickupProperties[i][Globals.propFrameY]+Globals.pickupProperties[i][Globals.propHeight]);
            Render.drawBitmap(sprites[0], false);
          }
        } else {
          if (myPlayer.inventory[i] > 1) {
            GUI.renderText(Integer.toString(myPlayer.inventory[i]), 0, tx + 1, ty + 10, 80, 0, 0);
          }
        }
        tx += Globals.pickupProperties[i][Globals.propWidth]+2;

      }
    }


    //display items that show up in the inventory cycle
    tx = 40;
    ty = 28;

    for (int i=1; i<myPlayer.inventory.length; i++) {
      if (myPlayer.inventory[i] > 0 && i!=Globals.i_MEGADIAMOND && Globals.pickupProperties[i][Globals.propCanCarry] == 1) {

        // While the cycle display is active, the selected item uses its highlight frame from
        // propHighlightX and propHighlightY.
        if (myPlayer.showInventoryCycle>0 && i==myPlayer.inventoryActiveItem) {
          Render.dest.set(tx, ty+ 13 - Globals.pickupProperties[i][Globals.propHeight], tx + Globals.pickupProperties[i][Globals.propWidth], ty + 13);
          Render.src.set(Globals.pickupProperties[i][Globals.propHighlightX], Globals.pickupProperties[i][Globals.propHighlightY], Globals.pickupProperties[i][Globals.propHighlightX] + Globals.pickupProperties[i][Globals.propWidth], Globals.pickupProperties[i][Globals.propHighlightY] + Globals.pickupProperties[i][Globals.propHeight]);
          Render.drawBitmap(sprites[0], false);
        } else {
          Render.dest.set(tx, ty+ 13 - Globals.pickupProperties[i][Globals.propHeight], tx + Globals.pickupProperties[i][Globals.propWidth], ty + 13);
          Render.src.set(Globals.pickupProperties[i][Globals.propFrameX], Globals.pickupProperties[i][Globals.propFrameY], Globals.pickupProperties[i][Globals.propFrameX]+Globals.pickupProperties[i][Globals.propWidth], Globals.pickupProperties[i][Globals.propFrameY]+Globals.pickupProperties[i][Globals.propHeight]);
          Render.drawBitmap(sprites[0], false);
        }

        //display value
        ty2 = ((myPlayer.inventory[i] - 1) / 2) * 3;
        if (myPlayer.inventory[i] > 1 && Globals.pickupProperties[i][Globals.propCanCarry] == 1) {
          GUI.renderText(Integer.toString(myPlayer.inventory[i]), 0, tx + 1, ty + 10, 80, 0, 0);
        }

        tx += Globals.pickupProperties[i][Globals.propWidth]+2;

      }
    }

    //score (right)
    ty = 16;
    tx = (Render.width - 70) - 54;
    // The score is drawn zero-padded to six digits and the diamonds to three, so 42 shows as
    // 000042 and 042.
    GUI.renderText(String.format("%06d", World.score), 0, tx, ty, 200, 0, 7);

    tx = Render.width - 64;
    ty = 16;
    Render.dest.set(tx, ty, tx + 9, ty + 9);
    Render.src.set(14, 219, 23, 228);
    Render.drawBitmap(GUI.guiImage, false);
    tx += 10;
    GUI.renderText(String.format("%03d", World.diamonds), 0, tx, ty, 200, 0, 7);

    //hack mods
    tx = Render.width - 24;
    ty = 28;
    // Active hacks are placed right to left from width - 24, bottom-aligned at ty + 18. Columns 0
    // and 1 give the source position and columns 2 and 3 the size.
    for (int i=0; i<World.activeHacks.length; i++) {
      if (World.activeHacks[i]) {
        Render.dest.set(tx, ty + 18 - Globals.hackModProperties[i][3], tx + Globals.hackModProperties[i][2], ty + 18);
        Render.src.set(Globals.hackModProperties[i][0], Globals.hackModProperties[i][1],
                Globals.hackModProperties[i][0]+Globals.hackModProperties[i][2],
                Globals.hackModProperties[i][1]+Globals.hackModProperties[i][3]);
        Render.drawBitmap(sprites[0], false);
        tx -= Globals.hackModProperties[i][2] + 2;
      }
    }

    if (World.messageIDBuffer >= 0) {
      Render.setAlpha(World.messageAlpha);
      if (World.isHackStation) {
        // In a hack station the text is centered and moves up as messageShopAlpha rises, by up to
        // 7 pixels.
        ty = ((255 - World.messageShopAlpha) >> 5) + 64;
        if (World.messageHackID >= 0) {
          GUI.renderText(Globals.hackMods[World.messageHackID][1], 0, -999, ty, 200, 4, 2);
        }
      } else {
        // The world position is turned into screen space and then rescaled by the size recorded
        // with the message. For example, 100 with height 320 and messageYRenderH 160 gives 200.
        // The box is then clamped between 16 and width - 158.
        ty = (World.messageY - World.offsetY) + ((255 - World.messageAlpha) >> 5);
        ty = (ty * Render.height) / World.messageYRenderH;
        if (ty < 16) ty = 16;
        tx = (World.messageX - 16) - World.offsetX;
        tx = (tx * Render.width) / World.messageXRenderW;
        if (tx < 16) tx = 16;
        if (tx > Render.width - 158) tx = Render.width - 158;

        Render.dest.set(tx, ty - 4, tx + 158, ty - 2);
        Render.src.set(0, 168, 158, 170);
        Render.drawBitmap(GUI.guiImage, false);

        if (World.messageHackID >= 0) {
          GUI.renderText(Globals.hackMods[World.messageHackID][1], 0, tx, ty, 200, 0, 2);
        } else {
          // Messages come in pairs: the title is at index + 1 and the body at the index itself.
          GUI.renderText(Globals.messages[World.messageIDBuffer + 1], 0, tx, ty, 200, 0, 2);
        }
        ty += 8;
        GUI.renderText(Globals.messages[World.messageIDBuffer], 0, tx, ty, 200, 0, 0);
        ty += 8;
        Render.dest.set(tx, ty, tx + 158, ty + 2);
        Render.src.set(0, 168, 158, 170);
        Render.drawBitmap(GUI.guiImage, false);
      }

      Render.setAlpha(255);
    }

    if (World.messageShopIDBuffer >= 0) {
      Render.setAlpha(World.messageShopAlpha);

      ty = (World.messageShopY - World.offsetY) + ((255 - World.messageShopAlpha) >> 5)-24;
      if (ty < 16) ty = 16;
      tx = (World.messageShopX - 16) - World.offsetX;
      if (tx < 16) tx = 16;
      if (tx > Render.width - 158) tx = Render.width - 158;
      Render.dest.set(tx, ty - 4, tx + 158, ty - 2);
      Render.src.set(0, 168, 158, 170);
      Render.drawBitmap(GUI.guiImage, false);

      GUI.renderText(Globals.pickupInfo[World.messageShopIDBuffer][0], 0, tx, ty, 200, 0, 2);
      ty += 8;
      GUI.renderText(Globals.pickupInfo[World.messageShopIDBuffer][1], 0, tx, ty, 200, 0, 0);
      ty += 8;
      // The price uses style 6 when enough diamonds are held and style 5 otherwise.
      if (World.messagePrice != null) {
        if (World.diamonds>=World.messageShopPrice){
          GUI.renderText(World.messagePrice, 0, tx, ty, 200, 0, 6);
        } else {
          GUI.renderText(World.messagePrice, 0, tx, ty, 200, 0, 5);
        }
      }
      ty += 8;
      Render.dest.set(tx, ty, tx + 158, ty + 2);
      Render.src.set(0, 168, 158, 170);
      Render.drawBitmap(GUI.guiImage, false);

      Render.setAlpha(255);
    }

    if (World.pickupID > 0) {
      ty = 64;
      GUI.renderText(Globals.pickupInfo[World.pickupID][0], 0, -999, ty, 200, 0, 0);
    }

    if (World.inInstructions && GameState != INMENU) {
      ty = (Render.height - 48);

      tx = (Render.width >> 1) - 79;
      renderShadebar(tx, ty - 2, 158, 13);

      // When a button icon is shown, its space plus 8 is added to the text width before centering.
      tx2 = GUI.calculateWidth(World.instructionText, 0);
      if (World.instructionButtonID >= 0) {
        tx2 += 8;
      }
      tx = (Render.width >> 1) - (tx2 >> 1);
      ty = (Render.height - 48);
      if (World.instructionButtonID >= 0) {
        int buttonSpacing = GUI.renderButton(tx, ty, World.instructionButtonID, true);
        tx += (buttonSpacing + 8);
      }
      GUI.renderText(World.instructionText, 0, tx, ty, 240, 3, 0);

      // The delay counts down once per HUD frame. At 0 the instruction hides and its button id is
      // reset to -1.
      if (World.instructionShowDelay > 0) {
        World.instructionShowDelay--;
      } else {
        World.inInstructions = false;
        World.instructionButtonID = -1;
      }
    }

    // A maximum energy of 0 or more turns on a centered bar that fills 64 pixels in proportion to
    // the current energy.
    if (World.monsterMaxEnergy>=0) {
      tx = (Render.width >> 1) - 34;
      ty = 64;
      Render.dest.set(tx, ty, tx + 68, ty + 11);
      Render.src.set(23, 232, 23 + 68, 243);
      Render.drawBitmap(GUI.guiImage, false);

      percent = 64.0f / World.monsterMaxEnergy * World.monsterEnergy;
      Render.dest.set(tx + 2, ty + 2, tx + 2 + (int) percent, ty + 9);
      Render.src.set(23, 245, (int) percent + 23, 252);
      Render.drawBitmap(GUI.guiImage, false);
    }
  }


  /**
   * Draws the on-screen touch buttons at the positions stored in the profile, scaled by dpadScale.
   * handleTouchInput tests touches against these same positions.
   */
  private void renderControls() {
    if (GameInput.isTouchscreen) {
      Render.setAlpha(210);

      //left/right/jump
      tx = activePlayer.stickX[0];
      ty = activePlayer.stickY[0];

      float scale = 1f;
      // dpadScale 0, 1 and 2 map to 0.7, 1 and 1.3, and any other value keeps 1. At 0.7 the
      // 30-pixel pad draws at 21 pixels.
      switch (activePlayer.dpadScale) {
        case 0:
          scale = 0.7f;
          break;
        case 1:
          scale = 1f;
          break;
        case 2:
          scale = 1.3f;
          break;
      }

      Render.dest.set(tx, ty, tx + (int)(30*scale), ty + (int)(30*scale));
      Render.src.set(315, 152, 315 + 30, 152 + 30);
      Render.drawBitmap(GUI.guiImage, false);

      Render.dest.set(tx + (int)(12*scale), ty + (int)(10*scale), tx + (int)(12*scale)+ (int)(6*scale), ty + (int)(10*scale)+ (int)(10*scale));
      Render.src.set(346, 152, 346 + 6, 152 + 10);
      Render.drawBitmap(GUI.guiImage, false);

      tx = activePlayer.stickX[1];
      ty = activePlayer.stickY[1];

      Render.dest.set(tx, ty, tx + (int)(30*scale), ty + (int)(30*scale));
      Render.src.set(315, 152, 315 + 30, 152 + 30);
      Render.drawBitmap(GUI.guiImage, false);

      // The right pad reuses the left pad's arrow frame, drawn with the flag set to true.
      Render.dest.set(tx + (int)(12*scale), ty + (int)(10*scale), tx + (int)(12*scale)+ (int)(6*scale), ty + (int)(10*scale)+ (int)(10*scale));
      Render.src.set(346, 152, 346 + 6, 152 + 10);
      Render.drawBitmap(GUI.guiImage, true);


      tx = activePlayer.stickX[2];
      ty = activePlayer.stickY[2];
      Render.dest.set(tx, ty, tx + (int)(30*scale), ty + (int)(30*scale));
      Render.src.set(339, 120, 339 + 30, 120 + 30);
      Render.drawBitmap(GUI.guiImage, false);

      tx = activePlayer.stickX[3];
      ty = activePlayer.stickY[3];
      Render.dest.set(tx, ty, tx + (int)(30*scale), ty + (int)(30*scale));
      Render.src.set(308, 120, 308 + 30, 120 + 30);
      Render.drawBitmap(GUI.guiImage, false);

      tx = activePlayer.stickX[4];
      ty = activePlayer.stickY[4];
      Render.dest.set(tx, ty, tx + (int)(30*scale), ty + (int)(30*scale));
      Render.src.set(370, 120, 370 + 30, 120 + 30);
      Render.drawBitmap(GUI.guiImage, false);

      // The pause icon sits at bottom center. handleTouchInput hit-tests the same tx and ty.
      tx = (Render.width>>1) - 7;
      ty = (Render.height-24);
      Render.dest.set(tx, ty, tx + (int)(11*scale), ty + (int)(12*scale));
      Render.src.set(300, 152, 300 + 11, 152 + 12);
      Render.drawBitmap(GUI.guiImage, false);
      Render.setAlpha(255);
    }
  }


  private void setDebugMode(boolean on) {
    // Acts only on a change of state, so the warning lines are logged once however many commands
    // switch it on.
    if (isCheatOn != on) {
      isCheatOn = on;

      if (isCheatOn) {
        Globals.debug("^5DEBUG MODE^0 : ON");
        Globals.debug("you are now playing in debug mode. This mode is used for testing.");
        Globals.debug("no game progress will be saved in debug mode.");
        Globals.debug("you have to quit and restart the game to undo this.");
      }
    }

  }

  private void setupConsole() {
    // Each word is bound to a number. The item words use values within give's 0..30 range, and the
    // last three words use values within world's 1..7 range.
    myConsole.bind("diamond", 0);
    myConsole.bind("detonator", 1);
    myConsole.bind("jetpack", 7);
    myConsole.bind("gravdisc", 2);
    myConsole.bind("zapper", 8);
    myConsole.bind("emp", 9);
    myConsole.bind("plasma", 10);
    myConsole.bind("magnet", 11);
    myConsole.bind("launcher", 12);
    myConsole.bind("juicer", 13);
    myConsole.bind("vision", 14);
    myConsole.bind("classic", 16);
    myConsole.bind("oxy", 17);
    myConsole.bind("bolt", 18);
    myConsole.bind("artifact", 19);
    myConsole.bind("bfd", 20);
    myConsole.bind("portal", 21);
    myConsole.bind("flare", 25);
    myConsole.bind("collection", 26);
    myConsole.bind("secret", 27);
    myConsole.bind("radio", 28);
    myConsole.bind("elevator", 30);

    myConsole.bind("tubes", 5);
    myConsole.bind("aliens", 7);
    myConsole.bind("tech", 6);

    commandRemap = myConsole.registerCommand("remap", "", "generates a new level", null);
    commandEdit = myConsole.registerCommand("edit", "", "start template editor", null);
    commandGive = myConsole.registerCommand("give", "I_xx [count]", "gives player inventory item", new int[]{2,5});
    // Item ids are 0..30 and counts 0..99. A count of 0 gives nothing.
    myConsole.setCommandRange(commandGive, 0, 0, 30);
    myConsole.setCommandRange(commandGive, 1, 0, 99);
    commandWorld = myConsole.registerCommand("world", "x", "warp to world X", new int[]{2});
    // Worlds 1..7 are accepted. The value sets both world and world setting.
    myConsole.setCommandRange(commandWorld, 0, 1, 7);
    commandHack = myConsole.registerCommand("hack", "x", "activate hack x", new int[]{2});
    // Hack numbers 0..11 are used directly as the index into activeHacks.
    myConsole.setCommandRange(commandHack, 0, 0, 11);
    commandDark = myConsole.registerCommand("dark", "", "flips darkness on/off", null);


    myConsole.registerCommandListener(new ConsoleListener() {
      @Override
      public void onProcessCommand(String[] tokens) {
        // Each command sets debug mode before acting, except dark. Several commands work by
        // changing GameState, so the effect shows on later ticks.
        super.onProcessCommand(tokens);
        int lvl, wld;

        int commandFound = myConsole.getCommandID(tokens[0]);

        if (commandFound == commandRemap) {
          // Level and world are saved around initNewGame and restored afterward. The fresh seed
          // then regenerates the same level number when INITMAP runs.
          lvl = World.level;
          wld = World.world;
          setDebugMode(true);
          initNewGame();
          World.level = lvl;
          World.world = wld;
        }

        if (commandFound == commandEdit) {
          setDebugMode(true);
          GameState = INEDIT;
        }

        if (commandFound == commandDark) {
          // Ambient light is applied again at once, so the switch shows without a level reload.
          World.isDark = !World.isDark;
          initGameLight();
        }

        if (commandFound == commandGive) {
          setDebugMode(true);
          // The count defaults to 1 and items are given one at a time, so a count of 0 gives
          // nothing.
          int count = 1;
          if (tokens.length>2) {
            count = myConsole.getInteger(tokens[2]);
          }
          while (count>0) {
            myPlayer.giveItem(myConsole.getInteger(tokens[1]));
            count--;
          }
        }

        if (commandFound == commandWorld) {
          setDebugMode(true);
          // The same number is used for world and world setting, so world 3 also means setting 3
          // and its tileset.
          World.world = myConsole.getInteger(tokens[1]);
          World.worldSetting = myConsole.getInteger(tokens[1]);
          loadTileset(World.worldSetting);

          GameState = INITMAP;
        }

        if (commandFound == commandHack) {
          setDebugMode(true);
          World.activeHacks[myConsole.getInteger(tokens[1])] = true;
        }
      }
    });
  }


  /**
   * Returns to the title screen from any state. It clears entities, saves settings, plays music 0,
   * clears pause and tilt, resets world and player, and builds a menu scene before switching to
   * INMENU.
   */
  public static void initMenu() {
    FXEntityList.resetList();
    MonsterEntityList.resetList();
    BulletEntityList.resetList();
    activePlayer.saveSettings(PROFILEID);

    Audio.resetLoops();
    Audio.setMusicVolumes(activePlayer.musicVolume, true);
    Audio.getMusic(0);
    Audio.playBackgroundMusic();
    paused = false;
    Render.tiltedCamera = false;
    myWorld.initNewGame();
    myPlayer.initNewGame();

    // The menu backdrop uses the highest world reached, capped at 4, so a maxWorld of 6 shows
    // world 4.
    World.world = activePlayer.maxWorld;
    if (World.world>4) World.world = 4;

    loadTileset(World.world);

    World.isDark = false;
    World.isWater = false;
    World.GenerateMenuScene();
    myPlayer.init(World.playerStartX, World.playerStartY, false, myWorld);
    initGameLight();
    if (givePermaItem) {
      givePermaItem = false;
      Fader.initFadeIn(new FaderListener() {
        @Override
        public void onDone() {
          super.onDone();
          giveNewPermaItem();
        }
      });
    } else {
      Fader.initFadeIn(null);
    }

    GameState = INMENU;
  }


  /**
   * Prepares a fresh world and player for the intro, starts its fade-in and switches to ININTRO.
   * The intro's end in renderStatusbar then calls initNewGame.
   */
  private void initIntroAnimation() {
    FXEntityList.resetList();
    MonsterEntityList.resetList();
    BulletEntityList.resetList();

    paused = false;
    Render.tiltedCamera = false;
    myWorld.initNewGame();
    myPlayer.initNewGame();
    loadTileset(World.world);

    uiintro.init(myPlayer, myWorld);
    initGameLight();
    Fader.initFadeIn(null);

    GameState = ININTRO;
  }


  /**
   * Adds this run's totals to the profile and updates staged achievements. Each total is capped at
   * the next threshold while below it: 5000 then 10000 diamonds, 100 robots, 200 lab coats. For
   * example, 4800 + 400 becomes 5000 and unlocks the collector achievement, and the next run's
   * +400 reports 5400 of 10000. Ends by clearing the saved game and saving settings.
   */
  private void handleEndGameChecks() {
    //unlock achievements based on total diamonds etc. overall.
    int preDiamonds = activePlayer.totalDiamonds;
    activePlayer.totalDiamonds+=World.totalDiamonds;
    if (preDiamonds<5000) {
      if (activePlayer.totalDiamonds>5000) {
        activePlayer.totalDiamonds=5000;
      }
      if (activePlayer.totalDiamonds>=5000) {
        unlockAchievement(Globals.achievementDiamondCollector);
      } else {
        if (activePlayer.totalDiamonds>0) {
          unlockAchievementSteps(Globals.achievementDiamondCollector, activePlayer.totalDiamonds, 5000);
        }
      }
    } else if (preDiamonds<10000) {
      if (activePlayer.totalDiamonds>10000) {
        activePlayer.totalDiamonds=10000;
      }
      if (activePlayer.totalDiamonds>=10000) {
        unlockAchievement(Globals.achievementDiamondLover);
      } else {
        if (activePlayer.totalDiamonds>0) {
          unlockAchievementSteps(Globals.achievementDiamondLover, activePlayer.totalDiamonds, 10000);
        }
      }
    }


    preDiamonds = activePlayer.robotsCrushed;
    activePlayer.robotsCrushed+=World.robotsJumped;
    if (preDiamonds<100) {
      if (activePlayer.robotsCrushed>100) {
        activePlayer.robotsCrushed=100;
      }
      if (activePlayer.robotsCrushed>=100) {
        unlockAchievement(Globals.achievementFlatRobots);
      } else {
        if (activePlayer.robotsCrushed>0) {
          unlockAchievementSteps(Globals.achievementFlatRobots, activePlayer.robotsCrushed, 100);
        }
      }
    }


    preDiamonds = activePlayer.labCoatsJumped;
    activePlayer.labCoatsJumped+=World.labCoatsJumped;
    if (preDiamonds<200) {
      if (activePlayer.labCoatsJumped>200) {
        activePlayer.labCoatsJumped=200;
      }
      if (activePlayer.labCoatsJumped>=200) {
        unlockAchievement(Globals.achievementLabcoatSquasher);
      } else {
        if (activePlayer.labCoatsJumped>0) {
          unlockAchievementSteps(Globals.achievementLabcoatSquasher, activePlayer.labCoatsJumped, 200);
        }
      }
    }


    activePlayer.clearGamefile(PROFILEID);
    activePlayer.saveSettings(PROFILEID);
  }

  /**
   * Ends a run: totals are added up, the lists cleared, music 0 started and the player reset. It
   * returns to world 1 in the docking bay and starts the game-over scene.
   */
  private void initGameover() {
    handleEndGameChecks();


    FXEntityList.resetList();
    MonsterEntityList.resetList();
    BulletEntityList.resetList();
    Audio.resetLoops();
    Audio.setMusicVolumes(activePlayer.musicVolume, true);
    Audio.getMusic(0);
    Audio.playBackgroundMusic();
    paused = false;
    World.isDark = false;
    World.isWater = false;
    myPlayer.initNewGame();
    // The setting reached is stored before world and setting are reset below.
    World.worldReached = World.worldSetting;//when we reached atm.
    World.world = 1;
    World.worldSetting = Globals.worldDOCKINGBAY;

    loadTileset(World.world);
    uigameover.init(myPlayer, myWorld);

    initGameLight();
    Fader.initFadeIn(null);

    GameState = INGAMEOVER;
  }


  /**
   * Starts a run: sets INITMAP so LogicLoop builds level one, resets world and player, plays music
   * for the current world's setting, and draws a fresh random seed. Perma unlocks then decide
   * whether an item is given or a choice screen opens.
   */
  public static void initNewGame() {
    //currently this IS the start of the game and all that is needed.

    GameState = INITMAP;
    givePermaItem = false;
    myWorld.initNewGame();
    myPlayer.initNewGame();
    World.savedRobots = false;
    activePlayer.playerSessions++;

    World.worldSetting = Globals.worldOrder[World.world];

    //now play the music
    Audio.setMusicVolumes(activePlayer.musicVolume, true);
    Audio.getMusic(World.worldSetting);
    Audio.playBackgroundMusic();

    Fader.initFadeIn(null);

    /*
    Generate a new random seed.
     */

    World.seedX = Globals.getRandomForcedUnseeded(3000);
    World.seedY = Globals.getRandomForcedUnseeded(3000);
    World.seedZ = Globals.getRandomForcedUnseeded(3000);
    Globals.fillRandomTable(World.seedX, World.seedY, World.seedZ);


    //if there are items unlocked, then the game starts differently. If we skip the intro, otherwise a choice has to be made :)
    int maxUnlocked = 0;
    // Counts leading unlocked slots only and stops at the first locked one. giveNewPermaItem fills
    // slots in order, so this equals the number unlocked. With exactly one unlocked item and
    // skipIntro set, that item is given directly; with none, or one without skipIntro, nothing
    // happens here.
    while (maxUnlocked<activePlayer.permaUnlockedItems.length && activePlayer.permaUnlockedItems[maxUnlocked]) {
      maxUnlocked++;
    }
    //with more than 1 unlocked item we show the "select item" screen.
    if (maxUnlocked==1) {
      if (activePlayer.skipIntro) {
        myPlayer.giveItem(Globals.permaUnlockItems[maxUnlocked-1]);
      }
    } else if (maxUnlocked>1) {
      uipermaselect.init();
    }
  }


  /**
   * Stops music and loops, sets paused so LogicLoop freezes the scene, restarts the menu slide-in
   * from alpha 0 and saves settings.
   */
  public static void initPauseMenu() {
    Audio.resetLoops();
    Audio.stopBackgroundMusic();
    GameState = INPAUSE;
    uicore.menuAlpha = 0;

    paused = true;
    activePlayer.saveSettings(PROFILEID);
  }


  private void handleInput() {
    //prevent any buttons from being pressed.
    myPlayer.mouseAim = false;
    myPlayer.autoAim = true;
    myPlayer.twinStick = false;

    myPlayer.leftPressed = false;
    myPlayer.rightPressed = false;
    myPlayer.downPressed = false;
    myPlayer.upPressed = false;
    myPlayer.actionPressed = false;

    myPlayer.stickOffsetX = 0;
    myPlayer.stickOffsetY = 0;
    myPlayer.stick2OffsetX = 0;
    myPlayer.stick2OffsetY = 0;

    //ignore input while fading, when the player died or while the console is open
    if (Fader.inFade() || myPlayer.died || (myConsole != null && myConsole.isConsoleActive())) return;

    // Keyboard, gamepad and touch are read in order, and each only sets flags to true. Any source
    // can press. The gamepad and touch handlers also set the aim mode, and touch runs last.
    handleKeyboardMouseInput(myPlayer);

    handleGamepadInput(myPlayer, 0);

    handleTouchInput(myPlayer);

    //any back buttons for navigating
    if (GameInput.backPressed && !GameInput.backLocked || (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonB] && !GameInput.gamepads[0].buttonLocked[GameInput.gpButtonB])) {
      // B and back are locked before pausing. Otherwise the same held press would count in
      // INPAUSE, where back returns to the game.
      if (GameInput.gamepads[0].buttonPressed[GameInput.gpButtonB]) {
        GameInput.gamepads[0].buttonLocked[GameInput.gpButtonB] = true;
      }
      GameInput.backLocked = true;
      initPauseMenu();

    }

  }


  private void handleKeyboardMouseInput(PlayerEntity tmpPlayer) {
    // Action counts only on a fresh press, one not yet locked. Direction keys lock their key and
    // set a stick offset of ±16.
    if (GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) {
      myPlayer.actionPressed = true;
    }
    if (GameInput.keyboardPressed[GameInput.kbEnter]) {
      tmpPlayer.inventoryPressed = true;
    }

    if (GameInput.keyboardPressed[GameInput.kbAction] && !GameInput.keyboardLocked[GameInput.kbAction]) {
      tmpPlayer.actionPressed = true;
    }
    if (GameInput.keyboardPressed[GameInput.kbLeft]) {
      GameInput.keyboardLocked[GameInput.kbLeft] = true;
      tmpPlayer.stickOffsetX = -16;
      tmpPlayer.leftPressed = true;
    }

    if (GameInput.keyboardPressed[GameInput.kbRight]) {
      GameInput.keyboardLocked[GameInput.kbRight] = true;
      tmpPlayer.stickOffsetX = 16;
      tmpPlayer.rightPressed = true;
    }

    if (GameInput.keyboardPressed[GameInput.kbUp]) {
      GameInput.keyboardLocked[GameInput.kbUp] = true;
      tmpPlayer.stickOffsetY = -16;
      tmpPlayer.upPressed = true;
    }

    if (GameInput.keyboardPressed[GameInput.kbDown]) {
      GameInput.keyboardLocked[GameInput.kbDown] = true;
      tmpPlayer.stickOffsetY = 16;
      tmpPlayer.downPressed = true;
    }
  }


  private void handleGamepadInput(PlayerEntity tmpPlayer, int gamepadID) {
    // The stick's x sign and the d-pad set left and right. Jump and action buttons differ by
    // platform: on iOS A jumps and X acts, elsewhere X jumps and A acts.
    if (GameInput.isGamepad) {
      tmpPlayer.mouseAim = false;
      tmpPlayer.autoAim = false;
      tmpPlayer.twinStick = false;


      if (GameInput.gamepads[gamepadID].axis[GameInput.gpAxisX1] < 0) {
        tmpPlayer.leftPressed = true;
      }
      if (GameInput.gamepads[gamepadID].axis[GameInput.gpAxisX1] > 0) {
        tmpPlayer.rightPressed = true;
      }

      if (GameInput.gamepads[gamepadID].buttonPressed[GameInput.gpLeft]) {
        GameInput.gamepads[gamepadID].buttonLocked[GameInput.gpLeft] = true;
        tmpPlayer.leftPressed = true;
      }
      if (GameInput.gamepads[gamepadID].buttonPressed[GameInput.gpRight]) {
        GameInput.gamepads[gamepadID].buttonLocked[GameInput.gpRight] = true;
        tmpPlayer.rightPressed = true;
      }
      if (GameInput.gamepads[gamepadID].buttonPressed[GameInput.gpDown]) {
        GameInput.gamepads[gamepadID].buttonLocked[GameInput.gpDown] = true;
        tmpPlayer.downPressed = true;
      }

      if (Globals.isIOS) {
        if (GameInput.gamepads[gamepadID].buttonPressed[GameInput.gpButtonA] && !GameInput.gamepads[gamepadID].buttonLocked[GameInput.gpButtonA]) {
          tmpPlayer.upPressed = true;
        }
        if (GameInput.gamepads[gamepadID].buttonPressed[GameInput.gpButtonX]) {
          GameInput.gamepads[gamepadID].buttonLocked[GameInput.gpButtonX] = true;
          myPlayer.actionPressed = true;
        }

      } else {
        if (GameInput.gamepads[gamepadID].buttonPressed[GameInput.gpButtonX] && !GameInput.gamepads[gamepadID].buttonLocked[GameInput.gpButtonX]) {
          tmpPlayer.upPressed = true;
        }
        if (GameInput.gamepads[gamepadID].buttonPressed[GameInput.gpButtonA]) {
          GameInput.gamepads[gamepadID].buttonLocked[GameInput.gpButtonA] = true;
          myPlayer.actionPressed = true;
        }
      }
      // Y or RT cycles the inventory forward and LT cycles it backward.
      if (GameInput.gamepads[gamepadID].buttonPressed[GameInput.gpButtonY] || GameInput.gamepads[gamepadID].buttonPressed[GameInput.gpButtonRT]) {
        tmpPlayer.inventoryPressed = true;
        tmpPlayer.inventoryBackPressed=false;
      }
      if (GameInput.gamepads[gamepadID].buttonPressed[GameInput.gpButtonLT]) {
        tmpPlayer.inventoryPressed = true;
        tmpPlayer.inventoryBackPressed=true;
      }
    }
  }

  private void handleTouchInput(PlayerEntity tmpPlayer) {
    if (GameInput.isTouchscreen) {
      float scale = 1f;
      switch (activePlayer.dpadScale) {
        case 0:
          scale = 0.7f;
          break;
        case 1:
          scale = 1f;
          break;
        case 2:
          scale = 1.3f;
          break;
      }



      int tmpX, tmpY, buttonSize;
      // Hit boxes reach 16 pixels left of and above each button and buttonSize to the right and
      // below. At scale 1 that spans stickX - 16 to stickX + 44, wider than the 30-pixel image.
      buttonSize = (int)(44*scale);

      tmpPlayer.mouseAim = false;
      tmpPlayer.autoAim = true;
      tmpPlayer.twinStick = false;

      tmpX = GameInput.mTouchX[0];
      tmpY = GameInput.mTouchY[0];

      tx = (Render.width>>1) - 7;
      ty = (Render.height-24);
      // The pause button reacts only to a release of the first touch, within about 4 pixels of the
      // icon drawn by renderControls.
      if (tmpX>tx-4 && tmpX<tx+18 && tmpY>ty-4 && tmpY<ty+20 && GameInput.touchReleased) {
        //pause button
        paused = true;
        initPauseMenu();
        GameInput.touchReleased = false;
      } else {

        for (int j = 0; j < GameInput.mTouchX.length; j++) {
          // Every touch slot with positive coordinates is tested, so several buttons can be held
          // at once. A slot at 0 or below is ignored.
          if (GameInput.mTouchX[j] > 0 && GameInput.mTouchY[j] > 0) {
            tmpX = GameInput.mTouchX[j];
            tmpY = GameInput.mTouchY[j];

            //left
            if (tmpX > activePlayer.stickX[0] - 16 && tmpX < activePlayer.stickX[0] + buttonSize && tmpY > activePlayer.stickY[0] - 16 && tmpY < activePlayer.stickY[0] + buttonSize) {
              tmpPlayer.leftPressed = true;
              GameInput.touchReleased = false;
            }
            //right
            if (tmpX > activePlayer.stickX[1] - 16 && tmpX < activePlayer.stickX[1] + buttonSize && tmpY > activePlayer.stickY[1] - 16 && tmpY < activePlayer.stickY[1] + buttonSize) {
              tmpPlayer.rightPressed = true;
              GameInput.touchReleased = false;
            }

            //action
            if (tmpX > activePlayer.stickX[2] - 16 && tmpX < activePlayer.stickX[2] + buttonSize && tmpY > activePlayer.stickY[2] - 16 && tmpY < activePlayer.stickY[2] + buttonSize) {
              tmpPlayer.actionPressed = true;
              GameInput.touchReleased = false;
            }

            //jump
            if (tmpX > activePlayer.stickX[3] - 16 && tmpX < activePlayer.stickX[3] + buttonSize && tmpY > activePlayer.stickY[3] - 16 && tmpY < activePlayer.stickY[3] + buttonSize) {
              tmpPlayer.upPressed = true;
              GameInput.touchReleased = false;
            }
            //inventory
            if (tmpX > activePlayer.stickX[4] - 16 && tmpX < activePlayer.stickX[4] + buttonSize && tmpY > activePlayer.stickY[4] - 16 && tmpY < activePlayer.stickY[4] + buttonSize) {
              tmpPlayer.inventoryPressed = true;
            }
          }
        }
      }
    }
  }


  /**
   * Set number of the texture now in sprites[1].
   */
  private static int lastTileset = -1;
  public static final void loadTileset(int tSet) {
    // lastTileset starts at -1 so the first call always loads. Later calls with the same set keep
    // the current texture; a new set releases the one it replaces. Any set outside 2..7 uses t01.
    if (tSet != lastTileset) {
      lastTileset = tSet;
      if (sprites[1] != null) sprites[1].dispose();

      switch (tSet) {
        case 2:
          sprites[1] = new Texture(Gdx.files.internal("t02.png"), true);
          break;
        case 3:
          sprites[1] = new Texture(Gdx.files.internal("t03.png"), true);
          break;
        case 4:
          sprites[1] = new Texture(Gdx.files.internal("t04.png"), true);
          break;
        case 5:
          sprites[1] = new Texture(Gdx.files.internal("t05.png"), true);
          break;
        case 6:
          sprites[1] = new Texture(Gdx.files.internal("t06.png"), true);
          break;
        case 7:
          sprites[1] = new Texture(Gdx.files.internal("t07.png"), true);
          break;
        default:
          sprites[1] = new Texture(Gdx.files.internal("t01.png"), true);
          break;
      }
    }
  }


  public static final void initGameLight() {
    //is water?
    if (World.isWater) {
      Light.setAmbientLight(0.02f, 0.2f, 0.6f, 1f);
    } else if (World.isDark) {
      Light.setAmbientLight(0,0,0,1);
    } else {

      switch (World.worldSetting) {
        case Globals.worldBIODOME:
          Light.setAmbientLight(0.1f, 0.41f, 0.39f, 1f);
          break;
        case Globals.worldLAB:
          Light.setAmbientLight(0.25f, 0.3f, 0.35f, 1f);
          break;
        case Globals.worldHULLBREACH:
          Light.setAmbientLight(0.25f, 0.35f, 0.3f, 1f);
          break;
        case Globals.worldALIENS:
          Light.setAmbientLight(0.45f, 0.35f, 0.15f, 0.4f);
          break;

        default:
          Light.setAmbientLight(0.25f, 0.3f, 0.35f, 1f);
          break;
      }

    }
  }



  /**
   * Adds a light to each solid cell (map value 1) whose render id is 0, 2, 5 or 6, converted back
   * to world coordinates by adding the camera offset. The scan runs 32 pixels past each screen
   * edge so lights just off screen still count.
   */
  public static final void processSceneryLightsBioDome() {

    //add lights for the visible tiles
    tx2 = -World.offsetX;
    for (int x = 0; x < 44; x++) {
      ty2 = -World.offsetY;
      for (int y = 0; y < 36; y++) {
        if (tx2 > -32 && ty2 > -32) {

          if (World.tileMap[y * 44 + x] == 1) {
            tile = World.renderMap[y * 44 + x];
            if (tile == 0 || tile == 2 || tile == 5 || tile == 6) {
              Light.addLight(tx2 + 8 + World.offsetX, ty2 + 8 + World.offsetY, 48, 5, 0.9f, 0.2f, 0f, 1f);
            }
          }
        }
        ty2 += 16;
        if (ty2 > Render.height+32) break;
      }
      tx2 += 16;
      // Returning here ends the whole scan once the columns pass the right margin.
      if (tx2 > Render.width+32) return;
    }

  }


  /**
   * Same scan as the BioDome pass, but for solid cells with render id above 48. The third argument
   * and the color of each light depend on the world setting: 96, 64, 32 or 24.
   */
  public static final void processSceneryLights() {

    //add lights for the visible tiles
    tx2 = -World.offsetX;
    for (int x = 0; x < 44; x++) {
      ty2 = -World.offsetY;
      for (int y = 0; y < 36; y++) {
        if (tx2 > -32 && ty2 > -32) {

          if (World.tileMap[y * 44 + x] == 1) {
            tile = World.renderMap[y * 44 + x];
            if (tile > 48) {
              switch (World.worldSetting) {
                case Globals.worldBIODOME:
                  Light.addLight(tx2 + 8 + World.offsetX, ty2 + 8 + World.offsetY, 96, 5, 0.9f, 0.2f, 0f, 1f);
                  break;
                case Globals.worldLAB:
                  Light.addLight(tx2 + 8 + World.offsetX, ty2 + 8 + World.offsetY, 64, 5, 0.9f, 0.6f, 0.1f, 1f);
                  break;
                case Globals.worldHULLBREACH:
                  Light.addLight(tx2 + 8 + World.offsetX, ty2 + 8 + World.offsetY, 32, 5, 0.6f, 0.9f, 0.1f, 1f);
                  break;
                case Globals.worldTUBE:
                  Light.addLight(tx2 + 8 + World.offsetX, ty2 + 8 + World.offsetY, 32, 5, 0f, 0.1f, 0.6f, 1f);
                  break;
                case Globals.worldTECHWASTE:
                  Light.addLight(tx2 + 8 + World.offsetX, ty2 + 8 + World.offsetY, 96, 5, 0.9f, 0.4f, 0.2f, 1f);
                  break;
                case Globals.worldALIENS:
                  Light.addLight(tx2 + 8 + World.offsetX, ty2 + 8 + World.offsetY, 24, 5, 0.9f, 0.4f, 0.2f, 1f);
                  break;

                default:
                  Light.addLight(tx2 + 8 + World.offsetX, ty2 + 8 + World.offsetY, 96, 5, 0.9f, 0.4f, 0.2f, 1f);
                  break;
              }
            }
          }
        }
        ty2 += 16;
        if (ty2 > Render.height+32) break;
      }
      tx2 += 16;
      if (tx2 > Render.width+32) return;
    }

  }


  /**
   * The personal best updates even without a social service. The upload packs score, setting and
   * level into one number through HighscoreEntry.
   */
  public static final void uploadHighscore(int score) {
    if (score>activePlayer.personalBest) activePlayer.personalBest=score;
    //upload score to leaderboard server if one is connected
    if (mySocial!=null) {
      HighscoreEntry myEntry = new HighscoreEntry();
      int uploadscore = myEntry.encodeScore(score, World.worldSetting, World.level);
      mySocial.uploadScore(0, uploadscore, true);
    }
  }


  /**
   * Without a social service this does nothing. Every achievement helper below goes through here
   * or through the step version.
   */
  public final static void unlockAchievement(int aID) {
    if (mySocial!=null) {
      mySocial.uploadAchievement(aID);
    }
  }

  public final static void unlockAchievementSteps(int aID, int step, int max) {
    if (mySocial!=null) {
      mySocial.uploadPartialAchievement(aID, step, max);
    }
  }

  /**
   * Maps picked-up item types to achievements. Items not listed unlock nothing.
   */
  public final static void unlockItemAchievement(int mItemType) {

    switch(mItemType) {
      case Globals.i_DOUBLEJUMP:
        unlockAchievement(Globals.achievementFindGravityDisc);
        break;
      case Globals.i_GREENKEY:
        unlockAchievement(Globals.achievementHackIt);
        break;
      case Globals.i_JETPACK:
        unlockAchievement(Globals.achievementFlyAway);
        break;
      case Globals.i_ZAPPER:
        unlockAchievement(Globals.achievementZappa);
        break;
      case Globals.i_PLASMABOLT:
        unlockAchievement(Globals.achievementBoltIt);
        break;
      case Globals.i_MAGNET:
        unlockAchievement(Globals.achievementStrongAttraction);
        break;
      case Globals.i_ROCKETLAUNCHER:
        unlockAchievement(Globals.achievementBooooom);
        break;
      case Globals.i_CRITTERJUICER:
        unlockAchievement(Globals.achievementRefreshYourself);
        break;
      case Globals.i_IMPROVEDVISION:
        unlockAchievement(Globals.achievementStealthy);
        break;
      case Globals.i_CLASSICVISOR:
        unlockAchievement(Globals.achievementClassic);
        break;
      case Globals.i_OXYMASK:
        unlockAchievement(Globals.achievementBreathIn);
        break;
      case Globals.i_BOLT:
        unlockAchievement(Globals.achievementMrFixIt);
        break;
      case Globals.i_ALIENARTIFACT:
        unlockAchievement(Globals.achievementRealSpaceGrunt);
        break;
      case Globals.i_BFDETONATOR:
        unlockAchievement(Globals.achievementDoomed);
        break;
      case Globals.i_PORTALGUN:
        unlockAchievement(Globals.achievementSteamy);
        break;
      case Globals.i_FLARESTICK:
        unlockAchievement(Globals.achievementLightItUp);
        break;
      case Globals.i_RADIO:
        unlockAchievement(Globals.achievementRadiogaga);
        break;
      case Globals.i_MODCHIP:
        unlockAchievement(Globals.achievementModChip);
        break;
    }
  }

  /**
   * Maps used item types to achievements. Some items appear in both this map and the pickup map.
   */
  public final static void unlockItemUsedAchievement(int mItemType) {

    switch(mItemType) {
      case Globals.i_BLUEKEY:
        unlockAchievement(Globals.achievementImproveYourself);
        break;
      case Globals.i_REDKEY:
        unlockAchievement(Globals.achievementHealYourself);
        break;
      case Globals.i_ENERGYCONTAINER:
        unlockAchievement(Globals.achievementModifyYourself);
        break;
      case Globals.i_JETPACK:
        unlockAchievement(Globals.achievementFlyAway);
        break;
      case Globals.i_ZAPPER:
        unlockAchievement(Globals.achievementZappa);
        break;
      case Globals.i_EMP:
        unlockAchievement(Globals.achievementTssrgrrrt);
        break;
      case Globals.i_PLASMABOLT:
        unlockAchievement(Globals.achievementBoltIt);
        break;
      case Globals.i_MAGNET:
        unlockAchievement(Globals.achievementStrongAttraction);
        break;
      case Globals.i_ROCKETLAUNCHER:
        unlockAchievement(Globals.achievementBooooom);
        break;
      case Globals.i_BFDETONATOR:
        unlockAchievement(Globals.achievementDoomed);
        break;
      case Globals.i_PORTALGUN:
        unlockAchievement(Globals.achievementSteamy);
        break;
      case Globals.i_FLARESTICK:
        unlockAchievement(Globals.achievementLightItUp);
        break;
    }
  }


  public final static void unlockHackAchievement(int mType){
    switch(mType) {
      case Globals.hackDoubleDime:
        unlockAchievement(Globals.achievementDoubleDimeIt);
        break;
      case Globals.hackLowshot:
        unlockAchievement(Globals.achievementLowShot);
        break;
      case Globals.hackLaserbug:
        unlockAchievement(Globals.achievementLaserBug);
        break;
      case Globals.hackDismantle:
        unlockAchievement(Globals.achievementDismantle);
        break;
      case Globals.hackRocketvoid:
        unlockAchievement(Globals.achievementRocketVoid);
        break;
      case Globals.hackScrews:
        unlockAchievement(Globals.achievementScrews);
        break;
      case Globals.hackSlowdown:
        unlockAchievement(Globals.achievementSlowdown);
        break;
      case Globals.hackCritterfriendly:
        unlockAchievement(Globals.achievementCritterFriendly);
        break;
      case Globals.hackSparky:
        unlockAchievement(Globals.achievementSparky);
        break;
      case Globals.hackInvest:
        unlockAchievement(Globals.achievementInvest);
        break;
      case Globals.hackRusted:
        unlockAchievement(Globals.achievementRusted);
        break;
      case Globals.hackSecurityDrone:
        unlockAchievement(Globals.achievementSecurityDrone);
        break;
    }
  }


  /**
   * Unlocks the first locked perma slot and gives its item, with the matching achievement when one
   * is listed. When every slot is already unlocked, nothing is given, but settings are still
   * saved.
   */
  public static final void  giveNewPermaItem() {
    int i = 0;
    while (i<activePlayer.permaUnlockedItems.length && activePlayer.permaUnlockedItems[i]) {
      i++;
    }
    if (i<activePlayer.permaUnlockedItems.length) {
      activePlayer.permaUnlockedItems[i] = true;
      myPlayer.giveItem(Globals.permaUnlockItems[i]);
      switch (Globals.permaUnlockItems[i]) {
        case Globals.i_DOUBLEJUMP:
          unlockAchievement(Globals.achievementPermaFindGravityDisc);
          break;
        case Globals.i_ENERGYCONTAINER:
          unlockAchievement(Globals.achievementPermaModifyYourself);
          break;
        case Globals.i_JETPACK:
          unlockAchievement(Globals.achievementPermaFlyAway);
          break;
        case Globals.i_ZAPPER:
          unlockAchievement(Globals.achievementPermaZappa);
          break;
        case Globals.i_EMP:
          unlockAchievement(Globals.achievementPermaTssrgrrrt);
          break;
        case Globals.i_PLASMABOLT:
          unlockAchievement(Globals.achievementPermaBoltIt);
          break;
        case Globals.i_MAGNET:
          unlockAchievement(Globals.achievementPermaStrongAttraction);
          break;
        case Globals.i_ROCKETLAUNCHER:
          unlockAchievement(Globals.achievementPermaBooooom);
          break;
        case Globals.i_IMPROVEDVISION:
          unlockAchievement(Globals.achievementPermaStealthy);
          break;
        case Globals.i_CLASSICVISOR:
          unlockAchievement(Globals.achievementPermaClassic);
          break;
        case Globals.i_PORTALGUN:
          unlockAchievement(Globals.achievementPermaSteamy);
          break;
        case Globals.i_MODCHIP:
          unlockAchievement(Globals.achievementPermaModChip);
          break;
      }
    }
    activePlayer.saveSettings(PROFILEID);
  }


  public static final void renderProgressBar(int myY) {
    // Draws a 128-pixel line with four world markers 32 pixels apart, centered on screen.
    tx = (Render.width>>1) - 64;
    ty = myY;
    Render.dest.set(tx, ty, tx + 128, ty + 1);
    Render.src.set(256, 239, 256+128, 240);
    Render.drawBitmap(GUI.guiImage, false);

    ty-=3;
    for (int i=1; i<=4; i++) {
      Render.dest.set(tx-3, ty, tx+4, ty + 7);
      Render.src.set(256, 241, 256 + 7, 241 + 7);
      Render.drawBitmap(GUI.guiImage, false);

      // For normal settings (4 or below), the current world's marker moves 10 pixels per level:
      // world 2 level 3 sits at tx + 32 + 20. Special settings draw it 12 pixels lower, between
      // two end pieces that span that world's segment.
      if (i==World.world && World.worldSetting<=4) {
        tx2 = tx + (World.level - 1) * 10;
        ty2 = ty;
        Render.dest.set(tx2 - 6, ty2 - 1, tx2 + 7, ty2 + 8);
        Render.src.set(0, 220, 13, 229);
        Render.drawBitmap(GUI.guiImage, false);
      } else if (i==World.world){
        tx2 = tx + (World.level - 1) * 10;
        ty2 = ty + 12 ;

        Render.dest.set(tx, ty2, tx + 2, ty2 + 5);
        Render.src.set(256 + 9, 241, 256 + 9 + 2, 244 + 2);
        Render.drawBitmap(GUI.guiImage, false);

        Render.dest.set(tx + 32, ty2, tx + 32 + 2, ty2 + 5);
        Render.src.set(256 + 17, 241, 256 + 17 + 2, 244 + 2);
        Render.drawBitmap(GUI.guiImage, false);

        Render.dest.set(tx2 - 6, ty2 - 1, tx2 + 7, ty2 + 8);
        Render.src.set(0, 220, 13, 229);
        Render.drawBitmap(GUI.guiImage, false);
      }

      tx+=32;
    }


  }
}
