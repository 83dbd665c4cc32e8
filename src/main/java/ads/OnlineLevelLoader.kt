/*
 * Builds the list of online crossword levels and downloads single levels. loadLevels is the main
 * entry: it reads a cached JSON array of level URLs and fetches a fresh one from the network when
 * the cache is empty, a refresh is forced, or 12 hours have passed. The list is then sorted by
 * name, newest first, and prepareLevels adds solved, hidden and star state from the database.
 * lastError holds state shared across calls: loadLevels and downloadLevel clear it, and failed
 * downloads or JSON parse errors set it, so callers read it after a call returns.
 */
package ads

import android.content.Context
import android.net.TrafficStats
import android.net.Uri
import android.text.TextUtils
import app.billing.AssetDecryptor
import logging.Logger
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.core.Level
import com.belmelor.android.crossword.db.CrossDatabase
import ui.styles.LevelItem
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Comparator
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONException

class OnlineLevelLoader(ctx: Context, db: CrossDatabase, prefs: PrefsGameSettings) {
    private val database = db
    private val prefs = prefs
    private val cacheFile = File(ctx.filesDir.absolutePath, "online.dat")
    private val errorMessage = ctx.getString(R.string.error_connection)
    /**
     * Holds the localized connection error message or a JSON exception message from the last
     * operation, and is null when that operation hit neither.
     */
    var lastError: String? = null
        private set

    private fun fetchLevelList(): List<LevelItem> {
        val json = downloadString(System.getProperty("levels.url", "https://levels.example/getdata"))
        // downloadString returns null on any network failure, and an empty body is treated the
        // same way.
        if (json.isNullOrEmpty()) {
            lastError = errorMessage
            return emptyList()
        }
        val urlList = parseUrlList(json)
        // The cache is rewritten only when at least one URL was parsed, so an unparsable response
        // leaves the previous cache in place.
        if (urlList.isNotEmpty()) {
            AppUtils.writeTextFile(json, cacheFile, false)
        }
        return urlList
    }

    /**
     * A missing or unreadable cache file gives an empty list. Unparsable content also gives an
     * empty list and sets lastError.
     */
    fun loadCachedUrls(): List<LevelItem> {
        return try {
            parseUrlList(AppUtils.readFileText(cacheFile))
        } catch (e: Exception) {
            Logger.error(e, "load cached urls")
            emptyList()
        }
    }

    fun loadLevels(forceRefresh: Boolean, hideSolved: Boolean): List<LevelItem> {
        lastError = null
        val cached = loadCachedUrls()

        val levels = ArrayList<LevelItem>()

        val lastDlTime = prefs.downloadTime
        val now = System.currentTimeMillis()
        Logger.debug("lastDlTime %d", lastDlTime)
        Logger.debug("now %d", now)
        // Twelve hours is 43,200,000 ms. For example, a download 13 hours ago triggers a refetch,
        // while one 2 hours ago reuses the cache unless it is empty or forceRefresh is set.
        if (cached.isEmpty() || forceRefresh || now - lastDlTime >= TimeUnit.HOURS.toMillis(12)) {
            Logger.debug("will try to load from network")
            val loaded = fetchLevelList()
            // If the fetch yields nothing, the cached list is used instead. downloadTime is still
            // updated, so the next automatic attempt waits another 12 hours unless the cache is
            // empty.
            levels.addAll(if (loaded.isEmpty()) cached else loaded)
            prefs.downloadTime = now
        } else {
            levels.addAll(cached)
        }
        levels.sortWith(Comparator { o1, o2 -> compareNamesDesc(o1, o2) })

        return prepareLevels(levels, hideSolved)
    }


    /**
     * Counts solved clues across all levels, counts levels flagged solvedInCloud, and returns both
     * with the level total. As side effects it sets each item's info and marks items that have a
     * database score as solved.
     */
    fun computeProgress(levels: List<LevelItem>): StatsData {
        var solvedClues = 0
        var solved = 0

        for (levelItem in levels) {
            val fullName = Level.getFullName("online", levelItem.name)
            levelItem.info = LevelLoader.createLevelInfo("online", levelItem.name)

            levelItem.info?.let { info ->

                val levelData = LevelLoader.loadLevelData(info.file, "online", null, false)
                levelData?.let { data ->
                    val words = data.across.toList() + data.down.toList()
                    val solvedWords = words.filter { TextUtils.equals(it.word, it.value) }
                    // Worked example: a level with 10 words and 4 matching values adds 4, but if
                    // the level is marked solved it adds all 10.
                    solvedClues += when (data.isSolved || words.size == solvedWords.size) {
                        true -> words.size
                        false -> solvedWords.size
                    }
                }
            }

            val levelInfo = database.getLevelInfo(fullName)
            if (levelInfo != null && levelInfo.realScore != null) {
                levelItem.solved = true
            }
            if (levelItem.solvedInCloud) {
                solved++
            }
        }
        return StatsData(solvedClues, solved, levels.size)
    }


    fun downloadLevel(item: LevelItem) {
        lastError = null
        val jsonLevel = downloadString(item.url)
        if (jsonLevel == null) {
            lastError = errorMessage
            return
        }
        // The downloaded text is decrypted before being written as the level's JSON under the
        // "online" category. info is then rebuilt, so it describes the newly written file.
        val decrypted = AssetDecryptor.decrypt(jsonLevel, "LEVEL_DECRYPTION_KEY")
        val name = item.name
        AppUtils.writeJsonFile(name, "online", decrypted)
        item.info = LevelLoader.createLevelInfo("online", name)
        item.info!!.solvedInCloud = item.solvedInCloud
    }


    private fun downloadString(url: String): String? {
        var connection: HttpURLConnection? = null
        var reader: BufferedReader? = null
        try {
            // Tags this thread's socket traffic with the thread id for TrafficStats accounting.
            TrafficStats.setThreadStatsTag(Thread.currentThread().id.toInt())
            connection = URL(url).openConnection() as HttpURLConnection
            connection!!.connect()
            reader = BufferedReader(InputStreamReader(connection.inputStream))
            val text = StringBuffer()
            var line = reader!!.readLine()
            while (line != null) {
                // Every line gets '\n' appended, so the result always ends with a newline and
                // original line endings are normalized.
                text.append(line + '\n')
                line = reader.readLine()
            }
            return text.toString()
        } catch (e: MalformedURLException) {
            Logger.report(e, "loadStringFromNetwork")
        } catch (e: IOException) {
            Logger.report(e, "loadStringFromNetwork")
        } finally {
            // Runs on both success and failure, releasing the connection and the reader.
            connection?.disconnect()
            try {
                reader?.close()
            } catch (e: IOException) {
                Logger.warn(e)
            }
        }
        // Reached only after one of the caught exceptions.
        return null
    }


    private fun parseUrlList(json: String): List<LevelItem> {
        try {
            val array = JSONArray(json)
            val items = ArrayList<LevelItem>()
            for (i in 0 until array.length()) {
                val url = array.getString(i)
                // The level name is the last URL path segment with ".json" removed, so a URL
                // ending in "/abc.json" gives "abc".
                val name = Uri.parse(url).lastPathSegment!!.replace(".json", "")
                val level = LevelItem(name, url)
                items.add(level)
            }
            return items
        } catch (e: JSONException) {
            Logger.exception(e)
            lastError = e.localizedMessage
        }
        return emptyList()
    }

    /**
     * In the first pass, levels with a database score are marked solved and optionally dropped,
     * and the rest get fresh info.
     */
    private fun prepareLevels(levels: List<LevelItem>, hideSolved: Boolean): List<LevelItem> {
        val res = ArrayList<LevelItem>()
        for (level in levels) {
            var skip = false
            val fullName = Level.getFullName("online", level.name)
            val levelInfo = database.getLevelInfo(fullName)
            if (levelInfo != null && levelInfo.realScore != null) {
                level.solved = true
                skip = hideSolved
            }
            if (!skip) {
                level.info = LevelLoader.createLevelInfo("online", level.name)
                res.add(level)
            }
        }

        // In the second pass, each remaining level's visibility and stars are set, and names are
        // read as yyyy-MM-dd dates.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MONTH, -1)
        val monthAgo = calendar.time
        var counter = 0

        for (item in res) {
            var hidden = false
            val levelInfo = database.getLevelInfo("online_" + item.name)
            // Because && binds tighter than ||, this means "info exists and is unlocked, or the
            // level has a database record".
            if (item.info != null && item.info!!.unlocked || levelInfo != null) {
                // unlocked or already started levels stay visible
            } else {
                // locked levels older than a month are hidden, except the first three
                val date = sdf.parse(item.name)
                counter++
                if (counter > 3 && monthAgo.after(date)) {
                    hidden = true
                    if (item.info != null) {
                        if (item.info!!.percentage > 0) {
                            hidden = false
                        }
                    }

                }
            }
            item.hidden = hidden

            if (levelInfo != null && levelInfo.realScore != null && item.info != null) {
                // Stars come from the stored real score and the level's total word count.
                item.stars = LevelHelper.calcStars(levelInfo.realScore!!, item.info!!.totalWords)
            }


        }
        return res
    }

    companion object {
        private fun compareNamesDesc(o1: LevelItem, o2: LevelItem): Int {
            // Swapping the arguments gives a descending, case-insensitive order.
            return o2.name.compareTo(o1.name, true)
        }
    }
}
