/*
 * Decides from stored preferences whether a daily reward is due, by comparing calendar days.
 */
package ads

import java.util.Calendar
import java.util.Date

object StreakHelper {
    @JvmStatic
    fun needsDailyReward(prefs: PrefsGameSettings): Boolean {
        val dailyRewardCount = prefs.dailyRewardCount

        // An uncollected pending reward count makes the reward due before any day check.
        if (!prefs.isDailyRewardCollected && dailyRewardCount > 0) {
            return true
        }
        val diff = compareDays(prefs.lastOpenTime, Date())
        return diff != 0
    }

    @JvmStatic
    fun compareDays(oldTime: Long, newDate: Date?): Int {
        val dayBefore = Calendar.getInstance()
        dayBefore.time = newDate
        dayBefore.add(Calendar.DAY_OF_YEAR, -1)

        val old = Calendar.getInstance()
        old.time = Date(oldTime)

        val new = Calendar.getInstance()
        new.time = newDate

        if (dayBefore.get(Calendar.DAY_OF_YEAR) == old.get(Calendar.DAY_OF_YEAR) &&
            dayBefore.get(Calendar.YEAR) == old.get(Calendar.YEAR)
        ) {
            //day passed
            return 1
        }

        // Same day
        return if (new.get(Calendar.YEAR) == old.get(Calendar.YEAR) &&
            new.get(Calendar.YEAR) == old.get(Calendar.YEAR) &&
            new.get(Calendar.DAY_OF_YEAR) == old.get(Calendar.DAY_OF_YEAR)
        ) {
            0
        } else -1
    }

}
