/*
 * Runs the credits screen, which shows six pages of text one after another. Each page fades in,
 * holds, and fades out before the next one starts. init must run first: it switches the game
 * state, resets the fade counters and starts the music. After that, render is called once per
 * frame; it moves the fade forward, draws the current page and a small looping flag, and fades
 * back to the menu. That return happens either after the last page or when the back button is
 * pressed.
 */
package com.galsaria.meganoid.ui;

import com.galsaria.controller.GameInput;
import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.utils.Audio;
import com.galsaria.utils.Fader;
import com.galsaria.utils.FaderListener;
import com.galsaria.utils.GUI;
import com.galsaria.utils.Render;

public class uicredits {
    /**
     * Index of the page being shown; cases 0 to 5 draw text, and reaching 6 starts the fade back
     * to the menu.
     */
    static int aiState;
    /**
     * Number of frames a page stays fully visible before it starts to fade out.
     */
    static int aiDelay;
    static int alpha;
    static int targetAlpha;
    
    /**
     * Frames left before the flag moves to its next animation frame.
     */
    static int flagDelay;
    /**
     * Horizontal source offset of the current flag frame within the sprite strip.
     */
    static int flagXoffset;
    
    public final static void init(){
        myCanvas.GameState=myCanvas.INCREDITS;
        aiState=0;
        alpha=0;
        targetAlpha=255;
        // At 4 alpha per frame, a fade from 0 to 255 takes 64 frames, which is 63×4=252 and then a
        // clamp. A page is then held for 257 frames and fades out over another 64.
        aiDelay=256;
        
        Audio.setMusicVolumes(myCanvas.activePlayer.musicVolume, true);
        Audio.getMusic(99);
        Audio.playBackgroundMusic();
        
        flagXoffset=0;
        flagDelay=0;
    }
    
    public final static void render (int worldTicks) {

        int ty = (Render.height >> 1) - 48;

        // fade each credits page in, hold it, fade it out and move to the next
        if (alpha < targetAlpha) {
            // The step is clamped at the target so alpha never goes past 255 or below 0.
            alpha += 4;
            if (alpha >= targetAlpha) {
                alpha = targetAlpha;
            }
        } else if (alpha > targetAlpha) {
            alpha -= 4;
            if (alpha <= targetAlpha) {
                alpha = targetAlpha;
                // The page only changes at the bottom of the fade-out, so the text switches while
                // it is invisible.
                aiState++;
                targetAlpha = 255;

                // The check on Fader keeps this from starting a second fade if back was already
                // pressed.
                if ((aiState == 6) && (!Fader.inFade())) {
                    Fader.initFadeOut(new FaderListener() {
						@Override
						public void onDone() {
							super.onDone();
							myCanvas.initMenu();
							myCanvas.unlockAchievement(Globals.achievementThankYou);
						}
					});
                }
            }
        } else {
            if (aiDelay > 0) {
                aiDelay--;
            } else {
                // The hold counter is reset here so the next page gets the full 256 frames.
                targetAlpha = 0;
                aiDelay = 256;
            }

        }

        Render.setAlpha (alpha);

        switch (aiState) {
            case 0:
                GUI.renderText("meganoid created by:", 0, -999, ty, 200, 0, 2);
                ty += 12;
                GUI.renderText("Alex Example", 0, -999, ty, 200, 0, 2);
                ty += 10;
                GUI.renderText("(follow me on twitter: example_dev)", 0, -999, ty, 200, 0, 0);
                ty += 32;
                break;
                
            case 1:
                GUI.renderText("sound effects:", 0, -999, ty, 200, 0, 2);
                ty += 12;
                GUI.renderText("sam sample", 0, -999, ty, 200, 0, 2);
                ty += 10;
                GUI.renderText("soundmorph", 0, -999, ty, 200, 0, 2);
                ty += 20;
                GUI.renderText("classic music:", 0, -999, ty, 200, 0, 2);
                ty += 12;
                GUI.renderText("Jordan Placeholder", 0, -999, ty, 200, 0, 2);
                break;
                
            case 2:
                GUI.renderText("special thanks to:", 0, -999, ty, 200, 0, 2);
                ty += 12;
                GUI.renderText("Taylor Sample", 0, -999, ty, 200, 0, 2);
                ty += 10;
                GUI.renderText("(poking me to make a new meganoid)", 0, -999, ty, 200, 0, 0);
                ty += 10;
                GUI.renderText("(thank him on twitter: example_friend)", 0, -999, ty, 200, 0, 0);
                break;
                
            case 3:
                GUI.renderText("special thanks to:", 0, -999, ty, 200, 0, 2);
                ty += 12;
                GUI.renderText("Casey Demo", 0, -999, ty, 200, 0, 2);
                ty += 10;
                GUI.renderText("(awesome trailer voice-over)", 0, -999, ty, 200, 0, 0);
                ty += 10;
                GUI.renderText("(contact him on twitter: example_voice)", 0, -999, ty, 200, 0, 0);
                break;
            
            case 4:
                GUI.renderText("thanks to:", 0, -999, ty, 200, 0, 2);
                ty += 12;
                GUI.renderText("robin tester", 0, -999, ty, 200, 0, 0);
                ty += 20;
                GUI.renderText("morgan helper", 0, -999, ty, 200, 0, 0);
                ty += 20;
                GUI.renderText("jamie supporter", 0, -999, ty, 200, 0, 0);
                break;

            case 5:
                GUI.renderText("www.studio.example", 0, -999, ty, 200, 0, 2);
                break;
        }

        // The flag is drawn fully opaque, whatever the current text fade.
        Render.setAlpha (255);
        
        // draw a tiny animated flag
        int tx=(Render.width>>1)-9;
        ty=24;
        Render.dest.set(tx,ty,tx+18,ty+7);
        // The flag frames are 18×7 pixels in one row of sprites[0]. The offset steps from 108 down
        // to 0, which is 7 frames, then wraps back to 108.
        Render.src.set(flagXoffset,505,flagXoffset+18,512);
        Render.drawBitmap(myCanvas.sprites[0],false);
        
        if (flagDelay>0){
            flagDelay--;
        }else{
            // A new frame is taken every 5 calls: 4 calls counting the delay down, then one call
            // that steps the frame.
            flagDelay=4;
            flagXoffset-=18;
            if (flagXoffset<0){
                flagXoffset=108;
            }
        }
        

        // Leaving with back goes to the menu without unlocking the achievement that the normal end
        // of the credits unlocks.
        if (GameInput.anyBackPressed(true, true)) {
            if (!Fader.inFade()) {
                Fader.initFadeOut(new FaderListener() {
					@Override
					public void onDone() {
						super.onDone();
						myCanvas.initMenu();
					}
				});
            }
        }
    }
    

    
}
