/*
 * Builds a new PromoPrefs from the supplied context on each get, never caching one.
 */
package app.promo;

import android.content.Context;

import promo.PromoPrefs;

import javax.inject.Provider;

public final class PromoPrefsFactory {
  public static Provider<PromoPrefs> create(Provider<Context> context) {
    return () -> new PromoPrefs(context.get());
  }
}
