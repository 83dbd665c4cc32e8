package ui.styles;

import ads.PrefsGameSettings;
import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.App;

/** Sets the injected fields of App, one setter per dependency type (AppComponent calls them). */
public abstract class AppThemeInjector {
  public static void injectPrefs(App target, PrefsGameSettings prefs) {
    target.setPrefs(prefs);
  }

  public static void injectDb(App target, CrossDatabase db) {
    target.setDb(db);
  }
}
