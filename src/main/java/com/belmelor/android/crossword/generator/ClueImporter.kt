/*
 * Loads word-clue pairs from a zipped asset into the generator's clue table, keeps that table in
 * step with a newer asset or a remote removal list, and scores generated grids. In the asset's
 * first zip entry, each record is a length byte followed by that many bytes, and unscrambleClue
 * turns each record into a "word - clue" line. importClues saves these lines in batches.
 * refreshClues instead groups the existing rows by word, lets mergeClues strike off each row the
 * file still contains and insert new ones, then deletes the rows left over. applyRemoteRemovals
 * deletes listed pairs once per remote version number, and scoreGrid does not touch the table.
 */
package com.belmelor.android.crossword.generator

import ads.PrefsGameSettings
import android.content.Context
import app.billing.RemoteConfig
import logging.Logger
import com.belmelor.android.crossword.db.CrossDatabase
import com.belmelor.android.crossword.db.DbGenClue
import crossword2.Cell2
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipInputStream

/**
 * Has no instance members; every member lives in the companion and is called as
 * ClueImporter.importClues and so on.
 */
abstract class ClueImporter {

    companion object {

        /**
         * Rebuilds a "word - clue" line from one record. The first character minus 5, read as a
         * hex digit, gives the word length: '8' becomes '3', so the word is 3 characters. Each
         * following character is shifted down by its index within its part, with indices above 10
         * using index % 10, so index 10 shifts by 10, 11 by 1 and 20 by 0. The clue part restarts
         * at index 0. A result that is not a hex digit makes toInt throw NumberFormatException.
         */
        private fun unscrambleClue(str: String, sb: StringBuilder): String {
            sb.setLength(0)
            val firstPartLength = (str[0] - 5).toString().toInt(16)
            for (i in 0 until firstPartLength) {
                val offset = if (i > 10) i % 10 else i
                sb.append(str[1 + i] - offset)
            }
            sb.append(" - ")
            for (i in 0 until str.length - firstPartLength - 1) {
                val offset = if (i > 10) i % 10 else i
                sb.append(str[1 + firstPartLength + i] - offset)
            }
            return sb.toString()
        }

        /**
         * Loops because one read call may return fewer bytes than asked. Returns the buffer size
         * when full, the count so far if the stream ends partway, and -1 only if it ends before
         * any byte, so callers treat any value other than the size as the end of data.
         */
        @Throws(IOException::class)
        private fun readFully(zipInputStream: InputStream, buffer: ByteArray): Int {
            val length = buffer.size
            var i = 0
            while (i < length) {
                val read = zipInputStream.read(buffer, i, length - i)
                if (read == -1) {
                    return if (i != 0) i else -1
                }
                i += read
            }
            return length
        }

        /**
         * Higher is better: (wordCount - 3 * singleIntersections + intersections) * 100 - red -
         * 100 * redAcronyms. Example: wordCount 10, 4 crossings, 1 single, red 20, 2 acronyms gives
         * 1100 - 20 - 200 = 880.
         */
        fun scoreGrid(grid: Array<Array<Cell2?>>, wordCount: Int): Int {
            // Empty-cell penalty: 1 for each empty cell on the grid's edge and for interior empty
            // cells not matched below.
            var red = 0
            var intersections = 0
            val extraWords = mutableMapOf<String, Int>()
            for (i in grid.indices) {
                for (j in grid[i].indices) {
                    val cell = grid[i][j]
                    if (cell == null) {
                        // empty cells surrounded by other empty cells cost more
                        if (i > 0 && i < grid.size - 1 && j > 0 && j < grid[i].size - 1) {
                            val rowAbove = grid[i - 1]
                            val rowBelow = grid[i + 1]
                            val left = grid[i][j - 1]
                            val right = grid[i][j + 1]
                            if (rowAbove[j - 1] == null && rowAbove[j] == null
                                && rowAbove[j + 1] == null && left == null && right == null && rowBelow[j - 1] == null
                                && rowBelow[j] == null && rowBelow[j + 1] == null
                            ) {
                                // All eight neighbours are empty.
                                red += 6
                            } else if (left == null && right == null && rowBelow[j - 1] == null && rowBelow[j] == null && rowBelow[j + 1] == null) {
                                // Left, right and the whole row below are empty, while the row
                                // above may be partly filled; the next branch is the mirror case
                                // with the row above.
                                red += 5
                            } else if (left == null && right == null && rowAbove[j - 1] == null && rowAbove[j] == null && rowAbove[j + 1] == null) {
                                red += 5
                            } else if (left == null && rowAbove[j - 1] == null && rowAbove[j] == null && rowBelow[j] == null && rowBelow[j - 1] == null) {
                                // The left column and the cells straight above and below are
                                // empty; the next branch checks the right column the same way.
                                red += 5
                            } else if (right == null && rowAbove[j + 1] == null && rowAbove[j] == null && rowBelow[j] == null && rowBelow[j + 1] == null) {
                                red += 5
                            } else {
                                red++
                            }
                        } else {
                            red++
                        }
                    } else if (cell.placed != null) {
                        // A cell with placed is where its own word crosses the placed word. It
                        // adds 1 to intersections and 1 to each of the two answers' counts in
                        // extraWords.
                        intersections++
                        extraWords[cell.word.answer] = (extraWords[cell.word.answer] ?: 0) + 1
                        extraWords[cell.placed!!.answer] = (extraWords[cell.placed!!.answer] ?: 0) + 1
                    }
                }
            }
            var redAcronyms = 0
            for (extraWord in extraWords) {
                // Integer division of length by crossings: a 7-letter answer crossed twice gives 3
                // and counts, crossed three times gives 2 and does not. Answers never crossed are
                // absent from the map and add nothing here.
                if (extraWord.key.length / extraWord.value >= 3) {
                    redAcronyms++
                }
            }
            // Only answers longer than 3 letters can be counted as singly crossed; each answer
            // crossed exactly once costs 300 in the final score.
            val onlyPuzzleWords = mutableMapOf<String, Int>()
            extraWords.filterTo(onlyPuzzleWords) { it.key.length > 3 }
            val singleIntersections = mutableMapOf<String, Int>()
            onlyPuzzleWords.filterTo(singleIntersections) { it.value == 1 }
            return (wordCount - singleIntersections.size * 3 + intersections) * 100 - red - redAcronyms * 100
        }

        /**
         * This code is used to trigger removal of incorrect/non-applicable clues from DB
         * Each new list of removals must come with a new `v`
         */
        fun applyRemoteRemovals(remoteConfig: RemoteConfig, prefs: PrefsGameSettings, db: CrossDatabase) {
            val valuesJson = remoteConfig.valuesJson
            if (!valuesJson.isNullOrEmpty()) {
                try {
                    val json = JSONObject(valuesJson)
                    val version = json.getInt("v")
                    val cluesCount = db.getCluesCount(LevelGenerator.LANGUAGE)
                    // Applies only when the stored version differs and the table already holds
                    // clues for the language. With an empty table the version is not stored, so
                    // the same list still applies after clues are imported.
                    if (prefs.kfexcVersion != version && cluesCount > 0) {
                        json.getJSONArray("values").let { valuesJson ->
                            for (i in 0 until valuesJson.length()) {
                                valuesJson.getString(i).let { keyValue ->
                                    val separatorIndex = keyValue.indexOf(" - ")
                                    // Each entry is split at its first " - "; entries without it
                                    // are skipped, and pairs not found in the table are ignored.
                                    if (separatorIndex < 0) return@let
                                    val key = keyValue.substring(0, separatorIndex)
                                    val value = keyValue.substring(separatorIndex + 3)
                                    val clue = db.getGeneratorClue(key, value, LevelGenerator.LANGUAGE)
                                    if (clue != null) {
                                        if (db.deleteGenClue(clue)) {
                                            Logger.info("removed: %s - %s", clue.word, clue.clue)
                                        }
                                    }
                                }
                            }
                        }
                        // Stored only after the whole list is processed, so a JSONException
                        // partway leaves the old version and the list is tried again on the next
                        // call.
                        prefs.kfexcVersion = version
                    }
                } catch (e: JSONException) {
                    // Malformed JSON, or a missing "v" or "values" key, ends up here with the
                    // stored version unchanged.
                    Logger.error(e)
                }
            }
        }

        /**
         * A file clue whose word and text match a row in oldClues removes that row from the map
         * instead of being saved, and the word's key is dropped once its list empties. Every other
         * clue is saved. After all batches, oldClues holds only rows the file no longer contains.
         */
        private fun mergeClues(toAdd: ArrayList<DbGenClue>, oldClues: HashMap<String, ArrayList<DbGenClue>>, db: CrossDatabase) {
            toAdd.forEach { dbClue ->
                if (oldClues[dbClue.word]?.isNotEmpty() == true) {
                    val alreadyExists = oldClues[dbClue.word]?.firstOrNull { it.clue == dbClue.clue }
                    if (alreadyExists != null) {
                        oldClues[dbClue.word]?.remove(alreadyExists)
                        if (oldClues[dbClue.word]?.isEmpty() == true) {
                            oldClues.remove(dbClue.word)
                        }
                    } else {
                        db.saveClueForGenerator(dbClue)
                        Logger.info("insert clue %s", dbClue.clue)
                    }
                } else {
                    db.saveClueForGenerator(dbClue)
                    Logger.info("insert clue %s", dbClue.clue)
                    if (oldClues[dbClue.word] != null) {
                        oldClues.remove(dbClue.word)
                    }
                }
            }
        }

        @Throws(IOException::class)
        fun importClues(context: Context, db: CrossDatabase, filename: String, category: String? = null) {

            // Only the first zip entry is read; nextEntry positions the stream at its start.
            val input: InputStream = context.assets.open(filename)
            val zip = ZipInputStream(input)
            zip.nextEntry
            val sb = StringBuilder()
            val toAdd = mutableListOf<DbGenClue>()
            while (true) {
                // A single byte gives the record length, so a record holds at most 255 bytes; -1
                // means the entry ended.
                val recordSize = zip.read()
                if (recordSize == -1) {
                    break
                }
                val record = ByteArray(recordSize)
                val read = readFully(zip, record)
                // A truncated last record ends the import and is not saved.
                if (read != recordSize) {
                    break
                }
                val line = unscrambleClue(String(record, Charsets.UTF_8), sb)
                val parts = line.split(" - ")
                if (parts.size > 1) {
                    // The clue is everything after the first " - ", so clue text may itself
                    // contain " - ".
                    val clue = DbGenClue(
                        parts[0],
                        line.substring(parts[0].length + 3),
                        LevelGenerator.LANGUAGE
                    )
                    clue.category = category
                    toAdd.add(clue)
                }

                // The list is flushed once it exceeds 30, so batches hold 31 clues; the remainder
                // is saved after the loop.
                if (toAdd.size > 30) {
                    db.saveCluesForGenerator(toAdd)
                    toAdd.clear()
                }
            }
            zip.closeEntry()
            zip.close()
            if (toAdd.size > 0) {
                db.saveCluesForGenerator(toAdd)
            }
        }

        /**
         * Brings the table in line with the asset: unchanged pairs stay, new pairs are inserted,
         * and pairs missing from the asset are deleted.
         */
        fun refreshClues(context: Context, db: CrossDatabase, filename: String) {
            val sb = StringBuilder()
            val toAdd = arrayListOf<DbGenClue>()
            val oldClues = hashMapOf<String, ArrayList<DbGenClue>>()
            val dbOldClues = db.getAllGenClues()
            // With an empty table nothing is read or changed.
            if (dbOldClues.size == 0) return

            // Groups existing rows by word so mergeClues can match file clues by word and then by
            // text.
            dbOldClues.forEach {
                val list = oldClues[it.word] ?: arrayListOf()
                list.add(it)
                oldClues[it.word] = list
            }

            val input: InputStream = context.assets.open(filename)
            val zip = ZipInputStream(input)
            zip.nextEntry
            while (true) {
                val recordSize = zip.read()
                if (recordSize == -1) {
                    break
                }
                val record = ByteArray(recordSize)
                val read = readFully(zip, record)
                if (read != recordSize) {
                    break
                }
                val line = unscrambleClue(String(record, Charsets.UTF_8), sb)
                val parts = line.split(" - ")
                if (parts.size > 1) {
                    val clue = DbGenClue(
                        parts[0],
                        line.substring(parts[0].length + 3),
                        LevelGenerator.LANGUAGE
                    )
                    // Unlike importClues, no category is set on these clues.
                    toAdd.add(clue)
                }

                if (toAdd.size > 30) {
                    mergeClues(toAdd, oldClues, db)
                    toAdd.clear()
                }
            }
            zip.closeEntry()
            zip.close()
            if (toAdd.size > 0) {
                mergeClues(toAdd, oldClues, db)
            }
            Logger.info("old clues keys size " + oldClues.keys.size)
            // Keys are copied first because entries are removed from the map inside the loop. Each
            // row still listed was not matched by the file and is deleted.
            oldClues.keys.toList().forEach { key ->
                val sameWordClues = oldClues[key]
                if (sameWordClues?.isNotEmpty() == true) {
                    sameWordClues.forEach {
                        db.deleteGenClue(it)
                        Logger.info("clue removed: ${it.word} - ${it.clue}")
                    }
                    oldClues.remove(key)
                } else {
                    Logger.info("empty $key")
                }
            }
        }

        /**
         * Shared string values reachable as ClueImporter.PUZZLE_TYPE and
         * ClueImporter.DEFAULT_CATEGORY.
         */
        val PUZZLE_TYPE = "puzzle"
        val DEFAULT_CATEGORY = "Other"
    }
}
