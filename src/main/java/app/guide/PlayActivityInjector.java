/*
 * A static bridge that hands PlayActivity the eight objects it works with: the ad facade, the
 * tracker, the grid colour options, the level database, both settings stores (GpgPrefs and
 * PrefsGameSettings), the remote configuration and the billing manager. Each method takes the
 * activity first, forwards one object to its setter and keeps nothing itself.
 */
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
  public static void injectAdHelper(PlayActivity target, AdManager adHelper) {
    target.setAdHelper(adHelper);
  }

  public static void injectAnalyticsWrapper(PlayActivity target, TrackerHub analyticsWrapper) {
    target.setAnalyticsWrapper(analyticsWrapper);
  }

  public static void injectColorOptions(PlayActivity target, GridTheme colorOptions) {
    target.setColorOptions(colorOptions);
  }

  public static void injectDb(PlayActivity target, CrossDatabase db) {
    target.setDb(db);
  }

  public static void injectGamePrefs(PlayActivity target, GpgPrefs gamePrefs) {
    target.setGamePrefs(gamePrefs);
  }

  public static void injectPrefs(PlayActivity target, PrefsGameSettings prefs) {
    target.setPrefs(prefs);
  }

  public static void injectRemoteConfig(PlayActivity target, RemoteConfig remoteConfig) {
    target.setRemoteConfig(remoteConfig);
  }

  /**
   * The billing manager arrives under the name storeHelper, as on OfferDialogFragment.
   */
  public static void injectStoreHelper(PlayActivity target, BillingManager storeHelper) {
    target.setStoreHelper(storeHelper);
  }
}
