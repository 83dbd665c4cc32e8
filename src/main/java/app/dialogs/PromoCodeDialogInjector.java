package app.dialogs;

import ads.GpgPrefs;
import ads.PlayGamesManager;
import ads.PrefsGameSettings;
import analytics.TrackerHub;
import app.billing.RemoteConfig;
import promo.PromoPrefs;

/** Sets the injected fields of PromoCodeDialog, one setter per dependency type (AppComponent calls them). */
public abstract class PromoCodeDialogInjector {
  public static void a(PromoCodeDialog target, TrackerHub analyticsWrapper) {
    target.setAnalyticsWrapper(analyticsWrapper);
  }

  public static void b(PromoCodeDialog target, GpgPrefs gamePrefs) {
    target.setGamePrefs(gamePrefs);
  }

  public static void c(PromoCodeDialog target, PlayGamesManager gamesHelper) {
    target.setGamesHelper(gamesHelper);
  }

  public static void d(PromoCodeDialog target, PrefsGameSettings preferences) {
    target.setPreferences(preferences);
  }

  public static void e(PromoCodeDialog target, PromoPrefs promoPrefs) {
    target.setPromoPrefs(promoPrefs);
  }

  public static void f(PromoCodeDialog target, RemoteConfig remoteConfig) {
    target.setRemoteConfig(remoteConfig);
  }
}
