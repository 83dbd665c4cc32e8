/*
 * Wires the app's shared services and hands them to screens, dialogs, views and the App object.
 * Builder.build() takes a required GameSettings2 and an AppModule. The constructor then runs
 * initialize, which creates one memoized provider per service in dependency order, so each
 * provider's inputs exist when it is built. After that, each public inject method forwards to a
 * private bind method that calls get() on the providers it needs and passes the results to static
 * injector helpers, one field at a time. Every target therefore shares the same service instances,
 * except the MenuHandler, which is built anew for each MainActivity.
 */
package app.injection;

import android.app.Application;
import android.content.Context;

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
 * Callers see only AppInjector, since build() returns that type; the bind methods return their
 * argument, but every inject method discards that value.
 */
public final class AppComponent implements AppInjector {
  /**
   * After construction, this class reads it only in provideMenuHandler, which calls its
   * createMenuHandler method.
   */
  private final AppModule module;
  /**
   * All provider fields are assigned once, in initialize, before the constructor returns, so no
   * inject method sees them null. Each wraps a factory in DoubleCheck: the first get() builds the
   * instance and later calls return it, so for example MainActivity and PlayActivity receive the
   * same TrackerHub.
   */
  private Provider<RemoteConfig> remoteConfigProvider;
  private Provider<PrefsGameSettings> prefsGameSettingsProvider;
  private Provider<Application> applicationProvider;
  private Provider<Context> contextProvider;
  private Provider<GridTheme> gridThemeProvider;
  private Provider<TrackerHub> trackerHubProvider;
  private Provider<GpgPrefs> gpgPrefsProvider;
  private Provider<CrossDatabase> databaseProvider;
  private Provider<PromoPrefs> promoPrefsProvider;
  private Provider<PlayGamesManager> playGamesManagerProvider;
  private Provider<BillingManager> billingProvider;
  private Provider<SoundPlayer> soundPlayerProvider;
  private Provider<AdManager> adManagerProvider;
  /**
   * Private so that a component can only come from Builder.build(), which has already checked that
   * dependencies is set.
   */
  private AppComponent(final GameSettings2 dependencies, final AppModule module) {
    this.module = module;
    this.initialize(dependencies, module);
  }

  /**
   * Each call returns a fresh Builder, and setDependencies must be called on it before build().
   */
  public static AppComponent.Builder builder() {
    return new AppComponent.Builder();
  }

  /**
   * Not memoized: every call builds a new MenuHandler, so each MainActivity gets
   * its own. The TrackerHub and GpgPrefs handed to it are the shared instances.
   */
  private MenuHandler provideMenuHandler() {
    // A null handler from AppModule becomes a NullPointerException inside MenuHandlerProvider, so
    // MainActivity never receives null.
    return MenuHandlerProvider.createMenuHandler(this.module, this.trackerHubProvider.get(), this.gpgPrefsProvider.get());
  }

  // Every provider is wrapped so that each dependency is created only once per component.
  private void initialize(final GameSettings2 dependencies, final AppModule module) {
    // Created first because the settings, theme, tracker, billing and ad providers below all take
    // it as input, while it needs nothing itself.
    this.remoteConfigProvider = DoubleCheck.provider(RemoteConfigModule.create());
    // Settings are built from GameSettings2 plus the remote config provider, so this assignment
    // must stay below the one before it.
    this.prefsGameSettingsProvider = DoubleCheck.provider(SettingsModule.create(dependencies, this.remoteConfigProvider));
    // Application and context come straight from GameSettings2 and take no provider, so they only
    // need to precede the theme and tracker providers that read them.
    this.applicationProvider = DoubleCheck.provider(ApplicationModule.create(dependencies));
    this.contextProvider = DoubleCheck.provider(ContextModule.create(dependencies));
    // Needs the context, remote config and game settings providers, all assigned above.
    this.gridThemeProvider = DoubleCheck.provider(ServiceFactory.create(this.contextProvider, this.remoteConfigProvider, this.prefsGameSettingsProvider));
    // Depends on gridThemeProvider, so it must come after it. The billing and screen
    // factories below in turn take this provider as input.
    this.trackerHubProvider = DoubleCheck.provider(TrackerHubFactory.create(this.applicationProvider, this.prefsGameSettingsProvider, this.gridThemeProvider, this.remoteConfigProvider));
    // GpgPrefs and PromoPrefs need only the context, and the database comes from GameSettings2
    // alone; all three must precede the PlayGamesManager provider.
    this.gpgPrefsProvider = DoubleCheck.provider(GpgPrefsFactory.create(this.contextProvider));
    this.databaseProvider = DoubleCheck.provider(DatabaseModule.create(dependencies));
    this.promoPrefsProvider = DoubleCheck.provider(PromoPrefsFactory.create(this.contextProvider));
    // Takes five providers, among them GpgPrefs, database and PromoPrefs. Moving this line above any
    // of them would pass null.
    this.playGamesManagerProvider = DoubleCheck.provider(RepositoryFactory.create(this.contextProvider, this.gpgPrefsProvider, this.databaseProvider, this.prefsGameSettingsProvider, this.promoPrefsProvider));
    // BillingManager reads the tracker provider, so it must stay below the tracker assignment.
    this.billingProvider = DoubleCheck.provider(BillingManagerFactory.create(this.contextProvider, this.remoteConfigProvider, this.trackerHubProvider, this.prefsGameSettingsProvider));
    // Here DatabaseFactory yields the SoundPlayer and ScreenFactory below yields the AdManager, as
    // the field types show.
    this.soundPlayerProvider = DoubleCheck.provider(DatabaseFactory.create(this.contextProvider, this.prefsGameSettingsProvider));
    // Reads the tracker provider, so it must stay below that assignment; nothing in initialize
    // reads adManagerProvider, only the bind methods do.
    this.adManagerProvider = DoubleCheck.provider(ScreenFactory.create(this.contextProvider, this.trackerHubProvider, this.prefsGameSettingsProvider, this.remoteConfigProvider));
  }

  /**
   * The App object receives only the settings and the database, with no tracker or remote config.
   */
  private App bindApp(final App instance) {
    AppThemeInjector.injectPrefs(instance, this.prefsGameSettingsProvider.get());
    AppThemeInjector.injectDb(instance, this.databaseProvider.get());
    return instance;
  }

  /**
   * These six GameActivityInjector calls are repeated in bindCategoryListActivity,
   * bindMainActivity and bindRaldaToActivity, because those inject methods
   * do not call this one. A field added here must be added to all four.
   */
  private GameActivity bindGameActivity(final GameActivity instance) {
    GameActivityInjector.injectPreferences(instance, this.prefsGameSettingsProvider.get());
    // The game helper field gets the PlayGamesManager and the store helper field the
    // BillingManager, each the single instance shared with all other targets.
    GameActivityInjector.injectGameHelper(instance, this.playGamesManagerProvider.get());
    GameActivityInjector.injectStoreHelper(instance, this.billingProvider.get());
    GameActivityInjector.injectSoundPlayer(instance, this.soundPlayerProvider.get());
    GameActivityInjector.injectAnalyticsWrapper(instance, this.trackerHubProvider.get());
    GameActivityInjector.injectRemoteConfig(instance, this.remoteConfigProvider.get());
    return instance;
  }

  /**
   * Base activity fields first, as in bindGameActivity, then the one field specific to the
   * category list.
   */
  private CategoryListActivity bindCategoryListActivity(
      final CategoryListActivity instance) {
    GameActivityInjector.injectPreferences(instance, this.prefsGameSettingsProvider.get());
    GameActivityInjector.injectGameHelper(instance, this.playGamesManagerProvider.get());
    GameActivityInjector.injectStoreHelper(instance, this.billingProvider.get());
    GameActivityInjector.injectSoundPlayer(instance, this.soundPlayerProvider.get());
    GameActivityInjector.injectAnalyticsWrapper(instance, this.trackerHubProvider.get());
    GameActivityInjector.injectRemoteConfig(instance, this.remoteConfigProvider.get());
    // This is the same AdManager instance that MainActivity, PlayActivity, the settings screen and
    // the dialogs receive.
    CategoryListInjector.injectAdHelper(instance, this.adManagerProvider.get());
    return instance;
  }

  /**
   * Injects only PrefsGameSettings, the same instance every other target receives.
   */
  private ConsentDialogFragment bindConsentDialogFragment(final ConsentDialogFragment instance) {
    ConsentDialogInjector.injectPrefs(instance, this.prefsGameSettingsProvider.get());
    return instance;
  }

  /**
   * Preferences and the tracker are the only fields; no theme, database or remote config reach
   * this screen.
   */
  private CrossSettingsActivity bindCrossSettingsActivity(
      final CrossSettingsActivity instance) {
    CrossSettingsInjector.injectPreferences(instance, this.prefsGameSettingsProvider.get());
    CrossSettingsInjector.injectAnalyticsWrapper(instance, this.trackerHubProvider.get());
    return instance;
  }

  /**
   * injectSettings here receives GpgPrefs, while injectPrefs takes PrefsGameSettings.
   * SelectLevelFragmentInjector uses injectSettings for PrefsGameSettings instead, so check the
   * argument type before copying a line between binders.
   */
  private DailyLevelsActivity bindDailyLevelsActivity(final DailyLevelsActivity instance) {
    DailyLevelsInjector.injectDatabase(instance, this.databaseProvider.get());
    DailyLevelsInjector.injectPrefs(instance, this.prefsGameSettingsProvider.get());
    DailyLevelsInjector.injectSettings(instance, this.gpgPrefsProvider.get());
    DailyLevelsInjector.injectGamesHelper(instance, this.playGamesManagerProvider.get());
    return instance;
  }

  /**
   * Besides settings, tracker and remote config, the reward dialog gets the ad helper and game
   * helper, and so shares one AdManager and one PlayGamesManager with every other target.
   */
  private RewardDialogFragment bindRewardDialogFragment(final RewardDialogFragment instance) {
    RewardDialogInjector.injectPreferences(instance, this.prefsGameSettingsProvider.get());
    RewardDialogInjector.injectAnalyticsWrapper(instance, this.trackerHubProvider.get());
    RewardDialogInjector.injectGameHelper(instance, this.playGamesManagerProvider.get());
    RewardDialogInjector.injectAdHelper(instance, this.adManagerProvider.get());
    RewardDialogInjector.injectRemoteConfig(instance, this.remoteConfigProvider.get());
    return instance;
  }

  /**
   * Three fields; the RemoteConfig goes to a method named for a remote config manager, as in
   * several other binders.
   */
  private FeedbackActivity bindFeedbackActivity(final FeedbackActivity instance) {
    FeedbackActivityInjector.injectPrefs(instance, this.prefsGameSettingsProvider.get());
    FeedbackActivityInjector.injectAnalyticsWrapper(instance, this.trackerHubProvider.get());
    FeedbackActivityInjector.injectRemoteConfigManager(instance, this.remoteConfigProvider.get());
    return instance;
  }

  /**
   * A controller rather than a screen, injected the same way: gamePrefs gets GpgPrefs and prefs
   * gets PrefsGameSettings.
   */
  private BasePlayController bindBasePlayController(final BasePlayController instance) {
    PlayControllerInjector.injectAnalyticsWrapper(instance, this.trackerHubProvider.get());
    PlayControllerInjector.injectSoundPlayer(instance, this.soundPlayerProvider.get());
    PlayControllerInjector.injectPrefs(instance, this.prefsGameSettingsProvider.get());
    PlayControllerInjector.injectGamePrefs(instance, this.gpgPrefsProvider.get());
    PlayControllerInjector.injectGamesHelper(instance, this.playGamesManagerProvider.get());
    PlayControllerInjector.injectRemoteConfigManager(instance, this.remoteConfigProvider.get());
    return instance;
  }

  /**
   * The generator gets the database along with both preference stores, gamePrefs being the
   * GpgPrefs.
   */
  private GeneratorActivity bindGeneratorActivity(final GeneratorActivity instance) {
    GeneratorActivityInjector.injectDb(instance, this.databaseProvider.get());
    GeneratorActivityInjector.injectPrefs(instance, this.prefsGameSettingsProvider.get());
    GeneratorActivityInjector.injectGamePrefs(instance, this.gpgPrefsProvider.get());
    GeneratorActivityInjector.injectAnalyticsWrapper(instance, this.trackerHubProvider.get());
    GeneratorActivityInjector.injectRemoteConfig(instance, this.remoteConfigProvider.get());
    return instance;
  }

  /**
   * Only the PlayGamesManager is injected into the account screen.
   */
  private GoogleGamesAccountActivity bindGoogleGamesActivity(
      final GoogleGamesAccountActivity instance) {
    GoogleGamesAccountInjector.injectGoogleGamesHelper(instance, this.playGamesManagerProvider.get());
    return instance;
  }

  /**
   * Uses GridWordViewFields setters rather than an injector class; the draw options receive the
   * same GridTheme that the colour, settings and play screens and the offer and help dialogs get.
   */
  private GridWordView bindGridWordView(final GridWordView instance) {
    GridWordViewFields.setSettings(instance, this.prefsGameSettingsProvider.get());
    GridWordViewFields.setDrawOptions(instance, this.gridThemeProvider.get());
    return instance;
  }

  /**
   * The hints dialog gets settings, ad helper, remote config and game helper, but no tracker.
   */
  private HintsDialogFragment bindHintsDialogFragment(final HintsDialogFragment instance) {
    HintsDialogInjector.injectPrefs(instance, this.prefsGameSettingsProvider.get());
    HintsDialogInjector.injectAdHelper(instance, this.adManagerProvider.get());
    HintsDialogInjector.injectRemoteConfigManager(instance, this.remoteConfigProvider.get());
    HintsDialogInjector.injectGamesHelper(instance, this.playGamesManagerProvider.get());
    return instance;
  }

  /**
   * The only bind method that reads promoPrefsProvider; RepositoryFactory in initialize receives
   * the same provider, so any PromoPrefs it reads is this instance.
   */
  private PromoCodeDialog bindPromoCodeDialog(final PromoCodeDialog instance) {
    PromoCodeDialogInjector.injectPreferences(instance, this.prefsGameSettingsProvider.get());
    PromoCodeDialogInjector.injectGamePrefs(instance, this.gpgPrefsProvider.get());
    PromoCodeDialogInjector.injectRemoteConfig(instance, this.remoteConfigProvider.get());
    PromoCodeDialogInjector.injectAnalyticsWrapper(instance, this.trackerHubProvider.get());
    PromoCodeDialogInjector.injectPromoPrefs(instance, this.promoPrefsProvider.get());
    PromoCodeDialogInjector.injectGamesHelper(instance, this.playGamesManagerProvider.get());
    return instance;
  }

  /**
   * Same base activity fields as bindGameActivity, then the main screen fields. The menu handler
   * is built fresh for this instance.
   */
  private MainActivity bindMainActivity(final MainActivity instance) {
    GameActivityInjector.injectPreferences(instance, this.prefsGameSettingsProvider.get());
    GameActivityInjector.injectGameHelper(instance, this.playGamesManagerProvider.get());
    GameActivityInjector.injectStoreHelper(instance, this.billingProvider.get());
    GameActivityInjector.injectSoundPlayer(instance, this.soundPlayerProvider.get());
    GameActivityInjector.injectAnalyticsWrapper(instance, this.trackerHubProvider.get());
    GameActivityInjector.injectRemoteConfig(instance, this.remoteConfigProvider.get());
    MainActivityInjector.injectAdHelper(instance, this.adManagerProvider.get());
    MainActivityInjector.injectGamePrefs(instance, this.gpgPrefsProvider.get());
    // provideMenuHandler runs on every call, so injecting the same activity twice builds two
    // handlers.
    MainActivityInjector.injectMenuHandler(instance, this.provideMenuHandler());
    MainActivityInjector.injectDb(instance, this.databaseProvider.get());
    return instance;
  }

  /**
   * Colour options receive the GridTheme and the store helper receives the BillingManager.
   */
  private OfferDialogFragment bindOfferDialogFragment(final OfferDialogFragment instance) {
    OfferDialogInjector.injectPrefs(instance, this.prefsGameSettingsProvider.get());
    OfferDialogInjector.injectColorOptions(instance, this.gridThemeProvider.get());
    OfferDialogInjector.injectRemoteConfig(instance, this.remoteConfigProvider.get());
    OfferDialogInjector.injectAnalyticsWrapper(instance, this.trackerHubProvider.get());
    OfferDialogInjector.injectStoreHelper(instance, this.billingProvider.get());
    return instance;
  }

  /**
   * prefsGameSettingsProvider is read twice, once for the base field and once for the screen field.
   * Both receive the same memoized PrefsGameSettings.
   */
  private RaldaToActivity bindRaldaToActivity(final RaldaToActivity instance) {
    GameActivityInjector.injectPreferences(instance, this.prefsGameSettingsProvider.get());
    GameActivityInjector.injectGameHelper(instance, this.playGamesManagerProvider.get());
    GameActivityInjector.injectStoreHelper(instance, this.billingProvider.get());
    GameActivityInjector.injectSoundPlayer(instance, this.soundPlayerProvider.get());
    GameActivityInjector.injectAnalyticsWrapper(instance, this.trackerHubProvider.get());
    GameActivityInjector.injectRemoteConfig(instance, this.remoteConfigProvider.get());
    RaldaToInjector.injectDatabase(instance, this.databaseProvider.get());
    RaldaToInjector.injectPrefs(instance, this.prefsGameSettingsProvider.get());
    // injectSettings receives GpgPrefs here, matching DailyLevelsInjector rather than
    // SelectLevelFragmentInjector.
    RaldaToInjector.injectSettings(instance, this.gpgPrefsProvider.get());
    return instance;
  }

  /**
   * The ad helper is injected first here; the order does not change which instances are passed,
   * since each provider is memoized.
   */
  private HelpDialog bindHelpDialog(final HelpDialog instance) {
    HelpDialogInjector.injectAdHelper(instance, this.adManagerProvider.get());
    HelpDialogInjector.injectPrefs(instance, this.prefsGameSettingsProvider.get());
    HelpDialogInjector.injectColorOptions(instance, this.gridThemeProvider.get());
    HelpDialogInjector.injectRemoteConfigManager(instance, this.remoteConfigProvider.get());
    HelpDialogInjector.injectAnalytics(instance, this.trackerHubProvider.get());
    return instance;
  }

  /**
   * Eight fields, none set through GameActivityInjector: PlayActivity gets no SoundPlayer or
   * PlayGamesManager here, while the BillingManager arrives as store helper.
   */
  private PlayActivity bindPlayActivity(final PlayActivity instance) {
    PlayActivityInjector.injectAnalyticsWrapper(instance, this.trackerHubProvider.get());
    PlayActivityInjector.injectPrefs(instance, this.prefsGameSettingsProvider.get());
    PlayActivityInjector.injectGamePrefs(instance, this.gpgPrefsProvider.get());
    PlayActivityInjector.injectAdHelper(instance, this.adManagerProvider.get());
    PlayActivityInjector.injectColorOptions(instance, this.gridThemeProvider.get());
    PlayActivityInjector.injectDb(instance, this.databaseProvider.get());
    PlayActivityInjector.injectRemoteConfig(instance, this.remoteConfigProvider.get());
    PlayActivityInjector.injectStoreHelper(instance, this.billingProvider.get());
    return instance;
  }

  /**
   * injectWrapper receives the TrackerHub, the dialog's only injected field.
   */
  private FeedbackDialogFragment bindFeedbackDialogFragment(final FeedbackDialogFragment instance) {
    FeedbackDialogInjector.injectWrapper(instance, this.trackerHubProvider.get());
    return instance;
  }

  private SelectColorsActivity bindSelectColorsActivity(
      final SelectColorsActivity instance) {
    // The colour screen gets the same GridTheme instance that GridWordView draws with, so both
    // work from one theme object.
    SelectColorsInjector.injectColorOptions(instance, this.gridThemeProvider.get());
    SelectColorsInjector.injectRemoteConfig(instance, this.remoteConfigProvider.get());
    SelectColorsInjector.injectPrefs(instance, this.prefsGameSettingsProvider.get());
    SelectColorsInjector.injectAnalyticsWrapper(instance, this.trackerHubProvider.get());
    return instance;
  }

  /**
   * Here injectSettings takes PrefsGameSettings and injectCloudState takes GpgPrefs, unlike the
   * DailyLevelsInjector naming.
   */
  private SelectLevelFragment bindSelectLevelFragment(final SelectLevelFragment instance) {
    SelectLevelFragmentInjector.injectDb(instance, this.databaseProvider.get());
    SelectLevelFragmentInjector.injectSettings(instance, this.prefsGameSettingsProvider.get());
    SelectLevelFragmentInjector.injectCloudState(instance, this.gpgPrefsProvider.get());
    SelectLevelFragmentInjector.injectAnalytics(instance, this.trackerHubProvider.get());
    SelectLevelFragmentInjector.injectRemoteConfig(instance, this.remoteConfigProvider.get());
    SelectLevelFragmentInjector.injectAdHelper(instance, this.adManagerProvider.get());
    return instance;
  }

  /**
   * Seven fields, with the RemoteConfig passed through injectRc.
   */
  private SettingsActivity bindSettingsActivity(final SettingsActivity instance) {
    SettingsActivityInjector.injectPreferences(instance, this.prefsGameSettingsProvider.get());
    SettingsActivityInjector.injectColorOptions(instance, this.gridThemeProvider.get());
    SettingsActivityInjector.injectAnalyticsWrapper(instance, this.trackerHubProvider.get());
    SettingsActivityInjector.injectGamesHelper(instance, this.playGamesManagerProvider.get());
    SettingsActivityInjector.injectAdHelper(instance, this.adManagerProvider.get());
    SettingsActivityInjector.injectDb(instance, this.databaseProvider.get());
    SettingsActivityInjector.injectRc(instance, this.remoteConfigProvider.get());
    return instance;
  }

  /**
   * LevelCompleteDialog is filled through PlayDialogInjector and gets the SoundPlayer along with
   * settings, ad helper, remote config and tracker.
   */
  private LevelCompleteDialog bindLevelCompleteDialog(final LevelCompleteDialog instance) {
    PlayDialogInjector.injectPrefs(instance, this.prefsGameSettingsProvider.get());
    PlayDialogInjector.injectAdHelper(instance, this.adManagerProvider.get());
    PlayDialogInjector.injectRemoteConfigManager(instance, this.remoteConfigProvider.get());
    PlayDialogInjector.injectAnalyticsWrapper(instance, this.trackerHubProvider.get());
    PlayDialogInjector.injectSoundPlayer(instance, this.soundPlayerProvider.get());
    return instance;
  }

  /**
   * injectGmPrefs receives GpgPrefs; the database and settings follow.
   */
  private StatsActivity bindStatsActivity(final StatsActivity instance) {
    StatsActivityInjector.injectGmPrefs(instance, this.gpgPrefsProvider.get());
    StatsActivityInjector.injectDb(instance, this.databaseProvider.get());
    StatsActivityInjector.injectPrefs(instance, this.prefsGameSettingsProvider.get());
    return instance;
  }

  /**
   * injectSoundHelper receives the SoundPlayer, and the store helper field gets the
   * BillingManager.
   */
  private StoreActivity bindStoreActivity(final StoreActivity instance) {
    StoreActivityInjector.injectPrefs(instance, this.prefsGameSettingsProvider.get());
    StoreActivityInjector.injectStoreHelper(instance, this.billingProvider.get());
    StoreActivityInjector.injectAnalyticsWrapper(instance, this.trackerHubProvider.get());
    StoreActivityInjector.injectRemoteConfigManager(instance, this.remoteConfigProvider.get());
    StoreActivityInjector.injectAdHelper(instance, this.adManagerProvider.get());
    StoreActivityInjector.injectSoundHelper(instance, this.soundPlayerProvider.get());
    return instance;
  }

  /**
   * Database and tracker only; no settings reach the word info dialog.
   */
  private WordInfoDialogFragment bindWordInfoDialogFragment(final WordInfoDialogFragment instance) {
    WordInfoDialogInjector.injectDatabase(instance, this.databaseProvider.get());
    WordInfoDialogInjector.injectAnalytics(instance, this.trackerHubProvider.get());
    return instance;
  }

  /**
   * Each inject method below forwards to its bind method and returns nothing, so the caller keeps
   * only its own reference to the filled object.
   */
  @Override
  public void injectGridWordView(final GridWordView view) {
    this.bindGridWordView(view);
  }

  @Override
  public void injectBasePlayController(final BasePlayController controller) {
    this.bindBasePlayController(controller);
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
  public void injectWordInfoDialogFragment(final WordInfoDialogFragment fragment) {
    this.bindWordInfoDialogFragment(fragment);
  }

  @Override
  public void injectGameActivity(final GameActivity activity) {
    // Fills only the six base fields; MainActivity, CategoryListActivity and RaldaToActivity get
    // their extra fields only through their own inject methods.
    this.bindGameActivity(activity);
  }

  @Override
  public void injectFeedbackDialogFragment(final FeedbackDialogFragment fragment) {
    this.bindFeedbackDialogFragment(fragment);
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
  public void injectRewardDialogFragment(final RewardDialogFragment fragment) {
    this.bindRewardDialogFragment(fragment);
  }

  @Override
  public void injectHelpDialog(final HelpDialog dialog) {
    this.bindHelpDialog(dialog);
  }

  @Override
  public void injectConsentDialogFragment(final ConsentDialogFragment fragment) {
    this.bindConsentDialogFragment(fragment);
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
  public void injectHintsDialogFragment(final HintsDialogFragment fragment) {
    this.bindHintsDialogFragment(fragment);
  }

  @Override
  public void injectPromoCodeDialog(final PromoCodeDialog fragment) {
    this.bindPromoCodeDialog(fragment);
  }

  @Override
  public void injectOfferDialogFragment(final OfferDialogFragment fragment) {
    this.bindOfferDialogFragment(fragment);
  }

  @Override
  public void injectLevelCompleteDialog(final LevelCompleteDialog dialog) {
    this.bindLevelCompleteDialog(dialog);
  }

  @Override
  public TrackerHub getTrackerHub() {
    // Returns the memoized TrackerHub, the same object every injected target holds; whichever call
    // comes first anywhere creates it.
    return this.trackerHubProvider.get();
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
   * Collects the constructor inputs: dependencies is required, and the module is defaulted in
   * build().
   */
  public static final class Builder {
    private GameSettings2 dependencies;

    /**
     * No method in this class assigns module, so build() always supplies a new AppModule.
     */
    private AppModule module;

    private Builder() {
    }

    /**
     * Null is rejected at once with a NullPointerException, and a second call replaces the earlier
     * value.
     */
    public AppComponent.Builder setDependencies(final GameSettings2 dependencies) {
      this.dependencies = Preconditions.checkNotNull(dependencies);
      return this;
    }

    /**
     * checkBuilderRequirement throws IllegalStateException when setDependencies was never called.
     * A second build() on the same builder reuses the stored AppModule but makes a new component
     * with its own providers, so the two components hold separate TrackerHubs, settings and
     * databases.
     */
    public AppInjector build() {
      Preconditions.checkBuilderRequirement(this.dependencies, GameSettings2.class);
      // The module needs no arguments, so a default one is created when none was given.
      if (this.module == null) {
        this.module = new AppModule();
      }
      return new AppComponent(this.dependencies, this.module);
    }
  }
}
