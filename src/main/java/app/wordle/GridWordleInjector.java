package app.wordle;

import ads.GridTheme;
import ads.PrefsGameSettings;
import com.belmelor.android.crossword.view.GridWordleView;

/** Sets the injected fields of GridWordleView, one setter per dependency type (AppComponent calls them). */
public abstract class GridWordleInjector {
  public static void a(GridWordleView target, GridTheme drawOptions) {
    target.setDrawOptions(drawOptions);
  }

  public static void b(GridWordleView target, PrefsGameSettings prefs) {
    target.setPrefs(prefs);
  }
}
