/*
 * Hands StoreActivity its six dependencies (ads, analytics, settings, remote config, sound and
 * billing), each through a static method that only forwards to the target's setter. Nothing is
 * checked or stored, so the order of calls does not matter.
 */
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
  public static void injectAdHelper(StoreActivity target, AdManager adHelper) {
    target.setAdHelper(adHelper);
  }

  public static void injectAnalyticsWrapper(StoreActivity target, TrackerHub analyticsWrapper) {
    target.setAnalyticsWrapper(analyticsWrapper);
  }

  public static void injectPrefs(StoreActivity target, PrefsGameSettings prefs) {
    target.setPrefs(prefs);
  }

  public static void injectRemoteConfigManager(StoreActivity target, RemoteConfig remoteConfigManager) {
    target.setRemoteConfigManager(remoteConfigManager);
  }

  public static void injectSoundHelper(StoreActivity target, SoundPlayer soundHelper) {
    target.setSoundHelper(soundHelper);
  }

  /**
   * The BillingManager goes to a setter named setStoreHelper; the parameter names follow the
   * activity's setters, not the types.
   */
  public static void injectStoreHelper(StoreActivity target, BillingManager storeHelper) {
    target.setStoreHelper(storeHelper);
  }
}
