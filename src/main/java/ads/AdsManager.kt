/*
 * Shows rewarded and interstitial ads from two networks, AppLovin MAX and Yandex Mobile Ads,
 * trying MAX first and falling back to Yandex. setup starts both SDKs asynchronously; their init
 * callbacks create the MAX ad objects and the Yandex loaders, and only after that do loadAds and
 * refresh issue load requests. A loaded Yandex ad is held in a nullable field that its load
 * listener fills and its event listener clears after dismissal or a failed show. MAX readiness is
 * read from isReady, with loading flags to avoid duplicate requests. Rewards and dismissals are
 * forwarded to the two listeners passed to setup.
 */
package ads

import android.app.Activity
import android.content.Context

import analytics.TrackerHub

import app.billing.RemoteConfig

import logging.Logger

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.common.MobileAds
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoader

class AdsManager(
    private val context: Context,
    private val analyticsWrapper: TrackerHub,
    private val rcManager: RemoteConfig
) : AppHost {
    /**
     * Set only in onMaxInitialized. It gates every MAX load and show, so nothing touches the MAX
     * objects before they exist.
     */
    private var sdkInitialized = false
    /**
     * Set last in onYandexInitialized, after both loaders and their load listeners are in place,
     * so any load that passes this check has a loader to use.
     */
    private var yandexInitialized = false
    /**
     * These flags keep a second loadAd from being issued while one is in flight. They are set when
     * a load is requested and cleared on load success or failure, so loadAds and refresh can
     * retry.
     */
    private var maxRewardedLoading = false
    /**
     * Same rule as the rewarded flag, cleared by maxInterstitialListener's onAdLoaded and
     * onAdLoadFailed.
     */
    private var maxInterstitialLoading = false
    private var maxRewardedAd: MaxRewardedAd? = null
    private var maxInterstitialAd: MaxInterstitialAd? = null

    /**
     * A MAX reward is reported as baseListener.onAdShown(0). After the ad closes or fails to
     * display, it is reloaded at once and marked as loading.
     */
    private val maxRewardedListener = object : MaxRewardedAdListener {
        override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
            baseListener?.onAdShown(0)
        }

        override fun onAdDisplayed(ad: MaxAd) {
        }

        // The reload is requested before the dismiss listener runs. A display failure reloads the
        // same way but does not notify the dismiss listener.
        override fun onAdHidden(ad: MaxAd) {
            maxRewardedAd?.let {
                it.loadAd()
                maxRewardedLoading = true
            }
            dismissListener?.onDismissed()
        }

        override fun onAdClicked(ad: MaxAd) {
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            maxRewardedAd?.let {
                it.loadAd()
                maxRewardedLoading = true
            }
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            maxRewardedLoading = false
        }

        override fun onAdLoaded(ad: MaxAd) {
            maxRewardedLoading = false
        }
    }

    /**
     * Both hide and display failure go through refresh, which reloads MAX only when no load is in
     * flight and no ad is ready. It also tops up the Yandex interstitial. Only hide reports
     * onAdDismissed.
     */
    private val maxInterstitialListener = object : MaxAdListener {
        override fun onAdDisplayed(ad: MaxAd) {
        }

        override fun onAdClicked(ad: MaxAd) {
        }

        override fun onAdLoaded(ad: MaxAd) {
            maxInterstitialLoading = false
        }

        override fun onAdHidden(ad: MaxAd) {
            baseListener?.onAdDismissed()
            refresh()
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            refresh()
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            maxInterstitialLoading = false
        }
    }

    /**
     * Stored by setup. All reward and dismiss callbacks reach the caller only through these two
     * fields.
     */
    private var baseListener: AdManager.AdListener? = null

    private var dismissListener: AdManager.AdDismissListener? = null
    /**
     * A non-null Yandex ad means one is loaded and not yet used. The load listeners set these
     * fields, and the event listeners null them, which lets the next load request pass its null
     * check.
     */
    private var yandexRewardedAd: RewardedAd? = null
    private var yandexInterstitialAd: InterstitialAd? = null
    private var yandexRewardedLoader: RewardedAdLoader? = null
    private var yandexInterstitialLoader: InterstitialAdLoader? = null

    /**
     * Attached only just before show. On dismissal or a failed show it detaches itself, drops the
     * spent ad and requests a new one. That request also tops up the interstitial.
     */
    private val yandexRewardedListener = object : RewardedAdEventListener {
        override fun onAdShown() {
        }

        override fun onAdFailedToShow(adError: AdError) {
            Logger.log("onAdFailedToShow rewardedYAd $adError")
            yandexRewardedAd?.setAdEventListener(null)
            yandexRewardedAd = null
            loadYandexRewarded()
        }

        override fun onAdDismissed() {
            dismissListener?.onDismissed()
            yandexRewardedAd?.setAdEventListener(null)
            yandexRewardedAd = null
            loadYandexRewarded()
        }

        override fun onAdClicked() {
        }

        override fun onAdImpression(data: ImpressionData?) {
        }


        override fun onRewarded(reward: Reward) {
            Logger.log("yandex onRewarded")
            baseListener?.onAdShown(0)
        }
    }

    /**
     * Mirrors the rewarded listener. Only dismissal is reported to baseListener; a failed show
     * just reloads.
     */
    private val yandexInterstitialListener = object : InterstitialAdEventListener {
        override fun onAdShown() {
        }

        override fun onAdFailedToShow(adError: AdError) {
            yandexInterstitialAd?.setAdEventListener(null)
            yandexInterstitialAd = null
            loadYandexInterstitial()
        }

        override fun onAdDismissed() {
            baseListener?.onAdDismissed()
            yandexInterstitialAd?.setAdEventListener(null)
            yandexInterstitialAd = null
            loadYandexInterstitial()
        }

        override fun onAdClicked() {
        }

        override fun onAdImpression(data: ImpressionData?) {
        }
    }

    /**
     * Creates the MAX ad objects without loading them. The first load comes from loadAds or
     * refresh.
     */
    private fun onMaxInitialized(prefs: PrefsGameSettings, maxSdk: AppLovinSdk, conf: AppLovinSdkConfiguration) {
        sdkInitialized = true

        /// set sound muted status
        if (!prefs.isSound()) {
            // The mute is applied only when sound is off. Otherwise the SDK setting is left as it
            // is until setMuted is called.
            maxSdk.settings.setMuted(true)
        }

        maxRewardedAd = MaxRewardedAd.getInstance("YOUR_MAX_REWARDED_AD_UNIT_ID")
        // Listeners are attached before any load is issued, so every load result clears the
        // matching loading flag.
        maxRewardedAd?.setListener(maxRewardedListener)

        maxInterstitialAd = MaxInterstitialAd("YOUR_MAX_INTERSTITIAL_AD_UNIT_ID")
        maxInterstitialAd?.setListener(maxInterstitialListener)
    }

    private fun onYandexInitialized(context: Context) {
        yandexRewardedLoader = RewardedAdLoader(context)
        yandexRewardedLoader?.setAdLoadListener(RewardedLoadListener(this))

        yandexInterstitialLoader = InterstitialAdLoader(context)
        yandexInterstitialLoader?.setAdLoadListener(InterstitialLoadListener(this))

        yandexInitialized = true
    }

    override fun onActivityCreated(activity: Activity) {
    }

    /**
     * `isReady == false` is false while the ad object is still null, so no MAX load is attempted
     * before init. The interstitial is handled by refresh. The Yandex request runs whether or not
     * MAX is initialized.
     */
    override fun loadAds() {
        if (sdkInitialized) {
            if (!maxRewardedLoading && maxRewardedAd?.isReady == false) {
                maxRewardedAd?.loadAd()
                maxRewardedLoading = true
            }
            refresh()
        }

        loadYandexRewarded()
    }

    /**
     * MAX is used when it is initialized, not disabled by remote config, and ready. Otherwise
     * control falls through to Yandex. If neither has an ad, nothing is shown and no listener is
     * called.
     */
    override fun showRewarded(activity: Activity) {
        if (sdkInitialized && !rcManager.isMaxDisabled()) {
            maxRewardedAd?.let {
                if (it.isReady) {
                    it.showAd(activity)
                    return
                }
            }
        }
        if (yandexInitialized) {
            Logger.log("show yandex rewarded ad")
            yandexRewardedAd?.let {
                it.setAdEventListener(yandexRewardedListener)
                it.show(activity)
            }
        }
    }

    override fun showInterstitial(activity: Activity) {
        if (sdkInitialized) {
            maxInterstitialAd?.let {
                // Same order as showRewarded. A MAX ad that is not ready, or MAX disabled by
                // remote config, falls through to any Yandex interstitial that is held.
                if (!rcManager.isMaxDisabled() && it.isReady) {
                    it.showAd(activity)
                    return
                }
            }
        }
        if (yandexInitialized) {
            yandexInterstitialAd?.let {
                it.setAdEventListener(yandexInterstitialListener)
                it.show(activity)
            }
        }
    }

    override fun isRewardedReady(): Boolean {
        // MAX counts when isReady is true and Yandex counts when an ad object is held. For
        // example, a null MAX ad with a loaded Yandex ad gives true.
        return (maxRewardedAd?.isReady == true) || (yandexRewardedAd != null)
    }

    override fun isInterstitialReady(): Boolean {
        return (maxInterstitialAd?.isReady == true) || (yandexInterstitialAd != null)
    }

    override fun setVolume(volume: Float) {
    }

    override fun setConsent(consent: Boolean, context: Context) {
        // The same consent value is passed to both networks.
        AppLovinPrivacySettings.setHasUserConsent(consent, context)
        MobileAds.setUserConsent(consent)
    }

    override fun setMuted(muted: Boolean) {
        val sdk = AppLovinSdk.getInstance(context)
        // Affects only the MAX SDK. It looks up the AppLovin instance from the stored constructor
        // context.
        sdk.settings.setMuted(muted)
    }

    override fun refresh() {
        // Also called from the MAX interstitial hide and display-failure callbacks, so the loading
        // flag keeps those from stacking requests.
        if (sdkInitialized && !maxInterstitialLoading && maxInterstitialAd?.isReady == false) {
            maxInterstitialAd?.loadAd()
            maxInterstitialLoading = true
        }
        loadYandexInterstitial()
    }

    override fun setup(
        ctx: Context,
        baseListener: AdManager.AdListener,
        dismissListener: AdManager.AdDismissListener,
        prefs: PrefsGameSettings
    ) {
        // The application context, not the caller's, is handed to both SDKs and to the Yandex
        // loaders.
        val context = ctx.applicationContext
        this.baseListener = baseListener
        this.dismissListener = dismissListener
        // MAX starts only once and only when remote config allows it. If it is disabled here,
        // sdkInitialized stays false and every later MAX path is skipped.
        if (!sdkInitialized && !rcManager.isMaxDisabled()) {
            val initConfig = AppLovinSdkInitializationConfiguration.builder("YOUR_APPLOVIN_SDK_KEY")
                .setMediationProvider("max")
                .build()
            val sdk = AppLovinSdk.getInstance(context)
            // Initialization is asynchronous. The MAX objects exist only after this callback runs
            // onMaxInitialized.
            sdk.initialize(initConfig) { onMaxInitialized(prefs, sdk, it) }
        }
        if (!yandexInitialized) {
            // Yandex starts regardless of the MAX setting. The loaders are created in the
            // completion callback.
            MobileAds.initialize(context) { onYandexInitialized(context) }
            prefs.isSound()
        }
    }

    /**
     * Stores the loaded ad on the manager. Failures are only logged. The next request comes from
     * loadAds, refresh or a dismiss.
     */
    private class RewardedLoadListener(val manager: AdsManager) : RewardedAdLoadListener {
        /**
         * Storing the ad is what isRewardedReady and showRewarded check. No event listener is
         * attached until show.
         */
        override fun onAdLoaded(rewardedAd: RewardedAd) {
            manager.yandexRewardedAd = rewardedAd
        }

        override fun onAdFailedToLoad(adRequestError: AdRequestError) {
            Logger.log("onAdFailedToLoad rewardedYAd $adRequestError")
        }
    }

    /**
     * Mirrors RewardedLoadListener for interstitials. A failure is only logged, and the field
     * stays null so a later request can retry.
     */
    private class InterstitialLoadListener(val manager: AdsManager) : InterstitialAdLoadListener {
        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            manager.yandexInterstitialAd = interstitialAd
        }

        override fun onAdFailedToLoad(error: AdRequestError) {
            Logger.log("onAdFailedToLoad interYAd $error")
        }
    }

    private fun loadYandexRewarded() {
        // A request is made only while no rewarded ad is held. The interstitial top-up below runs
        // either way, so every rewarded reload also refills the interstitial.
        if (yandexInitialized && yandexRewardedAd == null) {
            val config = AdRequestConfiguration.Builder("YOUR_YANDEX_REWARDED_AD_UNIT_ID").build()
            yandexRewardedLoader?.loadAd(config)
        }
        loadYandexInterstitial()
    }

    private fun loadYandexInterstitial() {
        // The field stays null until the loader calls back, so a second call before then issues
        // another request.
        if (yandexInitialized && yandexInterstitialAd == null) {
            val config = AdRequestConfiguration.Builder("YOUR_YANDEX_INTERSTITIAL_AD_UNIT_ID").build()
            yandexInterstitialLoader?.loadAd(config)
        }
    }
}
