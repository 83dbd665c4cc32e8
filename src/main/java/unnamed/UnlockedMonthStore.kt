/*
 * Keeps the set of unlocked months as six-digit year-month keys in a private SharedPreferences
 * file. The keys are loaded once into memory at construction, and each change that adds a key
 * writes the whole set back. The getters expose either the raw keys or the matching month starts
 * as Calendars in chronological order. Instances are built through the Factory's create.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import java.util.Calendar
import java.util.GregorianCalendar

class UnlockedMonthStore private constructor(private val prefs: SharedPreferences) {

    /**
     * Copied into a new HashSet because the set returned by getStringSet must not be modified.
     */
    private val unlockedMonths = HashSet(prefs.getStringSet("unlocked_months", emptySet()) ?: emptySet())

    val unlockedMonthStarts: List<Calendar>
        get() = unlockedMonths
            .mapNotNull(::parseMonth)
            .sortedWith(MonthComparator())

    val unlockedMonthKeys: Set<String>
        get() = unlockedMonths.toSet()

    /**
     * Drops invalid and duplicate keys, counts only the new ones, and saves once. Example:
     * {"202403", "2024x3"} with 202403 already unlocked returns 0 and writes nothing.
     */
    fun unlockMonths(months: Set<String>): Int {
        var added = 0
        months.filter(::isValidMonthKey).toSet().forEach { monthKey ->
            if (unlockedMonths.add(monthKey)) {
                added++
            }
        }

        if (added > 0) {
            saveUnlockedMonths()
        }

        return added
    }

    fun isUnlocked(monthStart: Calendar): Boolean {
        return unlockedMonths.contains(formatMonthKey(monthStart))
    }

    fun unlockMonth(monthStart: Calendar): Boolean {
        val isAdded = unlockedMonths.add(formatMonthKey(monthStart))
        if (isAdded) {
            saveUnlockedMonths()
        }

        return isAdded
    }

    private fun isValidMonthKey(monthKey: String): Boolean {
        // Only the month part is range-checked: "202413" and "202400" fail, while "000101" passes.
        if (monthKey.length != 6 || !monthKey.all { it.isDigit() }) {
            return false
        }

        val month = monthKey.substring(4, 6).toInt()
        return month in 1..12
    }

    private fun parseMonth(monthKey: String): Calendar? {
        if (!isValidMonthKey(monthKey)) {
            return null
        }

        val year = monthKey.substring(0, 4).toInt()
        val month = monthKey.substring(4, 6).toInt() - 1

        // Set to noon on the first day of the month, with seconds and milliseconds cleared.
        return GregorianCalendar(year, month, 1).apply {
            set(Calendar.HOUR_OF_DAY, 12)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
    }

    private fun formatMonthKey(calendar: Calendar): String {
        // Calendar months are zero-based, so March 2024 has MONTH 2 and formats as "202403".
        return String.format("%04d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1)
    }

    private fun saveUnlockedMonths() {
        // Saves a fresh copy of the set; apply writes it asynchronously.
        prefs.edit().putStringSet("unlocked_months", HashSet(unlockedMonths)).apply()
    }

    private class MonthComparator : Comparator<Calendar> {
        override fun compare(lhs: Calendar, rhs: Calendar): Int {
            return compareValues(lhs.timeInMillis, rhs.timeInMillis)
        }
    }

    companion object Factory {
        fun create(context: Context): UnlockedMonthStore {
            return UnlockedMonthStore(context.getSharedPreferences("achievements_month", Context.MODE_PRIVATE))
        }
    }
}
