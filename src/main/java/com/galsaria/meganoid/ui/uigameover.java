/*
 * Game-over screen. init rebuilds the animation world, puts the player at its start, centres the
 * camera and clears sprites and lights. update runs every frame and draws the title, a divider,
 * the score, the world reached and the level. After a 96-frame delay it plays the dialog sound
 * once and shows the game-over message. A confirm button, a back press or a touch release inside a
 * screen region starts a fade-out, and when that ends the main menu is opened.
 */
package com.galsaria.meganoid.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.World;
import com.galsaria.meganoid.ai.MonsterEntity;
import com.galsaria.meganoid.ai.PlayerEntity;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Fader;
import com.galsaria.utils.FaderListener;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Light;
import com.galsaria.utils.Render;
import com.galsaria.utils.SpriteList;

public class uigameover {
    private static int animationStep;
    /**
     * Frames before the game-over message appears. The sound plays only on the frame the count
     * reaches 0, because the countdown branch is never entered again.
     */
    private static int animationDelay;

    public static final void init(PlayerEntity myPlayer, World myWorld) {
        World.GenerateAnimation();
        myPlayer.init(World.playerStartX, World.playerStartY, false, myWorld);

        World.focusCameraOnPlayer(myPlayer);
        SpriteList.resetList();
        Light.resetLights();

        animationStep = 0;
        animationDelay = 96;
    }

    public static final void update(int globalTick) {
        int tx;
        // This puts the title about a sixth of the way down. For example, with a height of 240:
        // 120 - 80 = 40.
        int ty = (Render.height >> 1) - (Render.height / 3);

        GUI.renderText("GAME OVER", 0, -999, ty, 200, 0, 7);
        ty += 20;
        // Centres the 158 px divider; the score, world and level rows use tx as their left edge
        // and tx + 158 as their right edge.
        tx = (Render.width >> 1) - 79;
        Render.dest.set(tx, ty, tx + 158, ty + 2);
        Render.src.set(0, 168, 158, 170);
        Render.drawBitmap(GUI.guiImage, false);

        ty += 8;
        GUI.renderText("score:", 0, tx, ty, 200, 0, 7);
        // The score is zero-padded to six digits, so 4210 shows as "004210".
        GUI.renderText(String.format("%06d", World.score), tx + 158, -998, ty, 200, 0, 7);

        ty += 20;
        GUI.renderText("world:", 0, tx, ty, 200, 0, 7);
        // For worlds above 4, the icon is right-aligned at tx + 158 by subtracting its width
        // first. A world above 4 that matches no case draws no value.
        if (World.worldReached > 4) {
            // later worlds are shown as a monster icon instead of a number
            tx += 158;
            switch (World.worldReached) {
                case Globals.worldTUBE:
                    tx -= MonsterEntity.properties[MonsterEntity.m_PIRANHA][MonsterEntity.propW];
                    Render.dest.set(tx, ty, tx + MonsterEntity.properties[MonsterEntity.m_PIRANHA][MonsterEntity.propW], ty + MonsterEntity.properties[MonsterEntity.m_PIRANHA][MonsterEntity.propH]);
                    Render.src.set(MonsterEntity.properties[MonsterEntity.m_PIRANHA][MonsterEntity.propFrameX], MonsterEntity.properties[MonsterEntity.m_PIRANHA][MonsterEntity.propFrameY], MonsterEntity.properties[MonsterEntity.m_PIRANHA][MonsterEntity.propFrameX] + MonsterEntity.properties[MonsterEntity.m_PIRANHA][MonsterEntity.propW], MonsterEntity.properties[MonsterEntity.m_PIRANHA][MonsterEntity.propFrameY] + MonsterEntity.properties[MonsterEntity.m_PIRANHA][MonsterEntity.propH]);
                    Render.drawBitmap(myCanvas.sprites[0], false);
                    break;
                case Globals.worldTECHWASTE:
                    tx -= MonsterEntity.properties[MonsterEntity.m_ROBOT][MonsterEntity.propW];
                    Render.dest.set(tx, ty, tx + MonsterEntity.properties[MonsterEntity.m_ROBOT][MonsterEntity.propW], ty + MonsterEntity.properties[MonsterEntity.m_ROBOT][MonsterEntity.propH]);
                    Render.src.set(MonsterEntity.properties[MonsterEntity.m_ROBOT][MonsterEntity.propFrameX], MonsterEntity.properties[MonsterEntity.m_ROBOT][MonsterEntity.propFrameY], MonsterEntity.properties[MonsterEntity.m_ROBOT][MonsterEntity.propFrameX] + MonsterEntity.properties[MonsterEntity.m_ROBOT][MonsterEntity.propW], MonsterEntity.properties[MonsterEntity.m_ROBOT][MonsterEntity.propFrameY] + MonsterEntity.properties[MonsterEntity.m_ROBOT][MonsterEntity.propH]);
                    Render.drawBitmap(myCanvas.sprites[0], false);
                    break;
                case Globals.worldALIENS:
                    tx -= MonsterEntity.properties[MonsterEntity.m_ALIENPLANT][MonsterEntity.propW];
                    Render.dest.set(tx, ty, tx + MonsterEntity.properties[MonsterEntity.m_ALIENPLANT][MonsterEntity.propW], ty + MonsterEntity.properties[MonsterEntity.m_ALIENPLANT][MonsterEntity.propH]);
                    Render.src.set(MonsterEntity.properties[MonsterEntity.m_ALIENPLANT][MonsterEntity.propFrameX], MonsterEntity.properties[MonsterEntity.m_ALIENPLANT][MonsterEntity.propFrameY], MonsterEntity.properties[MonsterEntity.m_ALIENPLANT][MonsterEntity.propFrameX] + MonsterEntity.properties[MonsterEntity.m_ALIENPLANT][MonsterEntity.propW], MonsterEntity.properties[MonsterEntity.m_ALIENPLANT][MonsterEntity.propFrameY] + MonsterEntity.properties[MonsterEntity.m_ALIENPLANT][MonsterEntity.propH]);
                    Render.drawBitmap(myCanvas.sprites[0], false);
                    break;
            }
            // Resets tx, which the icon drawing moved, so the level row lines up again.
            tx = (Render.width >> 1) - 79;
        } else {
            GUI.renderText("" + World.worldReached, tx + 158, -998, ty, 200, 0, 7);
        }

        ty += 20;
        GUI.renderText("level:", 0, tx, ty, 200, 0, 7);
        GUI.renderText("" + World.level, tx + 158, -998, ty, 200, 0, 7);

        if (animationDelay > 0) {
            animationDelay--;
            if (animationDelay == 0) {
                Audio.playSound(Audio.FX_DIALOG);
            }
        } else {
            tx = ((Render.width >> 1) - 100);
            ty = (Render.height >> 1) + 20;
            GUI.renderText(Globals.gameoverText[0], 0, tx, ty, 200, 3, 200, 0);
        }

        // Unlike the other screens, this prompt does not blink and has no delay.
        ty = Render.height - 32;

        if (GameInput.isTouchscreen) {
            GUI.renderText("touch", 0, -999, ty, 200, 0, 2);
        } else {
            if (GameInput.isGamepad) {
                GUI.renderText(GameInput.getVisualMapping(0, GameInput.gpButtonA, "~0"), 0, -999, ty, 200, 0, 2);
            } else {
                GUI.renderText("~4", 0, -999, ty, 200, 0, 2);
            }
        }

        tx = (Render.width >> 1) - 100;
        // The integer division runs first: with a height of 240, 240 / 4 * 3 - 32 = 148.
        ty = Render.height / 4 * 3 - 32;
        // On a touchscreen, only a release inside the region counts: with a width of 400, tx =
        // 100, so x must be between 16 and 300 and y between 16 and 212. The inFade check stops a
        // new fade-out from starting on every frame while one is already running.
        if ((((!GameInput.isTouchscreen) && (GameInput.anyButtonX(true, true))) || (GameInput.touchReleased && (GameInput.touchX > 16) && (GameInput.touchY > 16) && (GameInput.touchX < tx + 200) && (GameInput.touchY < ty + 64)) || GameInput.anyBackPressed(true, true)) && !Fader.inFade()) {
            Fader.initFadeOut(new FaderListener() {
                public void onDone() {
                    super.onDone();

                    myCanvas.initMenu();
                }
            });
        }
    }
}
