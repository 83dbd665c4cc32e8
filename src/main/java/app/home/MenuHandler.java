package app.home;

import android.app.Activity;
import android.view.Menu;

import app.billing.RemoteConfig;

/** Handles the items of the home screens' drawer and options menu (made by AppModule.createMenuHandler). */
public interface MenuHandler {
    /** True when the item was handled. */
    boolean handleMenuItem(Activity activity, int itemId);

    void onPrepareMenu(Activity activity, Menu menu, RemoteConfig remoteConfig);
}
