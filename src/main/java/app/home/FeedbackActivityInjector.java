package app.home;

import ads.PrefsGameSettings;
import analytics.TrackerHub;
import app.billing.RemoteConfig;
import com.belmelor.android.crossword.main.FeedbackActivity;

/** Sets the injected fields of FeedbackActivity, one setter per dependency type (AppComponent calls them). */
public abstract class FeedbackActivityInjector {
  public static void injectAnalyticsWrapper(FeedbackActivity target, TrackerHub analyticsWrapper) {
    target.setAnalyticsWrapper(analyticsWrapper);
  }

  public static void injectPrefs(FeedbackActivity target, PrefsGameSettings prefs) {
    target.setPrefs(prefs);
  }

  public static void injectRemoteConfigManager(FeedbackActivity target, RemoteConfig remoteConfigManager) {
    target.setRemoteConfigManager(remoteConfigManager);
  }
}
