// Stand-in for Google Play services' ads (out of reach here): no ad service.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** Initialises the ads with the app id; nothing to do here. */
    public static void initialize(Context context, String appId) {
    }
}
