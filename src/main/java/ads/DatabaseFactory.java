package ads;

import android.content.Context;

import xe.a_2;

public final class DatabaseFactory implements a_2 {
    private final a_2 contextProvider;
    private final a_2 settingsProvider;

    public DatabaseFactory(a_2 contextProvider, a_2 settingsProvider) {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
    }

    public static DatabaseFactory create(a_2 contextProvider, a_2 settingsProvider) {
        return new DatabaseFactory(contextProvider, settingsProvider);
    }

    @Override
    public SoundPlayer get() {
        // Each get returns a new SoundPlayer. settingsProvider must yield PrefsGameSettings, or
        // the cast throws at runtime.
        return new SoundPlayer((Context) this.contextProvider.get(), (PrefsGameSettings) this.settingsProvider.get());
    }
}
