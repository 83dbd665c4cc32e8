/*
 * Runs the crossword start screen. A navigation drawer and a set of tabs list the level
 * categories, and choosing a category in either place moves the other to the same index. The tabs
 * are backed by a ViewPager when the layout has one; otherwise plain tabs feed an embedded
 * level-selection fragment. Around that, the screen schedules the daily reward counter, offers a
 * pending level result, shows daily and rewarded-ad dialogs, and checks for Play in-app updates
 * before falling back to remote promo messages. The flags alreadySeen, doubleReward and
 * rewardShown are shared across lifecycle and ad callbacks to decide whether the level result
 * dialog may appear.
 */
package com.belmelor.android.crossword.ui.start

import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import crossword.ui.GameActivity
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.activities.GoogleGamesAccountActivity
import com.belmelor.android.crossword.core.Level
import com.belmelor.android.crossword.core.LevelInfo
import com.belmelor.android.crossword.db.CrossDatabase
import com.belmelor.android.crossword.db.DbCategory
import com.belmelor.android.crossword.fragments.SelectLevelFragment
import com.belmelor.android.crossword.main.FeedbackActivity
import com.belmelor.android.crossword.settings.SettingsActivity
import com.belmelor.android.crossword.store.StoreActivity
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import app.dialogs.BaseDialogFragment
import dialogs.DailyRewardDialog
import dialogs.LevelResultFragment
import dialogs.RewardHost
import drawables.DrawerIcon
import ads.AdManager
import ads.AppUtils
import helpers.CategoryProvider
import ads.GpgPrefs
import ads.LevelFiles
import ads.PlayGamesManager
import ads.Result
import ads.SchedulerTransformers
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Calendar
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.max
import kotlin.math.min
import logging.Logger
import menu.MenuHandler
import pager.CategoryPagerAdapter
import promo.PromoMessage

/**
 * Hosts the reward dialogs, game sign-in callbacks and ad callbacks; it registers itself with the
 * ad and game helpers and removes itself in onDestroy.
 */
class StartActivity : GameActivity(), NavigationView.OnNavigationItemSelectedListener,
    RewardHost, PlayGamesManager.GameStateListener, AdManager.AdListener {

    private var drawerLayout: DrawerLayout? = null
    private var navView: NavigationView? = null
    private var tutorialView: View? = null

    @Inject
    lateinit var menuHandler: MenuHandler

    @Inject
    lateinit var db: CrossDatabase

    private var viewPager: ViewPager? = null
    private var tabLayout: TabLayout? = null
    /**
     * Mirrors the stored drawer state so the first manual opening is persisted only once.
     */
    private var drawerOpened = false
    private var drawerIcon: DrawerIcon? = null
    /**
     * Index of the current category; it is both the tab position and the drawer menu item id, and
     * it is persisted on every change.
     */
    private var selectedTab = 0
    private var alertDialog: AlertDialog? = null
    private var rewardDialog: BaseDialogFragment? = null
    /**
     * Read from preferences on a fresh start and from the saved state after recreation; when true,
     * onStart shows the tutorial instead of starting the timers and the update check.
     */
    private var isFirstTime = false
    /**
     * When true, the level result dialog is suppressed; it is set on recreation, by the launching
     * intent extra, and on every pause.
     */
    private var alreadySeen = false
    /**
     * Set when a rewarded ad starts from a dialog so that dismissing the ad does not also pop the
     * level result; onResume clears it.
     */
    private var doubleReward = false
    private var levelFragment: SelectLevelFragment? = null
    /**
     * Online state seen at the last menu preparation, compared in onResume so the menu is rebuilt
     * once the player comes online.
     */
    private var prefsFlag = false
    /**
     * Limits the level result dialog to at most one showing per activity instance.
     */
    private var rewardShown = false
    private var appUpdateManager: AppUpdateManager? = null

    @Inject
    lateinit var gamePrefs: GpgPrefs

    @Inject
    lateinit var adHelper: AdManager

    private val destroyDisposable = Disposable.empty()
    private var rewardDisposable: Disposable = Disposable.empty()
    private val categories = mutableListOf<DbCategory>()
    /**
     * Maps each drawer menu item created in showCategories back to its category; it is rebuilt on
     * every call.
     */
    private val menuCategories = HashMap<MenuItem, DbCategory>()
    /**
     * Holds either the badge polling interval or the midnight timer, whichever was assigned last;
     * onStop disposes it.
     */
    private var timerDisposable: Disposable = Disposable.empty()

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        setTitle(R.string.main_title)
        drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        // The subclass only adds one-time persistence of the drawer opening; the arrow drawable is
        // replaced below when an action bar exists.
        val toggle: ActionBarDrawerToggle = object : ActionBarDrawerToggle(this, drawerLayout,
            toolbar, R.string.nav_drawer_open, R.string.nav_drawer_close) {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                if (!drawerOpened) {
                    preferences.markDrawerOpened()
                    drawerOpened = true
                }
            }
        }
        val actionBar = supportActionBar
        if (actionBar != null) {
            val context = actionBar.themedContext
            drawerIcon = DrawerIcon(context)
            // Keeping the icon lets showCategories toggle its new-category marker later.
            toggle.setDrawerArrowDrawable(drawerIcon!!)
        }
        drawerLayout?.addDrawerListener(toggle)
        toggle.syncState()
        tutorialView = findViewById<View>(R.id.tutorial_view)
        navView = findViewById<NavigationView>(R.id.nav_view)
        navView?.setNavigationItemSelectedListener(this)
        navView?.itemIconTintList = null

        tabLayout = findViewById(R.id.tabs)
        viewPager = findViewById(R.id.viewpager)
        if (viewPager != null) {
            // A null viewPager means the layout uses only tabs and the embedded level fragment,
            // which the else branch handles.
            viewPager!!.offscreenPageLimit = 1
            tabLayout?.setupWithViewPager(viewPager)
            viewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float,
                                            positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    selectedTab = position
                    // This works because showCategories gives each category menu item an id equal
                    // to its index.
                    navView?.setCheckedItem(selectedTab)
                    preferences.saveSelectedTab(selectedTab)
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        } else {
            tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    selectedTab = tab.position
                    navView?.setCheckedItem(selectedTab)
                    preferences.saveSelectedTab(selectedTab)
                    // Relies on tab positions matching the order of the categories list, which
                    // showCategories keeps by adding one tab per category in order.
                    val category = categories[tab.position]
                    selectCategory(category)
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
        }
        // Must run after navView and tabLayout are looked up, because showCategories dereferences
        // both.
        loadCategories()
    }

    private fun showLevelRewardIfNeeded() {
        // rewardShown stops a second dialog when both refreshDailyCounter and onRewardDismissed
        // ask for one.
        if (rewardShown) return
        val levelRef = preferences.lastLevel
        if (levelRef != null) {
            // Reassigning replaces the handle to any earlier subscription; onDestroy disposes only
            // the latest one.
            rewardDisposable = Single.fromCallable<Result<LevelInfo?>> {
                val levelInfo = LevelFiles.createLevelInfo(levelRef.first, levelRef.second)
                if (levelInfo != null) {
                    val info = db.getLevelInfo(Level.getFullName(levelInfo.category,
                        levelInfo.name))
                    // A level with a stored real score is offered only while its percentage is
                    // under 100, and a level with no stored info or no real score is always
                    // offered. For example, a scored level at 100 percent yields an empty Result
                    // and nothing is shown.
                    if (info != null && info.realScore != null) {
                        if (levelInfo.getPercentage() < 100) {
                            return@fromCallable Result<LevelInfo?>(levelInfo)
                        }
                    } else {
                        return@fromCallable Result<LevelInfo?>(levelInfo)
                    }
                }
                // Wrapping null in Result lets the Single emit an empty answer instead of failing.
                Result<LevelInfo?>(null)
            }
                .compose(SchedulerTransformers.getSingleTransformer<Result<LevelInfo?>>())
                    .subscribe({ result ->
                        if (result.value != null) {
                            // The callback can arrive after the activity has started finishing,
                            // and in that case the fragment is not added.
                            if (!isFinishing) {
                                val resultFragment = LevelResultFragment.newInstance(result.value!!)
                                supportFragmentManager.beginTransaction()
                                    .add(resultFragment, resultFragment.tag).commit()
                                rewardShown = true
                            }
                        }
                    },
                        { value: Throwable? -> Logger.logError(value) })
        }
    }

    // Creates a listener for request status updates.
    private val installStateListener =
        InstallStateUpdatedListener { state ->
            val installStatus = state.installStatus()
            // The listener is registered in onCreate and unregistered in onDestroy, so it only
            // reacts while this activity exists.
            Logger.log("update status = %s", installStatus)
            if (installStatus == InstallStatus.DOWNLOADED) {
                // After the update is downloaded, show a notification
                // and request user confirmation to restart the app.
                showUpdateSnackbar()
            }
        }

    private fun showUpdateSnackbar() {
        val snackbar = Snackbar.make(findViewById(R.id.main_content),
            R.string.update_ready, Snackbar.LENGTH_INDEFINITE)
        // The indefinite length keeps the prompt up until the player restarts; completeUpdate
        // installs the downloaded flexible update.
        snackbar.setAction(R.string.restart) { appUpdateManager!!.completeUpdate() }
        snackbar.show()
    }

    private fun loadCategories() {
        if (!"rus".equals("rus", ignoreCase = true)) {
            val defCategories = CategoryProvider.getCategories(gamePrefs)
            showCategories(defCategories)
        } else {
            showCategories(CategoryProvider.getCategories())
        }
    }

    private fun showPromo(promo: PromoMessage) {
        // Shown only when the launch count has reached the promo's minLaunches and the solved
        // count is at most its maxLaunches; otherwise the promo is only logged.
        if (preferences.getLaunchCount() >= promo.minLaunches &&
            preferences.getSolvedCount() <= promo.maxLaunches) {
            // Kept in a field so onPause can dismiss it. The dialog is not cancelable, so only its
            // button closes it. The button stores the promo id, which checkMessages compares to
            // skip promos already accepted, and grants any free hints with a sound and an
            // analytics event.
            alertDialog = AlertDialog.Builder(this)
                .setTitle(promo.title)
                .setMessage(promo.message)
                .setCancelable(false)
                .setPositiveButton(
                    promo.buttonText,
                    DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                        preferences.setPromoId(promo.id)
                        dialog.dismiss()
                        if (promo.freeHints > 0) {
                            preferences.addHints(promo.freeHints)
                            soundPlayer.playEffect(4)
                            analyticsWrapper.logEvent("free_hints_dialog",
                                promo.freeHints.toString())
                        }
                    })
                .show()
        } else {
            Logger.log("fmessage do not meet set conditions")
        }
    }

    private fun selectCategory(category: DbCategory) {
        // With the embedded fragment, the category is pushed to it directly; otherwise the pager
        // moves to the category's index, which fires onPageSelected.
        if (levelFragment != null) {
            levelFragment!!.setCategory(category)
        } else {
            var newIndex: Int = categories.indexOf(category)
            viewPager?.currentItem = newIndex
        }
    }

    private fun updateTutorialView() {
        // Remote config can hide the tutorial entirely. Otherwise it is shown only on the first
        // run while not yet marked shown, and hidden again on later starts.
        if (!remoteConfig.isTutorialEnabled()) {
            if (tutorialView != null) {
                tutorialView!!.visibility = View.GONE
            }
        } else {
            if (preferences.isFirstTime() && !remoteConfig.isTutorialShown()) {
                val displaySize = AppUtils.getDisplayMetrics2(this)
                // Two thirds of the shorter screen side; for example, a 1080 by 1920 display gives
                // 720 pixels.
                val tutorialWidth = min(displaySize.widthPixels, displaySize.heightPixels) * 2 / 3
                tutorialView!!.layoutParams.width = tutorialWidth
                tutorialView!!.visibility = View.VISIBLE
                val title = tutorialView!!.findViewById<TextView>(R.id.sub_title)
                title.text = getString(R.string.dialog_tutor_start_subtitle,
                    4)
            } else if (tutorialView!!.visibility == View.VISIBLE) {
                tutorialView!!.visibility = View.GONE
            }
        }
    }

    private fun startDailyTimer() {
        val calendar = Calendar.getInstance()
        // Computes the seconds until the next midnight. At 22:30:15, hour is 1 and minute is 30,
        // so delay is 3600 plus 1800 minus 15, or 5385 seconds, which is exactly 1:29:45.
        val hour = 23 - calendar[Calendar.HOUR_OF_DAY]
        val minute = 60 - calendar[Calendar.MINUTE]
        val second = calendar[Calendar.SECOND]
        val delay = hour * 3600 + minute * 60 - second
        // The floor of 3 seconds stops the timer from firing at once just before midnight; at
        // 23:59:59 the raw delay is 1 second. The timer fires once and refreshes the counter only
        // if the badge exists; errors are ignored.
        timerDisposable = Observable.timer(max(delay, 3).toLong(), TimeUnit.SECONDS)
            .observeOn(mainThread())
            .filter { d: Long? -> badgeView != null }
                .subscribe({ item: Long? -> refreshDailyCounter() }, {})
    }

    private fun showCategories(defCategories: List<DbCategory>) {
        // Rebuilds everything from scratch, so calling it again replaces the previous categories,
        // tabs and pager pages.
        menuCategories.clear()
        categories.clear()
        categories.addAll(defCategories)
        val menu = navView!!.menu
        var firstSelected = false
        var firstCategory: DbCategory? = null
        val useViewPager = viewPager != null
        if (!useViewPager) {
            // Tabs without a pager are added unselected here, and one of them is selected at the
            // end.
            tabLayout!!.removeAllTabs()
        }
        val adapter = CategoryPagerAdapter(supportFragmentManager)
        var newCategoryVisible = false
        for (i in categories.indices) {
            val category = categories[i]
            if (useViewPager) {
                adapter.addCategory(category)
            } else {
                tabLayout!!.addTab(tabLayout!!.newTab().setText(category.name), false)
            }
            var name: CharSequence = category.name
            if (category.isNew) {
                newCategoryVisible = true
                // Appends a space and a bullet to mark new categories, and the spans cover only
                // that suffix. For example, "Sport" becomes "Sport •" with the span on positions 5
                // to 7.
                val spannable = SpannableString("$name \u2022")
                // OR-ing in the alpha byte makes the green fully opaque.
                spannable.setSpan(ForegroundColorSpan(-0x1000000 or Color.GREEN),
                    name.length, spannable.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                spannable.setSpan(RelativeSizeSpan(2f), name.length,
                    spannable.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                name = spannable
            }
            // The item id equals the list index, which onPageSelected and setCheckedItem rely on;
            // the order is the index plus 10.
            val item = menu.add(R.id.levels, i, i + 10, name)
            item.isCheckable = true
            // selectedTab comes from preferences. If it falls beyond the list, no item is checked
            // and the warning below is logged.
            if (i == selectedTab) {
                item.isChecked = true
                firstCategory = category
                firstSelected = true
            }
            menuCategories[item] = category
        }
        if (useViewPager) {
            viewPager!!.adapter = adapter
        }
        if (drawerIcon != null) {
            drawerIcon!!.setNewCategoryVisible(newCategoryVisible)
        }
        if (!firstSelected) {
            Logger.logWarning("nothing was shown on start!")
        }
        if (firstCategory != null) {
            // With a pager, this sets the current page; without one, selecting the tab fires the
            // tab listener, which calls selectCategory.
            if (useViewPager) {
                selectCategory(firstCategory)
            } else {
                tabLayout!!.getTabAt(selectedTab)?.select()
            }
        }
        val storeItem = menu.findItem(R.id.nav_store)
        if (storeItem != null) {
            // The store entry is hidden on every rebuild.
            storeItem.isVisible = false
        }
    }

    private fun checkMessages() {
        // The promo text comes from remote config. Text that does not parse, or a promo whose id
        // is already stored, shows nothing.
        val messageText = remoteConfig.getMessageText()
        Logger.log("check messages %s", messageText)
        if (messageText.isNullOrEmpty()) return
        val promo = PromoMessage.parse(messageText)
        if (promo != null && promo.id != preferences.getPromoId()) {
            showPromo(promo)
        }
    }

    private fun checkForUpdate() {
        // The check is asynchronous, and only the success result is handled, so a failed query
        // also skips the promo check.
        val appUpdateInfoTask = appUpdateManager!!.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
            val stalenessDays = appUpdateInfo.stalenessDays()
            Logger.log("stalenessDays %s", stalenessDays)
            val status = appUpdateInfo.updateAvailability()
            // A flexible update is offered only when four conditions hold: it has been available
            // for at least 10 days (unknown staleness counts as -1), the player was not already
            // prompted for this version code, and flexible updates are allowed. The version is
            // then recorded so the prompt appears once per version. A developer-triggered update
            // in progress is resumed as immediate. Promo messages are checked only when neither
            // flow starts.
            try {
                //FLEXIBLE:  optional
                //IMMEDIATE: required
                if (status == UpdateAvailability.UPDATE_AVAILABLE &&
                    (stalenessDays ?: -1) >= 10 &&
                    preferences.getUpdateVersion() != appUpdateInfo.availableVersionCode() &&
                    appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
                ) {
                    val updateOptions =
                        AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build()
                    // 9999 is the request code that onActivityResult matches.
                    appUpdateManager!!.startUpdateFlowForResult(appUpdateInfo,
                        this, updateOptions, 9999)
                    preferences.setUpdateVersion(appUpdateInfo.availableVersionCode())
                } else if (status == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    val updateOptions =
                        AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build()
                    appUpdateManager!!.startUpdateFlowForResult(appUpdateInfo,
                        this, updateOptions, 9999)
                } else {
                    checkMessages()
                }
            } catch (e: IntentSender.SendIntentException) {
                Logger.logException(e)
            }
        }
    }

    override fun getCounterView(): TextView {
        return badgeView!!
    }

    /**
     * Both reward entry points register this activity for ad callbacks and set doubleReward, so
     * the ad's dismissal does not trigger the level result dialog.
     */
    override fun onRewardAvailable(hints: Int) {
        adHelper.addListener(this)
        adHelper.setRewardHints(hints)
        adHelper.showRewardedAd(this)
        analyticsWrapper.logRewardGranted(hints)
        doubleReward = true
    }

    override fun onSignedIn(playerName: String) {}


    override fun onAdShown(hints: Int) {
        // While a reward dialog exists, it receives the hints. Otherwise the hints are added
        // directly, with a sound effect chosen as hints minus one; for example, 2 hints play
        // effect 1.
        if (rewardDialog != null) {
            rewardDialog?.onRewarded(hints)
        } else {
            if (hints > 0) {
                soundPlayer.playEffect(hints - 1)
            }
            preferences.addHints(hints)
            App.showToast(this, getString(R.string.toast_hints_earned))
        }
        // The listener is removed after each ad, so every reward request must register it again.
        adHelper.removeListener(this)
    }

    override fun onRewardDismissed() {
        // The level result is considered only when neither a pause, a recreation, the launch extra
        // nor a reward flow has suppressed it.
        if (!(alreadySeen || doubleReward)) {
            showLevelRewardIfNeeded()
        }
        // Clearing the reference makes the next onAdShown add hints directly.
        rewardDialog = null
        adHelper.removeListener(this)
        checkNotificationPermission()
    }

    override fun onAdDismissed() {}

    override fun onRewardRequested() {
        adHelper.addListener(this)
        adHelper.showRewardedAd(this)
        analyticsWrapper.logRewardRequested()
        doubleReward = true
    }

    override fun refreshDailyCounter() {
        super.refreshDailyCounter()
        // A pending level result is offered only when it is not suppressed and no reward dialog is
        // visible.
        if (preferences.hasPendingReward() && !alreadySeen) {
            if (rewardDialog != null && rewardDialog!!.isVisible) {
                return
            }
            showLevelRewardIfNeeded()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        gameHelper.onActivityResult(this, requestCode, resultCode, intent)
        // Resetting the stored version to 0 lets checkForUpdate prompt again for an offered
        // version.
        if (requestCode == 9999 && resultCode == 1) {
            preferences.setUpdateVersion(0)
        }
    }

    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // Back first closes an open drawer; the activity handles back only when the drawer is
        // already closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val decorView = window.decorView
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)
        // The fragment exists only in layouts without the pager, and its presence decides which
        // path selectCategory takes.
        levelFragment = supportFragmentManager.findFragmentById(
            R.id.fragment) as SelectLevelFragment?
        (applicationContext as App).getAppComponent().inject(this)
        adHelper.init(this)
        drawerOpened = preferences.getDrawerState()
        selectedTab = preferences.getSelectedTabIndex(0)
        if (savedInstanceState != null) {
            isFirstTime = savedInstanceState.getBoolean("isFirstTime")
            doubleReward = savedInstanceState.getBoolean("doubleReward")
            // The dialog is restored by the same tag that setDailyProgress and the star button
            // use, so ad callbacks reach it after recreation.
            rewardDialog = supportFragmentManager.findFragmentByTag(
                "rewardDialog") as BaseDialogFragment?
        } else {
            isFirstTime = preferences.isFirstTime()
        }
        setupToolbar()
        gameHelper.addListener(this)

        // if true, the level reward dialog is not shown
        alreadySeen = savedInstanceState != null || intent.getBooleanExtra(
            "alreadySeen", false)
        // Must be set before onStart calls checkForUpdate, which dereferences it.
        appUpdateManager = AppUpdateManagerFactory.create(this)
        appUpdateManager!!.registerListener(installStateListener)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_start, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registrations made in onCreate and the reward callbacks.
        adHelper.removeListener(this)
        gameHelper.removeListener(this)
        destroyDisposable.dispose()
        rewardDisposable.dispose()
        appUpdateManager?.unregisterListener(installStateListener)
        soundPlayer.release()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        menuHandler.handleMenuItem(this, item.itemId)
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Dismissing the promo dialog on pause keeps it from outliving the window. Setting
        // alreadySeen means that after any pause the level result is no longer offered from
        // refreshDailyCounter or ad dismissal.
        if (alertDialog != null) {
            alertDialog!!.dismiss()
            alertDialog = null
        }
        alreadySeen = true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val starView = menu.findItem(R.id.menu_id_star).actionView
        if (starView != null) {
            starView.setOnClickListener {
                // The streak count passed to the dialog is capped at 6.
                val count = min(6, preferences.getDailyRewardCount())
                rewardDialog = DailyRewardDialog.create(count)
                rewardDialog?.show(supportFragmentManager, "rewardDialog")
            }
        }
        menuHandler.prepareMenu(this, menu, remoteConfig)
        Logger.log("onPrepareOptionsMenu")
        // Stored so onResume can detect a change in online state.
        prefsFlag = gamePrefs.isOnline()
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        adHelper.onResume(this)
        gameHelper.signInSilently(this, alreadySeen)
        // Ad flows pause the activity, so returning here ends the window in which doubleReward
        // suppresses the level result.
        if (doubleReward) {
            doubleReward = false
        }
        // invalidateOptionsMenu reruns onPrepareOptionsMenu, which updates prefsFlag, so the
        // rebuild happens once per change.
        if (!prefsFlag && gamePrefs.isOnline()) {
            invalidateOptionsMenu()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("isFirstTime", isFirstTime)
        outState.putBoolean("doubleReward", doubleReward)
    }

    override fun onStart() {
        super.onStart()
        // On the first run, only the tutorial path runs and the last-opened time is stored; later
        // runs poll for the badge view.
        if (!isFirstTime) {
            // Polls every 500 ms for at most 15 ticks, about 7.5 seconds, and stops early once
            // badgeView exists. Completion in either case refreshes the counter and arms the
            // midnight timer.
            timerDisposable = Observable.interval(500, TimeUnit.MILLISECONDS)
                .take(15)
                .observeOn(mainThread())
                .takeWhile { item: Long? -> badgeView == null }
                .subscribe({ item: Long? -> }, { }, {
                    refreshDailyCounter()
                    startDailyTimer()
                })
            checkForUpdate()
            return
        }
        preferences.setLastOpened(System.currentTimeMillis())
        updateTutorialView()
    }

    override fun onStop() {
        super.onStop()
        // This also stops the midnight timer, which onStart arms again through the polling
        // completion.
        timerDisposable.dispose()
        analyticsWrapper.logSessionEnd()
    }

    override fun onSignedOut() {}

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            R.id.nav_feedback -> AppUtils.rateApp(this)
            R.id.nav_google_games -> startActivity(Intent(this,
                GoogleGamesAccountActivity::class.java))
            R.id.nav_letter -> startActivity(Intent(this, FeedbackActivity::class.java))
            R.id.nav_settings -> startActivity(Intent(this, SettingsActivity::class.java))
            R.id.nav_share -> {
                AppUtils.shareApp(this, preferences, remoteConfig.getShareBonus() * 5)
                analyticsWrapper.logShare()
            }
            R.id.nav_store -> startActivity(Intent(this, StoreActivity::class.java))
            else -> {
                // Category items are handled only if the menu handler did not claim the id; the
                // matching tab is then found by category name.
                if (!menuHandler.handleMenuItem(this, id) && item.groupId == R.id.levels) {
                    menuCategories[item]?.let { category ->
                        selectCategory(category)
                        selectedTab = categories.indexOfFirst { it.name == category.name }
                        tabLayout?.getTabAt(selectedTab)?.select()
                    }
                }
            }
        }
        // The drawer closes for every item, and returning true marks the selection as handled.
        drawerLayout!!.closeDrawer(GravityCompat.START)
        return true
    }


    override fun onDailyCounterChanged() {
        // Re-posts itself on the drawer every 300 ms until a sound is playing, then stops that
        // sound; the loop also ends once the activity is destroyed.
        if (soundPlayer.isPlaying()) {
            soundPlayer.stop()
        } else if (!isDestroyed) {
            drawerLayout!!.postDelayed({
                onDailyCounterChanged()
            }, 300)
        }
    }

    override fun setDailyProgress(count: Int) {
        Logger.log("showDailyRewardDialog")
        // Any open reward dialog is dismissed first, so only one is shown under the "rewardDialog"
        // tag.
        if (rewardDialog != null) {
            rewardDialog!!.dismiss()
        }
        rewardDialog = DailyRewardDialog.create(count)
        rewardDialog?.show(supportFragmentManager, "rewardDialog")
    }

    companion object

}
