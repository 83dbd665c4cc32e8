// Stand-in for AppLovin MAX (com.applovin.mediation.ads.MaxRewardedAd): no ad is ever available;
// loadAd reports a failure to the listener.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd {
    private final String adUnitId;
    private MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.d("AppLovinStub", "no rewarded ad for " + adUnitId);
        if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError("no fill"));
    }

    public boolean isReady() {
        return false;
    }

    /**
     * Does nothing and calls no listener, while AppLovin MAX shows a loaded ad full-screen.
     */
    public void showAd(Activity activity) {
    }
}
