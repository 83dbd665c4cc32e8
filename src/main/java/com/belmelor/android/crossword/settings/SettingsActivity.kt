package com.belmelor.android.crossword.settings

import android.Manifest
import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat

import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.activities.GoogleGamesAccountActivity
import com.belmelor.android.crossword.db.CrossDatabase
import com.belmelor.android.crossword.notif.NotificationHelper
import com.belmelor.android.crossword.theme.SelectColorsActivity
import com.google.android.gms.common.images.ImageManager
import com.google.android.ump.UserMessagingPlatform

import ads.AdManager
import helpers.AppPreferences
import ads.GridTheme
import ads.LevelFiles
import ads.PlayGamesManager
import ads.SchedulerTransformers
import ads.ThemeApplier

import analytics.TrackerHub

import app.billing.RemoteConfig

import app.dialogs.PromoCodeDialog

import app.ui.binding.SettingsBinding

import crossword.ui.BaseActivity

import io.reactivex.Completable
import io.reactivex.disposables.Disposables

import javax.inject.Inject

class SettingsActivity : BaseActivity(), PlayGamesManager.GameStateListener {

    @Inject
    lateinit var colorOptions: GridTheme

    @Inject
    lateinit var analyticsWrapper: TrackerHub

    @Inject
    lateinit var gamesHelper: PlayGamesManager

    @Inject
    lateinit var preferences: AppPreferences

    @Inject
    lateinit var adHelper: AdManager

    @Inject
    lateinit var db: CrossDatabase

    @Inject
    lateinit var rc: RemoteConfig

    private var miniMode = false
    private var activeDialog: AlertDialog? = null
    private var progressDialog: ProgressDialog? = null

    private lateinit var binding: SettingsBinding

    private var permissionDenied = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        (applicationContext as App).getAppComponent().inject(this)
        // An absent extra yields false. Only createMiniIntent sets it.
        miniMode = intent.extras?.getBoolean("mini") == true

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.r(true)
        setTitle(R.string.title_settings)

        findViewById<View>(R.id.btn_colors_editor).visibility = View.VISIBLE
        findViewById<View>(R.id.btn_theme).visibility = View.GONE

        binding.checkSystemKeyboard.isChecked = !preferences.isCustomKeyboard

        // Vibration applies only to the custom keyboard, so it starts disabled when the system
        // keyboard is chosen.
        if (binding.checkSystemKeyboard.isChecked) {
            binding.checkKeyboardVibro.isEnabled = false
            binding.btnKeyboardVibro.isEnabled = false
        }
        binding.checkKeyboardVibro.isChecked = preferences.isKeyboardVibro()
        binding.checkGameOption.isChecked = preferences.isGameOptionEnabled()
        val soundEnabled = preferences.isSoundEnabled()
        binding.checkSound.isChecked = soundEnabled
        binding.checkViewOption.isChecked = preferences.isViewOptionEnabled()
        binding.checkScreenOption.isChecked = preferences.isScreenOptionEnabled()

        binding.checkPlayOption.isChecked = preferences.isPlayOptionEnabled()
        binding.checkSoundOption.isChecked = preferences.isSoundOptionEnabled()
        // The checkbox is inverted for the same reason as in toggleAdsPersonalization.
        binding.checkNoPersonalAds.isChecked = !preferences.isUserAllowedPersonalAds(true)

        binding.checkDisplayOption.isChecked = preferences.isDisplayOptionEnabled()
        binding.checkBoardOption.isChecked = preferences.isBoardOptionEnabled()
        binding.checkInputOption.isChecked = preferences.isInputOptionEnabled()
        binding.checkNotifications.isChecked = preferences.isNotificationsEnabled()

        // With sound off, the sub-option is disabled but still shows its stored value.
        if (!soundEnabled) {
            binding.checkSoundOption.isEnabled = false
            binding.btnSoundOption.isEnabled = false
        }

        findViewById<View?>(R.id.btn_option_round_squares)?.visibility = View.GONE
        binding.txtThemeName.text = ThemeApplier.getThemeNameById(this, getThemeId())

        binding.imgGamesIcon.isActivated = true

        // The listener added here is removed in onDestroy, so the helper holds no reference past
        // this activity.
        gamesHelper.addListener(this)
        gamesHelper.refreshState()

        findViewById<View>(R.id.panel_google_games).setOnClickListener {
            openGoogleGames()
        }

        // Mini mode hides the policy links, the games panel and the clear-all button.
        if (miniMode) {
            hideNonEssentialPanels()
        }

        // Permission held: the checkbox is enabled. Rationale available: it shows unchecked but
        // stays enabled. Otherwise it is disabled. In every case the row button stays clickable
        // and can start a request.
        if (NotificationHelper.hasNotificationPermission(this)) {
            binding.checkNotifications.isEnabled = true
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
            binding.checkNotifications.isChecked = false
        } else {
            binding.checkNotifications.isEnabled = false
        }

        binding.txtVersion.append("1.19.13_rustore")

        bindClickListeners()
    }

    /**
     * Registered as a property initializer so it exists before the activity starts, which the
     * AndroidX result API requires. A denial is remembered so the next tap on the notifications
     * row sends the user to app settings instead of requesting again.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        bh.a.a("Permission is granted %s", granted)
        analyticsWrapper.setUserProperty("prm_notif", granted.toString())
        binding.checkNotifications.isEnabled = granted
        permissionDenied = !granted
    }

    private fun bindClickListeners() {
        binding.btnCrossSettings.setOnClickListener {
            startActivity(Intent(this, CrossSettingsActivity::class.java))
        }

        binding.btnPrivacyPolicy.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse("https://docs.example/privacy_policy_rus.html")))
        }
        binding.btnTermsOfUse.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse("https://docs.example/terms_and_conditions_rus.html")))
        }
        binding.btnPersonalAds.setOnClickListener { toggleAdsPersonalization() }
        binding.btnSystemKeyboard.setOnClickListener { toggleCustomKeyboard() }
        binding.btnKeyboardVibro.setOnClickListener {
            binding.checkKeyboardVibro.isChecked = !binding.checkKeyboardVibro.isChecked
            preferences.setKeyboardVibro(binding.checkKeyboardVibro.isChecked)
        }
        binding.btnInputOption.setOnClickListener {
            binding.checkInputOption.isChecked = !binding.checkInputOption.isChecked
            preferences.setInputOptionEnabled(binding.checkInputOption.isChecked)
        }
        // The permission is requested only when it is missing. After a denial, when no rationale
        // is offered, the system may no longer show the prompt, so the dialog points to app
        // settings. The stored preference changes only while the permission is held.
        binding.btnNotifications.setOnClickListener {
            if (NotificationHelper.hasNotificationPermission(this)) {
                binding.checkNotifications.isChecked = !binding.checkNotifications.isChecked
                preferences.setNotificationsEnabled(binding.checkNotifications.isChecked)
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else if (permissionDenied) {
                // Any earlier dialog is closed first so two never stack.
                activeDialog?.dismiss()
                activeDialog = AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_title)
                    .setMessage(R.string.notif_settings)
                    .setPositiveButton(android.R.string.ok) { di, _ ->
                        di.dismiss()
                        NotificationHelper.openAppSettings(this)
                    }
                    .show()
            } else {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
        binding.btnGameOption.setOnClickListener {
            binding.checkGameOption.isChecked = !binding.checkGameOption.isChecked
            preferences.setGameOptionEnabled(binding.checkGameOption.isChecked)
        }
        binding.btnBoardOption.setOnClickListener {
            binding.checkBoardOption.isChecked = !binding.checkBoardOption.isChecked
            preferences.setBoardOptionEnabled(binding.checkBoardOption.isChecked)
        }
        binding.btnSound.setOnClickListener { toggleSound() }
        binding.btnSoundOption.setOnClickListener {
            binding.checkSoundOption.isChecked = !binding.checkSoundOption.isChecked
            preferences.setSoundOptionEnabled(binding.checkSoundOption.isChecked)
        }
        binding.btnPlayOption.setOnClickListener {
            binding.checkPlayOption.isChecked = !binding.checkPlayOption.isChecked
            preferences.setPlayOptionEnabled(binding.checkPlayOption.isChecked)
        }
        binding.btnDisplayOption.setOnClickListener {
            binding.checkDisplayOption.isChecked = !binding.checkDisplayOption.isChecked
            preferences.setDisplayOptionEnabled(binding.checkDisplayOption.isChecked)
        }
        binding.btnColorsEditor.setOnClickListener {
            startActivity(Intent(this, SelectColorsActivity::class.java))
        }
        binding.btnTheme.setOnClickListener { showThemeDialog(miniMode) }
        binding.btnClearAll.setOnClickListener { showClearAllDialog() }

        binding.btnPromoCode.setOnClickListener {
            supportFragmentManager.beginTransaction().add(PromoCodeDialog(), null).h()
        }
        binding.btnViewOption.setOnClickListener {
            binding.checkViewOption.isChecked = !binding.checkViewOption.isChecked
            preferences.setViewOptionEnabled(binding.checkViewOption.isChecked)
        }
        binding.btnScreenOption.setOnClickListener {
            binding.checkScreenOption.isChecked = !binding.checkScreenOption.isChecked
            preferences.setScreenOptionEnabled(binding.checkScreenOption.isChecked)
        }
        // Clears stored consent, so the consent form can be shown again on the next consent
        // request.
        binding.btnResetConsent.setOnClickListener {
            val consentInfo =
                UserMessagingPlatform.getConsentInformation(this)
            consentInfo.reset()
        }
        // Tapping the version copies the remote-config debug info to the clipboard.
        binding.txtVersion.setOnClickListener {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("label", rc.getDebugInfo())
            clipboard.setPrimaryClip(clip)
            App.showToast(this, getString(R.string.copied))
        }
    }

    /**
     * The checkbox means "no personal ads", so it shows the inverse of the stored flag. The
     * default of true treats an unset preference as allowed. Consent is pushed to the ad manager
     * after the flag is written, so it receives the new value.
     */
    private fun toggleAdsPersonalization() {
        preferences.setIuapa(!preferences.isUserAllowedPersonalAds(true))
        binding.checkNoPersonalAds.isChecked = !preferences.isUserAllowedPersonalAds(true)
        adHelper.updateConsent(preferences.isUserAllowedPersonalAds(true))
    }

    /**
     * The system-keyboard checkbox is the inverse of the custom-keyboard preference. Vibration
     * controls are enabled only while the custom keyboard is selected.
     */
    private fun toggleCustomKeyboard() {
        binding.checkSystemKeyboard.isChecked = !binding.checkSystemKeyboard.isChecked
        preferences.setCustomKeyboard(!binding.checkSystemKeyboard.isChecked)
        binding.checkKeyboardVibro.isEnabled = !binding.checkSystemKeyboard.isChecked
        binding.btnKeyboardVibro.isEnabled = !binding.checkSystemKeyboard.isChecked
    }

    /**
     * Turning sound on sets the ad volume to 0.5; turning it off mutes ads with volume 0. While
     * sound is off the sub-option shows unchecked, but its stored value is left alone and is shown
     * again when sound returns.
     */
    private fun toggleSound() {
        binding.checkSound.isChecked = !binding.checkSound.isChecked
        val soundEnabled = binding.checkSound.isChecked
        preferences.setSoundEnabled(soundEnabled)

        adHelper.setMuted(!soundEnabled)
        adHelper.setVolume(if (soundEnabled) 0.5f else 0f)

        binding.checkSoundOption.isEnabled = soundEnabled
        binding.btnSoundOption.isEnabled = soundEnabled
        binding.checkSoundOption.isChecked = if (soundEnabled) preferences.isSoundOptionEnabled() else false
    }

    private fun hideNonEssentialPanels() {
        findViewById<View>(R.id.btn_terms_of_use).visibility = View.GONE
        findViewById<View>(R.id.btn_privacy_policy).visibility = View.GONE
        findViewById<View>(R.id.panel_google_games).visibility = View.GONE
        findViewById<View>(R.id.btn_clear_all).visibility = View.GONE
    }

    private var loadSubscription = Disposables.empty()

    /**
     * Uses the application context so the clearing work does not hold this activity. The
     * subscription is kept so onStop can dispose it. If that happens before completion, the
     * progress dialog is closed by onStop instead.
     */
    private fun clearAllData() {
        progressDialog = ProgressDialog(this)
        progressDialog?.show()
        val context = applicationContext
        loadSubscription = Completable.e {
            LevelFiles.clearLevelFiles(context)
            db.clearAllSolved()
            // Progress count is reset to zero along with the stored progress and state.
            preferences.setProgressCount(0)
            preferences.clearProgress()
            preferences.clearState()
        }.c(SchedulerTransformers.getMaybeTransformer())
            .subscribe {
                this.dismissProgressDialog()
            }
    }

    /**
     * index is both the preselected row and the value compared against. Picking the current theme
     * only closes the dialog.
     */
    private fun showThemeDialog(mini: Boolean) {
        val index = AppPreferences.getSelectedTheme()
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.title_select_theme)
        builder.setSingleChoiceItems(ThemeAdapter(this, index), index) { d, which ->
            d.dismiss()
            if (index != which) {
                preferences.setSelectedTheme(which)
                // Colors are reloaded before the restart so the new instance reads the new theme.
                colorOptions.invalidate()
                colorOptions.load()

                val theme = ThemeApplier.getThemeNameById(this, which)
                analyticsWrapper.logTheme(theme)

                // restart activity
                finish()
                // The restart keeps mini mode by rebuilding the same kind of intent.
                if (mini) {
                    startActivity(createMiniIntent(applicationContext))
                } else {
                    startActivity(Intent(applicationContext, SettingsActivity::class.java))
                }
            }
        }
        val dialog = builder.create()
        dialog.show()
    }

    private fun showClearAllDialog() {
        activeDialog = AlertDialog.Builder(this)
            .setTitle(R.string.dialog_title)
            .setMessage(R.string.btn_clear_all_desc)
            .setPositiveButton(R.string.dialog_rate_yes_like) { d, _ ->
                d.dismiss()
                clearAllData()
            }
            .setNegativeButton(android.R.string.no) { d, _ -> d.dismiss() }
            .show()
    }

    private fun openGoogleGames() {
        startActivity(Intent(this, GoogleGamesAccountActivity::class.java))
    }

    private fun dismissProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /**
     * Activated is false while a player icon is shown. With no icon URI, the current image is
     * kept.
     */
    override fun onSignedIn(name: String) {
        binding.txtGamesStatus.setText(R.string.connected)
        binding.txtPlayerName.text = name
        binding.imgGamesIcon.isActivated = false
        val iconUri = gamesHelper.getPlayerIconUri()
        if (iconUri != null) {
            val im = ImageManager.create(this)
            im.loadImage(binding.imgGamesIcon, iconUri)
        }
    }

    /**
     * Restores the default controller icon and the activated state used before sign-in.
     */
    override fun onSignedOut() {
        binding.txtGamesStatus.setText(R.string.disconnected)
        binding.txtPlayerName.text = ""
        binding.imgGamesIcon.isActivated = true
        binding.imgGamesIcon.setImageResource(R.drawable.ic_games_controller_white)
    }

    /**
     * Passes results on so the games helper can finish flows it started from this activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        gamesHelper.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        gamesHelper.removeListener(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Closes any open dialog so none outlives the visible activity.
     */
    override fun onPause() {
        super.onPause()
        activeDialog?.dismiss()
    }

    /**
     * Catches a grant made in system settings while the activity was in the background. This only
     * enables the checkbox and never disables it.
     */
    override fun onResume() {
        super.onResume()
        if (NotificationHelper.hasNotificationPermission(this)) {
            binding.checkNotifications.isEnabled = true
        }
    }

    override fun onStop() {
        super.onStop()
        progressDialog?.dismiss()
        loadSubscription.dispose()
    }

    /**
     * Positions double as theme ids, so the fixed count of 6 covers ids 0 to 5.
     */
    class ThemeAdapter(
        private val context: Context, private val selectedTheme: Int,
    ) : BaseAdapter() {
        override fun getCount(): Int {
            return 6
        }

        override fun getItem(position: Int): String {
            return ThemeApplier.getThemeNameById(context, position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Inflates a fresh row on every call. The layout root must be a CheckedTextView, or the
         * cast throws.
         */
        override fun getView(position: Int, view: View?, parent: ViewGroup): View {
            val inflate = LayoutInflater.from(context)
                .inflate(R.layout.dialog_item_theme, parent, false)
            val textView = inflate as CheckedTextView
            textView.text = getItem(position)
            textView.isChecked = (position == selectedTheme)
            return textView
        }
    }

    companion object {
        fun createMiniIntent(context: Context): Intent {
            return Intent(context, SettingsActivity::class.java).putExtra("mini", true)
        }
    }
}
