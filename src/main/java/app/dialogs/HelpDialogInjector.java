/*
 * A static bridge to HelpDialog that holds no state of its own. Its five methods each take the
 * dialog first and forward one object: the ad facade, the tracker, the grid colour options, the
 * game preferences or the remote configuration.
 */
package app.dialogs;

import ads.AdManager;
import ads.GridTheme;
import ads.PrefsGameSettings;
import analytics.TrackerHub;
import app.billing.RemoteConfig;

/** Sets the injected fields of HelpDialog, one setter per dependency type (AppComponent calls them). */
public abstract class HelpDialogInjector {
  public static void injectAdHelper(HelpDialog target, AdManager adHelper) {
    target.setAdHelper(adHelper);
  }

  public static void injectAnalytics(HelpDialog target, TrackerHub analytics) {
    target.setAnalytics(analytics);
  }

  public static void injectColorOptions(HelpDialog target, GridTheme colorOptions) {
    target.setColorOptions(colorOptions);
  }

  public static void injectPrefs(HelpDialog target, PrefsGameSettings prefs) {
    target.setPrefs(prefs);
  }

  /**
   * Here the remote configuration goes to setRemoteConfigManager, not setRemoteConfig as on
   * SelectColorsActivity.
   */
  public static void injectRemoteConfigManager(HelpDialog target, RemoteConfig remoteConfigManager) {
    target.setRemoteConfigManager(remoteConfigManager);
  }
}
