package ui.styles;

import ads.AdManager;
import ads.GpgPrefs;
import ads.PrefsGameSettings;
import ads.SoundPlayer;
import app.billing.RemoteConfig;
import com.belmelor.android.crossword.db.CrossDatabase;

/** Sets the injected fields of ConsentHost, one setter per dependency type (AppComponent calls them). */
public abstract class ConsentHostInjector {
  public static void a(ConsentHost target, AdManager adHelper) {
    target.setAdHelper(adHelper);
  }

  public static void b(ConsentHost target, CrossDatabase db) {
    target.setDb(db);
  }

  public static void c(ConsentHost target, GpgPrefs gamePrefs) {
    target.setGamePrefs(gamePrefs);
  }

  public static void d(ConsentHost target, PrefsGameSettings prefs) {
    target.setPrefs(prefs);
  }

  public static void e(ConsentHost target, RemoteConfig remoteConfig) {
    target.setRemoteConfig(remoteConfig);
  }

  public static void f(ConsentHost target, SoundPlayer soundPlayer) {
    target.setSoundPlayer(soundPlayer);
  }
}
