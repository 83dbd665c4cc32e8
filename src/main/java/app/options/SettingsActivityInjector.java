/*
 * Hands SettingsActivity its seven dependencies, each through a static method that only calls the
 * matching setter on the target. Nothing is checked or stored here, so the calls can come in any
 * order and each value reaches the setter unchanged.
 */
package app.options;

import ads.AdManager;
import ads.GridTheme;
import ads.PlayGamesManager;
import ads.PrefsGameSettings;
import analytics.TrackerHub;
import app.billing.RemoteConfig;
import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.settings.SettingsActivity;

/** Sets the injected fields of SettingsActivity, one setter per dependency type (AppComponent calls them). */
public abstract class SettingsActivityInjector {
  public static void injectAdHelper(SettingsActivity target, AdManager adHelper) {
    target.setAdHelper(adHelper);
  }

  public static void injectAnalyticsWrapper(SettingsActivity target, TrackerHub analyticsWrapper) {
    target.setAnalyticsWrapper(analyticsWrapper);
  }

  public static void injectColorOptions(SettingsActivity target, GridTheme colorOptions) {
    target.setColorOptions(colorOptions);
  }

  public static void injectDb(SettingsActivity target, CrossDatabase db) {
    target.setDb(db);
  }

  public static void injectGamesHelper(SettingsActivity target, PlayGamesManager gamesHelper) {
    target.setGamesHelper(gamesHelper);
  }

  public static void injectPreferences(SettingsActivity target, PrefsGameSettings preferences) {
    target.setPreferences(preferences);
  }

  /**
   * RemoteConfig is also the type SettingsModule passes into PrefsGameSettings as the settings'
   * defaults.
   */
  public static void injectRc(SettingsActivity target, RemoteConfig rc) {
    target.setRc(rc);
  }
}
