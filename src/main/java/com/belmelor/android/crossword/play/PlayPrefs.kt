/*
 * Adds extension functions and a property to PrefsGameSettings that read and write a few
 * play-screen values directly in PrefsGameSettings.getDefaultPrefs(), each under its own key
 * constant. The receiver object is never read; it only scopes the calls. Each write goes through
 * apply(), so it is saved to disk asynchronously but can be read back at once from the same
 * preferences.
 */
package com.belmelor.android.crossword.play

import ads.PrefsGameSettings

// Play-screen settings that PrefsGameSettings does not hold; kept in the same default preferences.

private const val KEY_OFFER_STAGE = "OFFER_STAGE"
private const val KEY_UPPERCASE_CLUES = "k_upcl"
private const val KEY_GAMES_PLAYED = "GAMES_PLAYED"
private const val KEY_LAST_DAILY = "LAST_DAILY"
private const val KEY_PLAY_OPENED = "PLAY_OPENED"

/** Stage of the hint-pack offer (0..3). */
internal fun PrefsGameSettings.offerStage(): Int = PrefsGameSettings.getDefaultPrefs().getInt(KEY_OFFER_STAGE, 0)

internal fun PrefsGameSettings.setOfferStage(stage: Int) =
    PrefsGameSettings.getDefaultPrefs().edit().putInt(KEY_OFFER_STAGE, stage).apply()

internal val PrefsGameSettings.isUppercaseClues: Boolean
    get() = PrefsGameSettings.getDefaultPrefs().getBoolean(KEY_UPPERCASE_CLUES, false)

internal fun PrefsGameSettings.incrementGamesPlayed() {
    val prefs = PrefsGameSettings.getDefaultPrefs()
    // A missing key counts as 0, so the first call stores 1.
    prefs.edit().putInt(KEY_GAMES_PLAYED, prefs.getInt(KEY_GAMES_PLAYED, 0) + 1).apply()
}

/** The daily level last played ("category;file"); nulls clear it. */
internal fun PrefsGameSettings.setLastDaily(category: String?, file: String?) {
    val edit = PrefsGameSettings.getDefaultPrefs().edit()
    // If either argument is null, the key is removed. Otherwise category "animals" and file "3"
    // are stored as "animals;3".
    if (category == null || file == null) edit.remove(KEY_LAST_DAILY) else edit.putString(KEY_LAST_DAILY, "$category;$file")
    edit.apply()
}

internal fun PrefsGameSettings.markPlayOpened() =
    PrefsGameSettings.getDefaultPrefs().edit().putBoolean(KEY_PLAY_OPENED, true).apply()
