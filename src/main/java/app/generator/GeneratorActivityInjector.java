/*
 * A static bridge to GeneratorActivity that holds no state of its own. Its five methods each take
 * the activity first and forward the tracker, the level database, the games settings, the game
 * preferences or the remote configuration to one setter.
 */
package app.generator;

import ads.GpgPrefs;
import ads.PrefsGameSettings;
import analytics.TrackerHub;
import app.billing.RemoteConfig;
import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.generator.GeneratorActivity;

/** Sets the injected fields of GeneratorActivity, one setter per dependency type (AppComponent calls them). */
public abstract class GeneratorActivityInjector {
  public static void injectAnalyticsWrapper(GeneratorActivity target, TrackerHub analyticsWrapper) {
    target.setAnalyticsWrapper(analyticsWrapper);
  }

  /**
   * The level database reaches the generator through setDb.
   */
  public static void injectDb(GeneratorActivity target, CrossDatabase db) {
    target.setDb(db);
  }

  public static void injectGamePrefs(GeneratorActivity target, GpgPrefs gamePrefs) {
    target.setGamePrefs(gamePrefs);
  }

  public static void injectPrefs(GeneratorActivity target, PrefsGameSettings prefs) {
    target.setPrefs(prefs);
  }

  public static void injectRemoteConfig(GeneratorActivity target, RemoteConfig remoteConfig) {
    target.setRemoteConfig(remoteConfig);
  }
}
