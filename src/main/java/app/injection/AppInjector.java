/*
 * Gives the dependency component one entry point per screen type. A screen passes itself to
 * inject. Java picks the overload by the argument's compile-time type, and that default method
 * forwards to the matching abstract injectX method, which the component's implementation fills.
 * The App is the exception: it has no inject overload. App.onCreate calls injectApp directly,
 * right after building the component, and then reads prefs and db. getTrackerHub hands out the
 * analytics hub with no target involved.
 */
package app.injection;

import analytics.TrackerHub;
import app.dialogs.ConsentDialogFragment;
import app.dialogs.FeedbackDialogFragment;
import app.dialogs.HelpDialog;
import app.dialogs.HintsDialogFragment;
import app.dialogs.OfferDialogFragment;
import app.dialogs.PromoCodeDialog;
import app.dialogs.RewardDialogFragment;
import app.dialogs.WordInfoDialogFragment;
import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.StatsActivity;
import com.belmelor.android.crossword.activities.GoogleGamesAccountActivity;
import com.belmelor.android.crossword.fragments.SelectLevelFragment;
import com.belmelor.android.crossword.generator.GeneratorActivity;
import com.belmelor.android.crossword.main.CategoryListActivity;
import com.belmelor.android.crossword.main.FeedbackActivity;
import com.belmelor.android.crossword.main.MainActivity;
import com.belmelor.android.crossword.main.RaldaToActivity;
import com.belmelor.android.crossword.play.BasePlayController;
import com.belmelor.android.crossword.play.LevelCompleteDialog;
import com.belmelor.android.crossword.play.PlayActivity;
import com.belmelor.android.crossword.settings.CrossSettingsActivity;
import com.belmelor.android.crossword.settings.SettingsActivity;
import com.belmelor.android.crossword.store.StoreActivity;
import com.belmelor.android.crossword.theme.SelectColorsActivity;
import com.belmelor.android.crossword.ui.daily.DailyLevelsActivity;
import com.belmelor.android.crossword.view.GridWordView;
import crossword.ui.GameActivity;

/**
 * What the screens see of the component (AppComponent): each calls inject(this) on it, and the
 * overload for its type fills its fields.
 */
public interface AppInjector {
  /**
   * Each abstract method takes one concrete type and fills that type's fields. A new screen needs
   * one of these plus a matching inject overload below; otherwise its inject(this) call matches no
   * overload, or a supertype's.
   */
  void injectGridWordView(GridWordView target);

  void injectBasePlayController(BasePlayController target);

  void injectPlayActivity(PlayActivity target);

  void injectStatsActivity(StatsActivity target);

  void injectWordInfoDialogFragment(WordInfoDialogFragment target);

  void injectGameActivity(GameActivity target);

  void injectFeedbackDialogFragment(FeedbackDialogFragment target);

  void injectGoogleGamesActivity(GoogleGamesAccountActivity target);

  /**
   * The static setters of StoreActivityInjector, CrossSettingsInjector, SettingsActivityInjector
   * and RaldaToInjector take exactly the targets of the StoreActivity, CrossSettingsActivity,
   * SettingsActivity and RaldaToActivity methods here.
   */
  void injectStoreActivity(StoreActivity target);

  void injectCategoryListActivity(CategoryListActivity target);

  void injectCrossSettingsActivity(CrossSettingsActivity target);

  /**
   * App.onCreate reads its lateinit prefs and db right after this call, so both must be set by
   * then, since reading an unset lateinit field throws.
   */
  void injectApp(App target);

  void injectSettingsActivity(SettingsActivity target);

  void injectFeedbackActivity(FeedbackActivity target);

  void injectRewardDialogFragment(RewardDialogFragment target);

  void injectHelpDialog(HelpDialog target);

  void injectConsentDialogFragment(ConsentDialogFragment target);

  void injectMainActivity(MainActivity target);

  void injectDailyLevelsActivity(DailyLevelsActivity target);

  void injectHintsDialogFragment(HintsDialogFragment target);

  void injectPromoCodeDialog(PromoCodeDialog target);

  void injectOfferDialogFragment(OfferDialogFragment target);

  void injectLevelCompleteDialog(LevelCompleteDialog target);

  void injectRaldaToActivity(RaldaToActivity target);

  void injectSelectColorsActivity(SelectColorsActivity target);

  void injectGeneratorActivity(GeneratorActivity target);

  void injectSelectLevelFragment(SelectLevelFragment target);

  /**
   * App.onCreate reads this (as trackerHub from Kotlin) into App.analytics.hub. Until then,
   * logEvent skips analytics and only posts the error message.
   */
  TrackerHub getTrackerHub();

  // The form the screens call.
  default void inject(GridWordView target) { injectGridWordView(target); }
  /**
   * Overloads resolve by static type, so a subclass of one of these screens lands on its parent's
   * injector method unless it gets an overload of its own.
   */
  default void inject(BasePlayController target) { injectBasePlayController(target); }
  default void inject(PlayActivity target) { injectPlayActivity(target); }
  default void inject(StatsActivity target) { injectStatsActivity(target); }
  default void inject(WordInfoDialogFragment target) { injectWordInfoDialogFragment(target); }
  default void inject(GameActivity target) { injectGameActivity(target); }
  default void inject(FeedbackDialogFragment target) { injectFeedbackDialogFragment(target); }
  default void inject(GoogleGamesAccountActivity target) { injectGoogleGamesActivity(target); }
  default void inject(StoreActivity target) { injectStoreActivity(target); }
  default void inject(CategoryListActivity target) { injectCategoryListActivity(target); }
  default void inject(CrossSettingsActivity target) { injectCrossSettingsActivity(target); }
  default void inject(SettingsActivity target) { injectSettingsActivity(target); }
  default void inject(FeedbackActivity target) { injectFeedbackActivity(target); }
  default void inject(RewardDialogFragment target) { injectRewardDialogFragment(target); }
  default void inject(HelpDialog target) { injectHelpDialog(target); }
  default void inject(ConsentDialogFragment target) { injectConsentDialogFragment(target); }
  default void inject(MainActivity target) { injectMainActivity(target); }
  default void inject(DailyLevelsActivity target) { injectDailyLevelsActivity(target); }
  default void inject(HintsDialogFragment target) { injectHintsDialogFragment(target); }
  default void inject(PromoCodeDialog target) { injectPromoCodeDialog(target); }
  default void inject(OfferDialogFragment target) { injectOfferDialogFragment(target); }
  default void inject(LevelCompleteDialog target) { injectLevelCompleteDialog(target); }
  default void inject(RaldaToActivity target) { injectRaldaToActivity(target); }
  default void inject(SelectColorsActivity target) { injectSelectColorsActivity(target); }
  default void inject(GeneratorActivity target) { injectGeneratorActivity(target); }
  default void inject(SelectLevelFragment target) { injectSelectLevelFragment(target); }
}
