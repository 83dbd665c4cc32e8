/*
 * A static bridge to HintsDialogFragment that holds no state of its own. Each of the four methods
 * takes the fragment first and forwards the ad facade, the games helper, the game preferences or
 * the remote configuration to the matching setter.
 */
package app.dialogs;

import ads.AdManager;
import ads.PlayGamesManager;
import ads.PrefsGameSettings;
import app.billing.RemoteConfig;

/** Sets the injected fields of HintsDialogFragment, one setter per dependency type (AppComponent calls them). */
public abstract class HintsDialogInjector {
  public static void injectAdHelper(HintsDialogFragment target, AdManager adHelper) {
    target.setAdHelper(adHelper);
  }

  public static void injectGamesHelper(HintsDialogFragment target, PlayGamesManager gamesHelper) {
    target.setGamesHelper(gamesHelper);
  }

  public static void injectPrefs(HintsDialogFragment target, PrefsGameSettings prefs) {
    target.setPrefs(prefs);
  }

  public static void injectRemoteConfigManager(HintsDialogFragment target, RemoteConfig remoteConfigManager) {
    target.setRemoteConfigManager(remoteConfigManager);
  }
}
