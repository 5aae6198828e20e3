// Stand-in for Google Play services (not served by the registries here): unlocked achievements are
// kept in the app's SharedPreferences as "achievement:<id>".
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;

public class AchievementsClient {
    private final SharedPreferences preferences;

    AchievementsClient(Context context) {
        preferences = context.getSharedPreferences("play-services", Context.MODE_PRIVATE);
    }

    /** Unlocks the achievement. */
    public void unlock(String id) {
        preferences.edit().putBoolean("achievement:" + id, true).commit();
    }
}
