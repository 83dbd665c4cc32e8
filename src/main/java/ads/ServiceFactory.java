package ads;

import android.content.Context;

import app.billing.RemoteConfig;

import javax.inject.Provider;

public final class ServiceFactory implements Provider {
    private final Provider contextProvider;
    private final Provider repositoryProvider;
    private final Provider settingsProvider;

    public ServiceFactory(Provider contextProvider, Provider repositoryProvider, Provider settingsProvider) {
        this.contextProvider = contextProvider;
        this.repositoryProvider = repositoryProvider;
        this.settingsProvider = settingsProvider;
    }

    public static ServiceFactory create(Provider contextProvider, Provider repositoryProvider, Provider settingsProvider) {
        return new ServiceFactory(contextProvider, repositoryProvider, settingsProvider);
    }

    @Override
    public GridTheme get() {
        // Each get builds a new GridTheme. repositoryProvider must yield RemoteConfig and
        // settingsProvider PrefsGameSettings, or the cast fails at runtime.
        return new GridTheme((Context) this.contextProvider.get(), (RemoteConfig) this.repositoryProvider.get(), (PrefsGameSettings) this.settingsProvider.get());
    }
}
