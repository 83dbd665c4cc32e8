package app.home;

import ads.AdManager;
import ads.GpgPrefs;
import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.main.MainActivity;

/** Sets the injected fields of MainActivity, one setter per dependency type (AppComponent calls them). */
public abstract class MainActivityInjector {
  public static void a(MainActivity target, AdManager adHelper) {
    target.setAdHelper(adHelper);
  }

  public static void b(MainActivity target, CrossDatabase db) {
    target.setDb(db);
  }

  public static void c(MainActivity target, GpgPrefs gamePrefs) {
    target.setGamePrefs(gamePrefs);
  }

  public static void d(MainActivity target, MenuHandler menuHandler) {
    target.setMenuHandler(menuHandler);
  }
}
