/*
 * Wraps four dependency providers into a BillingManager provider whose get() reads each of them
 * and builds a new BillingManager on every call.
 */
package app.billing;

import android.content.Context;

import ads.PrefsGameSettings;
import analytics.TrackerHub;

import javax.inject.Provider;

public final class BillingManagerFactory {
  public static Provider<BillingManager> create(Provider<Context> context, Provider<RemoteConfig> remoteConfig,
                                                Provider<TrackerHub> trackerHub, Provider<PrefsGameSettings> settings) {
    return () -> new BillingManager(context.get(), remoteConfig.get(), trackerHub.get(), settings.get());
  }
}
