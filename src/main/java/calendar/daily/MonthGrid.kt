/*
 * Builds one month's Monday-first grid as DayCell items: blank cells before day one, a Day cell
 * per date with selection, enablement and clamped progress, and blank cells to fill the last week.
 */
package calendar.daily

import ads.DateHelper
import java.util.Calendar

object MonthGrid {
    fun buildGrid(
        monthStart: Calendar,
        daySelected: Calendar?,
        progressProvider: (Calendar) -> Int
    ): List<DayCell> {
        val items = mutableListOf<DayCell>()
        val firstOfMonth = monthStart.clone() as Calendar
        firstOfMonth.set(Calendar.DAY_OF_MONTH, 1)
        val lastDay = firstOfMonth.getActualMaximum(Calendar.DAY_OF_MONTH)
        val firstDayOfWeek = firstOfMonth.get(Calendar.DAY_OF_WEEK)
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so a month starting on Monday gets 0
        // leading blanks, Wednesday gets 2 and Sunday gets 6.
        val mondayFirstOffset = (firstDayOfWeek + 5) % 7
        for (i in 0 until mondayFirstOffset) {
            items.add(DayCell.Empty)
        }
        val todayCal = Calendar.getInstance()
        val isCurrentMonth = DateHelper.isSameMonth(firstOfMonth, todayCal)
        for (day in 1..lastDay) {
            val date = firstOfMonth.clone() as Calendar
            date.set(Calendar.DAY_OF_MONTH, day)
            val isSelected =
                daySelected != null && DateHelper.isSameDay(daySelected, date)
            // In the current month, days after today are disabled; other months are fully enabled.
            val isEnabled =
                !isCurrentMonth || day <= todayCal.get(Calendar.DAY_OF_MONTH)
            val progress = progressProvider(date).coerceIn(0, 100)
            items.add(DayCell.Day(date, isSelected, isEnabled, progress))
        }
        while (items.size % 7 != 0) {
            items.add(DayCell.Empty)
        }
        return items
    }
}
