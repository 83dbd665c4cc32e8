package app.launch;

import ads.AdManager;
import ads.GpgPrefs;
import app.home.MenuHandler;
import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.ui.start.StartActivity;

/** Sets the injected fields of StartActivity, one setter per dependency type (AppComponent calls them). */
public abstract class StartActivityInjector {
  public static void a(StartActivity target, AdManager adHelper) {
    target.setAdHelper(adHelper);
  }

  public static void b(StartActivity target, CrossDatabase db) {
    target.setDb(db);
  }

  public static void c(StartActivity target, GpgPrefs gamePrefs) {
    target.setGamePrefs(gamePrefs);
  }

  public static void d(StartActivity target, MenuHandler menuHandler) {
    target.setMenuHandler(menuHandler);
  }
}
