/*
 * Sets a Calendar to the last millisecond of its day, compares two Calendars field by field by
 * year, month and day, and exposes a shared Rx scheduler.
 */
package ads

import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Calendar
import java.util.concurrent.Executors

object DateHelper {
    /**
     * Backed by a fixed pool of two threads, so at most two tasks scheduled on it run at once.
     */
    val dispatcher = Schedulers.from(Executors.newFixedThreadPool(2))

    fun Calendar.setEndOfDay() {
        set(Calendar.HOUR_OF_DAY, 23)
        set(Calendar.MINUTE, 59)
        set(Calendar.SECOND, 59)
        set(Calendar.MILLISECOND, 999)
    }

    fun isSameDay(a: Calendar, b: Calendar): Boolean {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) &&
                a.get(Calendar.MONTH) == b.get(Calendar.MONTH) &&
                a.get(Calendar.DAY_OF_MONTH) == b.get(Calendar.DAY_OF_MONTH)
    }

    fun isSameMonth(a: Calendar, b: Calendar): Boolean {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) &&
                a.get(Calendar.MONTH) == b.get(Calendar.MONTH)
    }

}
