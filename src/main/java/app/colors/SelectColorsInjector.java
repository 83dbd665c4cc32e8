/*
 * A static bridge to SelectColorsActivity that holds no state of its own. Each of its four methods
 * takes the activity first and passes it one object: the tracker, the grid colour options, the
 * game settings or the remote configuration.
 */
package app.colors;

import ads.GridTheme;
import ads.PrefsGameSettings;
import analytics.TrackerHub;
import app.billing.RemoteConfig;
import com.belmelor.android.crossword.theme.SelectColorsActivity;

/** Sets the injected fields of SelectColorsActivity, one setter per dependency type (AppComponent calls them). */
public abstract class SelectColorsInjector {
  public static void injectAnalyticsWrapper(SelectColorsActivity target, TrackerHub analyticsWrapper) {
    target.setAnalyticsWrapper(analyticsWrapper);
  }

  /**
   * GridTheme reaches the activity under the name colorOptions.
   */
  public static void injectColorOptions(SelectColorsActivity target, GridTheme colorOptions) {
    target.setColorOptions(colorOptions);
  }

  public static void injectPrefs(SelectColorsActivity target, PrefsGameSettings prefs) {
    target.setPrefs(prefs);
  }

  public static void injectRemoteConfig(SelectColorsActivity target, RemoteConfig remoteConfig) {
    target.setRemoteConfig(remoteConfig);
  }
}
