/*
 * Lets the user pick a clue set or difficulty and a grid size, then builds a crossword in the
 * background and opens it in PlayActivity. onResume disables both buttons and calls loadStats.
 * loadStats reads the last generated level and the progress stats; updateViews then fills the
 * clue-set spinner and turns the buttons back on. The Generate button runs startGeneration, which
 * works out the categories and size and passes them to generateLevel. onPause saves the spinner
 * choices to prefs, and onDestroy disposes both Rx subscriptions.
 */
package com.belmelor.android.crossword.generator

import ads.CategoryMigrations
import ads.GpgPrefs
import ads.PrefsGameSettings
import ads.StatsData
import ads.LevelHelper
import ads.LevelLoader
import ads.setVisible
import ads.SchedulerTransformers
import analytics.TrackerHub
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import logging.Logger
import app.billing.RemoteConfig
import app.ui.binding.GeneratorBinding
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.core.Level
import com.belmelor.android.crossword.core.LevelInfo
import com.belmelor.android.crossword.db.CrossDatabase
import com.belmelor.android.crossword.db.DbCategory
import com.belmelor.android.crossword.play.PlayActivity
import javax.inject.Inject
import crossword.ui.BaseActivity

class GeneratorActivity : BaseActivity() {

    @Inject lateinit var db: CrossDatabase
    @Inject lateinit var prefs: PrefsGameSettings
    @Inject lateinit var gamePrefs: GpgPrefs
    @Inject lateinit var analyticsWrapper: TrackerHub

    private lateinit var binding: GeneratorBinding

    private val allLabel = "All"

    /**
     * Stays null until loadStats succeeds, and startGeneration does nothing while it is null.
     */
    private var stats: StatsData? = null
    private var levelInfo: LevelInfo? = null

    /**
     * Starting from empty disposables lets onDestroy dispose both, even if no load or generation
     * ever began.
     */
    private var loadDisposable: Disposable = Disposable.empty()
    private var generateDisposable: Disposable = Disposable.empty()

    @Inject lateinit var remoteConfig: RemoteConfig

    private fun updateViews() {
        // Stored theme 1 gets a gray background; other values leave the layout's own background.
        if (PrefsGameSettings.getStoredTheme() == 1) {
            binding.container.setBackgroundColor(Color.GRAY)
        }

        // The extra defaults to true and switches between the clue-set controls and the difficulty
        // controls.
        val byCategories = intent.getBooleanExtra("BY_CATEGORIES", true)
        val stats = stats
        binding.progress.setVisible(false)
        binding.lblClues.setVisible(byCategories)
        binding.spinnerClueSet.setVisible(byCategories)
        binding.lblDifficulty.setVisible(!byCategories)
        binding.spinnerDifficulty.setVisible(!byCategories)

        // The list holds the names of categories that are at least 95% completed, followed by the
        // Default category.
        if (stats != null && byCategories) {
            val list = ArrayList<String>()
            filterCompletedCategories(stats).mapTo(list) { it.name }
            list.add(ClueImporter.DEFAULT_CATEGORY)

            // A size below 2 means only Default is listed, so the picker is hidden. Otherwise
            // "All" goes to index 0; for example, completed A and B give All, A, B, Default.
            if (list.size < 2) {
                // most likely there is Default category only
                binding.spinnerClueSet.visibility = View.GONE
                binding.lblClues.visibility = View.GONE
            } else {
                binding.spinnerClueSet.visibility = View.VISIBLE
                binding.lblClues.visibility = View.VISIBLE
                list.add(0, allLabel)
            }
            val adapter = ArrayAdapter(
                this,
                android.R.layout.simple_spinner_item, list
            )
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            binding.spinnerClueSet.adapter = adapter
            // restore selection
            val categoryName: String? = prefs.genCategory
            // Selects the saved category by its index in the list; if the name is not found, the
            // spinner keeps its default selection.
            val iterator = list.iterator()
            var i = 0
            while (iterator.hasNext()) {
                if (iterator.next() == categoryName) {
                    binding.spinnerClueSet.setSelection(i)
                    break
                }
                i++
            }
        }
        // These selections run even when stats is null, so the saved size and difficulty are
        // restored as soon as the screen is created.
        binding.spinnerSize.setSelection(prefs.genSize)
        binding.spinnerDifficulty.setSelection(prefs.genDifficulty)

        // Resume is offered only for a generated level that exists and is not yet solved.
        val levelExists = levelInfo != null && !levelInfo!!.isSolved
        binding.btnResume.isEnabled = levelExists
        binding.btnGenerate.isEnabled = true
        binding.levelImage.clearCache()
        binding.levelImage.setLevel(levelInfo)
        binding.levelImage.setVisible(levelExists)
    }

    private fun startGeneration() {
        stats?.let { stats ->
            val categories = CategoryMigrations.buildCategories(gamePrefs)
            val selectedCategoryName = binding.spinnerClueSet.selectedItem as? String
            // If the spinner has no selected item, this list stays empty and is passed to the
            // generator as it is.
            var selectedCategories = mutableListOf<DbCategory>()
            if (selectedCategoryName != null) {
                val defaultCategory = ClueImporter.DEFAULT_CATEGORY
                // "All" gives the completed categories plus Default, and the Default name gives
                // Default alone. After that, a name that matches a built category replaces the
                // list with that one category.
                when (selectedCategoryName) {
                    allLabel -> {
                        selectedCategories.addAll(filterCompletedCategories(stats))
                        // also add Default category
                        selectedCategories.add(DbCategory(defaultCategory, "", 0, false))
                    }
                    defaultCategory -> {
                        selectedCategories.add(DbCategory(defaultCategory, "", 0, false))
                    }
                }
                // specific category
                categories.firstOrNull { it.name == selectedCategoryName }
                    ?.let { selectedCategories = mutableListOf(it) }
            }

            val sizes = resources.getStringArray(R.array.spinner_generator_puzzle_sizes)
            val sizePos = binding.spinnerSize.selectedItemPosition
            // The grid size is the integer before the first "x" in the chosen entry, so an entry
            // "15x15" gives 15. A position outside the array falls back to 13.
            val size = if (sizePos >= 0 && sizePos < sizes.size) {
                sizes[sizePos].split("x")[0].toInt()
            } else 13
            if (size > 0) {
                generateLevel(size, selectedCategories, binding.spinnerDifficulty.selectedItemPosition)
            }
        }
    }

    private fun generateLevel(size: Int, categories: MutableList<DbCategory>, difficulty: Int) {
        // The same literal is used by the Resume button and in the forward-level name check, so
        // all three must stay equal.
        val codeName = "generator" // fixed codename for generator
        // generate
        val context = applicationContext
        val createTime = System.currentTimeMillis()
        // The progress bar stays visible and Generate stays disabled until either subscribe
        // callback runs.
        binding.progress.setVisible(true)
        binding.btnGenerate.isEnabled = false

        // The work runs only when subscribed, on the schedulers chosen by the shared transformer.
        generateDisposable = Single.defer {
            Single.fromCallable {
                // Remote removals are applied to the database before each generation, so the
                // generator sees the updated clues.
                ClueImporter.applyRemoteRemovals(remoteConfig, prefs, db)
                // generate
                val data = LevelGenerator.generateLevel(context, size, db, categories.map { it.id })!!
                // save
                if (difficulty < 3) {
                    LevelGenerator.updateGenerated(data, difficulty)
                    data.difficulty = difficulty
                    val saved = LevelLoader.writeLevelData(
                        data,
                        codeName,
                        data.file
                    )
                    if (!saved) throw RuntimeException("failed to save file")
                }

                data
            }
        }
            .compose(SchedulerTransformers.getSingleTransformer())
            .subscribe({ data ->
                        val finishTime = System.currentTimeMillis()
                        if (data != null) {
                            val playIntent = PlayActivity.createIntent(context, codeName, data.file, false)
                            startActivity(playIntent)
                            // Elapsed time is in whole seconds through integer division, so 2500
                            // ms gives "2".
                            val time = ((finishTime - createTime) / 1000L).toString()
                            analyticsWrapper.onLevelGenerated(size, time,
                                categories.joinToString { c -> c.id }, data.difficulty ?: 0)

                            // Pending forward-level hints are granted only when they name this
                            // generated level and their count is positive, and are then cleared so
                            // they are granted once.
                            val forwardLevel = prefs.forwardLevel
                            if (forwardLevel != null && forwardLevel.first == Level.getFullName(codeName, data.file)
                                && forwardLevel.second > 0) {
                                prefs.addHints(forwardLevel.second, false)
                                prefs.setForwardLevel(null, 0)
                            }
                        } else {
                            App.showMessage(this, getString(R.string.error))
                            val time = ((finishTime - createTime) / 1000L).toString()
                            analyticsWrapper.onLevelCreated("failed", time)
                        }
                        binding.progress.setVisible(false)
                        binding.btnGenerate.isEnabled = true
                    },
                { err ->
                    Logger.error(err)
                    Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show()
                    val finishTime = System.currentTimeMillis()
                    binding.progress.setVisible(false)
                    val time = ((finishTime - createTime) / 1000L).toString()
                    analyticsWrapper.onLevelCreated("failed", time)
                    binding.btnGenerate.isEnabled = true
                })
    }

    // load available categories & stats
    private fun loadStats() {
        binding.progress.setVisible(true)
        // Both reads run in one callable and come back as a pair, so the fields are set together
        // on success.
        loadDisposable = Single.fromCallable {
            val levelInfo = LevelGenerator.loadGenerated()
            val stats = LevelHelper.loadProgress(this, db, prefs, gamePrefs)
            // make pair
            stats to levelInfo
        }
                .compose(SchedulerTransformers.getSingleTransformer())
                .subscribe({
                    stats = it.first
                    levelInfo = it.second
                    // updateViews hides the progress bar and enables Generate, completing the
                    // reset that onResume began.
                    updateViews() },
                { err -> run {
                    Logger.error(err, "load stats")
                    binding.progress.setVisible(false)
                    binding.btnGenerate.isEnabled = true
                    // On failure the previously loaded levelInfo, if any, still decides whether
                    // Resume is enabled.
                    binding.btnResume.isEnabled = levelInfo != null && !levelInfo!!.isSolved
                } })
    }

    /**
     * A category passes when its completed count reaches 95% of its saved levels, with a missing
     * stat counting as 0. For example, 20 saved levels need 19 completed, and 0 saved levels
     * always passes.
     */
    private fun filterCompletedCategories(stats: StatsData): List<DbCategory> {
        val categories = CategoryMigrations.buildCategories(gamePrefs)
        return categories.filter { cat ->
            val completed = stats.catStats[cat.id] ?: 0
            completed.toDouble() >= cat.savedLevelsCount * 0.95
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GeneratorBinding.inflate(layoutInflater)
        setContentView(binding.root)

        (applicationContext as App).component().inject(this)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The !! depends on setSupportActionBar having just installed the toolbar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        setTitle(R.string.title_generator)

        val sizesAdapter = ArrayAdapter.createFromResource(
                this,
                R.array.spinner_generator_puzzle_sizes,
                android.R.layout.simple_spinner_item)
        sizesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spinnerSize.adapter = sizesAdapter
        // Position 2 is only the first default; updateViews replaces it with the saved genSize.
        binding.spinnerSize.setSelection(2)

        val difficultyAdapter = ArrayAdapter.createFromResource(
                this,
                R.array.spinner_difficulty,
                android.R.layout.simple_spinner_item)
        difficultyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spinnerDifficulty.adapter = difficultyAdapter
        // The stored difficulty is clamped to the last index so that the later setSelection from
        // prefs stays within the adapter.
        binding.spinnerDifficulty.setSelection(difficultyAdapter.count - 1)
        if (prefs.genDifficulty > difficultyAdapter.count - 1) {
            prefs.genDifficulty = difficultyAdapter.count - 1
        }

        binding.btnGenerate.setOnClickListener { startGeneration() }
        binding.btnResume.setOnClickListener {
            if (levelInfo != null) {
                val playIntent = PlayActivity.createIntent(this, "generator", levelInfo!!.file, false)
                startActivity(playIntent)
            }
        }

        // At this point stats is still null, so only size, difficulty, buttons and the level image
        // are set up; the clue-set spinner is filled after loadStats finishes.
        updateViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops the callbacks from touching binding after the activity is gone.
        loadDisposable.dispose()
        generateDisposable.dispose()
    }

    override fun onPause() {
        super.onPause()
        // persist settings
        (binding.spinnerClueSet.selectedItem as? String)?.let { it ->
            prefs.genCategory = it
        }
        prefs.genSize = binding.spinnerSize.selectedItemPosition
        prefs.genDifficulty = binding.spinnerDifficulty.selectedItemPosition
    }

    override fun onResume() {
        super.onResume()
        // Both buttons stay disabled until loadStats finishes; the success path re-enables
        // Generate, and Resume depends on levelInfo.
        binding.btnGenerate.isEnabled = false
        binding.btnResume.isEnabled = false

        loadStats()
    }

    companion object
}
