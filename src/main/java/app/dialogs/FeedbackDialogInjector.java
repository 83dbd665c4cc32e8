package app.dialogs;

import analytics.TrackerHub;

/** Sets the injected fields of FeedbackDialogFragment, one setter per dependency type (AppComponent calls them). */
public abstract class FeedbackDialogInjector {
  public static void injectWrapper(FeedbackDialogFragment target, TrackerHub wrapper) {
    target.setWrapper(wrapper);
  }
}
