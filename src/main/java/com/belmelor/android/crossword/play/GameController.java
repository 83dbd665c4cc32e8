/*
 * Drives one crossword level on the play screen. It takes a loaded level from the activity, hands
 * it to the grid view, fills the two clue lists and picks the input method, then reacts to grid
 * callbacks as the player selects cells and words. Cell selection and timed checks can add a
 * highlight for certain answers, drawn as an overlay in the frame over the keyboard key of the
 * next letter. Hint spending, rewards, scoring and the level-complete dialog all read and write
 * the injected settings. create picks a subclass from the activity's layout, and onLevelLoaded
 * must run before the handlers that read the current level.
 */
package com.belmelor.android.crossword.play;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Optional;

import com.appspot.orium_blog.crossword.R;
import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.adapters.WordListAdapter;
import com.belmelor.android.crossword.core.Cell;
import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.Word;
import com.belmelor.android.crossword.db.DbCategory;
import com.belmelor.android.crossword.fragments.HintsFragment;
import com.belmelor.android.crossword.fragments.OptionsDialog;
import com.belmelor.android.crossword.fragments.WordInfoFragment;
import com.belmelor.android.crossword.util.AppUtils;
import com.belmelor.android.crossword.util.CategoryRepository;
import com.belmelor.android.crossword.util.Feedback;
import com.belmelor.android.crossword.util.HintSource;
import com.belmelor.android.crossword.util.LevelStatus;
import com.belmelor.android.crossword.util.Settings;
import com.belmelor.android.crossword.util.StarRules;
import com.belmelor.android.crossword.util.UserIds;
import com.belmelor.android.crossword.util.WordCells;
import com.belmelor.android.crossword.util.stats.FeedbackListener;
import com.belmelor.android.crossword.util.config.HelpEligibility;
import com.belmelor.android.crossword.view.GridWordView;
import com.belmelor.android.crossword.view.HintHighlightView;
import com.belmelor.android.crossword.view.KeyboardListener;
import com.belmelor.android.crossword.view.KeyboardView;
import com.belmelor.android.crossword.view.NewCustomKeyboardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.inject.Inject;

import l.a.a_2;

/**
 * Base for the layout-specific controllers. It receives grid callbacks through
 * GridWordView.Listener and owns the state of the level being played.
 */
public abstract class GameController implements GridWordView.Listener {

    @Inject
    Settings settings;
    @Inject
    Feedback feedback;
    @Inject
    HelpEligibility gameConfig;

    @Inject
    HintSource analytics;

    @Inject
    FeedbackListener statsTracker;

    RecyclerView mListLeft;
    RecyclerView mListRight;
    ProgressBar mLoading;

    TextView mWordInfoView;
    View keyboardView;
    FrameLayout frame;
    GridWordView gridView;
    /**
     * Counts onWordFocused calls since the last onWordSelected. Past 20, it can trigger the rate
     * dialog, and it resets to 0 afterwards.
     */
    private long solvedSinceCheck = 0;
    private final String userId;
    private final Random random = new Random();
    private final DisplayMetrics displayMetrics;
    private String category;
    /**
     * True while a delayCheck callback is queued. updateCellHighlight does nothing until that
     * callback clears it.
     */
    private boolean checkPending = false;
    /**
     * Overlay that marks one keyboard key. It is null when no highlight is shown and is replaced,
     * never reused, on each update.
     */
    private HintHighlightView highlightView;
    /**
     * Both adapters stay null until showWordLists runs. onWordFocused returns early while
     * acrossAdapter is null.
     */
    protected WordListAdapter acrossAdapter;
    protected WordListAdapter downAdapter;
    PlayActivity activity;

    private Level currentLevel;
    private LevelStatus levelData;

    /**
     * Set once from the category. In generator mode, solving grants no hint reward and logs no
     * score.
     */
    private final boolean isGeneratorMode;

    public GameController(PlayActivity activity, GridWordView gridView, String category) {
        this.activity = activity;
        this.gridView = gridView;
        this.category = category;
        displayMetrics = AppUtils.displayMetrics(this.activity);

        // Binding and injection must both finish before setupKeyboard, which reads the injected
        // settings and the bound keyboard view.
        ButterKnife.bind(this, this.activity);
        App app = (App) this.activity.getApplicationContext();
        app.getComponent().inject(this);

        setupKeyboard();
        userId = UserIds.get();
        gameConfig.init();

        isGeneratorMode = "generator".equals(category);
    }

    /**
     * Renders the level time as minutes and zero-padded seconds. For example, 125 seconds gives
     * "2:05".
     */
    private String formatTime(Level level) {
        return String.format(Locale.ENGLISH, "%d:%02d", level.seconds / 60,
            level.seconds % 60);
    }

    /**
     * Sizes the custom keyboard and routes its key presses: one reserved character leaves the
     * level, and characters found in the fixed letter string go to the grid.
     */
    private void setupKeyboardListener() {
        resizeKeyboard(3.6, 3.6);

        final NewCustomKeyboardView keyboardView = (NewCustomKeyboardView) this.keyboardView;
        keyboardView.setListener(new KeyboardListener() {
            @Override
            public void onKeyPressed(char c) {
                // this key code leaves the level
                if (c == '\u03e7') {
                    GameController.this.onBack();
                } else {
                    // The position of the character in this string becomes its key code. A
                    // character not in the string gives -1 and is dropped.
                    int pos = "\u0410\u0411\u0412\u0413\u0414\u0415\u0416\u0417\u0418\u0419\u041a\u041b\u041c\u041d\u041e\u041f\u0420\u0421\u0422\u0423\u0424\u0425\u0426\u0427\u0428\u0429\u042a\u042b\u042c\u042d\u042e\u042f "
                            .indexOf(c);
                    if (pos >= 0) {
                        // letters are passed to the grid as key codes starting at 101
                        GameController.this.gridView.onKey(GameController.this.keyboardView, pos + 101, null);
                    }
                }
            }
        });
    }

    /**
     * With the custom keyboard off, the view is hidden and input comes from the system keyboard.
     * In both cases, this controller becomes the grid's listener.
     */
    private void setupKeyboard() {
        if (settings.isCustomKeyboard()) {
            setupKeyboardListener();
        } else {
            this.keyboardView.setVisibility(View.GONE);
        }

        this.gridView.setListener(this);
    }

    /**
     * Runs only when no delayed check is pending, hints are not locked and the player has no hints
     * left. It then looks up the letter of the active word's answer at the selected cell and marks
     * that key on the custom keyboard, but only for answers that isSpecialAnswer accepts.
     */
    private void updateCellHighlight() {
        if (!checkPending && !settings.isHintsLocked() && settings.getHintCount() <= 0) {
            final Level level = this.currentLevel;
            if (level != null) {
                boolean shown = false;
                Word word = this.gridView.getCurrentWord();
                // Requires a visible keyboard and a current word with an active cell. Otherwise
                // shown stays false, and any old highlight is removed at the end.
                if (this.keyboardView.getVisibility() == View.VISIBLE && word != null && word.getActiveCell() != null) {
                    final String answer = word.getAnswer();
                    if (isSpecialAnswer(answer, level)) {
                        final Cell[] cells = word.getCells();
                        String currentChar = null;
                        // Takes the letter at the selected cell's index. If several cells are
                        // selected, the last one wins. If none is selected, currentChar stays null
                        // and no rect is looked up.
                        for (int i = 0; i < cells.length; i++) {
                            if (cells[i].isSelected()) {
                                currentChar = answer.substring(i, i + 1);
                            }
                        }

                        Rect rect;
                        if (this.keyboardView instanceof KeyboardView && currentChar != null) {
                            rect = ((KeyboardView) this.keyboardView).getKeyRect(currentChar);
                        } else {
                            rect = null;
                        }

                        if (rect != null) {
                            // An all-zero rect means the keyboard has no key geometry yet, so the
                            // check is retried 300 ms later instead of drawing at the origin.
                            if (rect.bottom == 0 && rect.top == 0 && rect.left == 0 && rect.right == 0) {
                                delayCheck(300);
                            } else if (frame != null) {
                                // An existing highlight is swapped out without a fade. Only when
                                // no highlight existed does shown become true here, which makes
                                // the new view fade in over 800 ms.
                                if (highlightView != null) {
                                    highlightView.clearAnimation();
                                    frame.removeView(highlightView);
                                    highlightView = null;
                                } else {
                                    shown = true;
                                }

                                highlightView = new HintHighlightView(activity);
                                highlightView.setRect(rect);
                                // The overlay spans the full frame width and the keyboard's
                                // height, starting at the keyboard's top, so the rect lines up
                                // with the keyboard's own coordinates.
                                highlightView.setY(keyboardView.getTop());
                                if (shown) {
                                    highlightView.setAlpha(0);
                                    highlightView.animate()
                                        .setDuration(800)
                                        .alpha(1)
                                        .start();
                                }
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, keyboardView.getHeight()
                                );
                                frame.addView(highlightView, params);

                                shown = true;
                            }
                        }
                    }
                }
                // Reached when any condition above failed, so a highlight from an earlier cell
                // does not stay on screen.
                if (!shown && highlightView != null) {
                    highlightView.clearAnimation();
                    frame.removeView(highlightView);
                    highlightView = null;
                }
            }
        }
    }

    /**
     * Entry point after the activity loads a level. It stores the level, shows it in the grid,
     * hides the spinner and picks the input mode before the clue lists are built.
     */
    public void onLevelLoaded(LevelStatus levelData) {
        this.levelData = levelData;
        currentLevel = levelData.getLevel();
        // Blocks highlight updates for the first second while the grid and keyboard lay out. The
        // queued check then runs updateCellHighlight once.
        delayCheck(1000);
        gridView.setLevel(currentLevel);
        mLoading.setVisibility(View.GONE);
        // An already solved level goes straight to the completion UI in non-replay mode, with 0
        // earned hints and its stored score, and the keyboard is hidden.
        if (currentLevel.isSolved) {
            showCompletion(currentLevel, false, 0, currentLevel.oldScore);
            keyboardView.setVisibility(View.GONE);
        } else if (!settings.isCustomKeyboard() && !AppUtils.hasKeyboard(currentLevel.keyboard)) {
            AppUtils.showKeyboard(gridView);
        } else if (this.keyboardView instanceof NewCustomKeyboardView) {
            // The level's keyboard layout is applied when custom keys are not allowed by config or
            // when the first word's keys are valid. A level that has its own keyboard also gets a
            // taller keyboard.
            if (!gameConfig.isCustomKeyboardAllowed() || AppUtils.isKeysValid(currentLevel.words.get(0).keys)) {
                ((NewCustomKeyboardView) this.keyboardView).setKeyboardLayout(currentLevel.keyboard);
                if (AppUtils.hasKeyboard(this.currentLevel.keyboard)) {
                    resizeKeyboard(4.4, 4);
                }
            }
        }
        showWordLists(currentLevel);
    }

    /**
     * Builds the across and down lists from copies of the level's word lists, so adding the title
     * rows leaves the level untouched. It then selects the first unsolved word.
     */
    void showWordLists(Level currentLevel) {
        List<Word> cross = new ArrayList<>(currentLevel.wordsCross);
        List<Word> down = new ArrayList<>(currentLevel.wordsDown);

        // The search runs before the title rows are inserted, so a title row can never be chosen.
        // Across words are tried before down words.
        Word currentWord = findUnsolvedWord(cross, down);

        // Title row: a Word with no answer and a title string. Its third argument is 0 here and 1
        // for the down list. Because of this row, list positions are one higher than positions in
        // the level's lists.
        cross.add(0, new Word(0, 0, 0, null,
            this.activity.getString(R.string.title_cross)));
        acrossAdapter = new WordListAdapter(this.activity, cross, this.userId);
        setupList(mListLeft, acrossAdapter);

        down.add(0, new Word(0, 0, 1, null,
            this.activity.getString(R.string.title_down)));
        downAdapter = new WordListAdapter(this.activity, down, this.userId);
        setupList(mListRight, downAdapter);
        if (currentWord != null) {
            gridView.selectWord(currentWord);
        }
    }

    /**
     * Spends i hints only when the grid has an active cell. The settings are refreshed first, so
     * the subtraction applies to the latest stored count. Returns whether anything was charged.
     */
    boolean useHint(int i) {
        this.settings.refresh();

        Word currentWord = this.gridView.getCurrentWord();
        if (this.gridView.hasActiveCell()) {
            this.settings.addHints(-i);
            this.settings.save();
            this.currentLevel.onHint(i);
            this.feedback.playHint();
            statsTracker.recordHint(i, currentWord, currentLevel);
            return true;
        }
        return false;
    }

    /**
     * Stores progress only for a loaded, unsolved level. The result is always false.
     */
    public boolean saveProgress() {
        if (this.currentLevel != null && !this.currentLevel.isSolved) {
            this.settings.saveLevelProgress(this.currentLevel.getCategory(), this.currentLevel.file);
        }
        return false;
    }

    /**
     * With the custom keyboard, this flips its visibility and also hides the highlight when
     * hiding. Otherwise it focuses the grid so the system keyboard has a target before being
     * shown.
     */
    public void toggleKeyboard() {
        if (settings.isCustomKeyboard()) {
            if (this.keyboardView.getVisibility() == View.VISIBLE) {
                this.keyboardView.setVisibility(View.GONE);
                if (this.highlightView != null) {
                    this.highlightView.setVisibility(View.GONE);
                }
            } else {
                this.keyboardView.setVisibility(View.VISIBLE);
            }
        } else {
            this.gridView.requestFocus();
            AppUtils.showKeyboard(this.gridView);
        }
    }

    void clearWordSelection() {
        this.gridView.clearSelection();
        this.feedback.stop();
    }

    public void onStop() {
        this.feedback.release();
    }

    void onRestart() {
        activity.refreshLevel();
        statsTracker.recordRestart();
    }

    /**
     * Opens the hints screen only when the grid allows hints. The activity's hint button is
     * updated in either case.
     */
    @Optional
    public void onHint() {
        if (this.gridView.canShowHints()) {
            HintsFragment hintsFragment = new HintsFragment();
            FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
            transaction.add(hintsFragment, null);
            transaction.b();
        }

        activity.updateHintButton();
    }

    /**
     * Shows the clue and answer of the current word in a fragment under a fixed tag. Any fragment
     * already under that tag is looked up first. Exceptions while creating or showing it are
     * swallowed, leaving no dialog.
     */
    void showWordDialog() {
        Word word = this.gridView.getCurrentWord();
        if (word != null) {
            FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
            WordInfoFragment fragment = (WordInfoFragment) fragmentManager.findFragmentByTag("WordInfoFragment");
            if (fragment != null) {
                fragment.y0();
            }

            try {
                final boolean isGenerator = "generator".equals(category);
                fragment = WordInfoFragment.factory.create(word.getAnswer(), word.getClue(userId), isGenerator);
                fragment.a(fragmentManager, "WordInfoFragment");
            } catch (Exception ignored) {
            }
        }
    }

    public void zoomIn() {
        this.gridView.zoomIn();
    }

    public void zoomOut() {
        this.gridView.zoomOut();
    }

    void resetBoard() {
        this.gridView.clearBoard();
        this.feedback.stop();
    }

    /**
     * Base reward from config, scaled up by the category multiplier and then adjusted by reward
     * mode. Example: base 2 with multiplier 1.5 gives ceil(3.0) = 3. In mode 1, 10 used hints (at
     * least 9) make it 10 / 2 = 5. In mode 2, 7 used hints (more than 6) add a random 0 to 2.
     */
    private int calculateHintReward(Level level) {
        int i = gameConfig.getHintReward();
        if (i > 0) {
            DbCategory dbCategory = CategoryRepository.find(level.getCategory());
            if (dbCategory != null) {
                i = (int) Math.ceil(i * dbCategory.rewardMultiplier);
            }
            long rewardMode = gameConfig.getRewardMode();
            int hintUsed = level.getHintUsed();
            if (rewardMode == 1) {
                if (hintUsed >= i * 3) {
                    i = hintUsed / 2;
                }
            } else if (rewardMode == 2 && hintUsed > i * 2) {
                i += random.nextInt(hintUsed / 2);
            }
        }
        return i;
    }

    /**
     * Score is 100 per word minus seconds, and in the old style also minus 100 per hint, clamped
     * to the range [10 per word, 100 per word]. Example: 10 words, 250 s and 3 hints give 1000 -
     * 250 - 300 = 450 in the old style and 750 in the new style. A large penalty bottoms out at
     * 100.
     */
    private int calculateScore(Level level) {
        int size = level.wordsCross.size() + level.wordsDown.size();
        int i = 100 * size;
        boolean newStyle = gameConfig.useNewCompletion();
        int min = newStyle ? i - level.seconds :
            i - level.seconds - (level.getHintUsed() * 100);

        min = Math.max(size * 10, Math.min(i, min));
        a_2.c("score: %s, file %s", min, level.file);
        return min;
    }

    void saveLevelHistory(Level level) {
        this.analytics.logLevelName(level.getFullName());
        if (level.isSolved) {
            settings.addSolvedLevels(-1);
        }
    }

    @Override
    public void onBack() {
        this.activity.exitLevel();
    }

    /**
     * Older completion dialog. The message includes the earned hints only when more than one was
     * earned. Closing the dialog continues in replay mode or finishes otherwise.
     */
    private void showCompleteDialog(final Level level, final boolean allowReplay, final int earned, int levelScore) {
        final int size = level.words.size();
        final int hintsUsed = level.getHintUsed();

        String message;
        if (earned > 1) {
            message = String.format(
                activity.getString(R.string.game_level_complete_msg),
                formatTime(level), size, hintsUsed, earned, levelScore
            );
        } else {
            message = String.format(
                activity.getString(R.string.game_level_complete_msg_short),
                formatTime(level), size, hintsUsed, levelScore
            );
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.a(dialog -> {
            if (allowReplay) {
                activity.onContinue();
            } else {
                activity.onFinish();
            }
        });

        LayoutInflater inflater = this.activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_solved, null);

        View text = layout.findViewById(R.id.text_view);
        if (text instanceof TextView) {
            ((TextView) text).setText(message);
        }

        View title = layout.findViewById(R.id.title);
        if (text instanceof TextView) {
            // The star count from score and word count picks one of three titles. Any value other
            // than 3 or 2 falls back to the one-star title.
            int stars = StarRules.DEFAULT.stars(levelScore, level.words.size());
            if (stars == 3) {
                ((TextView) title).setText(R.string.game_level_complete_title_3);
            } else if (stars == 2) {
                ((TextView) title).setText(R.string.game_level_complete_title_2);
            } else {
                ((TextView) title).setText(R.string.game_level_complete_title_1);
            }
        }

        builder.b(layout);
        if (allowReplay) {
            builder.b(R.string.btn_back_to_list, (dialog, which) -> {
                activity.backToList();
                dialog.dismiss();
            });
            if (level.nextLevel != null) {
                builder.c(R.string.btn_next_level, (dialog, which) -> {
                    activity.openLevel(level.nextLevel);
                    dialog.dismiss();
                });
            }
            // The double-reward button appears only when hints were earned and the activity allows
            // doubling. After one press it is hidden, so the bonus is added once.
            if (earned > 0 && activity.doubleHints.canDouble()) {
                final View doubleBtn = layout.findViewById(R.id.btn_double);
                doubleBtn.setVisibility(View.VISIBLE);
                doubleBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.doubleHints.addDouble(earned);
                        activity.doubleHints.attach(activity);
                        statsTracker.recordBonus(earned);
                        doubleBtn.setVisibility(View.INVISIBLE);
                    }
                });
            }
        } else {
            builder.c(R.string.dialog_level_remove, (dialog, which) -> activity.showOptions((OptionsDialog) null));
        }

        // The dialog is sized now but shown 500 ms later, and only if the activity is not
        // finishing by then.
        final AlertDialog dialog = builder.a();
        AppUtils.applyDialogSize(dialog, activity.getResources());

        gridView.postDelayed(() -> {
            if (!activity.isFinishing()) {
                dialog.show();
            }
        }, 500);
    }

    private Word findUnsolvedWord(List<Word> across, List<Word> down) {
        for (Word word : across) {
            if (!word.isSolved()) {
                return word;
            }
        }
        for (Word word : down) {
            if (!word.isSolved()) {
                return word;
            }
        }
        return null;
    }

    /**
     * Attaches a vertical linear layout and the adapter to a clue list.
     */
    private void setupList(RecyclerView list, WordListAdapter adapter) {
        list.setLayoutManager(new LinearLayoutManager(this.activity));
        list.setAdapter(adapter);
        list.j();
    }

    /**
     * Sets keyboard height from the screen size. In landscape, the shorter side is divided by the
     * landscape divisor; otherwise, the longer side is divided by the portrait divisor. Example:
     * on a 1080 x 1920 portrait screen with 3.6, the height is 533 px.
     */
    private void resizeKeyboard(double portraitDivisor, double landscapeDivisor) {
        if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ViewGroup.LayoutParams layoutParams = this.keyboardView.getLayoutParams();
            layoutParams.height = (int) (Math.min(this.displayMetrics.heightPixels,
                this.displayMetrics.widthPixels) / landscapeDivisor);
        } else {
            ViewGroup.LayoutParams layoutParams = this.keyboardView.getLayoutParams();
            layoutParams.height = (int) (Math.max(this.displayMetrics.heightPixels,
                this.displayMetrics.widthPixels) / portraitDivisor);
        }

        this.keyboardView.requestLayout();
    }

    /**
     * Mirrors the grid selection in both lists. Either list may not contain the word. It vibrates
     * only when a cell is active and feedback is on, and it restarts the focus counter.
     */
    @Override
    public void onWordSelected(Word word, boolean hasActiveCell, boolean userAction) {
        this.downAdapter.select(word);
        this.acrossAdapter.select(word);
        if (!userAction && !isGeneratorMode) {
            settings.addHints(0);
        }
        if (hasActiveCell && this.feedback.isEnabled()) {
            this.feedback.vibrate();
        }

        this.solvedSinceCheck = 0;
    }

    @Override
    public void onWordFocused(Word word) {
        // Shows the clue, then switches the custom keyboard to the word's own keys when config
        // allows and the word has keys.
        mWordInfoView.setText(word.getClue(userId));

        String keys = word.keys;
        if (settings.isCustomKeyboard() && this.keyboardView instanceof NewCustomKeyboardView) {
            if (gameConfig.isCustomKeyboardAllowed() && AppUtils.hasKeyboard(keys)) {
                ((NewCustomKeyboardView) this.keyboardView).setCustomKeyboard(keys);
            }
        }

        if (this.acrossAdapter == null) {
            return;
        }

        // The word is searched in the across list first, then in the down list. Indexes include
        // the title row at position 0.
        int newIndex = this.acrossAdapter.getItems().indexOf(word);
        if (newIndex != -1) {
            mListLeft.g(newIndex);
        } else {
            newIndex = this.downAdapter.getItems().indexOf(word);
            if (newIndex != -1) {
                mListRight.g(newIndex);
            }
        }

        this.acrossAdapter.refresh();
        this.downAdapter.refresh();

        this.solvedSinceCheck = this.solvedSinceCheck + 1L;
        // After more than 20 focus changes with no levels played, the rate dialog is shown, plus
        // the promo when the app is not rated. The counter then restarts.
        if (this.solvedSinceCheck > 20 && this.settings.getLevelsPlayed() < 1) {
            this.activity.showRateDialog();
            if (!this.settings.isRated()) {
                this.activity.showPromo();
            }
            this.solvedSinceCheck = 0;
        }
    }

    /**
     * Marks a check as pending and runs updateCellHighlight after the delay. Each call queues its
     * own callback, so an earlier callback can clear the flag before a later one fires.
     */
    public void delayCheck(int delay) {
        this.checkPending = true;
        frame.postDelayed(() -> {
            checkPending = false;
            updateCellHighlight();
        }, delay);
    }

    @Override
    public void onGridChanged() {
        feedback.stop();
    }

    /**
     * The presence of the drawer layout in the activity's view decides which subclass is built.
     */
    public static GameController create(PlayActivity activity, GridWordView gridView, String category) {
        if (activity.findViewById(R.id.drawer_layout) != null) {
            return new LandGameController(activity, gridView, category);
        } else {
            return new TabletGameConroller(activity, gridView, category);
        }
    }

    /**
     * Like useHint, but gated by canUseHint. It plays no sound and returns nothing.
     */
    void onHintUsed(int hintCount) {
        settings.refresh();
        Word currentWord = gridView.getCurrentWord();
        if (this.gridView.canUseHint()) {
            settings.addHints(-hintCount);
            settings.save();
            currentLevel.onHint(hintCount);
            statsTracker.recordHint(hintCount, currentWord, currentLevel);
        }
    }

    /**
     * Grants the hint reward only on a first solve (no stored score) outside generator mode. It
     * then records the solve, hides whichever keyboard is in use, logs stats and the first-solve
     * score, and shows the completion UI in replay mode.
     */
    @Override
    public void onLevelSolved(Level level) {
        this.activity.onSolveStarted();
        int reward = 0;
        if (level.oldScore <= 0 && !isGeneratorMode) {
            reward = calculateHintReward(level);
            if (reward > 0) {
                this.settings.addHints(reward);
            }
        }

        this.settings.setLastSolveTime(System.currentTimeMillis());
        this.settings.addSolvedLevels(1);

        // The custom keyboard and its highlight are hidden; so is the system keyboard.
        if (settings.isCustomKeyboard()) {
            this.keyboardView.setVisibility(View.GONE);
            if (this.highlightView != null) {
                this.highlightView.setVisibility(View.GONE);
            }
        } else {
            AppUtils.hideKeyboard(activity);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("keys_disabled", String.valueOf(gameConfig.isKeysDisabled()));
        statsTracker.recordLevel(level, this.category, params);
        // Score is computed after the level stats are recorded and is passed to the dialog even
        // when it is not logged.
        int score = this.calculateScore(level);

        if (level.oldScore <= 0 && !isGeneratorMode) {
            this.analytics.logLevelScore(this.activity, level, score);
        }

        showCompletion(level, true, reward, score);

        if (this.gameConfig.isTablet()) {
            this.feedback.play(2);
        } else {
            this.feedback.play(1);
        }
    }

    /**
     * With no hints left and an answer that isSpecialAnswer accepts, tapping the word's first
     * cell, when it can move, advances to the next cell and returns early, skipping the highlight
     * update.
     */
    @Override
    public void onCellSelected(Cell cell) {
        String answer = cell.getWord().getAnswer();
        if (settings.getHintCount() == 0 && currentLevel != null && isSpecialAnswer(answer, currentLevel)) {
            Word word = cell.getWord();
            if (WordCells.firstCell(word) == cell
                && WordCells.isCellMovable(cell)) {
                word.moveCurrentCellForward(true);
                this.gridView.setActiveCell(word.getActiveCell());
                this.gridView.invalidate();
                return;
            }
        }

        updateCellHighlight();

        Word word = cell.getWord();
        // When the level has its own keyboard and keys are disabled by config, the keyboard marks
        // the word's unsolved letters. A solved word passes an empty array, which clears the
        // marks.
        if (AppUtils.hasKeyboard(currentLevel.keyboard) && gameConfig.isKeysDisabled()) {
            char[] unsolved = word.isSolved() ? new char[0] : WordCells.unsolvedChars(word);
            ((NewCustomKeyboardView) keyboardView).highlightKeys(unsolved);
        }
    }

    /**
     * Config picks the newer completion layout or the older dialog. Both receive the same level,
     * mode, earned hints and score.
     */
    private void showCompletion(Level level, boolean allowReplay, int earned, int levelScore) {
        if (gameConfig.useNewCompletion()) {
            showCompletionNew(allowReplay, levelScore, level, earned);
        } else {
            showCompleteDialog(level, allowReplay, earned, levelScore);
        }
    }

    /**
     * Newer completion dialog. The subtitle holds time and hints used, the earned hints when
     * positive, and a level count line for categories found in the repository other than "online".
     */
    private void showCompletionNew(final boolean allowReplay, int levelScore, final Level level, final int doubled) {
        StringBuilder sb = new StringBuilder();

        int hintsUsed = level.getHintUsed();
        sb.append(String.format(activity.getString(R.string.game_level_complete_msg_new),
            formatTime(level), hintsUsed));

        if (doubled > 0) {
            sb.append(String.format(activity.getString(R.string.game_level_complete_msg_new_hints_earned), doubled));
        }

        // This local lookup uses the category field, not the level's category, and hides that
        // field inside the method.
        DbCategory category = CategoryRepository.find(this.category);
        final int size = levelData.getCount();

        if (category != null && !"online".equalsIgnoreCase(this.category)) {
            int count = category.savedLevelsCount;
            sb.append(String.format(activity.getString(R.string.game_level_complete_msg_levels_count), size, count));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        View layout = this.activity.getLayoutInflater().inflate(R.layout.dialog_level_complete, null);
        builder.b(layout);

        TextView title = layout.findViewById(R.id.title);
        TextView subTitle = layout.findViewById(R.id.sub_title);
        final TextView backBtn = layout.findViewById(R.id.btn_back);
        final TextView nextBtn = layout.findViewById(R.id.btn_next);
        final TextView doubleBtn = layout.findViewById(R.id.btn_double);

        subTitle.setText(sb.toString());

        final ImageView starView = layout.findViewById(R.id.iv_stars);
        int stars = StarRules.DEFAULT.stars(levelScore, level.words.size());
        if (stars == 3) {
            title.setText(R.string.game_level_complete_title_3);
            starView.setImageResource(R.drawable.ic_complete_star_3);
        } else if (stars == 2) {
            starView.setImageResource(R.drawable.ic_complete_star_2);
            title.setText(R.string.game_level_complete_title_2);
        } else {
            starView.setImageResource(R.drawable.ic_complete_star_1);
            title.setText(R.string.game_level_complete_title_1);
        }

        builder.a(dialog -> {
            if (allowReplay) {
                activity.onContinue();
            } else {
                activity.onFinish();
            }
        });

        final AlertDialog dialog = builder.a();

        // In replay mode, the back button, the next-level button (only when a next level exists)
        // and the double button are shown. Otherwise, the next button turns into a replay button
        // that opens the options.
        if (allowReplay) {
            backBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(v -> {
                activity.backToList();
                dialog.dismiss();
            });

            if (level.nextLevel != null) {
                nextBtn.setVisibility(View.VISIBLE);
                nextBtn.setOnClickListener(v -> {
                    activity.openLevel(level.nextLevel);
                    dialog.dismiss();
                });
            }

            if (doubled > 0 && activity.getDoubleHints().canDouble()) {
                doubleBtn.setVisibility(View.VISIBLE);
                doubleBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.getDoubleHints().addDouble(doubled);
                        activity.getDoubleHints().attach(activity);
                        statsTracker.recordBonus(doubled);
                        doubleBtn.setVisibility(View.INVISIBLE);
                    }
                });
            }
        } else {
            nextBtn.setVisibility(View.VISIBLE);
            nextBtn.setText(R.string.game_level_complete_replay);
            nextBtn.setOnClickListener(v -> activity.showOptions((OptionsDialog) null));
        }

        AppUtils.applyDialogSize(dialog, activity.getResources());
        gridView.postDelayed(() -> {
            if (!activity.isFinishing()) {
                dialog.show();
            }
        }, 500);
    }

    // answers for which the next letter is highlighted on the keyboard
    private boolean isSpecialAnswer(String answer, Level level) {
        // The switch is on a fixed language key. Within a case, a word matches only when the
        // category (where checked), the level name or file, and the answer all match.
        boolean specialWord;
        switch ("rus") {
            case "eng":
                specialWord = "easy".equals(level.getCategory())
                    && "1".equals(level.name)
                    && ("train".equalsIgnoreCase(answer) || "enter".equalsIgnoreCase(answer));
                break;
            case "rus":
                specialWord = "classic".equals(level.getCategory()) &&
                    "0".equals(level.file) &&
                    "сосед".equalsIgnoreCase(answer);
                break;
            case "esp":
                specialWord = "1".equals(level.file) && ("COPIA".equalsIgnoreCase(answer) ||
                    "PODER".equalsIgnoreCase(answer) || "CERA".equalsIgnoreCase(answer));
                break;
            default:
                specialWord = false;
                break;
        }
        return specialWord;
    }
}
