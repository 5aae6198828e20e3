/*
 * Android entry activity that starts the game and serves its PlayServices calls with interstitial
 * ads, Google sign-in, leaderboards and achievements. onCreate builds the game, registers this
 * activity with PlayServicesBridge, creates the sign-in client and starts the first ad load; each
 * onResume then tries a silent sign-in. A successful sign-in, silent or through the interactive
 * intent, creates the leaderboard and achievement clients, while failures clear them, so score and
 * achievement calls are dropped until sign-in succeeds.
 */
package com.jalnotec.tetramix;

import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class AndroidLauncher extends AndroidApplication implements PlayServices {
    private GoogleSignInClient signInClient;
    private LeaderboardsClient leaderboardsClient;
    private AchievementsClient achievementsClient;
    /**
     * Counts interactive prompts started after a failed silent sign-in; nothing here resets it, so
     * at most one such prompt appears per activity instance.
     */
    private int signInRetryCount;
    private InterstitialAd interstitialAd;

    @Override
    public void showLeaderboards() {
        // Being signed in is not enough: the clients exist only after onSignedIn, so before a
        // silent sign-in completes this falls through to the sign-in intent.
        if (isSignedIn() && leaderboardsClient != null) {
            // The intent is launched on the UI thread with request code 1010, which
            // onActivityResult does not handle.
            runOnUiThread(() -> leaderboardsClient.getLeaderboardIntent(getString(R.string.leaderboard_top_scores)).addOnSuccessListener(new OnSuccessListener<Intent>() {
                @Override
                public void onSuccess(Intent intent) {
                    startActivityForResult(intent, 1010);
                }
            }));
        } else {
            startSignInIntent();
        }
    }

    @Override
    public void showAd() {
        runOnUiThread(() -> {
            // If no ad is ready, this call only starts a load and shows nothing; a later call can
            // then show it.
            if (interstitialAd.isLoaded())
                interstitialAd.show();
            else
                interstitialAd.loadAd(new AdRequest.Builder().build());
        });
    }

    @Override
    public void submitScore(long score) {
        // Without the clients the score is dropped, with no retry.
        if (isSignedIn() && leaderboardsClient != null) {
            leaderboardsClient.submitScore(getString(R.string.leaderboard_top_scores), score);
        }
    }

    @Override
    public void unlockAchievement(String achievementId) {
        if (isSignedIn() && achievementsClient != null) {
            achievementsClient.unlock(achievementId);
        }
    }

    public boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    public void onSignedIn(GoogleSignInAccount account) {
        leaderboardsClient = Games.getLeaderboardsClient(this, account);
        achievementsClient = Games.getAchievementsClient(this, account);
    }

    public void clearClients() {
        leaderboardsClient = null;
        achievementsClient = null;
    }

    public void startSignInIntent() {
        // Request code 1000 routes the result back to onActivityResult.
        startActivityForResult(signInClient.getSignInIntent(), 1000);
    }

    public void silentSignIn() {
        signInClient.silentSignIn().addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(Task<GoogleSignInAccount> task) {
                if (task.isSuccessful()) {
                    onSignedIn(task.getResult());
                } else {
                    ApiException e = (ApiException) task.getException();
                    // A failed task with no exception leaves the clients as they are.
                    if (e != null) {
                        // Status code 4 triggers one interactive sign-in; any other code drops the
                        // clients so later calls are ignored.
                        if (e.getStatusCode() == 4) {
                            if (signInRetryCount < 1) {
                                signInRetryCount++;
                                startSignInIntent();
                            }
                        } else {
                            clearClients();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the sign-in result is handled; a cancelled or failed prompt throws ApiException and
        // clears the clients.
        if (requestCode == 1000) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                onSignedIn(task.getResult(ApiException.class));
            } catch (ApiException e) {
                clearClients();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the window the base class
        // creates.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = false;
        config.useGyroscope = false;
        config.useCompass = false;
        // Sensors are turned off and 2-sample multisampling is requested for the GL surface.
        config.numSamples = 2;
        initialize(new TetramixGame(), config);

        //setup all external stuff
        PlayServicesBridge.setPlayServices(this);
        signInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                        .build()
        );
        MobileAds.initialize(this, getResources().getString(R.string.ads_AppId));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ads_UnitId));
        // The first ad is requested at startup, and onAdClosed below requests the next one, so
        // after each close a new ad starts loading for the next showAd.
        interstitialAd.loadAd(new AdRequest.Builder().build());

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Silent sign-in is attempted on every resume, including the first one after onCreate.
        silentSignIn();
    }

}
