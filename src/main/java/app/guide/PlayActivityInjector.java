package app.guide;

import ads.AdManager;
import ads.GpgPrefs;
import ads.GridTheme;
import ads.PrefsGameSettings;
import analytics.TrackerHub;
import app.billing.BillingManager;
import app.billing.RemoteConfig;
import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.play.PlayActivity;

/** Sets the injected fields of PlayActivity, one setter per dependency type (AppComponent calls them). */
public abstract class PlayActivityInjector {
  public static void a(PlayActivity target, AdManager adHelper) {
    target.setAdHelper(adHelper);
  }

  public static void b(PlayActivity target, TrackerHub analyticsWrapper) {
    target.setAnalyticsWrapper(analyticsWrapper);
  }

  public static void c(PlayActivity target, GridTheme colorOptions) {
    target.setColorOptions(colorOptions);
  }

  public static void d(PlayActivity target, CrossDatabase db) {
    target.setDb(db);
  }

  public static void e(PlayActivity target, GpgPrefs gamePrefs) {
    target.setGamePrefs(gamePrefs);
  }

  public static void f(PlayActivity target, PrefsGameSettings prefs) {
    target.setPrefs(prefs);
  }

  public static void g(PlayActivity target, RemoteConfig remoteConfig) {
    target.setRemoteConfig(remoteConfig);
  }

  public static void h(PlayActivity target, BillingManager storeHelper) {
    target.setStoreHelper(storeHelper);
  }
}
