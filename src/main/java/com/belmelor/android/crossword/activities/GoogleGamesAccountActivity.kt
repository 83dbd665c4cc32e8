/*
 * Drives the Play Games account screen, which shows either the sign-in card or the achievements,
 * leaderboards and saved-games cards, depending on the helper's sign-in state. Save and Load
 * disable both buttons, show the progress bar and hand helperCallbacks to the helper. Every
 * SyncCallback result then re-enables the buttons, hides the progress bar and shows a toast.
 * Sign-in and sign-out events arrive through GameStateListener and rebuild the UI. In onCreate,
 * the binding must be inflated and injection must run before updateUi or any helper call.
 */
package com.belmelor.android.crossword.activities

import ads.PlayGamesManager
import ads.PlayGamesManager.GameStateListener
import ads.PlayGamesManager.SyncCallback
import ads.setVisible
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.ui.binding.GoogleGamesBinding
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.App
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.images.ImageManager
import crossword.ui.BaseActivity
import java.lang.ref.WeakReference
import javax.inject.Inject

class GoogleGamesAccountActivity : BaseActivity(), SyncCallback, GameStateListener {

    /**
     * Assigned by appComponent.inject in onCreate; as a lateinit property, reading it before that
     * throws.
     */
    lateinit var googleGamesHelper: PlayGamesManager
        @Inject set

    /**
     * Set to a WeakCallbackForwarder in onCreate and null before that; this is the value passed to
     * the helper on every save or load.
     */
    private var helperCallbacks: SyncCallback? = null

    // Forwards sync callbacks to the activity without keeping it alive.
    private class WeakCallbackForwarder(activity: GoogleGamesAccountActivity) : SyncCallback {
        /**
         * Once the activity has been collected, get() returns null, so a late sync result is
         * dropped without a toast or UI change.
         */
        private val activityRef = WeakReference(activity)

        override fun onNothingToLoad() {
            activityRef.get()?.onNothingToLoad()
        }

        override fun onSaveSucceeded() {
            activityRef.get()?.onSaveSucceeded()
        }

        override fun onSyncCompleted() {
            activityRef.get()?.onSyncCompleted()
        }

        override fun onWriteFailed() {
            activityRef.get()?.onWriteFailed()
        }

        override fun onReadFailed() {
            activityRef.get()?.onReadFailed()
        }
    }

    private lateinit var binding: GoogleGamesBinding

    /**
     * Save and Load are toggled together, so neither can be pressed again until some SyncCallback
     * result re-enables them.
     */
    private fun setControlsEnabled(enabled: Boolean) {
        binding.btnSave.isEnabled = enabled
        binding.btnLoad.isEnabled = enabled
    }

    /**
     * Returns true only for SUCCESS. For a user-resolvable error it also shows the platform dialog
     * tagged with REQUEST_CHECK_PLAY_SERVICES; other errors return false with no dialog.
     */
    private fun checkPlayServices(activity: Activity): Boolean {
        val playServicesUtil = GoogleApiAvailability.getInstance()

        val errorCode = playServicesUtil.isGooglePlayServicesAvailable(activity)
        if (errorCode != ConnectionResult.SUCCESS) {
            if (playServicesUtil.isUserResolvableError(errorCode)) {
                val dialog = playServicesUtil.getErrorDialog(activity, errorCode, REQUEST_CHECK_PLAY_SERVICES)
                dialog?.show()
            }
            return false
        }
        return true
    }

    private fun updateUi() {
        val playerId = googleGamesHelper.playerId
        // Both conditions must hold: a helper that reports signed in with a null or empty player
        // id still gets the sign-in card.
        val isSignedIn = googleGamesHelper.isSignedIn && !playerId.isNullOrEmpty()

        binding.cvSignIn.setVisible(!isSignedIn)
        binding.cvAchievements.setVisible(isSignedIn)
        binding.cvLeaderboards.setVisible(isSignedIn)
        binding.cvSavedGames.setVisible(isSignedIn)

        if (isSignedIn) {
            binding.cvUser.setVisible(true)
            binding.tvUserName.text = playerId
            val iconUri = googleGamesHelper.iconUri
            // The avatar view is shown only when there is an icon URI to load into it.
            if (iconUri != null) {
                ImageManager.create(this).loadImage(binding.ivAvatar, iconUri)
                binding.ivAvatar.setVisible(true)
            } else {
                binding.ivAvatar.setVisible(false)
            }
        } else {
            binding.cvUser.setVisible(false)
        }
    }

    private fun onAchievementsClick(activity: GoogleGamesAccountActivity, view: View) =
        activity.googleGamesHelper.showAchievements(activity)

    private fun onLeaderboardsClick(activity: GoogleGamesAccountActivity, view: View) =
        activity.googleGamesHelper.showLeaderboards(activity)

    private fun onSignInClick(activity: GoogleGamesAccountActivity, view: View) {
        activity.googleGamesHelper.signIn(activity)
    }

    /**
     * Controls stay disabled and the spinner stays visible until onSaveSucceeded, onSyncCompleted,
     * onNothingToLoad, onWriteFailed or onReadFailed runs.
     */
    private fun onSaveClick(activity: GoogleGamesAccountActivity, view: View) {
        activity.setControlsEnabled(false)
        activity.binding.pbSaveLoad.setVisible(true)
        activity.googleGamesHelper.syncWithCloud(activity.helperCallbacks)
    }

    /**
     * Uses the same lock-out as Save; the outcome arrives through the same forwarder.
     */
    private fun onLoadClick(activity: GoogleGamesAccountActivity, view: View) {
        activity.setControlsEnabled(false)
        activity.binding.pbSaveLoad.setVisible(true)
        activity.googleGamesHelper.loadSavedGame(activity.helperCallbacks)
    }

    /**
     * Like the other SyncCallback results, this undoes the lock-out set in onSaveClick or
     * onLoadClick.
     */
    override fun onNothingToLoad() {
        App.showToast(this, getString(R.string.error_gpgm_load_not_found))
        setControlsEnabled(true)
        binding.pbSaveLoad.setVisible(false)
    }

    override fun onSignedIn(name: String) {
        updateUi()
    }

    override fun onSignedOut() {
        updateUi()
    }

    override fun onSaveSucceeded() {
        setControlsEnabled(true)
        binding.pbSaveLoad.setVisible(false)
        App.showToast(this, getString(R.string.gpg_saved_games_save_success))
    }

    override fun onSyncCompleted() {
        setControlsEnabled(true)
        binding.pbSaveLoad.setVisible(false)
        App.showToast(this, getString(R.string.gpg_saved_games_load_success))
    }

    override fun onWriteFailed() {
        App.showToast(this, getString(R.string.error_gpgm_save))

        setControlsEnabled(true)
        binding.pbSaveLoad.setVisible(false)
    }

    override fun onReadFailed() {
        App.showToast(this, getString(R.string.error_gpgm_load))

        setControlsEnabled(true)
        binding.pbSaveLoad.setVisible(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result, not only the Play Services check, is passed on to the helper along with
        // this activity.
        googleGamesHelper.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = GoogleGamesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.title_gpgm)

        val app = applicationContext as App
        app.appComponent.inject(this)

        // Must be set before the Save and Load listeners can fire; otherwise the helper would
        // receive null.
        helperCallbacks = WeakCallbackForwarder(this)

        updateUi()

        binding.cvAchievements.setOnClickListener { view ->
            onAchievementsClick(this, view)
        }

        binding.cvLeaderboards.setOnClickListener { view ->
            onLeaderboardsClick(this, view)
        }

        binding.btnSignIn.setOnClickListener { view ->
            onSignInClick(this, view)
        }

        binding.btnSave.setOnClickListener { view ->
            onSaveClick(this, view)
        }

        binding.btnLoad.setOnClickListener { view ->
            onLoadClick(this, view)
        }

        googleGamesHelper.addListener(this)

        // The checkbox starts from the helper's stored setting and is written back in onPause.
        binding.cbAutoSync.isChecked = googleGamesHelper.isCloudSaveEnabled

        // A failed check only adds a toast; the screen remains usable.
        val hasPlayServices = checkPlayServices(this)
        if (!hasPlayServices) {
            App.showToast(this, getString(R.string.toast_update_google_play_services))
        }
    }

    override fun onPause() {
        super.onPause()
        // Saves the checkbox state on each pause, so a change is kept even if the activity is
        // later destroyed.
        googleGamesHelper.setCloudSaveEnabled(binding.cbAutoSync.isChecked)
    }

    override fun onStart() {
        super.onStart()
        // Paired with removeListener in onStop, so sign-in events refresh the UI only while the
        // activity is started.
        googleGamesHelper.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        googleGamesHelper.removeListener(this)
    }

    companion object {
        private const val REQUEST_CHECK_PLAY_SERVICES = 2404
    }
}
