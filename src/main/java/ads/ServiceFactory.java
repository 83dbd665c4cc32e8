/*
 * Provider that builds a GridTheme from a Context, RemoteConfig and PrefsGameSettings, pulling
 * each from its provider only when get runs.
 */
package ads;

import android.content.Context;

import app.billing.RemoteConfig;

import javax.inject.Provider;

public final class ServiceFactory implements Provider {
    private final Provider contextProvider;
    private final Provider remoteConfigProvider;
    private final Provider settingsProvider;

    /**
     * Arguments come in as context, remote config, settings, the same order in which get passes
     * them to GridTheme.
     */
    public ServiceFactory(Provider contextProvider, Provider remoteConfigProvider, Provider settingsProvider) {
        this.contextProvider = contextProvider;
        this.remoteConfigProvider = remoteConfigProvider;
        this.settingsProvider = settingsProvider;
    }

    public static ServiceFactory create(Provider contextProvider, Provider remoteConfigProvider, Provider settingsProvider) {
        return new ServiceFactory(contextProvider, remoteConfigProvider, settingsProvider);
    }

    @Override
    public GridTheme get() {
        // Each get builds a new GridTheme. remoteConfigProvider must yield RemoteConfig and
        // settingsProvider PrefsGameSettings, or the cast fails at runtime.
        return new GridTheme((Context) this.contextProvider.get(), (RemoteConfig) this.remoteConfigProvider.get(), (PrefsGameSettings) this.settingsProvider.get());
    }
}
