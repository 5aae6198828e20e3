/*
 * Services the game requests from its host platform; AndroidLauncher implements them.
 */
package com.jalnotec.tetramix;

public interface PlayServices {
	void showAd();
	void showLeaderboards();
    void submitScore(long score);
    void unlockAchievement(String achievementId);
}
