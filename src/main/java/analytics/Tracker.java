/*
 * Declares the analytics callbacks that each reporting backend implements, from generic event and
 * parameter reports to game events such as hints, levels, promo codes and ad rewards. TrackerHub
 * holds a list of implementations and forwards each of its calls to every one of them, so a method
 * added here must be implemented in every backend.
 */
package analytics;

import android.content.Context;

import com.belmelor.android.crossword.core.Level;

import java.util.Map;

import promo.PromoCode;

interface Tracker {

    void trackScreen(String screenName);

    void setUserProperty(String name, String value);

    void reportException(String exception, String code);

    void trackParam(String event, String name, String value);

    void onHintUsed(int useCount, Level level, String answerToUse);

    void flush();

    void onTryGetHint();

    void onHintsZero(Level level);

    void onPromoCode(PromoCode promoCode);

    void reportWarning(String exception, String code);

    void onLevelSolved(Level level, String category, int hintsOnSolve);

    void onAdReward(int hints);

    void onLevelGenerated(int size, String time, String categories, int difficulty);

    void onContentSelected(Context context, String category, String name);

    void onLevelCreated(String theme, String title);

    void onWordsListClick(String s);

    void reportError(String exception, String code);

    void reportEvent(String event);

    void reportEvent(String event, String eventValue);

    void reportEvent(String event, Map<String, Object> eventValue);

}
