/*
 * Shows a list of online crossword levels and lets the user open, download or unlock them, or
 * generate a new level. Levels load on the io scheduler through OnlineLevelLoader, and results
 * come back on the main thread. onStart subscribes to the hide-solved setting, and each value it
 * emits reloads the list. Row taps go through onAdapterItemClick to unlock, download or play, and
 * button taps go to generateLevel. Four Disposable fields track the background jobs and onStop
 * disposes all of them, while the loading flag blocks row taps during a load, download or unlock.
 */
package com.belmelor.android.crossword.main

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.system.ErrnoException
import android.text.Spanned
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.core.Level
import com.belmelor.android.crossword.db.CrossDatabase
import com.belmelor.android.crossword.generator.ClueImporter
import com.belmelor.android.crossword.generator.LevelGenerator
import com.belmelor.android.crossword.play.PlayActivity
import ads.PrefsGameSettings
import ads.AppUtils
import ads.GpgPrefs
import ads.LevelLoader
import ads.OnlineLevelLoader
import ads.Result
import app.raldato.RaldaToAdapter
import app.ui.binding.OnlineBinding
import ui.styles.LevelItem
import crossword.ui.GameActivity
import logging.Logger
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class RaldaToActivity : GameActivity() {

    private lateinit var binding: OnlineBinding
    private lateinit var adapter: RaldaToAdapter
    private lateinit var loader: OnlineLevelLoader
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Kept so onPause can dismiss a visible unlock dialog and drop the reference.
     */
    private var dialog: AlertDialog? = null
    private var savedState: Bundle? = null
    /**
     * Set while a load, download or unlock is running; onAdapterItemClick ignores row taps while
     * it is true, but button taps still go through.
     */
    private var loading: Boolean = false

    /**
     * Shared by loadLevels and downloadLevel, so onStop disposes whichever of them assigned it
     * last.
     */
    private var loadSubscription: Disposable = Disposables.empty()
    private var hintSubscription: Disposable = Disposables.empty()
    private var startSubscription: Disposable = Disposables.empty()
    private var generateSubscription: Disposable = Disposables.empty()

    @Inject
    lateinit var prefs: PrefsGameSettings

    @Inject
    lateinit var settings: GpgPrefs

    @Inject
    lateinit var database: CrossDatabase

    override fun onCreate(savedInstanceState: Bundle?) {
        window.decorView
        super.onCreate(savedInstanceState)
        binding = OnlineBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle("Online")
        (applicationContext as App).component.inject(this)

        // The adapter is created first because setupRecyclerView attaches it to the list.
        adapter = RaldaToAdapter(preferences, ::onAdapterItemClick)
        setupRecyclerView()
        savedState = savedInstanceState
        loader = OnlineLevelLoader(applicationContext, database, prefs)

        preferences.markTourOnline()

        adapter.showStars = remoteConfig.isShowStarsEnabled
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_start, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPause() {
        super.onPause()
        dialog?.dismiss()
        dialog = null
        // findFirstVisibleItemPosition gives NO_POSITION for an empty list, and loadLevels skips
        // restoring that value.
        val layoutManager = binding.list.layoutManager as LinearLayoutManager
        prefs.onlinePosition = layoutManager.findFirstVisibleItemPosition()
    }

    override fun onStart() {
        super.onStart()
        // Each emitted value reloads the list without forcing, using the emitted flag as the
        // hide-solved filter; the subscription lasts from onStart until onStop.
        startSubscription = prefs.hideSolvedObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { hideSolved -> loadLevels(false, hideSolved) }
    }

    override fun onStop() {
        super.onStop()
        // Disposing drops pending results, so no callback touches views after the activity stops.
        loadSubscription.dispose()
        hintSubscription.dispose()
        startSubscription.dispose()
        generateSubscription.dispose()
    }

    override fun onDailyCounterChanged() {
        TODO("not implemented")
    }

    override fun setDailyProgress(value: Int) {
        TODO("not implemented")
    }

    private fun onAdapterItemClick(view: View) {

        if (view is Button) {
            // The btn_play id selects the hard (cross) generation path, and any other button
            // selects the vowels path.
            generateLevel(view.id == R.id.btn_play)
            return
        }

        if (loading) {
            return
        }

        // Returns NO_POSITION when the view is no longer bound to an adapter position, for example
        // during a removal animation.
        val position = binding.list.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) {
            return
        }

        val level = adapter.getLevel(position)
        // Hidden levels must first be unlocked with hints, levels without info are not downloaded
        // yet, and the rest open directly in PlayActivity.
        if (level.hidden) {

            val hintsCost = remoteConfig.unlockLevel
            showUnlockDialog(hintsCost) { _, _ -> tryUnlockLevel(level, hintsCost, position) }

        } else if (level.info == null) {

            downloadLevel(level, position)

        } else {

            startActivity(
                PlayActivity.createIntent(
                    this, "online", level.name, level.solved
                )
            )

        }
    }

    /**
     * Reuses the saved generator level when it is unsolved or matches the forward reference, and
     * otherwise generates a new one; a Result with a null value means generation produced nothing.
     */
    private fun generateLevel(hard: Boolean) {

        adapter.progressBar?.visibility = View.VISIBLE

        val context = applicationContext
        val startTime = System.currentTimeMillis()
        // Read on the main thread before the work starts; the pair holds a full level name and a
        // count.
        val ref = prefs.forwardLevel
        val activity: RaldaToActivity = this

        // defer plus fromCallable postpones all file and database work until subscription, which
        // runs on the io scheduler.
        generateSubscription = Single.defer {
            Single.fromCallable {
                val fileName = if (hard) LevelGenerator.RESULT_FILE else ClueImporter.PUZZLE_TYPE
                val levelData = LevelLoader.loadLevelData(
                    fileName,
                    "generator",
                    null,
                    false
                )
                if (levelData != null) {
                    val fullName = Level.getFullName("generator", levelData.file)
                    // The saved level is reused only when ref names this exact level and its count
                    // is 1 or more; a null ref never matches.
                    val skipGenerated = (ref != null
                            && ref.first == fullName
                            && ref.second > 0
                            )
                    // Reopen the saved level instead of generating a new one
                    if (!levelData.isSolved || skipGenerated) {
                        // The "Saved" name marks a reused level, so the success path skips the
                        // level-created analytics event for it.
                        levelData.name = "Saved"
                        return@fromCallable Result(levelData)
                    }
                }

                if (hard) {
                    // Remote removals are applied only before hard generation, so the generator
                    // sees the updated data.
                    ClueImporter.applyRemoteRemovals(
                        activity.remoteConfig,
                        activity.prefs,
                        activity.database
                    )

                    Result(LevelGenerator.generateOfflineLevel(context, activity.prefs, activity.database))
                } else {
                    Result(LevelGenerator.generateSvg(activity.database, activity.prefs))
                }
            }
        }
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            { result ->
                adapter.progressBar?.visibility = View.GONE
                // The duration is reported in whole seconds, for example 2500 ms gives "2".
                val endTime = System.currentTimeMillis()
                result.value?.let {
                    startActivity(
                        PlayActivity.createIntent(
                            context,
                            "generator",
                            it.file,
                            false
                        )
                    )
                    if (it.name != "Saved") {
                        analyticsWrapper.onLevelCreated(
                            if (hard) "cross" else "vowels",
                            ((endTime - startTime) / 1000).toString()
                        )
                    }
                } ?: run {
                    // A null value is a failure. On the vowels path it also sets isCgVoewlsClues.
                    App.showToast(this, "Ошибка!")
                    analyticsWrapper.onLevelCreated(
                        "failed",
                        ((endTime - startTime) / 1000).toString()
                    )
                    if (!hard) prefs.isCgVoewlsClues = true
                }
            },
            { error ->
                Logger.error(error)
                // Stream errors hide the progress bar and are reported as "failed", just like a
                // null result.
                adapter.progressBar?.visibility = View.GONE
                App.showToast(this, "Ошибка")
                val endTime = System.currentTimeMillis()
                analyticsWrapper.onLevelCreated(
                    "failed",
                    ((endTime - startTime) / 1000).toString()
                )
            }
        )
    }

    private fun showUnlockDialog(hintsCost: Int, listener: (DialogInterface, Int) -> Unit) {
        val title = getString(R.string.unclock_level, hintsCost.toString())
        val info = getString(R.string.unclock_level_info)
        // The message is the title and info joined by a newline.
        val message = String.format("%s\n%s", title, info)

        val spannableText = SpannableString(message)
        // The span starts at title.length + 1, after the newline, so only the info text is shrunk
        // to 70% and greyed. For a 10-character title it starts at index 11.
        spannableText.setSpan(
            RelativeSizeSpan(0.7f),
            title.length + 1,
            spannableText.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        spannableText.setSpan(
            ForegroundColorSpan(Color.GRAY),
            title.length + 1,
            spannableText.length,
            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
        // Any exception while showing or styling the dialog is logged instead of crashing the
        // activity.
        try {
            dialog = AlertDialog.Builder(this)
                .setMessage(spannableText)
                .setPositiveButton(R.string.yes) { dialog, which -> listener(dialog, which) }
                .setNegativeButton(R.string.no) { dialog, _ -> dialog.dismiss() }
                .setCancelable(true)
                .show()

            val color = ContextCompat.getColor(this, R.color.green_dark)
            // getButton returns the buttons only after show(), so the styling has to follow the
            // show call.
            dialog!!.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color)
            dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color)
            val textView = dialog!!.findViewById<TextView>(android.R.id.message)
            textView?.gravity = Gravity.CENTER
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    private fun setupRecyclerView() {
        // Pull-to-refresh forces a reload and keeps the current hide-solved setting.
        binding.pullToRefresh.setOnRefreshListener {
            loadLevels(true, this@RaldaToActivity.prefs.isHideSolved)
        }
        binding.list.setHasFixedSize(true)
        binding.list.setDrawingCacheEnabled(true)
        binding.list.setNestedScrollingEnabled(false)
        binding.list.setItemAnimator(DefaultItemAnimator())
        layoutManager = LinearLayoutManager(this)
        binding.list.setLayoutManager(layoutManager)
        binding.list.setAdapter(adapter)
    }

    private fun loadLevels(forceLoad: Boolean, hideSolved: Boolean) {
        binding.pullToRefresh.isRefreshing = true
        binding.loadingView.visibility = View.VISIBLE
        loading = true
        // The previous load is disposed so that only the latest request updates the list.
        loadSubscription.dispose()
        val activity: RaldaToActivity = this

        loadSubscription = Single.fromCallable {
            loader.loadLevels(forceLoad, hideSolved)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                val first = activity.adapter.replaceLevels(result)
                // all() is true for an empty list, so an empty result also turns on the header.
                val hasHeader = result.all { it.solved }
                activity.adapter.setHasHeader(hasHeader)
                activity.binding.loadingView.visibility = View.GONE
                activity.binding.pullToRefresh.isRefreshing = false
                activity.loading = false
                // lastError is read after the load finishes, so a failed fetch can still deliver a
                // list along with a toast.
                loader.lastError?.let { App.showToast(activity, it) }
                activity.binding.emptyView.visibility =
                    if (result.isNotEmpty()) View.GONE else View.VISIBLE

                val position: Int = activity.prefs.onlinePosition
                // The saved scroll position is restored only when replaceLevels returns true and
                // onPause stored a real position.
                if (first && position != RecyclerView.NO_POSITION) {
                    activity.binding.list.scrollToPosition(position)
                }
            }
    }


    /**
     * The row shows its downloading state at once, and both the success and error callbacks clear
     * it and refresh the same position.
     */
    private fun downloadLevel(level: LevelItem, position: Int) {
        loading = true
        level.isDownloading = true
        adapter.notifyItemChanged(position)

        val activity: RaldaToActivity = this

        loadSubscription = Completable.fromCallable {
            loader.downloadLevel(level)
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    activity.loading = false
                    level.isDownloading = false
                    activity.adapter.notifyItemChanged(position)
                    loader.lastError?.let { App.showToast(activity, it) }
                },
                { error ->
                    val msg = error.message
                    // && binds tighter than ||, so the event fires when the cause is an
                    // ErrnoException (gated by isAlwaysTrue) or when the message mentions ENOSPC
                    // or "o space left".
                    if (AppUtils.isAlwaysTrue() && error.cause is ErrnoException || msg != null &&
                        (msg.contains("ENOSPC") || msg.contains("o space left"))
                    ) {
                        App.analytics.logEvent("NO_SPACE_LEFT")
                    }
                    activity.loading = false
                    level.isDownloading = false
                    activity.adapter.notifyItemChanged(position)
                }
            )
    }

    /**
     * Unlocks the level in the database first, then charges the hints on the main thread.
     */
    private fun tryUnlockLevel(level: LevelItem, hintsCost: Int, position: Int) {
        val hintsCount = prefs.hintsCount
        // Unlocking costs hintsCost hints, and it needs at least that many.
        if (hintsCount >= hintsCost) {
            // Disposing first makes sure a new unlock replaces any pending one instead of running
            // beside it.
            hintSubscription.dispose()
            loading = true
            binding.loadingView.visibility = View.VISIBLE
            binding.pbLoading.visibility = View.VISIBLE

            val fullName = Level.getFullName("online", level.name)
            val activity: RaldaToActivity = this

            hintSubscription = Completable.fromAction {
                database.makeUnlocked(fullName)
            }
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Hints are taken only after the database write succeeds, for example 5 hints
                    // minus a cost of 3 leaves 2; reaching exactly 0 triggers onHintsZero.
                    activity.prefs.addHints(-hintsCost)
                    activity.analyticsWrapper.trackEventValue(fullName, "online")
                    val hints = activity.prefs.hintsCount
                    if (hints == 0) {
                        activity.analyticsWrapper.onHintsZero(null)
                    }
                    activity.binding.loadingView.visibility = View.GONE
                    activity.binding.pbLoading.visibility = View.GONE
                    level.isUnlocking = false
                    activity.adapter.notifyItemChanged(position)
                    activity.loading = false
                }
        } else {
            // When there are too few hints, nothing is changed and only a toast is shown.
            App.showToast(this, getString(R.string.toast_not_enough_hints))
        }
    }
}
