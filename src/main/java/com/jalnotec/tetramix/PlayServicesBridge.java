/*
 * Static holder through which game code reaches the PlayServices implementation registered at
 * startup. Every method forwards to it, and calls made while none is set are silently ignored.
 */
package com.jalnotec.tetramix;

public class PlayServicesBridge {
    private static PlayServices playServices;

    /**
     * Replaces any earlier implementation; passing null turns every forwarding method back into a
     * no-op.
     */
    public static void setPlayServices(PlayServices playServices) {
        PlayServicesBridge.playServices = playServices;
    }

    public static void showAd() {
        if (playServices != null) {
            playServices.showAd();
        }
    }

    public static void showLeaderboards() {
        if (playServices != null) {
            playServices.showLeaderboards();
        }
    }

    public static void submitScore(long score) {
        if (playServices != null) {
            playServices.submitScore(score);
        }
    }

    public static void unlockAchievement(String achievementId) {
        if (playServices != null) {
            playServices.unlockAchievement(achievementId);
        }
    }
}
