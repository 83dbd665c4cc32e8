/*
 * Turns a player's solved crossword levels into a JSON snapshot and back, and reconciles snapshots
 * with each other and with local database rows. createSave builds a SaveData from DbLevel rows,
 * toBytes writes it as UTF-8 JSON, and parseSave reads such bytes back, returning null if parsing
 * fails. mergeSaves combines two snapshots by keeping the higher score per level, and
 * applySaveToLevels pushes a snapshot's results into a list of local rows. isSameSave decides
 * whether two snapshots differ enough to matter. Every SaveData construction rewrites "figure"
 * level ids in place, so record lists passed in are changed.
 */
package ads

import logging.Logger
import com.belmelor.android.crossword.db.DbLevel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale

object SaveManager {

    /**
     * Written into every save under "version"; parseSave never reads it back.
     */
    @JvmStatic
    private val VERSION = 1
    /**
     * These JSON field names are shared by the writer and the parser, so renaming one makes
     * existing saves unreadable.
     */
    @JvmStatic
    private val KEY_ID = "id"
    @JvmStatic
    private val KEY_CATEGORIES = "categories"
    @JvmStatic
    private val KEY_LEVELS = "levels"
    @JvmStatic
    private val KEY_TIMESTAMP = "timestamp"
    @JvmStatic
    private val KEY_SCORE = "score"
    @JvmStatic
    private val KEY_TIME = "time"
    @JvmStatic
    private val KEY_HINTS = "hints"
    @JvmStatic
    private val KEY_PROMOS = "promos"
    @JvmStatic
    private val KEY_MONTHS = "months"

    /**
     * One level inside a category; id is mutable because SaveData's init replaces some ids with
     * file names.
     */
    class LevelRecord(var id: String, val score: Int, val hints: Int, val time: Long) {
        @Throws(JSONException::class)
        fun toJson(): JSONObject {
            val `object` = JSONObject()
            `object`.put(KEY_ID, id)
            `object`.put(KEY_SCORE, score)
            `object`.put(KEY_TIME, time)
            `object`.put(KEY_HINTS, hints)
            return `object`
        }

        /**
         * Reads the same four fields toJson writes; a missing or mistyped field throws
         * JSONException, which makes parseSave drop the whole snapshot.
         */
        @Throws(JSONException::class)
        constructor(json: JSONObject) : this(
            json.getString(KEY_ID),
            json.getInt(KEY_SCORE),
            json.getInt(KEY_HINTS),
            json.getLong(KEY_TIME)
        )
    }

    /**
     * Holds solved levels grouped by category name, the creation time and comma-separated promo
     * codes; months is assigned after construction and starts empty.
     */
    class SaveData(
        val solvedLevels: Map<String, List<LevelRecord>>,
        val timestamp: Long,
        val promos: String?
    ) {
        var months: Set<String> = emptySet()

        // Имена уровней категории "figure" -> имена файлов уровней
        private val levelFileNames = mapOf("butterfly" to "00_butterfly", "tower" to "00_tower", "bobik" to "01_bobik",
            "whirligig" to "01_whirligig", "lets_drink" to "03_lets_drink", "mushroom" to "03_mushroom", "firtree" to "04_firtree",
            "crown" to "07_crown", "crane" to "08_crane", "crown" to "07_crown", "horse" to "06_horse",
            "key" to "05_key", "kangaroo" to "05_kangaroo", "castle" to "05_castle", "crane" to "08_crane",
            "rabbit" to "08_rabbit", "rose" to "08_rose", "elephant" to "09_elephant", "owl" to "09_owl",
            "phone" to "09_phone", "maelstrom" to "10_maelstrom", "duck" to "10_duck")

        /**
         * Mutates the records in place: a "figure" record with id "owl" becomes "09_owl", while
         * ids absent from the table, including already converted ones like "09_owl", stay as they
         * are. This runs for every SaveData, including those built by parseSave and mergeSaves.
         */
        init {
            val names = solvedLevels["figure"]
            if (names != null && !names.isEmpty()) {
                names.forEach { levelRecord ->
                    val id: String = levelFileNames[levelRecord.id] ?: ""
                    if (id.isNotEmpty()) {
                        levelRecord.id = id
                    }
                }
            }
        }
    }

    /**
     * Builds "category/id" strings such as "figure/09_owl"; scores are ignored and repeated ids
     * collapse into one key.
     */
    @JvmStatic
    private fun collectLevelKeys(save: SaveData): Set<String> {
        val keys: MutableSet<String> = HashSet()
        for ((key, value) in save.solvedLevels) {
            for (rec in value) {
                keys.add(key + "/" + rec.id)
            }
        }
        return keys
    }

    @JvmStatic
    private fun mergePromos(a: String?, b: String?): String? {
        // If one side is null or blank, the other is returned untouched, so null or blank values
        // can pass through unchanged.
        if (a == null || a.isBlank()) {
            return b
        }
        if (b == null || b.isBlank()) {
            return a
        }
        // Both lists are split on commas, trimmed and de-duplicated in first-seen order: "A, B"
        // and "B,C" give "A,B,C".
        val set: MutableSet<String> = LinkedHashSet()
        a.split(",").map { it.trim() }.filter { it.isNotEmpty() }.forEach { set.add(it) }
        b.split(",").map { it.trim() }.filter { it.isNotEmpty() }.forEach { set.add(it) }
        return set.joinToString(",")
    }

    /**
     * Keeps one record per id within a category. The first sighting stores a copy; a later record
     * replaces it unless the stored score is strictly greater, so on a tie the later one wins.
     * Hints and time are not compared.
     */
    @JvmStatic
    private fun putBestLevel(
        target: MutableMap<String, MutableMap<String, LevelRecord>>,
        category: String,
        record: LevelRecord
    ) {
        val levelMap = target.getOrPut(category) { HashMap() }

        val existing = levelMap[record.id]

        if (existing == null) {
            levelMap[record.id] = LevelRecord(record.id, record.score, record.hints, record.time)
        } else {
            // Если запись уже есть, то берем ту, что с большим score
            levelMap[record.id] = if (existing.score > record.score) existing else record
        }
    }

    @JvmStatic
    private fun toJson(save: SaveData): String? {
        try {
            // Layout: version, timestamp, categories as an array of {id, levels}, promos and
            // months.
            val jRoot = JSONObject()
            jRoot.put(KEY_VERSION, SaveManager.VERSION)
            jRoot.put(KEY_TIMESTAMP, save.timestamp)


            val jCats = JSONArray()

            for (catName in save.solvedLevels.keys) {
                val jCat = JSONObject()
                val jLevels = JSONArray()
                val levels = save.solvedLevels[catName]
                if (levels != null) {
                    for (level in levels) {
                        jLevels.put(level.toJson())
                    }
                }
                jCat.put(KEY_ID, catName)
                jCat.put(KEY_LEVELS, jLevels)
                jCats.put(jCat)
            }

            jRoot.put(KEY_CATEGORIES, jCats)
            // With org.json, putting a null value removes the key, so a null promos value is
            // simply absent from the output.
            jRoot.put(KEY_PROMOS, save.promos)
            jRoot.put(KEY_MONTHS, JSONArray(save.months))
            val s = jRoot.toString()
            // The full JSON is logged before returning; any JSONException yields null instead.
            Logger.log(s)
            return s
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    @JvmStatic
    fun createSave(allLocalScores: List<DbLevel>, usedPromos: String): SaveData {
        val levels: MutableMap<String, MutableList<LevelRecord>> = LinkedHashMap()
        for (levelInfo in allLocalScores) {

            // A row counts if it has a non-empty score, a positive time or a non-empty oldScore.
            if (
                !levelInfo.score.isNullOrEmpty() ||
                levelInfo.time > 0 ||
                !levelInfo.oldScore.isNullOrEmpty()
            ) {
                val levelName = levelInfo.levelName //category_key
                // The split is at the first underscore: "figure_09_owl" gives category "figure"
                // and id "09_owl"; names without an underscore are skipped.
                val pos = levelName.indexOf("_")
                if (pos == -1) {
                    continue
                }
                val category = levelName.substring(0, pos)
                val key = levelName.substring(pos + 1, levelInfo.levelName.length)
                if (!levels.containsKey(category)) {
                    levels[category] = ArrayList()
                }
                val categorylevels = levels[category]
                // The stored score is realScore, or 0 when that is null; categories keep
                // first-seen order because of the LinkedHashMap.
                categorylevels?.add(LevelRecord(key, levelInfo.realScore ?: 0, levelInfo.hints, levelInfo.time))
            }
        }
        // Creation wall-clock time; mergeSaves keeps the larger of two such timestamps.
        val timestamp: Long = System.currentTimeMillis()


        return SaveData(levels, timestamp, usedPromos)
    }

    @JvmStatic
    fun isSameSave(a: SaveData?, b: SaveData?): Boolean {
        if (a === b) {
            return true
        }
        if (a == null || b == null) {
            return false
        }

        // Only which levels are present, the months and the promos (null counts as "") are
        // compared. A better score on an already listed level, or a different timestamp, still
        // counts as the same save.
        val keysA: Set<String> = collectLevelKeys(a)
        val keysB: Set<String> = collectLevelKeys(b)

        val sameKeys = keysA == keysB
        val sameMonths = a.months == b.months
        val sameProm = (a.promos ?: "") == (b.promos ?: "")

        return sameKeys && sameMonths && sameProm
    }

    @JvmStatic
    private val KEY_VERSION = "version"

    /**
     * Преобразование снапшота в массив байт
     */
    @JvmStatic
    fun toBytes(save: SaveData?): ByteArray {
        // Both a null save and a failed serialization produce an empty array.
        if (save == null) {
            return ByteArray(0)
        }
        return toJson(save)?.let { stringToBytes(it) } ?: ByteArray(0)
    }

    @JvmStatic
    fun stringToBytes(gameSave: String): ByteArray {
        return gameSave.toByteArray(Charsets.UTF_8)
    }

    /**
     * Парсинг снапшота
     */
    @JvmStatic
    fun parseSave(snapshot: ByteArray): SaveData? {
        // The decoded text is logged. Timestamp, categories, each category's id and levels, and
        // every level field are required; any gap throws JSONException, caught below, and the
        // result is null.
        val str = String(snapshot, Charsets.UTF_8)
        Logger.log(str)

        val levels: MutableMap<String, MutableList<LevelRecord>> = HashMap()
        try {
            val jRoot = JSONObject(str)
            val timestamp: Long = jRoot.getLong(KEY_TIMESTAMP)

            val jCategories: JSONArray = jRoot.getJSONArray(KEY_CATEGORIES)
            val catCount = jCategories.length()
            for (i in 0 until catCount) {
                val jCat: JSONObject = jCategories.getJSONObject(i)
                val catName = jCat.getString(KEY_ID)
                val jLevels: JSONArray = jCat.getJSONArray(KEY_LEVELS)
                val catLevels = ArrayList<LevelRecord>()
                val levelCount = jLevels.length()
                for (j in 0 until levelCount) {
                    val level = jLevels.getJSONObject(j)
                    catLevels.add(LevelRecord(level))
                }
                levels[catName] = catLevels
            }
            // Missing promos read as "" via optString, so a save written with null promos comes
            // back with "".
            var promos = jRoot.optString(KEY_PROMOS)
            val save = SaveData(levels, timestamp, promos)
            // Months are optional; each element is stored as its string form.
            val arrayMon = jRoot.optJSONArray(KEY_MONTHS)
            if (arrayMon != null) {
                val mon = LinkedHashSet<String>()
                for (i in 0 until arrayMon.length()) {
                    mon.add(arrayMon.get(i).toString())
                }
                save.months = mon
            }
            return save
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * В базу заносим лучшие результаты с учетом снапшота
     */
    @JvmStatic
    fun applySaveToLevels(save: SaveData, dbInfos: List<DbLevel>): List<DbLevel> {
        var snapshotLevels: MutableMap<String, DbLevel> = HashMap<String, DbLevel>()
        //переносим данные из снапшота в локальную бд
        save.solvedLevels.iterator().forEach { (cat: String, cats: List<LevelRecord>) ->
            cats.forEach { level ->
                val categoryKey = java.lang.String.format(Locale.ENGLISH, "%s_%s", cat, level.id)

                // A score of 0 with no positive time marks a level reached but not solved; it
                // becomes an unlocked DbLevel with a null score.
                if (level.score == 0 && level.time <= 0) {
                    val unlockedLevel = DbLevel(categoryKey, null, level.hints, level.time)
                    unlockedLevel.unlocked = true
                    snapshotLevels[categoryKey] = unlockedLevel
                } else {
                    snapshotLevels[categoryKey] = DbLevel(categoryKey, level.score.toLong(), level.hints, level.time)
                }
            }
        }
        //проходим по уровням в локальной бд
        //если уровень есть в снапшоте - берем оттуда лучший результат и убираем его из снапшота
        //если нет - лучший результат оставляем как есть
        val merged = ArrayList<DbLevel>()
        // For a local row with a snapshot match, only the score is raised, and only when the
        // snapshot's realScore is higher (null counts as 0); local hints and time stay. Local
        // DbLevel objects are modified in place.
        dbInfos.forEach { levelInfo ->
            val levelFromSnapshot = snapshotLevels[levelInfo.levelName]
            if (levelFromSnapshot != null) {
                //если уровень из снапшота лучше - берем его
                val snapshotScore = levelFromSnapshot.realScore ?: 0
                val localScore = levelInfo.realScore ?: 0
                if (localScore < snapshotScore) {
                    levelInfo.setScore(snapshotScore.toLong())
                }
                //иначе уровень из снапшота отбрасываем
                snapshotLevels.remove(levelInfo.levelName) //убираем из снапшота текущий уровень, оставшиеся - новые
            }
            // Matched snapshot entries were removed above, so what remains are levels known only
            // to the snapshot. They are appended after all local rows in HashMap order.
            merged.add(levelInfo)
        }
        //добавляем в локальный список оставшиеся сейвы из снапшота
        merged.addAll(snapshotLevels.values)
        return merged
    }

    /**
     * Находим лучший результат на каждом уровне из двух слотов
     */
    @JvmStatic
    fun mergeSaves(a: SaveData?, b: SaveData?): SaveData {
        // Both null gives an empty save stamped now; one null returns the other unchanged.
        if (a == null) return b ?: SaveData(emptyMap(), System.currentTimeMillis(), null)
        if (b == null) return a

        // Records from a go in first, then b's compete with them through putBestLevel.
        val tmp: MutableMap<String, MutableMap<String, LevelRecord>> = HashMap()

        // переносим все из a
        for ((category, value) in a.solvedLevels) {
            for (record in value) {
                putBestLevel(tmp, category, record)
            }
        }
        // переносим из b, оставляя лучший результат
        for ((category, value) in b.solvedLevels) {
            for (record in value) {
                putBestLevel(tmp, category, record)
            }
        }

        // чтобы получить окончательную структуру Map<String, List<LevelRecord>>
        val res: MutableMap<String, List<LevelRecord>> = LinkedHashMap(tmp.size)
        for ((key, value) in tmp) {
            res[key] = value.values.toList()
        }

        val promos: String? = SaveManager.mergePromos(a.promos, b.promos)
        // The newer timestamp is kept, promos are merged, and months below are the union of both
        // sets.
        val save = SaveData(res, Math.max(a.timestamp, b.timestamp), promos)

        save.months = (a.months + b.months).toSet()
        return save
    }

    /**
     * These getters expose the JSON field names to code outside this object.
     */
    @JvmStatic
    fun getHintsKey(): String {
        return KEY_HINTS
    }

    @JvmStatic
    fun getIdKey(): String {
        return KEY_ID
    }

    @JvmStatic
    fun getScoreKey(): String {
        return KEY_SCORE
    }

    @JvmStatic
    fun getTimeKey(): String {
        return KEY_TIME
    }
}
