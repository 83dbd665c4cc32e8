// Stand-in for AppLovin MAX (com.applovin.mediation.MaxRewardedAdListener): the events of a rewarded ad.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
