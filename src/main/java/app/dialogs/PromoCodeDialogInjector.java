/*
 * A static bridge to PromoCodeDialog that holds no state of its own. Its six methods each take the
 * dialog first and forward one object: the tracker, the games settings, the games helper, the game
 * preferences, the promo-code store or the remote configuration.
 */
package app.dialogs;

import ads.GpgPrefs;
import ads.PlayGamesManager;
import ads.PrefsGameSettings;
import analytics.TrackerHub;
import app.billing.RemoteConfig;
import promo.PromoPrefs;

/** Sets the injected fields of PromoCodeDialog, one setter per dependency type (AppComponent calls them). */
public abstract class PromoCodeDialogInjector {
  public static void injectAnalyticsWrapper(PromoCodeDialog target, TrackerHub analyticsWrapper) {
    target.setAnalyticsWrapper(analyticsWrapper);
  }

  public static void injectGamePrefs(PromoCodeDialog target, GpgPrefs gamePrefs) {
    target.setGamePrefs(gamePrefs);
  }

  public static void injectGamesHelper(PromoCodeDialog target, PlayGamesManager gamesHelper) {
    target.setGamesHelper(gamesHelper);
  }

  /**
   * The game preferences arrive here through setPreferences, not setPrefs.
   */
  public static void injectPreferences(PromoCodeDialog target, PrefsGameSettings preferences) {
    target.setPreferences(preferences);
  }

  public static void injectPromoPrefs(PromoCodeDialog target, PromoPrefs promoPrefs) {
    target.setPromoPrefs(promoPrefs);
  }

  public static void injectRemoteConfig(PromoCodeDialog target, RemoteConfig remoteConfig) {
    target.setRemoteConfig(remoteConfig);
  }
}
