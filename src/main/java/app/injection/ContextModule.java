/*
 * Supplies that same Application, typed as Context, for context-only dependencies.
 */
package app.injection;

import android.content.Context;

import javax.inject.Provider;

public final class ContextModule {
  public static Provider<Context> create(GameSettings2 dependencies) {
    return () -> dependencies.application;
  }
}
