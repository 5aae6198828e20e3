// Stand-in for Google Play services' sign-in (out of reach here): the account that signed
// in, known by its name.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    final String name;

    GoogleSignInAccount(String name) {
        this.name = name;
    }
}
