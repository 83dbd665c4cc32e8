// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.common.MobileAds): initialization completes
// at once; consent is only logged.
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context, InitializationListener listener) {
        listener.onInitializationCompleted();
    }

    public static void setUserConsent(boolean consent) {
        Log.d("YandexAdsStub", "user consent " + consent);
    }

    public interface InitializationListener {
        void onInitializationCompleted();
    }
}
