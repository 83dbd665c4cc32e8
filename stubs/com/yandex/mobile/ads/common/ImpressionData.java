// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.common.ImpressionData): data of a shown ad.
package com.yandex.mobile.ads.common;

public interface ImpressionData {
}
