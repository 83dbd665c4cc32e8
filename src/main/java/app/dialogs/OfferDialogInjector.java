/*
 * A static bridge to OfferDialogFragment whose five setters match the fragment's @Inject lateinit
 * properties: analyticsWrapper, colorOptions, prefs, remoteConfig and storeHelper. They have to
 * run during the fragment's onCreate injection, because onCreateView reads remoteConfig and
 * storeHelper, and an unset lateinit property throws.
 */
package app.dialogs;

import ads.GridTheme;
import ads.PrefsGameSettings;
import analytics.TrackerHub;
import app.billing.BillingManager;
import app.billing.RemoteConfig;

/** Sets the injected fields of OfferDialogFragment, one setter per dependency type (AppComponent calls them). */
public abstract class OfferDialogInjector {
  public static void injectAnalyticsWrapper(OfferDialogFragment target, TrackerHub analyticsWrapper) {
    target.setAnalyticsWrapper(analyticsWrapper);
  }

  public static void injectColorOptions(OfferDialogFragment target, GridTheme colorOptions) {
    target.setColorOptions(colorOptions);
  }

  public static void injectPrefs(OfferDialogFragment target, PrefsGameSettings prefs) {
    target.setPrefs(prefs);
  }

  public static void injectRemoteConfig(OfferDialogFragment target, RemoteConfig remoteConfig) {
    target.setRemoteConfig(remoteConfig);
  }

  public static void injectStoreHelper(OfferDialogFragment target, BillingManager storeHelper) {
    target.setStoreHelper(storeHelper);
  }
}
