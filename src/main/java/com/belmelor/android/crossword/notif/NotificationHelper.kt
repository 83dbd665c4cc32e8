/*
 * Schedules and posts a daily crossword reminder through WorkManager and the system notification
 * service. scheduleReminder cancels all pending work and enqueues one NotifyWorker: either at
 * 18:00 the next day when no daily reward is pending, or after 30 minutes when a reward is pending
 * and over an hour remains until midnight. The stored nextRetryTime ties the methods together:
 * scheduleReminder stamps it with the current time and skips any call made within 30 seconds of
 * that stamp, showNotification resets it to zero, and clearStaleReminder cancels work once the
 * stamp is over a minute old. NotifyWorker posts the notification and, while a reward is still
 * needed, chains evening follow-ups according to defaultNotif.
 */
package com.belmelor.android.crossword.notif

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import ads.PrefsGameSettings
import ads.AppUtils
import ads.StreakHelper
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import logging.Logger
import com.appspot.orium_blog.crossword.R
import com.belmelor.android.crossword.App
import java.util.Calendar
import java.util.concurrent.TimeUnit

object NotificationHelper {

    /**
     * The same id names the channel created here and the channel each notification is built for,
     * so the two must stay equal.
     */
    private const val CHANNEL_ID = "cw_reminder"
    /**
     * With one fixed id, each new notification replaces the one already shown, and cancelReminder
     * removes it.
     */
    private const val NOTIFICATION_ID = 1
    /**
     * Channels exist only from API 26. Creating a channel whose id already exists is allowed, so
     * this runs before every post.
     */
    private fun createChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "Reminder",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.description = "ReminderForCrosswords"
            val manager = context.getSystemService(NotificationManager::class.java)
            manager.createNotificationChannel(channel)
        }
    }

    private fun getNotificationIcon(): Int {
        return R.drawable.ic_notification
    }

    /**
     * Truncates the current local time to the start of today, then adds one day. For example, at
     * 22:40 it returns 00:00 of the following day. Adding to DAY_OF_YEAR also rolls over month and
     * year ends.
     */
    private fun getNextMidnightMillis(): Long {
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        calendar.add(Calendar.DAY_OF_YEAR, 1)
        return calendar.timeInMillis
    }

    /**
     * Removes only the posted notification; scheduled work is left alone.
     */
    fun cancelReminder(ctx: Context) {
        val notificationManager =
            ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(NOTIFICATION_ID)
    }

    /**
     * A stamp set 90 seconds ago is over the one-minute limit, so all of the app's WorkManager
     * jobs are cancelled (not only those tagged notif_work) and the stamp is cleared. A stamp set
     * 40 seconds ago leaves the work in place. The shown notification is removed in both cases.
     */
    fun clearStaleReminder(context: Context, prefs: PrefsGameSettings) {
        val time = prefs.nextRetryTime
        val now = System.currentTimeMillis()
        if (time != 0L && now - time > TimeUnit.MINUTES.toMillis(1)) {
            val workManager = WorkManager.getInstance(context)
            workManager.cancelAllWork()
            Logger.debug("cancelReminder cancel")
            prefs.nextRetryTime = 0
        }
        cancelReminder(context)
    }

    /**
     * Before Android 13 posting notifications needs no runtime permission, so the result is true.
     */
    fun hasNotificationPermission(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppUtils.hasPermission(context, Manifest.permission.POST_NOTIFICATIONS)
        } else {
            true
        }
    }

    fun openAppSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", context.packageName, null)
        intent.data = uri
        context.startActivity(intent)
    }

    fun scheduleReminder(context: Context, prefs: PrefsGameSettings) {
        if (!hasNotificationPermission(context)) return
        val time = prefs.nextRetryTime
        val now = System.currentTimeMillis()
        val dTime = now - time
        Logger.debug("now - time %s", dTime)
        // Debounce check: a stamp set 20 seconds ago gives dTime 20000, which is at most 30000, so
        // the call returns. A stamp in the future gives a negative dTime and also returns.
        if (time != 0L && dTime <= TimeUnit.SECONDS.toMillis(30)) {
            return
        }
        val workManager = WorkManager.getInstance(context)
        // Cancelling everything first drops any follow-up already chained by NotifyWorker, so only
        // the request built below stays pending.
        workManager.cancelAllWork()
        val midnightMillis = getNextMidnightMillis()
        if (!StreakHelper.needsDailyReward(prefs)) {
            val hours18After = TimeUnit.HOURS.toMillis(18)
            val targetTime = midnightMillis + hours18After
            // Next midnight plus 18 hours is 18:00 tomorrow. At 22:00 this gives 2 h plus 18 h, a
            // delay of 20 hours.
            val delay = targetTime - now
            val work: OneTimeWorkRequest = OneTimeWorkRequest.Builder(NotifyWorker::class.java)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .addTag("notif_work")
                .build()
            workManager.enqueue(work)
            Logger.debug("OneTimeWorkRequest delay = %d", delay)
        } else {
            // At 20:00 delta is 4 hours, so a worker runs in 30 minutes. At 23:30 delta is 30
            // minutes, which is not over an hour, so nothing is enqueued.
            val delta = midnightMillis - now
            val h1After = TimeUnit.HOURS.toMillis(1)
            if (delta > h1After) {
                val work: OneTimeWorkRequest = OneTimeWorkRequest.Builder(NotifyWorker::class.java)
                    .setInitialDelay(30, TimeUnit.MINUTES)
                    .addTag("notif_work")
                    .build()
                workManager.enqueue(work)
                Logger.debug("OneTimeWorkRequest delay = 30 min")
            }
        }
        // The stamp is written even when no work was enqueued, so further calls within 30 seconds
        // are still skipped.
        prefs.nextRetryTime = now
    }

    fun showNotification(context: Context, withReward: Boolean, prefs: PrefsGameSettings) {
        if (!hasNotificationPermission(context)) {
            return
        }

        // On API 26 and later a notification sent to a channel that does not exist is not shown,
        // so the channel is created first.
        createChannel(context)
        // The launch intent may be null; the flags are set only when it exists. From API 31 a
        // PendingIntent must state its mutability, hence FLAG_IMMUTABLE.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        intent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED

        val pendingIntent = PendingIntent.getActivity(
            context,
            1,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )

        val text = if (withReward) context.getString(R.string.notif_reward) else context.getString(
            R.string.notif_no_reward
        )


        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(getNotificationIcon())
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(text)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)

        val notificationManager = NotificationManagerCompat.from(context)

        // notify can throw, for example if the permission is revoked after the check above. The
        // error is logged so the stamp below is still reset.
        try {
            notificationManager.notify(NOTIFICATION_ID, builder.build())
            Logger.debug("notificationManager.notify")
        } catch (e: Exception) {
            Logger.error(e, "NotificationManager error")
        }

        // Resetting the stamp to zero lets the next scheduleReminder call run at once instead of
        // being debounced.
        prefs.nextRetryTime = 0
    }

    class NotifyWorker(private val appContext: Context, params: WorkerParameters) :
        Worker(appContext, params) {

        override fun doWork(): Result {
            val app = appContext.applicationContext as App
            val prefs = app.prefs
            // With notifications turned off, the worker finishes without posting or chaining, so
            // the chain ends here.
            if (!prefs.isNotificationsEnabled) {
                return Result.success()
            }

            val needReward = StreakHelper.needsDailyReward(prefs)

            showNotification(appContext, needReward, prefs)
            // With no reward pending, no follow-up is chained; the next one comes only when
            // scheduleReminder runs again.
            if (!needReward) {
                return Result.success()
            }

            val defaultNotif = prefs.defaultNotif

            val now = Calendar.getInstance()

            // A follow-up is chained for 19:00 today, 20:15 once 19:00 has passed and defaultNotif
            // is above 2, or 21:45 once 20:15 has passed and defaultNotif is above 3. For example,
            // at 18:30 the delay is 30 minutes.
            if (defaultNotif > 1) {
                val delay: Long
                val calendar = now.clone() as Calendar
                calendar.set(Calendar.HOUR_OF_DAY, 19)
                calendar.set(Calendar.MINUTE, 0)
                calendar.set(Calendar.SECOND, 0)
                calendar.set(Calendar.MILLISECOND, 0)

                if (now.after(calendar) && defaultNotif > 2) {
                    calendar.add(Calendar.HOUR_OF_DAY, 1)
                    calendar.add(Calendar.MINUTE, 15)
                }
                if (now.after(calendar) && defaultNotif > 3) {
                    calendar.add(Calendar.HOUR_OF_DAY, 1)
                    calendar.add(Calendar.MINUTE, 30)
                }
                // The delay can be negative. At 22:00 with defaultNotif 4 the target is 21:45,
                // giving minus 15 minutes, which the check below skips.
                delay = (calendar.timeInMillis - now.timeInMillis)
                Logger.debug("delay %d", delay)

                // Targets under 10 seconds away are skipped. A worker that fires at 18:59:55 gets
                // a delay of 5 seconds for 19:00, so it does not enqueue a duplicate.
                if (delay > 10_000) {
                    val workManager = WorkManager.getInstance(appContext)
                    val newWork: OneTimeWorkRequest =
                        OneTimeWorkRequest.Builder(NotifyWorker::class.java)
                            .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                            .addTag("notif_work")
                            .build()
                    workManager.enqueue(newWork)
                    Logger.debug("WorkManager enqueue")
                }
            }
            // Success is returned on every path, so WorkManager never retries this request.
            return Result.success()
        }
    }
}
