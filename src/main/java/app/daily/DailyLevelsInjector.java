/*
 * A static bridge to DailyLevelsActivity that holds no state of its own. Each method takes the
 * activity first and forwards one object: the level database, the games settings, the games helper
 * or the game preferences.
 */
package app.daily;

import ads.GpgPrefs;
import ads.PlayGamesManager;
import ads.PrefsGameSettings;
import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.ui.daily.DailyLevelsActivity;

/** Sets the injected fields of DailyLevelsActivity, one setter per dependency type (AppComponent calls them). */
public abstract class DailyLevelsInjector {
  public static void injectDatabase(DailyLevelsActivity target, CrossDatabase database) {
    target.setDatabase(database);
  }

  /**
   * GpgPrefs goes through setSettings while PrefsGameSettings goes through setPrefs, so the setter
   * names, not the types, tell the two stores apart.
   */
  public static void injectSettings(DailyLevelsActivity target, GpgPrefs settings) {
    target.setSettings(settings);
  }

  public static void injectGamesHelper(DailyLevelsActivity target, PlayGamesManager gamesHelper) {
    target.setGamesHelper(gamesHelper);
  }

  public static void injectPrefs(DailyLevelsActivity target, PrefsGameSettings prefs) {
    target.setPrefs(prefs);
  }
}
