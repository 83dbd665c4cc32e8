package app.injection;

import ads.PrefsGameSettings;
import app.billing.RemoteConfig;

import javax.inject.Provider;

/** The game settings, with the remote config as their defaults. */
public final class SettingsModule {
  public static Provider<PrefsGameSettings> create(GameSettings2 dependencies, Provider<RemoteConfig> remoteConfig) {
    return () -> new PrefsGameSettings(dependencies.application, remoteConfig.get());
  }
}
