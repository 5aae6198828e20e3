// Stand-in for Google Play services' sign-in (out of reach here). The signed-in account is
// kept in the app's own SharedPreferences, so a fresh install starts signed out. The sign-in
// screen answers with the account's name under EXTRA_ACCOUNT in its result data.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    public static final String EXTRA_ACCOUNT = "account";

    private static Context context;

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("play-services", Context.MODE_PRIVATE);
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        context = activity.getApplicationContext();
        return new GoogleSignInClient(activity);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String name = preferences(context).getString(EXTRA_ACCOUNT, null);
        return name == null ? null : new GoogleSignInAccount(name);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (name == null) {
            return new Task<>(null, new ApiException(12501));
        }
        preferences(context).edit().putString(EXTRA_ACCOUNT, name).commit();
        return new Task<>(new GoogleSignInAccount(name), null);
    }
}
