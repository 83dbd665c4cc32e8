/*
 * Grid cell types: a dated day with its display state, or an empty padding slot.
 */
package calendar.daily

import java.util.Calendar

sealed class DayCell {
    data class Day(
        val date: Calendar,
        val isSelected: Boolean,
        val isEnabled: Boolean,
        val progress: Int
    ) : DayCell()

    object Empty : DayCell()
}
