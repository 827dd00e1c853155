/*
 * Scripted cutscene that shows a list of dialog lines, with or without the player. init clears the
 * monster, bullet and FX lists, builds the animation world and places the player 64 px left of x =
 * 225. If the player is left out, it is made invisible. update is a per-frame step machine: wait
 * 80 frames, walk the player right to the target, wait 96 frames, then show one line of
 * Globals.animationText[animationSpeechID] per confirm press. introDone is set after the last line
 * or on any back press.
 */
package com.galsaria.meganoid.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.World;
import com.galsaria.meganoid.ai.BulletEntityList;
import com.galsaria.meganoid.ai.FXEntityList;
import com.galsaria.meganoid.ai.MonsterEntityList;
import com.galsaria.meganoid.ai.PlayerEntity;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Light;
import com.galsaria.utils.Render;
import com.galsaria.utils.SpriteList;

public class uigenericanimation {
    private static int animationStep;
    private static int animationDelay;
    private static int playerTargetX;
    private static int animationID;
    public static boolean introDone = false;
    public static boolean includePlayer;

    public static int animationSpeechID;

    public static final void init(int animationType, boolean _includePlayer, PlayerEntity myPlayer, World myWorld) {
        FXEntityList.resetList();
        MonsterEntityList.resetList();
        BulletEntityList.resetList();

        World.GenerateAnimation();
        // The first init only puts the player at the world start so the camera can focus there.
        // playerStartX is then overwritten with 225 and the player is placed again at 161, which
        // leaves a 64 px walk.
        myPlayer.init(World.playerStartX, World.playerStartY, false, myWorld);
        PlayerEntity.inventoryActiveItem = -1;
        World.focusCameraOnPlayer(myPlayer);
        World.playerStartX = 225;
        animationSpeechID = animationType;
        includePlayer = _includePlayer;

        SpriteList.resetList();
        Light.resetLights();
        myPlayer.init(World.playerStartX - 64, World.playerStartY, includePlayer, myWorld);
        if (!includePlayer) {
            myPlayer.visible = false;
            myPlayer.invincableCountdown = 0;
        }
        playerTargetX = World.playerStartX;

        animationStep = 0;
        animationDelay = 80;

        introDone = false;
    }

    public static final void update(PlayerEntity myPlayer, int globalTick) {
        myCanvas.paused = false;
        // Cleared every frame, so the player only moves while step 1 sets it.
        myPlayer.rightPressed = false;
        // Visibility is reapplied every frame: a hidden player also has its invincibility
        // countdown cleared, and a shown one has died reset.
        if (!includePlayer) {
            myPlayer.visible = false;
            myPlayer.invincableCountdown = 0;
        } else {
            myPlayer.visible = true;
            myPlayer.died = false;
        }

        switch (animationStep) {
            case 0:
                if (animationDelay > 0) {
                    animationDelay--;
                } else {
                    animationStep++;
                    animationDelay = 96;
                    animationID = 0;
                    // without a player there is no walk-in step
                    if (!includePlayer) {
                        animationStep++;
                    }
                }
                break;

            case 1:
                // Step 1 holds right until x reaches playerTargetX, then waits 96 frames in step
                // 2.
                if (myPlayer.x < playerTargetX) {
                    myPlayer.rightPressed = true;
                    myPlayer.slowDown = 4;
                } else {
                    animationStep++;
                    animationDelay = 96;
                }
                break;

            case 2:
                if (animationDelay > 0) {
                    animationDelay--;
                } else {
                    animationStep++;
                    // Each line gets 256 frames. The prompt shows once this drops below 128, but a
                    // press is accepted at any time.
                    animationDelay = 256;

                    Audio.playSound(Audio.FX_DIALOG);
                }
                break;

            case 3:
                int h = (Render.width >> 1) - 100;
                int v = (Render.height >> 1);
                GUI.renderText(Globals.animationText[animationSpeechID][animationID], 0, h, v, 200, 3, 200, 0);

                if (animationDelay > 0) {
                    animationDelay--;
                }

                v = Render.height - 48;
                if ((animationDelay < 128) && (((globalTick % 24) < 12))) {
                    if (GameInput.isTouchscreen) {
                        GUI.renderText("touch", 0, -999, v, 200, 0, 2);
                    } else {
                        if (GameInput.isGamepad) {
                            GUI.renderText(GameInput.getVisualMapping(0, GameInput.gpButtonA, "~0"), 0, -999, v, 200, 0, 2);
                        } else {
                            GUI.renderText("~4", 0, -999, v, 200, 0, 2);
                        }
                    }
                }

                if (GameInput.anyButtonX(true, true)) {
                    animationID++;
                    animationDelay = 256;

                    // Past the last line, animationID is clamped and the step is set to 999. No
                    // case matches 999, so the text array is never read out of range.
                    if (animationID >= Globals.animationText[animationSpeechID].length) {
                        animationID = Globals.animationText[animationSpeechID].length;
                        introDone = true;
                        animationStep = 999;
                        myCanvas.activePlayer.skipIntro = true;
                    } else {
                        Audio.playSound(Audio.FX_DIALOG);
                    }
                }
                break;
        }

        // Back ends the scene at any step, even before the dialog starts.
        if (GameInput.anyBackPressed(true, true)) {
            introDone = true;
        }
    }
}
