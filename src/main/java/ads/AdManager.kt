package ads

import android.app.Activity
import android.content.Context
import analytics.TrackerHub
import app.billing.RemoteConfig
import app.injection.AppModule

/**
 * The ads facade the screens use. It drives the ad networks through [AppHost] (AdsManager) and
 * hands their callbacks on to the screens that listen.
 */
class AdManager(
    private val context: Context,
    trackerHub: TrackerHub,
    private val prefs: PrefsGameSettings,
    remoteConfig: RemoteConfig
) {
    interface AdListener {
        /** A rewarded ad was watched to the end; [hints] is the reward. */
        fun onAdShown(hints: Int)

        fun onAdDismissed()

        fun onAdLoaded() {}
    }

    interface AdDismissListener {
        /** The rewarded ad was closed. */
        fun onDismissed()
    }

    private val host: AppHost = AppModule.provideAppHost(context, trackerHub, remoteConfig)
    private val listeners = LinkedHashSet<AdListener>()
    private var dismissListener: AdDismissListener? = null
    /** The hints the next rewarded ad grants. */
    private var rewardHints = remoteConfig.hintsForAd()

    /** When an ad was last shown (ms), 0 if never. */
    var lastShownTime = 0L
        private set

    private val hostListener = object : AdListener {
        override fun onAdShown(hints: Int) {
            listeners.toList().forEach { it.onAdShown(rewardHints) }
        }

        override fun onAdDismissed() {
            listeners.toList().forEach { it.onAdDismissed() }
        }
    }

    private val hostDismissListener = object : AdDismissListener {
        override fun onDismissed() {
            dismissListener?.onDismissed()
        }
    }

    fun init(ctx: Context) = host.setup(ctx, hostListener, hostDismissListener, prefs)

    fun addListener(listener: AdListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: AdListener) {
        listeners.remove(listener)
    }

    fun setDismissListener(listener: AdDismissListener?) {
        dismissListener = listener
    }

    /** Sets the hints that the next rewarded ad grants. */
    fun setRewardHints(hints: Int) {
        rewardHints = hints
    }

    fun isRewardedReady(): Boolean = host.isRewardedReady()

    /** Shows a rewarded ad; false when none is loaded. */
    fun showRewardedAd(activity: Activity): Boolean {
        if (!host.isRewardedReady()) return false
        lastShownTime = System.currentTimeMillis()
        host.showRewarded(activity)
        return true
    }

    fun showRewardedVideo(activity: Activity): Boolean = showRewardedAd(activity)

    /** Shows an interstitial ad; false when none is loaded. */
    fun showInterstitial(activity: Activity): Boolean {
        if (!host.isInterstitialReady()) return false
        lastShownTime = System.currentTimeMillis()
        host.showInterstitial(activity)
        return true
    }

    fun lastAdTime(): Long = lastShownTime

    /** Loads the rewarded (and interstitial) ads that are not held yet. */
    fun prepareAds(activity: Activity?) = host.loadAds()

    fun requestAds(activity: Activity?) = prepareAds(activity)

    fun preloadInterstitial() = host.refresh()

    fun onCreate(activity: Activity) = host.onActivityCreated(activity)

    fun onResume(activity: Activity) = prepareAds(activity)

    /** Nothing of the activity is held here. */
    fun onDestroy(activity: Activity) {}

    fun release(activity: Activity) {}

    fun updateConsent(consent: Boolean) = host.setConsent(consent, context)

    fun setMuted(muted: Boolean) = host.setMuted(muted)

    fun setVolume(volume: Float) = host.setVolume(volume)
}
