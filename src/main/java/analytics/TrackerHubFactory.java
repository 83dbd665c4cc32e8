/*
 * Supplies TrackerHub instances for dependency injection by pulling each constructor argument from
 * its own Provider and casting it to the expected type.
 */
package analytics;

import android.app.Application;

import ads.GridTheme;
import ads.PrefsGameSettings;
import app.billing.RemoteConfig;
import javax.inject.Provider;

public final class TrackerHubFactory implements Provider {
    private final Provider applicationProvider;
    private final Provider settingsProvider;
    private final Provider gridThemeProvider;
    private final Provider remoteConfigProvider;

    public TrackerHubFactory(Provider applicationProvider, Provider settingsProvider, Provider gridThemeProvider, Provider remoteConfigProvider) {
        this.applicationProvider = applicationProvider;
        this.settingsProvider = settingsProvider;
        this.gridThemeProvider = gridThemeProvider;
        this.remoteConfigProvider = remoteConfigProvider;
    }

    /**
     * Static shortcut that gives the same result as calling the constructor directly.
     */
    public static TrackerHubFactory create(Provider applicationProvider, Provider settingsProvider, Provider gridThemeProvider, Provider remoteConfigProvider) {
        return new TrackerHubFactory(applicationProvider, settingsProvider, gridThemeProvider, remoteConfigProvider);
    }

    @Override
    public TrackerHub get() {
        // No instance is cached: each call builds a new TrackerHub and, with it, new tracker
        // objects. A provider that returns the wrong type fails here with ClassCastException.
        return new TrackerHub((Application) this.applicationProvider.get(), (PrefsGameSettings) this.settingsProvider.get(), (GridTheme) this.gridThemeProvider.get(), (RemoteConfig) this.remoteConfigProvider.get());
    }
}
