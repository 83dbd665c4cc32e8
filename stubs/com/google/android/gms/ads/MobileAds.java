// Stand-in for Google Mobile Ads (com.google.android.gms.ads.MobileAds): the ad sound settings are
// only logged; no ad is ever shown.
package com.google.android.gms.ads;

import android.util.Log;

public class MobileAds {
    public static void setAppVolume(float volume) {
        Log.d("GoogleAdsStub", "app volume " + volume);
    }

    public static void setAppMuted(boolean muted) {
        Log.d("GoogleAdsStub", "app muted " + muted);
    }
}
