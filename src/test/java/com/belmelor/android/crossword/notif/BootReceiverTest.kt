/*
 * Sends a boot-completed broadcast to BootReceiver and checks that it schedules the daily reminder
 * work. The test sets up first: it grants the notification permission, gives the app fresh
 * settings and initialises WorkManager by hand. Exactly one work item must then carry the
 * notif_work tag.
 */
package com.belmelor.android.crossword.notif

import ads.PrefsGameSettings
import android.Manifest
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import androidx.work.Configuration
import androidx.work.WorkManager
import app.billing.RemoteConfig
import com.belmelor.android.crossword.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BootReceiverTest {
    @Test
    fun bootSchedulesTheDailyReminder() {
        val app = RuntimeEnvironment.getApplication() as App
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        app.prefs = PrefsGameSettings(app, RemoteConfig())
        // Robolectric does not run the manifest's start-up initializer
        WorkManager.initialize(app, Configuration.Builder().build())

        BootReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))

        val work = WorkManager.getInstance(app).getWorkInfosByTag("notif_work").get()
        // Exactly one item, so the reminder is scheduled once and not doubled.
        assertEquals(1, work.size)
    }
}
