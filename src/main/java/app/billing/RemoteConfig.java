package app.billing;

import java.util.Collections;
import java.util.List;

import promo.PromoCode;

/**
 * The values the app takes from remote configuration. No remote source exists here, so every value
 * is its default: {@link #fetchConfig()} keeps them as they are. Getters serve Kotlin's property
 * form (remoteConfig.levelReward) and call form (remoteConfig.getDailyLimit()) alike.
 */
public class RemoteConfig {

    /** Would refresh the values from the server; there is none, so the defaults stay. */
    public void fetchConfig() {
    }

    // Play screen

    public boolean isHintKeyEnabled() {
        return false;
    }

    public int getLetterHintPrice() {
        return getLetterHintCost();
    }

    public boolean isNewCompleteMessage() {
        return true;
    }

    public boolean isWordKeyboardEnabled() {
        return true;
    }

    public int getLevelReward() {
        return 1;
    }

    public int getDailyReward() {
        return 1;
    }

    /** 0: plain reward, 1: half the hints used, 2: random bonus. */
    public long getRewardMode() {
        return 0L;
    }

    public int getSoundHintPrice() {
        return soundPrice();
    }

    public int soundPrice() {
        return 1;
    }

    public int getWinSound() {
        return 0;
    }

    public int interstitialMinLevels() {
        return 4;
    }

    public long interstitialIntervalSeconds() {
        return 120L;
    }

    public int dailyAds() {
        return 1;
    }

    public boolean isOfferEnabled() {
        return false;
    }

    /** Language suffix of the level files; null reads the plain files. */
    public String levelsConfig() {
        return null;
    }

    public boolean isTourEnabled() {
        return true;
    }

    public boolean useTutorTour() {
        return false;
    }

    public String tutorVariant() {
        return "default";
    }

    public boolean isSettingsMenuEnabled() {
        return true;
    }

    public boolean isStarsEnabled() {
        return true;
    }

    public int getDefaultRewardHints() {
        return 1;
    }

    // Hints and rewards

    public int getLetterHintCost() {
        return 1;
    }

    public int getWordHintCost() {
        return 3;
    }

    public int getFreeHintCost() {
        return 1;
    }

    public int getVideoHintCount() {
        return hintsForAd();
    }

    public int hintsForAd() {
        return 3;
    }

    public int getHintsBonus() {
        return 3;
    }

    public int getShareScore() {
        return 1;
    }

    public int getFeedbackReward() {
        return 1;
    }

    public int getAdInduceMultiplier() {
        return 2;
    }

    public int getRewardMultiplier() {
        return 1;
    }

    public int getLimitedOfferHintCount() {
        return 10;
    }

    public boolean isHelpEnabled() {
        return true;
    }

    public List<PromoCode> getPromoCodes() {
        return Collections.emptyList();
    }

    // Home, level lists, store

    public boolean isTutorialEnabled() {
        return true;
    }

    public boolean isTutorialShown() {
        return false;
    }

    /** A message for the home screen; none. */
    public String getMessage() {
        return null;
    }

    public int getDailyLimit() {
        return 20;
    }

    public int getUnlockHintCost() {
        return 10;
    }

    public int getUnlockLevel() {
        return getUnlockHintCost();
    }

    public boolean isAdUnlockEnabled() {
        return false;
    }

    public boolean isHintTooltipEnabled() {
        return true;
    }

    public boolean isTooltipOnLayoutEnabled() {
        return false;
    }

    public boolean isShowStars() {
        return true;
    }

    public boolean isShowStarsEnabled() {
        return isShowStars();
    }

    /** Clue removals for the generator ({"v":n,"values":[...]}); none. */
    public String getValuesJson() {
        return null;
    }

    public boolean isDefaultStoreStyle() {
        return true;
    }

    /** 0 selects the second list of hint products. */
    public int getSellItemsVariant() {
        return 0;
    }

    public boolean isStatsEnabled() {
        return true;
    }

    public String getDebugInfo() {
        return "remote config: defaults";
    }

    // Ads, analytics, grid

    public boolean isMaxDisabled() {
        return false;
    }

    public boolean isReportingLimited() {
        return false;
    }

    /** Paper background 1..7 of the classic grid; 0 is none. */
    public int getGridPaperIndex() {
        return 0;
    }

    // Defaults of settings the user has not set

    /** Reminder follow-ups: 1 is none. */
    public int getDefaultNotif() {
        return 1;
    }

    public boolean isKeyboardVibroDefault() {
        return false;
    }

    public boolean isNotificationsDefault() {
        return true;
    }

    public boolean isBlackColorsDefault() {
        return false;
    }

    public boolean isRoundedColorsDefault() {
        return false;
    }

    public boolean isZoomDefault() {
        return true;
    }
}
