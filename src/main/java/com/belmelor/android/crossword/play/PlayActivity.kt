/*
 * Hosts one crossword level on screen: onCreate reads the level name and category from the intent,
 * loads the level on an IO thread, and applyLevel hands it to a BasePlayController and a clue list
 * whose rows are indexed in wordPositions. Dialogs, interstitial ads and the offer screen all
 * report back to this activity. They do not navigate on their own: requestFinish and
 * setLevelLoadTarget only record a pending command, and handleRequestResult carries it out once
 * the last of them is dismissed. The pending command and nextToOpen survive recreation through the
 * saved state. onStart subscribes the hint badge and the sound icon to preference streams, onStop
 * disposes them, and onPause saves the level and closes any open dialogs.
 */
package com.belmelor.android.crossword.play

import app.raldato.ClueListAdapter
import analytics.TrackerHub
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import crossword.ui.BaseActivity
import purchase.PurchaseListener
import com.android.billingclient.api.Purchase
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.activities.GoogleGamesAccountActivity
import com.belmelor.android.crossword.core.Cell
import com.belmelor.android.crossword.core.Level
import com.belmelor.android.crossword.core.LevelInfo
import com.belmelor.android.crossword.core.Word
import com.belmelor.android.crossword.db.CrossDatabase
import com.belmelor.android.crossword.db.DbGenClue
import com.belmelor.android.crossword.db.DbLevel
import com.belmelor.android.crossword.generator.ClueImporter
import com.belmelor.android.crossword.settings.SettingsActivity
import com.belmelor.android.crossword.theme.SelectColorsActivity
import com.belmelor.android.crossword.view.NewCustomKeyboardView
import calendar.daily.CalendarDays
import app.ui.binding.PlayBinding
import app.dialogs.FeedbackDialogFragment
import app.dialogs.HelpDialog
import app.dialogs.HintsDialogFragment
import app.dialogs.OfferDialogFragment
import crossword.draw.CellRenderer
import app.billing.BillingManager
import app.billing.RemoteConfig
import app.guide.GuideTour
import app.guide.TourStarter
import tours.TutorTour
import ads.AdManager
import ads.AppUtils
import ads.CategoryDb
import ads.CategoryMigrations
import ads.GpgPrefs
import ads.GridTheme
import ads.ImageUtils
import ads.KeyboardInsetHandler
import ads.LevelLoader
import ads.LevelHelper
import ads.LoadLevelResult
import ads.PrefsGameSettings
import ads.Result
import ads.SchedulerTransformers
import ads.fadeIn
import ads.fadeOut
import ads.setVisible
import androidx.activity.result.contract.ActivityResultContracts
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener
import com.tooltip.Tooltip
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import logging.Logger
import java.io.IOException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import javax.inject.Inject

/**
 * Implements the callback interfaces of the hint, help, level-complete, offer and color dialogs
 * and of AdManager, so each of those reports its result straight back to this activity.
 */
class PlayActivity : BaseActivity(),
        HintsDialogFragment.HintsListener,
        AdManager.AdListener,
        HelpDialog.HelpDialogListener,
        ColorPickerDialogListener,
        LevelCompleteDialog.LevelCompleteListener,
        OfferDialogFragment.Listener {
    companion object {

        /**
         * Packs the three extras that onCreate reads back: the level file, the cloud-solved flag
         * and the category. A null category is stored as is, and onCreate turns it into an empty
         * string.
         */
        fun createIntent(context: Context, category: String?, file: String, isSolved: Boolean): Intent {
            return Intent(context, PlayActivity::class.java).apply {
                putExtra("extras_selected_level", file)
                putExtra("isSolvedInCloud", isSolved)
                putExtra("extras_level_type", category)
            }
        }
    }

    /**
     * A single slot shared by the remove-level confirmation, the no-vowels tutorial and the info
     * dialog. Each new dialog first dismisses the one already here, and onStop dismisses and
     * clears whatever is left.
     */
    private var activeDialog: AlertDialog? = null

    @Inject
    lateinit var analyticsWrapper: TrackerHub
    @Inject
    lateinit var prefs: PrefsGameSettings
    @Inject
    lateinit var gamePrefs: GpgPrefs
    @Inject
    lateinit var adHelper: AdManager

    @Inject
    lateinit var colorOptions: GridTheme
    @Inject
    lateinit var db: CrossDatabase

    @Inject
    lateinit var remoteConfig: RemoteConfig
    @Inject
    lateinit var storeHelper: BillingManager

    /**
     * Set when the offer fragment is added or found again after recreation. It is cleared when a
     * purchase completes or the dialog reports its dismissal.
     */
    private var offerDialog: DialogFragment? = null
    private var soundDialog: AlertDialog? = null
    /**
     * Non-null from showLevelMessage until onDialogDismissed. While it is set, onBackPressed does
     * nothing and onAdShown passes rewards to this dialog instead of adding hints.
     */
    private var solvedDialog: LevelCompleteDialog? = null

    private var isLandscape = false
    /**
     * keyboardAtCreate and isFullscreen are snapshots taken in onCreate; onResume compares them
     * with the current preferences and recreates the activity when either one has changed.
     */
    private var keyboardAtCreate = false
    private var isFullscreen = false

    private var keyboardInsetHandler: KeyboardInsetHandler? = null
    private var tourStarter: TourStarter? = null
    private lateinit var binding: PlayBinding
    /**
     * Registered while the activity is being constructed, because the activity-result API only
     * accepts registrations made before the activity starts. A null uri, as when the user cancels
     * the picker, leaves the background unchanged.
     */
    private val photoPickerLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        Logger.d("Photo Picker URIs count %s", uri)
        if (uri != null) {
            onPhotoPickedPath(uri)
        }
    }

    /**
     * Added to the billing manager's listeners only while an offer dialog exists. It is removed in
     * onOfferDialogDismissed and in onDestroy, so purchases are not reported to a dead activity.
     * Toasts go through runOnUiThread so they reach the main thread whichever thread invokes the
     * callback.
     */
    private val purchaseListener = object : PurchaseListener {
        override fun onPurchaseFailed(msg: CharSequence) {
            // A cancellation by the user comes through as the literal message USER_CANCELED and is
            // not shown as an error toast.
            if (msg != "USER_CANCELED") {
                runOnUiThread { App.toast(this@PlayActivity, msg) }
            }
        }

        override fun onPurchased(purchase: Purchase) {
            Logger.d("PlayActivity purchaseConsumed")
            runOnUiThread {
                App.toast(this@PlayActivity, getString(R.string.toast_hints_added))
            }
            offerDialog?.dismiss()
            offerDialog = null
        }
    }

    /**
     * Remembers the word whose clue row was last highlighted, so selectClueWord can redraw that
     * row back to normal when a new word is chosen.
     */
    private var lastClueWord: Word? = null
    private var level: Level? = null
    private var levelName: String? = null
    private lateinit var gameController: BasePlayController

    /**
     * Holds 0 when nothing is pending, or commandFinish or commandOpenNext. nextToOpen is the
     * level file, or for daily levels the date text, used by commandOpenNext.
     */
    private var command = 0
    private var nextToOpen: String? = null

    private var hintView: View? = null
    private var audioButton: ImageButton? = null
    private var badgeView: TextView? = null
    private var starView: View? = null
    private var soundItem: MenuItem? = null
    private var infoItem: MenuItem? = null
    private var cluesButton: ImageButton? = null
    private var favItem: MenuItem? = null
    private var levelType = ""

    /**
     * Shared by the initial level load in onCreate and by toggleFavorite, which disposes the
     * previous subscription before it stores a new one.
     */
    private var levelDisposable: Disposable = Disposable.empty()
    private var fileDisposable: Disposable = Disposable.empty()

    /**
     * Dialog fragments opened from this screen. onPause dismisses them all and empties the list.
     */
    private val openedDialogs = ArrayList<DialogFragment>()
    /**
     * Typed with the RxJava 2 Disposable because onStart subscribes it on the RxJava 2 main-thread
     * scheduler, while the other subscriptions here use RxJava 3.
     */
    private var hintsDisposable: io.reactivex.disposables.Disposable = io.reactivex.disposables.Disposables.disposed()
    private var soundDisposable: Disposable = Disposable.empty()

    /**
     * Resolves the picked image to a file path through the MediaStore _data column. It reads the
     * EXIF rotation, loads the bitmap with that rotation applied and saves it as the grid
     * background. All of this runs off the main thread; the saved path is then applied on the
     * grid, and any failure, including a null cursor, goes to the error handler and is logged.
     */
    private fun onPhotoPickedPath(uri: Uri) {
        Logger.d("fileUri %s", uri.toString())
        val applicationContext: Context = applicationContext
        fileDisposable = Single.fromCallable {
            val projection = arrayOf("_data")
            val cursor = contentResolver.query(uri, projection, null, null, null)!!
            val fileName = cursor.use {
                cursor.moveToFirst()
                cursor.getString(cursor.getColumnIndex(projection[0]))
            }
            val orientation = ImageUtils.readExifRotation(applicationContext, uri, fileName)
            ImageUtils.saveBackgroundImage(applicationContext, ImageUtils.loadUriBitmap(applicationContext, uri, orientation), orientation)
        }.compose(SchedulerTransformers.getSingleTransformer()).subscribe({ path -> applyBackgroundImage(path) }, { e -> Logger.e(e) })
    }

    /**
     * The toolbar lookup may return null, in which case no styling is done. This must run after
     * binding is inflated and levelType is read, because it colors both the toolbar and
     * binding.container with the category color.
     */
    private fun setupToolbar() {
        findViewById<Toolbar>(R.id.toolbar)?.let { toolbar ->
            setSupportActionBar(toolbar)
            // Tutorial mode removes the up arrow and the home button, so the toolbar offers no way
            // out of the tour.
            if (isTutor) {
                supportActionBar?.setDisplayHomeAsUpEnabled(false)
                supportActionBar?.setHomeButtonEnabled(false)

            } else {
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
            }
            title = ""
            // On phones the toolbar is shortened to 75 percent of its layout height, for example
            // 56 px becomes 42 px. The cast requires the toolbar's parent to be a LinearLayout.
            if (!resources.getBoolean(R.bool.isTablet)) {
                val lp = toolbar.layoutParams as LinearLayout.LayoutParams
                lp.height = (lp.height * 0.75).toInt()
                toolbar.layoutParams = lp
                toolbar.requestLayout()
            }
            val categoryColor = getCategoryColor(levelType)
            toolbar.setBackgroundColor(categoryColor)

            // From Android 15 the status bar color can no longer be set directly, so the container
            // gets the scaled color and fitsSystemWindows instead, and it shows behind the system
            // bar.
            if (AppUtils.isAndroid15OrNewer()) {
                binding.container.setBackgroundColor(AppUtils.scaleColor(categoryColor, 0.7f))
                binding.container.fitsSystemWindows = true
            } else {
                this.window?.statusBarColor = AppUtils.scaleColor(categoryColor, 0.7f)
            }
        }
    }

    /**
     * List layout: a header entry, the across words, a second header, then the down words. Every
     * entry is a Word.
     */
    private fun setupClueList(level: Level) {
        // The click handler below ignores index 0 and any word whose answer is empty, so the
        // header entries cannot be selected as words.
        val list = ArrayList<Word>()
        list.add(Word(0, 0, 0, null, getString(R.string.title_cross)))
        list.addAll(level.wordsCross)
        list.add(Word(0, 0, 1, null, getString(R.string.title_down)))
        list.addAll(level.wordsDown)
        clueAdapter.items.apply {
            clear()
            addAll(list)
        }
        // Must run after the items are replaced: selectClueWord finds rows only through
        // wordPositions, and a stale map would redraw the wrong rows.
        updateWordPositions()
        clueAdapter.notifyDataSetChanged()
        clueAdapter.setItemClickListener { v ->
            val i = binding.listClues.getChildAdapterPosition(v)
            // Index 0 is the first header, and getChildAdapterPosition returns -1 for a view no
            // longer bound, so both are skipped.
            if (i > 0) {
                val word = clueAdapter.items[i]
                if (word.answer.isNotEmpty()) {
                    gameController.selectWord(word)
                    binding.grid.invalidate()
                }
            }
        }
    }

    private lateinit var clueAdapter: ClueListAdapter
    /**
     * Maps each Word to its row in clueAdapter.items so highlighting takes a single lookup instead
     * of a list scan. The initial capacity of 1024 only sizes the table.
     */
    private val wordPositions = HashMap<Word, Int>(1024)

    /**
     * Must run after binding is set and before applyLevel, because setupClueList uses the
     * clueAdapter created here. The clue adapter gets the activity language, or an empty string
     * when there is none.
     */
    private fun setupViews() {
        if (isTutor) {
            findViewById<NewCustomKeyboardView>(R.id.keyboardview).enableHideMenuKey()
        }
        hintView = findViewById(R.id.btnHint)
        audioButton = findViewById(R.id.btn_play_audio)
        audioButton?.let { it.setVisible(false) }
        audioButton?.setOnClickListener { toggleSound() }
        // In tutorial mode the next and previous cell buttons are hidden, so cell movement goes
        // only through the tour.
        if (isTutor) {
            findViewById<View>(R.id.btn_next).setVisible(false)
            findViewById<View>(R.id.btn_prev).setVisible(false)
        } else {
            val nextButton = findViewById<View>(R.id.btn_next)
            nextButton.setOnClickListener { gameController.selectNextCell() }
            val prevButton = findViewById<View>(R.id.btn_prev)
            prevButton.setOnClickListener { gameController.selectPrevCell() }
        }
        binding.listClues.layoutManager = LinearLayoutManager(this)
        clueAdapter = ClueListAdapter(this, ArrayList(), language
                ?: "", CellRenderer(colorOptions))
        binding.listClues.adapter = clueAdapter
        // Keys pressed while the clue list has focus are forwarded to the grid, so typing keeps
        // working when the list is shown.
        binding.listClues.setOnKeyListener { v, keyCode, event -> onBoardKey(this, v, keyCode, event) }
        isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * Returns whether the grid used the key. Only a used key causes a full list refresh, so
     * letters typed into the grid show up in the clue rows.
     */
    private fun onBoardKey(activity: PlayActivity, v: View, keyCode: Int, event: KeyEvent): Boolean {
        val used = activity.binding.grid.dispatchKeyEvent(event)
        if (used) {
            activity.clueAdapter.notifyDataSetChanged()
        }
        return used
    }

    /**
     * Rebuilds the row index from scratch. If two items are equal as keys, the later index
     * overwrites the earlier one.
     */
    private fun updateWordPositions() {
        wordPositions.clear()
        clueAdapter.items.forEachIndexed { index, word ->
            wordPositions.put(word, index)
        }
    }

    /**
     * Deletes the saved progress of the current level and refunds through the controller. finish
     * only marks the activity to close, so all the steps after it still run.
     */
    private fun finishLevel() {
        val currentLevel = this.level ?: return
        LevelLoader.deleteLevel(currentLevel)
        finish()
        gameController.refundOnSolved(currentLevel)
        resetLevelScore(currentLevel.fullName)
        analyticsWrapper.onLevelDataClear(level!!.fullName)

        // A daily level takes its solved words back out of the solved-words counter. For example,
        // a counter of 10 with 3 solved words becomes 7.
        if (currentLevel.isDaily) {
            val current = gamePrefs.solvedCount
            val spent = currentLevel.words.count { it.isSolved }
            gamePrefs.setSolvedCount(current - spent)
        }

        // Online and generator levels are not reopened. For the rest, the same extras minus
        // isSolvedInCloud start a fresh copy, so loadLevel does not force the level back to
        // solved. The extras must be present, or the !! throws.
        if (currentLevel.category != "online" && currentLevel.category != "generator") {
            // reopen the level
            val intent = Intent(applicationContext, PlayActivity::class.java)
            val extras = this.intent.extras
            extras?.remove("isSolvedInCloud")
            intent.putExtras(extras!!)
            startActivity(intent)
        }
        // Clearing level makes getLevel return null and makes onRemoveLevel return at once for the
        // rest of this activity's life.
        level = null
    }

    /**
     * Runs clearLevelScore on the scheduler chosen by the shared Completable transformer; a
     * failure is only logged.
     */
    private fun resetLevelScore(fullName: String) {
        val database = db
        Completable.fromAction { clearLevelScore(database, fullName) }
                .compose(SchedulerTransformers.getCompletableTransformer())
                .subscribe({ }, { e -> Logger.error(e, "clearLevelScore") })
    }

    /**
     * Replaces the stored row with a blank one that keeps the unlocked flag, and keeps the real
     * score as the old score. If the level has no row, nothing is written.
     */
    private fun clearLevelScore(database: CrossDatabase, fullName: String) {
        val dao = database.levelDao()
        val byLevel = dao.getByLevel(fullName)
        if (byLevel != null) {
            val newLevel = DbLevel(fullName, null, 0, 0L)
            newLevel.unlocked = byLevel.unlocked
            val realScore = byLevel.getRealScore()
            if (realScore != null) {
                newLevel.setOldScore(realScore.toLong())
            }
            dao.insert(newLevel)
        }
    }

    /**
     * Scrolls only when the word's row lies outside the visible range. A word not in the list,
     * where indexOf gives -1, is ignored.
     */
    private fun scrollToWord(word: Word, layoutManager: LinearLayoutManager) {
        val pos = clueAdapter.items.indexOf(word)
        if (pos != -1) {
            val first = layoutManager.findFirstVisibleItemPosition()
            val last = layoutManager.findLastVisibleItemPosition()
            if (first <= pos && pos <= last) return
            binding.listClues.scrollToPosition(pos)
        }
    }

    /**
     * In layouts without a DrawerLayout, hiding collapses both side lists with a duration of 0 and
     * deselects their buttons; such layouts must contain list_left and list_right. Showing them
     * again does not expand the lists here. With a drawer, hiding locks it closed and showing
     * unlocks it.
     */
    private fun setPanesVisible(show: Boolean) {
        val leftPaneButton = findViewById<View>(R.id.btnPaneLeft)
        leftPaneButton?.let { it.setVisible(show) }
        val rightPaneButton = findViewById<View>(R.id.btnPaneRight)
        rightPaneButton?.let { it.setVisible(show) }
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (!show && drawer == null) {
            animateSidePanel(true, findViewById<View>(R.id.list_left)!!, 0)
            animateSidePanel(true, findViewById<View>(R.id.list_right)!!, 0)
            findViewById<View>(R.id.btnPaneLeft)?.isSelected = false
            findViewById<View>(R.id.btnPaneRight)?.isSelected = false
        }
        drawer?.setDrawerLockMode(if (show) DrawerLayout.LOCK_MODE_UNDEFINED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    /**
     * Registers the purchase listener before showing the dialog. The tag lookup keeps a second
     * offer fragment from stacking on one already present. commitAllowingStateLoss lets the dialog
     * be added even after state has been saved; any IllegalStateException is logged and
     * offerDialog stays unset.
     */
    private fun showOfferDialog() {
        storeHelper.getPurchaseListeners().add(purchaseListener)
        val color = getCategoryColor(levelType)
        if (supportFragmentManager.findFragmentByTag("OfferDialogTag") == null) {
            val dialog = OfferDialogFragment.newInstance(color)
            try {
                val ft = supportFragmentManager.beginTransaction()
                ft.add(dialog, "OfferDialogTag")
                ft.commitAllowingStateLoss()
                offerDialog = dialog
            } catch (e: IllegalStateException) {
                Logger.error(e, "IllegalStateException")
            }
        }
    }

    /**
     * Called 500 ms after showLevelMessage through a posted runnable, so it checks isFinishing
     * again. It relies on solvedDialog still being set at that moment.
     */
    private fun showSolvedDialog(activity: PlayActivity) {
        if (!activity.isFinishing) {
            try {
                val ft = activity.supportFragmentManager.beginTransaction()
                ft.add(activity.solvedDialog!!, "solvedDialog")
                ft.commitAllowingStateLoss()
            } catch (e: IllegalStateException) {
                Logger.error(e, "error on showForcedRewardSolvedDialog")
            }
        }
    }

    /**
     * The solved-levels count must reach the remote minimum and be even, and the user
     * must not be premium. With a minimum of 4 this is true at 4, 6, 8 and never at 5.
     */
    private fun shouldShowInterstitial(): Boolean {
        val solvedLevels = prefs.solvedCount
        return solvedLevels >= remoteConfig.interstitialMinLevels() && solvedLevels % 2 == 0 && !prefs.isBuyer()
    }

    /**
     * Moves the offer through three stages, each gated by the solved-words count: stage 0 needs
     * more than 2, stage 1 more than 6, stage 2 more than 12. For example, stage 1 with 7 solved
     * words stores stage 2 and shows the offer. A call advances at most one stage, and stage 3 or
     * a negative stage never shows the offer.
     */
    private fun tryShowOffer(): Boolean {
        val numberOfSolvedWords = gamePrefs.solvedCount
        val stage = prefs.offerStage()
        var result = false
        // The offer also requires the remote switch, a non-buyer and a ready billing client; if
        // any is missing, the stage is left untouched.
        if (remoteConfig.isOfferEnabled() && !prefs.isBuyer()
                && storeHelper.isBillingReady() && stage >= 0 && stage < 3) {
            when (stage) {
                0 -> {
                    if (numberOfSolvedWords > 2) {
                        prefs.setOfferStage(1)
                        result = true
                    }
                }
                1 -> {
                    if (numberOfSolvedWords > 6) {
                        prefs.setOfferStage(2)
                        result = true
                    }
                }
                2 -> {
                    if (numberOfSolvedWords > 12) {
                        prefs.setOfferStage(3)
                        result = true
                    }
                }
            }
            if (result) {
                showOfferDialog()
            }
        }
        return result
    }

    /**
     * Shows the selected word's info and clears the first-play flag, so applyLevel does not start
     * the side tours again.
     */
    private fun onTourDone(activity: PlayActivity) {
        activity.gameController.showWordInfo()
        activity.prefs.markNotFirstPlay()
    }

    private var tooltip: Tooltip? = null
    private var isTutor = false

    /**
     * Dismisses and forgets the stored tooltip, so a later updateTooltip can build a new one.
     */
    private fun onTooltipDismissed(activity: PlayActivity, dismissed: Tooltip) {
        activity.tooltip?.let {
            it.dismiss()
            activity.tooltip = null
        }
    }

    /**
     * Stores the saved image path in the grid theme; the grid then reloads its settings and
     * redraws to show it.
     */
    private fun applyBackgroundImage(path: String) {
        colorOptions.setGridBgImage(path)
        binding.grid.reloadSettings()
        binding.grid.invalidate()
    }

    /**
     * In landscape the list just appears next to the grid; in portrait the grid and the list
     * cross-fade. Opening the list refreshes it, scrolls to the selected word, and hides the side
     * panels and zoom buttons.
     */
    private fun toggleClues() {
        if (binding.listClues.visibility != View.VISIBLE) {
            if (isLandscape) {
                binding.listClues.setVisible(true)
            } else {
                binding.grid.fadeOut()
                binding.listClues.fadeIn(300)
            }
            clueAdapter.notifyDataSetChanged()
            val selected: Word? = clueAdapter.items.find { it.isSelected }
            selected?.let {
                scrollToWord(selected, binding.listClues.layoutManager as LinearLayoutManager)
            }
            cluesButton?.setActivated(true)
            setPanesVisible(false)
            binding.btnZoomIn.visibility = View.GONE
            binding.btnZoomOut.visibility = View.GONE
        } else {
            if (isLandscape) {
                binding.listClues.setVisible(false)
            } else {
                binding.grid.fadeIn(300)
                binding.listClues.fadeOut()
            }
            cluesButton?.setActivated(false)
            setPanesVisible(prefs.isSidePanelsEnabled())
            // Zoom buttons come back only when zoom is on and the level is loaded and not an arrow
            // level. A null level makes the comparison false.
            if (prefs.isZoomEnabled() && level?.isArrow == false) {
                binding.btnZoomIn.visibility = View.VISIBLE
                binding.btnZoomOut.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Starts the current tour, if one was created in onCreate.
     */
    private fun onTutorStep(activity: PlayActivity) {
        activity.tourStarter?.start(activity)
    }

    /**
     * Runs on an IO thread from onCreate. If the normal load finds nothing and a daily date was
     * passed, the level is rebuilt from the bundled daily file for that day's number, and its name
     * and file are both set to levelName.
     */
    private fun loadLevel(
            levelsConfig: String?,
            dailyDate: Long,
            forcedSolved: Boolean
    ): Result<LoadLevelResult> {
        var success = loadLevelData(levelType, this.levelName, levelsConfig)
        if (success.value == null && dailyDate != 0L) {
            val calendar = Calendar.getInstance()
            calendar.setTimeInMillis(dailyDate)
            val day = CalendarDays.dayNumber(calendar)
            val file = LevelLoader.loadBundledLevel(day.toString(), "daily")
            // The !! means a missing bundled file for that day throws; onCreate's onError then
            // logs it and finishes.
            val level = Level.buildLevel(file!!, "daily")
            level.name = this.levelName!!
            level.file = level.name
            success = Result(LoadLevelResult(level, 0))
        }

        val loadLevelResult = success.value
        if (loadLevelResult != null) {
            val level = loadLevelResult.level
            val levelInfo = db.getLevelInfo(level.getFullName(levelType))
            // User-edited clues for this category and level are matched to words by answer. When
            // two edited clues share an answer, the later one wins in the map.
            val clues = db.getEditedCluesByLevel(levelType, this.levelName)
            if (AppUtils.isNotEmptyCollection(clues)) {
                val map = HashMap<String?, String?>()
                for (genClue in clues) {
                    map[genClue!!.word] = genClue.clue
                }
                for (word in level.words) {
                    val userClue = map[word.answer]
                    if (userClue != null) word.setUserClue(userClue)
                }
            }
            // A level solved in the cloud is filled in, and its hints used and time are restored
            // from the stored info when there is any.
            if (forcedSolved) {
                level.makeSolved()
                if (levelInfo != null) {
                    level.hintUsed = levelInfo.hints
                    level.seconds = levelInfo.time.toInt()
                }
            }
            // A real score above 0 is used; otherwise the stored old score is. For example, a real
            // score of 0 and an old score of 40 give oldScore 40.
            if (levelInfo != null) {
                val realScore = levelInfo.getRealScore()
                if (realScore != null && realScore > 0) {
                    level.oldScore = realScore
                } else if (levelInfo.getOldScore() != null) {
                    level.oldScore = levelInfo.getOldScore()!!
                }
            }
            // Daily levels chain to the next day's name; when nextUnfinishedDate gives null,
            // nextLevel is left unset.
            if (levelType == "daily") {
                val nextLevelName = CalendarDays.nextUnfinishedDate(level.name)
                if (nextLevelName != null) {
                    level.nextLevel = LevelInfo.Builder().setName(nextLevelName).setFile(nextLevelName).build()
                }
            }
        }
        return success
    }

    /**
     * Does nothing when no word is selected. Otherwise the toggle is written off the main thread,
     * and the icon is updated from the saved clue.
     */
    private fun toggleFavorite() {
        val word = this.gameController.getSelectedWord()
        if (word != null) {
            levelDisposable.dispose()
            val activity = this
            levelDisposable = Single.fromCallable { saveGeneratorClue(activity, word) }
                    .compose(SchedulerTransformers.getSingleTransformer())
                    .subscribe { it -> updateFavIcon(activity, it) }
        }
    }

    /**
     * Looks up the generator clue by answer, clue text and language. An existing clue flips meta
     * between 1, favorite, and 0; a missing one is created in the current category with meta 1.
     * The returned clue drives updateFavIcon.
     */
    private fun saveGeneratorClue(activity: PlayActivity, word: Word): DbGenClue {
        var clue = activity.db.getGeneratorClue(word.answer, word.getClue(activity.language), activity.language)
        if (clue != null) {
            clue.meta = if (clue.isFavorite()) 0L else 1L
            activity.db.updateGenClue(clue)
            return clue
        }
        clue = DbGenClue(word.answer, word.getClue(activity.language), activity.language ?: "")
        clue.category = activity.levelType
        clue.meta = 1L
        activity.db.updateGenClue(clue)
        return clue
    }

    private fun updateFavIcon(activity: PlayActivity, clue: DbGenClue) {
        activity.favItem?.setIcon(if (clue.isFavorite()) R.drawable.ic_favorite_w else R.drawable.ic_favorite_border_w)
    }

    /**
     * In tutorial mode the badge shows three spaces instead of the hint count.
     */
    private fun setHintsBadge(hint: Int) {
        badgeView?.text = if (!isTutor) hint.toString() else "   "
    }

    /**
     * Spends the sound hint. A ticked "do not show again" box is saved, so toggleSound skips this
     * prompt from then on.
     */
    private fun onSoundPromptYes(activity: PlayActivity, view: View, dialog: DialogInterface, which: Int) {
        activity.gameController.useSoundHint()
        val checked = view.findViewById<CheckBox>(R.id.cbx).isChecked
        if (checked) activity.prefs.markDialogPsfwShown()
        dialog.dismiss()
    }

    /**
     * Closes the no-vowels explanation and turns off its tutorial, so applyLevel does not show it
     * again.
     */
    private fun onNoVowelsOk(activity: PlayActivity, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        activity.gamePrefs.disableTutorial()
    }

    private fun onDismissClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * blockingFirst waits on the calling thread for the first value of the sound-bought stream.
     * The sound hint is used directly once the prompt has been turned off or the sound is bought;
     * otherwise a confirmation showing the remote price opens, replacing any earlier one.
     */
    private fun toggleSound() {
        val soundBought = gameController.getSoundBoughtObservable().blockingFirst()
        if (prefs.isDialogPsfwShown() || soundBought) {
            gameController.useSoundHint()
        } else {
            // soundPrice
            val price = remoteConfig.soundPrice().toString()
            val view = layoutInflater.inflate(R.layout.dialog_do_no_show_again, null, false)
            val message = view.findViewById<TextView>(R.id.text_view)
            message.text = getString(R.string.dialog_msg_play_sound, price)
            soundDialog?.dismiss()
            val activity = this
            soundDialog = AlertDialog.Builder(this)
                    .setView(view)
                    .setPositiveButton(R.string.yes) { dialog, which -> onSoundPromptYes(activity, view, dialog, which) }
                    .setNegativeButton(R.string.no) { dialog, which -> onDismissClick(dialog, which) }
                    .setCancelable(true)
                    .show()
        }
    }

    /**
     * Closes the help fragment that asked for removal as well as the confirmation, then clears and
     * reopens the level through finishLevel.
     */
    private fun onRemoveConfirmed(dialogFragment: DialogFragment?, activity: PlayActivity, dialog: DialogInterface, which: Int) {
        dialogFragment?.dismiss()
        dialog.dismiss()
        activity.finishLevel()
    }

    /**
     * Keeps the menu item and the on-screen audio button on the same icon for the bought or
     * not-bought state.
     */
    private fun onSoundIconUpdate(activity: PlayActivity, enabled: Boolean) {
        val icon = if (enabled) R.drawable.ic_sound else R.drawable.ic_sound_disabled
        activity.soundItem?.setIcon(icon)
        activity.audioButton?.setImageResource(icon)
    }

    private fun onHintBadgeClick(activity: PlayActivity, view: View) {
        activity.gameController.showWordInfo()
    }

    private fun onCluesButtonClick(activity: PlayActivity, view: View) {
        activity.toggleClues()
    }

    /**
     * The current level, or null before loading finishes and after finishLevel.
     */
    override fun getLevel(): Level? {
        return level
    }

    override fun onHintsConfirmed() {
        gameController.useSoundHint()
    }

    override fun onDialogDismissed(dialogId: Int) {}

    override fun onDialogCancelled() {}

    /**
     * Only records the finish request; handleRequestResult closes the activity once the dialog
     * flow ends.
     */
    override fun onBackRequested() {
        requestFinish()
    }

    /**
     * collapse = true sets the target width to 0, and false sets it to side_words_width. The
     * default duration is 300 ms.
     */
    fun animateSidePanel(collapse: Boolean, panel: View, animationDuration: Long = 300) {
        val end = if (collapse) 0 else resources.getDimensionPixelSize(R.dimen.side_words_width)
        val animation = WidthAnimation(panel, end)
        animation.setDuration(animationDuration)
        panel.startAnimation(animation)
    }

    /**
     * Animates a view's width from its width at construction to targetWidth in a straight line.
     * For example, from 200 to 0 at interpolatedTime 0.25 the width is 150.
     */
    private class WidthAnimation internal constructor(private var view: View, private val targetWidth: Int) : Animation() {
        private val startWidth: Int = view.width

        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            val newWidth = (startWidth.toFloat() + (targetWidth - startWidth).toFloat() * interpolatedTime).toInt()
            view.layoutParams.width = newWidth
            view.requestLayout()
        }

        /**
         * Returning true tells the animation framework that this animation changes the view's
         * bounds, which it needs because the width is set in layoutParams on every frame.
         */
        override fun willChangeBounds(): Boolean {
            return true
        }

    }

    /**
     * Unregisters the purchase listener and runs the command that was waiting while the offer was
     * on screen.
     */
    override fun onOfferDialogDismissed(dialog: OfferDialogFragment) {
        offerDialog = null
        storeHelper.getPurchaseListeners().remove(purchaseListener)
        handleRequestResult()
    }

    /**
     * The star action view taken in onPrepareOptionsMenu; null until the menu has been prepared.
     */
    override fun getAnchorView(): View? {
        return starView
    }

    /**
     * Asks for confirmation before clearing the level. show can throw when the window is gone; the
     * error is logged and activeDialog keeps its previous value.
     */
    override fun onRemoveLevel(dialogFragment: DialogFragment?) {
        if (isFinishing || level == null) return
        val builder = AlertDialog.Builder(this)
        activeDialog?.dismiss()
        val activity = this
        val dialog = builder
                .setMessage(R.string.dialog_level_remove)
                .setTitle(R.string.dialog_title)
                .setPositiveButton(android.R.string.ok) { dialog1: DialogInterface, which: Int ->
                    onRemoveConfirmed(dialogFragment, activity, dialog1, which)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .create()
        try {
            dialog.show()
            activeDialog = dialog
        } catch (e: java.lang.Exception) {
            Logger.e(e)
        }
    }

    /**
     * Only records the target; the next level opens in handleRequestResult.
     */
    override fun openNextLevel(filename: String) {
        setLevelLoadTarget(filename)
    }

    override fun onChangeBackground(dialog: HelpDialog) {
        dialog.dismiss()
        startActivity(SettingsActivity.createMiniIntent(this@PlayActivity))
    }

    /**
     * Opens a feedback dialog with the level's full name and the selected word. It requires a
     * loaded level because of level!!, and it is tracked so onPause dismisses it.
     */
    override fun onResetLevel() {
        //open feedback dialog fragment
        val dialog = FeedbackDialogFragment.newInstance(level!!.getFullName(levelType), gameController.getSelectedWord(), language)
        dialog.show(supportFragmentManager, null)
        openedDialogs.add(dialog)
    }

    /**
     * Deferred: handleRequestResult performs the finish after the current dialog or ad is
     * dismissed.
     */
    fun requestFinish() {
        command = commandFinish
    }

    fun onCloseClicked() {
        finish()
    }

    override fun onLetterHint(coins: Int) {
        gameController.useHintForLetter(coins)
    }

    override fun onWordHint(coins: Int) {
        gameController.useHintForWord(coins)
    }

    fun getCluesButtonView(): View? {
        return cluesButton
    }

    /**
     * Below Android 15 the same intent is restarted with no transition animation; from Android 15,
     * recreate is used.
     */
    fun restart() {
        if (!AppUtils.isAndroid15OrNewer()) {
            finish()
            startActivity(intent)
            overridePendingTransition(0, 0)
        } else {
            recreate()
        }
    }

    /**
     * Runs the pending command. The command is not reset here, so a later call repeats it. An
     * empty nextToOpen leaves the activity open.
     */
    fun handleRequestResult() {
        if (command == commandOpenNext) {
            val str = this.nextToOpen
            if (AppUtils.isNotEmptyString(str)) {
                if (levelType != "daily") {
                    startActivity(createIntent(this, levelType, str!!, false))
                } else {
                    // Daily targets are dates in yyyy-MM-dd form. They are parsed in the default
                    // locale and set to noon, and the millis go in the date extra that onCreate
                    // passes to loadLevel. A parse error is logged, but finish still runs.
                    val format: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    try {
                        val date = format.parse(str!!)
                        if (date != null) {
                            val calendar = Calendar.getInstance()
                            calendar.time = date
                            CalendarDays.setNoon(calendar)
                            val intent1 = createIntent(this, "daily", str, false)
                            intent1.putExtra("date", calendar.timeInMillis)
                            startActivity(intent1)
                        }
                    } catch (ex: Exception) {
                        Logger.e(ex)
                    }
                }
                finish()
            }
        } else if (command == commandFinish) {
            finish()
        }
    }

    /**
     * Saves on App.executor, off the main thread. It does nothing before a level is loaded or
     * after finishLevel.
     */
    fun saveLevel() {
        val currentLevel = level
        if (currentLevel != null) {
            App.executor.execute(LevelSaveTask(currentLevel, levelType))
        }
    }

    /**
     * Prefers the hint button, and falls back to the star badge in layouts that lack it.
     */
    fun getHintAnchorView(): View? {
        return if (hintView != null) hintView else starView
    }

    /**
     * Only the first call creates a dialog; later calls do nothing until onDialogDismissed
     * clears solvedDialog. It is shown 500 ms later.
     */
    fun showLevelMessage(message: String, justSolved: Boolean, rewardHints: Int, stars: Int, nextLevelFile: String?, fileName: String) {
        if (solvedDialog == null) {
            solvedDialog = LevelCompleteDialog.newInstance(justSolved, message, rewardHints, stars, nextLevelFile, fileName)
            binding.grid.postDelayed({ showSolvedDialog(this@PlayActivity) }, 500)
        }
    }

    /**
     * Null for an empty category, so callers can keep their default color.
     */
    fun getHintsTitleColor(): Int? {
        return if (levelType.length > 0) getCategoryColor(levelType) else null
    }

    /**
     * Dismisses the tooltip only while it is showing, but always drops the reference.
     */
    fun dismissTooltip() {
        tooltip?.let {
            if (it.isShowing()) tooltip?.dismiss()
            tooltip = null
        }
    }

    /**
     * Example: an ad 90,000 ms ago gives secondAgo 90, which passes a minimum of 60. A minimum of
     * 0 or less turns the interstitial off. When an interstitial or an offer is shown, this
     * returns and onAdDismissed or onOfferDialogDismissed runs handleRequestResult later. If the
     * interstitial applies but showInterstitial returns false, tryShowOffer is skipped and the
     * pending command runs at once.
     */
    fun checkPlayRewards() {
        val secondAgo = (System.currentTimeMillis() - adHelper.lastAdTime()) / 1000
        val minSeconds = remoteConfig.interstitialIntervalSeconds()
        Logger.d("secondAgo %s", secondAgo)
        // Both checks are strict: with a minimum of 60, exactly 60 seconds is not enough.
        val isMinTimePassed = minSeconds > 0 && secondAgo > minSeconds
        if (shouldShowInterstitial() && isMinTimePassed) {
            if (adHelper.showInterstitial(this)) return
        } else if (tryShowOffer()) return
        handleRequestResult()
    }

    /**
     * A no-op in tutorial mode. The level is saved while the help dialog is open, and the dialog
     * is tracked for onPause.
     */
    fun openHintsDialog() {
        if (isTutor) {
            return
        }
        val color = getCategoryColor(levelType)
        val dialog = HelpDialog.newInstance(color)
        try {
            val ft = supportFragmentManager.beginTransaction()
            ft.add(dialog, null)
            ft.commitAllowingStateLoss()
            openedDialogs.add(dialog)
            saveLevel()
        } catch (e: java.lang.IllegalStateException) {
            Logger.error(e, "IllegalStateException")
        }
    }

    fun isTutorMode(): Boolean {
        return isTutor
    }

    /**
     * Daily levels prepare ads only when the remote daily-ads value is non-zero. The interstitial
     * is preloaded only when shouldShowInterstitial already holds.
     */
    fun requestAdsIfNeeded() {
        if (levelType != "daily" || remoteConfig.dailyAds() != 0) {
            adHelper.prepareAds(this)
        }
        if (shouldShowInterstitial()) {
            adHelper.preloadInterstitial()
        }
    }

    /**
     * In tutorial mode the tour shows its own star hint and calls onTourDone when it ends.
     * Otherwise at most one tooltip exists at a time; it is anchored to the hint button, or to the
     * star if there is none.
     */
    fun updateTooltip() {
        if (isTutor) {
            tourStarter?.showStarHint(this)
            tourStarter?.setOnTourEnd { onTourDone(this) }
        } else if (tooltip == null) {
            var anchor = hintView
            if (anchor == null) {
                anchor = starView
            }
            if (anchor != null && !isFinishing) {
                val activity = this
                val newTooltip = Tooltip.Builder(anchor)
                        .setText(R.string.tooltip_hints_text)
                        .setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
                        .setTextColor(Color.WHITE)
                        .setPadding(R.dimen.tooltip_padding)
                        .setOnDismissListener { dismissed -> onTooltipDismissed(activity, dismissed) }
                        .show()
                tooltip = newTooltip

                // Reads the Tooltip's private mPopupWindow field by reflection to center its text.
                // If the field is missing or not accessible, the stack trace is printed and the
                // tooltip keeps its default layout.
                try {
                    val field = newTooltip.javaClass.getDeclaredField("mPopupWindow")
                    field.setAccessible(true)
                    val popupWindow = field.get(tooltip) as PopupWindow
                    val content = popupWindow.contentView
                    if (content is ViewGroup) {
                        val count = content.childCount
                        for (i in 0 until count) {
                            val childAt = content.getChildAt(i)
                            if (childAt is TextView) {
                                childAt.gravity = Gravity.CENTER_HORIZONTAL
                            }
                        }
                    }
                } catch (ex: NoSuchFieldException) {
                    ex.printStackTrace()
                } catch (ex: IllegalAccessException) {
                    ex.printStackTrace()
                }

            }
        }
    }

    /**
     * Closes the help dialog and redraws the board.
     */
    override fun onPremiumRequested(dialog: HelpDialog) {
        dialog.dismiss()
        gameController.refreshBoard()
    }

    /**
     * Loads the raw level, and for non-daily categories also syncs cloud scores, marks the
     * matching level as solved in the cloud, unlocks levels after it, copies its next-level link
     * and counts solved levels. Daily levels skip all of that and report a count of 0.
     */
    fun loadLevelData(
            type: String,
            level: String?,
            levelsConfig: String?
    ): Result<LoadLevelResult> {
        var data: com.belmelor.android.crossword.core.LevelData? = null
        var solvedCount = 0
        try {
            data = LevelLoader.loadLevel(level, type, levelsConfig)
            if (data == null) {
                return Result(null)
            }
            if (type == "daily") {
                return Result(LoadLevelResult(Level.buildLevel(data, type), 0))
            }
            val dbCategory = CategoryDb.findCategory(type)
            val haveLock: Boolean = dbCategory != null && dbCategory.haveLock
            // The infos are sorted with the category comparator before unlocking, so unlockLevels
            // sees them in play order.
            val levelInfos = LevelLoader.loadLevelInfos(type) as Map<String, LevelInfo>
            val infosList = ArrayList(levelInfos.values)
            Collections.sort(infosList, CategoryMigrations.LevelComparator(type))
            val dbLevelInfos = db.allLevels
            LevelHelper.syncCloudScores(type, infosList, dbLevelInfos)
            solvedCount = 0
            for (i in infosList.indices) {
                val levelInfo = infosList[i]
                if (levelInfo.file == data.file) {
                    levelInfo.solvedInCloud = true
                    LevelHelper.unlockLevels(infosList, false, haveLock)
                    data.nextLevel = levelInfo.nextLevel
                }
                if (levelInfo.isSolved) {
                    solvedCount++
                }
            }
        } catch (e: IOException) {
            Logger.e(e)
        }
        return if (data != null) Result(LoadLevelResult(Level.buildLevel(data, type), solvedCount)) else Result(null)
    }

    /**
     * The image is cleared first so the color shows through; the change is reported to analytics
     * as true.
     */
    fun applyBackgroundColor(color: Int) {
        colorOptions.clearGridBgImage()
        colorOptions.setGridBgColor(color)
        binding.grid.reloadSettings()
        binding.grid.invalidate()
        analyticsWrapper.onBackgroundChanged(true)
    }

    /**
     * Runs the command that was waiting while the interstitial was on screen.
     */
    override fun onAdDismissed() {
        handleRequestResult()
    }

    /**
     * While the level-complete dialog exists, the reward goes to it as a doubled reward. Otherwise
     * the hints are added directly and a toast confirms them.
     */
    override fun onAdShown(amount: Int) {
        if (solvedDialog != null && !isFinishing) {
            solvedDialog?.onRewardDoubled(amount)
            return
        }
        prefs.addHints(amount)
        App.toast(this, getString(R.string.toast_hints_earned))
    }

    /**
     * Starts the tour after 300 ms. When the tour ends, input to the board is blocked for 300 ms.
     */
    fun startSideTours() {
        binding.grid.postDelayed({ onTutorStep(this) }, 300)
        tourStarter?.setOnTourEnd { gameController.blockInput(300) }
    }

    /**
     * Sets the open-next command; handleRequestResult uses nextToOpen later.
     */
    fun setLevelLoadTarget(levelInfo: String) {
        command = commandOpenNext
        nextToOpen = levelInfo
    }

    /**
     * Redraws the rows of both words that cross at the cell, but only while the clue list is
     * visible.
     */
    fun highlightCell(cell: Cell?) {
        if (binding.listClues.visibility == View.VISIBLE && cell != null) {
            val listIndex1 = clueAdapter.items.indexOf(cell.getWord())
            val listIndex2 = clueAdapter.items.indexOf(cell.getSecondWord())
            if (listIndex1 != -1) {
                clueAdapter.notifyItemChanged(listIndex1)
            }
            if (listIndex2 != -1) {
                clueAdapter.notifyItemChanged(listIndex2)
            }
        }
    }

    override fun onColorSelected(dialogId: Int, color: Int) {
        applyBackgroundColor(color)
    }

    /**
     * Arbitrary markers that are only compared with command; they must differ from each other and
     * from 0, which means nothing is pending.
     */
    private var commandFinish = 555
    private var commandOpenNext = 123
    /**
     * Finds rows through wordPositions. The previous row is redrawn to unhighlight it and the new
     * one to highlight it, then the list scrolls. A word not in the map changes nothing, not even
     * lastClueWord.
     */
    fun selectClueWord(word: Word?) {
        if (word != null && binding.listClues.visibility == View.VISIBLE) {
            val layoutManager = binding.listClues.layoutManager as LinearLayoutManager
            val listIndex = wordPositions.get(word)
            if (listIndex != null) {
                val previousIndex: Int? = lastClueWord?.let { wordPositions[it] }
                if (previousIndex != null) {
                    clueAdapter.notifyItemChanged(previousIndex)
                }
                clueAdapter.notifyItemChanged(listIndex)
                lastClueWord = word
                scrollToWord(word, layoutManager)
            }
        }
    }

    override fun onColorsEditorRequested() {
        startActivity(Intent(this, SelectColorsActivity::class.java))
    }

    /**
     * Leaves tutorial mode, removes its tooltip, shows the real hint count and preloads an
     * interstitial when one is due.
     */
    fun onDataLoaded() {
        isTutor = false
        dismissTooltip()
        setHintsBadge(prefs.hintsCount)
        if (shouldShowInterstitial()) {
            adHelper.preloadInterstitial()
        }
    }

    override fun onClearRequested(dialog: HelpDialog) {
        onRemoveLevel(dialog)
    }

    /**
     * Runs on the main thread after loading. level is set before the controller loads, so
     * callbacks during loading see it. The clue list is filled next and the info menu item is
     * revealed.
     */
    fun applyLevel(data: LoadLevelResult) {
        level = data.level

        gameController.loadLevel(data)
        title = data.level.name
        if (prefs.isFirstPlay() && !isTutor) {
            startSideTours()
        }
        setupClueList(data.level)

        // The generator's no-vowels puzzle gets its own title and a one-time explanation. Its OK
        // button turns the explanation off.
        if ("generator" == data.level.category && data.level.file == ClueImporter.PUZZLE_TYPE) {
            setTitle(getString(R.string.dialog_puzzle_no_vowels_title))
            if (gamePrefs.isNoVowelsTutorialEnabled()) {
                activeDialog?.dismiss()
                val activity = this
                activeDialog = AlertDialog.Builder(this)
                        .setTitle(R.string.dialog_puzzle_no_vowels_title)
                        .setMessage(R.string.dialog_puzzle_no_vowels)
                        .setPositiveButton(R.string.dialog_puzzle_no_vowels_button) { dialog, which -> onNoVowelsOk(activity, dialog, which) }
                        .show()
            }
        }
        if (!level?.info.isNullOrEmpty()) {
            infoItem?.isVisible = true
            invalidateOptionsMenu()
        }

        // Arrow levels hide the side panels and both zoom buttons; other levels follow the zoom
        // preference.
        val isArrow = level?.isArrow ?: false
        if (isArrow && prefs.isSidePanelsEnabled()) {
            setPanesVisible(false)
        }
        if (isArrow) {
            binding.btnZoomIn.setVisible(false)
            binding.btnZoomOut.setVisible(false)
        } else {
            binding.btnZoomIn.setVisible(prefs.isZoomEnabled())
            binding.btnZoomOut.setVisible(prefs.isZoomEnabled())
        }
    }

    /**
     * Does nothing without a selected word. Blanks in the entered value become asterisks: "C T"
     * becomes "C*T". The text is shared through a chooser only if some app can receive it, but
     * analytics records the attempt either way.
     */
    override fun onAskFriend(hintsFragment: HintsDialogFragment) {
        val word = gameController.getSelectedWord() ?: return
        hintsFragment.dismiss()
        val hintBody = getString(R.string.dialog_hits_ask_friend)
        val wildcard = '*'
        val answer = word.getEnteredValue()
        val answerWildcard = answer.replace(' ', wildcard)
        val shareText = getString(R.string.ask_friend_question, word.getClue(language), answerWildcard)
        val shareIntent = ShareCompat.IntentBuilder(this)
                .setChooserTitle(hintBody)
                .setType("text/plain")
                .setText(shareText)
                .getIntent()
        if (shareIntent.resolveActivity(packageManager) != null) {
            startActivity(Intent.createChooser(shareIntent, hintBody))
        }
        analyticsWrapper.onAskFriend()
    }

    /**
     * The analytics event is logged as false here, against true for a plain color. The picked
     * image then comes back through photoPickerLauncher.
     */
    override fun onMoreSettingsRequested() {
        analyticsWrapper.onBackgroundChanged(false)
        photoPickerLauncher.launch("image/*")
    }

    /**
     * Back is swallowed during the tutorial, while the level-complete dialog is up, or when the
     * controller used it. An open tour is closed before the activity itself is left.
     */
    override fun onBackPressed() {
        Logger.d("onBackPressed")
        // solvedDialog stays non-null from showLevelMessage until onDialogDismissed.
        if (isTutor || solvedDialog != null || gameController.onBackPressed()) {
            return
        }
        val starter = tourStarter
        if (starter != null && starter.dismiss()) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Reading decorView makes the window build its decor view before anything else touches the
        // window.
        window.decorView

        (applicationContext as App).appComponent().inject(this)
        // Injection comes before super.onCreate so the injected fields are set before any code
        // that super.onCreate triggers.
        super.onCreate(savedInstanceState)
        isFullscreen = prefs.isFullscreen()
        AppUtils.setFullscreen(isFullscreen, window)

        binding = PlayBinding.inflate(layoutInflater)
        setContentView(binding.container)

        adHelper.onCreate(this)

        val intent = this.intent
        levelName = intent.getStringExtra("extras_selected_level")
        levelType = intent.getStringExtra("extras_level_type") ?: ""

        val isSolved = intent.getBooleanExtra("isSolvedInCloud", false)
        prefs.markPlayOpened()
        isTutor = intent.getBooleanExtra("tutor", false)

        // A daily level arrives with its date in millis. Without one, the last-daily record is
        // cleared.
        val daily = intent.getLongExtra("date", 0)
        if (daily == 0L) prefs.setLastDaily(null, null)

        setupToolbar()
        setupViews()

        if (!AppUtils.isAndroid15OrNewer() && prefs.isCustomKeyboard) {
            val color = AppUtils.getThemeColor(this, R.attr.crossKBBackgroundColor)
            window.setNavigationBarColor(color)
        }

        this.keyboardInsetHandler = KeyboardInsetHandler(this, findViewById<View>(R.id.content))

        // With no level name the activity closes at once, before gameController is created;
        // onDestroy checks for that.
        if (TextUtils.isEmpty(levelName)) {
            finish()
            return
        }

        val levelsConfig = remoteConfig.levelsConfig()
        // The load runs on the IO thread, and onSuccess is posted to the main thread. So it cannot
        // run before onCreate returns, and gameController, created a few lines below, already
        // exists when applyLevel uses it.
        val loadSingle = Single.fromCallable {
            loadLevel(
                    levelsConfig,
                    daily,
                    isSolved
            )
        }
        levelDisposable = loadSingle.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<Result<LoadLevelResult>>() {
                    override fun onSuccess(data: Result<LoadLevelResult>) {
                        if (!this@PlayActivity.isFinishing) {
                            val value = data.value
                            if (value != null) {
                                applyLevel(value)
                            } else {
                                finish()
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        Logger.e(e)
                        finish()
                    }
                })

        gameController = BasePlayController.create(this, binding.grid, levelType)
        // Analytics for opening a level is sent only on a fresh start, not when the activity is
        // recreated.
        if (savedInstanceState == null) {
            Logger.info("$levelType : $levelName")
            analyticsWrapper.onContentSelected(applicationContext, levelType, levelName)
            val pair = prefs.forwardLevel
            if (pair != null) {
                analyticsWrapper.trackParam("not_collected_reward", pair.first, pair.second.toString())
            }
        }

        adHelper.addListener(this)

        // After recreation the pending command is restored, and surviving dialog fragments are
        // found again by tag, with the purchase listener re-registered for the offer.
        // handleRequestResult then runs at once, so a command pending before recreation is carried
        // out now.
        if (savedInstanceState != null) {
            command = savedInstanceState.getInt("command", 0)
            nextToOpen = savedInstanceState.getString("nextToOpen")
            var fragment = supportFragmentManager.findFragmentByTag("solvedDialog")
            if (fragment != null) {
                solvedDialog = fragment as LevelCompleteDialog
            }
            fragment = supportFragmentManager.findFragmentByTag("OfferDialogTag")
            if (fragment != null) {
                offerDialog = fragment as OfferDialogFragment
                storeHelper.getPurchaseListeners().add(purchaseListener)
            }
            handleRequestResult()
        }

        // With the custom keyboard the system keyboard is kept hidden. The flag is saved so
        // onResume can detect a change.
        keyboardAtCreate = prefs.isCustomKeyboard
        if (keyboardAtCreate) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }

        // The tutorial always uses TutorTour. Otherwise a tour exists only when remote config
        // enables it, and remote config picks TutorTour or GuideTour.
        if (isTutor) {
            tourStarter = TutorTour(this, prefs, analyticsWrapper)
        } else if (remoteConfig.isTourEnabled()) {
            tourStarter = if (remoteConfig.useTutorTour()) {
                TutorTour(this, prefs, analyticsWrapper)
            } else {
                GuideTour(this, prefs, analyticsWrapper)
            }
        }
        if (prefs.isFirstPlay() && isTutor) {
            val name = remoteConfig.tutorVariant()
            analyticsWrapper.trackEventValue("tutor_start", name)
        }
    }

    /**
     * The info item is shown only when the loaded level has info text. This can run before loading
     * finishes, which is why applyLevel calls invalidateOptionsMenu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_play, menu)

        val infoItem = menu.findItem(R.id.menu_id_info)
        if (infoItem != null) {
            val infoText = level?.info
            if (!infoText.isNullOrEmpty()) {
                infoItem.isVisible = true
            }
        }
        val settingsItem = menu.findItem(R.id.menu_id_settings)
        if (settingsItem != null && remoteConfig.isSettingsMenuEnabled()) {
            settingsItem.setVisible(true)
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Disposes the load and image jobs and drops the billing and ad listeners. Stopping the
     * controller only happens when it was created.
     */
    override fun onDestroy() {
        levelDisposable.dispose()
        fileDisposable.dispose()
        storeHelper.getPurchaseListeners().remove(purchaseListener)
        super.onDestroy()

        adHelper.onDestroy(this)
        adHelper.removeListener(this)

        binding.grid.refreshDrawer()
        // onCreate returns before the controller exists when the level name is empty.
        if (::gameController.isInitialized) gameController.onStop()
    }

    /**
     * The checks are separate ifs, not a chain, and each matches its own item id; the item is
     * still passed to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.menu_id_sound) {
            toggleSound()
        }
        if (id == R.id.menu_id_clues) {
            toggleClues()
        }
        if (id == R.id.menu_id_fav) {
            toggleFavorite()
        }
        if (id == R.id.menu_id_settings) {
            openHintsDialog()
        }
        if (id == R.id.menu_id_info) {
            val info = level?.info
            if (!info.isNullOrEmpty() && !isFinishing) {
                activeDialog?.dismiss()
                activeDialog = AlertDialog.Builder(this)
                        .setMessage(info)
                        .setPositiveButton(android.R.string.ok) { dialog, which -> onDismissClick(dialog, which) }
                        .show()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Pauses the grid, saves progress, and closes tracked dialogs and the sound prompt so none
     * stays attached while the activity is in the background.
     */
    override fun onPause() {
        super.onPause()
        binding.grid.pauseGame()
        saveLevel()
        for (dialogFragment in openedDialogs) {
            dialogFragment.dismiss()
        }
        openedDialogs.clear()
        soundDialog?.dismiss()
        soundDialog = null
        AppUtils.hideKeyboard(this)
    }

    /**
     * Runs again after each invalidateOptionsMenu. It refreshes the star badge and the clue button
     * references, and hides the sound and favorite items every time.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val starItem = menu.findItem(R.id.menu_id_star)

        if (starItem != null) {
            starView = starItem.actionView
            starView?.let {
                badgeView = it.findViewById(R.id.tv_badge)
                badgeView?.text = if (!isTutor) (prefs.hintsCount).toString() else "   "
                starView?.setOnClickListener { v -> onHintBadgeClick(this@PlayActivity, v) }
            }
        }

        val cluesItem = menu.findItem(R.id.menu_id_clues)
        cluesButton = cluesItem?.actionView as? ImageButton
        cluesButton?.setImageResource(R.drawable.ic_list)
        cluesButton?.setBackgroundResource(R.drawable.bg_btn_grid_mode)
        cluesButton?.setOnClickListener { onCluesButtonClick(this, it) }
        if (isTutor) {
            cluesItem.setVisible(false)
        }

        val soundMenuItem = menu.findItem(R.id.menu_id_sound)
        if (soundMenuItem != null) {
            soundMenuItem.isVisible = false
        }
        menu.findItem(R.id.menu_id_info)?.let { infoItem = it }
        favItem = menu.findItem(R.id.menu_id_fav)
        if (favItem != null) {
            favItem?.isVisible = false
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * A change to the keyboard or fullscreen preference while away recreates the activity and
     * skips the rest of resume.
     */
    override fun onResume() {
        super.onResume()

        // restart if keyboard or fullscreen mode changed
        if (keyboardAtCreate != prefs.isCustomKeyboard || isFullscreen != prefs.isFullscreen()) {
            recreate()
            return
        }
        if (prefs.isKeepScreenOn()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        adHelper.onResume(this)
        gameController.refreshBoard()
        if (isTutor) {
            binding.btnZoomIn.visibility = View.GONE
            binding.btnZoomOut.visibility = View.GONE
        } else {
            // Zoom buttons are synced with the zoom preference and the level type; while no level
            // is loaded, neither branch changes them.
            if (binding.btnZoomIn.visibility == View.VISIBLE && (!prefs.isZoomEnabled() || level != null && level!!.isArrow)) {
                binding.btnZoomIn.visibility = View.GONE
                binding.btnZoomOut.visibility = View.GONE
            } else if (binding.btnZoomIn.visibility == View.GONE && prefs.isZoomEnabled() && level != null && !level!!.isArrow) {
                binding.btnZoomIn.visibility = View.VISIBLE
                binding.btnZoomOut.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Saves the pending command and target; onCreate restores them and runs handleRequestResult.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("command", command)
        outState.putString("nextToOpen", nextToOpen)
    }

    /**
     * The inset handler is registered only with the system keyboard in fullscreen mode. The
     * word-info text size and line count follow the large-font preference; upper case is applied
     * once to the text present now.
     */
    override fun onStart() {
        super.onStart()
        if (!keyboardAtCreate && isFullscreen) {
            keyboardInsetHandler?.register()
        }

        val wordInfo = findViewById<TextView>(R.id.wordInfo)
        if (prefs.isLargeFont()) {
            wordInfo.setLines(3)
            wordInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.text_size).toFloat())
        } else {
            wordInfo.setLines(2)
            wordInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.word_info_size).toFloat())
        }
        if (prefs.isUppercaseClues) {
            val text = wordInfo.text
            wordInfo.text = text.toString().uppercase(Locale.ROOT)
        }
        // The hint badge follows the hints count for as long as the activity is started; onStop
        // disposes this subscription.
        hintsDisposable = prefs.hintsObservable.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { setHintsBadge(it) }

        // Rebinds the sound icon only when a sound item or the audio button exists, disposing the
        // previous subscription first.
        if (soundItem != null || audioButton != null) {
            soundDisposable.dispose()
            soundDisposable = gameController.getSoundBoughtObservable().observeOn(AndroidSchedulers.mainThread())
                    .subscribe { onSoundIconUpdate(this, it) }
        }
        setPanesVisible(prefs.isSidePanelsEnabled())
    }

    /**
     * Undoes what onStart set up and closes the tooltip and the single alert dialog.
     */
    override fun onStop() {
        super.onStop()
        keyboardInsetHandler?.unregister()
        hintsDisposable.dispose()
        soundDisposable.dispose()
        dismissTooltip()

        activeDialog?.dismiss()
        activeDialog = null
    }

    /**
     * Closes the help dialog and opens the games account screen.
     */
    override fun onDismissed(dialog: HelpDialog) {
        dialog.dismiss()
        startActivity(Intent(this, GoogleGamesAccountActivity::class.java))
    }

    /**
     * After a fresh solve, ads or offers get a chance first; otherwise the pending command runs
     * directly.
     */
    override fun onDialogDismissed(justSolved: Boolean) {
        solvedDialog = null
        if (justSolved) {
            checkPlayRewards()
        } else {
            handleRequestResult()
        }
    }

    /**
     * Asks the ad manager for a rewarded video; the hints arrive later through onAdShown.
     */
    override fun onVideoRequested(dialog: HintsDialogFragment) {
        adHelper.showRewardedVideo(this)
        analyticsWrapper.onTryGetHint()
    }

    fun onWordClueChanged(word: Word, language: String?) {
    }

    /**
     * Holds the level and its category, so saveLevel can write a fixed level off the main thread
     * even if the activity's level changes later.
     */
    class LevelSaveTask(mLevel: Level, source: String?) : Runnable {
        private val mLevel: Level = mLevel
        private val source: String? = source
        override fun run() {
            save()
        }

        private fun save() {
            LevelLoader.saveLevel(mLevel, source)
        }
    }


}
