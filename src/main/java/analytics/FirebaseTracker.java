/*
 * Forwards app analytics calls to Firebase Analytics, turning each callback into one logEvent call
 * with a Bundle of parameters, or into a user property update. The constructor fetches the
 * FirebaseAnalytics instance once from the given context, and every method reuses it. Several
 * callbacks log only a fixed event name with no parameters. Some interface methods have empty
 * bodies, so calls to them send nothing.
 */
package analytics;

import android.content.Context;
import android.os.Bundle;

import com.belmelor.android.crossword.core.Level;
import com.google.firebase.analytics.FirebaseAnalytics;

import ads.PrefsGameSettings;
import ads.ThemeApplier;

import java.util.Locale;
import java.util.Map;

import promo.PromoCode;

class FirebaseTracker implements Tracker {
    private FirebaseAnalytics firebaseAnalytics;
    private final PrefsGameSettings settings;


    FirebaseTracker(Context context, PrefsGameSettings settings) {
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        this.settings = settings;
    }

    @Override
    public void trackScreen(String screenName) {

    }

    @Override
    public void setUserProperty(String name, String value) {
        firebaseAnalytics.setUserProperty(name, value);
    }

    @Override
    public void reportException(String exception, String code) {

    }

    /**
     * Sends a single string parameter, so the event carries exactly one key, named by the caller.
     */
    @Override
    public void trackParam(String event, String name, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(name, value);
        firebaseAnalytics.logEvent(event, bundle);
    }

    @Override
    public void onHintUsed(int usageCount, Level level, String word) {
        // Only the usage count goes into the bundle, under the key count.
        Bundle params = new Bundle();
        params.putInt("count", usageCount);
        firebaseAnalytics.logEvent("Hint", params);
    }

    @Override
    public void flush() {

    }

    @Override
    public void onTryGetHint() {
        firebaseAnalytics.logEvent("OnTryGetHint", null);

    }

    @Override
    public void onHintsZero(Level level) {
        // When level is null the event is still logged, but with an empty bundle and no lvl key.
        Bundle params = new Bundle();
        if (level != null) {
            params.putString("lvl", level.getFullName());
        }
        firebaseAnalytics.logEvent("On_Hints_Zero", params);

    }

    @Override
    public void onPromoCode(PromoCode promoCode) {
        Bundle params = new Bundle();
        // promoCode must be non-null, because its code string is read before anything is logged.
        params.putString("code", promoCode.getCode());
        firebaseAnalytics.logEvent("PromoCode", params);

    }

    @Override
    public void reportWarning(String exception, String code) {

    }

    @Override
    public void onLevelSolved(Level level, String category, int hintsOnSolve) {
        Bundle params = new Bundle();
        // Item name joins the category and the level name with an underscore: category daily and
        // level name 12 give daily_12. The hint count and the time are both read from the level
        // itself and sent as strings.
        String zoneAndLevel = String.format("%s_%s", category, level.getName());
        params.putString("item_name", zoneAndLevel);
        params.putString("hints", String.valueOf(level.getHintUsed()));
        params.putString("time_seconds", String.valueOf(level.getSeconds()));
        firebaseAnalytics.logEvent("level_solved", params);
    }

    @Override
    public void onAdReward(int hintsReward) {
        firebaseAnalytics.logEvent("OnAdReward", null);
    }

    @Override
    public void onLevelGenerated(int size, String time, String categories, int difficulty) {
        firebaseAnalytics.logEvent("Level_generated", null);
    }

    @Override
    public void onContentSelected(Context context, String category, String name) {
        // The theme id comes from stored preferences, not from the arguments. ThemeApplier maps it
        // to a display name using the given context.
        int theme = PrefsGameSettings.getStoredTheme();
        Bundle params = new Bundle();
        // Locale.ENGLISH fixes the formatting, so the item name does not depend on the device
        // locale.
        params.putString("item_name", String.format(Locale.ENGLISH, "%s_%s", category, name));
        params.putString("content_type", "level");
        params.putString("theme", ThemeApplier.getThemeName(context, theme));
        firebaseAnalytics.logEvent("select_content", params);

    }

    @Override
    public void onLevelCreated(String theme, String title) {
        firebaseAnalytics.logEvent("Level_generated", null);

    }

    @Override
    public void onWordsListClick(String direction) {
        Bundle params = new Bundle();
        params.putString("direction", direction);
        firebaseAnalytics.logEvent("ShowWordsListClick", params);

    }

    @Override
    public void reportError(String exception, String code) {

    }

    @Override
    public void reportEvent(String event) {
        firebaseAnalytics.logEvent(event, null);
    }

    @Override
    public void reportEvent(String event, String eventValue) {
        Bundle params = new Bundle();
        // The value is stored under the fixed key value, whatever the event name is.
        params.putString("value", eventValue);
        firebaseAnalytics.logEvent(event, params);
    }

    @Override
    public void reportEvent(String event, Map<String, Object> eventValue) {
        Bundle params = new Bundle();
        // Every map value is converted with String.valueOf, so an Integer 5 is sent as the string
        // 5 and a null value is sent as the string null.
        for (String key: eventValue.keySet()) {
            params.putString(key, String.valueOf(eventValue.get(key)));
        }
        firebaseAnalytics.logEvent(event, params);
    }
}
