package crossword.ui;

import ads.PlayGamesManager;
import com.belmelor.android.crossword.activities.GoogleGamesAccountActivity;

/** Sets the injected fields of GoogleGamesAccountActivity, one setter per dependency type (AppComponent calls them). */
public abstract class GoogleGamesAccountInjector {
  public static void injectGoogleGamesHelper(GoogleGamesAccountActivity target, PlayGamesManager googleGamesHelper) {
    target.setGoogleGamesHelper(googleGamesHelper);
  }
}
