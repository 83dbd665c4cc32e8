package ui.styles;

import ads.GpgPrefs;
import ads.PrefsGameSettings;
import com.belmelor.android.crossword.StatsActivity;
import com.belmelor.android.crossword.db.CrossDatabase;

/** Sets the injected fields of StatsActivity, one setter per dependency type (AppComponent calls them). */
public abstract class StatsActivityInjector {
  public static void injectDb(StatsActivity target, CrossDatabase db) {
    target.setDb(db);
  }

  public static void injectGmPrefs(StatsActivity target, GpgPrefs gmPrefs) {
    target.setGmPrefs(gmPrefs);
  }

  public static void injectPrefs(StatsActivity target, PrefsGameSettings prefs) {
    target.setPrefs(prefs);
  }
}
