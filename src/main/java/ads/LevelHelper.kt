/*
 * Loads, scores and unlocks crossword levels. Asset levels are decrypted and checked as JSON, and
 * progress is summed per category from local level data and database rows. Cloud scores are copied
 * onto LevelInfo objects, and unlockLevels then sets unlocked flags and nextLevel links from
 * solved state.
 */
package ads

import android.content.Context
import android.text.TextUtils
import app.billing.AssetDecryptor
import app.injection.AppModule
import logging.Logger
import com.belmelor.android.crossword.core.CellState
import com.belmelor.android.crossword.core.ClueCell
import com.belmelor.android.crossword.core.Level
import com.belmelor.android.crossword.core.LevelInfo
import com.belmelor.android.crossword.db.CrossDatabase
import com.belmelor.android.crossword.db.DbLevel
import org.json.JSONObject
import java.io.IOException

object LevelHelper {
    /**
     * Caps how many unsolved levels unlockLevels unlocks in an Amazon build.
     */
    private const val UNLOCK_LIMIT: Int = 4

    /**
     * Returns the decrypted text only when it parses as JSON, and the parsed object is discarded.
     * When decryption or parsing throws, or the text is null or blank, the text as read from the
     * asset is returned instead.
     */
    @JvmStatic
    fun readAssetLevel(assetFolder: String, fileName: String): String? {
        val path = String.format("%s/%s", assetFolder, fileName)
        val json = AppUtils.readAssetText(path)
        try {
            if (json != null && !json.isBlank()) {
                val jsonString = AssetDecryptor.decrypt(json)
                JSONObject(jsonString)
                return jsonString
            }
        } catch (err: Exception) {
            Logger.error(err, "readAssetLevelJson: failed to make json from decrypted string %s %s", assetFolder, fileName)
        }
        return json
    }

    /**
     * score holds 100 per word. For totalWords = 10, 700 or more gives 3 stars, 350 to 699 gives
     * 2, and anything lower gives 1.
     */
    fun calcStars(score: Int, totalWords: Int): Int {
        //3 stars <=30% . 2 stars <= 65%
        return when {
            score >= totalWords * 100 - totalWords * 30 -> 3
            score >= totalWords * 100 - totalWords * 65 -> 2
            else -> 1
        }
    }

    /**
     * A level counts its full word total when it is solved, fully filled in or has a cloud score,
     * and only its filled-in words otherwise. An unloadable level with a cloud score takes its
     * word count from the bundled copy. When online, the totals are added to the stats from
     * AppModule, and the !! throws if that call returns null.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun loadProgress(ctx: Context, db: CrossDatabase, prefs: PrefsGameSettings, gamePrefs: GpgPrefs): StatsData {
        val cachedLevels = LevelLoader.indexLevelsByName(db.allLevels)
        var allScore = 0
        val categories = CategoryMigrations.getDefaultCategories()
        val stats = mutableMapOf<String, Int>()
        for (category in categories) {
            val group = category.id
            var solvedLevels = 0
            for (info in LevelLoader.loadAssetLevelInfos(group).values) {
                val file = info.getFile()
                val level = LevelLoader.loadLevelData(file, group, null, false)
                val dbLevel = cachedLevels[Level.getFullName(group, info.getFile())]
                val solvedInCloud = dbLevel != null && dbLevel.realScore != null
                if (level != null) {
                    val allWords = level.across.asList() + level.down
                    // TextUtils.equals treats two nulls as equal, so such a word counts as
                    // completed.
                    val completed = allWords.filter { TextUtils.equals(it.word, it.value) }
                    allScore += if (level.isSolved || allWords.size == completed.size || solvedInCloud) {
                        solvedLevels++
                        allWords.size
                    } else completed.size
                } else if (solvedInCloud) {
                    solvedLevels++
                    val bundled = LevelLoader.loadBundledLevel(file, group)
                    allScore += (bundled.across.asList() + bundled.down).size
                }
            }
            stats.put(group, solvedLevels)
        }

        return if (gamePrefs.isOnline) {
            val syncedStats = AppModule.provideStatsData(ctx, db, prefs)!!
            syncedStats.copy(solvedClues = allScore + syncedStats.solvedClues, catStats = stats)
        } else {
            StatsData(
                solvedClues = allScore,
                catStats = stats
            )
        }
    }

    /**
     * Matches database rows to levels by full name, and the last row wins when names repeat. A
     * real score marks the level solved in the cloud and sets its stars; otherwise an unlocked row
     * or an old score unlocks it. Flags are only set here, never cleared.
     */
    fun syncCloudScores(id: String, local: List<LevelInfo>, dbScores: List<DbLevel>) {
        val cloudProgress = dbScores.map { it.levelName to it }.toMap()

        for (info in local) {
            val dbLevel = cloudProgress[Level.getFullName(id, info.file)] ?: continue
            if (dbLevel.realScore != null) {
                info.solvedInCloud = true
                info.stars = calcStars(dbLevel.realScore!!, info.totalWords)
            } else if (dbLevel.unlocked || dbLevel.oldScore != null) {
                info.unlocked = true
            }
        }
    }

    /**
     * A level counts as unsolved when it is under 100 percent and not solved in the cloud. Every
     * level is queued, and queued levels get nextLevel pointing at the next unsolved level that
     * qualifies as a target.
     */
    fun unlockLevels(levels: List<LevelInfo>, paidMode: Boolean, amazonBuild: Boolean): LoadLevelData {
        // Paid mode returns only the unsolved levels, each a link target, with index -1. Amazon
        // builds unlock the first four unsolved levels, and already unlocked ones stay unlocked
        // but use up the quota, so with five locked unsolved levels the fifth stays locked.
        if (paidMode) {
            val resultLevels = mutableListOf<LevelInfo>()
            var prevUnSolved: MutableList<LevelInfo> = mutableListOf<LevelInfo>()
            var index = 0
            for (currentLevel in levels) {
                if (currentLevel.percentage < 100 && !currentLevel.solvedInCloud) {
                    resultLevels.add(currentLevel)
                    for (prev in prevUnSolved) {
                        prev.nextLevel = currentLevel
                    }
                    prevUnSolved.clear()
                    if (!amazonBuild || index < UNLOCK_LIMIT || currentLevel.unlocked ) {
                        currentLevel.unlocked = true
                        index++
                    }
                }
                prevUnSolved.add(currentLevel)
            }
            return LoadLevelData(resultLevels, -1)
        } else {
            // Free mode keeps the whole list, unlocks every solved level and returns the index of
            // the first unsolved one, or -1.
            var firstUnSolved = -1
            var prevUnSolved: MutableList<LevelInfo> = mutableListOf<LevelInfo>()
            var index = 0
            for ((currentIndex, currentLevel) in levels.withIndex()) {
                if (currentLevel.percentage < 100 && !currentLevel.solvedInCloud) {
                    if (firstUnSolved == -1) {
                        firstUnSolved = currentIndex
                    }

                    // Here only newly unlocked levels count toward the Amazon limit.
                    if (!currentLevel.unlocked && (!amazonBuild || index < UNLOCK_LIMIT)) {
                        index++
                        currentLevel.unlocked = true
                    }

                    // A still-locked level is not a link target, so earlier levels wait for the
                    // next unlocked unsolved one.
                    if (currentLevel.unlocked) {
                        for (prev in prevUnSolved) {
                            prev.nextLevel = currentLevel
                        }
                        prevUnSolved.clear()
                    }
                } else {
                    currentLevel.unlocked = true
                }

                prevUnSolved.add(currentLevel)
            }
            return LoadLevelData(levels, firstUnSolved)
        }
    }

    /**
     * Appends the file names of the solved levels, in list form, after the label.
     */
    fun describeSolved(type: String, data: List<LevelInfo>): String {
        return type + ": " + data.filter { it.isSolved }.map { it.file }
    }

    /**
     * Builds one emoji per cell, row by row with a newline after each row, choosing by empty cell,
     * black state, clue cell or any other cell.
     */
    fun gridToEmoji(level: Level): String {
        val emoji = StringBuffer()
        for (i in 0 until level.grid.size) {
            for (cell in level.grid[i]) {
                when {
                    cell == null -> emoji.append("\u2B1C")
                    cell.state == CellState.BLACK -> emoji.append("\u2B1B")
                    cell is ClueCell -> emoji.append("\uD83D\uDFE6")
                    else -> emoji.append("\uD83D\uDFE8")
                }
            }
            emoji.append('\n')
        }
        return emoji.toString()
    }

}
