/*
 * Its provider's get() makes a new RemoteConfig on each call.
 */
package app.billing;

import javax.inject.Provider;

public final class RemoteConfigModule {
  public static Provider<RemoteConfig> create() {
    return RemoteConfig::new;
  }
}
