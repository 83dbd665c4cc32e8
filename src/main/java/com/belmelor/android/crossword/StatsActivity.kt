/*
 * Builds a statistics screen with totals of solved clues and puzzles, a completion row per
 * category, an online row and a list of unlocked months. onCreate injects dependencies, inflates
 * the binding and calls updateStats while no data exists, so only the progress bar shows. onStart
 * starts a background load only while stats is still null. Its success handler stores the result,
 * redraws through updateStats and raises the stored solved count if the new total is higher. The
 * subscription is disposed in onStop, so a load cut short there runs again at the next onStart
 * because stats stays null.
 */
package com.belmelor.android.crossword

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import ads.CategoryDb
import ads.CategoryMigrations
import ads.GpgPrefs
import ads.LevelHelper
import ads.PrefsGameSettings
import ads.SchedulerTransformers
import ads.StatsData
import app.ui.binding.StatsBinding
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import logging.Logger
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.db.CrossDatabase
import com.belmelor.android.crossword.db.DbCategory
import crossword.ui.BaseActivity
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject
import unnamed.UnlockedMonthStore

class StatsActivity : BaseActivity() {

    @Inject
    lateinit var gmPrefs: GpgPrefs

    @Inject
    lateinit var db: CrossDatabase

    @Inject
    lateinit var prefs: PrefsGameSettings

    lateinit var categories: List<DbCategory>
    private var stats: StatsData? = null
    private lateinit var binding: StatsBinding
    /**
     * Starts as an empty disposable so onStop can dispose it even when no load was started.
     */
    private var subscription: Disposable = Disposable.empty()

    private fun addStatRow(title: String, value: String) {
        val item = layoutInflater.inflate(R.layout.item_cat_stat, binding.container, false)
        item.findViewById<TextView>(R.id.title).text = title
        item.findViewById<TextView>(R.id.value).text = value
        binding.container.addView(item)
    }

    private fun loadStats() {
        // The field is set before updateStats because updateStats reads it rather than the
        // argument; a null result leaves the progress bar showing.
        val onSuccess: (StatsData?) -> Unit = { loaded ->
            stats = loaded
            updateStats()
            if (loaded != null) {
                // Same total as shown on screen: the sum of per-category counts plus solved online
                // puzzles.
                val solved = loaded.catStats.values.sum() + loaded.solvedOnlinePuzzles
                // Keep the stored solved count at least as high as the computed total
                if (solved > prefs.solvedCount) {
                    prefs.setSolvedCount(solved)
                }
            }
        }
        val onError: (Throwable) -> Unit = { e -> Logger.error(e, "load stats") }
        // The load runs inside fromCallable, so a thrown exception reaches onError; threading
        // comes from the shared transformer.
        subscription = Single.fromCallable { LevelHelper.loadProgress(applicationContext, db, prefs, gmPrefs) }
            .compose(SchedulerTransformers.getSingleTransformer())
            .subscribe(onSuccess, onError)
    }

    private fun createMonthView(text: String): TextView {
        // Not attached to the parent here, so the caller must add it; the layout's root must be a
        // TextView or the cast throws.
        val view = layoutInflater.inflate(R.layout.item_month_ach, binding.achievements, false) as TextView
        view.text = text
        return view
    }

    private fun showAchievements() {
        val store = UnlockedMonthStore.create(applicationContext)
        val months = store.unlockedMonthStarts
        // With no months, not even the header is added.
        if (months.isEmpty()) {
            return
        }

        // "LLLL" gives the stand-alone full month name, followed by a four-digit year, in the
        // device locale.
        val sdf = SimpleDateFormat("LLLL yyyy", Locale.getDefault())
        val monthsStr = months.map { m -> sdf.format(m.time) }
        val txtTitle = getString(R.string.nav_achivements).uppercase()
        val headerView = createMonthView(txtTitle)
        headerView.setTypeface(null, Typeface.BOLD)
        headerView.gravity = Gravity.CENTER
        binding.achievements.addView(headerView)

        for (m in monthsStr) {
            binding.achievements.addView(createMonthView("$m \uD83C\uDFC6"))
        }
    }

    private fun updateStats() {
        if (stats != null) {
            binding.tvPuzzlesSolved.visibility = View.VISIBLE
            binding.progressBar.visibility = View.GONE

            val loaded = stats!!
            // Adds the count kept in gmPrefs to the clues counted by the loaded data.
            val cluesSolved = loaded.solvedClues + gmPrefs.getSolvedCount()
            binding.tvSolvedClues.text = cluesSolved.toString()
            val puzzles = loaded.catStats.values.sum() + loaded.solvedOnlinePuzzles
            binding.tvPuzzlesSolved.text = resources.getString(R.string.stats_puzzles_solved, puzzles.toString())
            // Rows are appended without clearing the container; this runs once per activity
            // because loadStats only starts while stats is null.
            for (catId in loaded.catStats.keys) {
                // Throws if a category id in the stats has no matching category.
                val cat: DbCategory = CategoryDb.findCategory(catId)!!
                val solvedCat = loaded.catStats[catId] ?: 0
                // Integer division truncates, so 7 solved of 9 gives 700 / 9 = 77; a zero level
                // count gives 0 instead of dividing by zero.
                val percentageInt = if (cat.savedLevelsCount > 0) solvedCat * 100 / cat.savedLevelsCount else 0
                // The prefix appears only at exactly 100 percent.
                val prefix = if (percentageInt == 100) "\uD83D\uDD25 " else ""
                val value = prefix + percentageInt + " %"
                addStatRow(cat.name, value)
            }
            if (loaded.puzzlesOnlineCount > 0) {
                // For example, 3 of 8 online puzzles gives 300 / 8 = 37.
                val onlinePercent = loaded.solvedOnlinePuzzles * 100 / loaded.puzzlesOnlineCount
                addStatRow("Online", "$onlinePercent%")
            }
        } else {
            binding.progressBar.visibility = View.VISIBLE
            binding.tvPuzzlesSolved.visibility = View.INVISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = StatsBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
        // Injection must finish before onStart, because loadStats uses db, prefs and gmPrefs.
        val app = applicationContext as? App
        app?.injector?.inject(this)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.stats_title)
        categories = CategoryMigrations.getDefaultCategories()
        updateStats()
        showAchievements()
    }

    override fun onStart() {
        super.onStart()
        // After the first successful load, returning to the screen reuses the data and does not
        // reload it.
        if (stats == null) {
            loadStats()
        }
    }

    override fun onStop() {
        super.onStop()
        subscription.dispose()
    }
}
