/*
 * Provider that builds an AdManager from a Context, a TrackerHub, PrefsGameSettings and
 * RemoteConfig, each taken from its own provider when get is called. Because it holds providers
 * rather than values, the dependencies are obtained only when an AdManager is requested.
 */
package ads;

import android.content.Context;

import analytics.TrackerHub;

import app.billing.RemoteConfig;

import javax.inject.Provider;

public final class ScreenFactory implements Provider {
    private final Provider contextProvider;
    private final Provider remoteConfigProvider;
    private final Provider settingsProvider;
    private final Provider trackerHubProvider;

    /**
     * Parameter order is context, tracker hub, settings, remote config, and create keeps the same
     * order.
     */
    public ScreenFactory(Provider contextProvider, Provider trackerHubProvider, Provider settingsProvider, Provider remoteConfigProvider) {
        this.contextProvider = contextProvider;
        this.trackerHubProvider = trackerHubProvider;
        this.settingsProvider = settingsProvider;
        this.remoteConfigProvider = remoteConfigProvider;
    }

    public static ScreenFactory create(Provider contextProvider, Provider trackerHubProvider, Provider settingsProvider, Provider remoteConfigProvider) {
        return new ScreenFactory(contextProvider, trackerHubProvider, settingsProvider, remoteConfigProvider);
    }

    @Override
    public AdManager get() {
        // Each get builds a new AdManager. To match constructor order, trackerHubProvider must
        // yield TrackerHub, settingsProvider PrefsGameSettings and remoteConfigProvider
        // RemoteConfig, or the cast fails at runtime.
        return new AdManager((Context) this.contextProvider.get(), (TrackerHub) this.trackerHubProvider.get(), (PrefsGameSettings) this.settingsProvider.get(), (RemoteConfig) this.remoteConfigProvider.get());
    }
}
