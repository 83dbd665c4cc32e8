package app.colors;

import ads.GridTheme;
import ads.PrefsGameSettings;
import analytics.TrackerHub;
import app.billing.RemoteConfig;
import com.belmelor.android.crossword.theme.SelectColorsActivity;

/** Sets the injected fields of SelectColorsActivity, one setter per dependency type (AppComponent calls them). */
public abstract class SelectColorsInjector {
  public static void a(SelectColorsActivity target, TrackerHub analyticsWrapper) {
    target.setAnalyticsWrapper(analyticsWrapper);
  }

  public static void b(SelectColorsActivity target, GridTheme colorOptions) {
    target.setColorOptions(colorOptions);
  }

  public static void c(SelectColorsActivity target, PrefsGameSettings prefs) {
    target.setPrefs(prefs);
  }

  public static void d(SelectColorsActivity target, RemoteConfig remoteConfig) {
    target.setRemoteConfig(remoteConfig);
  }
}
