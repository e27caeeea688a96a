package app.component;

import api.CheckAppApi;

import app.injection.AccountFragmentInjector;
import app.injection.ApiClientFactory;
import app.injection.ApplicationRepositoryFactory;
import app.injection.ApplicationServiceFactory;
import app.injection.AppModule;
import app.injection.BloodOxygenDaoFactory;
import app.injection.CardFragmentInjector;
import app.injection.CardRepositoryFactory;
import app.injection.ChatActivityInjector;
import app.injection.ChatFragmentInjector;
import app.injection.ChatMessageFragmentInjector;
import app.injection.DaoByKindFactory;
import app.injection.DaoFactory;
import app.injection.DaoProviderFactory;
import app.injection.DatabaseDaoFactory;
import app.injection.DatabaseFactory;
import app.injection.DatabaseProviderFactory;
import app.injection.DetailFragmentInjector;
import app.injection.ElectrocardiographRepositoryFactory;
import app.injection.ExecutorRepositoryFactory;
import app.injection.GlucoseRepositoryFactory;
import app.injection.HistoryFragmentInjector;
import app.injection.HomeFragmentInjector;
import app.injection.KindProviderFactory;
import app.injection.LoginActivityInjector;
import app.injection.LoginFragmentInjector;
import app.injection.LoginHelperFactory;
import app.injection.MainActivityInjector;
import app.injection.MainFragmentInjector;
import app.injection.MeasurementConfigFactory;
import app.injection.NetworkExecutorFactory;
import app.injection.PasswordChangeConfigFactory;
import app.injection.PaymentFragmentInjector;
import app.injection.ProfileFragmentInjector;
import app.injection.RegisterFragmentInjector;
import app.injection.ReportFragmentInjector;
import app.injection.RetrofitProviderFactory;
import app.injection.ServiceFactory;
import app.injection.SessionFragmentInjector;
import app.injection.SettingsFragmentInjector;
import app.injection.SingleThreadExecutorFactory;
import app.injection.StepCountRepositoryFactory;
import app.injection.SurveyAdapterFragmentInjector;
import app.injection.SurveyDetailActivityInjector;
import app.injection.SurveyEncounterDaoFactory;
import app.injection.SurveyRemoteSourceFactory;
import app.injection.SurveyRepositoryFactory;
import app.injection.SyncDataSourceFactory;
import app.injection.SyncRepositoryFactory;
import app.injection.TermsFragmentInjector;
import app.injection.WeightRepositoryFactory;

import app.survey.BloodOxygenSurveyFragment;
import app.survey.BloodPressureSurveyFragment;
import app.survey.Covid19SurveyFragment;
import app.survey.GlucoseSurveyFragment;
import app.survey.ReportFragment;
import app.survey.SurveyDetailFragment;
import app.survey.SurveyDetailFragment2;
import app.survey.SurveyDetailFragment3;
import app.survey.SurveyDiagnoseFragment;
import app.survey.SurveyListFragment;
import app.survey.SurveyStepFragment;
import app.survey.WeightSurveyFragment;

import app.survey.data.APIServiceRepository;
import app.survey.data.BloodOxygenRepository;
import app.survey.data.BloodPressureRepository;
import app.survey.data.DaoProvider;
import app.survey.data.ElectrocardiographRepository;
import app.survey.data.EndpointConfig;
import app.survey.data.GlucoseLevelRepository;
import app.survey.data.HeartbeatRateRepository;
import app.survey.data.LoginHelper;
import app.survey.data.MeasurementConfig;
import app.survey.data.PasswordChangeConfig;
import app.survey.data.PersonHolder;
import app.survey.data.PersonRepository;
import app.survey.data.PersonSurveyFillOutRepository;
import app.survey.data.PlayerCreationHelper;
import app.survey.data.ResetPasswordHelper;
import app.survey.data.StepCountRepository;
import app.survey.data.SurveyRemoteSource;
import app.survey.data.SurveyRepository;
import app.survey.data.SurveyRepository2;
import app.survey.data.WeightRepository;

import app.viewmodel.BloodOxygenDetailViewModel;
import app.viewmodel.BloodOxygenHistoryViewModel;
import app.viewmodel.BloodOxygenHistoryViewModelFactory;
import app.viewmodel.BloodOxygenViewModel;
import app.viewmodel.BloodOxygenViewModelFactory;
import app.viewmodel.BloodPressureEntryViewModel;
import app.viewmodel.BloodPressureHistoryViewModel;
import app.viewmodel.BloodPressureHistoryViewModelFactory;
import app.viewmodel.BloodPressureReadingViewModel;
import app.viewmodel.BloodPressureViewModel;
import app.viewmodel.BloodPressureViewModel2;
import app.viewmodel.BloodPressureViewModelFactory;
import app.viewmodel.BloodPressureViewModelFactoryStub;
import app.viewmodel.ChatViewModel;
import app.viewmodel.ChatViewModelFactory;
import app.viewmodel.DeviceViewModel;
import app.viewmodel.ElectrocardiographViewModel;
import app.viewmodel.EncounterRepositoryProvider;
import app.viewmodel.EndpointsViewModel;
import app.viewmodel.GlucoseSummaryViewModel;
import app.viewmodel.GlucoseSummaryViewModelFactory;
import app.viewmodel.GlucoseViewModel;
import app.viewmodel.HeartRateViewModel;
import app.viewmodel.HeartRateViewModelFactory;
import app.viewmodel.LoginViewModel;
import app.viewmodel.MessagesViewModel;
import app.viewmodel.PersonViewModel;
import app.viewmodel.ProfileViewModel;
import app.viewmodel.ProfileViewModel2;
import app.viewmodel.ProfileViewModelFactory;
import app.viewmodel.ProfileViewModelFactory2;
import app.viewmodel.PushTokenViewModel;
import app.viewmodel.PushTokenViewModelFactory;
import app.viewmodel.SimpleSurveyViewModel;
import app.viewmodel.SimpleSurveyViewModelFactory;
import app.viewmodel.StepCountViewModel;
import app.viewmodel.StepCountViewModel2;
import app.viewmodel.StepCountViewModelFactory;
import app.viewmodel.SurveyCaptureFactory;
import app.viewmodel.SurveyEncounterViewModel;
import app.viewmodel.SurveyPersonViewModel;
import app.viewmodel.SurveyPersonViewModelFactory;
import app.viewmodel.SurveyQuestionViewModel;
import app.viewmodel.SurveyQuestionViewModelFactory;
import app.viewmodel.SurveyViewModel;
import app.viewmodel.SurveyViewModel2;
import app.viewmodel.SurveyViewModelFactory;
import app.viewmodel.SurveyViewModelProvider;
import app.viewmodel.SwitchingViewModelFactory;
import app.viewmodel.ToastViewModel;
import app.viewmodel.ViewModelFactory;
import app.viewmodel.ViewModelProvider;
import app.viewmodel.WeightDashboardViewModel;
import app.viewmodel.WeightDetailViewModel;
import app.viewmodel.WeightDetailViewModelFactory;
import app.viewmodel.WeightHistoryViewModel;
import app.viewmodel.WeightRangeViewModel;
import app.viewmodel.WeightRangeViewModelFactory;
import app.viewmodel.WeightViewModel;
import app.viewmodel.WeightViewModel2;
import app.viewmodel.WeightViewModelFactory;
import app.viewmodel.WeightViewModelFactory2;

import android.app.Application;

import com.lordalia.app.health.checkapp.activity.ChatActivity;
import com.lordalia.app.health.checkapp.activity.LoginActivity;
import com.lordalia.app.health.checkapp.activity.MainActivity;
import com.lordalia.app.health.checkapp.activity.SurveyDetailActivity;
import com.lordalia.app.health.checkapp.database.CheckAppRoomDatabase;
import com.lordalia.app.health.checkapp.fragment.ChatFragment;
import com.lordalia.app.health.checkapp.fragment.ChatMessageFragment;
import com.lordalia.app.health.checkapp.fragment.HomeFragment;
import com.lordalia.app.health.checkapp.fragment.LoginFragment;
import com.lordalia.app.health.checkapp.fragment.SurveyAdapterFragment;

import dao.BloodOxygenPercentageDao;
import dao.ElectrocardiographMeasurementDao;
import dao.BloodPressureMeasurementDao;
import dao.GlucoseLevelDao;
import dao.HeartbeatRateDao;
import dao.PersonDao;
import dao.PersonSurveyDao;
import dao.PersonSurveyFillOutCountDao;
import dao.StepCountMeasurementDao;
import dao.SurveyDao;
import dao.SurveyEncounterDao;
import dao.SurveyQuestionAnswerDao;
import dao.SurveyQuestionCodedChoiceDao;
import dao.SurveyQuestionDao;
import dao.WeightMeasurementDao;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * Wires every provider once, in the constructor, and serves two lookups from those fields.
 * getViewModelFactory maps view-model classes to providers, and getInjectorMap maps activity and
 * fragment classes to injector providers. Fragment injectors below set viewModelFactory; activity
 * injectors set fragmentInjector.
 */
public final class AppComponent implements ComponentBase {

  /**
   * Field initializers run before the constructor body. So each of these providers receives `this`
   * while every provider field declared further down is still null. Anything they read from the
   * component during their own construction would see null. Reads made later, through the nested
   * builders and injectors, see the finished wiring.
   */
  public di.a_2<LoginActivityInjector> loginActivityInjector = new LoginActivityInjectorProvider(this) ;
  public di.a_2<MainActivityInjector> mainActivityInjector = new MainActivityInjectorProvider(this) ;
  public di.a_2<SurveyDetailActivityInjector> surveyDetailActivityInjector = new SurveyDetailActivityInjectorProvider(this) ;
  public di.a_2<ChatActivityInjector> chatActivityInjector = new ChatActivityInjectorProvider(this) ;
  public di.a_2<LoginFragmentInjector> loginFragmentInjector = new LoginFragmentInjectorProvider(this) ;
  public di.a_2<HomeFragmentInjector> homeFragmentInjector = new HomeFragmentInjectorProvider(this) ;
  /**
   * The field name follows the fragment the provider is keyed under in getInjectorMap, not the
   * injector type. This DetailFragmentInjector provider is the one registered for ReportFragment.
   * The same holds for the fields down to weightSurveyFragmentInjector (TermsFragmentInjector for
   * WeightSurveyFragment).
   */
  public di.a_2<DetailFragmentInjector> reportFragmentInjector = new DetailFragmentInjectorProvider(this) ;
  public di.a_2<ChatFragmentInjector> chatFragmentInjector = new ChatFragmentInjectorProvider(this) ;
  public di.a_2<ChatMessageFragmentInjector> chatMessageFragmentInjector = new ChatMessageFragmentInjectorProvider(this) ;
  public di.a_2<RegisterFragmentInjector> surveyListFragmentInjector = new RegisterFragmentInjectorProvider(this) ;
  public di.a_2<SurveyAdapterFragmentInjector> surveyAdapterFragmentInjector = new SurveyAdapterFragmentInjectorProvider(this) ;
  public di.a_2<CardFragmentInjector> surveyDiagnoseFragmentInjector = new CardFragmentInjectorProvider(this) ;
  public di.a_2<HistoryFragmentInjector> surveyDetailFragment2Injector = new HistoryFragmentInjectorProvider(this) ;
  public di.a_2<SettingsFragmentInjector> covid19SurveyFragmentInjector = new SettingsFragmentInjectorProvider(this) ;
  public di.a_2<ReportFragmentInjector> surveyDetailFragmentInjector = new ReportFragmentInjectorProvider(this) ;
  public di.a_2<MainFragmentInjector> surveyStepFragmentInjector = new MainFragmentInjectorProvider(this) ;
  public di.a_2<PaymentFragmentInjector> surveyDetailFragment3Injector = new PaymentFragmentInjectorProvider(this) ;
  public di.a_2<ProfileFragmentInjector> bloodPressureSurveyFragmentInjector = new ProfileFragmentInjectorProvider(this) ;
  public di.a_2<AccountFragmentInjector> glucoseSurveyFragmentInjector = new AccountFragmentInjectorProvider(this) ;
  public di.a_2<SessionFragmentInjector> bloodOxygenSurveyFragmentInjector = new SessionFragmentInjectorProvider(this) ;
  public di.a_2<TermsFragmentInjector> weightSurveyFragmentInjector = new TermsFragmentInjectorProvider(this) ;
  /**
   * These fields have no initializer and hold null until the constructor assigns them. Their
   * declaration order is free, but the order of assignments in the constructor is not.
   */
  public di.a_2<w8.j_2> apiService;
  public di.a_2<pk.a0_2> dispatcher;
  public di.a_2<CheckAppApi> networkClient;
  public di.a_2<Executor> executor;
  public di.a_2<APIServiceRepository> apiServiceRepositoryProvider;
  public di.a_2<EndpointsViewModel> endpointsViewModelProvider;
  public di.a_2<Application> applicationProvider;
  public di.a_2<CheckAppRoomDatabase> databaseProvider;
  public di.a_2<PersonDao> personDaoProvider;
  public di.a_2<LoginHelper> loginHelperProvider;
  public di.a_2<LoginViewModel> loginViewModelProvider;
  public di.a_2<PersonRepository> personRepositoryProvider;
  public di.a_2<ProfileViewModel2> profileViewModel2Provider;
  public di.a_2<MeasurementConfig> measurementConfigProvider;
  public di.a_2<StepCountMeasurementDao> stepCountMeasurementDaoProvider;
  public di.a_2<StepCountRepository> stepCountRepositoryProvider;
  public di.a_2<SurveyDao> surveyDaoProvider;
  public di.a_2<PersonSurveyDao> personSurveyDaoProvider;
  public di.a_2<SurveyQuestionDao> surveyQuestionDaoProvider;
  public di.a_2<SurveyQuestionCodedChoiceDao> surveyQuestionCodedChoiceDaoProvider;
  /**
   * The pairing is crossed on purpose of the field types as declared: surveyRepositoryProvider
   * holds SurveyRepository2 and surveyRepositoryProvider2 holds SurveyRepository. Most view-model
   * factories take both, in that order.
   */
  public di.a_2<SurveyRepository2> surveyRepositoryProvider;
  public di.a_2<SurveyRemoteSource> surveyRemoteSourceProvider;
  public di.a_2<SurveyEncounterDao> surveyEncounterDaoProvider;
  public di.a_2<SurveyQuestionAnswerDao> surveyQuestionAnswerDaoProvider;
  public di.a_2<SurveyRepository> surveyRepositoryProvider2;
  public di.a_2<StepCountViewModel2> stepCountViewModel2Provider;
  public di.a_2<PersonHolder> personHolderProvider;
  public di.a_2<SurveyEncounterViewModel> surveyEncounterViewModelProvider;
  public di.a_2<EndpointConfig> endpointConfigProvider;
  public di.a_2<ChatViewModel> chatViewModelProvider;
  public di.a_2<MessagesViewModel> messagesViewModelProvider;
  public di.a_2<PlayerCreationHelper> playerCreationHelperProvider;
  public di.a_2<PushTokenViewModel> pushTokenViewModelProvider;
  public di.a_2<ResetPasswordHelper> resetPasswordHelperProvider;
  public di.a_2<ToastViewModel> toastViewModelProvider;
  public di.a_2<PasswordChangeConfig> passwordChangeConfigProvider;
  public di.a_2<PersonViewModel> personViewModelProvider;
  public di.a_2<ProfileViewModel> profileViewModelProvider;
  public di.a_2<SurveyPersonViewModel> surveyPersonViewModelProvider;
  public di.a_2<SimpleSurveyViewModel> simpleSurveyViewModelProvider;
  public di.a_2<DaoProvider> daoProvider;
  public di.a_2<PersonSurveyFillOutCountDao> personSurveyFillOutCountDaoProvider;
  public di.a_2<PersonSurveyFillOutRepository> personSurveyFillOutRepositoryProvider;
  public di.a_2<SurveyViewModel2> surveyViewModel2Provider;
  public di.a_2<BloodPressureMeasurementDao> bloodPressureMeasurementDaoProvider;
  public di.a_2<BloodPressureRepository> bloodPressureRepositoryProvider;
  public di.a_2<BloodPressureEntryViewModel> bloodPressureEntryViewModelProvider;
  public di.a_2<BloodPressureReadingViewModel> bloodPressureReadingViewModelProvider;
  public di.a_2<SurveyQuestionViewModel> surveyQuestionViewModelProvider;
  public di.a_2<BloodPressureViewModel2> bloodPressureViewModel2Provider;
  public di.a_2<BloodPressureViewModel> bloodPressureViewModelProvider;
  public di.a_2<BloodPressureHistoryViewModel> bloodPressureHistoryViewModelProvider;
  public di.a_2<HeartbeatRateDao> heartbeatRateDaoProvider;
  public di.a_2<HeartbeatRateRepository> heartbeatRateRepositoryProvider;
  public di.a_2<HeartRateViewModel> heartRateViewModelProvider;
  public di.a_2<GlucoseLevelDao> glucoseLevelDaoProvider;
  public di.a_2<GlucoseLevelRepository> glucoseLevelRepositoryProvider;
  public di.a_2<GlucoseViewModel> glucoseViewModelProvider;
  public di.a_2<GlucoseSummaryViewModel> glucoseSummaryViewModelProvider;
  public di.a_2<ElectrocardiographMeasurementDao> electrocardiographMeasurementDaoProvider;
  public di.a_2<ElectrocardiographRepository> electrocardiographRepositoryProvider;
  public di.a_2<ElectrocardiographViewModel> electrocardiographViewModelProvider;
  public di.a_2<DeviceViewModel> deviceViewModelProvider;
  public di.a_2<WeightMeasurementDao> weightMeasurementDaoProvider;
  public di.a_2<WeightRepository> weightRepositoryProvider;
  public di.a_2<WeightDashboardViewModel> weightDashboardViewModelProvider;
  public di.a_2<WeightDetailViewModel> weightDetailViewModelProvider;
  public di.a_2<WeightViewModel> weightViewModelProvider;
  public di.a_2<WeightViewModel2> weightViewModel2Provider;
  public di.a_2<WeightRangeViewModel> weightRangeViewModelProvider;
  public di.a_2<WeightHistoryViewModel> weightHistoryViewModelProvider;
  public di.a_2<BloodOxygenPercentageDao> bloodOxygenPercentageDaoProvider;
  public di.a_2<BloodOxygenRepository> bloodOxygenRepositoryProvider;
  public di.a_2<BloodOxygenHistoryViewModel> bloodOxygenHistoryViewModelProvider;
  public di.a_2<BloodOxygenViewModel> bloodOxygenViewModelProvider;
  public di.a_2<BloodOxygenDetailViewModel> bloodOxygenDetailViewModelProvider;
  public di.a_2<SurveyViewModel> surveyViewModelProvider;
  public di.a_2<StepCountViewModel> stepCountViewModelProvider;

  /**
   * Builds each provider from providers assigned earlier in this body. Moving an assignment below
   * a line that uses its field hands that factory null instead of a provider. applicationParam
   * must be non-null; appModuleParam goes to every module-level factory.
   */
  public AppComponent(AppModule appModuleParam, Application applicationParam, LoginActivityInjectorProvider appComponentProvider) {

    this.apiService = new RetrofitProviderFactory(appModuleParam, 0);

    // dispatcher is built from apiService, so apiService must be assigned first.
    this.dispatcher = new ApiClientFactory(appModuleParam, apiService, 0);

    // Locals like this one are declared raw, so assigning them to a typed field is an unchecked
    // conversion. A factory that yields the wrong type is not caught here; it surfaces as
    // ClassCastException where the value is first used as the field's type. The trailing int picks
    // what a shared factory class yields. For KindProviderFactory, 0 with dispatcher gives the
    // CheckAppApi client; with databaseProvider, 2 gives SurveyDao and 1 gives GlucoseLevelDao.
    di.a_2 networkClientFactory = new KindProviderFactory(appModuleParam, dispatcher, 0);
    Object uninitialized = kg.a_2.c;
    // The wrap is applied only when the factory is not already a kg.a_2, so a provider is never
    // wrapped twice. The same guard-and-wrap repeats for every DAO, repository, helper and config
    // below and for some view-model providers, such as glucoseViewModelProvider. Others, like
    // loginViewModelProvider, are assigned unwrapped; keep each provider's treatment when moving
    // lines.
    if (!(networkClientFactory instanceof kg.a_2)) {
      networkClientFactory = new kg.a_2<>(networkClientFactory);
    }
    this.networkClient = networkClientFactory;

    // One executor provider is passed to every helper and repository below that takes one, so they
    // all share it.
    this.executor = new SingleThreadExecutorFactory(appModuleParam);

    // Takes networkClient and executor, both of which must already be assigned.
    di.a_2 apiServiceRepositoryFactory = new NetworkExecutorFactory(appModuleParam, networkClient, executor);
    if (!(apiServiceRepositoryFactory instanceof kg.a_2)) {
      apiServiceRepositoryFactory = new kg.a_2<>(apiServiceRepositoryFactory);
    }
    this.apiServiceRepositoryProvider = apiServiceRepositoryFactory;

    // This EncounterRepositoryProvider yields the provider registered under
    // EndpointsViewModel.class in getViewModelFactory.
    this.endpointsViewModelProvider = new EncounterRepositoryProvider(apiServiceRepositoryProvider);

    // A null Application ends construction here with NullPointerException "instance cannot be
    // null". This happens after the network providers above are built but before anything that
    // needs the Application.
    Objects.requireNonNull(applicationParam, "instance cannot be null");
    this.applicationProvider = new kg.b_2<>(applicationParam);

    // applicationProvider must exist before this line: the database and every repository below
    // derive from it. DatabaseFactory with 0 gives CheckAppRoomDatabase. With databaseProvider, 1
    // gives PersonSurveyDao and 2 gives SurveyQuestionDao.
    di.a_2 databaseFactory = new DatabaseFactory(appModuleParam, applicationProvider, 0);
    if (!(databaseFactory instanceof kg.a_2)) {
      databaseFactory = new kg.a_2<>(databaseFactory);
    }
    this.databaseProvider = databaseFactory;

    // Every DAO below is derived from databaseProvider, so the database must be assigned before
    // any of them.
    di.a_2 personDaoFactory = new DatabaseDaoFactory(appModuleParam, databaseProvider);
    if (!(personDaoFactory instanceof kg.a_2)) {
      personDaoFactory = new kg.a_2<>(personDaoFactory);
    }
    this.personDaoProvider = personDaoFactory;

    // Needs applicationProvider, networkClient, personDaoProvider and executor; all four are
    // assigned above.
    di.a_2 loginHelperFactory = new LoginHelperFactory(appModuleParam, applicationProvider, networkClient, personDaoProvider, executor);
    if (!(loginHelperFactory instanceof kg.a_2)) {
      loginHelperFactory = new kg.a_2<>(loginHelperFactory);
    }
    this.loginHelperProvider = loginHelperFactory;

    // DaoFactory with two providers gives LoginViewModel. With appModuleParam, databaseProvider
    // and a selector it gives DAOs: 0 the ElectrocardiographMeasurementDao, 1 the
    // PersonSurveyFillOutCountDao.
    this.loginViewModelProvider = new DaoFactory(loginHelperProvider, executor);

    // DatabaseProviderFactory with applicationProvider and 0 gives PersonRepository. With
    // databaseProvider and 1 it gives SurveyQuestionCodedChoiceDao.
    di.a_2 personRepositoryFactory = new DatabaseProviderFactory(appModuleParam, applicationProvider, 0);
    if (!(personRepositoryFactory instanceof kg.a_2)) {
      personRepositoryFactory = new kg.a_2<>(personRepositoryFactory);
    }
    this.personRepositoryProvider = personRepositoryFactory;

    // ProfileViewModelFactory2 with selector 1 gives ProfileViewModel2 from
    // personRepositoryProvider. With selector 0 and endpointConfigProvider it gives
    // MessagesViewModel.
    di.a_2 profileViewModel2Factory = new ProfileViewModelFactory2(personRepositoryProvider, 1);
    if (!(profileViewModel2Factory instanceof kg.a_2)) {
      profileViewModel2Factory = new kg.a_2<>(profileViewModel2Factory);
    }
    this.profileViewModel2Provider = profileViewModel2Factory;

    di.a_2 measurementConfigFactory = new MeasurementConfigFactory(appModuleParam, applicationProvider, networkClient, executor);
    if (!(measurementConfigFactory instanceof kg.a_2)) {
      measurementConfigFactory = new kg.a_2<>(measurementConfigFactory);
    }
    this.measurementConfigProvider = measurementConfigFactory;

    // ViewModelProvider with appModuleParam and databaseProvider gives StepCountMeasurementDao.
    // Its three-argument form gives PersonViewModel with selector 1 and DeviceViewModel with
    // selector 0. This DAO is built early because surveyRepositoryProvider2 also needs it.
    di.a_2 stepCountMeasurementDaoFactory = new ViewModelProvider(appModuleParam, databaseProvider);
    if (!(stepCountMeasurementDaoFactory instanceof kg.a_2)) {
      stepCountMeasurementDaoFactory = new kg.a_2<>(stepCountMeasurementDaoFactory);
    }
    this.stepCountMeasurementDaoProvider = stepCountMeasurementDaoFactory;

    // This form of StepCountRepositoryFactory, led by appModuleParam, gives StepCountRepository.
    // The form taking surveyRemoteSourceProvider, surveyRepositoryProvider2 and
    // personHolderProvider gives SurveyEncounterViewModel.
    di.a_2 stepCountRepositoryFactory = new StepCountRepositoryFactory(appModuleParam, applicationProvider, stepCountMeasurementDaoProvider);
    if (!(stepCountRepositoryFactory instanceof kg.a_2)) {
      stepCountRepositoryFactory = new kg.a_2<>(stepCountRepositoryFactory);
    }
    this.stepCountRepositoryProvider = stepCountRepositoryFactory;

    di.a_2 surveyDaoFactory = new KindProviderFactory(appModuleParam, databaseProvider, 2);
    if (!(surveyDaoFactory instanceof kg.a_2)) {
      surveyDaoFactory = new kg.a_2<>(surveyDaoFactory);
    }
    this.surveyDaoProvider = surveyDaoFactory;

    di.a_2 personSurveyDaoFactory = new DatabaseFactory(appModuleParam, databaseProvider, 1);
    if (!(personSurveyDaoFactory instanceof kg.a_2)) {
      personSurveyDaoFactory = new kg.a_2<>(personSurveyDaoFactory);
    }
    this.personSurveyDaoProvider = personSurveyDaoFactory;

    di.a_2 surveyQuestionDaoFactory = new DatabaseFactory(appModuleParam, databaseProvider, 2);
    if (!(surveyQuestionDaoFactory instanceof kg.a_2)) {
      surveyQuestionDaoFactory = new kg.a_2<>(surveyQuestionDaoFactory);
    }
    this.surveyQuestionDaoProvider = surveyQuestionDaoFactory;

    di.a_2 surveyQuestionCodedChoiceDaoFactory = new DatabaseProviderFactory(appModuleParam, databaseProvider, 1);
    if (!(surveyQuestionCodedChoiceDaoFactory instanceof kg.a_2)) {
      surveyQuestionCodedChoiceDaoFactory = new kg.a_2<>(surveyQuestionCodedChoiceDaoFactory);
    }
    this.surveyQuestionCodedChoiceDaoProvider = surveyQuestionCodedChoiceDaoFactory;

    // Needs the four survey DAOs built just above plus networkClient and executor; those DAOs must
    // stay above this line.
    di.a_2 surveyRepositoryFactory = new ServiceFactory(appModuleParam, applicationProvider, networkClient, surveyDaoProvider, personSurveyDaoProvider, surveyQuestionDaoProvider, surveyQuestionCodedChoiceDaoProvider, executor);
    if (!(surveyRepositoryFactory instanceof kg.a_2)) {
      surveyRepositoryFactory = new kg.a_2<>(surveyRepositoryFactory);
    }
    this.surveyRepositoryProvider = surveyRepositoryFactory;

    // Shares surveyQuestionDaoProvider and surveyQuestionCodedChoiceDaoProvider with the
    // repository above, so both read through the same DAO providers.
    di.a_2 surveyRemoteSourceFactory = new SurveyRemoteSourceFactory(appModuleParam, applicationProvider, networkClient, surveyQuestionDaoProvider, surveyQuestionCodedChoiceDaoProvider, executor);
    if (!(surveyRemoteSourceFactory instanceof kg.a_2)) {
      surveyRemoteSourceFactory = new kg.a_2<>(surveyRemoteSourceFactory);
    }
    this.surveyRemoteSourceProvider = surveyRemoteSourceFactory;

    di.a_2 surveyEncounterDaoFactory = new SurveyEncounterDaoFactory(appModuleParam, databaseProvider);
    if (!(surveyEncounterDaoFactory instanceof kg.a_2)) {
      surveyEncounterDaoFactory = new kg.a_2<>(surveyEncounterDaoFactory);
    }
    this.surveyEncounterDaoProvider = surveyEncounterDaoFactory;

    // DaoByKindFactory selector, all from databaseProvider: 2 gives SurveyQuestionAnswerDao, 0
    // gives BloodPressureMeasurementDao, 1 gives HeartbeatRateDao.
    di.a_2 surveyQuestionAnswerDaoFactory = new DaoByKindFactory(appModuleParam, databaseProvider, 2);
    if (!(surveyQuestionAnswerDaoFactory instanceof kg.a_2)) {
      surveyQuestionAnswerDaoFactory = new kg.a_2<>(surveyQuestionAnswerDaoFactory);
    }
    this.surveyQuestionAnswerDaoProvider = surveyQuestionAnswerDaoFactory;

    // Also takes stepCountMeasurementDaoProvider. That is why the step-count DAO is built before
    // the survey section.
    di.a_2 surveyRepository2Factory = new SurveyRepositoryFactory(appModuleParam, applicationProvider, networkClient, surveyEncounterDaoProvider, surveyQuestionAnswerDaoProvider, stepCountMeasurementDaoProvider, executor);
    if (!(surveyRepository2Factory instanceof kg.a_2)) {
      surveyRepository2Factory = new kg.a_2<>(surveyRepository2Factory);
    }
    this.surveyRepositoryProvider2 = surveyRepository2Factory;

    // Takes six providers, including both survey repositories and the remote source; all must be
    // assigned above.
    this.stepCountViewModel2Provider = new StepCountViewModelFactory(personRepositoryProvider, measurementConfigProvider, stepCountRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2);

    // ApplicationServiceFactory with selector 1 gives PersonHolder from
    // surveyQuestionAnswerDaoProvider. With selector 0 it gives BloodOxygenRepository from
    // bloodOxygenPercentageDaoProvider.
    di.a_2 personHolderFactory = new ApplicationServiceFactory(appModuleParam, applicationProvider, surveyQuestionAnswerDaoProvider, 1);
    if (!(personHolderFactory instanceof kg.a_2)) {
      personHolderFactory = new kg.a_2<>(personHolderFactory);
    }
    this.personHolderProvider = personHolderFactory;

    // Depends on personHolderProvider, so the holder has to be built first.
    this.surveyEncounterViewModelProvider = new StepCountRepositoryFactory(surveyRemoteSourceProvider, surveyRepositoryProvider2, personHolderProvider);

    di.a_2 endpointConfigFactory = new SyncDataSourceFactory(appModuleParam, applicationProvider, networkClient, executor);
    if (!(endpointConfigFactory instanceof kg.a_2)) {
      endpointConfigFactory = new kg.a_2<>(endpointConfigFactory);
    }
    this.endpointConfigProvider = endpointConfigFactory;

    // ChatViewModel and MessagesViewModel both read through the one endpointConfigProvider.
    this.chatViewModelProvider = new SurveyViewModelFactory(endpointConfigProvider);

    this.messagesViewModelProvider = new ProfileViewModelFactory2(endpointConfigProvider, 0);

    di.a_2 playerCreationHelperFactory = new SyncRepositoryFactory(appModuleParam, applicationProvider, networkClient, executor);
    if (!(playerCreationHelperFactory instanceof kg.a_2)) {
      playerCreationHelperFactory = new kg.a_2<>(playerCreationHelperFactory);
    }
    this.playerCreationHelperProvider = playerCreationHelperFactory;

    // PushTokenViewModelFactory with selector 0 gives PushTokenViewModel from
    // playerCreationHelperProvider. With selector 1 it gives WeightHistoryViewModel from
    // weightRepositoryProvider.
    this.pushTokenViewModelProvider = new PushTokenViewModelFactory(playerCreationHelperProvider, 0);

    di.a_2 resetPasswordHelperFactory = new ExecutorRepositoryFactory(appModuleParam, applicationProvider, networkClient, executor);
    if (!(resetPasswordHelperFactory instanceof kg.a_2)) {
      resetPasswordHelperFactory = new kg.a_2<>(resetPasswordHelperFactory);
    }
    this.resetPasswordHelperProvider = resetPasswordHelperFactory;

    // RetrofitProviderFactory with resetPasswordHelperProvider and 1 gives ToastViewModel. With
    // appModuleParam and 0 it gave apiService at the top of this constructor.
    this.toastViewModelProvider = new RetrofitProviderFactory(resetPasswordHelperProvider, 1);

    di.a_2 passwordChangeConfigFactory = new PasswordChangeConfigFactory(appModuleParam, applicationProvider, networkClient, executor);
    if (!(passwordChangeConfigFactory instanceof kg.a_2)) {
      passwordChangeConfigFactory = new kg.a_2<>(passwordChangeConfigFactory);
    }
    this.passwordChangeConfigProvider = passwordChangeConfigFactory;

    this.personViewModelProvider = new ViewModelProvider(personRepositoryProvider, passwordChangeConfigProvider, 1);

    // ProfileViewModel, SurveyPersonViewModel and SimpleSurveyViewModel all read the same
    // surveyRepositoryProvider (SurveyRepository2).
    this.profileViewModelProvider = new ProfileViewModelFactory(surveyRepositoryProvider);

    this.surveyPersonViewModelProvider = new SurveyPersonViewModelFactory(surveyRepositoryProvider);

    this.simpleSurveyViewModelProvider = new SimpleSurveyViewModelFactory(surveyRepositoryProvider);

    di.a_2 daoProviderFactory = new DaoProviderFactory(appModuleParam, applicationProvider);
    if (!(daoProviderFactory instanceof kg.a_2)) {
      daoProviderFactory = new kg.a_2<>(daoProviderFactory);
    }
    this.daoProvider = daoProviderFactory;

    di.a_2 personSurveyFillOutCountDaoFactory = new DaoFactory(appModuleParam, databaseProvider, 1);
    if (!(personSurveyFillOutCountDaoFactory instanceof kg.a_2)) {
      personSurveyFillOutCountDaoFactory = new kg.a_2<>(personSurveyFillOutCountDaoFactory);
    }
    this.personSurveyFillOutCountDaoProvider = personSurveyFillOutCountDaoFactory;

    // personSurveyFillOutRepositoryProvider is needed by most measurement view models below, so it
    // must be assigned before the blood-pressure section.
    di.a_2 personSurveyFillOutRepositoryFactory = new CardRepositoryFactory(appModuleParam, applicationProvider, personSurveyFillOutCountDaoProvider, executor);
    if (!(personSurveyFillOutRepositoryFactory instanceof kg.a_2)) {
      personSurveyFillOutRepositoryFactory = new kg.a_2<>(personSurveyFillOutRepositoryFactory);
    }
    this.personSurveyFillOutRepositoryProvider = personSurveyFillOutRepositoryFactory;

    // SwitchingViewModelFactory with selector 1 gives SurveyViewModel2, with daoProvider in third
    // position. With selector 0 it gives BloodPressureReadingViewModel, with
    // bloodPressureRepositoryProvider first. The selector and argument order go together.
    this.surveyViewModel2Provider = new SwitchingViewModelFactory(surveyRepositoryProvider, surveyRemoteSourceProvider, daoProvider, surveyRepositoryProvider2, personSurveyFillOutRepositoryProvider, 1);

    di.a_2 bloodPressureMeasurementDaoFactory = new DaoByKindFactory(appModuleParam, databaseProvider, 0);
    if (!(bloodPressureMeasurementDaoFactory instanceof kg.a_2)) {
      bloodPressureMeasurementDaoFactory = new kg.a_2<>(bloodPressureMeasurementDaoFactory);
    }
    this.bloodPressureMeasurementDaoProvider = bloodPressureMeasurementDaoFactory;

    // ApplicationRepositoryFactory with selector 0 gives BloodPressureRepository from
    // bloodPressureMeasurementDaoProvider. With selector 1 it gives HeartbeatRateRepository from
    // heartbeatRateDaoProvider.
    di.a_2 bloodPressureRepositoryFactory = new ApplicationRepositoryFactory(appModuleParam, applicationProvider, bloodPressureMeasurementDaoProvider, 0);
    if (!(bloodPressureRepositoryFactory instanceof kg.a_2)) {
      bloodPressureRepositoryFactory = new kg.a_2<>(bloodPressureRepositoryFactory);
    }
    this.bloodPressureRepositoryProvider = bloodPressureRepositoryFactory;

    // The blood-pressure view models below take bloodPressureRepositoryProvider followed by the
    // survey providers in the same order. SurveyQuestionViewModelFactory omits
    // personSurveyFillOutRepositoryProvider.
    this.bloodPressureEntryViewModelProvider = new ChatViewModelFactory(bloodPressureRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2, personSurveyFillOutRepositoryProvider);

    this.bloodPressureReadingViewModelProvider = new SwitchingViewModelFactory(bloodPressureRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2, personSurveyFillOutRepositoryProvider, 0);

    this.surveyQuestionViewModelProvider = new SurveyQuestionViewModelFactory(bloodPressureRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2);

    // BloodPressureViewModelFactoryStub with selector 0 gives BloodPressureViewModel2 from
    // bloodPressureRepositoryProvider. With selector 1 it gives GlucoseViewModel from
    // glucoseLevelRepositoryProvider.
    this.bloodPressureViewModel2Provider = new BloodPressureViewModelFactoryStub(bloodPressureRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2, personSurveyFillOutRepositoryProvider, 0);

    this.bloodPressureViewModelProvider = new BloodPressureViewModelFactory(bloodPressureRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2, personSurveyFillOutRepositoryProvider);

    this.bloodPressureHistoryViewModelProvider = new BloodPressureHistoryViewModelFactory(bloodPressureRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2, personSurveyFillOutRepositoryProvider);

    di.a_2 heartbeatRateDaoFactory = new DaoByKindFactory(appModuleParam, databaseProvider, 1);
    if (!(heartbeatRateDaoFactory instanceof kg.a_2)) {
      heartbeatRateDaoFactory = new kg.a_2<>(heartbeatRateDaoFactory);
    }
    this.heartbeatRateDaoProvider = heartbeatRateDaoFactory;

    di.a_2 heartbeatRateRepositoryFactory = new ApplicationRepositoryFactory(appModuleParam, applicationProvider, heartbeatRateDaoProvider, 1);
    if (!(heartbeatRateRepositoryFactory instanceof kg.a_2)) {
      heartbeatRateRepositoryFactory = new kg.a_2<>(heartbeatRateRepositoryFactory);
    }
    this.heartbeatRateRepositoryProvider = heartbeatRateRepositoryFactory;

    this.heartRateViewModelProvider = new HeartRateViewModelFactory(heartbeatRateRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2, personSurveyFillOutRepositoryProvider);

    di.a_2 glucoseLevelDaoFactory = new KindProviderFactory(appModuleParam, databaseProvider, 1);
    if (!(glucoseLevelDaoFactory instanceof kg.a_2)) {
      glucoseLevelDaoFactory = new kg.a_2<>(glucoseLevelDaoFactory);
    }
    this.glucoseLevelDaoProvider = glucoseLevelDaoFactory;

    di.a_2 glucoseLevelRepositoryFactory = new GlucoseRepositoryFactory(appModuleParam, applicationProvider, glucoseLevelDaoProvider);
    if (!(glucoseLevelRepositoryFactory instanceof kg.a_2)) {
      glucoseLevelRepositoryFactory = new kg.a_2<>(glucoseLevelRepositoryFactory);
    }
    this.glucoseLevelRepositoryProvider = glucoseLevelRepositoryFactory;

    di.a_2 glucoseViewModelFactory = new BloodPressureViewModelFactoryStub(glucoseLevelRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2, personSurveyFillOutRepositoryProvider, 1);
    if (!(glucoseViewModelFactory instanceof kg.a_2)) {
      glucoseViewModelFactory = new kg.a_2<>(glucoseViewModelFactory);
    }
    this.glucoseViewModelProvider = glucoseViewModelFactory;

    this.glucoseSummaryViewModelProvider = new GlucoseSummaryViewModelFactory(glucoseLevelRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2);

    di.a_2 electrocardiographMeasurementDaoFactory = new DaoFactory(appModuleParam, databaseProvider, 0);
    if (!(electrocardiographMeasurementDaoFactory instanceof kg.a_2)) {
      electrocardiographMeasurementDaoFactory = new kg.a_2<>(electrocardiographMeasurementDaoFactory);
    }
    this.electrocardiographMeasurementDaoProvider = electrocardiographMeasurementDaoFactory;

    di.a_2 electrocardiographRepositoryFactory = new ElectrocardiographRepositoryFactory(appModuleParam, applicationProvider, electrocardiographMeasurementDaoProvider);
    if (!(electrocardiographRepositoryFactory instanceof kg.a_2)) {
      electrocardiographRepositoryFactory = new kg.a_2<>(electrocardiographRepositoryFactory);
    }
    this.electrocardiographRepositoryProvider = electrocardiographRepositoryFactory;

    // This four-provider form of ExecutorRepositoryFactory gives ElectrocardiographViewModel. The
    // form with appModuleParam, applicationProvider, networkClient and executor gives
    // ResetPasswordHelper.
    di.a_2 electrocardiographViewModelFactory = new ExecutorRepositoryFactory(electrocardiographRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2);
    if (!(electrocardiographViewModelFactory instanceof kg.a_2)) {
      electrocardiographViewModelFactory = new kg.a_2<>(electrocardiographViewModelFactory);
    }
    this.electrocardiographViewModelProvider = electrocardiographViewModelFactory;

    // Reads both the person and the electrocardiograph repositories, so it must come after the
    // latter.
    this.deviceViewModelProvider = new ViewModelProvider(personRepositoryProvider, electrocardiographRepositoryProvider, 0);

    // ApiClientFactory with databaseProvider and 1 gives WeightMeasurementDao. With apiService and
    // 0 it gave dispatcher.
    di.a_2 weightMeasurementDaoFactory = new ApiClientFactory(appModuleParam, databaseProvider, 1);
    if (!(weightMeasurementDaoFactory instanceof kg.a_2)) {
      weightMeasurementDaoFactory = new kg.a_2<>(weightMeasurementDaoFactory);
    }
    this.weightMeasurementDaoProvider = weightMeasurementDaoFactory;

    di.a_2 weightRepositoryFactory = new WeightRepositoryFactory(appModuleParam, applicationProvider, weightMeasurementDaoProvider);
    if (!(weightRepositoryFactory instanceof kg.a_2)) {
      weightRepositoryFactory = new kg.a_2<>(weightRepositoryFactory);
    }
    this.weightRepositoryProvider = weightRepositoryFactory;

    // The four weight view models that take six providers use the same argument order: weight and
    // person repositories first, then the survey providers.
    di.a_2 weightDashboardViewModelFactory = new SurveyCaptureFactory(weightRepositoryProvider, personRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2, personSurveyFillOutRepositoryProvider);
    if (!(weightDashboardViewModelFactory instanceof kg.a_2)) {
      weightDashboardViewModelFactory = new kg.a_2<>(weightDashboardViewModelFactory);
    }
    this.weightDashboardViewModelProvider = weightDashboardViewModelFactory;

    this.weightDetailViewModelProvider = new WeightDetailViewModelFactory(weightRepositoryProvider, personRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2, personSurveyFillOutRepositoryProvider);

    this.weightViewModelProvider = new WeightViewModelFactory(weightRepositoryProvider, personRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2, personSurveyFillOutRepositoryProvider);

    this.weightViewModel2Provider = new WeightViewModelFactory2(weightRepositoryProvider);

    this.weightRangeViewModelProvider = new WeightRangeViewModelFactory(weightRepositoryProvider);

    this.weightHistoryViewModelProvider = new PushTokenViewModelFactory(weightRepositoryProvider, 1);

    di.a_2 bloodOxygenPercentageDaoFactory = new BloodOxygenDaoFactory(appModuleParam, databaseProvider);
    if (!(bloodOxygenPercentageDaoFactory instanceof kg.a_2)) {
      bloodOxygenPercentageDaoFactory = new kg.a_2<>(bloodOxygenPercentageDaoFactory);
    }
    this.bloodOxygenPercentageDaoProvider = bloodOxygenPercentageDaoFactory;

    di.a_2 bloodOxygenRepositoryFactory = new ApplicationServiceFactory(appModuleParam, applicationProvider, bloodOxygenPercentageDaoProvider, 0);
    if (!(bloodOxygenRepositoryFactory instanceof kg.a_2)) {
      bloodOxygenRepositoryFactory = new kg.a_2<>(bloodOxygenRepositoryFactory);
    }
    this.bloodOxygenRepositoryProvider = bloodOxygenRepositoryFactory;

    di.a_2 bloodOxygenHistoryViewModelFactory = new BloodOxygenHistoryViewModelFactory(bloodOxygenRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2, personSurveyFillOutRepositoryProvider);
    if (!(bloodOxygenHistoryViewModelFactory instanceof kg.a_2)) {
      bloodOxygenHistoryViewModelFactory = new kg.a_2<>(bloodOxygenHistoryViewModelFactory);
    }
    this.bloodOxygenHistoryViewModelProvider = bloodOxygenHistoryViewModelFactory;

    di.a_2 bloodOxygenViewModelFactory = new BloodOxygenViewModelFactory(bloodOxygenRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2, personSurveyFillOutRepositoryProvider);
    if (!(bloodOxygenViewModelFactory instanceof kg.a_2)) {
      bloodOxygenViewModelFactory = new kg.a_2<>(bloodOxygenViewModelFactory);
    }
    this.bloodOxygenViewModelProvider = bloodOxygenViewModelFactory;

    // This five-provider form of LoginHelperFactory gives BloodOxygenDetailViewModel. The form led
    // by appModuleParam gives LoginHelper.
    this.bloodOxygenDetailViewModelProvider = new LoginHelperFactory(bloodOxygenRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2, personSurveyFillOutRepositoryProvider);

    this.surveyViewModelProvider = new SurveyViewModelProvider(bloodOxygenRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2);

    // This four-provider form of MeasurementConfigFactory gives StepCountViewModel. The form led
    // by appModuleParam gives MeasurementConfig. Nothing later in the constructor reads this
    // field, so it can stay last.
    this.stepCountViewModelProvider = new MeasurementConfigFactory(stepCountRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2);
  }

  /**
   * Builds a new registry map and a new ViewModelFactory on every call; only the providers inside
   * are shared. Each injected fragment therefore holds its own factory over the same providers. A
   * view-model class left out here has no entry in the factory's map.
   */
  public final ViewModelFactory getViewModelFactory() {
    // $$size matches the 36 puts below and is passed to e7.e_2.p. Keep it equal to the count when
    // adding or removing an entry.
    int $$size = 36;
    Map $$registryBuilder = e7.e_2.p($$size);
    // Keys must be distinct: a second put with the same class replaces the earlier provider.
    $$registryBuilder.put(EndpointsViewModel.class, this.endpointsViewModelProvider);
    $$registryBuilder.put(LoginViewModel.class, this.loginViewModelProvider);
    $$registryBuilder.put(ProfileViewModel2.class, this.profileViewModel2Provider);
    $$registryBuilder.put(StepCountViewModel2.class, this.stepCountViewModel2Provider);
    $$registryBuilder.put(SurveyEncounterViewModel.class, this.surveyEncounterViewModelProvider);
    $$registryBuilder.put(ChatViewModel.class, this.chatViewModelProvider);
    $$registryBuilder.put(MessagesViewModel.class, this.messagesViewModelProvider);
    $$registryBuilder.put(PushTokenViewModel.class, this.pushTokenViewModelProvider);
    $$registryBuilder.put(ToastViewModel.class, this.toastViewModelProvider);
    $$registryBuilder.put(PersonViewModel.class, this.personViewModelProvider);
    $$registryBuilder.put(ProfileViewModel.class, this.profileViewModelProvider);
    $$registryBuilder.put(SurveyPersonViewModel.class, this.surveyPersonViewModelProvider);
    $$registryBuilder.put(SimpleSurveyViewModel.class, this.simpleSurveyViewModelProvider);
    $$registryBuilder.put(SurveyViewModel2.class, this.surveyViewModel2Provider);
    $$registryBuilder.put(BloodPressureEntryViewModel.class, this.bloodPressureEntryViewModelProvider);
    $$registryBuilder.put(BloodPressureReadingViewModel.class, this.bloodPressureReadingViewModelProvider);
    $$registryBuilder.put(SurveyQuestionViewModel.class, this.surveyQuestionViewModelProvider);
    $$registryBuilder.put(BloodPressureViewModel2.class, this.bloodPressureViewModel2Provider);
    $$registryBuilder.put(BloodPressureViewModel.class, this.bloodPressureViewModelProvider);
    $$registryBuilder.put(BloodPressureHistoryViewModel.class, this.bloodPressureHistoryViewModelProvider);
    $$registryBuilder.put(HeartRateViewModel.class, this.heartRateViewModelProvider);
    $$registryBuilder.put(GlucoseViewModel.class, this.glucoseViewModelProvider);
    $$registryBuilder.put(GlucoseSummaryViewModel.class, this.glucoseSummaryViewModelProvider);
    $$registryBuilder.put(ElectrocardiographViewModel.class, this.electrocardiographViewModelProvider);
    $$registryBuilder.put(DeviceViewModel.class, this.deviceViewModelProvider);
    $$registryBuilder.put(WeightDashboardViewModel.class, this.weightDashboardViewModelProvider);
    $$registryBuilder.put(WeightDetailViewModel.class, this.weightDetailViewModelProvider);
    $$registryBuilder.put(WeightViewModel.class, this.weightViewModelProvider);
    $$registryBuilder.put(WeightViewModel2.class, this.weightViewModel2Provider);
    $$registryBuilder.put(WeightRangeViewModel.class, this.weightRangeViewModelProvider);
    $$registryBuilder.put(WeightHistoryViewModel.class, this.weightHistoryViewModelProvider);
    $$registryBuilder.put(BloodOxygenHistoryViewModel.class, this.bloodOxygenHistoryViewModelProvider);
    $$registryBuilder.put(BloodOxygenViewModel.class, this.bloodOxygenViewModelProvider);
    $$registryBuilder.put(BloodOxygenDetailViewModel.class, this.bloodOxygenDetailViewModelProvider);
    $$registryBuilder.put(SurveyViewModel.class, this.surveyViewModelProvider);
    $$registryBuilder.put(StepCountViewModel.class, this.stepCountViewModelProvider);
    // The map always has 36 entries here, so the unmodifiable branch is taken. Either result is
    // read-only to the ViewModelFactory and its callers.
    return new ViewModelFactory($$registryBuilder.size() != 0 ? Collections.unmodifiableMap($$registryBuilder) : Collections.emptyMap());
  }

  /**
   * Keys are the activity and fragment classes, and values are the providers assigned in the field
   * initializers. The map is rebuilt on every call, so each activity injected below gets its own
   * copy.
   */
  public final Map<Class<?>, di.a_2<ig.a_2.b_2<?>>> getInjectorMap() {
    // 21 matches the puts below; keep them equal when the set of injected classes changes.
    Map injectorMap = e7.e_2.p(21);
    // The key class decides which provider serves an instance; the provider's injector type name
    // does not.
    injectorMap.put(LoginActivity.class, this.loginActivityInjector);
    injectorMap.put(MainActivity.class, this.mainActivityInjector);
    injectorMap.put(SurveyDetailActivity.class, this.surveyDetailActivityInjector);
    injectorMap.put(ChatActivity.class, this.chatActivityInjector);
    injectorMap.put(LoginFragment.class, this.loginFragmentInjector);
    injectorMap.put(HomeFragment.class, this.homeFragmentInjector);
    injectorMap.put(ReportFragment.class, this.reportFragmentInjector);
    injectorMap.put(ChatFragment.class, this.chatFragmentInjector);
    injectorMap.put(ChatMessageFragment.class, this.chatMessageFragmentInjector);
    injectorMap.put(SurveyListFragment.class, this.surveyListFragmentInjector);
    injectorMap.put(SurveyAdapterFragment.class, this.surveyAdapterFragmentInjector);
    injectorMap.put(SurveyDiagnoseFragment.class, this.surveyDiagnoseFragmentInjector);
    injectorMap.put(SurveyDetailFragment2.class, this.surveyDetailFragment2Injector);
    injectorMap.put(Covid19SurveyFragment.class, this.covid19SurveyFragmentInjector);
    injectorMap.put(SurveyDetailFragment.class, this.surveyDetailFragmentInjector);
    injectorMap.put(SurveyStepFragment.class, this.surveyStepFragmentInjector);
    injectorMap.put(SurveyDetailFragment3.class, this.surveyDetailFragment3Injector);
    injectorMap.put(BloodPressureSurveyFragment.class, this.bloodPressureSurveyFragmentInjector);
    injectorMap.put(GlucoseSurveyFragment.class, this.glucoseSurveyFragmentInjector);
    injectorMap.put(BloodOxygenSurveyFragment.class, this.bloodOxygenSurveyFragmentInjector);
    injectorMap.put(WeightSurveyFragment.class, this.weightSurveyFragmentInjector);
    // Always non-empty here, so the unmodifiable branch is taken.
    return injectorMap.size() != 0 ? Collections.unmodifiableMap(injectorMap) : Collections.emptyMap();
  }

  /**
   * Builder for WeightSurveyFragment, registered via weightSurveyFragmentInjector. c() records the
   * instance and b() creates the injector. Every builder class below follows the same contract for
   * its own target class.
   */
  public final class  LoginFragmentImpl  extends  TermsFragmentInjector  {

    public  LoginFragmentImpl(   LoginActivityInjectorProvider  marker) {

    }

    public   WeightSurveyFragment   seedInstance;

    @Override
    public void c(  Object instance) {
      // The cast runs before requireNonNull. A wrong type throws ClassCastException, while null
      // passes the cast and throws NullPointerException here.
      this.seedInstance = (   WeightSurveyFragment)  Objects.requireNonNull(( WeightSurveyFragment) instance);
    }

    @Override
    public ig.a_2 b() {
      // seedInstance is still null if c() was never called. It is handed with the expected class
      // to a.j_2.b before the injector is built.
      a.j_2.b(this.seedInstance, WeightSurveyFragment.class);
      return new LoginFragmentImplInjector(seedInstance);
    }
  }

  /**
   * Injector for WeightSurveyFragment. The constructor keeps nothing; a() works only on the object
   * passed to it.
   */
  public final class  LoginFragmentImplInjector  implements  ig.a_2 {

    public  LoginFragmentImplInjector(    WeightSurveyFragment   seedInstanceParam) {

    }

    private  void  injectWeightSurveyFragment(   WeightSurveyFragment   instance) {
      // Each injection calls getViewModelFactory(), so each fragment receives a freshly built
      // factory and registry.
      instance.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void a(Object instance) {
      // Any object that is not a WeightSurveyFragment makes this cast throw ClassCastException.
      injectWeightSurveyFragment(( WeightSurveyFragment)   instance);
    }
  }

  /**
   * Builder for Covid19SurveyFragment, keyed by covid19SurveyFragmentInjector.
   */
  public final class  LoginActivityImpl  extends  SettingsFragmentInjector  {

    public  LoginActivityImpl(   LoginActivityInjectorProvider  marker) {

    }

    public   Covid19SurveyFragment   seedInstance;

    @Override
    public void c(  Object instance) {
      this.seedInstance = (   Covid19SurveyFragment)  Objects.requireNonNull(( Covid19SurveyFragment) instance);
    }

    @Override
    public ig.a_2 b() {
      a.j_2.b(this.seedInstance, Covid19SurveyFragment.class);
      return new LoginActivityImplInjector(seedInstance);
    }
  }

  public final class  LoginActivityImplInjector  implements  ig.a_2 {

    public  LoginActivityImplInjector(    Covid19SurveyFragment   seedInstanceParam) {

    }

    private  void  injectCovid19SurveyFragment(   Covid19SurveyFragment   instance) {
      instance.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void a(Object instance) {
      injectCovid19SurveyFragment(( Covid19SurveyFragment)   instance);
    }
  }

  /**
   * Builder for SurveyDetailFragment2, keyed by surveyDetailFragment2Injector.
   */
  public final class  ChatActivityImpl  extends  HistoryFragmentInjector  {

    public  ChatActivityImpl(   LoginActivityInjectorProvider  marker) {

    }

    public   SurveyDetailFragment2   seedInstance;

    @Override
    public void c(  Object instance) {
      this.seedInstance = (   SurveyDetailFragment2)  Objects.requireNonNull(( SurveyDetailFragment2) instance);
    }

    @Override
    public ig.a_2 b() {
      a.j_2.b(this.seedInstance, SurveyDetailFragment2.class);
      return new ChatActivityImplInjector(seedInstance);
    }
  }

  public final class  ChatActivityImplInjector  implements  ig.a_2 {

    public  ChatActivityImplInjector(    SurveyDetailFragment2   seedInstanceParam) {

    }

    private  void  injectSurveyDetailFragment2(   SurveyDetailFragment2   instance) {
      instance.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void a(Object instance) {
      injectSurveyDetailFragment2(( SurveyDetailFragment2)   instance);
    }
  }

  /**
   * Builder for BloodOxygenSurveyFragment, keyed by bloodOxygenSurveyFragmentInjector.
   */
  public final class  ChatMessageFragmentImpl  extends  SessionFragmentInjector  {

    public  ChatMessageFragmentImpl(   LoginActivityInjectorProvider  marker) {

    }

    public   BloodOxygenSurveyFragment   seedInstance;

    @Override
    public void c(  Object instance) {
      this.seedInstance = (   BloodOxygenSurveyFragment)  Objects.requireNonNull(( BloodOxygenSurveyFragment) instance);
    }

    @Override
    public ig.a_2 b() {
      a.j_2.b(this.seedInstance, BloodOxygenSurveyFragment.class);
      return new ChatMessageFragmentImplInjector(seedInstance);
    }
  }

  public final class  ChatMessageFragmentImplInjector  implements  ig.a_2 {

    public  ChatMessageFragmentImplInjector(    BloodOxygenSurveyFragment   seedInstanceParam) {

    }

    private  void  injectBloodOxygenSurveyFragment(   BloodOxygenSurveyFragment   instance) {
      instance.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void a(Object instance) {
      injectBloodOxygenSurveyFragment(( BloodOxygenSurveyFragment)   instance);
    }
  }

  /**
   * Builder for GlucoseSurveyFragment, keyed by glucoseSurveyFragmentInjector.
   */
  public final class  GlucoseSurveyFragmentImpl  extends  AccountFragmentInjector  {

    public  GlucoseSurveyFragmentImpl(   LoginActivityInjectorProvider  marker) {

    }

    public   GlucoseSurveyFragment   seedInstance;

    @Override
    public void c(  Object instance) {
      this.seedInstance = (   GlucoseSurveyFragment)  Objects.requireNonNull(( GlucoseSurveyFragment) instance);
    }

    @Override
    public ig.a_2 b() {
      a.j_2.b(this.seedInstance, GlucoseSurveyFragment.class);
      return new GlucoseSurveyFragmentImplInjector(seedInstance);
    }
  }

  public final class  GlucoseSurveyFragmentImplInjector  implements  ig.a_2 {

    public  GlucoseSurveyFragmentImplInjector(    GlucoseSurveyFragment   seedInstanceParam) {

    }

    private  void  injectGlucoseSurveyFragment(   GlucoseSurveyFragment   instance) {
      instance.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void a(Object instance) {
      injectGlucoseSurveyFragment(( GlucoseSurveyFragment)   instance);
    }
  }

  /**
   * Builder for BloodPressureSurveyFragment, keyed by bloodPressureSurveyFragmentInjector.
   */
  public final class  ChatFragmentImpl  extends  ProfileFragmentInjector  {

    public  ChatFragmentImpl(   LoginActivityInjectorProvider  marker) {

    }

    public   BloodPressureSurveyFragment   seedInstance;

    @Override
    public void c(  Object instance) {
      this.seedInstance = (   BloodPressureSurveyFragment)  Objects.requireNonNull(( BloodPressureSurveyFragment) instance);
    }

    @Override
    public ig.a_2 b() {
      a.j_2.b(this.seedInstance, BloodPressureSurveyFragment.class);
      return new ChatFragmentImplInjector(seedInstance);
    }
  }

  public final class  ChatFragmentImplInjector  implements  ig.a_2 {

    public  ChatFragmentImplInjector(    BloodPressureSurveyFragment   seedInstanceParam) {

    }

    private  void  injectBloodPressureSurveyFragment(   BloodPressureSurveyFragment   instance) {
      instance.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void a(Object instance) {
      injectBloodPressureSurveyFragment(( BloodPressureSurveyFragment)   instance);
    }
  }

  /**
   * Builder for SurveyDetailFragment, keyed by surveyDetailFragmentInjector.
   */
  public final class  ChatFragment3Impl  extends  ReportFragmentInjector  {

    public  ChatFragment3Impl(   LoginActivityInjectorProvider  marker) {

    }

    public   SurveyDetailFragment   seedInstance;

    @Override
    public void c(  Object instance) {
      this.seedInstance = (   SurveyDetailFragment)  Objects.requireNonNull(( SurveyDetailFragment) instance);
    }

    @Override
    public ig.a_2 b() {
      a.j_2.b(this.seedInstance, SurveyDetailFragment.class);
      return new ChatFragment3ImplInjector(seedInstance);
    }
  }

  public final class  ChatFragment3ImplInjector  implements  ig.a_2 {

    public  ChatFragment3ImplInjector(    SurveyDetailFragment   seedInstanceParam) {

    }

    private  void  injectSurveyDetailFragment(   SurveyDetailFragment   instance) {
      instance.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void a(Object instance) {
      injectSurveyDetailFragment(( SurveyDetailFragment)   instance);
    }
  }

  /**
   * Builder for SurveyStepFragment, keyed by surveyStepFragmentInjector.
   */
  public final class  ReportFragmentImpl  extends  MainFragmentInjector  {

    public  ReportFragmentImpl(   LoginActivityInjectorProvider  marker) {

    }

    public   SurveyStepFragment   seedInstance;

    @Override
    public void c(  Object instance) {
      this.seedInstance = (   SurveyStepFragment)  Objects.requireNonNull(( SurveyStepFragment) instance);
    }

    @Override
    public ig.a_2 b() {
      a.j_2.b(this.seedInstance, SurveyStepFragment.class);
      return new ReportFragmentImplInjector(seedInstance);
    }
  }

  public final class  ReportFragmentImplInjector  implements  ig.a_2 {

    public  ReportFragmentImplInjector(    SurveyStepFragment   seedInstanceParam) {

    }

    private  void  injectSurveyStepFragment(   SurveyStepFragment   instance) {
      instance.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void a(Object instance) {
      injectSurveyStepFragment(( SurveyStepFragment)   instance);
    }
  }

  /**
   * Builder for SurveyDetailFragment3, keyed by surveyDetailFragment3Injector.
   */
  public final class  ReportFragmentImpl3  extends  PaymentFragmentInjector  {

    public  ReportFragmentImpl3(   LoginActivityInjectorProvider  marker) {

    }

    public   SurveyDetailFragment3   seedInstance;

    @Override
    public void c(  Object instance) {
      this.seedInstance = (   SurveyDetailFragment3)  Objects.requireNonNull(( SurveyDetailFragment3) instance);
    }

    @Override
    public ig.a_2 b() {
      a.j_2.b(this.seedInstance, SurveyDetailFragment3.class);
      return new ReportFragmentImpl3Injector(seedInstance);
    }
  }

  public final class  ReportFragmentImpl3Injector  implements  ig.a_2 {

    public  ReportFragmentImpl3Injector(    SurveyDetailFragment3   seedInstanceParam) {

    }

    private  void  injectSurveyDetailFragment3(   SurveyDetailFragment3   instance) {
      instance.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void a(Object instance) {
      injectSurveyDetailFragment3(( SurveyDetailFragment3)   instance);
    }
  }

  /**
   * Builder for SurveyDiagnoseFragment, keyed by surveyDiagnoseFragmentInjector.
   */
  public final class  RegisterFragmentImpl  extends  CardFragmentInjector  {

    public  RegisterFragmentImpl(   LoginActivityInjectorProvider  marker) {

    }

    public   SurveyDiagnoseFragment   seedInstance;

    @Override
    public void c(  Object instance) {
      this.seedInstance = (   SurveyDiagnoseFragment)  Objects.requireNonNull(( SurveyDiagnoseFragment) instance);
    }

    @Override
    public ig.a_2 b() {
      a.j_2.b(this.seedInstance, SurveyDiagnoseFragment.class);
      return new RegisterFragmentImplInjector(seedInstance);
    }
  }

  public final class  RegisterFragmentImplInjector  implements  ig.a_2 {

    public  RegisterFragmentImplInjector(    SurveyDiagnoseFragment   seedInstanceParam) {

    }

    private  void  injectSurveyDiagnoseFragment(   SurveyDiagnoseFragment   instance) {
      instance.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void a(Object instance) {
      injectSurveyDiagnoseFragment(( SurveyDiagnoseFragment)   instance);
    }
  }

  /**
   * Builder for SurveyListFragment, keyed by surveyListFragmentInjector.
   */
  public final class  RegisterFragmentImpl7  extends  RegisterFragmentInjector  {

    public  RegisterFragmentImpl7(   LoginActivityInjectorProvider  marker) {

    }

    public   SurveyListFragment   seedInstance;

    @Override
    public void c(  Object instance) {
      this.seedInstance = (   SurveyListFragment)  Objects.requireNonNull(( SurveyListFragment) instance);
    }

    @Override
    public ig.a_2 b() {
      a.j_2.b(this.seedInstance, SurveyListFragment.class);
      return new RegisterFragmentImpl7Injector(seedInstance);
    }
  }

  public final class  RegisterFragmentImpl7Injector  implements  ig.a_2 {

    public  RegisterFragmentImpl7Injector(    SurveyListFragment   seedInstanceParam) {

    }

    private  void  injectSurveyListFragment(   SurveyListFragment   instance) {
      instance.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void a(Object instance) {
      injectSurveyListFragment(( SurveyListFragment)   instance);
    }
  }

  /**
   * Builder for ChatMessageFragment, keyed by chatMessageFragmentInjector.
   */
  public final class  ChatMessageFragmentImpl5  extends  ChatMessageFragmentInjector  {

    public  ChatMessageFragmentImpl5(   LoginActivityInjectorProvider  marker) {

    }

    public   ChatMessageFragment   seedInstance;

    @Override
    public void c(  Object instance) {
      this.seedInstance = (   ChatMessageFragment)  Objects.requireNonNull(( ChatMessageFragment) instance);
    }

    @Override
    public ig.a_2 b() {
      a.j_2.b(this.seedInstance, ChatMessageFragment.class);
      return new ChatMessageFragmentImpl5Injector(seedInstance);
    }
  }

  public final class  ChatMessageFragmentImpl5Injector  implements  ig.a_2 {

    public  ChatMessageFragmentImpl5Injector(    ChatMessageFragment   seedInstanceParam) {

    }

    private  void  injectChatMessageFragment(   ChatMessageFragment   instance) {
      instance.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void a(Object instance) {
      injectChatMessageFragment(( ChatMessageFragment)   instance);
    }
  }

  /**
   * Builder for ChatFragment, keyed by chatFragmentInjector.
   */
  public final class  LoginFragmentImpl11  extends  ChatFragmentInjector  {

    public  LoginFragmentImpl11(   LoginActivityInjectorProvider  marker) {

    }

    public   ChatFragment   seedInstance;

    @Override
    public void c(  Object instance) {
      this.seedInstance = (   ChatFragment)  Objects.requireNonNull(( ChatFragment) instance);
    }

    @Override
    public ig.a_2 b() {
      a.j_2.b(this.seedInstance, ChatFragment.class);
      return new LoginFragmentImpl11Injector(seedInstance);
    }
  }

  public final class  LoginFragmentImpl11Injector  implements  ig.a_2 {

    public  LoginFragmentImpl11Injector(    ChatFragment   seedInstanceParam) {

    }

    private  void  injectChatFragment(   ChatFragment   instance) {
      instance.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void a(Object instance) {
      injectChatFragment(( ChatFragment)   instance);
    }
  }

  /**
   * Builder for ReportFragment, keyed by reportFragmentInjector.
   */
  public final class  ChatFragment2Impl  extends  DetailFragmentInjector  {

    public  ChatFragment2Impl(   LoginActivityInjectorProvider  marker) {

    }

    public   ReportFragment   seedInstance;

    @Override
    public void c(  Object instance) {
      this.seedInstance = (   ReportFragment)  Objects.requireNonNull(( ReportFragment) instance);
    }

    @Override
    public ig.a_2 b() {
      a.j_2.b(this.seedInstance, ReportFragment.class);
      return new ChatFragment2ImplInjector(seedInstance);
    }
  }

  public final class  ChatFragment2ImplInjector  implements  ig.a_2 {

    public  ChatFragment2ImplInjector(    ReportFragment   seedInstanceParam) {

    }

    private  void  injectReportFragment(   ReportFragment   instance) {
      instance.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void a(Object instance) {
      injectReportFragment(( ReportFragment)   instance);
    }
  }

  /**
   * Builder for SurveyAdapterFragment, keyed by surveyAdapterFragmentInjector.
   */
  public final class  LoginFragmentImpl17  extends  SurveyAdapterFragmentInjector  {

    public  LoginFragmentImpl17(   LoginActivityInjectorProvider  marker) {

    }

    public   SurveyAdapterFragment   seedInstance;

    @Override
    public void c(  Object instance) {
      this.seedInstance = (   SurveyAdapterFragment)  Objects.requireNonNull(( SurveyAdapterFragment) instance);
    }

    @Override
    public ig.a_2 b() {
      a.j_2.b(this.seedInstance, SurveyAdapterFragment.class);
      return new LoginFragmentImpl17Injector(seedInstance);
    }
  }

  public final class  LoginFragmentImpl17Injector  implements  ig.a_2 {

    public  LoginFragmentImpl17Injector(    SurveyAdapterFragment   seedInstanceParam) {

    }

    private  void  injectSurveyAdapterFragment(   SurveyAdapterFragment   instance) {
      instance.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void a(Object instance) {
      injectSurveyAdapterFragment(( SurveyAdapterFragment)   instance);
    }
  }

  /**
   * Builder for HomeFragment, keyed by homeFragmentInjector.
   */
  public final class  HomeFragmentBuilderImpl  extends  HomeFragmentInjector  {

    public  HomeFragmentBuilderImpl(   LoginActivityInjectorProvider  marker) {

    }

    public   HomeFragment   seedInstance;

    @Override
    public void c(  Object instance) {
      this.seedInstance = (   HomeFragment)  Objects.requireNonNull(( HomeFragment) instance);
    }

    @Override
    public ig.a_2 b() {
      a.j_2.b(this.seedInstance, HomeFragment.class);
      return new HomeFragmentBuilderImplInjector(seedInstance);
    }
  }

  public final class  HomeFragmentBuilderImplInjector  implements  ig.a_2 {

    public  HomeFragmentBuilderImplInjector(    HomeFragment   seedInstanceParam) {

    }

    private  void  injectHomeFragment(   HomeFragment   instance) {
      instance.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void a(Object instance) {
      injectHomeFragment(( HomeFragment)   instance);
    }
  }

  /**
   * Builder for LoginFragment, keyed by loginFragmentInjector.
   */
  public final class  HomeFragmentImpl  extends  LoginFragmentInjector  {

    public  HomeFragmentImpl(   LoginActivityInjectorProvider  marker) {

    }

    public   LoginFragment   seedInstance;

    @Override
    public void c(  Object instance) {
      this.seedInstance = (   LoginFragment)  Objects.requireNonNull(( LoginFragment) instance);
    }

    @Override
    public ig.a_2 b() {
      a.j_2.b(this.seedInstance, LoginFragment.class);
      return new HomeFragmentImplInjector(seedInstance);
    }
  }

  public final class  HomeFragmentImplInjector  implements  ig.a_2 {

    public  HomeFragmentImplInjector(    LoginFragment   seedInstanceParam) {

    }

    private  void  injectLoginFragment(   LoginFragment   instance) {
      instance.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void a(Object instance) {
      injectLoginFragment(( LoginFragment)   instance);
    }
  }

  /**
   * Builder for ChatActivity. Unlike the fragment builders, its injector sets fragmentInjector
   * rather than viewModelFactory.
   */
  public final class  ChatActivityImpl10  extends  ChatActivityInjector  {

    public  ChatActivityImpl10(   LoginActivityInjectorProvider  marker) {

    }

    public   ChatActivity   seedInstance;

    @Override
    public void c(  Object instance) {
      this.seedInstance = (   ChatActivity)  Objects.requireNonNull(( ChatActivity) instance);
    }

    @Override
    public ig.a_2 b() {
      a.j_2.b(this.seedInstance, ChatActivity.class);
      return new ChatActivityImpl10Injector(seedInstance);
    }
  }

  public final class  ChatActivityImpl10Injector  implements  ig.a_2 {

    public  ChatActivityImpl10Injector(    ChatActivity   seedInstanceParam) {

    }

    /**
     * The string-keyed map is always empty, so only the class-keyed entries from getInjectorMap
     * are supplied. Adding a fragment means adding it to getInjectorMap.
     */
    private  void  injectChatActivity(   ChatActivity   instance) {
      Map stringKeyedInjectors = Collections.emptyMap();
      // AppComponent.this ties the map to the enclosing component. Every activity shares its
      // providers but receives a newly built map.
      instance.fragmentInjector = new ig.b_2<>(AppComponent.this.getInjectorMap(), stringKeyedInjectors);
    }

    @Override
    public void a(Object instance) {
      injectChatActivity(( ChatActivity)   instance);
    }
  }

  /**
   * Builder for SurveyDetailActivity; its injector sets fragmentInjector the same way as
   * ChatActivity's.
   */
  public final class  SurveyDetailActivityImpl  extends  SurveyDetailActivityInjector  {

    public  SurveyDetailActivityImpl(   LoginActivityInjectorProvider  marker) {

    }

    public   SurveyDetailActivity   seedInstance;

    @Override
    public void c(  Object instance) {
      this.seedInstance = (   SurveyDetailActivity)  Objects.requireNonNull(( SurveyDetailActivity) instance);
    }

    @Override
    public ig.a_2 b() {
      a.j_2.b(this.seedInstance, SurveyDetailActivity.class);
      return new SurveyDetailActivityImplInjector(seedInstance);
    }
  }

  public final class  SurveyDetailActivityImplInjector  implements  ig.a_2 {

    public  SurveyDetailActivityImplInjector(    SurveyDetailActivity   seedInstanceParam) {

    }

    private  void  injectSurveyDetailActivity(   SurveyDetailActivity   instance) {
      Map stringKeyedInjectors = Collections.emptyMap();
      instance.fragmentInjector = new ig.b_2<>(AppComponent.this.getInjectorMap(), stringKeyedInjectors);
    }

    @Override
    public void a(Object instance) {
      injectSurveyDetailActivity(( SurveyDetailActivity)   instance);
    }
  }

  /**
   * Builder for MainActivity; its injector sets fragmentInjector from the same class-keyed map.
   */
  public final class  MainActivityImpl  extends  MainActivityInjector  {

    public  MainActivityImpl(   LoginActivityInjectorProvider  marker) {

    }

    public   MainActivity   seedInstance;

    @Override
    public void c(  Object instance) {
      this.seedInstance = (   MainActivity)  Objects.requireNonNull(( MainActivity) instance);
    }

    @Override
    public ig.a_2 b() {
      a.j_2.b(this.seedInstance, MainActivity.class);
      return new MainActivityImplInjector(seedInstance);
    }
  }

  public final class  MainActivityImplInjector  implements  ig.a_2 {

    public  MainActivityImplInjector(    MainActivity   seedInstanceParam) {

    }

    private  void  injectMainActivity(   MainActivity   instance) {
      Map stringKeyedInjectors = Collections.emptyMap();
      instance.fragmentInjector = new ig.b_2<>(AppComponent.this.getInjectorMap(), stringKeyedInjectors);

      AppComponent.this.getViewModelFactory();
    }

    @Override
    public void a(Object instance) {
      injectMainActivity(( MainActivity)   instance);
    }
  }

  /**
   * Builder for LoginActivity; its injector sets fragmentInjector from the same class-keyed map.
   */
  public final class  LoginActivityImpl9  extends  LoginActivityInjector  {

    public  LoginActivityImpl9(   LoginActivityInjectorProvider  marker) {

    }

    public   LoginActivity   seedInstance;

    @Override
    public void c(  Object instance) {
      this.seedInstance = (   LoginActivity)  Objects.requireNonNull(( LoginActivity) instance);
    }

    @Override
    public ig.a_2 b() {
      a.j_2.b(this.seedInstance, LoginActivity.class);
      return new LoginActivityImpl9Injector(seedInstance);
    }
  }

  public final class  LoginActivityImpl9Injector  implements  ig.a_2 {

    public  LoginActivityImpl9Injector(    LoginActivity   seedInstanceParam) {

    }

    /**
     * The same empty string-keyed map is used as for the other activities, so lookups go by class
     * only.
     */
    private  void  injectLoginActivity(   LoginActivity   instance) {
      Map stringKeyedInjectors = Collections.emptyMap();
      instance.fragmentInjector = new ig.b_2<>(AppComponent.this.getInjectorMap(), stringKeyedInjectors);
    }

    @Override
    public void a(Object instance) {
      injectLoginActivity(( LoginActivity)   instance);
    }
  }
}
