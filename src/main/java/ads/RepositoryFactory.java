package ads;

import android.content.Context;

import com.belmelor.android.crossword.db.CrossDatabase;

import promo.PromoPrefs;

import javax.inject.Provider;

/**
 * Builds a new PlayGamesManager on every get call. Nothing is cached here.
 */
public final class RepositoryFactory implements Provider {
    private final Provider contextProvider;
    private final Provider databaseProvider;
    private final Provider progressProvider;
    private final Provider settingsProvider;
    private final Provider statsProvider;

    public RepositoryFactory(Provider contextProvider, Provider settingsProvider, Provider databaseProvider, Provider progressProvider, Provider statsProvider) {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.databaseProvider = databaseProvider;
        this.progressProvider = progressProvider;
        this.statsProvider = statsProvider;
    }

    public static RepositoryFactory create(Provider contextProvider, Provider settingsProvider, Provider databaseProvider, Provider progressProvider, Provider statsProvider) {
        return new RepositoryFactory(contextProvider, settingsProvider, databaseProvider, progressProvider, statsProvider);
    }

    @Override
    public PlayGamesManager get() {
        // The casts follow constructor order, so progressProvider must supply PrefsGameSettings
        // and statsProvider PromoPrefs. A mismatch fails only at runtime with ClassCastException.
        return new PlayGamesManager((Context) this.contextProvider.get(), (GpgPrefs) this.settingsProvider.get(), (CrossDatabase) this.databaseProvider.get(), (PrefsGameSettings) this.progressProvider.get(), (PromoPrefs) this.statsProvider.get());
    }
}
