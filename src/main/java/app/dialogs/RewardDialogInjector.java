/*
 * A static bridge to RewardDialogFragment that holds no state of its own. Its five methods each
 * take the fragment first and forward the ad facade, the tracker, the games helper, the game
 * preferences or the remote configuration.
 */
package app.dialogs;

import ads.AdManager;
import ads.PlayGamesManager;
import ads.PrefsGameSettings;
import analytics.TrackerHub;
import app.billing.RemoteConfig;

/** Sets the injected fields of RewardDialogFragment, one setter per dependency type (AppComponent calls them). */
public abstract class RewardDialogInjector {
  public static void injectAdHelper(RewardDialogFragment target, AdManager adHelper) {
    target.setAdHelper(adHelper);
  }

  public static void injectAnalyticsWrapper(RewardDialogFragment target, TrackerHub analyticsWrapper) {
    target.setAnalyticsWrapper(analyticsWrapper);
  }

  /**
   * The games helper goes to setGameHelper and the preferences to setPreferences, names that
   * differ from the other screens.
   */
  public static void injectGameHelper(RewardDialogFragment target, PlayGamesManager gameHelper) {
    target.setGameHelper(gameHelper);
  }

  public static void injectPreferences(RewardDialogFragment target, PrefsGameSettings preferences) {
    target.setPreferences(preferences);
  }

  public static void injectRemoteConfig(RewardDialogFragment target, RemoteConfig remoteConfig) {
    target.setRemoteConfig(remoteConfig);
  }
}
