package ads;

import android.content.Context;

import com.belmelor.android.crossword.db.CrossDatabase;

import promo.PromoPrefs;

import xe.a_2;

/**
 * Builds a new PlayGamesManager on every get call. Nothing is cached here.
 */
public final class RepositoryFactory implements a_2 {
    private final a_2 contextProvider;
    private final a_2 databaseProvider;
    private final a_2 progressProvider;
    private final a_2 settingsProvider;
    private final a_2 statsProvider;

    public RepositoryFactory(a_2 contextProvider, a_2 settingsProvider, a_2 databaseProvider, a_2 progressProvider, a_2 statsProvider) {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.databaseProvider = databaseProvider;
        this.progressProvider = progressProvider;
        this.statsProvider = statsProvider;
    }

    public static RepositoryFactory create(a_2 contextProvider, a_2 settingsProvider, a_2 databaseProvider, a_2 progressProvider, a_2 statsProvider) {
        return new RepositoryFactory(contextProvider, settingsProvider, databaseProvider, progressProvider, statsProvider);
    }

    @Override
    public PlayGamesManager get() {
        // The casts follow constructor order, so progressProvider must supply PrefsGameSettings
        // and statsProvider PromoPrefs. A mismatch fails only at runtime with ClassCastException.
        return new PlayGamesManager((Context) this.contextProvider.get(), (GpgPrefs) this.settingsProvider.get(), (CrossDatabase) this.databaseProvider.get(), (PrefsGameSettings) this.progressProvider.get(), (PromoPrefs) this.statsProvider.get());
    }
}
