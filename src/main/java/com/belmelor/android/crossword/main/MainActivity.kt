/*
 * Drives the crossword game's home screen. It shows a navigation drawer, five category cards with
 * solved-count progress, a card that resumes the last unfinished level, a daily-level card,
 * toolbar action items, a reward dialog paid out through rewarded ads, and Play in-app update
 * prompts. onCreate fills the category list in setupDrawer before setupCategoryCards reads it;
 * onResume reloads stats, the continue card and the daily card as singles whose results are bound
 * by companion helpers. onStart waits for the badge view, refreshes the daily counter and arms a
 * timer to midnight, then checks for an update, and that check decides whether a remote message
 * dialog may appear.
 */
package com.belmelor.android.crossword.main

import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import crossword.ui.GameActivity
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.activities.GoogleGamesAccountActivity
import com.belmelor.android.crossword.core.Level
import com.belmelor.android.crossword.core.LevelInfo
import com.belmelor.android.crossword.db.CrossDatabase
import com.belmelor.android.crossword.db.DbCategory
import com.belmelor.android.crossword.db.DbLevel
import com.belmelor.android.crossword.play.PlayActivity
import com.belmelor.android.crossword.settings.SettingsActivity
import com.belmelor.android.crossword.store.StoreActivity
import com.belmelor.android.crossword.ui.daily.DailyLevelsActivity
import com.belmelor.android.crossword.view.RoundProgressBar
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.ActivityResult
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import app.ui.binding.HomeCardsBinding
import app.ui.binding.MainBinding
import app.dialogs.BaseDialogFragment
import app.dialogs.RewardCallback
import app.dialogs.RewardDialogFragment
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import app.home.MenuHandler
import logging.Logger
import messages.AppMessage
import androidx.core.util.Pair as LevelRef
import ads.AdManager
import ads.AppUtils
import ads.CategoryDb
import ads.CategoryMigrations
import ads.GpgPrefs
import ads.LevelLoader
import ads.PlayGamesManager
import ads.PrefsGameSettings
import ads.Result
import ads.SchedulerTransformers
import ads.fadeIn
import ads.setVisible

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

/**
 * Besides being the home screen, the activity receives drawer item selections, reward dialog
 * callbacks, game-service state callbacks and ad callbacks. It registers itself with adHelper and
 * gameHelper and removes itself from both again.
 */
internal class MainActivity : GameActivity(), NavigationView.OnNavigationItemSelectedListener, RewardCallback,
    PlayGamesManager.GameStateListener, AdManager.AdListener {
    private lateinit var binding: MainBinding
    /**
     * Bound onto the same root view as binding, so both bindings address one view tree; the
     * continue and daily buttons are reached through this one.
     */
    private lateinit var bindingBtns: HomeCardsBinding
    private val initDisposable: Disposable = Disposable.empty()
    /**
     * Each load method disposes the previous subscription before storing a new one, so at most one
     * continue load, one daily load and one stats load are pending at a time.
     */
    private var continueDisposable: Disposable = Disposable.empty()
    private var dailyDisposable: Disposable = Disposable.empty()
    private var statsDisposable: Disposable = Disposable.empty()

    private lateinit var drawerLayout: DrawerLayout
    private lateinit var navView: NavigationView

    /**
     * Starts from preferences in onCreate, so markMenuOpened runs only on the first drawer opening
     * ever, not on every opening.
     */
    private var drawerOpened = false
    private var drawerArrow: DrawerArrowDrawable? = null

    /**
     * Kept so that onPause can dismiss a message dialog that is still showing.
     */
    private var dialog: AlertDialog? = null
    lateinit var gamePrefs: GpgPrefs
    lateinit var menuHandler: MenuHandler
    lateinit var db: CrossDatabase

    /**
     * Holds the badge-polling subscription from onStart until refreshAndSchedule replaces it with
     * the midnight timer; onStop disposes whichever one is current.
     */
    private var clockDisposable: Disposable = Disposable.empty()
    /**
     * Restored by the "rewardDialog" tag after recreation. While it is non-null, ad rewards are
     * routed to the dialog instead of being granted directly.
     */
    private var rewardDialog: BaseDialogFragment? = null

    /**
     * When true, onStart only records the open time and skips the clock and the update check.
     */
    private var isFirstTime = false
    /**
     * Passed to signInSilently; it becomes true after recreation, after the first pause, or when
     * the launching intent carries alreadySeen.
     */
    private var seen = false
    private var doubleReward = false

    lateinit var adHelper: AdManager
    /**
     * The online and daily flags are snapshots taken in onPrepareOptionsMenu; onResume compares
     * them with live values to decide whether the menu must be rebuilt.
     */
    private var onlineEnabled = false
    private var dailyEnabled = false
    private lateinit var appUpdateManager: AppUpdateManager
    private var categoryCounts: Map<String, Int?> = emptyMap()
    /**
     * Stays at -1 until the first stats load finishes, and is then set by applyLevelStats.
     */
    private var totalSolved = -1
    /**
     * Shows the restart snackbar once a flexible update finishes downloading; other install
     * statuses are only logged.
     */
    private val updateListener = InstallStateUpdatedListener { state: InstallState ->
        val status = state.installStatus()
        Logger.d("update status = %s", status)
        if (status == InstallStatus.DOWNLOADED) {
            showUpdateSnackbar()
        }
    }
    /**
     * The order matters: indices 0 to 4 map to the five category cards, for both colours and
     * titles and for clicks.
     */
    private val categories: MutableList<DbCategory> = ArrayList()

    /**
     * Throws if badgeView is still null, so it must not be read before the badge view exists.
     */
    override val rootView: TextView get() = requireNotNull(badgeView)

    /**
     * Reached only from handleUpdateInfo when no update flow starts, so a message never competes
     * with an update prompt.
     */
    private fun checkMessages() {
        val rawMessage: String? = remoteConfig.getMessage()
        Logger.d("check messages %s", rawMessage)
        if (!rawMessage.isNullOrBlank()) {
            AppMessage.parse(rawMessage)?.let { message ->
                if (message.id != preferences.getMessageCount()) {
                    showMessageDialog(message)
                }
            }
        }
    }

    /**
     * Example: at 10:00:00 the remaining time is 60*60 - 0 + 13*3600 = 50400 s, which is 14 hours;
     * at 23:59:30 it is 1*60 - 30 + 0 = 30 s.
     */
    private fun scheduleDailyReset() {
        val calendar = Calendar.getInstance()
        // seconds left until midnight
        val remaining = (60 - calendar[Calendar.MINUTE]) * 60 - calendar[Calendar.SECOND] +
            (23 - calendar[Calendar.HOUR_OF_DAY]) * 3600
        // The delay is at least 3 seconds. When the timer fires, the counter is refreshed only if
        // the badge view exists by then.
        clockDisposable = Observable.timer(max(remaining, 3).toLong(), TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .filter { isTextViewReady(this, it) }
            .subscribe({ refreshAtMidnight(this, it) }) { ignoreError(it) }
    }

    private fun checkAppUpdate() {
        // The update info is force-unwrapped, so the success listener expects a non-null value.
        appUpdateManager.appUpdateInfo.addOnSuccessListener { appUpdateInfo: AppUpdateInfo? ->
            handleUpdateInfo(this, appUpdateInfo!!)
        }
    }

    private fun ignoreError(e: Throwable) {}
    override fun onSignedOut() {}
    override fun onSignedIn(name: String) {}
    /**
     * Replaces the cached categories with the given list. The store item is always hidden, and
     * "more" is hidden when Google Play services are unavailable.
     */
    private fun updateMenuItems(list: List<DbCategory>) {
        categories.clear()
        categories.addAll(list)
        val menu: Menu = navView.menu
        menu.findItem(R.id.nav_store)?.isVisible = false
        if (!AppUtils.isGmsAvailable(this)) {
            menu.findItem(R.id.nav_more)?.isVisible = false
        }
    }

    /**
     * Sets up the toolbar, the drawer toggle and the navigation view, then seeds the category list
     * that setupCategoryCards reads.
     */
    private fun setupDrawer() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        setTitle(R.string.main_title)

        drawerLayout = findViewById(R.id.drawer_layout)

        // The subclass adds a one-time, persisted mark on the first opening to the toggle's normal
        // behaviour.
        val drawerToggle = object : ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.nav_drawer_open, R.string.nav_drawer_close) {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                if (!drawerOpened) {
                    preferences.markMenuOpened()
                    drawerOpened = true
                }
            }
        }
        // Only when an action bar exists does the toggle get an arrow drawable built from the
        // action bar's themed context.
        supportActionBar?.let {
            val drawerContext = it.themedContext
            drawerArrow = DrawerArrowDrawable(drawerContext)
            drawerToggle.setDrawerArrowDrawable(drawerArrow!!)
        }
        drawerLayout.addDrawerListener(drawerToggle)
        drawerToggle.syncState()

        navView = findViewById(R.id.nav_view)
        navView.setNavigationItemSelectedListener(this)
        navView.itemIconTintList = null
        // The default categories decide the card titles, colours and targets; setupCategoryCards
        // indexes 0 to 4, so this list must hold at least five entries.
        val list = CategoryMigrations.getDefaultCategories()
        updateMenuItems(list)
    }

    /**
     * Must run after setupDrawer, because it reads categories[0..4]; with fewer entries it throws
     * IndexOutOfBoundsException.
     */
    private fun setupCategoryCards() {
        val cl = binding.categoriesList
        cl.btnPlayClass.setOnClickListener { onFirstCategoryClick(this, it) }
        cl.btnPlayFigure.setOnClickListener { onSecondCategoryClick(this, it) }
        cl.btnPlayLetter.setOnClickListener { onThirdCategoryClick(this, it) }
        cl.btnPlayTheme.setOnClickListener { onFourthCategoryClick(this, it) }
        cl.btnPlayHard.setOnClickListener { onFifthCategoryClick(this, it) }

        cl.btnPlayClass.setCardBackgroundColor(CategoryMigrations.getCategoryColor(categories[0].id))
        cl.btnPlayFigure.setCardBackgroundColor(CategoryMigrations.getCategoryColor(categories[1].id))
        cl.btnPlayLetter.setCardBackgroundColor(CategoryMigrations.getCategoryColor(categories[2].id))
        cl.btnPlayTheme.setCardBackgroundColor(CategoryMigrations.getCategoryColor(categories[3].id))
        cl.btnPlayHard.setCardBackgroundColor(CategoryMigrations.getCategoryColor(categories[4].id))

        cl.tvTitleClass.text = categories[0].name
        cl.tvTitleFigure.text = categories[1].name
        cl.tvTitleLetter.text = categories[2].name
        cl.tvTitleTheme.text = categories[3].name
        cl.tvTitleHard.text = categories[4].name
    }

    /**
     * Builds the per-category counts off the main call path and hands them to applyLevelStats. Any
     * earlier stats load is cancelled first, and onPause cancels it as well.
     */
    private fun loadStats() {
        statsDisposable.dispose()
        statsDisposable = Single.fromCallable { buildLevelStats(this) }
            .compose(SchedulerTransformers.getSingleTransformer())
            .subscribe { stats: Pair<Map<String, Int?>, Map<String, List<DbLevel>>> ->
                applyLevelStats(this, stats)
            }
    }

    /**
     * True for buyers. Otherwise it needs a positive remote limit that the solved count has
     * reached; for example, with limit 20, 25 solved gives true, 19 gives false, and limit 0
     * always gives false.
     */
    private fun isDailyAvailable(): Boolean {
        val dailyLimit = remoteConfig.getDailyLimit()
        return preferences.isBuyer() || dailyLimit > 0 && preferences.getSolvedCount() >= dailyLimit
    }

    private fun openCategory(category: String) {
        startActivity(CategoryListActivity.createIntent(this, category))
    }

    /**
     * Indefinite snackbar; its Restart action calls completeUpdate to install the downloaded
     * update.
     */
    private fun showUpdateSnackbar() {
        val snackbar = Snackbar.make(findViewById(R.id.main_content), R.string.update_ready, Snackbar.LENGTH_INDEFINITE)
        snackbar.setAction(R.string.restart) { completeUpdate(this, it) }
        snackbar.show()
    }

    /**
     * Returns true when a load was started, not when a level was found. The date key uses
     * yyyy-MM-dd, and the same calendar is passed on for display and for the play intent.
     */
    private fun loadDailyLevel(): Boolean {
        if (isDailyAvailable()) {
            val calendar = Calendar.getInstance()
            val date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.time)
            dailyDisposable.dispose()
            dailyDisposable = Single.fromCallable { loadDailyInfo(date) }
                .compose(SchedulerTransformers.getSingleTransformer())
                .subscribe({ result: Result<LevelInfo?> -> bindDailyButton(calendar, this, date, result) }) { e: Throwable -> logLoadError(e) }
            return true
        }
        return false
    }

    /**
     * Shows nothing once the activity is finishing. Otherwise the message must allow the current
     * solved count and version.
     */
    private fun showMessageDialog(appMessage: AppMessage) {
        if (isFinishing) return
        if (preferences.getSolvedCount() >= appMessage.minSolved &&
            PrefsGameSettings.getVersion(0) <= appMessage.maxVersion
        ) {
            // The dialog cannot be cancelled, so it only closes through its button, which records
            // the message id.
            dialog = AlertDialog.Builder(this)
                .setTitle(appMessage.title)
                .setMessage(appMessage.message)
                .setCancelable(false)
                .setPositiveButton(appMessage.button) { dialogInterface: DialogInterface, which: Int -> onMessageConfirmed(this, appMessage, dialogInterface, which) }
                .show()
        } else {
            Logger.d("fmessage do not meet set conditions")
        }
    }

    /**
     * Returns true whenever a last level is stored, even if the load later finds it finished;
     * updateContinueCard then hides the button.
     */
    private fun loadContinueLevel(): Boolean {
        preferences.getLastLevel()?.let { ref ->
            continueDisposable.dispose()
            continueDisposable = Single.fromCallable { loadContinueInfo(ref, this) }
                .compose(SchedulerTransformers.getSingleTransformer())
                .subscribe({ result: Result<LevelInfo?> -> updateContinueCard(this, result) }) { e: Throwable -> logError(e) }
            return true
        }
        return false
    }

    /**
     * Creates the reward dialog only if none is showing, so repeated calls do not stack dialogs.
     */
    override fun setDailyProgress(progress: Int) {
        Logger.d("showDailyRewardDialog")
        if (rewardDialog == null) {
            rewardDialog = RewardDialogFragment.newInstance(progress)
            rewardDialog?.show(supportFragmentManager, "rewardDialog")
        }
    }

    /**
     * With a reward dialog open, the dialog receives the hints. Without one, they are added, a
     * coin sound plays and a toast appears. Either way the listener is removed, so one
     * registration yields one payout.
     */
    override fun onAdShown(hints: Int) {
        rewardDialog?.onRewardEarned(hints) ?: run {
            preferences.addHints(hints)
            soundPlayer.playCoinAt(hints)
            App.showToast(this, getString(R.string.toast_hints_earned))
        }
        adHelper.removeListener(this)
    }

    /**
     * Clearing the reference makes later ad rewards fall back to the direct grant in onAdShown.
     */
    override fun onDialogDismissed() {
        rewardDialog = null
        adHelper.removeListener(this)
        checkNotificationPermission()
    }

    override fun onAdDismissed() = Unit

    /**
     * Registers for the ad result before showing the ad, so onAdShown receives the reward.
     */
    override fun onShowAd() {
        adHelper.addListener(this)
        adHelper.showRewardedAd(this)
        analyticsWrapper.trackEvent("banner_closed")
        doubleReward = true
    }

    /**
     * Same flow as onShowAd, but the reward hints are set on adHelper before the ad is shown.
     */
    override fun onDoubleReward(rewardHints: Int) {
        adHelper.addListener(this)
        adHelper.setRewardHints(rewardHints)
        adHelper.showRewardedAd(this)
        analyticsWrapper.onRewardDouble(rewardHints)
        doubleReward = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        gameHelper.onActivityResult(this, requestCode, resultCode, data)
        // 9999 is the request code passed to startUpdateFlowForResult. Resetting the asked version
        // to 0 after a failed in-app update lets handleUpdateInfo prompt for that version again.
        if (requestCode == 9999 && resultCode == ActivityResult.RESULT_IN_APP_UPDATE_FAILED) {
            preferences.setAskUpdateVersion(0)
        }
    }

    /**
     * An open drawer consumes the first back press.
     */
    override fun onBackPressed() {
        val drawer: DrawerLayout = findViewById(R.id.drawer_layout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.decorView
        super.onCreate(savedInstanceState)
        (applicationContext as App).appComponent.inject(this)
        // If this is not the task root, finish before anything is inflated. Only injected fields,
        // the empty disposables and a guarded update manager are touched in onDestroy afterwards,
        // so no lateinit view is read.
        if (!isTaskRoot) {
            finish()
            return
        }
        binding = MainBinding.inflate(layoutInflater)
        setContentView(binding.contentFrame)
        bindingBtns = HomeCardsBinding.bind(binding.contentFrame)
        adHelper.init(applicationContext)
        drawerOpened = preferences.isMenuOpened()
        // After recreation the flags come from the saved bundle and the reward dialog is
        // reattached by its tag; on a fresh start, first-play state comes from preferences.
        if (savedInstanceState != null) {
            isFirstTime = savedInstanceState.getBoolean("isFirstTime")
            doubleReward = savedInstanceState.getBoolean("doubleReward")
            rewardDialog = supportFragmentManager.findFragmentByTag("rewardDialog") as BaseDialogFragment?
        } else {
            isFirstTime = preferences.isFirstPlay()
        }
        // setupDrawer fills categories, which setupCategoryCards needs at the end of onCreate.
        setupDrawer()
        gameHelper.addListener(this)
        seen = savedInstanceState != null || intent.getBooleanExtra("alreadySeen", false)
        // The update manager is created after the task-root check, which is why onDestroy tests
        // isInitialized before unregistering.
        appUpdateManager = AppUpdateManagerFactory.create(applicationContext)
        appUpdateManager.registerListener(updateListener)
        setupCategoryCards()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_start, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Unregisters every callback and disposes the load subscriptions. It also runs after the early
     * finish in onCreate, so it touches only fields that exist on that path.
     */
    override fun onDestroy() {
        super.onDestroy()
        adHelper.removeListener(this)
        gameHelper.removeListener(this)
        if (::appUpdateManager.isInitialized) {
            appUpdateManager.unregisterListener(updateListener)
        }
        initDisposable.dispose()
        continueDisposable.dispose()
        dailyDisposable.dispose()
        soundPlayer.release()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        menuHandler.handleMenuItem(this, item.itemId)
        return super.onOptionsItemSelected(item)
    }

    /**
     * A dialog must not outlive the paused window. Stats loading is also cancelled here and is
     * restarted in onResume.
     */
    override fun onPause() {
        super.onPause()
        dialog?.let {
            it.dismiss()
            dialog = null
        }
        seen = true
        statsDisposable.dispose()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The star item is not null-checked, so menu_start must contain it; its action view opens
        // the reward dialog.
        menu.findItem(R.id.menu_id_star)
            .actionView
            ?.setOnClickListener { showRewardDialog(this, it) }
        menuHandler.onPrepareMenu(this, menu, remoteConfig)
        Logger.d("onPrepareOptionsMenu")
        // These snapshots are what onResume compares against to detect that online mode or the
        // daily levels became available.
        onlineEnabled = gamePrefs.isOnline()
        dailyEnabled = isDailyAvailable()
        if (dailyEnabled) {
            menu.findItem(R.id.menu_id_daily)?.let { item ->
                item.isVisible = true
                item.actionView?.setOnClickListener { openDailyLevels(this, it) }
            }
        }
        // The online item is shown once gamePrefs reports online mode; applyLevelStats turns it on
        // after every classic level is solved. Its badge is hidden once the online tour is marked.
        if (gamePrefs.isOnline()) {
            menu.findItem(R.id.menu_id_online)?.let { item ->
                item.isVisible = true
                val actionView = item.actionView
                actionView?.setOnClickListener { openRaldaTo(this, it) }
                val view = actionView?.findViewById<View>(R.id.badge)
                if (view != null && preferences.isTourOnline()) {
                    view.visibility = View.GONE
                }
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Reloads everything the home cards show each time the screen returns, because levels may have
     * been solved elsewhere.
     */
    override fun onResume() {
        super.onResume()
        adHelper.onResume(this)
        gameHelper.signInSilently(this, seen)
        if (doubleReward) {
            doubleReward = false
        }
        // One invalidation is enough, because onPrepareOptionsMenu re-reads both the online and
        // daily states.
        if (!onlineEnabled && gamePrefs.isOnline()) {
            invalidateOptionsMenu()
        } else if (!dailyEnabled && isDailyAvailable()) {
            invalidateOptionsMenu()
        }
        loadStats()
        var continueNotLoaded = !loadContinueLevel()
        var dailyNotLoaded = !loadDailyLevel()
        // The return values only say whether a load started. With neither started, portrait keeps
        // the panel's space as INVISIBLE while landscape hides it through setVisible(false); with
        // one missing, only that button is hidden.
        if (continueNotLoaded && dailyNotLoaded) {
            if (AppUtils.isPortrait(this)) {
                binding.categoriesList.panelContinue.visibility = View.INVISIBLE
                bindingBtns.btnDaily.visibility = View.INVISIBLE
            } else {
                binding.categoriesList.panelContinue.setVisible(false)
            }
        } else if (dailyNotLoaded) {
            bindingBtns.btnDaily.setVisible(false)
        } else if (continueNotLoaded) {
            bindingBtns.btnContinue.setVisible(false)
        }
    }

    /**
     * Saves the two flags that onCreate reads back from the bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isFirstTime", isFirstTime)
        outState.putBoolean("doubleReward", doubleReward)
    }

    override fun onStart() {
        super.onStart()
        // The poll ends either when the badge view appears or after 15 ticks (about 7.5 s). Both
        // ends complete the stream and run refreshAndSchedule, whose timer later refreshes only if
        // the badge view exists.
        if (!isFirstTime) {
            // wait until the badge view exists, then refresh it and schedule the midnight update
            clockDisposable = Observable.interval(500, TimeUnit.MILLISECONDS)
                .take(15)
                .observeOn(AndroidSchedulers.mainThread())
                .takeWhile { isTextViewMissing(this, it) }
                .subscribe({ ignoreTick(it) }, { ignoreTickError(it) }) { refreshAndSchedule(this) }
            checkAppUpdate()
        } else {
            // On a first play only the open time is recorded; the counter, the midnight timer and
            // the update check wait for a later start.
            preferences.setLastOpenTime(System.currentTimeMillis())
        }
    }

    /**
     * Stops the polling or midnight timer while the activity is not visible; onStart arms it
     * again.
     */
    override fun onStop() {
        super.onStop()
        clockDisposable.dispose()
        analyticsWrapper.flush()
    }

    /**
     * Every handled item closes the drawer and returns true; ids not listed here go to
     * menuHandler.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        val id = menuItem.itemId
        when (id) {
            R.id.nav_settings -> {
                startActivity(Intent(this, SettingsActivity::class.java))
            }

            R.id.nav_share -> {
                // The share score is multiplied by 5; for example, a remote value of 4 passes 20.
                AppUtils.shareApp(this, preferences, remoteConfig.getShareScore() * 5)
                analyticsWrapper.onAppShare()
            }

            R.id.nav_google_games -> {
                startActivity(Intent(this, GoogleGamesAccountActivity::class.java))
            }

            R.id.nav_feedback -> AppUtils.rateApp(this)
            R.id.nav_letter -> startActivity(Intent(this, FeedbackActivity::class.java))
            R.id.nav_store -> startActivity(Intent(this, StoreActivity::class.java))
            else -> menuHandler.handleMenuItem(this, id)
        }
        drawerLayout.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Each call either stops the sound that is playing or posts itself again after 300 ms. The
     * chain of posts ends only on a call that finds sound playing.
     */
    override fun onDailyCounterChanged() {
        if (soundPlayer.isPlaying) {
            soundPlayer.stop()
        } else {
            drawerLayout.postDelayed({ runPostedAction(this) }, 300)
        }
    }

    companion object {
        /**
         * A found level fills the card, wires the button to open it and fades it in over 1000 ms;
         * a null result leaves the button invisible.
         */
        private fun updateContinueCard(activity: MainActivity, result: Result<LevelInfo?>) {
            val levelInfo = result.value
            if (levelInfo != null) {
                activity.bindingBtns.lblContinueName.text = levelInfo.name
                activity.bindingBtns.lvlImageContinue.setLevel(levelInfo)
                activity.bindingBtns.btnContinue.setOnClickListener {
                    openLevel(levelInfo, activity, it)
                }
                activity.binding.categoriesList.panelContinue.visibility = View.VISIBLE
                activity.bindingBtns.btnContinue.fadeIn(1000L)
            } else {
                activity.bindingBtns.btnContinue.visibility = View.INVISIBLE
            }
        }

        /**
         * Builds a back stack so that Back from play leads to the screen the level belongs to.
         * Generator levels open alone, online levels go through RaldaToActivity, and all others
         * through their category list.
         */
        private fun openLevel(levelInfo: LevelInfo, activity: MainActivity, view: View) {
            if ("generator" == levelInfo.category) {
                activity.startActivity(PlayActivity.createIntent(activity, levelInfo.category, levelInfo.file, false))
            } else if ("online" == levelInfo.category) {
                TaskStackBuilder.create(activity)
                    .addNextIntent(Intent(activity, MainActivity::class.java))
                    .addNextIntent(Intent(activity, RaldaToActivity::class.java))
                    .addNextIntent(PlayActivity.createIntent(activity, levelInfo.category, levelInfo.file, false))
                    .startActivities()
            } else {
                TaskStackBuilder.create(activity)
                    .addNextIntent(Intent(activity, MainActivity::class.java))
                    .addNextIntent(CategoryListActivity.createIntent(activity, levelInfo.category))
                    .addNextIntent(PlayActivity.createIntent(activity, levelInfo.category, levelInfo.file, false))
                    .startActivities()
            }
        }

        private fun logError(e: Throwable) {
            Logger.e(e)
        }

        /**
         * The tick value is ignored; only the presence of the badge view decides whether the
         * midnight refresh runs.
         */
        private fun isTextViewReady(activity: MainActivity, tick: Long): Boolean {
            return activity.badgeView != null
        }

        /**
         * Starts a flexible update only if one is available, the installed version is at least 10
         * days stale, this version code was not already offered, and flexible updates are allowed.
         * A developer-triggered update in progress is resumed. Otherwise it falls through to the
         * message check.
         */
        private fun handleUpdateInfo(activity: MainActivity, appUpdateInfo: AppUpdateInfo) {
            val staleDays = appUpdateInfo.clientVersionStalenessDays()
            Logger.d("stalenessDays %s", staleDays)
            val availability = appUpdateInfo.updateAvailability()
            try {
                if (availability == UpdateAvailability.UPDATE_AVAILABLE &&
                    staleDays != null && staleDays >= 10 &&
                    activity.preferences.getAskUpdateVersion() != appUpdateInfo.availableVersionCode() &&
                    appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
                ) {
                    val opts = AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build()
                    activity.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, activity, opts, 9999)
                    // Recording the offered version code stops the same update from being prompted
                    // on every start.
                    activity.preferences.setAskUpdateVersion(appUpdateInfo.availableVersionCode())
                } else if (availability == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    // If an in-app update is already running, resume the update.
                    val opts = AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build()
                    activity.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, activity, opts, 9999)
                } else {
                    activity.checkMessages()
                }
            } catch (e: IntentSender.SendIntentException) {
                Logger.w(e)
            }
        }

        private fun refreshAtMidnight(activity: MainActivity, tick: Long) {
            activity.refreshDailyCounter()
        }

        private fun isTextViewMissing(activity: MainActivity, tick: Long): Boolean {
            return activity.badgeView == null
        }

        private fun ignoreTick(tick: Long) {}
        private fun ignoreTickError(e: Throwable) {}

        /**
         * Refreshes right away, then arms the midnight timer, which replaces clockDisposable.
         */
        private fun refreshAndSchedule(activity: MainActivity) {
            activity.refreshDailyCounter()
            activity.scheduleDailyReset()
        }

        private fun runPostedAction(activity: MainActivity) {
            activity.onDailyCounterChanged()
        }

        private fun completeUpdate(activity: MainActivity, view: View) {
            activity.appUpdateManager.completeUpdate()
        }

        /**
         * The category "daily" and the date string identify the level; the result wraps a
         * LevelInfo that may be null.
         */
        private fun loadDailyInfo(date: String): Result<LevelInfo?> {
            return Result(LevelLoader.createLevelInfo("daily", date))
        }

        private fun bindDailyButton(calendar: Calendar, activity: MainActivity, date: String,
                                    result: Result<LevelInfo?>) {
            val levelInfo = result.value
            // A null level counts as unsolved.
            val solved = levelInfo?.isSolved == true
            val locale = Locale("ru")
            // Month names are formatted in Russian, and a lowercase first letter is title-cased;
            // an empty result is used unchanged.
            val format: String = SimpleDateFormat("LLLL dd", locale).format(calendar.time)
            Logger.d("format $format")
            val binding: HomeCardsBinding = activity.bindingBtns
            val tvDate: TextView = binding.tvDate
            val dateText: String = if (format.isNotEmpty()) {
                StringBuilder()
                    .append(
                        if (format[0].isLowerCase())
                            format[0].titlecase(locale)
                        else format[0].toString()
                    )
                    .append(format.substring(1))
                    .toString()
            } else {
                format
            }
            tvDate.text = dateText
            binding.btnDaily.setOnClickListener {
                openDailyPlay(activity, solved, date, calendar, it)
            }
            activity.binding.categoriesList.panelContinue.visibility = View.VISIBLE
            // The fade-in runs only when the button is not already visible, so repeated resumes do
            // not replay it.
            if (binding.btnDaily.visibility != View.VISIBLE) {
                binding.btnDaily.fadeIn(1000L)
            }
            // A solved daily level turns the play button into a plain "completed" label.
            if (solved) {
                binding.btnDailyPlay.setText(R.string.completed)
                binding.btnDailyPlay.background = null
                binding.btnDailyPlay.setTextColor(
                    ContextCompat.getColor(activity, R.color.text_light)
                )
            }
        }

        /**
         * For a solved level the stack ends at the daily list; otherwise the play screen is added
         * on top and receives the date in milliseconds.
         */
        private fun openDailyPlay(activity: MainActivity, solved: Boolean, date: String, calendar: Calendar, view: View) {
            val builder = TaskStackBuilder.create(activity)
                .addNextIntent(Intent(activity, MainActivity::class.java))
                .addNextIntent(Intent(activity, DailyLevelsActivity::class.java))
            if (!solved) {
                builder.addNextIntent(
                    PlayActivity.createIntent(activity, "daily", date, false)
                        .putExtra("date", calendar.timeInMillis)
                )
            }
            builder.startActivities()
        }

        private fun logLoadError(e: Throwable) {
            Logger.e(e)
        }

        /**
         * Storing the id comes first, so the message is treated as read even when it grants no
         * hints.
         */
        private fun onMessageConfirmed(activity: MainActivity, appMessage: AppMessage, dialogInterface: DialogInterface,
                                       which: Int) {
            val preferences = activity.preferences
            preferences.setMessageCount(appMessage.id)
            dialogInterface.dismiss()
            val hints = appMessage.bonusHints
            if (hints > 0) {
                preferences.addHints(hints)
                activity.soundPlayer.playCoinAt(4)
                activity.analyticsWrapper.trackEventValue("free_hints_dialog", hints.toString())
            }
        }

        /**
         * Returns the level only if the database has no record for it, or its record has no
         * realScore, so finished levels are not offered for continuing.
         */
        private fun loadContinueInfo(levelRef: LevelRef<String, String>, activity: MainActivity): Result<LevelInfo?> {
            val levelInfo: LevelInfo? = LevelLoader.createLevelInfo(levelRef.first, levelRef.second)
            if (levelInfo != null) {
                val savedLevel = activity.db.getLevelInfo(Level.getFullName(levelInfo.category, levelInfo.file))
                if (savedLevel == null || savedLevel.realScore == null) {
                    return Result(levelInfo)
                }
            }
            return Result(null)
        }

        /**
         * Counts, per category, the rows that have a realScore or an oldScore. For example, 3 rows
         * with two scored give 2; a null list gives a null count.
         */
        private fun buildLevelStats(activity: MainActivity): Pair<Map<String, Int?>, Map<String, List<DbLevel>>> {
            val resultsByCategory = activity.db.getResultsByCategory()
            val counts: MutableMap<String, Int?> = HashMap()
            for (category in resultsByCategory.keys) {
                val list = resultsByCategory[category]
                val filtered = list?.filter { it.realScore != null || it.oldScore != null }
                counts[category] = filtered?.size
            }
            return Pair(counts.toMap(), resultsByCategory)
        }

        /**
         * totalSolved sums every row returned for every category, including rows without a score,
         * while the card progress uses the filtered counts.
         */
        private fun applyLevelStats(activity: MainActivity, stats: Pair<Map<String, Int?>, Map<String, List<DbLevel>>>) {
            val countsMap = stats.first
            val resultsByCategory = stats.second
            var storedCount = 0
            for (levels in resultsByCategory.values) {
                storedCount += levels.size
            }
            activity.totalSolved = storedCount
            activity.gameHelper.unlockSolvedLevelsAchievements(activity.totalSolved)
            activity.categoryCounts = countsMap
            val cl = activity.binding.categoriesList
            bindModeProgress(countsMap, "classic", cl.tvDescClass, cl.pbClass)
            bindModeProgress(countsMap, "letter", cl.tvDescLetter, cl.pbLetter)
            bindModeProgress(countsMap, "hard", cl.tvDescHard, cl.pbHard)
            bindModeProgress(countsMap, "figure", cl.tvDescFigure, cl.pbFigure)
            bindModeProgress(countsMap, "tema", cl.tvDescTheme, cl.pbTheme)
            val solved = countsMap["classic"] ?: 0
            val classicCat = CategoryDb.findCategory("classic")
            val total = classicCat?.savedLevelsCount ?: 0
            // Online mode is enabled once every saved classic level is solved, for example 150 of
            // 150. Invalidating the menu makes onPrepareOptionsMenu show the online item.
            if (solved > 0 && total > 0 && total == solved && !activity.gamePrefs.isOnline()) {
                activity.gamePrefs.enableOnline()
                activity.invalidateOptionsMenu()
            }
        }

        /**
         * Progress is shown as a whole percentage, e.g. 30 of 120 gives 25. A total of 0 gives 0,
         * and both the text and the bar stay hidden until at least one level is solved.
         */
        private fun bindModeProgress(counts: Map<String, Int?>, category: String, desc: TextView, pb: RoundProgressBar) {
            val solved = counts[category] ?: 0
            val total = CategoryDb.findCategory(category)?.savedLevelsCount ?: 0
            desc.text = String.format("%s/%s", solved, total)
            pb.setVisible(solved > 0)
            desc.setVisible(solved > 0)
            pb.setProgress(if (total > 0) solved * 100 / total else 0)
        }

        /**
         * Unlike setDailyProgress, this always creates a new dialog; the progress passed in is
         * capped at 6.
         */
        private fun showRewardDialog(activity: MainActivity, view: View) {
            activity.rewardDialog = RewardDialogFragment.newInstance(
                min(6, activity.preferences.getDailyRewardCount())
            )
            activity.rewardDialog?.show(activity.supportFragmentManager, "rewardDialog")
        }

        private fun openDailyLevels(activity: MainActivity, view: View) {
            activity.startActivity(Intent(activity, DailyLevelsActivity::class.java))
        }

        private fun openRaldaTo(activity: MainActivity, view: View) {
            activity.startActivity(Intent(activity, RaldaToActivity::class.java))
        }

        /**
         * Each card click opens the category at the same index that setupCategoryCards used for
         * its title and colour.
         */
        private fun onFirstCategoryClick(activity: MainActivity, view: View) {
            activity.openCategory(activity.categories[0].id)
        }

        private fun onSecondCategoryClick(activity: MainActivity, view: View) {
            activity.openCategory(activity.categories[1].id)
        }

        private fun onThirdCategoryClick(activity: MainActivity, view: View) {
            activity.openCategory(activity.categories[2].id)
        }

        private fun onFourthCategoryClick(activity: MainActivity, view: View) {
            activity.openCategory(activity.categories[3].id)
        }

        private fun onFifthCategoryClick(activity: MainActivity, view: View) {
            activity.openCategory(activity.categories[4].id)
        }
    }
}
