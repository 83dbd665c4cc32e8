package com.belmelor.android.crossword

import android.app.Application
import android.content.Context
import android.widget.Toast
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The application class (the manifest's `android:name`). */
class App : Application() {

    companion object {
        /** Background work of the app (level saving, thumbnails). */
        @JvmField
        val executor: Executor = Executors.newSingleThreadExecutor()

        @JvmField
        val d: Executor = executor

        private val errors = BehaviorSubject.createDefault("")

        /** Errors that any screen shows (BaseActivity toasts them); "" means none. */
        @JvmStatic
        fun errorMessages(): Observable<String> = errors.hide()

        @JvmStatic
        fun setErrorMessage(message: String) = errors.onNext(message)

        @JvmStatic
        fun showToast(context: Context?, text: CharSequence?) {
            if (context != null) Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
        }

        @JvmStatic
        fun toast(context: Context?, text: CharSequence?) = showToast(context, text)

        @JvmStatic
        fun showMessage(context: Context?, text: String?) {
            if (context != null) Toast.makeText(context, text, Toast.LENGTH_LONG).show()
        }
    }
}
