/*
 * Calls AppModule.createMenuHandler and turns a null result into a NullPointerException with a
 * fixed message, so AppComponent always injects a non-null handler.
 */
package app.injection;

import app.home.MenuHandler;

import ads.GpgPrefs;

import analytics.TrackerHub;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public abstract class MenuHandlerProvider implements Provider {
  public static MenuHandler createMenuHandler(AppModule instance, TrackerHub trackerHub, GpgPrefs gpgPrefs) {
    return Preconditions.checkNotNull(instance.createMenuHandler(trackerHub, gpgPrefs), "Cannot return null from a non-@Nullable @Provides method");
  }
}
