// Stand-in for AppMetrica (io.appmetrica.analytics.AppMetricaConfig): the activation settings.
package io.appmetrica.analytics;

/**
 * The API key and every builder option are ignored; build returns an empty config.
 */
public class AppMetricaConfig {
    private AppMetricaConfig() {
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder();
    }

    public static class Builder {
        public Builder withLocationTracking(boolean enabled) {
            return this;
        }

        public Builder withSessionTimeout(int seconds) {
            return this;
        }

        public Builder withCrashReporting(boolean enabled) {
            return this;
        }

        public Builder withNativeCrashReporting(boolean enabled) {
            return this;
        }

        public AppMetricaConfig build() {
            return new AppMetricaConfig();
        }
    }
}
