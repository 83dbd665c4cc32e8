package app.dialogs;

import ads.PrefsGameSettings;

/** Sets the injected fields of ConsentDialogFragment, one setter per dependency type (AppComponent calls them). */
public abstract class ConsentDialogInjector {
  public static void injectPrefs(ConsentDialogFragment target, PrefsGameSettings prefs) {
    target.setPrefs(prefs);
  }
}
