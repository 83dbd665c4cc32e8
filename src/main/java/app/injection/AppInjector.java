package app.injection;

import analytics.TrackerHub;

import com.belmelor.android.crossword.App;

/**
 * What the screens see of the component (AppComponent): each calls inject(this) on it, and the
 * overload for its type fills its fields.
 */
public interface AppInjector {
  void injectApp(App app);

  TrackerHub getGame();

  // Not for good: lets a screen's inject(this) compile while its own overload is not in the build
  // yet (its class joins the build in another branch). Goes once AppComponent is in the build.
  void inject(Object target);
}
