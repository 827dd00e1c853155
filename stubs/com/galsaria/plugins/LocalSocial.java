/*
 * Keeps scores and achievements in the local preferences store STORE: uploadScore appends a row of
 * score, tab and user name and flushes, and getScores reads the rows and sorts them highest first
 * into the scores and names lists that getHighScores and getHighScoreName index. Logging in only
 * sets a flag; file and publish calls do nothing.
 */
package com.galsaria.plugins;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Stand-in for the online score and achievement service, which the desktop does not have. Logging
 * in always succeeds with the machine's user name; scores and achievements are kept on this
 * machine in the preferences store "meganoid2017_social". Cloud files and publishing do nothing.
 */
public class LocalSocial implements Social {
	private static final String STORE="meganoid2017_social";
	private boolean loggedIn=false;
	private final ArrayList<Integer> scores=new ArrayList<Integer>();
	private final ArrayList<String> names=new ArrayList<String>();

	private Preferences store() {
		return Gdx.app.getPreferences(STORE);
	}

	public void initSocial() {
	}

	public void loginSocial() {
		loggedIn=true;
	}

	public void processInfo() {
	}

	public boolean isConnected() {
		return loggedIn;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public String getUserName() {
		return System.getProperty("user.name", "player");
	}

	/**
	 * Reads the kept scores, best first.
	 */
	public void getScores(int myScoreClass) {
		ArrayList<String> rows=new ArrayList<String>();
		String saved=store().getString("scores"+myScoreClass, "");
		if (saved.length()>0) Collections.addAll(rows, saved.split("\n"));
		Collections.sort(rows, (a, b) -> Integer.parseInt(b.split("\t")[0])-Integer.parseInt(a.split("\t")[0]));
		scores.clear();
		names.clear();
		for (String row : rows) {
			String[] cols=row.split("\t", 2);
			scores.add(Integer.parseInt(cols[0]));
			names.add(cols[1]);
		}
	}

	public boolean noLeaderboardFound() {
		return false;
	}

	public boolean doneDownloadingScores() {
		return true;
	}

	public int getMaxHighscoreCount() {
		return scores.size();
	}

	public int getHighScores(int id) {
		return scores.get(id);
	}

	public String getHighScoreName(int id) {
		return names.get(id);
	}

	public void uploadScore(int myScoreClass, int score, boolean getScore) {
		Preferences p=store();
		String saved=p.getString("scores"+myScoreClass, "");
		p.putString("scores"+myScoreClass, (saved.length()>0 ? saved+"\n" : "")+score+"\t"+getUserName());
		p.flush();
		if (getScore) getScores(myScoreClass);
	}

	public void uploadAchievement(int id) {
		Preferences p=store();
		p.putBoolean("achievement"+id, true);
		p.flush();
	}

	public void uploadDaily(int score, int mode) {
	}

	public void uploadPartialAchievement(int id, int current, int total) {
		Preferences p=store();
		p.putInteger("achievementSteps"+id, current);
		if (current>=total) p.putBoolean("achievement"+id, true);
		p.flush();
	}

	public boolean doneUploadingScore() {
		return true;
	}

	public void showLeaderboards() {
	}

	public void showAchievements() {
	}

	public void disposeSocial() {
	}

	public void fetchFiles() {
	}

	public void uploadFile(String myFileName, byte[] bytes) {
	}

	public void deleteFile(String myFileName) {
	}

	public void downloadFile(String myFileName) {
	}

	public String[] fetchFileList(String _ext) {
		return new String[0];
	}

	public boolean completedPublish() {
		return false;
	}

	public void publishFile(String listTitle, String listDescription, String title, String description, String mediaImage) {
	}

	public String getPublishFileID() {
		return "";
	}
}
