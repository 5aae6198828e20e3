// Stand-in for Google Play services' sign-in (out of reach here): sign-in options, which
// this stand-in does not read.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    /** The options for signing in to games. */
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

    public static class Builder {
        private final GoogleSignInOptions options;

        public Builder(GoogleSignInOptions options) {
            this.options = options;
        }

        /** Builds the options. */
        public GoogleSignInOptions build() {
            return options;
        }
    }
}
