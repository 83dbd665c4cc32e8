package app.dialogs;

import ads.AdManager;
import ads.PlayGamesManager;
import ads.PrefsGameSettings;
import app.billing.RemoteConfig;

/** Sets the injected fields of HintsDialogFragment, one setter per dependency type (AppComponent calls them). */
public abstract class HintsDialogInjector {
  public static void a(HintsDialogFragment target, AdManager adHelper) {
    target.setAdHelper(adHelper);
  }

  public static void b(HintsDialogFragment target, PlayGamesManager purchaseHelper) {
    target.setGamesHelper(purchaseHelper);
  }

  public static void c(HintsDialogFragment target, PrefsGameSettings prefs) {
    target.setPrefs(prefs);
  }

  public static void d(HintsDialogFragment target, RemoteConfig remoteConfigManager) {
    target.setRemoteConfigManager(remoteConfigManager);
  }
}
