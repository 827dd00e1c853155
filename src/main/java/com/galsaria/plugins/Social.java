/*
 * Declares the contract for an online social back end: sign-in, leaderboard download and upload,
 * achievements, cloud file storage and publishing. Requests start work, and boolean queries such
 * as doneDownloadingScores, doneUploadingScore and completedPublish report when it has finished.
 * ArcadeCanvas calls processInfo once per rendered frame and disposeSocial when the application is
 * disposed.
 */
package com.galsaria.plugins;

public interface Social {
	
	public void initSocial();
	public void loginSocial();
	public void processInfo();
	public boolean isConnected();
	public boolean isLoggedIn();
	public String getUserName();
	
	public void getScores(int myScoreClass);
	public boolean noLeaderboardFound();
	public boolean doneDownloadingScores();
	public int getMaxHighscoreCount();
	public int getHighScores(int id);
	public String getHighScoreName(int id);

	
	public void uploadScore(int myScoreClass, int score, boolean getScore);
	public void uploadAchievement(int id);
	public void uploadDaily(int score, int mode);
	public void uploadPartialAchievement(int id, int current, int total);
	public boolean doneUploadingScore();
	
	public void showLeaderboards();
	public void showAchievements();
	public void disposeSocial();
	
	
	public void fetchFiles();
	public void uploadFile(String myFileName, byte []bytes);
	public void deleteFile(String myFileName);
	public void downloadFile(String myFileName);
	public String[] fetchFileList(String _ext);
	
	
	public boolean completedPublish();
	public void publishFile(String listTitle, String listDescription, String title, String description, String mediaImage);
	public String getPublishFileID();

}
