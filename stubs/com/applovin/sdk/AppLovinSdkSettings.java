// Stand-in for AppLovin (com.applovin.sdk.AppLovinSdkSettings): the SDK settings (only "muted").
package com.applovin.sdk;

public class AppLovinSdkSettings {
    private boolean muted;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
