/*
 * Re-arms the reminder schedule from the app's stored preferences whenever this receiver gets a
 * broadcast.
 */
package com.belmelor.android.crossword.notif

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import logging.Logger
import com.belmelor.android.crossword.App

class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        Logger.debug("onReceive")
        if (context == null || context.isRestricted) return
        // Throws ClassCastException if the application class is not App.
        val app = context.applicationContext as App
        NotificationHelper.scheduleReminder(context, app.prefs)
    }
}
