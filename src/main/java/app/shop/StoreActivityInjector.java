package app.shop;

import ads.AdManager;
import ads.PrefsGameSettings;
import ads.SoundPlayer;
import analytics.TrackerHub;
import app.billing.BillingManager;
import app.billing.RemoteConfig;
import com.belmelor.android.crossword.store.StoreActivity;

/** Sets the injected fields of StoreActivity, one setter per dependency type (AppComponent calls them). */
public abstract class StoreActivityInjector {
  public static void a(StoreActivity target, AdManager adHelper) {
    target.setAdHelper(adHelper);
  }

  public static void b(StoreActivity target, TrackerHub analyticsWrapper) {
    target.setAnalyticsWrapper(analyticsWrapper);
  }

  public static void c(StoreActivity target, PrefsGameSettings prefs) {
    target.setPrefs(prefs);
  }

  public static void d(StoreActivity target, RemoteConfig remoteConfigManager) {
    target.setRemoteConfigManager(remoteConfigManager);
  }

  public static void e(StoreActivity target, SoundPlayer soundHelper) {
    target.setSoundHelper(soundHelper);
  }

  public static void f(StoreActivity target, BillingManager storeHelper) {
    target.setStoreHelper(storeHelper);
  }
}
