package calendar.daily

import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import java.util.Calendar
import java.util.TimeZone

/** Plain JVM test: CalendarDays takes its start date in the time zone set below. */
class CalendarDaysTest {
    companion object {
        private val saved = TimeZone.getDefault()

        @BeforeClass @JvmStatic
        fun berlin() = TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"))

        @AfterClass @JvmStatic
        fun restore() = TimeZone.setDefault(saved)
    }

    private fun day(year: Int, month: Int, day: Int) = Calendar.getInstance().apply {
        clear()
        set(year, month, day, 12, 0)
    }

    @Test
    fun numbersCycleFromTheFirstOfApril2025() {
        assertEquals(1, CalendarDays.dayNumber(day(2025, Calendar.APRIL, 1)))
        assertEquals(450, CalendarDays.dayNumber(day(2025, Calendar.MARCH, 31)))
        assertEquals(1, CalendarDays.dayNumber(day(2026, Calendar.JUNE, 25)))
    }

    @Test
    fun aDaylightSavingChangeDoesNotShiftTheNumber() {
        // 1 March is in winter time, 1 April in summer time: 31 days minus one hour apart
        assertEquals(420, CalendarDays.dayNumber(day(2025, Calendar.MARCH, 1)))
        // 1 November back in winter time: 214 days plus one hour after the start
        assertEquals(215, CalendarDays.dayNumber(day(2025, Calendar.NOVEMBER, 1)))
    }
}
