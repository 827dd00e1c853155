/*
 * Shows the leaderboard from a Social backend. init requests the scores and resets the timeout
 * counters, then render runs each frame. render shows a 26-row table once the download finishes
 * (or no leaderboard exists), and a loading or timed-out message before that. A back prompt fades
 * out to the menu.
 */
package com.galsaria.meganoid.ui;

import com.galsaria.meganoid.Globals;
import com.galsaria.meganoid.HighscoreEntry;
import com.galsaria.meganoid.myCanvas;
import com.galsaria.plugins.Social;
import com.galsaria.utils.Fader;
import com.galsaria.utils.FaderListener;
import com.galsaria.utils.GUI;
import com.galsaria.utils.GUIListener;
import com.galsaria.utils.Render;

/**
 * Leaderboard screen, reached through GameState INSCORES.
 */
public class uiscores {
    /**
     * A single reusable entry that decodes each row's raw score in turn inside the render loop.
     */
    static HighscoreEntry myEntry;
    /**
     * convertScores is raised when a fetch is requested; refetchScores is raised each time a wait
     * period runs out.
     */
    static boolean refetchScores,convertScores;
    /**
     * convertScoresTimeout counts the seconds in the current wait (0–2);
     * convertScoresTimeoutItterate counts how many waits have run out.
     */
    static int convertScoresTimeout,convertScoresTimeoutItterate;

    
    public static final void init(Social mySocial) {
        if (mySocial!=null) {
            mySocial.getScores(0);
            convertScores = true;
            
        }
        
        convertScoresTimeout = 0;
        convertScoresTimeoutItterate = 0;
        refetchScores = false;
        myEntry=new HighscoreEntry();
        myCanvas.GameState = myCanvas.INSCORES;        
    }
    
    public static final void render(Social mySocial, int worldTicks) {
        // render dereferences mySocial right away, so callers must pass a non-null instance even
        // though init tolerates null.
        if (!mySocial.isConnected()) {
            int ty = (Render.height >> 1)-8;
            GUI.renderText("not connected", 0, -999, ty, 300, 0, 2);
        } else {
        
            if (mySocial.doneDownloadingScores() || mySocial.noLeaderboardFound()) {
                // The table spans 212 pixels centered on the screen, which matches the width of
                // the separator drawn below it.
                int tx = (Render.width >> 1) - 106;
                int ty = 32;

                GUI.renderText("player", 0, tx, ty, 120, 0, 2);
                GUI.renderText("score", 0, tx + 130, ty, 80, 0, 2);
                GUI.renderText("area", 0, tx + 170, ty, 80, 0, 2);
                ty += 10;
                
                int scorealpha = 255;
                // Always lays out 26 rows; rows past getMaxHighscoreCount are left empty but still
                // advance ty and the alpha fade.
                for (int i = 0; i <= 25; i++) {
                    Render.setAlpha(scorealpha);

                    if (i < mySocial.getMaxHighscoreCount()) {
                        // render info
                        myEntry.decodeScore(mySocial.getHighScores(i),mySocial.getHighScoreName(i));
                        
                        GUI.renderText(myEntry.playerName, 0, tx, ty, 120, 0, 0);
                        GUI.renderText(Integer.toString(myEntry.score), 0, tx + 130, ty, 80, 0, 0);
                        // Worlds up to 4 print as "world-level". The three special worlds get a
                        // letter prefix, and any other world value prints nothing in the area
                        // column.
                        if (myEntry.worldReached<=4) {
                            GUI.renderText(myEntry.worldReached + "-" + myEntry.levelReached, 0, tx + 174, ty, 120, 0, 0);
                        } else {
                            switch (myEntry.worldReached) {
                                case Globals.worldTUBE:
                                    GUI.renderText("~C-" + myEntry.levelReached, 0, tx + 174, ty, 120, 0, 0);
                                break;
                                
                                case Globals.worldTECHWASTE:
                                    GUI.renderText("~P-" + myEntry.levelReached, 0, tx + 174, ty, 120, 0, 0);
                                break;
                                
                                case Globals.worldALIENS:
                                    GUI.renderText("~B-" + myEntry.levelReached, 0, tx + 174, ty, 120, 0, 0);
                                break;
                            }
                        }
                        
                    }

                    // The alpha fades by 12 per row: row 13 is drawn at 99, and from row 14 on it
                    // stays at the floor of 96.
                    scorealpha -= 12;
                    if (scorealpha <= 96) {
                        scorealpha = 96;
                    }
                    ty += 8;
                }

                     
                ty++;
                Render.setARGB(190, 255, 255, 255);
                Render.fillRect(tx, ty, 212, 1);
                ty += 2;
                Render.setAlpha(255);
                
                if (myCanvas.activePlayer.personalBest==0) {
                    GUI.renderText("no personal best", 0, -999, ty, 120, 0, 0);
                } else {
                    GUI.renderText("personal best:"+myCanvas.activePlayer.personalBest, 0, -999, ty, 300, 0, 0);
                }
            } else {
                // still getting highscores
                int ty = (Render.height >> 1)-8;
                
                if (convertScoresTimeoutItterate>=2) {
                    GUI.renderText("timed out", 0, -999, ty, 300, 0, 0);
                } else {
                    GUI.renderText("fetching scores ", 0, -999, ty, 300, 0, 0);                
                    // The precision "%.Ns" cuts "....." to timeout+1 characters, giving an
                    // animated 1 to 3 dots.
                    GUI.renderText(String.format("%." + (convertScoresTimeout + 1) + "s", "....."), 0, -999, ty + 7, 300, 0, 0);
                }
                
                if (myCanvas.secondPassed) {
                    // The shared secondPassed flag is used up here so that each second is counted
                    // once.
                    myCanvas.secondPassed = false;
                    convertScoresTimeout++;
                    // After three counted seconds the wait restarts and a refetch is flagged.
                    // After two such waits, the screen shows "timed out".
                    if (convertScoresTimeout>2) {
                        refetchScores=true;
                        convertScoresTimeout=0;
                        convertScoresTimeoutItterate++;
                    }
                }
                
            }   // if scores exist   
        }   // if connected
        
        
        
        
        GUI.renderNavigateInstructions(false, true, "back", new GUIListener(){
            @Override
            public void onSelected() {
                super.onSelected();
                // The check skips presses during an active fade, so repeated presses cannot start
                // overlapping fades; the menu opens only when the fade-out finishes.
                if (!Fader.inFade()) {
                    Fader.initFadeOut(new FaderListener(){
                        @Override
                        public void onDone() {
                            super.onDone();
                            myCanvas.initMenu();
                        }
                    });
                }
            }
        });
    }   
}
