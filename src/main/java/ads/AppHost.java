package ads;

import android.app.Activity;
import android.content.Context;

public interface AppHost {
    boolean isDarkTheme();

    boolean isSoundEnabled();

    void onActivityCreated(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);

    void onStart();

    void refresh();

    void setHintsEnabled(boolean z, Context context);

    void setSoundEnabled(boolean z);

    void setTextScale(float f);

    /**
     * Receives the ad callbacks and the game settings that the host works with.
     */
    void setup(Context context, AdManager.AdListener adListener, AdManager.AdDismissListener adDismissListener, PrefsGameSettings prefsGameSettings);
}
