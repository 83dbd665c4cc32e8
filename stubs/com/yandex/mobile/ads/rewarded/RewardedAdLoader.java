// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.rewarded.RewardedAdLoader): every load reports
// a failure to the listener; no ad is ever available.
package com.yandex.mobile.ads.rewarded;

import android.content.Context;
import android.util.Log;

import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;

public class RewardedAdLoader {
    private RewardedAdLoadListener listener;

    public RewardedAdLoader(Context context) {
    }

    public void setAdLoadListener(RewardedAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration config) {
        Log.d("YandexAdsStub", "no rewarded ad for " + config.getAdUnitId());
        if (listener != null) listener.onAdFailedToLoad(new AdRequestError("no fill"));
    }
}
