// Stand-in for Google Play services (not served by the registries here): the best score of each
// leaderboard is kept in the app's SharedPreferences as "leaderboard:<id>".
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {
    public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_LEADERBOARD";

    private final SharedPreferences preferences;

    LeaderboardsClient(Context context) {
        preferences = context.getSharedPreferences("play-services", Context.MODE_PRIVATE);
    }

    /** Submits a score; the best one is kept. */
    public void submitScore(String id, long score) {
        if (score > preferences.getLong("leaderboard:" + id, Long.MIN_VALUE)) {
            preferences.edit().putLong("leaderboard:" + id, score).commit();
        }
    }

    /** The Intent that opens the leaderboard, naming its id and best score. */
    public Task<Intent> getLeaderboardIntent(String id) {
        return new Task<>(new Intent(ACTION_SHOW).putExtra("leaderboard", id)
                .putExtra("score", preferences.getLong("leaderboard:" + id, 0)), null);
    }
}
