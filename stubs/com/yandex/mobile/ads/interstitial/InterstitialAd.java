// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.interstitial.InterstitialAd): a loaded ad;
// the loader here never hands one out.
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;

public interface InterstitialAd {
    void setAdEventListener(InterstitialAdEventListener listener);

    void show(Activity activity);
}
