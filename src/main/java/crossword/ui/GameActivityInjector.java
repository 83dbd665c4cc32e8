/*
 * Provides static helpers that each take a GameActivity and one dependency and pass that
 * dependency to the matching setter on the activity. The class holds no state and is never
 * instantiated. Each helper calls a different setter, so the order of the calls makes no
 * difference to which value ends up in each slot.
 */
package crossword.ui;

import ads.PlayGamesManager;
import ads.PrefsGameSettings;
import ads.SoundPlayer;
import analytics.TrackerHub;
import app.billing.BillingManager;
import app.billing.RemoteConfig;

/** Sets the injected fields of GameActivity, one setter per dependency type (AppComponent calls them). */
public abstract class GameActivityInjector {
  public static void injectAnalyticsWrapper(GameActivity target, TrackerHub analyticsWrapper) {
    target.setAnalyticsWrapper(analyticsWrapper);
  }

  public static void injectGameHelper(GameActivity target, PlayGamesManager gameHelper) {
    target.setGameHelper(gameHelper);
  }

  public static void injectPreferences(GameActivity target, PrefsGameSettings preferences) {
    target.setPreferences(preferences);
  }

  public static void injectRemoteConfig(GameActivity target, RemoteConfig remoteConfig) {
    target.setRemoteConfig(remoteConfig);
  }

  public static void injectSoundPlayer(GameActivity target, SoundPlayer soundPlayer) {
    target.setSoundPlayer(soundPlayer);
  }

  public static void injectStoreHelper(GameActivity target, BillingManager storeHelper) {
    target.setStoreHelper(storeHelper);
  }
}
