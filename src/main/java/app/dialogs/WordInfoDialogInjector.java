package app.dialogs;

import analytics.TrackerHub;
import com.belmelor.android.crossword.db.CrossDatabase;

/** Sets the injected fields of WordInfoDialogFragment, one setter per dependency type (AppComponent calls them). */
public abstract class WordInfoDialogInjector {
  public static void injectAnalytics(WordInfoDialogFragment target, TrackerHub analytics) {
    target.setAnalytics(analytics);
  }

  public static void injectDatabase(WordInfoDialogFragment target, CrossDatabase database) {
    target.setDatabase(database);
  }
}
