/*
 * Sends gameplay analytics to AppMetrica behind the Tracker interface. The constructor activates
 * the SDK and reports first_open on a first play, and each reporting method returns early while
 * the static enabled flag is false. Level start and level solve events nest JSON keyed by category
 * or database id and then level file. Raw counts of hints, solved levels and minutes are mapped to
 * coarse range labels so values group into few buckets. Settings and theme are read when each
 * event is built, and some methods flush the buffer so the event is sent at once.
 */
package analytics;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.belmelor.android.crossword.core.Level;

import io.appmetrica.analytics.AppMetrica;
import io.appmetrica.analytics.AppMetricaConfig;

import ads.PrefsGameSettings;
import ads.AppUtils;
import ads.GridTheme;
import app.billing.RemoteConfig;
import logging.Logger;
import promo.PromoCode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppMetricaReporter implements Tracker {
    /**
     * Shared gate for every instance: when false the constructor skips SDK activation and each
     * reporting method returns before touching AppMetrica.
     */
    private static boolean enabled = true;

    private final GridTheme theme;
    private final SimpleDateFormat dateFormat;
    private final RemoteConfig remoteConfig;
    private PrefsGameSettings settings;

    AppMetricaReporter(Application app, PrefsGameSettings pref, GridTheme theme, RemoteConfig remoteConfig) {
        settings = pref;
        this.theme = theme;
        this.remoteConfig = remoteConfig;
        // Locale.ENGLISH keeps the yyyy-MM-dd text in Western digits whatever the device locale
        // is.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        if (!enabled) {
            return;
        }
        // Sessions time out after 300 seconds; location tracking, crash reporting and native crash
        // reporting are all turned off.
        AppMetrica.activate(app, AppMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").withLocationTracking(false).withSessionTimeout(300).withCrashReporting(false).withNativeCrashReporting(false).build());
        AppMetrica.enableActivityAutoTracking(app);
        // first_open is sent only when the settings still mark this as the first play.
        if (pref.isFirstPlay()) {
            AppMetrica.reportEvent("first_open");
        }
    }

    /**
     * Copies the level's letter hints into a "hints_l" array and its word hints into a "hints_w"
     * array on the given object; the local variable is reused for the second array.
     */
    private void addHintsJson(Level level, JSONObject root) throws JSONException {
        JSONArray hintsList = new JSONArray();
        for( String hint: level.getHintLetter()) {
            hintsList.put(hint);
        }
        root.put("hints_l", hintsList);
        hintsList = new JSONArray();
        for( String hint: level.getHintWord()) {
            hintsList.put(hint);
        }
        root.put("hints_w", hintsList);
    }

    /**
     * Appends a bracketed summary of build value, today's date, OS release, solved count, hint
     * count, ad interval and locale, so "Menu" becomes something like "Menu(v: 115, d: ..., os:
     * 13, lvls: 12, h: 3, ads: 2, l: en_US)".
     */
    private String appendDeviceInfo(String info) {
        StringBuilder sb = new StringBuilder(info);
        try {
            sb.append("(");
            sb.append("v: ").append(115).append(", ");
            sb.append("d: ").append(dateFormat.format(new Date())).append(", ");
            sb.append("os: ").append(Build.VERSION.RELEASE).append(", ");

            sb.append("lvls: ").append(settings.getSolvedCount()).append(", ");
            sb.append("h: ").append(settings.getHintsCount()).append(", ");
            sb.append("ads: ").append(settings.getIntervalW()).append(", ");
            sb.append("l: ").append(Locale.getDefault());
            if (settings.isCustomKeyboard()) {
                sb.append(", ck").append(Locale.getDefault());
            }
            sb.append(")");
            // info is replaced only after the whole summary is built, so any exception thrown
            // while building returns the caller's text unchanged.
            info = sb.toString();
        } catch (Exception e) {
            return info;
        }
        return info;
    }

    /**
     * An image wins over a color: asset images are reported by their path after the asset prefix,
     * any other image as "custom". A color is reported only when there is no image, and the mask
     * drops alpha, so 0xFF112233 becomes "#112233"; id and custom are always added.
     */
    private JSONObject buildThemeJson() throws JSONException {
        JSONObject themeJson = new JSONObject();
        final String image = theme.getGridBgImage();
        final Integer color = theme.getSavedGridBgColor();

        if (AppUtils.isNotEmptyString(image)) {
            if (image.startsWith("file:///android_asset/")) {
                themeJson.put("image", image.replace("file:///android_asset/", ""));
            } else {
                themeJson.put("image", "custom");
            }
        } else if (color != null) {
            themeJson.put("color", String.format("#%06X", (0xFFFFFF & color)));
        }
        themeJson.put("id", settings.getTheme());
        themeJson.put("custom", settings.isCustomTheme());
        return themeJson;
    }

    /**
     * Buckets a hint count, e.g. 5 gives "4-9" and 150 gives "100-199"; a negative count matches
     * no earlier branch and falls through to "200+".
     */
    private String hintsRangeLabel(int count) {
        if (count == 0) {
            return "0";
        } else if (count > 0 && count < 4) {
            return "1-3";
        } else if (count > 3 && count < 10) {
            return "4-9";
        } else if (count >= 10 && count < 30) {
            return "10-29";
        } else if (count >= 30 && count < 100) {
            return "30-99";
        } else if (count >= 100 && count < 200) {
            return "100-199";
        } else {
            return "200+";
        }
    }

    /**
     * Buckets a solved-level count, e.g. 50 gives "50-100" and 101 gives "101-149"; negative
     * counts fall through to "500+".
     */
    private String solvedRangeLabel(int count) {
        String solvedAmount;
        if (count == 0) {
            solvedAmount = "0";
        } else if (count > 0 && count < 6) {
            solvedAmount = "1-5";
        } else if (count > 5 && count <= 10) {
            solvedAmount = "6-10";
        } else if (count > 10 && count <= 15) {
            solvedAmount = "11-15";
        } else if (count > 15 && count <= 25) {
            solvedAmount = "16-25";
        } else if (count > 25 && count < 50) {
            solvedAmount = "26-49";
        } else if (count >= 50 && count <= 100) {
            solvedAmount = "50-100";
        } else if (count > 100 && count < 150) {
            solvedAmount = "101-149";
        } else if (count > 149 && count <= 200) {
            solvedAmount = "150-200";
        } else if (count > 200 && count <= 300) {
            solvedAmount = "201-300";
        } else if (count > 300 && count < 500) {
            solvedAmount = "301-499";
        } else {
            solvedAmount = "500+";
        }
        return solvedAmount;
    }

    /**
     * Buckets whole minutes, e.g. 3 gives "1-5", 7 gives "5-10" and 45 gives "30-60"; negative
     * values fall through to "61+".
     */
    private String minutesRangeLabel(int count) {
        String report;
        if (count == 0) {
            report = "0";
        } else if (count >= 1 && count <= 5) {
            report = "1-5";
        } else if (count > 5 && count < 11) {
            report = "5-10";
        } else if (count > 10 && count < 16) {
            report = "10-15";
        } else if (count >= 16 && count <= 30) {
            report = "16-30";
        } else if (count > 30 && count <= 60) {
            report = "30-60";
        } else {
            report = "61+";
        }
        return report;
    }

    /**
     * Wraps one pair as {document: {category: value}} and sends it as a "Feedback" event; if
     * building the JSON throws, the event is still reported, with a null payload.
     */
    private void reportJsonEvent(String category, String value, String document) {
        if (!enabled) {
            return;
        }
        String json = null;
        try {
            JSONObject root = new JSONObject();
            JSONObject categoryJson = new JSONObject();
            categoryJson.put(category, value);
            root.put(document, categoryJson);
            json = root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppMetrica.reportEvent("Feedback", json);
    }

    @Override
    public void trackScreen(String screenName) {
        // Null screen names are dropped before any string building.
        if (!enabled || screenName == null) {
            return;
        }
        String info = appendDeviceInfo(screenName);
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("value", info);
        AppMetrica.reportEvent("Feedback", parameters);
        // Each screen event is pushed out immediately instead of waiting for the SDK's own
        // batching.
        flush();
    }

    @Override
    public void setUserProperty(String name, String value) {

    }

    @Override
    public void reportException(String eventDescription, String stacktrace) {
        // Exceptions go under the "Clue_bad" document key; reportWarning uses "Clue_too_difficult"
        // on the same "Feedback" event.
        reportJsonEvent(eventDescription, stacktrace, "Clue_bad");
    }

    @Override
    public void trackParam(String event, String name, String value) {
        if (!enabled) {
            return;
        }
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put(name, value);
        AppMetrica.reportEvent(event, parameters);
    }

    @Override
    public void onHintsZero(Level level) {

    }

    /**
     * The word is stored under the use count as a key and also under "word", with the count under
     * "count". For category "daily", file "7", count 2 and word "CAT" this yields
     * {"daily":{"7":{"2":"CAT","word":"CAT","count":2}}}. Generator levels skip the file layer. A
     * null level reports the event with a null payload.
     */
    @Override
    public void onHintUsed(int useCount, Level level, String word) {
        if (!enabled) {
            return;
        }
        String json = null;
        if (level != null) {
            try {
                JSONObject root = new JSONObject();
                JSONObject hintUsedJson = new JSONObject();
                JSONObject levelJson = new JSONObject();
                levelJson.put(String.valueOf(useCount), word);
                levelJson.put("word", word);
                levelJson.put("count", useCount);
                if ("generator".equals(level.getCategory())) {
                    root.put(level.getCategory(), levelJson);
                } else {
                    hintUsedJson.put(level.getFile(), levelJson);
                    root.put(level.getCategory(), hintUsedJson);
                }
                json = root.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AppMetrica.reportEvent("On Hint", json);
    }

    @Override
    public void onTryGetHint() {

    }

    @Override
    public void onPromoCode(PromoCode promoCode) {
        if (!enabled) {
            return;
        }
        // The code is reported as the "value" parameter and flushed so it reaches the server at
        // once.
        reportEvent("PromoCode", promoCode.getCode());
        flush();
    }

    @Override
    public void flush() {
        if (!enabled) {
            return;
        }
        AppMetrica.sendEventsBuffer();
    }

    @Override
    public void reportWarning(String eventDescription, String stacktrace) {
        reportJsonEvent(eventDescription, stacktrace, "Clue_too_difficult");
    }


    /**
     * Sends one event with the full detail under "level" as {dbId: {file: {...}}} and the hint
     * range alone under "hints_range", plus flat counters and the theme. On JSONException the
     * parameters filled so far are still reported.
     */
    @Override
    public void onLevelSolved(Level level, String dbId, int hintsOnSolve) {
        if (!enabled) {
            return;
        }
        Map<String, Object> parameters = new HashMap<>();
        try {
            JSONObject levelJson = new JSONObject();
            JSONObject fileJson = new JSONObject();
            JSONObject hintUsedJson = new JSONObject();

            final String hintsRange = hintsRangeLabel(level.getHintUsed());
            hintUsedJson.put("hints_range",hintsRange);
            final String hintsOnSolveRange = hintsRangeLabel(hintsOnSolve);
            hintUsedJson.put("hints_on_solve", hintsOnSolveRange);
            // Integer division drops partial minutes, so 125 seconds gives 2, labelled "1-5".
            hintUsedJson.put("mins_range", minutesRangeLabel((level.getSeconds() / 60)));
            addHintsJson(level, hintUsedJson);
            fileJson.put(level.getFile(), hintUsedJson);
            levelJson.put(dbId, fileJson);
            parameters.put("level", levelJson);

            JSONObject hintsRangeJson = new JSONObject();
            JSONObject fileHintsRangeJson = new JSONObject();
            fileHintsRangeJson.put(level.getFile(), hintsRange);
            hintsRangeJson.put(dbId, fileHintsRangeJson);
            parameters.put("hints_range", hintsRangeJson);
            parameters.put("hints_on_solve", hintsOnSolveRange);
            // Both counts are bucketed with the solved-level ranges, and the raw solved count is
            // sent too.
            parameters.put("solved_range", solvedRangeLabel(settings.getSolvedCount()));
            parameters.put("slvd_dly_pzls", solvedRangeLabel(settings.getSolvedExtraCount()));
            parameters.put("solved_counter", settings.getSolvedCount());
            parameters.put("watched_ads", settings.getAdRewardCount());
            parameters.put("theme", buildThemeJson());
        } catch (JSONException e) {
            Logger.logException(e);
        }
        AppMetrica.reportEvent("on level solve", parameters);
    }

    /**
     * Counts of 1 or less are sent as the number itself; larger ones are bucketed, e.g. 30 gives
     * "21..50". The log line is written even when disabled, because only reportEvent checks the
     * flag.
     */
    @Override
    public void onAdReward(int count) {
        String rwName = String.valueOf(count);
        if (count > 1) {
            if (count < 6) {
                rwName = "2-5";
            } else if (count < 21) {
                rwName = "6..20";
            } else if (count < 51) {
                rwName = "21..50";
            } else {
                rwName = "51..";
            }
        }
        Logger.log("onAdReward " + rwName);
        reportEvent("OnAdReward", rwName);
    }
    @Override
    public void onLevelGenerated(int size, String time, String categories, int difficulty) {
        if (!enabled) {
            return;
        }
        String json = null;
        try {
            JSONObject root = new JSONObject();
            // Key names are the report's field names.
            root.put("time", time);
            root.put("cat", categories);
            root.put("size", size);
            root.put("difficulty", difficulty);
            json = root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppMetrica.reportEvent("Level_generated", json);
    }

    @Override
    public void onContentSelected(Context context, String category, String levelFile) {
        if (!enabled) {
            return;
        }
        // A file name that is not a number becomes -1 and is treated like a level above 10.
        int levelNum = AppUtils.parseIntOrDefault(levelFile, -1);
        // When reporting is limited, only levels 1..10 are reported
        if (levelNum == -1 || levelNum > 10) {
            if (remoteConfig.isReportingLimited()) {
                return;
            }
        }

        Map<String, Object> parameters = new HashMap<>();
        try {
            JSONObject levelStart = new JSONObject();
            JSONObject fileStart = new JSONObject();
            JSONObject countersStart = new JSONObject();
            // Counters are a snapshot taken when play starts, nested as {category: {levelFile:
            // {...}}}.
            countersStart.put("hints_total_used", settings.getHintUsedCount());
            countersStart.put("hints_current", settings.getHintsCount());
            fileStart.put(levelFile, countersStart);
            levelStart.put(category, fileStart);
            parameters.put("LEVEL", levelStart);

            parameters.put("theme", buildThemeJson());

        } catch (JSONException e) {
            Logger.logException(e);
        }
        AppMetrica.reportEvent("on START PLAY", parameters);
        // Flushed right away so the start event is sent without waiting.
        AppMetrica.sendEventsBuffer();
    }
    @Override
    public void onLevelCreated(String category, String name) {
        if (!enabled) {
            return;
        }
        String json = null;
        try {
            JSONObject root = new JSONObject();
            root.put(category, name);
            json = root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppMetrica.reportEvent("Level_generated", json);
    }
    @Override
    public void onWordsListClick(String direction) {
        if (!enabled) {
            return;
        }
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("direction", direction);
        AppMetrica.reportEvent("ShowWordsListClick", parameters);
    }

    @Override
    public void reportEvent(String name, String data) {
        if (!enabled) {
            return;
        }
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("value", data);
        AppMetrica.reportEvent(name, parameters);
    }

    @Override
    public void reportEvent(String eventName) {
        if (!enabled) {
            return;
        }
        AppMetrica.reportEvent(eventName);
    }

    @Override
    public void reportEvent(String eventName, Map parameters) {
        if (!enabled) {
            return;
        }
        AppMetrica.reportEvent(eventName, parameters);
    }

    @Override
    public void reportError(String message, String stacktrace) {
        if (!enabled) {
            return;
        }
        if (stacktrace != null) {
            String json = null;
            if (message != null) {
                try {
                    JSONObject error = new JSONObject();
                    stacktrace = appendDeviceInfo(stacktrace);
                    error.put(message, stacktrace);
                    json = error.toString();
                } catch (JSONException e) {
                    Logger.logException(e, "reportError");
                }
            }
            if (AppUtils.isNotEmptyString(json)) {
                AppMetrica.reportEvent("Feedback", json);
            }
        }
    }
}
