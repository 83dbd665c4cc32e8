package com.belmelor.android.crossword

import ads.AdManager
import ads.CategoryMigrations
import ads.GpgPrefs
import ads.GridTheme
import ads.LocaleSettings
import ads.PlayGamesManager
import ads.PrefsGameSettings
import ads.SoundPlayer
import analytics.TrackerHub
import androidx.room.Room
import app.billing.BillingManager
import app.billing.RemoteConfig
import app.colors.SelectColorsInjector
import app.dialogs.ConsentDialogInjector
import app.dialogs.PromoCodeDialog
import app.dialogs.PromoCodeDialogInjector
import app.injection.AppInjector
import app.options.CrossSettingsInjector
import app.options.SettingsActivityInjector
import app.shop.StoreActivityInjector
import com.belmelor.android.crossword.db.CrossDatabase
import com.belmelor.android.crossword.settings.CrossSettingsActivity
import com.belmelor.android.crossword.settings.SettingsActivity
import com.belmelor.android.crossword.store.StoreActivity
import com.belmelor.android.crossword.theme.SelectColorsActivity
import org.robolectric.RuntimeEnvironment
import promo.PromoPrefs
import java.lang.reflect.Proxy

/**
 * While AppComponent is not in the build, App starts without a component. This gives it one for the
 * settings, store and colour screens: the component's own injector classes fill their fields, and App's
 * start-up duties (its settings, the locale) are done. Once App builds AppComponent, this does nothing.
 */
object TestComponent {
    fun install() {
        val app = RuntimeEnvironment.getApplication() as App
        // PrefsGameSettings keeps the default preferences of the first test on: start each test clean.
        PrefsGameSettings.getDefaultPrefs()?.edit()?.clear()?.commit()
        PromoPrefs(app).setPromos("")
        try {
            app.appComponent
            return
        } catch (e: UninitializedPropertyAccessException) {
        }
        val rc = RemoteConfig()
        val prefs = PrefsGameSettings(app, rc)
        app.ap = prefs
        LocaleSettings.init(app, prefs)
        val grid = GridTheme(app, rc, prefs)
        val hub = TrackerHub(app, prefs, grid, rc)
        val db = Room.inMemoryDatabaseBuilder(app, CrossDatabase::class.java)
            .also { CategoryMigrations.configureDatabase(it) }.build()
        val gpg = GpgPrefs(app)
        val promoPrefs = PromoPrefs(app)
        val games = PlayGamesManager(app, gpg, db, prefs, promoPrefs)
        val ads = AdManager(app, hub, prefs, rc)
        val billing by lazy { BillingManager(app, rc, hub, prefs) }
        val sound = SoundPlayer(app, prefs)
        fun fill(target: Any?) {
            when (target) {
                is SettingsActivity -> {
                    SettingsActivityInjector.a(target, ads); SettingsActivityInjector.b(target, hub)
                    SettingsActivityInjector.c(target, grid); SettingsActivityInjector.d(target, db)
                    SettingsActivityInjector.e(target, games); SettingsActivityInjector.f(target, prefs)
                    SettingsActivityInjector.g(target, rc)
                }
                is CrossSettingsActivity -> {
                    CrossSettingsInjector.a(target, hub); CrossSettingsInjector.b(target, prefs)
                }
                is StoreActivity -> {
                    StoreActivityInjector.a(target, ads); StoreActivityInjector.b(target, hub)
                    StoreActivityInjector.c(target, prefs); StoreActivityInjector.d(target, rc)
                    StoreActivityInjector.e(target, sound); StoreActivityInjector.f(target, billing)
                }
                is PromoCodeDialog -> {
                    PromoCodeDialogInjector.a(target, hub); PromoCodeDialogInjector.b(target, gpg)
                    PromoCodeDialogInjector.c(target, games); PromoCodeDialogInjector.d(target, prefs)
                    PromoCodeDialogInjector.e(target, promoPrefs); PromoCodeDialogInjector.f(target, rc)
                }
                is SelectColorsActivity -> {
                    SelectColorsInjector.a(target, hub); SelectColorsInjector.b(target, grid)
                    SelectColorsInjector.c(target, prefs); SelectColorsInjector.d(target, rc)
                }
                is app.dialogs.ConsentDialogFragment -> ConsentDialogInjector.a(target, prefs)
            }
        }
        app.appComponent = Proxy.newProxyInstance(AppInjector::class.java.classLoader,
            arrayOf(AppInjector::class.java)) { _, method, args ->
            if (method.name == "getGame") hub else {
                if (method.name.startsWith("inject")) fill(args?.firstOrNull())
                null
            }
        } as AppInjector
    }
}
