/*
 * Fans out analytics calls to a fixed list of backends: each public method loops over the trackers
 * in list order and calls the matching Tracker method on each one. Some methods only pass their
 * arguments through. Others shape the data first, such as building an attribute map, turning a
 * count into text or composing a hint answer. The exception, error and warning reports call flush
 * after the loop. The list is filled once in the constructor and is not changed afterwards.
 */
package analytics;

import android.app.Application;
import android.content.Context;

import com.belmelor.android.crossword.core.Level;
import com.belmelor.android.crossword.core.Word;

import ads.GridTheme;
import ads.LocaleSettings;
import ads.PrefsGameSettings;
import app.billing.RemoteConfig;
import promo.PromoCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackerHub {
    private final List<Tracker> trackers = new ArrayList<>();

    public TrackerHub(Application application, PrefsGameSettings settings, GridTheme gridTheme, RemoteConfig remoteConfig) {
        this.trackers.clear();
        // Order matters: AppMetricaReporter is added first, so it receives each call before
        // FirebaseTracker does.
        this.trackers.add(new AppMetricaReporter(application, settings, gridTheme, remoteConfig));
        this.trackers.add(new FirebaseTracker(application, settings));
    }

    public void trackScreen(String screenName) {
        for (Tracker tracker : trackers) {
            tracker.trackScreen(screenName);
        }
    }

    public void setUserProperty(String name, String value) {
        for (Tracker tracker : trackers) {
            tracker.setUserProperty(name, value);
        }
    }

    /**
     * Builds a one-entry map whose key is the source type and whose value is the level, so
     * sourceType ad and level 7 give {ad=7}, and reports it under the event name lvl_unlock.
     */
    public void reportUnlock(String sourceType, String level) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put(sourceType, level);
        for (Tracker tracker : trackers) {
            tracker.reportEvent("lvl_unlock", attributes);
        }
    }

    public void reportPromo(String code) {
        for (Tracker tracker : trackers) {
            tracker.reportEvent("Promo", code);
        }

    }

    public void onLevelGenerated(int size,
                                 String time,
                                 String categories,
                                 int difficulty) {
        for (Tracker tracker : trackers) {
            tracker.onLevelGenerated(size, time, categories, difficulty);
        }
    }

    public void onLevelCreated(String theme, String title) {
        for (Tracker tracker : trackers) {
            tracker.onLevelCreated(theme, title);
        }

    }

    public void onAdReward(int hints) {
        for (Tracker tracker : trackers) {
            tracker.onAdReward(hints);
        }

    }

    public void onHelpClick() {
        for (Tracker tracker : trackers) {
            tracker.reportEvent("Btn Help");
        }
    }

    public void onLevelDataClear(String levelDataClear) {
        for (Tracker tracker : trackers) {
            tracker.reportEvent("lvl_data_clear", levelDataClear);
        }
    }

    public void onWordsListClick(String direction) {
        for (Tracker tracker : trackers) {
            tracker.onWordsListClick(direction);
        }
    }

    /**
     * The theme code is passed as both the parameter name and its value.
     */
    public void onThemeChanged(String code) {
        for (Tracker tracker : trackers) {
            tracker.trackParam("OnUIThemeChanged", code, code);
        }
    }

    public void onHintsZero(Level level) {
        for (Tracker tracker : trackers) {
            tracker.onHintsZero(level);
        }
    }

    public void onPromoCode(PromoCode promoCode) {
        for (Tracker tracker : trackers) {
            tracker.onPromoCode(promoCode);
        }
    }

    public void onAskFriend() {
        for (Tracker tracker : trackers) {
            tracker.reportEvent("Ask_Friend");
        }
    }

    public void reportException(String exception, String code) {
        for (Tracker tracker : trackers) {
            tracker.reportException(exception, code);
        }
        // flush runs once, after all trackers have received the report; reportError and
        // reportWarning follow the same order.
        flush();
    }

    public void onBuyClick(String event) {
        for (Tracker tracker : trackers) {
            tracker.reportEvent("click_buy", event);
        }
    }

    public void onRewardDouble(int countHints) {
        for (Tracker tracker : trackers) {
            tracker.reportEvent("reward_double", String.valueOf(countHints));
        }
    }

    public void reportError(String exception, String code) {
        for (Tracker tracker : trackers) {
            tracker.reportError(exception, code);
        }
        flush();
    }

    public void trackEvent(String event) {
        for (Tracker tracker : trackers) {
            tracker.reportEvent(event);
        }
    }

    public void trackEventValue(String event, String eventValue) {
        for (Tracker tracker : trackers) {
            tracker.reportEvent(event, eventValue);
        }
    }

    public void trackParam(String event, String name, String value) {
        for (Tracker tracker : trackers) {
            tracker.trackParam(event, name, value);
        }
    }

    /**
     * Builds the answer text handed to each tracker. It is null when entry is null and the word's
     * answer otherwise. For levels in the generator category it becomes the answer plus up to the
     * first five characters of the clue in the current language.
     */
    public void onHintUsed(int useCount, Word entry, Level level) {
        String answerToUse = null;
        if (entry != null) {
            answerToUse = entry.getAnswer();
        }
        // level is read only when entry is non-null, so level must be non-null whenever an entry
        // is given.
        if (entry != null && "generator".equals(level.getCategory())) {
            String clue = entry.getClue(LocaleSettings.getLanguage());
            // Math.min keeps short clues whole: answer APPLE with clue Fruit tree gives APPLE -
            // Fruit, while clue Nut stays whole and gives APPLE - Nut.
            clue = clue.substring(0, Math.min(5, clue.length()));
            answerToUse = answerToUse + " - " + clue;
        }
        for (Tracker tracker : trackers) {
            tracker.onHintUsed(useCount, level, answerToUse);
        }
    }

    public void onHintsConsumed(String levelName) {
        for (Tracker tracker : trackers) {
            tracker.reportEvent("hints_consumed", levelName);
        }
    }

    public void onLevelSolved(Level level, String category, int hintsOnSolve) {
        for (Tracker tracker : trackers) {
            tracker.onLevelSolved(level, category, hintsOnSolve);
        }
    }

    public void onBackgroundChanged(boolean isColor) {
        for (Tracker tracker : trackers) {
            // The flag picks the event value: true sends color and false sends image.
            tracker.reportEvent("change_bg", isColor ? "color" : "image");
        }
    }

    public void onAppShare() {
        for (Tracker tracker : trackers) {
            tracker.reportEvent("App_Share");
        }
    }

    public void onContentSelected(Context context, String category, String name) {
        for (Tracker tracker : trackers) {
            tracker.onContentSelected(context, category, name);
        }
    }

    public void reportWarning(String exception, String code) {
        for (Tracker tracker : trackers) {
            tracker.reportWarning(exception, code);
        }
        flush();
    }

    public void onTryGetHint() {
        for (Tracker tracker : trackers) {
            tracker.onTryGetHint();
        }
    }

    /**
     * Asks each tracker to flush, in list order; the exception, error and warning reports also
     * call this after their loops.
     */
    public void flush() {
        for (Tracker tracker : trackers) {
            tracker.flush();
        }
    }
}
