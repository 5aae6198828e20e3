/*
 * Robolectric tests of the Android launcher. Before each test a fresh activity is built and run to
 * resumed. The tests answer the sign-in screen it opens, then check the leaderboard, score,
 * achievement and ad calls made through PlayServicesBridge. Stored scores and achievements are
 * read back from the "play-services" shared preferences, and private fields are read by
 * reflection.
 */
package com.jalnotec.tetramix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
    private ActivityController<AndroidLauncher> controller;
    private AndroidLauncher launcher;
    private ShadowActivity shadow;
    private SharedPreferences services;

    @Before
    public void startLauncher() {
        // setup() takes the activity through create, start and resume, so a sign-in request is
        // already waiting when a test begins.
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        launcher = controller.get();
        shadow = shadowOf(launcher);
        services = launcher.getSharedPreferences("play-services", Context.MODE_PRIVATE);
    }

    /** The sign-in screen that the launcher opened answers with an account, or is cancelled. */
    private void answerSignIn(String account) {
        // Fails unless the next activity started for a result is the sign-in, with request code
        // 1000. A null account answers RESULT_CANCELED with no data; any other account answers
        // RESULT_OK with the account as an extra.
        IntentForResult signIn = shadow.getNextStartedActivityForResult();
        assertEquals(1000, signIn.requestCode);
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, signIn.intent.getAction());
        shadow.receiveResult(signIn.intent, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                account == null ? null : new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, account));
    }

    private Object field(String name) throws Exception {
        // Throws NoSuchFieldException if the launcher declares no field by that name.
        Field field = AndroidLauncher.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(launcher);
    }

    @Test
    public void startsTheGameInLibGdx() {
        assertSame(launcher, Gdx.app);
        assertTrue(launcher.getApplicationListener() instanceof TetramixGame);
    }

    @Test
    public void recordsButtonSignsInThenOpensTheLeaderboard() {
        // The first sign-in is cancelled, so the leaderboard call has to open a new sign-in before
        // any board can appear.
        answerSignIn(null);
        PlayServicesBridge.showLeaderboards();
        answerSignIn("player");
        assertTrue(launcher.isSignedIn());

        // Once signed in, the same call opens the leaderboard activity, with the top-scores board
        // id as the "leaderboard" extra.
        PlayServicesBridge.showLeaderboards();
        IntentForResult board = shadow.getNextStartedActivityForResult();
        assertEquals(1010, board.requestCode);
        assertEquals(LeaderboardsClient.ACTION_SHOW, board.intent.getAction());
        assertEquals(launcher.getString(R.string.leaderboard_top_scores), board.intent.getStringExtra("leaderboard"));
    }

    @Test
    public void scoresAndAchievementsAreKeptOnlyWhenSignedIn() {
        String board = "leaderboard:" + launcher.getString(R.string.leaderboard_top_scores);
        // Nothing is stored before sign-in, either for the score or for the achievement.
        PlayServicesBridge.submitScore(700);
        PlayServicesBridge.unlockAchievement("ACHIEVEMENT_SCORE_10000");
        assertFalse(services.contains(board));
        assertFalse(services.contains("achievement:ACHIEVEMENT_SCORE_10000"));

        answerSignIn("player");
        // 500 and then 300 leave 500 stored, so a lower score does not overwrite a higher one.
        PlayServicesBridge.submitScore(500);
        PlayServicesBridge.submitScore(300);
        PlayServicesBridge.unlockAchievement("ACHIEVEMENT_SCORE_10000");
        assertEquals(500, services.getLong(board, 0));
        assertTrue(services.getBoolean("achievement:ACHIEVEMENT_SCORE_10000", false));
    }

    @Test
    public void resumeStartsOneSignInAndCancellingLeavesItSignedOut() throws Exception {
        // The pending sign-in is cancelled while the activity is paused. The following resume must
        // open no second sign-in, and both clients stay null.
        controller.pause();
        answerSignIn(null);
        controller.resume();

        assertNull(shadow.getNextStartedActivityForResult());
        assertFalse(launcher.isSignedIn());
        assertNull(field("leaderboardsClient"));
        assertNull(field("achievementsClient"));
    }

    @Test
    public void showAdShowsTheLoadedAdAndLoadsTheNext() throws Exception {
        // Clears the activities that setup started, so the next started activity can only come
        // from showAd.
        shadow.clearNextStartedActivities();
        InterstitialAd ad = (InterstitialAd) field("interstitialAd");
        assertTrue(ad.isLoaded());
        PlayServicesBridge.showAd();
        assertEquals(InterstitialAd.ACTION_SHOW, shadow.getNextStartedActivity().getAction());
        // The ad still reports loaded after being shown, so the next one was loaded.
        assertTrue(ad.isLoaded());

        // A new ad replaces the loaded one. showAd then starts no activity, and the ad ends up
        // loaded afterwards.
        ad = new InterstitialAd(launcher);
        Field field = AndroidLauncher.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        field.set(launcher, ad);
        PlayServicesBridge.showAd();
        assertNull(shadow.getNextStartedActivity());
        assertTrue(ad.isLoaded());
    }
}
