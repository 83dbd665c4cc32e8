/*
 * Base activity for game screens: it pulls in the injected settings, billing, sound, analytics and
 * games helpers, and drives the rating, feedback, notification-permission and consent dialogs.
 * onCreate injects the dependencies, registers the permission launcher and starts the consent
 * check. onStart ties the hint count to the toolbar badge, and onStop unties it. onResume
 * registers the purchase listener and may open the rating flow, and onPause undoes both.
 * Subclasses show daily-streak progress through setDailyProgress, which refreshDailyCounter
 * computes from the stored streak state.
 */
package crossword.ui

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import com.android.billingclient.api.Purchase
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.main.FeedbackActivity
import com.belmelor.android.crossword.notif.NotificationHelper
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import ads.AppUtils
import ads.PlayGamesManager
import ads.PrefsGameSettings
import ads.SoundPlayer
import ads.StreakHelper
import analytics.TrackerHub
import app.billing.BillingManager
import app.billing.RemoteConfig
import purchase.PurchaseListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import logging.Logger
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.min

abstract class GameActivity : BaseActivity() {

    /**
     * These lateinit fields are filled by appComponent.inject in onCreate, so reading them before
     * that throws UninitializedPropertyAccessException.
     */
    lateinit var preferences: PrefsGameSettings

    lateinit var gameHelper: PlayGamesManager

    lateinit var storeHelper: BillingManager

    lateinit var soundPlayer: SoundPlayer

    lateinit var analyticsWrapper: TrackerHub

    lateinit var remoteConfig: RemoteConfig

    /**
     * Assigned in requestConsentInfo during onCreate.
     */
    private lateinit var consentInformation: ConsentInformation

    /**
     * Holds whichever rating or feedback dialog is open; each new one replaces the reference, and
     * onPause dismisses it so it is not left attached to a paused activity.
     */
    private var activeDialog: AlertDialog? = null
    private var permissionDialog: AlertDialog? = null
    private var permissionLauncher: ActivityResultLauncher<String>? = null

    /**
     * Starts as an empty Disposable so the field is never null; onStart replaces it and onStop
     * disposes it.
     */
    private var hintsSubscription: Disposable = Disposables.empty()

    /**
     * Stays null until onPrepareOptionsMenu finds the star item's action view; badge and streak
     * updates do nothing while it is null.
     */
    protected var badgeView: TextView? = null
        private set

    private val purchaseListener: PurchaseListener = object : PurchaseListener {

        override fun onPurchaseFailed(msg: CharSequence) {
            // A failure whose message equals "USER_CANCELED" produces no toast.
            if (msg == "USER_CANCELED" ) return
            // Wrapped in runOnUiThread so the toast runs on the main thread whatever thread calls
            // the listener.
            runOnUiThread { App.showToast(this@GameActivity, msg) }
        }

        override fun onPurchased(purchase: Purchase) {
            runOnUiThread {
                App.showToast(this@GameActivity, getString(R.string.toast_hints_added))
                soundPlayer.playCoin()
            }
        }
    }

    abstract fun onDailyCounterChanged()

    /**
     * Receives the streak progress from refreshDailyCounter, never above MAX_PROGRESS.
     */
    abstract fun setDailyProgress(progress: Int)

    private fun onFeedbackYes(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        startActivity(Intent(this, FeedbackActivity::class.java))
        preferences.markRateAsked()
    }

    private fun onFeedbackNo(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        preferences.markRateAsked()
    }

    /**
     * First step of the rating flow, shown from onResume; it cannot be cancelled, so the user must
     * answer like or dislike.
     */
    private fun showRateDialog() {
        activeDialog = AlertDialog.Builder(this)
            .setMessage(R.string.dialog_rate_msg_do_you_like)
            .setPositiveButton(R.string.dialog_rate_yes_like, this::onRateLikeYes)
            .setNegativeButton(R.string.dialog_rate_no_like, this::onRateLikeNo)
            .setCancelable(false)
            .show()
    }

    /**
     * A positive answer moves on to the store rating dialog.
     */
    private fun onRateLikeYes(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        showRateStoreDialog()
        analyticsWrapper.trackEventValue("rate_please", "like")
    }

    /**
     * A negative answer goes to the feedback dialog instead of the store.
     */
    private fun onRateLikeNo(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        showFeedbackDialog()
        analyticsWrapper.trackEventValue("rate_please", "dislike")
    }

    private fun showNotificationPermissionDialog() {
        permissionDialog = AlertDialog.Builder(this)
            .setMessage(R.string.dialog_notification_permission)
            .setPositiveButton(R.string.dialog_rate_yes_like, this::onNotificationPermissionYes)
            .setNegativeButton(R.string.dialog_rate_no, this::onNotificationPermissionNo)
            .setCancelable(false)
            .show()
    }

    /**
     * The launcher is null after onDestroy, so the request is then skipped.
     */
    private fun onNotificationPermissionYes(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        permissionLauncher?.launch(Manifest.permission.POST_NOTIFICATIONS)
        analyticsWrapper.trackEventValue("dialog_notif", "yes")
    }

    private fun onNotificationPermissionNo(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // Declining turns the setting off, so checkNotificationPermission stops asking.
        preferences.isNotificationsEnabled = false
        analyticsWrapper.trackEventValue("dialog_notif", "no")
    }

    private fun showRateStoreDialog() {
        activeDialog = AlertDialog.Builder(this)
            .setMessage(R.string.dialog_rate_msg)
            .setPositiveButton(R.string.dialog_rate_yes, this::onRateStoreYes)
            .setNegativeButton(R.string.dialog_rate_later, this::onRateLater)
            .setNeutralButton(R.string.dialog_rate_no, this::onRateNo)
            .show()
    }

    private fun onRateStoreYes(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        AppUtils.rateApp(this)
        // Grants five times the remote hints bonus; for example, a bonus of 3 adds 15 hints.
        preferences.addHints(remoteConfig.getHintsBonus() * 5)
        preferences.markRateAsked()
        App.showToast(this, getString(R.string.toast_hints_earned))
        analyticsWrapper.trackEventValue("rate_please", "go_to_store")
    }

    private fun onRateLater(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // Postpones the prompt by two days; onResume only shows it once the current time passes
        // askRateTime.
        preferences.askRateTime = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(2)
        analyticsWrapper.trackEventValue("rate_please", "later")
    }

    private fun onRateNo(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        preferences.markRateAsked()
        analyticsWrapper.trackEventValue("rate_please", "no")
    }

    /**
     * Asks the consent SDK for an update, and on success loads and shows the consent form if one
     * is required.
     */
    private fun requestConsentInfo() {
        val params = ConsentRequestParameters.Builder().build()
        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        consentInformation.requestConsentInfoUpdate(this, params,
                { loadConsentForm() },
                { logConsentError(it) })
    }

    private fun loadConsentForm() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this) { formError ->
            logConsentFormError(formError) }
    }

    private fun logConsentFormError(formError: FormError?) {
        // formError may be null, in which case both fields format as "null".
        val msg = String.format("%s: %s", formError?.errorCode, formError?.message)
        Logger.info(msg)
    }

    private fun logConsentError(formError: FormError) {
        Logger.info("%s: %s", formError.errorCode, formError.message)
    }

    /**
     * Result callback of the permission launcher; a grant switches notifications on, and a denial
     * leaves the setting unchanged.
     */
    private fun handlePermissionResult(granted: Boolean) {
        Logger.d("Permission is granted %s", granted)
        analyticsWrapper.trackEventValue("prm_notif", granted.toString())
        if (granted) {
            preferences.isNotificationsEnabled = true
        }
    }

    private fun updateBadge(hintsCount: Int) {
        if (badgeView != null) {
            badgeView!!.text = hintsCount.toString()
        }
    }

    private fun showFeedbackDialog() {
        val bonus = remoteConfig.getHintsBonus() * 5
        activeDialog = AlertDialog.Builder(this)
            .setMessage(getString(R.string.dialog_feedback_msg, bonus))
            .setPositiveButton(R.string.dialog_rate_yes_like, this::onFeedbackYes)
            .setNegativeButton(R.string.dialog_rate_no, this::onFeedbackNo)
            .show()
    }

    protected fun checkNotificationPermission() {
        // Acts only when the user wants notifications but the app lacks the permission.
        if (preferences.isNotificationsEnabled && !NotificationHelper.hasNotificationPermission(this)) {
            // If the system advises explaining the request first, the rationale dialog is shown;
            // otherwise the permission is requested directly, only on API 33 or later, where
            // POST_NOTIFICATIONS is a runtime permission.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this, Manifest.permission.POST_NOTIFICATIONS)) {
                showNotificationPermissionDialog()
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionLauncher?.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    /**
     * Advances the daily streak once per new day. Example: counter 3 with the reward collected and
     * dayDiff 1 gives progress 4 and stores 4; counter 7 gives progress 6 and stores 8; dayDiff -1
     * saves 7 into dailyRewardState, shows 1 and stores 1.
     */
    fun refreshDailyCounter() {
        if (badgeView != null) {
            var counter = preferences.dailyRewardCount
            val collected = preferences.isDailyRewardCollected
            // While a reward is still uncollected, the stored counter is only displayed, capped at
            // MAX_PROGRESS, and neither the counter nor lastOpenTime changes.
            if (!collected && counter > 0) {
                setDailyProgress(min(MAX_PROGRESS, counter))
                return
            }
            try {
                val dayDiff = StreakHelper.compareDays(preferences.lastOpenTime, Date())
                if (dayDiff != 0) {
                    var progress = counter + 1
                    // a negative day difference restarts the streak
                    if (dayDiff < 0) {
                        preferences.dailyRewardState = counter
                        counter = 0
                        progress = 1
                    } else if (counter >= MAX_PROGRESS) {
                        progress = MAX_PROGRESS
                    }
                    preferences.isDailyRewardCollected = false
                    setDailyProgress(progress)
                    // Fires only when progress is exactly 5, so a restarted streak can earn it
                    // again.
                    if (progress == 5) {
                        gameHelper.unlockFiveDayStrike(this)
                    }
                    // Tested against the counter before the increment; a reset streak has counter
                    // 0 here.
                    if (counter >= 30) {
                        gameHelper.unlockThirtyDayStrike(this)
                    }
                    preferences.dailyRewardCount = counter + 1
                    onDailyCounterChanged()
                }
                // Refreshed on every call, even on the same day, so the next comparison is against
                // this visit.
                preferences.lastOpenTime = System.currentTimeMillis()
            } catch (e: Exception) {
                Logger.e(e)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = applicationContext as App
        app.appComponent.inject(this)
        // Registered in onCreate because AndroidX requires result launchers to be registered
        // before the activity starts.
        permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), this::handlePermissionResult)
        requestConsentInfo()
    }

    override fun onDestroy() {
        permissionLauncher = null
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Paired with the add in onResume, so the listener is only active while the activity is in
        // the foreground.
        storeHelper.getPurchaseListeners().remove(purchaseListener)
        if (activeDialog != null) {
            activeDialog!!.dismiss()
            activeDialog = null
        }
        if (permissionDialog != null) {
            permissionDialog?.dismiss()
            permissionDialog = null
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val item = menu.findItem(R.id.menu_id_star)
        if (item != null && item.actionView != null) {
            val view = item.actionView!!
            badgeView = view.findViewById(R.id.tv_badge)
            // Seeds the badge with the current count; later changes arrive through
            // hintsObservable.
            badgeView!!.text = preferences.hintsCount.toString()
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        storeHelper.getPurchaseListeners().add(purchaseListener)
        storeHelper.refreshBillingState()
        // No rating prompt once it has been marked shown or before 11 puzzles are solved.
        if (preferences.isAskRateShown || preferences.solvedCount < 11) return
        val now = System.currentTimeMillis()
        val diff = now - preferences.lastSolveTime
        // Prompts only within one minute of the last solve and after any postponement; for
        // example, a solve 30 seconds ago with askRateTime in the past shows the dialog.
        if (TimeUnit.MINUTES.toMillis(1) > diff && now > preferences.askRateTime) {
            showRateDialog()
        }
    }

    override fun onStart() {
        super.onStart()
        // Observed on the main thread because updateBadge writes to a view.
        hintsSubscription = preferences.hintsObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { updateBadge(it) }
    }

    override fun onStop() {
        super.onStop()
        // Ends the subscription made in onStart, so the badge is not updated while the activity is
        // stopped.
        hintsSubscription.dispose()
    }

    companion object {
        /**
         * Upper bound for the displayed daily progress.
         */
        private const val MAX_PROGRESS = 6
    }
}
