/*
 * Shows the level list for one category, named by the "type" extra that createIntent puts on the
 * intent, and closes at once if that extra is missing or empty. onCreate colors the toolbar and
 * header from the category's color and hands the category to SelectLevelFragment. On each start,
 * either a short poll for badgeView ends by refreshing the daily counter, or, on first play, the
 * tutorial view is shown or hidden. rewardDialog ties the reward dialog and rewarded-ad callbacks
 * together: ad rewards go into the open dialog when there is one and are granted directly
 * otherwise. The ad listener is added only when an ad is requested and removed when the dialog is
 * dismissed or the activity is destroyed.
 */
package com.belmelor.android.crossword.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.TextView
import crossword.ui.GameActivity
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.fragments.SelectLevelFragment
import ads.AdManager
import ads.AppUtils
import ads.CategoryDb
import ads.CategoryMigrations
import ads.PlayGamesManager
import databinding.ActivityCategoryListBinding
import app.dialogs.BaseDialogFragment
import app.dialogs.RewardDialogFragment
import app.dialogs.RewardCallback
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import logging.Logger
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.min

open class CategoryListActivity : GameActivity(), RewardCallback, AdManager.AdListener,
    PlayGamesManager.GameStateListener {
    @Inject
    lateinit var adHelper: AdManager
    /**
     * Starts as an empty disposable so onStop can dispose it even when onStart took the first-play
     * branch and never subscribed.
     */
    private var subscription: Disposable = Disposable.empty()
    private var categoryId = ""
    /**
     * Non-null while a reward dialog is open; setDailyProgress shows a new one only when this is
     * null.
     */
    private var rewardDialog: BaseDialogFragment? = null
    /**
     * Read from preferences on a fresh start and from the saved bundle after recreation, so the
     * value taken at first launch survives a configuration change.
     */
    private var isFirstTime: Boolean = false
    private lateinit var vTutorial: View
    private lateinit var fragment: SelectLevelFragment

    private lateinit var binding: ActivityCategoryListBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        // forces the decor view to be created before the content is set
        window.decorView
        super.onCreate(savedInstanceState)

        binding = ActivityCategoryListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        (applicationContext as App).appComponent().inject(this)
        // orEmpty turns a missing extra into "", so the one isEmpty check covers both a missing
        // and an empty id.
        categoryId = intent.getStringExtra(EXTRA_TYPE).orEmpty()
        if (categoryId.isEmpty()) {
            finish()
            // The return is needed because finish does not stop onCreate, and the lines below
            // would use the fragment and category for an invalid id.
            return
        }
        fragment = supportFragmentManager.findFragmentById(R.id.fragment) as SelectLevelFragment
        if (savedInstanceState != null) {
            isFirstTime = savedInstanceState.getBoolean(KEY_FIRST_TIME)
            // The fragment manager restores a showing dialog by its tag, so re-reading it here
            // stops setDailyProgress from showing a second copy.
            rewardDialog =
                supportFragmentManager.findFragmentByTag(KEY_REWARD_DIALOG) as BaseDialogFragment?
        } else {
            isFirstTime = preferences.isFirstPlay
        }
        setSupportActionBar(binding.toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val categoryColor = CategoryMigrations.getCategoryColor(categoryId)
        if (categoryColor != null) {
            var color = categoryColor
            // When currentTheme is 1 the toolbar also takes the color scaled by 0.7f, the same
            // value the header always uses.
            if (currentTheme == 1) {
                color = AppUtils.scaleColor(color, 0.7f)
            }
            binding.toolbar.setBackgroundColor(color)
            binding.headerBackground.setBackgroundColor(AppUtils.scaleColor(color, 0.7f))

            if (AppUtils.isAlwaysTrue() && !AppUtils.isAndroid15OrNewer()) {
                window?.statusBarColor = AppUtils.scaleColor(color, 0.7f)
            }
        }
        // The !! throws if no category matches a non-empty id; only the empty case is handled
        // above.
        val category = CategoryDb.findCategory(categoryId)!!
        fragment.setCategory(category)
        title = category.name

        adHelper.init(this)
        gameHelper.addListener(this)
        vTutorial = findViewById(R.id.tutorial_view)
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_start, menu)
        return super.onCreateOptionsMenu(menu)
    }


    /**
     * Undoes the listener and ad setup done in onCreate and in the reward handlers.
     */
    override fun onDestroy() {
        super.onDestroy()
        adHelper.release(this)
        adHelper.removeListener(this)
        gameHelper.removeListener(this)
    }

    override fun onResume() {
        super.onResume()
        adHelper.onResume(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_FIRST_TIME, isFirstTime)
    }

    override fun onStart() {
        super.onStart()
        if (!isFirstTime) {

            // Ticks every 500 ms for at most 15 ticks, about 7.5 s, and stops early once badgeView
            // is non-null; either way completion calls refreshDailyCounter, while an error ends
            // the stream without a refresh.
            subscription = Observable.interval(500L, TimeUnit.MILLISECONDS)
                .take(15L)
                .observeOn(AndroidSchedulers.mainThread()).takeWhile {
                    badgeView == null
                }
                .subscribe({
                    //just ignore
                }, {
                    //ignore error
                }, {
                    refreshDailyCounter()
                })
        } else {
            preferences.lastOpenTime = System.currentTimeMillis()
            updateTutorialVisibility()
        }
    }

    private fun updateTutorialVisibility() {
        if (!remoteConfig.isTutorialEnabled) {
            vTutorial.visibility = View.GONE
            return
        }
        // The width is two thirds of the shorter screen side, so a 1080x1920 screen gives 720 px.
        if (preferences.isFirstPlay && !remoteConfig.isTutorialShown) {
            val displayMetrics = AppUtils.getDisplayMetrics(this)
            val width = min(
                displayMetrics.widthPixels,
                displayMetrics.heightPixels
            ) * 2 / 3

            vTutorial.layoutParams.width = width
            vTutorial.visibility = View.VISIBLE
            vTutorial.findViewById<TextView>(R.id.sub_title)
                .text = getString(R.string.dialog_tutor_start_subtitle, 4)
        } else if (vTutorial.visibility == View.VISIBLE) {
            vTutorial.visibility = View.GONE
        }
    }

    override fun onStop() {
        super.onStop()
        subscription.dispose()
    }

    /**
     * Re-posts itself on the toolbar every 300 ms until soundPlayer reports it is playing, then
     * stops it.
     */
    override fun onDailyCounterChanged() {
        if (soundPlayer.isPlaying) {
            soundPlayer.stop()
        } else {
            // try again later
            binding.toolbar.postDelayed({
                onDailyCounterChanged()
            }, 300L)
        }
    }

    override fun setDailyProgress(count: Int) {
        Logger.debug("showDailyRewardDialog")
        if (rewardDialog == null) {
            rewardDialog = RewardDialogFragment.newInstance(count)
            rewardDialog?.show(supportFragmentManager, KEY_REWARD_DIALOG)
        }
    }

    override val rootView: TextView?
        get() = badgeView

    /**
     * Registering the listener before showing the ad lets onAdShown receive the reward count.
     */
    override fun onDoubleReward(hints: Int) {
        adHelper.addListener(this)
        adHelper.setRewardHints(hints)
        adHelper.showRewardedAd(this)
        analyticsWrapper.onRewardDouble(hints)
    }

    override fun onShowAd() {
        adHelper.addListener(this)
        adHelper.showRewardedAd(this)
    }

    override fun onAdLoaded() {
        //do nothing
    }

    override fun onAdDismissed() {
        //do nothing
    }

    /**
     * With a dialog open the reward count goes to it; otherwise the hints are added here, with a
     * coin sound and a toast.
     */
    override fun onAdShown(count: Int) {
        val dialog = rewardDialog
        if (dialog != null) {
            dialog.onRewardEarned(count)
        } else {
            preferences.addHints(count)
            soundPlayer.playCoinAt(count)
            App.showToast(this, getString(R.string.toast_hints_earned))
        }
    }

    /**
     * Clearing the field lets setDailyProgress show a new dialog later, and removing the listener
     * stops later ads from reaching this activity.
     */
    override fun onDialogDismissed() {
        rewardDialog = null
        adHelper.removeListener(this)
    }

    override fun onSignedIn(name: String) {
        //nothing to do
    }

    override fun onSignedOut() {
        //nothing to do
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        gameHelper.onActivityResult(this, requestCode, resultCode, data)
    }


    companion object {


        private const val EXTRA_TYPE = "type"
        private const val KEY_REWARD_DIALOG = "rewardDialog"
        private const val KEY_FIRST_TIME = "isFirstTime"

        /**
         * The type is passed as given; a null or empty value makes the new activity finish in
         * onCreate.
         */
        fun createIntent(context: Context, type: String?): Intent {
            val intent = Intent(context, CategoryListActivity::class.java)
            intent.putExtra(EXTRA_TYPE, type)
            return intent
        }
    }

    /**
     * Below Android 15 it restarts through finish and startActivity with the same intent and no
     * transition animation; from Android 15 on it calls recreate.
     */
    override fun recreateActivity() {
        if (!AppUtils.isAndroid15OrNewer()) {
            finish()
            startActivity(intent)
            overridePendingTransition(0, 0)
        } else {
            recreate()
        }
    }
}
