/*
 * A static bridge to BasePlayController that holds no state of its own. Its six methods each take
 * the controller first and forward the tracker, the games settings, the games helper, the game
 * preferences, the remote configuration or the sound player.
 */
package app.guide;

import ads.GpgPrefs;
import ads.PlayGamesManager;
import ads.PrefsGameSettings;
import ads.SoundPlayer;
import analytics.TrackerHub;
import app.billing.RemoteConfig;
import com.belmelor.android.crossword.play.BasePlayController;

/** Sets the injected fields of BasePlayController, one setter per dependency type (AppComponent calls them). */
public abstract class PlayControllerInjector {
  /**
   * Because the parameter type is BasePlayController, an instance of any subclass can be passed to
   * every method here.
   */
  public static void injectAnalyticsWrapper(BasePlayController target, TrackerHub analyticsWrapper) {
    target.setAnalyticsWrapper(analyticsWrapper);
  }

  public static void injectGamePrefs(BasePlayController target, GpgPrefs gamePrefs) {
    target.setGamePrefs(gamePrefs);
  }

  public static void injectGamesHelper(BasePlayController target, PlayGamesManager gamesHelper) {
    target.setGamesHelper(gamesHelper);
  }

  public static void injectPrefs(BasePlayController target, PrefsGameSettings prefs) {
    target.setPrefs(prefs);
  }

  public static void injectRemoteConfigManager(BasePlayController target, RemoteConfig remoteConfigManager) {
    target.setRemoteConfigManager(remoteConfigManager);
  }

  public static void injectSoundPlayer(BasePlayController target, SoundPlayer soundPlayer) {
    target.setSoundPlayer(soundPlayer);
  }
}
