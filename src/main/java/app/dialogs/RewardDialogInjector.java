package app.dialogs;

import ads.AdManager;
import ads.PlayGamesManager;
import ads.PrefsGameSettings;
import analytics.TrackerHub;
import app.billing.RemoteConfig;

/** Sets the injected fields of RewardDialogFragment, one setter per dependency type (AppComponent calls them). */
public abstract class RewardDialogInjector {
  public static void a(RewardDialogFragment target, AdManager adHelper) {
    target.setAdHelper(adHelper);
  }

  public static void b(RewardDialogFragment target, TrackerHub analyticsWrapper) {
    target.setAnalyticsWrapper(analyticsWrapper);
  }

  public static void c(RewardDialogFragment target, PlayGamesManager gameHelper) {
    target.setGameHelper(gameHelper);
  }

  public static void d(RewardDialogFragment target, PrefsGameSettings preferences) {
    target.setPreferences(preferences);
  }

  public static void e(RewardDialogFragment target, RemoteConfig remoteConfig) {
    target.setRemoteConfig(remoteConfig);
  }
}
