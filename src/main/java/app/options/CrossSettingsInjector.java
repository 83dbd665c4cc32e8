package app.options;

import ads.PrefsGameSettings;
import analytics.TrackerHub;
import com.belmelor.android.crossword.settings.CrossSettingsActivity;

/** Sets the injected fields of CrossSettingsActivity, one setter per dependency type (AppComponent calls them). */
public abstract class CrossSettingsInjector {
  public static void a(CrossSettingsActivity target, TrackerHub appState) {
    target.setAnalyticsWrapper(appState);
  }

  public static void b(CrossSettingsActivity target, PrefsGameSettings preferences) {
    target.setPreferences(preferences);
  }
}
