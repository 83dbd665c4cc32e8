// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.rewarded.Reward): never granted here.
package com.yandex.mobile.ads.rewarded;

public interface Reward {
}
