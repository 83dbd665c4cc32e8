// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.rewarded.RewardedAd): a loaded ad; the loader
// here never hands one out.
package com.yandex.mobile.ads.rewarded;

import android.app.Activity;

public interface RewardedAd {
    void setAdEventListener(RewardedAdEventListener listener);

    void show(Activity activity);
}
