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
  public static void a(BasePlayController target, TrackerHub analyticsWrapper) {
    target.setAnalyticsWrapper(analyticsWrapper);
  }

  public static void b(BasePlayController target, GpgPrefs gamePrefs) {
    target.setGamePrefs(gamePrefs);
  }

  public static void c(BasePlayController target, PlayGamesManager gamesHelper) {
    target.setGamesHelper(gamesHelper);
  }

  public static void d(BasePlayController target, PrefsGameSettings prefs) {
    target.setPrefs(prefs);
  }

  public static void e(BasePlayController target, RemoteConfig remoteConfigManager) {
    target.setRemoteConfigManager(remoteConfigManager);
  }

  public static void f(BasePlayController target, SoundPlayer soundPlayer) {
    target.setSoundPlayer(soundPlayer);
  }
}
