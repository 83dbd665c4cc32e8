package ads;

import android.content.Context;

import app.billing.RemoteConfig;

import xe.a_2;

public final class ServiceFactory implements a_2 {
    private final a_2 contextProvider;
    private final a_2 repositoryProvider;
    private final a_2 settingsProvider;

    public ServiceFactory(a_2 contextProvider, a_2 repositoryProvider, a_2 settingsProvider) {
        this.contextProvider = contextProvider;
        this.repositoryProvider = repositoryProvider;
        this.settingsProvider = settingsProvider;
    }

    public static ServiceFactory create(a_2 contextProvider, a_2 repositoryProvider, a_2 settingsProvider) {
        return new ServiceFactory(contextProvider, repositoryProvider, settingsProvider);
    }

    @Override
    public GridTheme get() {
        // Each get builds a new GridTheme. repositoryProvider must yield RemoteConfig and
        // settingsProvider PrefsGameSettings, or the cast fails at runtime.
        return new GridTheme((Context) this.contextProvider.get(), (RemoteConfig) this.repositoryProvider.get(), (PrefsGameSettings) this.settingsProvider.get());
    }
}
