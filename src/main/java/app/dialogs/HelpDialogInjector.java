package app.dialogs;

import ads.AdManager;
import ads.GridTheme;
import ads.PrefsGameSettings;
import analytics.TrackerHub;
import app.billing.RemoteConfig;

/** Sets the injected fields of HelpDialog, one setter per dependency type (AppComponent calls them). */
public abstract class HelpDialogInjector {
  public static void a(HelpDialog target, AdManager adHelper) {
    target.setAdHelper(adHelper);
  }

  public static void b(HelpDialog target, TrackerHub analytics) {
    target.setAnalytics(analytics);
  }

  public static void c(HelpDialog target, GridTheme colorOptions) {
    target.setColorOptions(colorOptions);
  }

  public static void d(HelpDialog target, PrefsGameSettings prefs) {
    target.setPrefs(prefs);
  }

  public static void e(HelpDialog target, RemoteConfig remoteConfigManager) {
    target.setRemoteConfigManager(remoteConfigManager);
  }
}
