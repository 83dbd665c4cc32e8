/*
 * A static bridge to LevelCompleteDialog that holds no state of its own. Its five methods each
 * take the dialog first and forward one object: the ad facade, the tracker, the game preferences,
 * the remote configuration or the sound player.
 */
package app.guide;

import ads.AdManager;
import ads.PrefsGameSettings;
import ads.SoundPlayer;
import analytics.TrackerHub;
import app.billing.RemoteConfig;
import com.belmelor.android.crossword.play.LevelCompleteDialog;

/** Sets the injected fields of LevelCompleteDialog, one setter per dependency type (AppComponent calls them). */
public abstract class PlayDialogInjector {
  public static void injectAdHelper(LevelCompleteDialog target, AdManager adHelper) {
    target.setAdHelper(adHelper);
  }

  public static void injectAnalyticsWrapper(LevelCompleteDialog target, TrackerHub analyticsWrapper) {
    target.setAnalyticsWrapper(analyticsWrapper);
  }

  public static void injectPrefs(LevelCompleteDialog target, PrefsGameSettings prefs) {
    target.setPrefs(prefs);
  }

  /**
   * The remote configuration goes to setRemoteConfigManager here.
   */
  public static void injectRemoteConfigManager(LevelCompleteDialog target, RemoteConfig remoteConfigManager) {
    target.setRemoteConfigManager(remoteConfigManager);
  }

  public static void injectSoundPlayer(LevelCompleteDialog target, SoundPlayer soundPlayer) {
    target.setSoundPlayer(soundPlayer);
  }
}
