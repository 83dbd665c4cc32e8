package app.injection;

import app.home.CategoryListInjector;
import app.home.FeedbackActivityInjector;
import app.home.MainActivityInjector;
import app.home.MenuHandler;
import app.home.RaldaToInjector;

import com.belmelor.android.crossword.App;
import com.belmelor.android.crossword.StatsActivity;
import com.belmelor.android.crossword.activities.GoogleGamesAccountActivity;
import com.belmelor.android.crossword.db.CrossDatabase;
import com.belmelor.android.crossword.fragments.SelectLevelFragment;
import com.belmelor.android.crossword.fragments.SelectLevelFragmentInjector;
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
import com.belmelor.android.crossword.view.GridWordViewFields;

import app.guide.PlayActivityInjector;
import app.guide.PlayControllerInjector;
import app.guide.PlayDialogInjector;

import app.options.CrossSettingsInjector;
import app.options.SettingsActivityInjector;

import app.colors.SelectColorsInjector;

import app.generator.GeneratorActivityInjector;

import app.daily.DailyLevelsInjector;

import analytics.TrackerHub;
import analytics.TrackerHubFactory;

import promo.PromoPrefs;
import app.promo.PromoPrefsFactory;

import app.shop.StoreActivityInjector;

import ads.AdManager;
import ads.DatabaseFactory;
import ads.GpgPrefs;
import ads.GpgPrefsFactory;
import ads.GridTheme;
import ads.PlayGamesManager;
import ads.PrefsGameSettings;
import ads.RepositoryFactory;
import ads.ScreenFactory;
import ads.ServiceFactory;
import ads.SoundPlayer;

import app.billing.BillingManager;
import app.billing.BillingManagerFactory;
import app.billing.RemoteConfig;
import app.billing.RemoteConfigModule;

import ui.styles.AppThemeInjector;
import ui.styles.StatsActivityInjector;

import crossword.ui.GameActivity;
import crossword.ui.GameActivityInjector;
import crossword.ui.GoogleGamesAccountInjector;

import app.dialogs.ConsentDialogFragment;
import app.dialogs.ConsentDialogInjector;
import app.dialogs.FeedbackDialogFragment;
import app.dialogs.HelpDialog;
import app.dialogs.HintsDialogFragment;
import app.dialogs.HintsDialogInjector;
import app.dialogs.HelpDialogInjector;
import app.dialogs.OfferDialogFragment;
import app.dialogs.OfferDialogInjector;
import app.dialogs.PromoCodeDialog;
import app.dialogs.PromoCodeDialogInjector;
import app.dialogs.RewardDialogFragment;
import app.dialogs.RewardDialogInjector;
import app.dialogs.WordInfoDialogFragment;
import app.dialogs.WordInfoDialogInjector;
import app.dialogs.FeedbackDialogInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger-style component. Android creates activities, fragments and views itself, so this class
 * does not construct them: it fills their fields after creation. Each dependency comes from one
 * memoized provider, shared by every class this component injects.
 */
public final class AppComponent implements AppInjector {
  private final AppModule module;
  /**
   * Providers are raw types, so every get() below is cast to the type its factory produces, and a
   * mismatched cast fails with ClassCastException only when that injection runs. Field names do
   * not match the types. The casts show that wordRepositoryProvider yields GridTheme,
   * preferenceProvider PlayGamesManager, statisticsProvider SoundPlayer, analyticsProvider
   * AdManager, gameProvider TrackerHub and contextProvider PrefsGameSettings.
   */
  private Provider settingsProvider;
  private Provider contextProvider;
  private Provider dataSourceProvider;
  private Provider storageProvider;
  private Provider wordRepositoryProvider;
  private Provider gameProvider;
  private Provider progressProvider;
  private Provider databaseProvider;
  private Provider themeProvider;
  private Provider preferenceProvider;
  private Provider billingProvider;
  private Provider statisticsProvider;
  private Provider analyticsProvider;
  /**
   * Only reachable through Builder, which has already checked that dependencies is non-null.
   * module is kept because provideMenuHandler builds its result on each call instead of through a
   * provider.
   */
  private AppComponent(final GameSettings2 dependencies, final AppModule module) {
    this.module = module;
    this.initialize(dependencies, module);
  }

  public static AppComponent.Builder builder() {
    return new AppComponent.Builder();
  }

  /**
   * Not memoized: every call builds a new MenuHandler, so each MainActivity gets
   * its own. The TrackerHub and GpgPrefs handed to it are the shared instances.
   */
  private MenuHandler provideMenuHandler() {
    return MenuHandlerProvider.createMenuHandler(this.module, (TrackerHub)this.gameProvider.get(), (GpgPrefs)this.progressProvider.get());
  }

  // Every provider is wrapped so that each dependency is created only once per component.
  private void initialize(final GameSettings2 dependencies, final AppModule module) {
    // Order matters. Each factory receives the provider fields as they are at that moment, so a
    // provider must be assigned before any line that passes it on, or the factory would hold null.
    // Remote config takes no inputs, which is why it comes first.
    this.settingsProvider = DoubleCheck.provider(RemoteConfigModule.create());
    // Built from the component dependencies and the remote config provider, so it has to follow
    // the line above.
    this.contextProvider = DoubleCheck.provider(SettingsModule.create(dependencies, this.settingsProvider));
    this.dataSourceProvider = DoubleCheck.provider(ApplicationModule.create(dependencies));
    this.storageProvider = DoubleCheck.provider(ContextModule.create(dependencies));
    // Needs the storage, settings and context providers, all assigned above.
    this.wordRepositoryProvider = DoubleCheck.provider(ServiceFactory.create(this.storageProvider, this.settingsProvider, this.contextProvider));
    // Depends on wordRepositoryProvider, so it must come after it. The billing and screen
    // factories below in turn take this provider as input.
    this.gameProvider = DoubleCheck.provider(TrackerHubFactory.create(this.dataSourceProvider, this.contextProvider, this.wordRepositoryProvider, this.settingsProvider));
    // DoubleCheck defers each factory call until the first get(), so at runtime objects are
    // created in order of first use, not in the order of these lines.
    this.progressProvider = DoubleCheck.provider(GpgPrefsFactory.create(this.storageProvider));
    this.databaseProvider = DoubleCheck.provider(DatabaseModule.create(dependencies));
    this.themeProvider = DoubleCheck.provider(PromoPrefsFactory.create(this.storageProvider));
    // Takes five providers, among them progress, database and theme. Moving this line above any of
    // them would pass null.
    this.preferenceProvider = DoubleCheck.provider(RepositoryFactory.create(this.storageProvider, this.progressProvider, this.databaseProvider, this.contextProvider, this.themeProvider));
    this.billingProvider = DoubleCheck.provider(BillingManagerFactory.create(this.storageProvider, this.settingsProvider, this.gameProvider, this.contextProvider));
    this.statisticsProvider = DoubleCheck.provider(DatabaseFactory.create(this.storageProvider, this.contextProvider));
    this.analyticsProvider = DoubleCheck.provider(ScreenFactory.create(this.storageProvider, this.gameProvider, this.contextProvider, this.settingsProvider));
  }

  /**
   * The PrefsGameSettings set on App is the same instance every other injected class later
   * receives from this component.
   */
  private App bindApp(final App instance) {
    AppThemeInjector.injectAp(instance, (PrefsGameSettings)this.contextProvider.get());
    AppThemeInjector.injectDb(instance, (CrossDatabase)this.databaseProvider.get());
    return instance;
  }

  /**
   * These six GameActivityInjector calls are repeated in bindCategoryListActivity,
   * bindMainActivity and bindRaldaToActivity, because those inject methods
   * do not call this one. A field added here must be added to all four.
   */
  private GameActivity bindBaseActivity(final GameActivity instance) {
    GameActivityInjector.injectPreferences(instance, (PrefsGameSettings)this.contextProvider.get());
    GameActivityInjector.injectGameHelper(instance, (PlayGamesManager)this.preferenceProvider.get());
    GameActivityInjector.injectStoreHelper(instance, (BillingManager)this.billingProvider.get());
    GameActivityInjector.injectSoundPlayer(instance, (SoundPlayer)this.statisticsProvider.get());
    GameActivityInjector.injectAnalyticsWrapper(instance, (TrackerHub)this.gameProvider.get());
    GameActivityInjector.injectRemoteConfig(instance, (RemoteConfig)this.settingsProvider.get());
    return instance;
  }

  /**
   * Base activity fields first, as in bindBaseActivity, then the one field specific to the
   * category list.
   */
  private CategoryListActivity bindCategoryListActivity(
      final CategoryListActivity instance) {
    GameActivityInjector.injectPreferences(instance, (PrefsGameSettings)this.contextProvider.get());
    GameActivityInjector.injectGameHelper(instance, (PlayGamesManager)this.preferenceProvider.get());
    GameActivityInjector.injectStoreHelper(instance, (BillingManager)this.billingProvider.get());
    GameActivityInjector.injectSoundPlayer(instance, (SoundPlayer)this.statisticsProvider.get());
    GameActivityInjector.injectAnalyticsWrapper(instance, (TrackerHub)this.gameProvider.get());
    GameActivityInjector.injectRemoteConfig(instance, (RemoteConfig)this.settingsProvider.get());
    CategoryListInjector.injectAdHelper(instance, (AdManager)this.analyticsProvider.get());
    return instance;
  }

  private ConsentDialogFragment bindListHolder(final ConsentDialogFragment instance) {
    ConsentDialogInjector.injectPrefs(instance, (PrefsGameSettings)this.contextProvider.get());
    return instance;
  }

  private CrossSettingsActivity bindCrossSettingsActivity(
      final CrossSettingsActivity instance) {
    CrossSettingsInjector.injectPreferences(instance, (PrefsGameSettings)this.contextProvider.get());
    CrossSettingsInjector.injectAppState(instance, (TrackerHub)this.gameProvider.get());
    return instance;
  }

  private DailyLevelsActivity bindDailyLevelsActivity(final DailyLevelsActivity instance) {
    DailyLevelsInjector.injectDatabase(instance, (CrossDatabase)this.databaseProvider.get());
    DailyLevelsInjector.injectPrefs(instance, (PrefsGameSettings)this.contextProvider.get());
    DailyLevelsInjector.injectSettings(instance, (GpgPrefs)this.progressProvider.get());
    DailyLevelsInjector.injectGamesHelper(instance, (PlayGamesManager)this.preferenceProvider.get());
    return instance;
  }

  private RewardDialogFragment bindPopup(final RewardDialogFragment instance) {
    RewardDialogInjector.injectPreferences(instance, (PrefsGameSettings)this.contextProvider.get());
    RewardDialogInjector.injectAnalyticsWrapper(instance, (TrackerHub)this.gameProvider.get());
    RewardDialogInjector.injectGameHelper(instance, (PlayGamesManager)this.preferenceProvider.get());
    RewardDialogInjector.injectAdHelper(instance, (AdManager)this.analyticsProvider.get());
    RewardDialogInjector.injectRemoteConfig(instance, (RemoteConfig)this.settingsProvider.get());
    return instance;
  }

  private FeedbackActivity bindFeedbackActivity(final FeedbackActivity instance) {
    FeedbackActivityInjector.injectPrefs(instance, (PrefsGameSettings)this.contextProvider.get());
    FeedbackActivityInjector.injectAnalyticsWrapper(instance, (TrackerHub)this.gameProvider.get());
    FeedbackActivityInjector.injectRemoteConfigManager(instance, (RemoteConfig)this.settingsProvider.get());
    return instance;
  }

  /**
   * Receives the same TrackerHub, GpgPrefs, PlayGamesManager and RemoteConfig instances as the
   * activities, since every provider here is memoized.
   */
  private BasePlayController bindBasePlayController(final BasePlayController instance) {
    PlayControllerInjector.injectAnalyticsWrapper(instance, (TrackerHub)this.gameProvider.get());
    PlayControllerInjector.injectSoundPlayer(instance, (SoundPlayer)this.statisticsProvider.get());
    PlayControllerInjector.injectPrefs(instance, (PrefsGameSettings)this.contextProvider.get());
    PlayControllerInjector.injectGamePrefs(instance, (GpgPrefs)this.progressProvider.get());
    PlayControllerInjector.injectGamesHelper(instance, (PlayGamesManager)this.preferenceProvider.get());
    PlayControllerInjector.injectRemoteConfigManager(instance, (RemoteConfig)this.settingsProvider.get());
    return instance;
  }

  private GeneratorActivity bindGeneratorActivity(final GeneratorActivity instance) {
    GeneratorActivityInjector.injectDb(instance, (CrossDatabase)this.databaseProvider.get());
    GeneratorActivityInjector.injectPrefs(instance, (PrefsGameSettings)this.contextProvider.get());
    GeneratorActivityInjector.injectGamePrefs(instance, (GpgPrefs)this.progressProvider.get());
    GeneratorActivityInjector.injectAnalyticsWrapper(instance, (TrackerHub)this.gameProvider.get());
    GeneratorActivityInjector.injectRemoteConfig(instance, (RemoteConfig)this.settingsProvider.get());
    return instance;
  }

  private GoogleGamesAccountActivity bindGoogleGamesActivity(
      final GoogleGamesAccountActivity instance) {
    GoogleGamesAccountInjector.injectGoogleGamesHelper(instance, (PlayGamesManager)this.preferenceProvider.get());
    return instance;
  }

  /**
   * GridWordView and GridWordleView take the same two dependencies; keep the two methods in step
   * when either changes.
   */
  private GridWordView bindGridWordView(final GridWordView instance) {
    GridWordViewFields.setSettings(instance, (PrefsGameSettings)this.contextProvider.get());
    GridWordViewFields.setDrawOptions(instance, (GridTheme)this.wordRepositoryProvider.get());
    return instance;
  }

  private HintsDialogFragment bindItemFragment(final HintsDialogFragment instance) {
    HintsDialogInjector.injectPrefs(instance, (PrefsGameSettings)this.contextProvider.get());
    HintsDialogInjector.injectAdHelper(instance, (AdManager)this.analyticsProvider.get());
    HintsDialogInjector.injectRemoteConfigManager(instance, (RemoteConfig)this.settingsProvider.get());
    HintsDialogInjector.injectPurchaseHelper(instance, (PlayGamesManager)this.preferenceProvider.get());
    return instance;
  }

  private PromoCodeDialog bindTabFragment(final PromoCodeDialog instance) {
    PromoCodeDialogInjector.injectPreferences(instance, (PrefsGameSettings)this.contextProvider.get());
    PromoCodeDialogInjector.injectGamePrefs(instance, (GpgPrefs)this.progressProvider.get());
    PromoCodeDialogInjector.injectRemoteConfig(instance, (RemoteConfig)this.settingsProvider.get());
    PromoCodeDialogInjector.injectAnalyticsWrapper(instance, (TrackerHub)this.gameProvider.get());
    PromoCodeDialogInjector.injectPromoPrefs(instance, (PromoPrefs)this.themeProvider.get());
    PromoCodeDialogInjector.injectGamesHelper(instance, (PlayGamesManager)this.preferenceProvider.get());
    return instance;
  }

  /**
   * Same base activity fields as bindBaseActivity, then the main screen fields. The menu handler
   * is built fresh for this instance.
   */
  private MainActivity bindMainActivity(final MainActivity instance) {
    GameActivityInjector.injectPreferences(instance, (PrefsGameSettings)this.contextProvider.get());
    GameActivityInjector.injectGameHelper(instance, (PlayGamesManager)this.preferenceProvider.get());
    GameActivityInjector.injectStoreHelper(instance, (BillingManager)this.billingProvider.get());
    GameActivityInjector.injectSoundPlayer(instance, (SoundPlayer)this.statisticsProvider.get());
    GameActivityInjector.injectAnalyticsWrapper(instance, (TrackerHub)this.gameProvider.get());
    GameActivityInjector.injectRemoteConfig(instance, (RemoteConfig)this.settingsProvider.get());
    MainActivityInjector.injectAdHelper(instance, (AdManager)this.analyticsProvider.get());
    MainActivityInjector.injectGamePrefs(instance, (GpgPrefs)this.progressProvider.get());
    MainActivityInjector.injectMenuHandler(instance, this.provideMenuHandler());
    MainActivityInjector.injectDb(instance, (CrossDatabase)this.databaseProvider.get());
    return instance;
  }

  private OfferDialogFragment bindSelectionView(final OfferDialogFragment instance) {
    OfferDialogInjector.injectPrefs(instance, (PrefsGameSettings)this.contextProvider.get());
    OfferDialogInjector.injectColorOptions(instance, (GridTheme)this.wordRepositoryProvider.get());
    OfferDialogInjector.injectRemoteConfig(instance, (RemoteConfig)this.settingsProvider.get());
    OfferDialogInjector.injectAnalyticsWrapper(instance, (TrackerHub)this.gameProvider.get());
    OfferDialogInjector.injectStoreHelper(instance, (BillingManager)this.billingProvider.get());
    return instance;
  }

  /**
   * contextProvider is read twice, once for the base field and once for the screen field. Both
   * receive the same memoized PrefsGameSettings.
   */
  private RaldaToActivity bindRaldaToActivity(final RaldaToActivity instance) {
    GameActivityInjector.injectPreferences(instance, (PrefsGameSettings)this.contextProvider.get());
    GameActivityInjector.injectGameHelper(instance, (PlayGamesManager)this.preferenceProvider.get());
    GameActivityInjector.injectStoreHelper(instance, (BillingManager)this.billingProvider.get());
    GameActivityInjector.injectSoundPlayer(instance, (SoundPlayer)this.statisticsProvider.get());
    GameActivityInjector.injectAnalyticsWrapper(instance, (TrackerHub)this.gameProvider.get());
    GameActivityInjector.injectRemoteConfig(instance, (RemoteConfig)this.settingsProvider.get());
    RaldaToInjector.injectDatabase(instance, (CrossDatabase)this.databaseProvider.get());
    RaldaToInjector.injectPrefs(instance, (PrefsGameSettings)this.contextProvider.get());
    RaldaToInjector.injectSettings(instance, (GpgPrefs)this.progressProvider.get());
    return instance;
  }

  private HelpDialog bindCommonDialog(final HelpDialog instance) {
    HelpDialogInjector.injectAdHelper(instance, (AdManager)this.analyticsProvider.get());
    HelpDialogInjector.injectPrefs(instance, (PrefsGameSettings)this.contextProvider.get());
    HelpDialogInjector.injectColorOptions(instance, (GridTheme)this.wordRepositoryProvider.get());
    HelpDialogInjector.injectRemoteConfigManager(instance, (RemoteConfig)this.settingsProvider.get());
    HelpDialogInjector.injectAnalytics(instance, (TrackerHub)this.gameProvider.get());
    return instance;
  }

  private PlayActivity bindPlayActivity(final PlayActivity instance) {
    PlayActivityInjector.injectAnalyticsWrapper(instance, (TrackerHub)this.gameProvider.get());
    PlayActivityInjector.injectPrefs(instance, (PrefsGameSettings)this.contextProvider.get());
    PlayActivityInjector.injectGamePrefs(instance, (GpgPrefs)this.progressProvider.get());
    PlayActivityInjector.injectAdHelper(instance, (AdManager)this.analyticsProvider.get());
    PlayActivityInjector.injectColorOptions(instance, (GridTheme)this.wordRepositoryProvider.get());
    PlayActivityInjector.injectDb(instance, (CrossDatabase)this.databaseProvider.get());
    PlayActivityInjector.injectRemoteConfig(instance, (RemoteConfig)this.settingsProvider.get());
    PlayActivityInjector.injectStoreHelper(instance, (BillingManager)this.billingProvider.get());
    return instance;
  }

  private FeedbackDialogFragment bindSwipeView(final FeedbackDialogFragment instance) {
    FeedbackDialogInjector.injectWrapper(instance, (TrackerHub)this.gameProvider.get());
    return instance;
  }

  private SelectColorsActivity bindSelectColorsActivity(
      final SelectColorsActivity instance) {
    SelectColorsInjector.injectColorOptions(instance, (GridTheme)this.wordRepositoryProvider.get());
    SelectColorsInjector.injectRemoteConfig(instance, (RemoteConfig)this.settingsProvider.get());
    SelectColorsInjector.injectPrefs(instance, (PrefsGameSettings)this.contextProvider.get());
    SelectColorsInjector.injectAnalyticsWrapper(instance, (TrackerHub)this.gameProvider.get());
    return instance;
  }

  private SelectLevelFragment bindSelectLevelFragment(final SelectLevelFragment instance) {
    SelectLevelFragmentInjector.injectDb(instance, (CrossDatabase)this.databaseProvider.get());
    SelectLevelFragmentInjector.injectSettings(instance, (PrefsGameSettings)this.contextProvider.get());
    SelectLevelFragmentInjector.injectCloudState(instance, (GpgPrefs)this.progressProvider.get());
    SelectLevelFragmentInjector.injectAnalytics(instance, (TrackerHub)this.gameProvider.get());
    SelectLevelFragmentInjector.injectRemoteConfig(instance, (RemoteConfig)this.settingsProvider.get());
    SelectLevelFragmentInjector.injectAdHelper(instance, (AdManager)this.analyticsProvider.get());
    return instance;
  }

  private SettingsActivity bindSettingsActivity(final SettingsActivity instance) {
    SettingsActivityInjector.injectPreferences(instance, (PrefsGameSettings)this.contextProvider.get());
    SettingsActivityInjector.injectColorOptions(instance, (GridTheme)this.wordRepositoryProvider.get());
    SettingsActivityInjector.injectAnalyticsWrapper(instance, (TrackerHub)this.gameProvider.get());
    SettingsActivityInjector.injectGamesHelper(instance, (PlayGamesManager)this.preferenceProvider.get());
    SettingsActivityInjector.injectAdHelper(instance, (AdManager)this.analyticsProvider.get());
    SettingsActivityInjector.injectDb(instance, (CrossDatabase)this.databaseProvider.get());
    SettingsActivityInjector.injectRc(instance, (RemoteConfig)this.settingsProvider.get());
    return instance;
  }

  private LevelCompleteDialog bindPlayDialog(final LevelCompleteDialog instance) {
    PlayDialogInjector.injectPrefs(instance, (PrefsGameSettings)this.contextProvider.get());
    PlayDialogInjector.injectAdHelper(instance, (AdManager)this.analyticsProvider.get());
    PlayDialogInjector.injectRemoteConfigManager(instance, (RemoteConfig)this.settingsProvider.get());
    PlayDialogInjector.injectAnalyticsWrapper(instance, (TrackerHub)this.gameProvider.get());
    PlayDialogInjector.injectSoundPlayer(instance, (SoundPlayer)this.statisticsProvider.get());
    return instance;
  }

  private StatsActivity bindStatsActivity(final StatsActivity instance) {
    StatsActivityInjector.injectGmPrefs(instance, (GpgPrefs)this.progressProvider.get());
    StatsActivityInjector.injectDb(instance, (CrossDatabase)this.databaseProvider.get());
    StatsActivityInjector.injectPrefs(instance, (PrefsGameSettings)this.contextProvider.get());
    return instance;
  }

  private StoreActivity bindStoreActivity(final StoreActivity instance) {
    StoreActivityInjector.injectPrefs(instance, (PrefsGameSettings)this.contextProvider.get());
    StoreActivityInjector.injectStoreHelper(instance, (BillingManager)this.billingProvider.get());
    StoreActivityInjector.injectAnalyticsWrapper(instance, (TrackerHub)this.gameProvider.get());
    StoreActivityInjector.injectRemoteConfigManager(instance, (RemoteConfig)this.settingsProvider.get());
    StoreActivityInjector.injectAdHelper(instance, (AdManager)this.analyticsProvider.get());
    StoreActivityInjector.injectSoundHelper(instance, (SoundPlayer)this.statisticsProvider.get());
    return instance;
  }

  private WordInfoDialogFragment bindWordsFragment(final WordInfoDialogFragment instance) {
    WordInfoDialogInjector.injectDatabase(instance, (CrossDatabase)this.databaseProvider.get());
    WordInfoDialogInjector.injectAnalytics(instance, (TrackerHub)this.gameProvider.get());
    return instance;
  }

  /**
   * Each inject method only delegates. The instance is changed in place, so the reference returned
   * by the bind method is ignored.
   */
  @Override
  public void injectGridWordView(final GridWordView activity) {
    this.bindGridWordView(activity);
  }

  @Override
  public void injectPlayFragment(final BasePlayController hints) {
    this.bindBasePlayController(hints);
  }

  @Override
  public void injectPlayActivity(final PlayActivity activity) {
    this.bindPlayActivity(activity);
  }

  @Override
  public void injectStatsActivity(final StatsActivity activity) {
    this.bindStatsActivity(activity);
  }

  @Override
  public void injectWordsFragment(final WordInfoDialogFragment fragment) {
    this.bindWordsFragment(fragment);
  }

  @Override
  public void injectBaseActivity(final GameActivity activity) {
    this.bindBaseActivity(activity);
  }

  @Override
  public void injectSwipeView(final FeedbackDialogFragment selectionManager) {
    this.bindSwipeView(selectionManager);
  }

  @Override
  public void injectGoogleGamesActivity(final GoogleGamesAccountActivity activity) {
    this.bindGoogleGamesActivity(activity);
  }

  @Override
  public void injectStoreActivity(final StoreActivity activity) {
    this.bindStoreActivity(activity);
  }

  @Override
  public void injectCategoryListActivity(final CategoryListActivity activity) {
    this.bindCategoryListActivity(activity);
  }

  @Override
  public void injectCrossSettingsActivity(final CrossSettingsActivity activity) {
    this.bindCrossSettingsActivity(activity);
  }

  @Override
  public void injectApp(final App app) {
    this.bindApp(app);
  }

  @Override
  public void injectSettingsActivity(final SettingsActivity activity) {
    this.bindSettingsActivity(activity);
  }

  @Override
  public void injectFeedbackActivity(final FeedbackActivity activity) {
    this.bindFeedbackActivity(activity);
  }

  @Override
  public void injectDrawer(final RewardDialogFragment popup) {
    this.bindPopup(popup);
  }

  @Override
  public void injectCommonDialog(final HelpDialog dialog) {
    this.bindCommonDialog(dialog);
  }

  @Override
  public void injectDialogView(final ConsentDialogFragment recyclerView) {
    this.bindListHolder(recyclerView);
  }

  @Override
  public void injectMainActivity(final MainActivity activity) {
    this.bindMainActivity(activity);
  }

  @Override
  public void injectDailyLevelsActivity(final DailyLevelsActivity activity) {
    this.bindDailyLevelsActivity(activity);
  }

  @Override
  public void injectItemFragment(final HintsDialogFragment fragment) {
    this.bindItemFragment(fragment);
  }

  @Override
  public void injectTabFragment(final PromoCodeDialog fragment) {
    this.bindTabFragment(fragment);
  }

  @Override
  public void injectSelectionView(final OfferDialogFragment selectionView) {
    this.bindSelectionView(selectionView);
  }

  @Override
  public void injectPlayDialog(final LevelCompleteDialog dialog) {
    this.bindPlayDialog(dialog);
  }

  /**
   * Hands out the same TrackerHub that injected classes receive. If no injection has read it yet,
   * this call creates it.
   */
  @Override
  public TrackerHub getGame() {
    return (TrackerHub)this.gameProvider.get();
  }

  @Override
  public void injectRaldaToActivity(final RaldaToActivity activity) {
    this.bindRaldaToActivity(activity);
  }

  @Override
  public void injectSelectColorsActivity(final SelectColorsActivity activity) {
    this.bindSelectColorsActivity(activity);
  }

  @Override
  public void injectGeneratorActivity(final GeneratorActivity activity) {
    this.bindGeneratorActivity(activity);
  }

  @Override
  public void injectSelectLevelFragment(final SelectLevelFragment selectLevelFragment) {
    this.bindSelectLevelFragment(selectLevelFragment);
  }

  /**
   * The memoized providers belong to one component, so calling build() twice gives two independent
   * sets of providers.
   */
  public static final class Builder {
    private GameSettings2 dependencies;

    /**
     * No setter exists for module, so it stays null until build() fills it.
     */
    private AppModule module;

    private Builder() {
    }

    /**
     * Rejects null at once with NullPointerException instead of failing later in build().
     */
    public AppComponent.Builder setDependencies(final GameSettings2 dependencies) {
      this.dependencies = Preconditions.checkNotNull(dependencies);
      return this;
    }

    public AppInjector build() {
      // Throws IllegalStateException if setDependencies was never called.
      Preconditions.checkBuilderRequirement(this.dependencies, GameSettings2.class);
      // The module needs no arguments, so a default one is created when none was given.
      if (this.module == null) {
        this.module = new AppModule();
      }
      return new AppComponent(this.dependencies, this.module);
    }
  }
}
