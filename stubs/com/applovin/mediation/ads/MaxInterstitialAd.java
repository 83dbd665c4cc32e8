// Stand-in for AppLovin MAX (com.applovin.mediation.ads.MaxInterstitialAd): no ad is ever available;
// loadAd reports a failure to the listener.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.d("AppLovinStub", "no interstitial for " + adUnitId);
        if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError("no fill"));
    }

    public boolean isReady() {
        return false;
    }

    public void showAd(Activity activity) {
    }
}
