package app.home;

import ads.GpgPrefs;
import ads.PrefsGameSettings;
import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.main.RaldaToActivity;

/** Sets the injected fields of RaldaToActivity, one setter per dependency type (AppComponent calls them). */
public abstract class RaldaToInjector {
  public static void injectDatabase(RaldaToActivity target, CrossDatabase database) {
    target.setDatabase(database);
  }

  public static void injectSettings(RaldaToActivity target, GpgPrefs settings) {
    target.setSettings(settings);
  }

  public static void injectPrefs(RaldaToActivity target, PrefsGameSettings prefs) {
    target.setPrefs(prefs);
  }
}
