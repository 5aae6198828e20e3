// Stand-in for Google Play services' ads (out of reach here).
package com.google.android.gms.ads;

public class AdListener {
    /** Called when a shown ad is closed. */
    public void onAdClosed() {
    }
}
