/*
 * A static bridge to MainActivity that holds no state of its own. Each of its four methods
 * forwards one object: the ad facade, the level database, the games settings or the menu handler.
 */
package app.home;

import ads.AdManager;
import ads.GpgPrefs;
import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.main.MainActivity;

/** Sets the injected fields of MainActivity, one setter per dependency type (AppComponent calls them). */
public abstract class MainActivityInjector {
  public static void injectAdHelper(MainActivity target, AdManager adHelper) {
    target.setAdHelper(adHelper);
  }

  public static void injectDb(MainActivity target, CrossDatabase db) {
    target.setDb(db);
  }

  public static void injectGamePrefs(MainActivity target, GpgPrefs gamePrefs) {
    target.setGamePrefs(gamePrefs);
  }

  /**
   * MenuHandler is not imported, so it resolves from this package, app.home.
   */
  public static void injectMenuHandler(MainActivity target, MenuHandler menuHandler) {
    target.setMenuHandler(menuHandler);
  }
}
