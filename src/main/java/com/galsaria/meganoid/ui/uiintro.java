/*
 * Opening cutscene. The player walks in and then the first dialog set, Globals.animationText[0],
 * is shown line by line. init clears the entity lists, builds the animation world, then places the
 * always-visible player 64 px left of x = 225 and sets the walk target to 225. update, called
 * every frame, waits 80 frames, walks the player to the target, waits 96 frames, then shows one
 * line per confirm press. introDone becomes true after the last line or when back is pressed.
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

public class uiintro {
    private static int animationStep;
    private static int animationDelay;
    private static int playerTargetX;
    private static int animationID;
    public static boolean introDone = false;

    public static final void init(PlayerEntity myPlayer, World myWorld) {
        FXEntityList.resetList();
        MonsterEntityList.resetList();
        BulletEntityList.resetList();

        World.GenerateAnimation();
        // Only this first placement sets the camera focus; the player is then moved to x = 161 for
        // the walk.
        myPlayer.init(World.playerStartX, World.playerStartY, false, myWorld);
        World.focusCameraOnPlayer(myPlayer);
        World.playerStartX = 225;

        SpriteList.resetList();
        Light.resetLights();
        myPlayer.init(World.playerStartX - 64, World.playerStartY, true, myWorld);
        playerTargetX = World.playerStartX;

        animationStep = 0;
        animationDelay = 80;

        introDone = false;
    }

    public static final void update(PlayerEntity myPlayer, int globalTick) {
        // Cleared every frame, so the player only walks while step 1 holds right.
        myPlayer.rightPressed = false;

        switch (animationStep) {
            case 0:
                if (animationDelay > 0) {
                    animationDelay--;
                } else {
                    animationStep++;
                    animationDelay = 96;
                }
                break;

            case 1:
                if (myPlayer.x < playerTargetX) {
                    myPlayer.rightPressed = true;
                    myPlayer.slowDown = 4;
                } else {
                    animationStep++;
                    animationDelay = 96;
                    // The dialog index is reset only when the walk ends, which is why step 3
                    // starts from the first line.
                    animationID = 0;
                }
                break;

            case 2:
                if (animationDelay > 0) {
                    animationDelay--;
                } else {
                    animationStep++;
                    // A line stays 256 frames before the prompt counts as due. The prompt blinks
                    // once the count is below 128, about 129 frames in.
                    animationDelay = 256;

                    Audio.playSound(Audio.FX_DIALOG);
                }
                break;

            case 3:
                int h = (Render.width >> 1) - 100;
                int v = (Render.height >> 1);
                GUI.renderText(Globals.animationText[0][animationID], 0, h, v, 200, 3, 200, 0);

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

                    // After the last line the index is clamped and the step is set to 999, which
                    // no case handles, so update does nothing more except watch for back.
                    if (animationID >= Globals.animationText[0].length) {
                        animationID = Globals.animationText[0].length;
                        introDone = true;
                        animationStep = 999;
                        // Sets skipIntro on the active player once the whole intro has been read.
                        myCanvas.activePlayer.skipIntro = true;
                    } else {
                        Audio.playSound(Audio.FX_DIALOG);
                    }
                }
                break;
        }

        // Back skips the intro at any step.
        if (GameInput.anyBackPressed(true, true)) {
            introDone = true;
        }
    }
}
