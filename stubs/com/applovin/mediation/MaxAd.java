// Stand-in for AppLovin MAX (com.applovin.mediation.MaxAd): a loaded ad. No ad is ever loaded here.
package com.applovin.mediation;

public interface MaxAd {
}
