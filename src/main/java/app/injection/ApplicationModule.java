/*
 * Supplies the component's Application from GameSettings2 on every get call.
 */
package app.injection;

import android.app.Application;

import javax.inject.Provider;

public final class ApplicationModule {
  public static Provider<Application> create(GameSettings2 dependencies) {
    return () -> dependencies.application;
  }
}
