package app.home;

import ads.AdManager;
import com.belmelor.android.crossword.main.CategoryListActivity;

/** Sets the injected fields of CategoryListActivity, one setter per dependency type (AppComponent calls them). */
public abstract class CategoryListInjector {
  public static void injectAdHelper(CategoryListActivity target, AdManager adHelper) {
    target.setAdHelper(adHelper);
  }
}
