/*
 * Runs one crossword play screen by connecting the grid, the custom keyboard, the two clue lists
 * and the hint buttons found in the activity, then reacting to grid and game callbacks. loadLevel
 * builds a Game for the loaded level and hands both to the grid. From then on, key presses go
 * through Game.onKey and trigger a redraw. The Game calls back wordSelected, cellSelected,
 * wordSolved and gameOver, which update the clue text, lists, tutorial overlay, score, reward and
 * completion message. The mutable fields game, level, levelData, inputBlocked and hintView are
 * shared across these paths and stay empty until loadLevel runs. The companion create picks the
 * drawer or pane subclass from the layout.
 */
package com.belmelor.android.crossword.play

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.App
import com.belmelor.android.crossword.core.Cell
import com.belmelor.android.crossword.core.Game
import com.belmelor.android.crossword.core.GameListener
import com.belmelor.android.crossword.core.Level
import com.belmelor.android.crossword.core.Word
import com.belmelor.android.crossword.db.DbCategory
import com.belmelor.android.crossword.view.GridWordView
import com.belmelor.android.crossword.view.NewCustomKeyboardView
import ads.AppUtils
import ads.CategoryDb
import ads.GpgPrefs
import ads.LevelHelper
import ads.LoadLevelResult
import ads.LocaleSettings
import ads.PlayGamesManager
import ads.PrefsGameSettings
import ads.SoundPlayer
import ads.TutorialUtils
import analytics.TrackerHub
import app.billing.RemoteConfig
import app.guide.DrawerPlayController
import app.guide.PanePlayController
import app.dialogs.HintsDialogFragment
import app.dialogs.WordInfoDialogFragment
import draw.HintOverlayView
import crossword.draw.KeyBounds
import crossword.draw.KeyListener
import raldato.WordListAdapter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import logging.Logger
import java.util.Locale
import java.util.Random
import javax.inject.Inject
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * control game play. listen for game events (game over...)
 * react to user actions (show hint...)
 * update UI (word definition, hint avaliability indicator)
 */
abstract class BasePlayController(
    val activity: PlayActivity,
    val grid: GridWordView,
    private val categoryId: String,
) : GridWordView.HintListener, GameListener {
    /**
     * Used only for the random bonus in reward mode 2 of calculateReward.
     */
    private val random = Random()
    /**
     * Set at construction and again on every solved word; wordSelected measures idle time from it
     * to decide when to show the hint tooltip.
     */
    private var lastSolvedTime = SystemClock.elapsedRealtime()
    /**
     * Screen size used by adjustBoardHeight to size the keyboard.
     */
    private val displayMetrics: DisplayMetrics = AppUtils.getDisplayMetrics(activity)
    /**
     * locked cells count per word (generator levels only)
     */
    private val cellCountByWord: MutableMap<Word, Int> = LinkedHashMap<Word, Int>()
    /**
     * Starts from the preference and is recomputed in loadLevel for unsolved levels; gameOver uses
     * it to choose between showing result buttons and hiding the system keyboard.
     */
    private var useCustomKeyboard = true
    /**
     * Starts at false and receives true on each bought sound hint; as a BehaviorSubject it replays
     * the latest value to new subscribers.
     */
    private val soundBoughtSubject = BehaviorSubject.createDefault(false)

    @Inject lateinit var analyticsWrapper: TrackerHub
    @Inject lateinit var soundPlayer: SoundPlayer
    @Inject lateinit var prefs: PrefsGameSettings
    @Inject lateinit var gamePrefs: GpgPrefs
    @Inject lateinit var gamesHelper: PlayGamesManager
    @Inject lateinit var remoteConfigManager: RemoteConfig

    /**
     * Null until loadLevel runs, so the public actions that use ?. do nothing before a level is
     * loaded.
     */
    var game: Game? = null
        private set
    /**
     * Tutorial overlay that highlights a key above the keyboard; only refreshHintOverlay creates
     * or replaces it, and setKeyboardVisible or refreshHintOverlay removes or hides it.
     */
    private var hintView: HintOverlayView? = null
    protected var crossAdapter: WordListAdapter? = null
        private set
    protected var downAdapter: WordListAdapter? = null
        private set
    /**
     * Counts word selections since the last solved word and drives the tooltip threshold in
     * wordSelected.
     */
    private var wordSelectCount: Long = 0
    private var level: Level? = null
    private var levelData: LoadLevelResult? = null
    /**
     * While true, refreshHintOverlay and checkTutorProgress return without doing anything; the
     * callback posted by blockInput clears it.
     */
    private var inputBlocked = false
    private val rootLayout: FrameLayout?
    private val wordInfoView: TextView
    private val loadingBar: ProgressBar
    private val keyboardView: NewCustomKeyboardView
    private val language: String
    private val isGenerator: Boolean
    protected var crossList: RecyclerView
        private set
    protected var downList: RecyclerView
        private set
    private var vibrator: Vibrator? = null

    /**
     * Injection has to happen first, because the steps below read prefs and remoteConfigManager,
     * and init() hands prefs to the keyboard view.
     */
    init {
        (activity.applicationContext as App).component.inject(this)
        rootLayout = activity.findViewById<FrameLayout?>(R.id.root)
        wordInfoView = activity.findViewById<TextView>(R.id.wordInfo)
        loadingBar = activity.findViewById<ProgressBar>(R.id.pbLoading)
        keyboardView = activity.findViewById<NewCustomKeyboardView>(R.id.keyboardview)

        wordInfoView.setOnClickListener { this.showWordInfoDialog() }
        activity.findViewById<View>(R.id.btnZoomOut).setOnClickListener { grid.zoomOut() }
        activity.findViewById<View>(R.id.btnZoomIn).setOnClickListener { grid.zoomIn() }
        activity.findViewById<View?>(R.id.btnHint)?.setOnClickListener { this.showWordInfo() }

        // Runs only after keyboardView is assigned above, because setupKeyboardListener sizes it
        // and sets its listener.
        init()
        this.language = LocaleSettings.getLanguage()
        remoteConfigManager.fetchConfig()
        this.isGenerator = GENERATOR_ID == categoryId
        useCustomKeyboard = prefs.isCustomKeyboard
        crossList = activity.findViewById<RecyclerView>(R.id.list_left)
        downList = activity.findViewById<RecyclerView>(R.id.list_right)
        // API 31 and later obtain the vibrator through VibratorManager; older versions read it
        // straight from VIBRATOR_SERVICE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = activity.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager?
            vibrator = vibratorManager?.defaultVibrator
        } else {
            vibrator = activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        }
    }

    /**
     * Formats elapsed seconds as minutes and zero-padded seconds, e.g. 125 seconds gives "2:05";
     * Locale.ENGLISH keeps the digits ASCII.
     */
    private fun formatTime(level: Level): String {
        return String.format(Locale.ENGLISH, "%d:%02d",
            level.seconds / 60,
            level.seconds % 60)
    }

    /**
     * Sets the default keyboard height ratio of 3.6, which loadLevel may replace with 4.4/4.0 when
     * the level has its own layout, and routes every key to the cases below.
     */
    private fun setupKeyboardListener() {
        adjustBoardHeight(3.6, 3.6)
        keyboardView.prefs = prefs
        keyboardView.listener = object : KeyListener {
            override fun onKey(key: Char) {
                when (key) {
                    // The next-level key sets the next level's file as the load target and lets
                    // the activity handle it; nothing happens when there is no level or no next
                    // level.
                    KEY_NEXT_LEVEL ->
                        level?.let { level ->
                            level.nextLevel?.let { nextLevel ->
                                activity.setLevelLoadTarget(nextLevel.file)
                                activity.handleRequestResult()
                            }
                        }
                    KEY_MENU -> {
                        activity.onRemoveLevel(null)
                    }
                    // When remote config disables the hint key, the key opens the hints dialog
                    // instead. Otherwise a hint is charged at letterHintPrice, or at 0 in
                    // tutorials, and too few coins open the purchase dialog.
                    HINT_LETTER -> {
                        if (remoteConfigManager.isHintKeyEnabled) {
                            if (!canUseHint()) {
                                onSettingsRequested()
                            } else {
                                val coins = prefs.hintsCount
                                val price =
                                    if (!TutorialUtils.isTutorial(level) && !activity.isTutorMode()
                                    ) remoteConfigManager.letterHintPrice else 0
                                if (coins < price) {
                                    showHintsDialog()
                                } else {
                                    useHintForLetter(price)
                                }
                            }
                        } else {
                            onSettingsRequested()
                        }
                    }
                    KEY_REVERT -> {
                        game?.onKey(key)
                        grid.invalidate()
                    }
                    else -> {
                        // Any other key is typed only if it appears in WORD_CHARACTERS; all other
                        // characters are ignored.
                        if (WORD_CHARACTERS.indexOf(key) >= 0) {
                            // The cell is captured before onKey because typing can move the
                            // selection; both the old and the new cell get highlighted.
                            val cell = game?.selected
                            game?.onKey(key)
                            grid.invalidate()

                            checkTutorProgress()

                            activity.highlightCell(cell)
                            if (game?.selected != cell) {
                                activity.highlightCell(game?.selected)
                            }
                            if (prefs.isKeyboardVibro) {
                                // VibrationEffect needs API 26, so older devices fall back to the
                                // duration-only call; both give a 20 ms pulse.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    vibrator?.vibrate(
                                        VibrationEffect.createOneShot(
                                            20,
                                            VibrationEffect.DEFAULT_AMPLITUDE
                                        )
                                    )
                                } else {
                                    vibrator?.vibrate(20)
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    private fun init() {
        setupKeyboardListener()
        grid.setListener(this)
    }

    /**
     * Builds one of three messages: a tutorial text, the new-style text when the remote flag is
     * on, or the legacy text chosen by score and reward. It then passes the result with stars and
     * next-level data to the activity.
     */
    private fun showLevelCompleteMessage(
        level: Level,
        isNewLevel: Boolean,
        reward: Int,
        score: Int
    ) {
        val displayText: String
        val stars = LevelHelper.calcStars(score, level.words.size)
        val hintsUsed = level.hintUsed

        if (TutorialUtils.isTutorial(level) || activity.isTutorMode()) {
            displayText = activity.getString(
                R.string.game_level_complete_msg_tutor,
                formatTime(level),
                level.words.size,
            )
        } else {
            if (remoteConfigManager.isNewCompleteMessage) {
                val sb = StringBuilder()
                sb.append(
                    String.format(
                        activity.getString(R.string.game_level_complete_msg_new),
                        formatTime(level),
                        hintsUsed
                    )
                )
                if (reward > 0) {
                    sb.append(
                        String.format(
                            activity.getString(R.string.game_level_complete_msg_new_hints_earned),
                            reward
                        )
                    )
                }
                val category: DbCategory? = CategoryDb.findCategory(categoryId)
                // levelData is assigned in loadLevel, which must have run before any completion
                // message is shown.
                val solvedLevelsCount = levelData!!.solvedLevels
                // The solved/saved progress line appears only for categories CategoryDb knows,
                // excluding online and oneword.
                if (category != null && !"online".equals(categoryId, ignoreCase = true) && !"oneword".equals(categoryId, ignoreCase = true)) {
                    sb.append(
                        String.format(
                            activity.getString(R.string.game_level_complete_msg_levels_count),
                            solvedLevelsCount,
                            category.savedLevelsCount
                        )
                    )
                }

                displayText = sb.toString()
            } else {
                val sb = StringBuilder()
                // With a score of 0 or below, the legacy path uses the short new-style text and
                // appends the earned-hints line below. For example, score 0 and reward 3 give both
                // parts, while score 500 and reward 3 use the full text that already contains the
                // reward.
                if (score <= 0) {
                    sb.append(
                        String.format(
                            activity.getString(R.string.game_level_complete_msg_new),
                            formatTime(level), hintsUsed
                        )
                    )
                } else if (reward > 0) {
                    sb.append(
                        String.format(
                            activity.getString(R.string.game_level_complete_msg),
                            formatTime(level), level.words.size, hintsUsed, reward, score
                        )
                    )
                } else {
                    sb.append(
                        String.format(
                            activity.getString(R.string.game_level_complete_msg_short),
                            formatTime(level), level.words.size, hintsUsed, score
                        )
                    )
                }
                if (score <= 0 && reward > 0) {
                    val msg = String.format(
                        activity.getString(R.string.game_level_complete_msg_new_hints_earned),
                        reward
                    )
                    sb.append(msg)
                }
                displayText = sb.toString()
            }
        }

        activity.showLevelMessage(
            displayText,
            isNewLevel,
            reward,
            stars,
            level.nextLevel?.file,
            level.fullName
        )
    }

    /**
     * Each list gets a header Word at index 0 that carries the list title as its clue, so adapter
     * positions are one higher than the positions in the level's word lists.
     */
    open fun setupWordLists(level: Level) {
        run {
            val wordsCross = ArrayList<Word?>(level.wordsCross)
            wordsCross.add(0, Word(0, 0, 0, null, activity.getString(R.string.title_cross)))
            crossAdapter =
                WordListAdapter(activity, wordsCross, language)
            setupList(crossList, crossAdapter!!)
        }
        run {
            val wordsDown = ArrayList<Word?>(level.wordsDown)
            wordsDown.add(0, Word(0, 0, 1, null, activity.getString(R.string.title_down)))
            downAdapter =
                WordListAdapter(activity, wordsDown, language)
            setupList(downList, downAdapter!!)
        }
    }

    private fun setupList(list: RecyclerView, adapter: WordListAdapter) {
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        list.setHasFixedSize(true)
    }

    /**
     * True only for category classic, file "0" and one fixed word literal compared
     * case-insensitively; the tutorial overlay and tutorial progress checks depend on it.
     */
    private fun isClassicEasyWord(word: String, level: Level): Boolean {
        return "classic" == level.category && "0" == level.file && "\u0441\u043e\u0441\u0435\u0434".equals(
            word,
            ignoreCase = true
        )
    }

    /**
     * Landscape divides the shorter screen side and portrait the longer one. For example, a
     * 1080x2340 portrait screen with ratio 3.6 gives a 650 px keyboard, and landscape with ratio
     * 4.0 gives 1080/4.0 = 270 px.
     */
    private fun adjustBoardHeight(portraitRatio: Double, landscapeRatio: Double) {
        if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val layoutParams = keyboardView.layoutParams
            layoutParams.height =
                (min(displayMetrics.heightPixels.toDouble(), displayMetrics.widthPixels.toDouble()) / landscapeRatio)
                    .toInt()
        } else {
            val layoutParams = keyboardView.layoutParams
            layoutParams.height =
                (max(displayMetrics.heightPixels.toDouble(), displayMetrics.widthPixels.toDouble()) / portraitRatio)
                    .toInt()
        }
        keyboardView.requestLayout()
    }

    /**
     * An unfinished, non-daily level is remembered as the last level; returning false leaves the
     * back press to the caller.
     */
    open fun onBackPressed(): Boolean {
        level?.let { level ->
            if (!level.isSolved && !level.isDaily) {
                this.prefs.setLastLevel(level.category, level.file)
            }
        }
        return false
    }

    /**
     * Opens the hints dialog only when canUseHint allows it, and dismisses the activity tooltip in
     * every case.
     */
    fun showWordInfo() {
        if (canUseHint()) {
            showHintsDialog()
        }
        activity.dismissTooltip()
    }

    private fun showWordInfoDialog() {
        val word = game?.selected?.word

        if (word != null) {
            // Any open word-info dialog with the same tag is dismissed first, so only one is
            // shown; exceptions from show are swallowed.
            val fragmentManager = activity.supportFragmentManager
            (fragmentManager.findFragmentByTag("WordInfoFragment") as WordInfoDialogFragment?)?.let {
                it.dismiss()
            }

            try {
                WordInfoDialogFragment.newInstance(
                    word.answer,
                    word.getClue(language),
                    GENERATOR_ID == categoryId
                ).show(fragmentManager, "WordInfoFragment")
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * For a solved level, shows the completion message with the old score and either result
     * buttons or a hidden keyboard. For an unsolved level, it picks the keyboard and starts the
     * timer. It then creates the Game, blocks input for one second and builds the clue lists.
     */
    open fun loadLevel(result: LoadLevelResult) {
        levelData = result
        level = result.level
        loadingBar.visibility = View.GONE
        if (result.level.isSolved) {
            showLevelCompleteMessage(level!!, false, 0, level!!.oldScore)
            if (prefs.isCustomKeyboard) {
                keyboardView.showResultButtons(result.level.nextLevel != null)
            } else {
                setKeyboardVisible(false)
            }
        } else {
            // The custom keyboard is forced when the level or its first word defines keys, even if
            // the preference is off; words[0] requires the level to have at least one word.
            useCustomKeyboard = prefs.isCustomKeyboard || AppUtils.isNotEmptyString(level!!.keyboard)
                            || AppUtils.isNotEmptyString(level!!.words[0].keys)
            if (useCustomKeyboard) {
                setKeyboardVisible(true)
                keyboardView.hintInsteadOfSettings = remoteConfigManager.isHintKeyEnabled

                // a per-word keyboard replaces the level keyboard
                if (!(remoteConfigManager.isWordKeyboardEnabled && !AppUtils.isEmptyString(level!!.words[0].keys))) {
                    keyboardView.initKeyboard(level!!.keyboard)
                    if (AppUtils.isNotEmptyString(level!!.keyboard)) {
                        // A level-specific layout gets a shorter keyboard than the default 3.6
                        // ratio set in setupKeyboardListener.
                        adjustBoardHeight(4.4, 4.0)
                    }
                }
            } else {
                setKeyboardVisible(false)
                // On the system-keyboard path the grid must be focusable to receive typed input.
                grid.isFocusableInTouchMode = true
                grid.isFocusable = true
                AppUtils.showKeyboard(grid)
            }
        }
        game = Game(result.level, prefs, this, soundPlayer)
        grid.setLevelAndGame(level, game)
        if (!result.level.isSolved) {
            game!!.startTime()
        }
        // After this delay, refreshHintOverlay runs, so the tutorial overlay first appears once
        // the keyboard has been laid out.
        blockInput(1000)
        setupWordLists(level!!)
    }

    private fun setKeyboardVisible(isVisible: Boolean) {
        if (isVisible) {
            keyboardView.visibility = View.VISIBLE
        } else {
            keyboardView.visibility = View.GONE
            // The overlay sits over the keys, so it is hidden together with the keyboard.
            hintView?.let {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * Returns false when no level is loaded or the level is solved. It returns true only for a
     * selected, unsolved word; if no such word is selected, it shows a toast asking the user to
     * select one.
     */
    private fun canUseHint(): Boolean {
        val level = level ?: return false
        if (level.isSolved) {
            return false
        }
        val word = game!!.selected?.word
        if (word != null && !word.isSolved) {
            return true
        }
        App.showToast(activity, activity.getString(R.string.hint_select_word))
        return false
    }

    /**
     * The audio file name is the lowercased answer; the player's result is returned so that
     * callers charge for a sound hint only when playback started.
     */
    private fun playWordSound(): Boolean {
        val word = game!!.selected?.word
        if (word != null) {
            return soundPlayer.playAudioFile(word.answer.lowercase(Locale.ROOT))
        }
        return false
    }

    fun selectNextCell() {
        game?.selectNext()
        grid.invalidate()
    }

    fun selectPrevCell() {
        game?.selectPrev()
        grid.invalidate()
    }

    fun selectWord(word: Word) {
        game?.selectWord(word)
    }

    fun refreshBoard() {
        grid.reloadSettings()
        game?.refreshGrid()
        keyboardView.updateTextSizes()
    }

    fun getSelectedWord(): Word? {
        return game?.selected?.word
    }

    /**
     * calculates reward
     * first, gets default reward amount from remote config
     * generator levels get a reward based on difficulty and size,
     * others get a category or daily reward that may depend on hints used
     * @param level level to calculate reward
     * @return reward amount
     */
    private fun calculateReward(level: Level): Int {
        var reward = remoteConfigManager.levelReward

        // Generator levels with difficulty 0 to 2 get 2 × difficulty plus (rows − 3)/3 in integer
        // division. For example, difficulty 2 with 9 rows gives 4 + 2 = 6, and the base config
        // reward and reward modes are skipped.
        if (isGenerator && level.difficulty < 3 && level.difficulty >= 0) {
            reward = 2 * level.difficulty + (level.rows - 3) / 3
        } else if (reward > 0) {
            val category = CategoryDb.findCategory(level.category)
            if (category != null) {
                // Category levels scale the base reward and round up, e.g. 3 × 1.5 = 4.5 becomes
                // 5. Daily levels outside any category take dailyReward instead, and other levels
                // keep the base value.
                reward = ceil(reward * remoteConfigManager.rewardMultiplier.toDouble()).toInt()
            } else if (level.isDaily) {
                reward = remoteConfigManager.dailyReward
            }
            val rewardMode = remoteConfigManager.rewardMode
            val hintUsed = level.hintUsed
            // In mode 1, heavy hint use replaces the reward with half the hints used. For example,
            // reward 2 and 7 hints: 7 ≥ 6, so the reward becomes 3.
            if (rewardMode == 1L) {
                if (hintUsed >= 3 * reward) {
                    reward = hintUsed / 2
                }
            } else if (rewardMode == 2L) {
                // random reward
                if (hintUsed > 2 * reward && hintUsed > 1) {
                    // hintUsed above 1 keeps hintUsed / 2 at least 1, which Random.nextInt needs
                    // as its bound (a reward of 0 would let 1 hint through). The bonus is in [0,
                    // hintUsed / 2).
                    reward += random.nextInt(hintUsed / 2)
                }
            }
        }

        return reward
    }

    /**
     * calculates score based on hints, time and word count
     * @param level level to calculate score
     * @return score
     */
    private fun calculateScore(level: Level): Int {
        val wordCount = level.wordsCross.size + level.wordsDown.size
        val maxScore = wordCount * 100
        var score = maxScore - (level.seconds + level.hintUsed * 100)
        score = max(wordCount * 10, min(maxScore, score))
        Logger.info("score: %s, file %s", score, level.file)
        return score
    }

    /**
     * The first play for an unsolved word costs soundHintPrice and marks the word so it is not
     * charged again; later plays, or plays on solved words, are free. Coins are taken only if
     * playback started.
     */
    fun useSoundHint() {
        val price = remoteConfigManager.soundHintPrice
        val word = game!!.selected!!.word
        if (word != null) {
            if (!word.sound && !word.isSolved) {
                if (prefs.hintsCount < price) {
                    Toast.makeText(activity, R.string.toast_not_enough_hints, Toast.LENGTH_SHORT).show()
                    return
                }
                if (playWordSound()) {
                    prefs.addHints(-price)
                    level?.onHint(price)
                    word.sound = true
                    analyticsWrapper.onHintUsed(price, word, level)
                    if (prefs.hintsCount == 0) {
                        analyticsWrapper.onHintsZero(level)
                    }
                    soundBoughtSubject.onNext(true)
                }
            } else {
                playWordSound()
            }
        }
    }

    /**
     * The hint-use counter rises on every call, but coins, the level's hint list and analytics
     * change only when game.hint reports success. The word is captured before the hint because the
     * hint can move the selection.
     */
    fun useHintForLetter(amount: Int) {
        if (game == null) {
            return
        }
        prefs.incrementHintUsed()
        var word: Word? = null
        if (game!!.selected != null) {
            word = game!!.selected!!.word
        }
        if (game!!.hint(true, amount)) {
            prefs.addHints(-amount)
            if (word != null) {
                level?.hintLetter?.add(word.answer)
                // Outside generator levels, analytics gets the hint event only when the level name
                // is "1".
                if (!isGenerator) {
                    if (("1" == level?.name)) {
                        analyticsWrapper.onHintUsed(amount, word, level)
                    }
                } else {
                    analyticsWrapper.onHintUsed(amount, word, level)
                }
            }
            if (prefs.hintsCount == 0) {
                analyticsWrapper.onHintsZero(level)
            }
            activity.selectClueWord(game?.selected?.word)
            grid.invalidate()
        }
        unlockHintsAchievementIfNeeded()
    }

    /**
     * After the delay, the flag is cleared and the tutorial overlay refreshed. Overlapping calls
     * each post their own callback, so the first one to fire clears the flag.
     */
    fun blockInput(delayMillis: Int) {
        if (!"engWords".equals("rus", ignoreCase = true)) {
            inputBlocked = true
            rootLayout!!.postDelayed({
                inputBlocked = false
                refreshHintOverlay()
            }, delayMillis.toLong())
        }
    }

    /**
     * Active only in first play or tutor mode, once input is unblocked. It finds the key for the
     * selected cell's letter in the tutorial word and places a highlight overlay over that key.
     * restoreAlpha ends up true only when an overlay was placed, and the cleanup below keys off
     * it.
     */
    private fun refreshHintOverlay() {
        if (!inputBlocked && (prefs.isFirstPlay || activity.isTutorMode()) && level != null
        ) {
            val word = game?.selected?.word
            var restoreAlpha = false
            if (keyboardView.visibility == View.VISIBLE && word != null && game?.selected != null) {
                val answer = word.answer
                if (isClassicEasyWord(answer, level!!)) {
                    val cells = word.cells
                    var selectedCharacter: String? = null
                    // Takes the answer letter at the index of the selected cell; if no cell
                    // reports selected, it falls back to the selected cell's own answer.
                    for (i in cells.indices) {
                        if (cells[i].isSelected()) {
                            selectedCharacter = answer.substring(i, i + 1)
                        }
                    }
                    if (selectedCharacter == null) {
                        selectedCharacter = game?.selected?.answer?.toString()
                    }
                    var bounds: KeyBounds? = null
                    if (selectedCharacter != null) {
                        bounds = keyboardView.findKeyBounds(selectedCharacter)
                    }
                    if (bounds != null) {
                        // All-zero bounds mean the keyboard has not laid out its keys yet, so the
                        // refresh is retried after 300 ms through blockInput.
                        if (bounds.left == 0 && bounds.right == 0 && bounds.top == 0 && bounds.bottom == 0) {
                            blockInput(300)
                        } else if (rootLayout != null) {
                            // An existing overlay is replaced without a fade; the 800 ms fade-in
                            // below runs only when no overlay was showing before.
                            if (hintView != null) {
                                hintView!!.clearAnimation()
                                rootLayout.removeView(hintView)
                                hintView = null
                            } else {
                                restoreAlpha = true
                            }
                            hintView = HintOverlayView(activity)
                            hintView!!.setRect(bounds)
                            // Aligned to the keyboard's top edge and given the keyboard's height,
                            // so the key bounds line up with the keys.
                            hintView!!.y = keyboardView.top.toFloat()
                            if (restoreAlpha) {
                                hintView!!.alpha = 0f
                                hintView!!.animate().setDuration(800).alpha(1f).start()
                            }
                            val params = FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                keyboardView.height
                            )
                            rootLayout.addView(hintView, params)

                            restoreAlpha = true
                        }
                    }
                }
            }
            // When no overlay was placed this time, any earlier one is removed.
            if (!restoreAlpha && hintView != null) {
                hintView!!.clearAnimation()
                rootLayout!!.removeView(hintView)
                hintView = null
            }
            if (!restoreAlpha && word != null) {
                // In a tutorial with unsolved words, and before any hint has been used, the
                // tooltip nudging toward hints is shown once, unless the prompt was already shown.
                if ((TutorialUtils.isTutorial(level) || activity.isTutorMode())
                    && !level!!.isSolved && level!!.words.any {
                        !it.isSolved
                    }
                ) {
                    if (prefs.hintUsedCount == 0 && !prefs.isPromptHintShown) {
                        activity.updateTooltip()
                    }
                }
            }
        }
    }

    override fun onHint() = showWordInfo()

    override fun onSettingsRequested() {
        activity.openHintsDialog()
    }

    fun pauseSound() {
        soundPlayer.stop()
    }

    /**
     * The state-loss-tolerant commit lets the dialog open even after the activity saved its state;
     * the level is saved right after.
     */
    private fun showHintsDialog() {
        val tutor = TutorialUtils.isTutorial(level) || activity.isTutorMode()
        val dialog = HintsDialogFragment.newInstance(
            false,
            activity.getHintsTitleColor(),
            tutor
        )
        val fm = activity.supportFragmentManager
        fm.beginTransaction().add(dialog, null).commitAllowingStateLoss()
        activity.saveLevel()
    }

    fun refundOnSolved(level: Level) {
        // Undoes one solved-count increment from gameOver, but only for a level that is marked
        // solved.
        if (level.isSolved) {
            prefs.addSolved(-1)
        }
    }

    /**
     * moves the tutorial cell forward once the last open cell
     * of the tutorial word holds the right letter
     */
    private fun checkTutorProgress() {
        if (!inputBlocked && (prefs.isFirstPlay || activity.isTutorMode()) && level != null && keyboardView.visibility == View.VISIBLE) {
            val word = game?.selected?.word ?: return
            val cell = game?.selected ?: return
            if (isClassicEasyWord(word.answer, level!!)) {
                val cells = word.cells
                var currentCell: Cell? = null
                // Scans backwards for the last unlocked cell of the tutorial word. The tutorial
                // advances only when that cell is the selected one and holds its correct letter;
                // for example, with 5 cells and the last two locked, cell index 2 is the target.
                for (i in cells.indices.reversed()) {
                    val it = cells[i]
                    if (!it.locked) {
                        currentCell = it
                        break
                    }
                }
                if (currentCell === cell) {
                    val letter = cell.letter
                    if (letter != null && letter == cell.answer) {
                        game!!.moveCurrentTutorCellForward()
                        grid.invalidate()
                    }
                }
            }
        }
    }

    override fun wordSelected(word: Word) {
        val desc: String? = word.getClue(language)
        // With uppercase clues enabled, the clue must be non-null.
        wordInfoView.text = if (prefs.isUppercaseClues) desc!!.uppercase(Locale.ROOT) else desc
        if (remoteConfigManager.isWordKeyboardEnabled && AppUtils.isNotEmptyString(word.keys)) {
            keyboardView.setCustomKeyboard(word.keys!!)
        }
        if (prefs.isSidePanelsEnabled && crossAdapter != null) {
            // Positions come from the adapter items, which include the header row, so they can be
            // passed straight to scrollToPosition. Before the lists are built this is skipped.
            val pos = crossAdapter!!.items.indexOf(word)
            if (pos > -1) {
                crossList.scrollToPosition(pos)
            } else {
                val pos1 = downAdapter!!.items.indexOf(word)
                if (pos1 > -1) {
                    downList.scrollToPosition(pos1)
                }
            }
            crossAdapter?.notifyDataSetChanged()
            downAdapter?.notifyDataSetChanged()
        }
        // Only for players who have never used a hint: the tooltip is offered after more than
        // twice as many selections as there are unsolved words, or after 200 s since the last
        // solve. For example, 6 unsolved words trigger it on the 13th selection, and with no level
        // the fallback count of 10 triggers it on the 21st.
        if (prefs.hintUsedCount < 1) {
            wordSelectCount++
            val passed = SystemClock.elapsedRealtime() - lastSolvedTime
            val wordCount = this.level?.words?.count { !it.isSolved } ?: 10
            if (wordSelectCount > wordCount * 2 || passed >= 200000L) {
                if (!prefs.isPromptHintShown) {
                    activity.updateTooltip()
                }
                wordSelectCount = 0
            }
        }
        activity.selectClueWord(word)
        activity.onWordClueChanged(word, this.language)
    }

    /**
     * Both adapters must exist when side panels are enabled. The idle timer and selection counter
     * reset here, and ads are requested once only one unsolved word remains.
     */
    override fun wordSolved(word: Word, fromHint: Boolean) {
        if (prefs.isSidePanelsEnabled) {
            downAdapter!!.updateWord(word)
            crossAdapter!!.updateWord(word)
        }
        activity.selectClueWord(game?.selected?.word)
        if (!fromHint && !this.isGenerator && (this.level == null || this.level!!.oldScore < 0)) {
            prefs.addHints(0)
        }
        lastSolvedTime = SystemClock.elapsedRealtime()
        wordSelectCount = 0
        level?.let { level ->
            val unsolved = level.words.count { !it.isSolved }
            if (unsolved == 1) {
                activity.requestAdsIfNeeded()
            }
        }
    }

    /**
     * On generator levels, records the selected word's locked-cell count in cellCountByWord,
     * overwriting it on each selection.
     */
    override fun cellSelected(cell: Cell) {
        val word = cell.word
        word.answer
        this.refreshHintOverlay()
        if (this.isGenerator) {
            val cells = word.cells
            val lockedCells = ArrayList<Cell>()
            for (c in cells) {
                if (c.locked) {
                    lockedCells.add(c)
                }
            }
            cellCountByWord[word] = lockedCells.size
        }
    }

    fun getSoundBoughtObservable(): Observable<Boolean> {
        // hide() exposes the subject as a plain Observable, so subscribers cannot push values.
        return soundBoughtSubject.hide()
    }

    fun onStop() {
        analyticsWrapper.flush()
    }

    /**
     * Stops the timer and saves first. A reward is computed only on a first solve (oldScore ≤ 0)
     * and never for the file "puzzle". Daily levels skip the leaderboard submission and add their
     * word count to the games solved counter instead.
     */
    override fun gameOver(level: Level) {
        game?.stopTime()
        activity.saveLevel()
        activity.selectClueWord(game?.selected?.word)
        var reward = 0
        if (level.oldScore <= 0 && !"rus".equals("engWords", ignoreCase = true) && level.file != "puzzle") {
            reward = calculateReward(level)
        }

        prefs.setSolveLastTime(System.currentTimeMillis())
        prefs.addSolved(1)
        prefs.incrementGamesPlayed()
        if (this.useCustomKeyboard) {
            keyboardView.showResultButtons(level.nextLevel != null)
        } else {
            AppUtils.hideKeyboard(activity)
        }
        analyticsWrapper.onLevelSolved(
            level,
            categoryId,
            prefs.hintsCount
        )
        val score: Int = calculateScore(level)
        if (!level.isDaily) {
            gamesHelper.submitLevelResult(level, score.toLong())
        } else {
            // update games counter
            gamePrefs.solvedCount = gamePrefs.solvedCount + level.words.size
            prefs.addSolvedExtra(1)
        }
        showLevelCompleteMessage(level, true, reward, score)
        soundPlayer.playVictory(remoteConfigManager.winSound)
    }

    /**
     * The hint-use counter rises before the selection check, so it increases even when no word is
     * selected. Coins, the level's word-hint list and analytics change only when game.hint
     * succeeds.
     */
    fun useHintForWord(amount: Int) {
        if (null == this.game) {
            return
        }
        prefs.incrementHintUsed()
        val selectedWord = game!!.selected?.word ?: return
        val isSubstitutedWord = game!!.hint(false, amount)
        if (isSubstitutedWord) {
            prefs.addHints(-amount)
            level?.hintWord?.add(selectedWord.answer)
            if (!isGenerator) {
                if (("1" == level?.name)) {
                    analyticsWrapper.onHintUsed(amount, selectedWord, level)
                }
            } else {
                analyticsWrapper.onHintUsed(amount, selectedWord, level)
            }

            if (prefs.hintsCount == 0) {
                analyticsWrapper.onHintsZero(level)
            }
            grid.invalidate()
        }

        unlockHintsAchievementIfNeeded()
    }

    private fun unlockHintsAchievementIfNeeded() {
        // The achievement unlock is requested on every hint once 100 or more hints have been used.
        if (prefs.hintUsedCount >= 100) {
            gamesHelper.unlockHintsUserAchievement(activity)
        }
    }

    /**
     * The key constants match the special characters the custom keyboard sends to onKey;
     * WORD_CHARACTERS lists the characters accepted as letters.
     */
    companion object {
        private const val GENERATOR_ID = "generator"
        private const val KEY_REVERT = '_'
        private const val HINT_LETTER = '\u03e7'
        private const val KEY_NEXT_LEVEL = '\u03df'
        private const val KEY_MENU = '\u03e0'
        private const val WORD_CHARACTERS =
            "\u0410\u0411\u0412\u0413\u0414\u0415\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u042f "

        /**
         * A layout that contains drawer_layout gets the drawer controller; every other layout gets
         * the pane controller.
         */
        fun create(activity: PlayActivity, grid: GridWordView, categoryId: String): BasePlayController {
            if (activity.findViewById<View?>(R.id.drawer_layout) != null) {
                return DrawerPlayController(activity, grid, categoryId)
            }
            return PanePlayController(activity, grid, categoryId)
        }
    }
}
