package ads;

import android.content.Context;

import analytics.TrackerHub;

import app.billing.RemoteConfig;

import xe.a_2;

public final class ScreenFactory implements a_2 {
    private final a_2 contextProvider;
    private final a_2 progressProvider;
    private final a_2 repositoryProvider;
    private final a_2 settingsProvider;

    public ScreenFactory(a_2 contextProvider, a_2 settingsProvider, a_2 repositoryProvider, a_2 progressProvider) {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.repositoryProvider = repositoryProvider;
        this.progressProvider = progressProvider;
    }

    public static ScreenFactory create(a_2 contextProvider, a_2 settingsProvider, a_2 repositoryProvider, a_2 progressProvider) {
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
