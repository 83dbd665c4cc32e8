/*
 * Provider that builds a new PlayGamesManager on each get from five other providers: context,
 * GpgPrefs, CrossDatabase, PrefsGameSettings and PromoPrefs. The providers are held untyped and
 * read only inside get, so each dependency is fetched fresh per call. A provider of the wrong type
 * fails only when get casts its value.
 */
package ads;

import android.content.Context;

import com.belmelor.android.crossword.db.CrossDatabase;

import promo.PromoPrefs;

import javax.inject.Provider;

public final class RepositoryFactory implements Provider {
    private final Provider contextProvider;
    private final Provider databaseProvider;
    private final Provider settingsProvider;
    private final Provider gpgPrefsProvider;
    private final Provider promoPrefsProvider;

    /**
     * Parameter order is context, gpgPrefs, database, settings, promo, which differs from the
     * field order; callers and create must pass arguments in this order.
     */
    public RepositoryFactory(Provider contextProvider, Provider gpgPrefsProvider, Provider databaseProvider, Provider settingsProvider, Provider promoPrefsProvider) {
        this.contextProvider = contextProvider;
        this.gpgPrefsProvider = gpgPrefsProvider;
        this.databaseProvider = databaseProvider;
        this.settingsProvider = settingsProvider;
        this.promoPrefsProvider = promoPrefsProvider;
    }

    public static RepositoryFactory create(Provider contextProvider, Provider gpgPrefsProvider, Provider databaseProvider, Provider settingsProvider, Provider promoPrefsProvider) {
        return new RepositoryFactory(contextProvider, gpgPrefsProvider, databaseProvider, settingsProvider, promoPrefsProvider);
    }

    @Override
    public PlayGamesManager get() {
        // The casts follow constructor order, so settingsProvider must supply PrefsGameSettings
        // and promoPrefsProvider PromoPrefs. A mismatch fails only at runtime with
        // ClassCastException.
        return new PlayGamesManager((Context) this.contextProvider.get(), (GpgPrefs) this.gpgPrefsProvider.get(), (CrossDatabase) this.databaseProvider.get(), (PrefsGameSettings) this.settingsProvider.get(), (PromoPrefs) this.promoPrefsProvider.get());
    }
}
