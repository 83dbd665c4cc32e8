/*
 * Wraps four DAOs (level, word, generator clue and wordle) behind one abstract RoomDatabase and
 * adds the logic that sits around them. Generator clue text goes through ClueCodec.encode before
 * it is written or used as a lookup key in gen_clue, and through decode on the rows read back, so
 * callers handle only plain text while the rows hold the encoded form. Edited-word ids and
 * category prefixes are built from LocaleSettings' saved language joined with "---". Score totals,
 * per-category level lists and wordle statistics are computed in Java by looping over the rows the
 * DAOs return.
 */
package com.belmelor.android.crossword.db;

import androidx.room.RoomDatabase;

import ads.CategoryMigrations;
import ads.LocaleSettings;
import codec.ClueCodec;
import wordle.WordleStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;

public abstract class CrossDatabase extends RoomDatabase {

    /** The database file name (Room.databaseBuilder). */
    public static final String DB_NAME = "crossword.db";

    /**
     * The concrete subclass implements these accessors by creating each DAO on its first call and
     * returning that same instance afterwards.
     */
    public abstract LevelDao levelDao();

    abstract WordDao wordDao();

    abstract GenClueDao genClueDao();

    abstract WordleDao wordleDao();

    /**
     * Builds the key for the word table as language, category and level joined by "---", e.g.
     * "en", "animals", "3" gives "en---animals---3"; the first two parts match the prefix built in
     * deleteAllEditedForCategory and getEditedCluesByCategory.
     */
    public static String buildWordId(String categoryName, String levelNumber) {
        return String.format("%s---%s---%s",
                LocaleSettings.getSavedLanguage(),
                categoryName,
                levelNumber);
    }

    public void activateAllGenClues() {
        // Seconds, not milliseconds, as are the other timestamps written in this class.
        long timestamp = System.currentTimeMillis() / 1000;
        genClueDao().activateAllClues(timestamp);
    }

    public DbGenClue addUserGenClue(String word, String clue) {
        // Takes the language from getLanguage, while several other methods here use
        // getSavedLanguage.
        String language = LocaleSettings.getLanguage();
        // The stored row holds the encoded clue. The category is set to "user" so that
        // getGenUserClues can select these rows by language.
        DbGenClue row = new DbGenClue(word, ClueCodec.encode(clue), language);
        row.category = "user";
        genClueDao().insert(row);

        // The inserted row keeps the encoded text; the caller gets a copy whose clue is plain
        // again.
        DbGenClue res = row.copy();
        res.clue = clue;

        return res;
    }

    public void clearAllSolved() {
        levelDao().clearAllSolved();
    }

    public void deleteAllEditedForCategory(String category) {
        String fixedCategoryId = String.format("%s---%s",
                LocaleSettings.getSavedLanguage(),
                category);

        wordDao().deleteAll(fixedCategoryId);
    }

    public void deleteAllGenClues() {
        genClueDao().deleteAll();
    }

    public void deleteCluesForGenerator(String category) {
        String language = LocaleSettings.getSavedLanguage();
        genClueDao().deleteForCategory(category, language);
    }

    public void deleteEditedClue(String levelId, String word) {
        // Only levelId and word form the word table's primary key, so the clue is left empty here.
        DbWord row = new DbWord(levelId, word, "");
        wordDao().delete(row);
    }

    public boolean deleteGenClue(DbGenClue clue) {
        // Works on a copy so the caller's object keeps its plain clue. Encoding is needed because
        // the clue is part of gen_clue's key (word, clue, locale) and is stored encoded.
        DbGenClue newClue = clue.copy();
        newClue.clue = ClueCodec.encode(clue.clue);

        // True only when exactly one row was removed; zero or several rows give false.
        return genClueDao().delete(newClue) == 1;
    }

    public void deleteGenClues(String word, String category) {
        genClueDao().delete(word, category);
    }

    public void editClue(String levelId, String word, String newClue, String originalClue) {
        // The row is keyed by (levelId, word), giving one edited clue per word per level id.
        DbWord row = new DbWord(levelId, word, newClue);
        wordDao().insert(row);
    }

    public List<DbWord> getAllEditedClues() {
        return wordDao().getAll();
    }

    public List<DbGenClue> getAllGenClues() {
        List<DbGenClue> res = genClueDao().getAll();

        // Decodes in place on the returned objects; the same loop follows every list read from
        // gen_clue below.
        for (DbGenClue clue : res) {
            clue.clue = ClueCodec.decode(clue.clue);
        }

        return res;
    }

    public List<DbLevel> getAllLevels() {
        return levelDao().getAll();
    }

    public long getCategoryScore(String categoryName) {
        long res = 0;

        // The category name gets "_%" appended before it is passed to the DAO.
        List<DbLevel> results = levelDao().getForCategory(categoryName + "_%");

        for (DbLevel result : results) {
            // Rows whose getRealScore is null add nothing, e.g. a level created by makeUnlocked or
            // cleared by resetScore. The sum is kept in a long.
            Integer score = result.getRealScore();

            if (score != null) {
                res += score;
            }
        }

        return res;
    }

    public int getCluesCount(String locale) {
        return genClueDao().getCluesCount(locale);
    }

    public List<DbWord> getEditedCluesByCategory(String category) {
        // Builds "language---category", the first two parts of the ids made by buildWordId.
        String fixedCategoryId = String.format("%s---%s",
                LocaleSettings.getSavedLanguage(),
                category);

        return wordDao().getByCategory(fixedCategoryId);
    }

    public List<DbWord> getEditedCluesByLevel(String category, String levelNumber) {
        return wordDao().getById(buildWordId(category, levelNumber));
    }

    public List<DbGenClue> getFavoriteClues(String locale) {
        List<DbGenClue> res = genClueDao().getFavoriteClues(locale);

        for (DbGenClue clue : res) {
            clue.clue = ClueCodec.decode(clue.clue);
        }

        return res;
    }

    public DbGenClue getGeneratorClue(String word, String clue) {
        // Uses getLanguage, so the three-argument overload can be called with any other locale.
        String language = LocaleSettings.getLanguage();
        return getGeneratorClue(word, clue, language);
    }

    public DbGenClue getGeneratorClue(String word, String clue, String locale) {
        // The clue is encoded first because rows store encoded text and the clue is part of the
        // key. The result is null when no row matches, and only a found row is decoded.
        DbGenClue res = genClueDao().get(word, ClueCodec.encode(clue), locale);

        if (res != null) {
            res.clue = ClueCodec.decode(res.clue);
        }

        return res;
    }

    public List<DbGenClue> getGenCluesExceptions(String locale) {
        List<DbGenClue> res = genClueDao().getExceptions(locale);

        for (DbGenClue clue : res) {
            clue.clue = ClueCodec.decode(clue.clue);
        }

        return res;
    }

    public List<DbGenClue> getGenUserClues() {
        String language = LocaleSettings.getLanguage();
        List<DbGenClue> res = genClueDao().getUserClues(language);

        for (DbGenClue clue : res) {
            clue.clue = ClueCodec.decode(clue.clue);
        }

        return res;
    }

    public DbLevel getLevelInfo(String levelId) {
        return levelDao().getByLevel(levelId);
    }

    public Map<String, List<DbLevel>> getResultsByCategory() {
        Map<String, List<DbLevel>> res = new HashMap<>();

        LevelDao dao = levelDao();

        // Only built-in categories become keys, each filled by its own query with the same "_%"
        // suffix as getCategoryScore. A category absent from this list never appears in the map.
        List<DbCategory> builtinCategories = CategoryMigrations.buildCategories(null);

        for (DbCategory category : builtinCategories) {
            String builtinName = category.id;
            res.put(builtinName, dao.getForCategory(builtinName + "_%"));
        }

        return res;
    }

    public long getTotalScore() {
        long res = 0;

        // Same summing rule as getCategoryScore, but over every level row.
        List<DbLevel> results = levelDao().getAll();

        for (DbLevel result : results) {
            Integer score = result.getRealScore();

            if (score != null) {
                res += score;
            }
        }

        return res;
    }

    public void insertWordleResult(String word, int attempts, boolean win) {
        long timestamp = System.currentTimeMillis() / 1000;

        DbWordle row = new DbWordle(word);
        row.tries = attempts;
        row.time = timestamp;
        // The win flag is stored as 1 or 0; loadStats treats only 1 as a win.
        row.win = win ? 1L : 0L;

        wordleDao().insert(row);
    }

    public List<DbGenClue> loadCluesForGenerator(String locale) {
        // This cap of 3,000 rows is passed straight to the DAO query.
        final int MAX_ITEMS_PER_MODE = 3_000;

        List<DbGenClue> res = genClueDao().getAllForLocale(
                locale,
                MAX_ITEMS_PER_MODE
        );

        for (DbGenClue clue : res) {
            clue.clue = ClueCodec.decode(clue.clue);
        }

        return res;
    }

    public List<DbGenClue> loadCluesForGenerator(String locale, List<DbCategory> categories) {
        final int MAX_ITEMS_PER_MODE = 3_500;

        // The 3,500 cap is split evenly with integer division, e.g. 3 categories give 1,166 each
        // (3,498 in total). The list must not be empty, because dividing by a size of zero throws
        // ArithmeticException.
        int itemsPerCategory = MAX_ITEMS_PER_MODE / categories.size();

        GenClueDao dao = genClueDao();

        List<DbGenClue> res = new ArrayList<>();

        for (DbCategory category : categories) {
            // Runs one query per category and concatenates the results in the order the categories
            // are given.
            res.addAll(dao.getCluesForLocale(
                    locale,
                    itemsPerCategory,
                    category.id
            ));
        }

        for (DbGenClue clue : res) {
            clue.clue = ClueCodec.decode(clue.clue);
        }

        return res;
    }

    public List<DbGenClue> loadCluesForGenerator(String locale, String mask) {
        // Uses the same decode loop as the other overloads, with no row cap.
        List<DbGenClue> res = genClueDao().getAllForMask(locale, mask);

        for (DbGenClue clue : res) {
            clue.clue = ClueCodec.decode(clue.clue);
        }

        return res;
    }

    public WordleStats loadStats() {
        List<DbWordle> results = wordleDao().getStats();

        int wins = 0;
        int currentStreak = 0;
        int maxStreak = 0;
        // One bucket per number of tries from 1 to 6.
        int winDistItemsCount = 6;
        int[] winDist = new int[winDistItemsCount];

        // Counts the wins before the first loss in the list
        boolean countingLatestStreak = true;
        int latestStreak = 0;

        // Trace for W W L W W W: latestStreak stops at 2 when the first loss is reached, maxStreak
        // reaches 3, wins is 5 and games played is 6.
        for (DbWordle dbWordle : results) {
            boolean win = dbWordle.win == 1;

            if (countingLatestStreak) {
                if (win) {
                    latestStreak++;
                } else {
                    countingLatestStreak = false;
                }
            }

            if (win) {
                wins++;

                // Pre-increment extends the current run before it is compared, so a run of one win
                // already sets maxStreak to 1.
                if (maxStreak < ++currentStreak) {
                    maxStreak = currentStreak;
                }
            } else {
                currentStreak = 0;
            }

            // A win in 4 tries increments winDist[3]. A win with 0 tries or with more than 6 tries
            // is counted in wins but in no bucket.
            int attemptsCount = (int) dbWordle.tries;
            int attemptsDistIndex = attemptsCount - 1;

            if (win
                    && attemptsCount > 0
                    && attemptsDistIndex < winDistItemsCount) {
                winDist[attemptsDistIndex]++;
            }
        }

        return new WordleStats(
                results.size(),
                wins,
                latestStreak,
                maxStreak,
                winDist
        );
    }

    public List<DbWordle> loadUsedWords(int maxCount) {
        return wordleDao().getUsedWords(maxCount);
    }

    /**
     * An existing row keeps its score and only gets unlocked. A missing one is created with a null
     * score, 0 hints and 0 time.
     */
    public void makeUnlocked(String levelId) {
        // An existing row goes through makeUnlocked; a missing one is inserted with unlocked set.
        if (getLevelInfo(levelId) != null) {
            levelDao().makeUnlocked(levelId);
        } else {
            DbLevel score = new DbLevel(levelId, null, 0, 0);
            score.unlocked = true;
            levelDao().insert(score);
        }
    }

    public Flowable<List<DbLevel>> observeScores() {
        return levelDao().observeScores();
    }

    public void renameScore(String oldLevelId, String newLevelId) {
        LevelDao dao = levelDao();

        // Nothing happens when no row exists for oldLevelId.
        DbLevel score = dao.getByLevel(oldLevelId);

        if (score != null) {
            score.levelName = newLevelId;
            // The row is written under the new id before the old one is deleted; the level column
            // is the primary key, so this insert creates a second row.
            dao.insert(score);
            dao.delete(oldLevelId);
        }
    }

    public void resetScore(String levelId) {
        LevelDao dao = levelDao();

        DbLevel score = dao.getByLevel(levelId);

        if (score != null) {
            // Only the score is cleared; hints, time and the unlocked flag are written back
            // unchanged under the same key.
            score.score = null;
            dao.insert(score);
        }
    }

    public void resetWordleStats() {
        WordleDao dao = wordleDao();

        // Beyond 4,999 used rows, all rows are deleted; otherwise only resetStats runs.
        if (dao.getUsedCount() > 4_999) {
            dao.deleteAll();
        } else {
            dao.resetStats();
        }
    }

    public void saveClueForGenerator(DbGenClue clue) {
        // Encodes a copy, so the caller's object keeps its plain text.
        DbGenClue copy = clue.copy();
        copy.clue = ClueCodec.encode(clue.clue);
        genClueDao().insert(copy);
    }

    public void saveCluesForGenerator(List<DbGenClue> clues) {
        // Presized to the input; each copy is encoded and the caller's objects stay plain.
        List<DbGenClue> newClues = new ArrayList<>(clues.size());

        for (DbGenClue clue : clues) {
            DbGenClue copy = clue.copy();
            copy.clue = ClueCodec.encode(clue.clue);

            newClues.add(copy);
        }

        genClueDao().insert(newClues);
    }

    public void saveScore(String levelId, long score, int hints, long time) {
        DbLevel levelScore = new DbLevel(levelId, score, hints, time);
        levelDao().insert(levelScore);
    }

    public void updateGenClue(DbGenClue clue) {
        DbGenClue copy = clue.copy();
        // Encoding copy.clue equals encoding clue.clue, because the copy starts with the same
        // text.
        copy.clue = ClueCodec.encode(copy.clue);
        genClueDao().insert(copy);
    }

    public void updateGeneratorClue(String word, String clue, String newClue) {
        GenClueDao dao = genClueDao();
        // Looks up with the saved language, unlike getGeneratorClue(word, clue), which uses
        // getLanguage.
        String locale = LocaleSettings.getSavedLanguage();

        DbGenClue row = dao.get(word, ClueCodec.encode(clue), locale);

        if (row != null) {
            // The clue is part of gen_clue's primary key, so changing it means removing the old
            // row and inserting a new one. The word, locale, time, category and meta fields carry
            // over.
            dao.delete(row);

            row.clue = ClueCodec.encode(newClue);
            dao.insert(row);
        }
    }

    public void updateGeneratorCluesTime(List<DbGenClue> clues) {
        for (DbGenClue clue : clues) {
            // Unlike the other write methods, this one mutates the caller's objects: after the
            // call their clue holds encoded text. The time is read again for each item, so items
            // can differ by a second.
            clue.clue = ClueCodec.encode(clue.clue);
            clue.time = System.currentTimeMillis() / 1_000;
        }

        genClueDao().insert(clues);
    }

    public void updateScores(List<DbLevel> obtainedScores) {
        // All rows are written in one DAO call.
        levelDao().insert(obtainedScores);
    }
}
