package app.injection;

import android.app.Application;

/** What the component takes from outside: the application it serves (the App). */
public final class GameSettings2 {
  public final Application application;

  public GameSettings2(Application application) {
    this.application = application;
  }
}
