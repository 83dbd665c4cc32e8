// Stand-in for AppLovin (com.applovin.sdk.AppLovinPrivacySettings): the consent flag is only logged.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinPrivacySettings {
    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        Log.d("AppLovinStub", "user consent " + hasUserConsent);
    }
}
