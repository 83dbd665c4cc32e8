/*
 * Provider that builds a new SoundPlayer on each get, taking a Context from contextProvider and
 * PrefsGameSettings from settingsProvider. A provider that yields another type fails the cast at
 * runtime.
 */
package ads;

import android.content.Context;

import javax.inject.Provider;

public final class DatabaseFactory implements Provider {
    private final Provider contextProvider;
    private final Provider settingsProvider;

    public DatabaseFactory(Provider contextProvider, Provider settingsProvider) {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
    }

    public static DatabaseFactory create(Provider contextProvider, Provider settingsProvider) {
        return new DatabaseFactory(contextProvider, settingsProvider);
    }

    @Override
    public SoundPlayer get() {
        return new SoundPlayer((Context) this.contextProvider.get(), (PrefsGameSettings) this.settingsProvider.get());
    }
}
