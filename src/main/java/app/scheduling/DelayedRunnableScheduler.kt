/*
 * Arms a timeout for each StartStopToken. schedule posts a runnable on runnableScheduler after
 * timeoutMillis, which is 90 minutes by default. cancel removes that runnable from the map and
 * unposts it. If the runnable fires first, the launcher is asked to stop that token's work with
 * the timeout stop reason.
 */
package app.scheduling

import androidx.work.RunnableScheduler
import androidx.work.WorkInfo
import androidx.work.impl.StartStopToken
import androidx.work.impl.WorkLauncher
import java.util.concurrent.TimeUnit

class DelayedRunnableScheduler @JvmOverloads constructor(
    private val runnableScheduler: RunnableScheduler,
    private val launcher: WorkLauncher,
    private val timeoutMillis: Long = TimeUnit.MINUTES.toMillis(90)
) {

    private val lock = Any()
    private val tokenRunnables = LinkedHashMap<StartStopToken, Runnable>()

    fun schedule(token: StartStopToken) {
        val runnable = Runnable { runToken(token) }
        synchronized(lock) {
            // A second schedule for the same token replaces this entry, so cancel then unposts
            // only the newest runnable.
            tokenRunnables[token] = runnable
        }
        runnableScheduler.scheduleWithDelay(timeoutMillis, runnable)
    }

    fun cancel(token: StartStopToken) {
        val runnable = synchronized(lock) {
            tokenRunnables.remove(token)
        } ?: return
        // Called outside the lock; a token with no entry, whether never scheduled or already
        // cancelled, returns above without touching the scheduler.
        runnableScheduler.cancel(runnable)
    }

    private fun runToken(token: StartStopToken) {
        // Hands the timed-out token back to the launcher with reason code 3.
        launcher.stopWorkWithReason(token, WorkInfo.STOP_REASON_TIMEOUT)
    }
}
