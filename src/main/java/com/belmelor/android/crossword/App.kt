package com.belmelor.android.crossword

import android.app.Application
import android.content.Context
import android.widget.Toast
import ads.AppUtils
import ads.LevelLoader
import ads.LocaleSettings
import ads.MigrationRunner
import ads.PrefsGameSettings
import analytics.TrackerHub
import app.injection.AppComponent
import app.injection.AppInjector
import app.injection.GameSettings2
import com.belmelor.android.crossword.db.CrossDatabase
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The application class (the manifest's `android:name`). */
class App : Application() {

    /** The game settings; the component puts them here when it injects the App. */
    lateinit var prefs: PrefsGameSettings

    /** The one database; the component puts it here too (for the version migrations). */
    lateinit var db: CrossDatabase

    /** The component; the screens call it by all these names. */
    lateinit var appComponent: AppInjector
    fun appComponent() = appComponent
    val component get() = appComponent
    fun component() = appComponent
    val injector get() = appComponent

    /** App-wide events: each goes to analytics and, as an error, to the screens (BaseActivity). */
    class Events {
        var hub: TrackerHub? = null

        fun logEvent(event: String) {
            hub?.trackEvent(event)
            setErrorMessage(event)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The static helpers need the context before any screen uses them.
        AppUtils.setAppContext(this)
        LevelLoader.setContext(this)
        appComponent = AppComponent.builder().setDependencies(GameSettings2(this)).build()
        appComponent.injectApp(this)
        analytics.hub = appComponent.trackerHub
        LocaleSettings.init(this, prefs)
        MigrationRunner(this, prefs, db).runMigrations()
    }

    companion object {
        /** Background work of the app (level saving, thumbnails). */
        @JvmField
        val executor: Executor = Executors.newSingleThreadExecutor()

        private val errors = BehaviorSubject.createDefault("")

        /** Storage errors such as "NO_SPACE_LEFT" (LevelLoader) are logged here. */
        @JvmField
        val analytics = Events()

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
