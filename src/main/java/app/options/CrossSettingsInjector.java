package app.options;

import ads.PrefsGameSettings;
import analytics.TrackerHub;
import com.belmelor.android.crossword.settings.CrossSettingsActivity;

/** Sets the injected fields of CrossSettingsActivity, one setter per dependency type (AppComponent calls them). */
public abstract class CrossSettingsInjector {
  public static void injectAnalyticsWrapper(CrossSettingsActivity target, TrackerHub analyticsWrapper) {
    target.setAnalyticsWrapper(analyticsWrapper);
  }

  public static void injectPreferences(CrossSettingsActivity target, PrefsGameSettings preferences) {
    target.setPreferences(preferences);
  }
}
