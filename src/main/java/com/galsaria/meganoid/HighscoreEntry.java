package com.galsaria.meganoid;

/**
 * One leaderboard row. A score is uploaded packed with the world setting and level it was reached
 * in: score*100 + worldSetting*10 + level, so the packed value sorts like the score.
 */
public class HighscoreEntry {
	public String playerName;
	public int score;
	public int worldReached;
	public int levelReached;

	private static int clamp(int v, int min, int max) {
		return v<min ? min : (v>max ? max : v);
	}

	public int encodeScore(int score, int worldSetting, int level) {
		return clamp(score, 0, 21474835)*100 + clamp(worldSetting, 0, 9)*10 + clamp(level, 0, 9);
	}

	public void decodeScore(int raw, String name) {
		if (raw<0) raw=0;
		playerName= name==null ? "" : name;
		score=raw/100;
		worldReached=(raw/10)%10;
		levelReached=raw%10;
	}
}
