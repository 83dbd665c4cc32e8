/*
 * Keeps the crossword game's options, counters and one-time flags in the app's default
 * SharedPreferences, one key per value. Each getter supplies its own default for a missing key;
 * some defaults come from RemoteConfig, so the remote value applies until a setter writes the key.
 * Two BehaviorSubjects mirror the hint count and the hide-solved flag. The constructor seeds both,
 * setHideSolved and addHints push later values, and each new subscriber first gets the latest one.
 * The static accessors read the cached preferences, so one instance must be constructed before
 * they are called.
 */
package ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.belmelor.android.crossword.core.GameSettings;

import app.billing.RemoteConfig;

import androidx.core.util.Pair;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public final class PrefsGameSettings implements GameSettings
{
    // Default preferences are cached once and shared by all instances and the static accessors.
    private static SharedPreferences defaultPrefs;

	/**
	 * Once construction finishes this is the same object as defaultPrefs, so methods that read
	 * defaultPrefs and methods that read prefs see the same keys.
	 */
	private final SharedPreferences prefs;
	/**
	 * Supplies fallback values for keys the user has never set. It is queried on each call, so a
	 * changed remote value shows up on the next read.
	 */
	private final RemoteConfig defaults;
	/**
	 * Pushed only by the constructor, updateHintsSubject and addHints with notification, so
	 * resetHints leaves it holding the old count until updateHintsSubject runs.
	 */
	private final BehaviorSubject<Integer> hintsSubject = BehaviorSubject.create();
	/**
	 * Seeded with the stored flag and fed afterwards only by setHideSolved.
	 */
	private final BehaviorSubject<Boolean> hideSolvedSubject = BehaviorSubject.create();

	public PrefsGameSettings(Context context, RemoteConfig defaults)
	{
		this.defaults = defaults;
        // Only the first instance fetches the preferences from its context; later instances reuse
        // the cached object, and their context is not used here.
        if (defaultPrefs == null)
        {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            defaultPrefs = prefs;
        }
        else
        {
            prefs = defaultPrefs;
        }
		// Seeding both subjects here means subscribers never wait for a first value: on a fresh
		// install getHintsObservable emits 10 at once.
		updateHintsSubject();
		hideSolvedSubject.onNext(isHideSolved());
	}

	public static SharedPreferences getDefaultPrefs()
    {
        return defaultPrefs;
    }

    /**
     * Reads the same KEY_THEME as getTheme, for callers that have no instance. While no instance
     * exists defaultPrefs is still null and this call throws NullPointerException.
     */
    public static int getStoredTheme()
    {
        return defaultPrefs.getInt("KEY_THEME", 0);
    }

    /**
     * Returns runningVersion when no version has been stored, so a first run passing 5 gets 5;
     * later calls return whatever setVersion last wrote.
     */
    public static int getVersion(int runningVersion)
    {
        return defaultPrefs.getInt("prefs_key_version", runningVersion);
    }

    public static void setVersion(int version)
    {
        // apply updates memory at once, so getVersion sees the new value immediately.
        defaultPrefs.edit().putInt("prefs_key_version", version).apply();
    }

    public long getLastSolveTime()
    {
        // 0 until setSolveLastTime stores a time.
        return prefs.getLong("SOLVE_LAST_TIME", 0);
    }

	public void markRateAsked()
	{
		prefs.edit().putBoolean("ask_rate_was_was_shown", true).apply();
	}

	public void setZoomEnabled(boolean enabled)
	{
		prefs.edit().putBoolean("KEY_OPTION_ZOOM", enabled).apply();
	}

	public int getAskUpdateVersion()
	{
		return prefs.getInt("askupdv", 0);
	}

    public void setAskRateTime(long askTime)
    {
        prefs.edit().putLong("ask_rate_nt", askTime).apply();
    }

    public boolean isSidePanelsEnabled()
    {
        return prefs.getBoolean("k_sidepanels", false);
    }

    // Stored as "config;level".
    public Pair<String, Integer> getForwardLevel()
    {
        // A missing key reads as the empty string, which AppUtils.isNotEmptyString checks before
        // splitting.
        String position = prefs.getString("k_lvlsfrwrd", "");
        if (AppUtils.isNotEmptyString(position))
        {
            String[] split = position.split(";");
            // Example: "daily;7" gives ("daily", 7); the level text goes through
            // AppUtils.parseIntOrDefault with 0 as its fallback.
            return new Pair<>(split[0], AppUtils.parseIntOrDefault(split[1], 0));
        }
        return null;
    }

    public void setBuyer(boolean buyer)
	{
		prefs.edit().putBoolean("K_BUYER", buyer).apply();
	}

	public boolean isPromptHintShown()
	{
		return prefs.getBoolean("KEY_prompt_hint_was_shown", false);
	}

	public String getLocale()
	{
		return prefs.getString("K_LOCALE", null);
	}

	public void setClearBadWord(boolean enabled)
	{
		prefs.edit().putBoolean("CLR_IND_WD", enabled).apply();
	}

	public void updateHintsSubject()
	{
		// Re-reads the stored count and emits it, which publishes writes that skipped
		// notification, such as addHints(count, false) or resetHints.
		hintsSubject.onNext(getHintsCount());
	}

	public int getDefaultNotif()
	{
		// Passes the remote value through unchanged; no key in these preferences overrides it.
		return defaults.getDefaultNotif();
	}

	public void setCgClues(boolean value)
	{
		prefs.edit().putBoolean("k_cgclues", value).apply();
	}

	public boolean isAppShared()
	{
		return prefs.getBoolean("APP_SHARE", false);
	}

	public int getSoundVolume()
	{
		return prefs.getInt("k_sona", 0);
	}

	public void setCustomKeyboard(boolean value)
	{
		prefs.edit().putBoolean("pref_key_keyboard", value).apply();
	}

	public int getOnlinePosition()
	{
		// -1 until setOnlinePosition stores a position.
		return prefs.getInt("k_olp", -1);
	}

	public void setKeyboardVibro(boolean vibro)
	{
		prefs.edit().putBoolean("pref_key_keyboard_vibro", vibro).apply();
	}

	public void setCustomTheme(boolean custom)
	{
		prefs.edit().putBoolean("k_custheme", custom).apply();
	}

	public long getNextRetryTime()
	{
		return prefs.getLong("k_nrst", 0);
	}

	public void setDailyRewardCollected(boolean collected)
	{
		prefs.edit().putBoolean("dailyrwdcollected", collected).apply();
	}

	public int getCategoryIndex(int defaultPos)
	{
		// The caller picks the default, so an unset index returns defaultPos as given.
		return prefs.getInt("pref_key_category_index", defaultPos);
	}

	public void setDailyRewardState(int state)
	{
		prefs.edit().putInt("DAILY_RWRD_OS", state).apply();
	}

	public int getSolvedCount()
	{
		// Shares KEY_SOLVED_COUNT with addSolved and setSolvedCount; GpgPrefs keeps its own solved
		// counter in a different file.
		return prefs.getInt("KEY_SOLVED_COUNT", 0);
	}

	public void markDdcShown()
	{
		prefs.edit().putBoolean("K_DDC", true).apply();
	}

	public int getSolvedExtraCount()
	{
		return prefs.getInt("KEY_SOLVEDD_COUNT", 0);
	}

	public void markDialogPsfwShown()
	{
		prefs.edit().putBoolean("dlgpsfw", true).apply();
	}

	public void setDdrd(int count)
	{
		prefs.edit().putInt("DDRD", count).apply();
	}

	public int getTheme()
	{
		return prefs.getInt("KEY_THEME", 0);
	}

	public void markFeedbackSent()
	{
		prefs.edit().putBoolean("feedback_was_sent", true).apply();
	}

	public int getTfbCount()
	{
		return prefs.getInt("tfbcount", 0);
	}

	public void setFirstOpenTime(long time)
	{
		prefs.edit().putLong("K_FIRST_OPEN_TIME_SEC", time).apply();
	}

	public boolean isTourOnline()
	{
		return prefs.getBoolean("K_TOURONLINE", false);
	}

	public void setCgVoewlsClues(boolean value)
	{
		prefs.edit().putBoolean("k_cgvoewlsclues", value).apply();
	}

	public boolean isBuyer()
	{
		return prefs.getBoolean("K_BUYER", false);
	}

	public void setFullscreen(boolean enabled)
	{
		prefs.edit().putBoolean("pref_key_fullscreen", enabled).apply();
	}

	public boolean isCgClues()
	{
		// Defaults to true, unlike most flags here.
		return prefs.getBoolean("k_cgclues", true);
	}

	public void setGenCategory(String category)
	{
		prefs.edit().putString("gen_sp_cat", category).apply();
	}

	public boolean isKeyboardVibro()
	{
		// The remote default applies only until setKeyboardVibro writes the key; defaultPrefs is
		// the same object as prefs.
		boolean vibroDef = defaults.isKeyboardVibroDefault();
		return defaultPrefs.getBoolean("pref_key_keyboard_vibro", vibroDef);
	}

	public void setGenSize(int size)
	{
		prefs.edit().putInt("gen_sp_siz", size).apply();
	}

	public boolean isCustomTheme()
	{
		return prefs.getBoolean("k_custheme", false);
	}

	public void setGenDifficulty(int diff)
	{
		prefs.edit().putInt("gen_sp_df", diff).apply();
	}

	public boolean isDdcShown()
	{
		return prefs.getBoolean("K_DDC", false);
	}

	public void setHideSolved(boolean hide)
	{
		// The write comes before the emit, so an observer that calls isHideSolved while handling
		// the new value already reads it back.
		prefs.edit().putBoolean("KEY_HIDE_SOLVED", hide).apply();
		hideSolvedSubject.onNext(hide);
	}

	public boolean isDialogPsfwShown()
	{
		return prefs.getBoolean("dlgpsfw", false);
	}

	public void setIntervalW(int value)
	{
		prefs.edit().putInt("k_intw", value).apply();
	}

	public boolean isFeedbackSent()
	{
		return prefs.getBoolean("feedback_was_sent", false);
	}

	public void setJumpToFirstEmptyInWordEnd(boolean enabled)
	{
		prefs.edit().putBoolean("K_OPT_JTFESAWE", enabled).apply();
	}

	public boolean isFirstPlay()
	{
		return prefs.getBoolean("KEY_FIRST_PLAY", true);
	}

	public void setJumpToNextWordAtTheEnd(boolean enabled)
	{
		prefs.edit().putBoolean("K_OPT_CWJTNE", enabled).apply();
	}

	public boolean isCgVoewlsClues()
	{
		return prefs.getBoolean("k_cgvoewlsclues", false);
	}

	public void setKeepScreenOn(boolean enabled)
	{
		prefs.edit().putBoolean("k_keepscrn", enabled).apply();
	}

	public boolean isFsdpzlsShown()
	{
		return prefs.getBoolean("K_FSDPZLS", false);
	}

	public void setLargeFont(boolean enabled)
	{
		prefs.edit().putBoolean("k_lrgfnt", enabled).apply();
	}

	public void incrementHintUsed()
	{
		// Read-then-write: with no key or 0 stored, the stored count becomes 1.
		int count = getHintUsedCount();
		prefs.edit().putInt("HINT_USED_COUNT", count + 1).apply();
	}

	public boolean isHideSolved()
	{
		return prefs.getBoolean("KEY_HIDE_SOLVED", false);
	}

	public void setKfexcVersion(int value)
	{
		prefs.edit().putInt("kfexc_v", value).apply();
	}

	public int addHints(int count)
	{
		// Always notifies observers.
		return addHints(count, true);
	}

	public boolean isKeepScreenOn()
	{
		return prefs.getBoolean("k_keepscrn", true);
	}

	public void setMessageCount(int count)
	{
		prefs.edit().putInt("kfmesgs", count).apply();
	}

	public int addHints(int count, boolean needNotify)
	{
		// Example: with nothing stored the count starts at 10, so addHints(3) stores and returns
		// 13, and a following addHints(-5) gives 8.
		int hintsCount = getHintsCount();
		hintsCount += count;
		prefs.edit().putInt("KEY_HINTS_COUNT", hintsCount).apply();
		// With needNotify false, the count is still saved but the subject keeps its previous value
		// until updateHintsSubject is called.
		if (needNotify) hintsSubject.onNext(hintsCount);
		return hintsCount;
	}

	public boolean isLargeFont()
	{
		return prefs.getBoolean("k_lrgfnt", false);
	}

	public void setForwardLevel(String config, int level)
    {
        // When the check rejects config, the key is removed rather than written as ";level", and
        // getForwardLevel then reads its empty-string default.
        if (AppUtils.isNotEmptyString(config))
        {
            prefs.edit().putString("k_lvlsfrwrd", config + ";" + level).apply();
        }
        else
        {
            prefs.edit().remove("k_lvlsfrwrd").apply();
        }
    }

	public void addSolved(int count)
	{
		// Adds to the stored total: 4 stored plus addSolved(2) gives 6. setSolvedCount overwrites
		// the same key instead.
		int solvedCount = getSolvedCount();
		prefs.edit().putInt("KEY_SOLVED_COUNT", solvedCount + count).apply();
	}

	public boolean isMoreLinesOption()
	{
		return prefs.getBoolean("K_OPT_CMRLNS", false);
	}

	public void setLocale(String locale)
	{
		prefs.edit().putString("K_LOCALE", locale).apply();
	}

	public void addSolvedExtra(int count)
	{
		// Same read-then-add as addSolved, but on the separate KEY_SOLVEDD_COUNT counter.
		int solvedCount = getSolvedExtraCount();
		prefs.edit().putInt("KEY_SOLVEDD_COUNT", solvedCount + count).apply();
	}

	public boolean isNotificationsEnabled()
	{
		// The remote default counts only while k_notif has never been written; after
		// setNotificationsEnabled the stored choice wins.
		return prefs.getBoolean("k_notif", defaults.isNotificationsDefault());
	}

	public void setLockSolvedWords(boolean enabled)
	{
		prefs.edit().putBoolean("k_lsw", enabled).apply();
	}

	public void markFsdpzlsShown()
	{
		prefs.edit().putBoolean("K_FSDPZLS", true).apply();
	}

	public boolean isBlackColors()
	{
		// The remote default applies until setBlackColors writes the key.
		boolean blackDef = defaults.isBlackColorsDefault();
		return prefs.getBoolean("K_OPT_BLACK_C", blackDef);
	}

	public void markMenuOpened()
	{
		prefs.edit().putBoolean("KEY_menu_was_opened", true).apply();
	}

	public int getAdRewardCount()
	{
		return prefs.getInt("adrwrdcntr", 0);
	}

	/**
	 * Rounded cells are drawn with Canvas.drawRoundRect(float...), which API 21 (the minSdk) has.
	 */
	private static boolean isRoundedCellsSupported()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public boolean isRoundedColors()
	{
		boolean roundedDef = defaults.isRoundedColorsDefault();
		// When isRoundedCellsSupported is false this returns false, whatever is stored; otherwise
		// it returns the stored choice, or the remote default if there is none.
		return isRoundedCellsSupported() && prefs.getBoolean("K_OPT_ROUNDED_C", roundedDef);
	}

	public void setMoreLinesOption(boolean enabled)
	{
		prefs.edit().putBoolean("K_OPT_CMRLNS", enabled).apply();
	}

	public boolean isSoundOption()
	{
		return prefs.getBoolean("K_OPT_SOUND_C", true);
	}

	public void setConsent(boolean consent)
	{
		prefs.edit().putBoolean("consent", consent).apply();
	}

	public long getAskRateTime()
    {
        return prefs.getLong("ask_rate_nt", 0);
    }

	public boolean isSound()
	{
		return prefs.getBoolean("KEY_SOUND", true);
	}

	public void setSoundVolume(int value)
	{
		prefs.edit().putInt("k_sona", value).apply();
	}

	@Override
	public boolean isClearBadWord()
	{
		return prefs.getBoolean("CLR_IND_WD", false);
	}

	@Override
	public boolean isCustomKeyboard()
	{
		// Reads through defaultPrefs, the same object that setCustomKeyboard writes through prefs;
		// defaults to true.
		return defaultPrefs.getBoolean("pref_key_keyboard", true);
	}

	@Override
	public boolean isJumpToFirstEmptyInWordEnd()
	{
		return prefs.getBoolean("K_OPT_JTFESAWE", false);
	}

	@Override
	public boolean isJumpToNextWordAtTheEnd()
	{
		return prefs.getBoolean("K_OPT_CWJTNE", false);
	}

	@Override
	public boolean isLockSolvedWords()
	{
		// Defaults to true, so solved words stay locked until setLockSolvedWords(false) is stored.
		return prefs.getBoolean("k_lsw", true);
	}

	@Override
	public boolean isSelectFirstEmptyCellOnWordSelection()
	{
		return prefs.getBoolean("SEL_FIR_EMP_CELL", false);
	}

	@Override
	public boolean isSkipFilledSquaresOnKeyEnter()
	{
		return prefs.getBoolean("K_OPT_CWOKSF", false);
	}

	public boolean isDailyRewardCollected()
	{
		// Defaults to true, so a fresh install counts as already collected until
		// setDailyRewardCollected(false) is written.
		return prefs.getBoolean("dailyrwdcollected", true);
	}

	public Boolean getIuapaOrDefault(Boolean def)
	{
		// The contains check makes this three-state: a stored true or false wins, and a missing
		// key returns def, which may itself be null. The fallback true passed to getBoolean never
		// applies.
		if (prefs.contains("KEY_IUAPA"))
			return prefs.getBoolean("KEY_IUAPA", true);
		return def;
	}

	public void markNotFirstPlay()
	{
		prefs.edit().putBoolean("KEY_FIRST_PLAY", false).apply();
	}

	public int getDailyRewardCount()
	{
		// Starts at 1 when no count has been stored.
		return prefs.getInt("DAILY_REWARD_COUNTER", 1);
	}

	public boolean isAskRateShown()
	{
		return prefs.getBoolean("ask_rate_was_was_shown", false);
	}

	public void setNotificationsEnabled(boolean enabled)
	{
		prefs.edit().putBoolean("k_notif", enabled).apply();
	}

	public int getDailyRewardState()
	{
		// -1 until setDailyRewardState stores a state.
		return prefs.getInt("DAILY_RWRD_OS", -1);
	}

	/** The day of the year on which the daily reward was doubled by an ad; -1 before any. */
	public int getReissueDay()
	{
		return prefs.getInt("REISSUE_DAY", -1);
	}

	public void setReissueDay(int day)
	{
		prefs.edit().putInt("REISSUE_DAY", day).apply();
	}

	public boolean isZoomEnabled()
	{
		return prefs.getBoolean("KEY_OPTION_ZOOM", defaults.isZoomDefault());
	}

	public void setOnlinePosition(int position)
	{
		prefs.edit().putInt("k_olp", position).apply();
	}

	public int getDdrd()
	{
		// -1 until setDdrd stores a value.
		return prefs.getInt("DDRD", -1);
	}

	public boolean isMenuOpened()
	{
		return prefs.getBoolean("KEY_menu_was_opened", false);
	}

	public void markTourOnline()
	{
		prefs.edit().putBoolean("K_TOURONLINE", true).apply();
	}

	public long getFirstOpenTime()
	{
		return prefs.getLong("K_FIRST_OPEN_TIME_SEC", 0L);
	}

	public Observable<Boolean> getHideSolvedObservable()
	{
		// distinctUntilChanged drops repeats: setHideSolved(false) while the flag is already false
		// sends subscribers nothing new, though each subscriber still gets the current value
		// first.
		return hideSolvedSubject.distinctUntilChanged();
	}

	public void setBlackColors(boolean enabled)
	{
		prefs.edit().putBoolean("K_OPT_BLACK_C", enabled).apply();
	}

	public boolean isFullscreen()
	{
		return prefs.getBoolean("pref_key_fullscreen", false);
	}

	public Observable<Integer> getHintsObservable()
	{
		// hide() exposes the subject as a plain Observable so callers cannot push values; unlike
		// the hide-solved stream, an unchanged count is emitted again.
		return hintsSubject.hide();
	}

	public void setRoundedColors(boolean enabled)
	{
		prefs.edit().putBoolean("K_OPT_ROUNDED_C", enabled).apply();
	}

	public String getGenCategory()
    {
        return prefs.getString("gen_sp_cat", "");
    }

	public void setDailyRewardCount(int count)
	{
		prefs.edit().putInt("DAILY_REWARD_COUNTER", count).apply();
	}

	public void setSoundOption(boolean enabled)
	{
		prefs.edit().putBoolean("K_OPT_SOUND_C", enabled).apply();
	}

	public int getGenSize()
	{
		// Defaults to 2 until setGenSize stores a size.
		return prefs.getInt("gen_sp_siz", 2);
	}

	public void setDownloadTime(long time)
	{
		prefs.edit().putLong("KEY_DOWNLOAD_TIME", time).apply();
	}

	public void setNextRetryTime(long time)
	{
		prefs.edit().putLong("k_nrst", time).apply();
	}

	public int getGenDifficulty()
	{
		// Defaults to 2 until setGenDifficulty stores a difficulty.
		return prefs.getInt("gen_sp_df", 2);
	}

	public void setLastLevel(String category, String file)
	{
		// Both parts must pass the check or the key is removed, which makes getLastLevel return
		// null; for example ("animals", "p3") stores "animals;p3".
		if (AppUtils.isNotEmptyString(category) && AppUtils.isNotEmptyString(file))
		{
			// The 20 is only the builder's starting capacity, so longer values still fit.
			@SuppressWarnings("StringBufferReplaceableByString")
			String value = new StringBuilder(20)
					.append(category)
					.append(';')
					.append(file)
					.toString();
			prefs.edit().putString("LAST_LEVEL", value).apply();
		}
		else
		{
			prefs.edit().remove("LAST_LEVEL").apply();
		}
	}

	public void setSelectFirstEmptyCell(boolean enabled)
	{
		prefs.edit().putBoolean("SEL_FIR_EMP_CELL", enabled).apply();
	}

	public int getHintsCount()
	{
		// A fresh install starts with 10 hints, the same value resetHints writes.
		return prefs.getInt("KEY_HINTS_COUNT", 10);
	}

	public void setLastOpenTime(long time)
	{
		prefs.edit().putLong("LAST_OPEN_TIME", time).apply();
	}

	public void setSidePanels(boolean value)
	{
		prefs.edit().putBoolean("k_sidepanels", value).apply();
	}

	public int getHintUsedCount()
	{
		return prefs.getInt("HINT_USED_COUNT", 0);
	}

	public void setSolveLastTime(long time)
	{
		prefs.edit().putLong("SOLVE_LAST_TIME", time).apply();
	}

	public void setSkipFilledSquares(boolean skip)
	{
		prefs.edit().putBoolean("K_OPT_CWOKSF", skip).apply();
	}

	public int getIntervalW()
	{
		return prefs.getInt("k_intw", 0);
	}

	public void setAskUpdateVersion(int version)
	{
		prefs.edit().putInt("askupdv", version).apply();
	}

	public void setSolvedCount(int count)
	{
		prefs.edit().putInt("KEY_SOLVED_COUNT", count).apply();
	}

	public long getDownloadTime()
	{
		return prefs.getLong("KEY_DOWNLOAD_TIME", 0);
	}

	public void setCategoryIndex(int index)
	{
		prefs.edit().putInt("pref_key_category_index", index).apply();
	}

	public void setSound(boolean enabled)
	{
		prefs.edit().putBoolean("KEY_SOUND", enabled).apply();
	}

	public int getKfexcVersion()
	{
		return prefs.getInt("kfexc_v", 0);
	}

	public void setTfbCount(int count)
	{
		prefs.edit().putInt("tfbcount", count).apply();
	}

	public void setTheme(int theme)
    {
        prefs.edit().putInt("KEY_THEME", theme).apply();
    }

	public Pair<String, String> getLastLevel()
	{
		String position = prefs.getString("LAST_LEVEL", null);
		// A missing key reads as null and gives null. Unlike getForwardLevel, the second part is
		// passed to the Pair as text, not parsed.
		if (AppUtils.isNotEmptyString(position))
		{
			// Example: "animals;p3" yields ("animals", "p3").
			String[] split = position.split(";");
			return new Pair<>(split[0], split[1]);
		}
		return null;
	}

	public void resetHints()
	{
		// Writes without emitting, so updateHintsSubject must follow if observers need to see 10.
		prefs.edit().putInt("KEY_HINTS_COUNT", 10).apply();
	}

	public void markPromptHintShown()
	{
		prefs.edit().putBoolean("KEY_prompt_hint_was_shown", true).apply();
	}

	public int getMessageCount()
	{
		return prefs.getInt("kfmesgs", 0);
	}

	public void setAdRewardCount(int count)
    {
        prefs.edit().putInt("adrwrdcntr", count).apply();
    }

	public void setIuapa(Boolean value)
	{
		// Null removes the key, so getIuapaOrDefault goes back to returning its caller's default.
		if (value != null)
		{
			prefs.edit().putBoolean("KEY_IUAPA", value).apply();
		}
		else
		{
			prefs.edit().remove("KEY_IUAPA").apply();
		}
	}

	public long getLastOpenTime()
	{
		return prefs.getLong("LAST_OPEN_TIME", 0);
	}

	public void markAppShared()
	{
		prefs.edit().putBoolean("APP_SHARE", true).apply();
	}
}
