package analytics;

import android.app.Application;

import ads.GridTheme;
import ads.PrefsGameSettings;
import app.billing.RemoteConfig;
import javax.inject.Provider;

/**
 * Builds a new TrackerHub, and with it new backend instances, on every get(). Nothing is cached
 * here.
 */
public final class TrackerHubFactory implements Provider {
    private final Provider applicationProvider;
    private final Provider settingsProvider;
    private final Provider dataProvider;
    private final Provider analyticsProvider;

    public TrackerHubFactory(Provider applicationProvider, Provider settingsProvider, Provider dataProvider, Provider analyticsProvider) {
        this.applicationProvider = applicationProvider;
        this.settingsProvider = settingsProvider;
        this.dataProvider = dataProvider;
        this.analyticsProvider = analyticsProvider;
    }

    public static TrackerHubFactory create(Provider applicationProvider, Provider settingsProvider, Provider dataProvider, Provider analyticsProvider) {
        return new TrackerHubFactory(applicationProvider, settingsProvider, dataProvider, analyticsProvider);
    }

    @Override
    public TrackerHub get() {
        // Each provider's value is cast to the constructor parameter in the order application,
        // settings, theme data, remote config. A provider supplying the wrong type fails here with
        // a ClassCastException.
        return new TrackerHub((Application) this.applicationProvider.get(), (PrefsGameSettings) this.settingsProvider.get(), (GridTheme) this.dataProvider.get(), (RemoteConfig) this.analyticsProvider.get());
    }
}
