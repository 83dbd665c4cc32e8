package app.dialogs;

import ads.GridTheme;
import ads.PrefsGameSettings;
import analytics.TrackerHub;
import app.billing.BillingManager;
import app.billing.RemoteConfig;

/** Sets the injected fields of OfferDialogFragment, one setter per dependency type (AppComponent calls them). */
public abstract class OfferDialogInjector {
  public static void a(OfferDialogFragment target, TrackerHub analyticsWrapper) {
    target.setAnalyticsWrapper(analyticsWrapper);
  }

  public static void b(OfferDialogFragment target, GridTheme colorOptions) {
    target.setColorOptions(colorOptions);
  }

  public static void c(OfferDialogFragment target, PrefsGameSettings prefs) {
    target.setPrefs(prefs);
  }

  public static void d(OfferDialogFragment target, RemoteConfig remoteConfig) {
    target.setRemoteConfig(remoteConfig);
  }

  public static void e(OfferDialogFragment target, BillingManager storeHelper) {
    target.setStoreHelper(storeHelper);
  }
}
