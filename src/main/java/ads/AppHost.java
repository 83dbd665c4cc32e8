/*
 * Contract for an ad host: checks whether interstitial and rewarded ads are ready, shows them from
 * an Activity, loads and refreshes ads, applies consent and audio settings, and is set up with
 * listeners and game settings.
 */
package ads;

import android.app.Activity;
import android.content.Context;

public interface AppHost {
    boolean isRewardedReady();

    boolean isInterstitialReady();

    void onActivityCreated(Activity activity);

    void showInterstitial(Activity activity);

    void showRewarded(Activity activity);

    void loadAds();

    void refresh();

    void setConsent(boolean consent, Context context);

    void setMuted(boolean muted);

    void setVolume(float volume);

    void setup(Context context, AdManager.AdListener adListener, AdManager.AdDismissListener adDismissListener, PrefsGameSettings prefsGameSettings);
}
