/*
 * Connects the game's Social interface to Google Play Games through a GameHelper built in the
 * constructor. Starting sign-in, user login and opening the leaderboard and achievement screens
 * are posted to the UI thread as Runnables, while score and achievement uploads call the Games API
 * directly. Every action first checks that Play services are available, and most also need a
 * signed-in helper. Leaderboard download is asynchronous: getScores starts it, its callback fills
 * the shared arrays, and callers poll doneDownloadingScores before reading them through the
 * getters.
 */
package com.galsaria.meganoid2017;

import android.app.Activity;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.galsaria.meganoid.Globals;
import com.galsaria.plugins.Social;

public class GooglePlay implements Social, GameHelper.GameHelperListener {
    public GameHelper mHelper;
    private Activity myParentActivity;
    public static final int CLIENT_GAMES = GameHelper.CLIENT_GAMES;
    protected boolean mRelogin = false;
    protected int mRequestedClients = CLIENT_GAMES;
    /**
     * Indexed by the achievementID given to uploadAchievement and uploadPartialAchievement; the
     * inline numbers give the index of each row's first entry, and an index past the end throws.
     */
    public final static String[] Achievements = new String[]{
            /* 00 */    "CgkIrJ2CxrMdEAIQAQ", "CgkIrJ2CxrMdEAIQAg", "CgkIrJ2CxrMdEAIQAw", "CgkIrJ2CxrMdEAIQBA",
            /* 04 */    "CgkIrJ2CxrMdEAIQBQ", "CgkIrJ2CxrMdEAIQBg", "CgkIrJ2CxrMdEAIQBw", "CgkIrJ2CxrMdEAIQCA",
            /* 08 */    "CgkIrJ2CxrMdEAIQCQ", "CgkIrJ2CxrMdEAIQCg", "CgkIrJ2CxrMdEAIQCw", "CgkIrJ2CxrMdEAIQDA",
            /* 12 */    "CgkIrJ2CxrMdEAIQDQ", "CgkIrJ2CxrMdEAIQDg", "CgkIrJ2CxrMdEAIQDw", "CgkIrJ2CxrMdEAIQEA",
            /* 16 */    "CgkIrJ2CxrMdEAIQEQ", "CgkIrJ2CxrMdEAIQEg", "CgkIrJ2CxrMdEAIQEw", "CgkIrJ2CxrMdEAIQFA",
            /* 20 */    "CgkIrJ2CxrMdEAIQFQ", "CgkIrJ2CxrMdEAIQFg", "CgkIrJ2CxrMdEAIQFw", "CgkIrJ2CxrMdEAIQGA",
            /* 24 */    "CgkIrJ2CxrMdEAIQGQ", "CgkIrJ2CxrMdEAIQGg", "CgkIrJ2CxrMdEAIQGw", "CgkIrJ2CxrMdEAIQHA",
            /* 28 */    "CgkIrJ2CxrMdEAIQHQ", "CgkIrJ2CxrMdEAIQHg", "CgkIrJ2CxrMdEAIQHw", "CgkIrJ2CxrMdEAIQIA",
            /* 32 */    "CgkIrJ2CxrMdEAIQIQ", "CgkIrJ2CxrMdEAIQIg", "CgkIrJ2CxrMdEAIQIw", "CgkIrJ2CxrMdEAIQJA",
            /* 36 */    "CgkIrJ2CxrMdEAIQJQ", "CgkIrJ2CxrMdEAIQJg", "CgkIrJ2CxrMdEAIQJw", "CgkIrJ2CxrMdEAIQKA",
            /* 40 */    "CgkIrJ2CxrMdEAIQKQ", "CgkIrJ2CxrMdEAIQKg", "CgkIrJ2CxrMdEAIQKw", "CgkIrJ2CxrMdEAIQLA",
            /* 44 */    "CgkIrJ2CxrMdEAIQMQ", "CgkIrJ2CxrMdEAIQMg", "CgkIrJ2CxrMdEAIQMw", "CgkIrJ2CxrMdEAIQNA",
            /* 48 */    "CgkIrJ2CxrMdEAIQNQ", "CgkIrJ2CxrMdEAIQNg", "CgkIrJ2CxrMdEAIQNw", "CgkIrJ2CxrMdEAIQOA",
            /* 52 */    "CgkIrJ2CxrMdEAIQOQ", "CgkIrJ2CxrMdEAIQOg", "CgkIrJ2CxrMdEAIQOw", "CgkIrJ2CxrMdEAIQPA",
            /* 56 */    "CgkIrJ2CxrMdEAIQPQ", "CgkIrJ2CxrMdEAIQPg", "CgkIrJ2CxrMdEAIQPw", "CgkIrJ2CxrMdEAIQQA",
            /* 60 */    "CgkIrJ2CxrMdEAIQQQ", "CgkIrJ2CxrMdEAIQQg", "CgkIrJ2CxrMdEAIQQw", "CgkIrJ2CxrMdEAIQRA",
            /* 64 */    "CgkIrJ2CxrMdEAIQRQ", "CgkIrJ2CxrMdEAIQRg", "CgkIrJ2CxrMdEAIQRw", "CgkIrJ2CxrMdEAIQSA",
            /* 68 */    "CgkIrJ2CxrMdEAIQSQ", "CgkIrJ2CxrMdEAIQSg", "CgkIrJ2CxrMdEAIQSw",
    };

    /**
     * Indexed by the leaderboard argument of uploadScore and getScores; with a single entry, only
     * index 0 is valid.
     */
    String[] LeaderBoardIDS = new String[]{
            "CgkIrJ2CxrMdEAIQAA",
    };

    /**
     * Filled by the getScores callback; the 50 slots hold the 15 scores requested, and
     * maxHighScores counts the filled ones.
     */
    public String[] newHighScoreNames = new String[50];
    public int[] newHighScores = new int[50];
    public int maxHighScores = 0;

    private boolean downloadedScores = false;
    /**
     * Set true once a submit is issued, not when the server confirms it; nothing here sets it back
     * to false.
     */
    private boolean uploadedScore = false;

    public GooglePlay(Activity myActivity) {
        myParentActivity = myActivity;

        // The helper is created for the games client only and registers this object as its
        // listener.
        mHelper = new GameHelper(myParentActivity, mRequestedClients);
        mHelper.enableDebugLog(false);
        mHelper.setup(this);
    }

    public boolean isLoggedIn() {
        return mHelper.isSignedIn();
    }

    // =========================================================================
    // SOCIAL INTERFACE
    // =========================================================================

    public boolean isConnected() {
        // Unlike isLoggedIn, this tolerates a null helper.
        if (mHelper!=null && mHelper.isSignedIn()) {
            return true;
        }
        return false;
    }

    /**
     * Starts the helper's connection on the UI thread; disposeSocial calls the matching onStop.
     */
    public void initSocial() {
        /* START THE PLUSGPLUS LOGIN*/
        myParentActivity.runOnUiThread(googlePlusStart);
    }

    public void loginSocial() {
        // Skips the login flow when the user is already signed in or Play services are missing.
        if (servicesOk() && !mHelper.isSignedIn()) {
            myParentActivity.runOnUiThread(googlePlusLogin);
        }
    }

    public void disposeSocial( ) {
        mHelper.onStop();
    }

    public void processInfo() {

    }

    @Override
    public void uploadScore(int leaderBoard, int score, boolean onlyIfBest) {
        if (servicesOk() && mHelper.isSignedIn()) {
            Games.Leaderboards.submitScore(mHelper.getApiClient(), LeaderBoardIDS[leaderBoard], score);
            uploadedScore = true;
        }
    }

    public void uploadDaily(int leaderBoard, int newScore) {

    }

    public void uploadAchievement(int achievementID) {
        if (servicesOk() && mHelper.isSignedIn()) {
            Games.Achievements.unlock(mHelper.getApiClient(), GooglePlay.Achievements[achievementID]);
        }

    }

    public void uploadPartialAchievement(int achievementID, int currentStep, int overallSteps) {
        if (servicesOk() && mHelper.isSignedIn()) {
            // currentStep is the whole progress so far, so it sets the steps rather than adding them.
            Games.Achievements.setSteps(mHelper.getApiClient(), Achievements[achievementID], currentStep);
        }
    }

    public String getUserName() {
        return null;
    }

    public void uploadFile(String specialID, byte[] database) {

    }

    public void downloadFile(String specialID) {

    }

    public void deleteFile(String specialID) {

    }

    public void publishFile(String publishFileID, String filePath, String screenShotID, String publishName, String publishDesc) {

    }

    public String[] fetchFileList(String leaderBoard) {
        return null;
    }

    public boolean completedPublish() {
        return false;
    }

    public String getPublishFileID() {
        return null;
    }

    public void fetchFiles() {

    }

    /**
     * Each Runnable checks servicesOk again because it runs later, on the UI thread.
     */
    final Runnable googlePlusStart = new Runnable() {
        public void run() {
            if (servicesOk()) {
                mHelper.onStart(myParentActivity);
            }
        }
    };

    final Runnable googlePlusLogin = new Runnable() {
        public void run() {
            if (servicesOk()) {
                mHelper.beginUserInitiatedSignIn();
            }
        }
    };

    final Runnable googlePlusLeaderboard = new Runnable() {
        public void run() {
            if (servicesOk()) {
                // Both screens use request code 5001, so the activity gets their results under the
                // same code.
                myParentActivity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mHelper.getApiClient()), 5001);
            }
        }
    };

    public void showLeaderboards() {
        if (servicesOk() && mHelper.isSignedIn()) {
            myParentActivity.runOnUiThread(googlePlusLeaderboard);
        }
    }

    final Runnable googlePlusAchievements = new Runnable() {
        public void run() {
            if (servicesOk()) {
                myParentActivity.startActivityForResult(Games.Achievements.getAchievementsIntent(mHelper.getApiClient()), 5001);
            }
        }
    };

    public void showAchievements() {
        if (servicesOk() && mHelper.isSignedIn()) {
            myParentActivity.runOnUiThread(googlePlusAchievements);
        }
    }

    public void getScores(int leaderIndex) {
        if (servicesOk() && mHelper.isSignedIn()) {
            downloadedScores = false;
            // Requests the top 15 all-time public scores; the result arrives later through the
            // callback below.
            PendingResult<Leaderboards.LoadScoresResult> data = Games.Leaderboards.loadTopScores(mHelper.getApiClient(), LeaderBoardIDS[leaderIndex], LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 15);

            // The arrays are cleared before the result arrives, but maxHighScores is not, so until
            // then getMaxHighscoreCount still reports the previous count over empty entries.
            clearHighscores();
            data.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>()
            {

                public void onResult(final Leaderboards.LoadScoresResult scoreResults)
                {
                    Globals.debug("onResultScores");
                    if(scoreResults!=null) {
                        Globals.debug("onResultScores statuscode:"+scoreResults.getStatus().getStatusCode());
                        // Only STATUS_OK fills the arrays and sets downloadedScores; any other
                        // status leaves the flag false, so a poller keeps waiting.
                        switch (scoreResults.getStatus().getStatusCode()) {
                            case GamesStatusCodes.STATUS_OK:
                            {

                                maxHighScores = 0;
                                for (LeaderboardScore temp : scoreResults.getScores()) {

                                    newHighScoreNames[maxHighScores] = temp.getScoreHolderDisplayName();
                                    // The raw score is a long cast to int, and names longer than
                                    // 20 characters are cut to their first 20.
                                    newHighScores[maxHighScores] = (int) temp.getRawScore();
                                    if (newHighScoreNames[maxHighScores].length() > 20){
                                        newHighScoreNames[maxHighScores] = newHighScoreNames[maxHighScores].substring(0, 20);
                                    }
                                     maxHighScores++;
                                }
                                downloadedScores = true;
                                break;
                            }

                        }
                        // Releases the result's score buffer after reading, whatever the status.
                        scoreResults.release();



                    }
                }
            });
        }
    }

    public int getMaxHighscoreCount() {
        return maxHighScores;
    }

    /**
     * Indexes from maxHighScores to 49 return the cleared 0 (or "" in getHighScoreName); 50 and
     * above throw.
     */
    public int getHighScores(int count) {
        return newHighScores[count];
    }

    public String getHighScoreName(int count) {
        return newHighScoreNames[count];
    }

    public boolean doneDownloadingScores() {
        return downloadedScores;
    }

    public final void clearHighscores() {
        for (int x=0; x<50; x++) {
            newHighScoreNames[x] = "";
            newHighScores[x] = 0;
        }
    }

    public boolean doneUploadingScore() {
        return uploadedScore;
    }

    public boolean noLeaderboardFound() {
        return false;
    }

    private boolean servicesOk() {
        int isAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(myParentActivity.getApplicationContext());
        // 0 is ConnectionResult.SUCCESS; any other result, such as Play services missing or
        // needing an update, counts as unavailable.
        if (isAvailable == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A failed sign-in is only logged; callers find out through isConnected or isLoggedIn.
     */
    public void onSignInFailed() {
        Globals.debug("failed signing");
    }

    public void onSignInSucceeded() {

    }
}
