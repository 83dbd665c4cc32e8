/*
 * Builds crossword levels from clue words stored in the database. Clue lists are loaded by tag,
 * refilled from a bundled asset when too small or when a preference flag asks for it, and turned
 * into a WordDictionary. Predefined grids 1.txt to 7.txt are loaded into a Board and tried in
 * random order with the Solver until one fills, and the offline path falls back to free-form
 * generators. A filled level is saved through LevelLoader under the "generator" folder, and the
 * clues it used are passed back to the database with updateGeneratorCluesTime.
 */
package com.belmelor.android.crossword.generator

import android.content.Context
import android.os.Build

import com.belmelor.android.crossword.core.LevelData
import com.belmelor.android.crossword.core.LevelInfo
import com.belmelor.android.crossword.db.CrossDatabase
import com.belmelor.android.crossword.db.DbGenClue

import ads.AppUtils
import ads.LevelLoader
import ads.PrefsGameSettings

import logging.Logger

import crossword.WordDictionary

import crossword2.Board
import crossword2.CrosswordGenerator
import crossword2.Solver
import crossword2.LevelBuilder

import java.io.IOException

object LevelGenerator {
    /**
     * Used both as the tag for loading clues and as the language key when reading clues back from
     * placed words.
     */
    val LANGUAGE = "ru"
    /**
     * File name under which the offline level is saved and later loaded again.
     */
    val RESULT_FILE = "result"

    /**
     * Scales the free-form retry count with the platform API level; for example, API 30 gives 300
     * extra generations per generator.
     */
    private val ATTEMPT_LIMIT = Build.VERSION.SDK_INT * 10

    /**
     * Skips entries with a null or empty clue, so only words that have a clue can be placed;
     * maxLength is passed straight to the WordDictionary.
     */
    private fun buildClueTable(list: List<DbGenClue>, maxLength: Int): WordDictionary {
        val table = WordDictionary(maxLength)
        for (clue in list) {
            if (clue.clue.isNullOrEmpty()) {
                continue
            }
            table.addWord(clue.word)
            table.putClue(clue.word, clue.clue)
        }
        return table
    }

    /**
     * The asset text must not end with a newline, because the empty last line would fail the width
     * check; a null asset text throws at the non-null assertion.
     */
    fun loadGrid(path: String): Board {
        val text = AppUtils.readAssetText(path)!!
        val lines = text.replace("\r", "")
            .split("\n").toMutableList()
        // all lines of a grid must have the same width
        var width = -1
        for (i in 0 until lines.size) {
            if (width == -1) {
                width = lines[i].length
            } else if (lines[i].length != width) {
                throw RuntimeException(
                    String.format(
                        "Line %s has different length (%s) then previous lines (%s)",
                        i,
                        lines[i],
                        width
                    )
                )
            }
        }
        // Rows become y and columns become x, so a 5-line file with 7-character lines yields a 7
        // by 5 board.
        val board = Board()
        board.init(width, lines.size)
        for (y in 0 until lines.size) {
            val line = lines[y]
            for (x in 0 until width) {
                // 'X' and '-' mark blocked cells
                if (line[x] == 'X' || line[x] == '-') {
                    board.addBlackCell(x, y)
                }
            }
        }
        return board
    }

    @Throws(IOException::class)
    fun loadGenerated(): LevelInfo {
        return LevelLoader.createLevelInfo("generator", RESULT_FILE)
    }

    fun generateSvg(db: CrossDatabase, prefs: PrefsGameSettings): LevelData? {
        val filter = Regex("[АУЕОЫЯЭЮИ]")
        val tag = "ru_v"
        var list = db.loadCluesForGenerator(tag)
        // Reimports when fewer than 2000 clues are stored under this tag, or when the flag is set;
        // the flag is cleared after the import.
        if (list.size < 2000 || prefs.isCgVoewlsClues) {
            val svgText = AppUtils.readAssetText("paper.svg")
            val lines = svgText.replace("\r", "")
                .split("\n").toList()
            // Each asset line becomes a DbGenClue built from the line itself and the line with
            // every filter letter removed, all under the same tag.
            val generated = lines.map { word -> DbGenClue(word, filter.replace(word, ""), tag) }
            generated.forEach { it.category = "file" }
            db.saveCluesForGenerator(generated)
            list = db.loadCluesForGenerator(tag)
            prefs.isCgVoewlsClues = false
        }
        // Each of the grid files 1.txt to 7.txt is tried at most once, in random order. The loop
        // ends at the first grid the Solver fills, and result stays null if none fills.
        var attemptList = (1..7).toMutableList()
        val wordDict = buildClueTable(list, 13)
        var result: LevelData? = null
        while (attemptList.isNotEmpty() && result == null) {
            val grid = attemptList.random()
            attemptList.remove(grid)
            Logger.debug("attempt to generate grid %s", grid)
            val board = loadGrid("$grid.txt")
            board.buildSlots(wordDict)
            val solver = Solver(wordDict, board)
            result = solver.solve()
        }

        if (result != null) {
            for (wd in result.across) {
                // The info shown for each word is its uppercase form with every filter letter
                // removed, rather than a stored clue.
                wd.info = filter.replace(wd.word.uppercase(), "")
            }
            for (wd in result.down) {
                wd.info = filter.replace(wd.word.uppercase(), "")
            }
            result.difficulty = 0
            result.file = ClueImporter.PUZZLE_TYPE
            if (!LevelLoader.writeLevelData(
                    result,
                    "generator",
                    ClueImporter.PUZZLE_TYPE
                )
            ) {
                throw RuntimeException("failed to save file")
            }
            // Only the word is compared, ignoring case, so every stored entry for a placed word
            // has its time updated.
            val clueUsed = list.filter { dbClue ->
                result.across.any { wd -> wd.word.equals(dbClue.word, ignoreCase = true) } ||
                        result.down.any { word -> word.word.equals(dbClue.word, ignoreCase = true) }
            }
            db.updateGeneratorCluesTime(clueUsed)
        }
        return result
    }

    fun generateLevel(
        ctx: Context,
        maxWordLength: Int,
        db: CrossDatabase,
        categories: List<String>
    ): LevelData? {
        TODO()
    }

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    @Throws(IOException::class)
    fun generateOfflineLevel(
        ctx: Context,
        prefs: PrefsGameSettings,
        db: CrossDatabase
    ): LevelData? {
        var list = db.loadCluesForGenerator(LANGUAGE)
        // The stored clues are cleared before reimporting from the paper.jpg asset. The flag is
        // then reset so that the next call reuses the database.
        if (list.size < 2000 || prefs.isCgClues) {
            Logger.debug("db.deleteAllGenClues")
            db.deleteAllGenClues()
            ClueImporter.importClues(ctx, db, "paper.jpg")
            list = db.loadCluesForGenerator(LANGUAGE)
            prefs.isCgClues = false
        }
        // Drops empty clues after loading, since buildClueTable filters only its own input while
        // the fallback generators receive this list directly.
        list.removeAll { clue -> clue.clue.isEmpty() }
        var attemptList = (1..7).toMutableList()
        val wordDict = buildClueTable(list, 13)
        var result: LevelData? = null
        while (attemptList.isNotEmpty() && result == null) {
            val grid = attemptList.random()
            attemptList.remove(grid)
            Logger.debug("attempt to generate grid %s", grid)
            val board = loadGrid("$grid.txt")
            board.buildSlots(wordDict)
            val solver = Solver(wordDict, board)
            result = solver.solve()
        }
        if (result == null) {
            // no predefined grid could be filled: build a free-form grid and keep the best attempt
            val generator: CrosswordGenerator = CrossGridGenerator(list, 13, 13)
            // The first generation seeds best. The ATTEMPT_LIMIT runs that follow replace it only
            // when their index is strictly higher.
            var best: LevelBuilder = generator.generate()
            for (i in 1..ATTEMPT_LIMIT) {
                val current = generator.generate()
                if (best.index < current.index) {
                    best = current
                }
            }
            // When the best free-form index is below 84, the CrosswordBuilder gets the same number
            // of runs and can still replace best.
            if (best.index < 84) {
                val builder = CrosswordBuilder(list, 13, 13)
                for (i in 1..ATTEMPT_LIMIT) {
                    val current = builder.generate()
                    if (best.index < current.index) {
                        best = current
                    }
                }
            }
            result = best.buildLevel()
        }
        if (result != null) {
            result.name = "оффлайн"
            for (wd in result.across) {
                // Clues are looked up in the dictionary built from the filtered list.
                wd.info = wordDict.getClue(wd.word)
            }
            for (wd in result.down) {
                wd.info = wordDict.getClue(wd.word)
            }
            result.file = RESULT_FILE
            if (!LevelLoader.writeLevelData(
                    result,
                    "generator",
                    RESULT_FILE
                )
            ) {
                throw RuntimeException("failed to save file")
            }
            // Here a stored clue counts as used only when a placed word matches both its word,
            // ignoring case, and its clue text for LANGUAGE.
            val clueUsed = list.filter { dbClue ->
                val words = result.across + result.down
                words.any { wd ->
                    wd.word.equals(
                        dbClue.word,
                        ignoreCase = true
                    ) && wd.getClue(LANGUAGE).equals(dbClue.clue)
                }
            }
            db.updateGeneratorCluesTime(clueUsed)
        }
        return result
    }

    fun updateGenerated(generated: LevelData, index: Int) {
        TODO("Not yet implemented")
    }
}
