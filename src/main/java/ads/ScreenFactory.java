package ads;

import android.content.Context;

import analytics.TrackerHub;

import app.billing.RemoteConfig;

import javax.inject.Provider;

public final class ScreenFactory implements Provider {
    private final Provider contextProvider;
    private final Provider progressProvider;
    private final Provider repositoryProvider;
    private final Provider settingsProvider;

    public ScreenFactory(Provider contextProvider, Provider settingsProvider, Provider repositoryProvider, Provider progressProvider) {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.repositoryProvider = repositoryProvider;
        this.progressProvider = progressProvider;
    }

    public static ScreenFactory create(Provider contextProvider, Provider settingsProvider, Provider repositoryProvider, Provider progressProvider) {
        return new ScreenFactory(contextProvider, settingsProvider, repositoryProvider, progressProvider);
    }

    @Override
    public AdManager get() {
        // Each get builds a new AdManager. To match constructor order, settingsProvider must yield
        // TrackerHub, repositoryProvider PrefsGameSettings and progressProvider RemoteConfig, or
        // the cast fails at runtime.
        return new AdManager((Context) this.contextProvider.get(), (TrackerHub) this.settingsProvider.get(), (PrefsGameSettings) this.repositoryProvider.get(), (RemoteConfig) this.progressProvider.get());
    }
}
