/*
 * Shows the settings screen: each row mirrors a stored preference in a checkbox, and tapping the
 * row flips the box and writes the new state straight back to the injected settings store. Some
 * rows depend on others, so a toggle can also enable or disable other rows: keyboard vibration
 * follows the keyboard choice and cell sound follows sound. The screen also drives notification
 * permission requests, a Play Games status panel fed by listener callbacks, a theme picker that
 * restarts the activity, and a background wipe of level data behind a progress dialog. A launch
 * with the mini extra hides the legal links, the games panel and the clear-all row.
 */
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
import ads.PrefsGameSettings
import ads.GridTheme
import ads.LevelLoader
import ads.PlayGamesManager
import ads.SchedulerTransformers
import ads.ThemeApplier

import analytics.TrackerHub

import app.billing.RemoteConfig

import app.dialogs.PromoCodeDialog

import app.ui.binding.SettingsBinding

import crossword.ui.BaseActivity

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable

import logging.Logger

import javax.inject.Inject

/**
 * Registers itself as a games state listener in onCreate and unregisters in onDestroy, so
 * onSignedIn and onSignedOut update the games panel only while the activity exists.
 */
class SettingsActivity : BaseActivity(), PlayGamesManager.GameStateListener {

    @Inject
    lateinit var colorOptions: GridTheme

    @Inject
    lateinit var analyticsWrapper: TrackerHub

    @Inject
    lateinit var gamesHelper: PlayGamesManager

    @Inject
    lateinit var preferences: PrefsGameSettings

    @Inject
    lateinit var adHelper: AdManager

    @Inject
    lateinit var db: CrossDatabase

    @Inject
    lateinit var rc: RemoteConfig

    /**
     * Set from the mini extra in onCreate. It also decides which intent the theme picker uses when
     * it restarts the screen.
     */
    private var miniMode = false
    /**
     * Holds the latest notification-settings or clear-all dialog so onPause can dismiss it, or the
     * notifications row can replace it.
     */
    private var activeDialog: AlertDialog? = null
    /**
     * Exists only while clearAllData runs. dismissProgressDialog resets it to null.
     */
    private var progressDialog: ProgressDialog? = null

    private lateinit var binding: SettingsBinding

    /**
     * True once a permission request in this session came back denied. The notifications row then
     * sends the user to app settings instead of asking again.
     */
    private var permissionDenied = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SettingsBinding.inflate(layoutInflater)
        setContentView(binding.rootView)

        (applicationContext as App).appComponent.inject(this)
        // Missing extras give null, and null == true is false, so a plain launch shows the full
        // screen.
        miniMode = intent.extras?.getBoolean("mini") == true

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.title_settings)

        // The colors editor row is shown and the theme row is hidden.
        findViewById<View>(R.id.btn_colors_editor).visibility = View.VISIBLE
        findViewById<View>(R.id.btn_theme).visibility = View.GONE

        // The box is checked when the custom keyboard is off, so it is the inverse of the stored
        // flag. Vibration belongs to the custom keyboard, so its rows are disabled below when the
        // box is checked.
        binding.cbxKeyboard.isChecked = !preferences.isCustomKeyboard

        if (binding.cbxKeyboard.isChecked) {
            binding.cbxKeyboardVibro.isEnabled = false
            binding.btnKeyboardVibro.isEnabled = false
        }
        binding.cbxKeyboardVibro.isChecked = preferences.isKeyboardVibro()
        binding.cbxLargeFont.isChecked = preferences.isLargeFont()
        val soundEnabled = preferences.isSound()
        binding.cbxSound.isChecked = soundEnabled
        binding.cbxGridZoom.isChecked = preferences.isZoomEnabled()
        binding.cbxKeepScreenLock.isChecked = preferences.isKeepScreenOn()

        binding.cbxSidePanels.isChecked = preferences.isSidePanelsEnabled()
        binding.cbxSoundCell.isChecked = preferences.isSoundOption()
        // The box is the inverse of the stored flag, which defaults to true, so with nothing
        // stored the box starts unchecked.
        binding.cbxLimitAds.isChecked = !preferences.getIuapaOrDefault(true)

        binding.cbxFullscreen.isChecked = preferences.isFullscreen()
        binding.cbxOptionRoundSquares.isChecked = preferences.isRoundedColors()
        binding.cbxMoreLines.isChecked = preferences.isMoreLinesOption()
        binding.cbxNotifications.isChecked = preferences.isNotificationsEnabled()

        // The cell-sound option depends on sound, so its row is locked while sound is off.
        if (!soundEnabled) {
            binding.cbxSoundCell.isEnabled = false
            binding.btnSoundCell.isEnabled = false
        }

        // The nullable lookup copes with a layout that lacks this row.
        findViewById<View?>(R.id.btn_option_round_squares)?.visibility = View.GONE
        binding.tvTheme.text = ThemeApplier.getThemeName(this, currentTheme)

        // The activated state gives the icon its signed-out look until onSignedIn clears it.
        binding.ivGamesIcon.isActivated = true

        gamesHelper.addListener(this)
        gamesHelper.onResume()

        findViewById<View>(R.id.panel_google_games).setOnClickListener {
            openGoogleGames()
        }

        if (miniMode) {
            hideNonEssentialPanels()
        }

        // There are three cases. If the permission is held, the row works. If it was refused and
        // the system wants a rationale, the box shows unchecked but stays usable so a tap can ask
        // again. Otherwise, meaning never asked or blocked, the box is disabled until a request
        // grants it.
        if (NotificationHelper.hasNotificationPermission(this)) {
            binding.cbxNotifications.isEnabled = true
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
            binding.cbxNotifications.isChecked = false
        } else {
            binding.cbxNotifications.isEnabled = false
        }

        // Adds a build label to whatever text the info row already holds.
        binding.btnInfoId.append("1.19.13_rustore")

        bindClickListeners()
    }

    /**
     * Registered as a property initializer, during construction, which meets the rule that result
     * launchers be registered before the activity starts. The result sets the box's enabled state
     * and records a denial for the settings-dialog branch.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        Logger.d("Permission is granted %s", granted)
        analyticsWrapper.setUserProperty("prm_notif", granted.toString())
        binding.cbxNotifications.isEnabled = granted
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
        binding.btnLimitAds.setOnClickListener { toggleAdsPersonalization() }
        binding.btnKeyboard.setOnClickListener { toggleCustomKeyboard() }
        binding.btnKeyboardVibro.setOnClickListener {
            binding.cbxKeyboardVibro.isChecked = !binding.cbxKeyboardVibro.isChecked
            preferences.setKeyboardVibro(binding.cbxKeyboardVibro.isChecked)
        }
        binding.btnMoreLines.setOnClickListener {
            binding.cbxMoreLines.isChecked = !binding.cbxMoreLines.isChecked
            preferences.setMoreLinesOption(binding.cbxMoreLines.isChecked)
        }
        // The order of checks matters. With permission, the tap only toggles the stored choice. If
        // a rationale is due, the system prompt is requested again. If a request already failed
        // this session and no rationale is due, a dialog points to app settings. Otherwise this is
        // a first request.
        binding.btnAllowNotifications.setOnClickListener {
            if (NotificationHelper.hasNotificationPermission(this)) {
                binding.cbxNotifications.isChecked = !binding.cbxNotifications.isChecked
                preferences.setNotificationsEnabled(binding.cbxNotifications.isChecked)
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else if (permissionDenied) {
                // Closes any earlier dialog so two are never stacked.
                activeDialog?.dismiss()
                activeDialog = AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_title)
                    .setMessage(R.string.notif_settings)
                    .setPositiveButton(android.R.string.ok) { dialog, _ ->
                        dialog.dismiss()
                        NotificationHelper.openAppSettings(this)
                    }
                    .show()
            } else {
                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
        binding.btnLargeFont.setOnClickListener {
            binding.cbxLargeFont.isChecked = !binding.cbxLargeFont.isChecked
            preferences.setLargeFont(binding.cbxLargeFont.isChecked)
        }
        binding.btnOptionRoundSquares.setOnClickListener {
            binding.cbxOptionRoundSquares.isChecked = !binding.cbxOptionRoundSquares.isChecked
            preferences.setRoundedColors(binding.cbxOptionRoundSquares.isChecked)
        }
        binding.btnSound.setOnClickListener { toggleSound() }
        binding.btnSoundCell.setOnClickListener {
            binding.cbxSoundCell.isChecked = !binding.cbxSoundCell.isChecked
            preferences.setSoundOption(binding.cbxSoundCell.isChecked)
        }
        binding.btnSidePanels.setOnClickListener {
            binding.cbxSidePanels.isChecked = !binding.cbxSidePanels.isChecked
            preferences.setSidePanels(binding.cbxSidePanels.isChecked)
        }
        binding.btnFullscreen.setOnClickListener {
            binding.cbxFullscreen.isChecked = !binding.cbxFullscreen.isChecked
            preferences.setFullscreen(binding.cbxFullscreen.isChecked)
        }
        binding.btnColorsEditor.setOnClickListener {
            startActivity(Intent(this, SelectColorsActivity::class.java))
        }
        binding.btnTheme.setOnClickListener { showThemeDialog(miniMode) }
        binding.btnClearAll.setOnClickListener { showClearAllDialog() }

        // Shows the promo code dialog as a fragment added without a tag.
        binding.btnPromoCode.setOnClickListener {
            supportFragmentManager.beginTransaction().add(PromoCodeDialog(), null).commit()
        }
        binding.btnGridZoom.setOnClickListener {
            binding.cbxGridZoom.isChecked = !binding.cbxGridZoom.isChecked
            preferences.setZoomEnabled(binding.cbxGridZoom.isChecked)
        }
        binding.btnKeepScreenLock.setOnClickListener {
            binding.cbxKeepScreenLock.isChecked = !binding.cbxKeepScreenLock.isChecked
            preferences.setKeepScreenOn(binding.cbxKeepScreenLock.isChecked)
        }
        // Clears the consent state kept by the User Messaging Platform on this device, so consent
        // can be requested again.
        binding.btnResetConsent.setOnClickListener {
            val consentInfo =
                UserMessagingPlatform.getConsentInformation(this)
            consentInfo.reset()
        }
        // Copies debug text to the clipboard under the clip label "label" and confirms with a
        // toast.
        binding.btnInfoId.setOnClickListener {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("label", rc.getDebugInfo())
            clipboard.setPrimaryClip(clip)
            App.showToast(this, getString(R.string.copied))
        }
    }

    /**
     * The box always shows the inverse of the stored flag. Example: with the flag stored true the
     * box is unchecked; a tap stores false, checks the box and passes false to updateConsent.
     */
    private fun toggleAdsPersonalization() {
        preferences.setIuapa(!preferences.getIuapaOrDefault(true))
        binding.cbxLimitAds.isChecked = !preferences.getIuapaOrDefault(true)
        adHelper.updateConsent(preferences.getIuapaOrDefault(true))
    }

    /**
     * The stored flag is the inverse of the box. Example: the box is unchecked (custom keyboard
     * on); a tap checks it, stores custom as false and disables both vibration controls.
     */
    private fun toggleCustomKeyboard() {
        binding.cbxKeyboard.isChecked = !binding.cbxKeyboard.isChecked
        preferences.setCustomKeyboard(!binding.cbxKeyboard.isChecked)
        binding.cbxKeyboardVibro.isEnabled = !binding.cbxKeyboard.isChecked
        binding.btnKeyboardVibro.isEnabled = !binding.cbxKeyboard.isChecked
    }

    /**
     * Turning sound off mutes ads and sets their volume to 0 (0.5 when on). The cell-sound box is
     * forced unchecked without writing the preference, so switching sound back on restores the
     * stored choice.
     */
    private fun toggleSound() {
        binding.cbxSound.isChecked = !binding.cbxSound.isChecked
        val soundEnabled = binding.cbxSound.isChecked
        preferences.setSound(soundEnabled)

        adHelper.setMuted(!soundEnabled)
        adHelper.setVolume(if (soundEnabled) 0.5f else 0f)

        binding.cbxSoundCell.isEnabled = soundEnabled
        binding.btnSoundCell.isEnabled = soundEnabled
        binding.cbxSoundCell.isChecked = if (soundEnabled) preferences.isSoundOption() else false
    }

    /**
     * Used only in mini mode. It hides rows by id, leaving the rest of the screen as is.
     */
    private fun hideNonEssentialPanels() {
        findViewById<View>(R.id.btn_terms_of_use).visibility = View.GONE
        findViewById<View>(R.id.btn_privacy_policy).visibility = View.GONE
        findViewById<View>(R.id.panel_google_games).visibility = View.GONE
        findViewById<View>(R.id.btn_clear_all).visibility = View.GONE
    }

    /**
     * Starts as an empty disposable so onStop can dispose it even if no wipe ever ran.
     */
    private var loadSubscription = Disposable.empty()

    /**
     * Deletes level files and solved state inside a Completable that runs on the schedulers chosen
     * by the shared transformer. Both the success and the error path close the progress dialog,
     * and a failure is only logged.
     */
    private fun clearAllData() {
        progressDialog = ProgressDialog(this)
        progressDialog?.show()
        // The application context, not the activity, is handed to the level loader.
        val context = applicationContext
        loadSubscription = Completable.fromAction {
            LevelLoader.clearLevelFiles(context)
            db.clearAllSolved()
            // The solved count is reset to zero.
            preferences.setSolvedCount(0)
        }.compose(SchedulerTransformers.getCompletableTransformer())
            .subscribe({
                this.dismissProgressDialog()
            }, { error ->
                Logger.d("Clear all failed %s", error)
                this.dismissProgressDialog()
            })
    }

    /**
     * Builds a single-choice list that starts on the stored theme index.
     */
    private fun showThemeDialog(mini: Boolean) {
        val index = PrefsGameSettings.getStoredTheme()
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.title_select_theme)
        builder.setSingleChoiceItems(ThemeAdapter(this, index), index) { dialog, which ->
            dialog.dismiss()
            // Picking the theme already in use only closes the dialog. Any other choice stores it,
            // reloads the grid colors, logs the theme name and rebuilds the screen.
            if (index != which) {
                preferences.setTheme(which)
                colorOptions.reloadColors(this)

                val theme = ThemeApplier.getThemeName(this, which)
                analyticsWrapper.onThemeChanged(theme)

                // restart activity
                finish()
                // The restart keeps the current mode, so a mini screen comes back as a mini
                // screen.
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

    /**
     * Asks for confirmation first. The wipe starts only from the positive button.
     */
    private fun showClearAllDialog() {
        activeDialog = AlertDialog.Builder(this)
            .setTitle(R.string.dialog_title)
            .setMessage(R.string.btn_clear_all_desc)
            .setPositiveButton(R.string.dialog_rate_yes_like) { dialog, _ ->
                dialog.dismiss()
                clearAllData()
            }
            .setNegativeButton(android.R.string.no) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private fun openGoogleGames() {
        startActivity(Intent(this, GoogleGamesAccountActivity::class.java))
    }

    /**
     * Resets the field to null after dismissing, so a later call does nothing.
     */
    private fun dismissProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /**
     * Shows the connected state and the player name and clears the signed-out look. The avatar
     * loads only when the helper has an icon URI; otherwise the current image stays.
     */
    override fun onSignedIn(name: String) {
        binding.tvGamesState.setText(R.string.connected)
        binding.tvGamesLogin.text = name
        binding.ivGamesIcon.isActivated = false
        val iconUri = gamesHelper.iconUri
        if (iconUri != null) {
            val im = ImageManager.create(this)
            im.loadImage(binding.ivGamesIcon, iconUri)
        }
    }

    /**
     * Restores the disconnected text, the empty name, the signed-out look and the default
     * controller icon.
     */
    override fun onSignedOut() {
        binding.tvGamesState.setText(R.string.disconnected)
        binding.tvGamesLogin.text = ""
        binding.ivGamesIcon.isActivated = true
        binding.ivGamesIcon.setImageResource(R.drawable.ic_games_controller_white)
    }

    /**
     * Forwards results so the games helper receives the results of the activities it started.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        gamesHelper.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        gamesHelper.removeListener(this)
    }

    /**
     * The toolbar's up arrow behaves like the back button.
     */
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
     * Dismisses the tracked dialog so it does not outlive the visible activity.
     */
    override fun onPause() {
        super.onPause()
        activeDialog?.dismiss()
    }

    /**
     * Re-enables the box if permission was granted elsewhere, such as in app settings, while the
     * screen was away. It never disables the box.
     */
    override fun onResume() {
        super.onResume()
        if (NotificationHelper.hasNotificationPermission(this)) {
            binding.cbxNotifications.isEnabled = true
        }
    }

    /**
     * Disposing the wipe keeps its callbacks from reaching the stopped activity, so the progress
     * dialog is dismissed here directly.
     */
    override fun onStop() {
        super.onStop()
        progressDialog?.dismiss()
        loadSubscription.dispose()
    }

    /**
     * Supplies the theme picker rows and marks the row whose index equals selectedTheme.
     */
    class ThemeAdapter(
        private val context: Context, private val selectedTheme: Int,
    ) : BaseAdapter() {
        /**
         * The list has a fixed six entries, and each position is used as the theme index.
         */
        override fun getCount(): Int {
            return 6
        }

        override fun getItem(position: Int): String {
            return ThemeApplier.getThemeName(context, position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Inflates a fresh row on every call and checks it only at the selected position.
         */
        override fun getView(position: Int, view: View?, parent: ViewGroup): View {
            val textView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_item_theme, parent, false) as CheckedTextView
            textView.text = getItem(position)
            textView.isChecked = (position == selectedTheme)
            return textView
        }
    }

    companion object {
        /**
         * Builds the intent for the reduced screen. onCreate reads the same "mini" key.
         */
        fun createMiniIntent(context: Context): Intent {
            return Intent(context, SettingsActivity::class.java).putExtra("mini", true)
        }
    }
}
