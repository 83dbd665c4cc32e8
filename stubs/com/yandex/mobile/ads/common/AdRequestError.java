// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.common.AdRequestError): why a load failed.
package com.yandex.mobile.ads.common;

public class AdRequestError {
    private final String description;

    public AdRequestError(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "AdRequestError: " + description;
    }
}
