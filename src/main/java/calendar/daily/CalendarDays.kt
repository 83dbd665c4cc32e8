/*
 * Maps calendar days to daily puzzle numbers and lists a month's days with those numbers.
 * Calendars are moved to noon with setNoon before any comparison, so days compare by date alone.
 * dayNumber counts days from START_DATE and wraps them into the puzzle range, and buildMonthDays
 * applies it to each day of a month.
 */
package calendar.daily

import ads.DateHelper
import ads.LevelLoader
import logging.Logger
import com.belmelor.android.crossword.core.LevelInfo
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object CalendarDays {
    private const val DAILY_PUZZLE_COUNT = 450

    // Reference date for daily puzzle numbering (1 April 2025 is index 0)
    private val START_DATE: Calendar = Calendar.getInstance().apply {
        set(2025, Calendar.APRIL, 1, 12, 0, 0)
        set(Calendar.MILLISECOND, 0)
    }

    /**
     * Mutates cal in place, so callers clone first when the original must stay unchanged.
     */
    fun setNoon(cal: Calendar) {
        cal.set(Calendar.HOUR_OF_DAY, 12)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
    }

    /**
     * Returns, as yyyy-MM-dd, the first day after date, up to and including today, whose daily
     * level is missing or below 100 percent. Returns null when date is today or later, when every
     * such day is complete, or when parsing fails, which is logged.
     */
    fun nextUnfinishedDate(date: String): String? {
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

            val targetDate = sdf.parse(date)

            val targetCal = Calendar.getInstance()
            targetCal.time = targetDate

            val todayCal = Calendar.getInstance()

            setNoon(targetCal)
            setNoon(todayCal)

            if (targetCal.before(todayCal)) {
                while (true) {
                    targetCal.add(Calendar.DAY_OF_YEAR, 1)
                    val levelInfo: LevelInfo? = LevelLoader.createLevelInfo("daily", sdf.format(targetCal.time))
                    if (levelInfo == null || levelInfo.percentage < 100) {
                        return sdf.format(targetCal.time)
                    }
                    if (!targetCal.before(todayCal)) {
                        break
                    }
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
        return null
    }

    /**
     * Gives signed whole days from b to a; rounding the millisecond difference absorbs days that
     * are an hour short or long across daylight-saving changes.
     */
    private fun daysBetween(a: Calendar, b: Calendar): Long {
        val start = a.clone() as Calendar
        setNoon(start)
        val end = b.clone() as Calendar
        setNoon(end)
        val diffMs = start.timeInMillis - end.timeInMillis
        return Math.round(diffMs / (24.0 * 60 * 60 * 1000))
    }

    private fun floorMod(x: Long, m: Int): Int {
        val r = x % m
        return (if (r < 0) (r + m) else r).toInt()
    }

    /**
     * The result is in 1..DAILY_PUZZLE_COUNT: a day 451 days after START_DATE gives diff 451,
     * index 1 and number 2, while the day before it gives diff -1, floorMod 449 and number 450.
     */
    fun dayNumber(date: Calendar): Int {
        val diff = daysBetween(date, START_DATE)
        val idx = floorMod(diff, DAILY_PUZZLE_COUNT)
        return idx + 1
    }

    /**
     * Pairs each day of the month, set to noon, with its puzzle number. When upToToday is set and
     * the month is the current one, days after today are left out, so the list can be shorter than
     * the month.
     */
    fun buildMonthDays(monthStart: Calendar, upToToday: Boolean = true): List<Pair<Calendar, Int>> {

        val firstOfMonth = monthStart.clone() as Calendar
        firstOfMonth.set(Calendar.DAY_OF_MONTH, 1)

        val maxDay = firstOfMonth.getActualMaximum(Calendar.DAY_OF_MONTH)
        val todayCal = Calendar.getInstance().apply { setNoon(this) }
        val isCurrentMonth = DateHelper.isSameMonth(firstOfMonth, todayCal)

        val days = ArrayList<Pair<Calendar, Int>>(maxDay)
        for (day in 1..maxDay) {
            val dayCalendar = firstOfMonth.clone() as Calendar
            dayCalendar.set(Calendar.DAY_OF_MONTH, day)
            setNoon(dayCalendar)

            // Skip days in the future for the current month
            if (upToToday && isCurrentMonth && day > todayCal.get(Calendar.DAY_OF_MONTH)) continue

            days.add(dayCalendar to dayNumber(dayCalendar))
        }
        return days
    }
}
