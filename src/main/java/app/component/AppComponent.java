/*
 * Builds and holds the app's dependency graph on the Dagger runtime. The constructor creates a
 * chain of providers, each fed the providers made before it: Gson and Retrofit, the CheckAppApi
 * client, an executor, the Room database, its DAOs, then repositories, helpers and view models.
 * getViewModelFactory gathers 36 view-model providers into a class-keyed map inside a new
 * ViewModelFactory, and getInjectorMap gathers 21 builder providers keyed by activity or fragment
 * class. Each builder/injector pair handles one target class: fragment injectors set its
 * view-model factory, and activity injectors set a DispatchingAndroidInjector built from the
 * injector map, so the activity's fragments are injected through this same component.
 */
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
import app.injection.ConfigRepositoryFactory;
import app.injection.ExecutorRepositoryFactory;
import app.injection.AuthRepositoryFactory;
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
import app.injection.PaymentFragmentInjector;
import app.injection.BloodPressureSurveyFragmentInjector;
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
import app.survey.OptionalSurveyFragment;
import app.survey.SurveyDetailFragment3;
import app.survey.SurveyDiagnoseFragment;
import app.survey.SurveyListFragment;
import app.survey.SurveyStepFragment;
import app.survey.WeightSurveyFragment;

import app.survey.data.SurveyRepositoryHolder;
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
import javax.inject.Provider;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DaggerCollections;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import com.google.gson.Gson;
import retrofit2.Retrofit;

/**
 * Both map methods read the provider fields when they are called, not when the component is built.
 * They rely on the constructor having assigned every field first; a call made from inside the
 * constructor would put null values for fields not yet set. The inner builder and injector classes
 * are non-static, so each needs an enclosing AppComponent and reaches it through
 * AppComponent.this.
 */
public final class AppComponent implements ComponentBase {

  /**
   * These 21 builder providers are created in field initializers, and Java runs those before the
   * constructor body. They exist, each holding this component, before any other provider is wired.
   * getInjectorMap registers each one under its target class, so the provider's type must match
   * the builder class written for that target.
   */
  public Provider<LoginActivityInjector> loginActivityInjector = new LoginActivityInjectorProvider(this) ;
  public Provider<MainActivityInjector> mainActivityInjector = new MainActivityInjectorProvider(this) ;
  public Provider<SurveyDetailActivityInjector> surveyDetailActivityInjector = new SurveyDetailActivityInjectorProvider(this) ;
  public Provider<ChatActivityInjector> chatActivityInjector = new ChatActivityInjectorProvider(this) ;
  public Provider<LoginFragmentInjector> loginFragmentInjector = new LoginFragmentInjectorProvider(this) ;
  public Provider<HomeFragmentInjector> homeFragmentInjector = new HomeFragmentInjectorProvider(this) ;
  /**
   * getInjectorMap files this provider under ReportFragment. DetailFragmentInjector is the base of
   * ChatFragment2Impl, whose seed and injection target is ReportFragment.
   */
  public Provider<DetailFragmentInjector> reportFragmentInjector = new DetailFragmentInjectorProvider(this) ;
  public Provider<ChatFragmentInjector> chatFragmentInjector = new ChatFragmentInjectorProvider(this) ;
  public Provider<ChatMessageFragmentInjector> chatMessageFragmentInjector = new ChatMessageFragmentInjectorProvider(this) ;
  /**
   * Filed under SurveyListFragment. RegisterFragmentInjector is the base of RegisterFragmentImpl7,
   * which builds the injector that fills SurveyListFragment.viewModelOwner.
   */
  public Provider<RegisterFragmentInjector> surveyListFragmentInjector = new RegisterFragmentInjectorProvider(this) ;
  public Provider<SurveyAdapterFragmentInjector> surveyAdapterFragmentInjector = new SurveyAdapterFragmentInjectorProvider(this) ;
  /**
   * Filed under SurveyDiagnoseFragment. CardFragmentInjector is the base of RegisterFragmentImpl,
   * which seeds and injects a SurveyDiagnoseFragment.
   */
  public Provider<CardFragmentInjector> surveyDiagnoseFragmentInjector = new CardFragmentInjectorProvider(this) ;
  /**
   * Filed under OptionalSurveyFragment. HistoryFragmentInjector is the base of ChatActivityImpl,
   * which seeds and injects an OptionalSurveyFragment.
   */
  public Provider<HistoryFragmentInjector> surveyDetailFragment2Injector = new HistoryFragmentInjectorProvider(this) ;
  /**
   * Filed under Covid19SurveyFragment. SettingsFragmentInjector is the base of LoginActivityImpl,
   * which seeds and injects a Covid19SurveyFragment.
   */
  public Provider<SettingsFragmentInjector> covid19SurveyFragmentInjector = new SettingsFragmentInjectorProvider(this) ;
  /**
   * Filed under SurveyDetailFragment. ReportFragmentInjector is the base of ChatFragment3Impl,
   * which seeds and injects a SurveyDetailFragment.
   */
  public Provider<ReportFragmentInjector> surveyDetailFragmentInjector = new ReportFragmentInjectorProvider(this) ;
  /**
   * Filed under SurveyStepFragment. MainFragmentInjector is the base of ReportFragmentImpl, which
   * seeds and injects a SurveyStepFragment.
   */
  public Provider<MainFragmentInjector> surveyStepFragmentInjector = new MainFragmentInjectorProvider(this) ;
  /**
   * Filed under SurveyDetailFragment3. PaymentFragmentInjector is the base of ReportFragmentImpl3,
   * which seeds and injects a SurveyDetailFragment3.
   */
  public Provider<PaymentFragmentInjector> surveyDetailFragment3Injector = new PaymentFragmentInjectorProvider(this) ;
  /**
   * Filed under BloodPressureSurveyFragment. BloodPressureSurveyFragmentInjector is the base of
   * ChatFragmentImpl, which seeds and injects a BloodPressureSurveyFragment.
   */
  public Provider<BloodPressureSurveyFragmentInjector> bloodPressureSurveyFragmentInjector = new ProfileFragmentInjectorProvider(this) ;
  /**
   * Filed under GlucoseSurveyFragment. AccountFragmentInjector is the base of
   * GlucoseSurveyFragmentImpl.
   */
  public Provider<AccountFragmentInjector> glucoseSurveyFragmentInjector = new AccountFragmentInjectorProvider(this) ;
  /**
   * Filed under BloodOxygenSurveyFragment. SessionFragmentInjector is the base of
   * ChatMessageFragmentImpl, which seeds and injects a BloodOxygenSurveyFragment.
   */
  public Provider<SessionFragmentInjector> bloodOxygenSurveyFragmentInjector = new SessionFragmentInjectorProvider(this) ;
  public Provider<TermsFragmentInjector> weightSurveyFragmentInjector = new TermsFragmentInjectorProvider(this) ;
  /**
   * The remaining fields are assigned only in the constructor, in the order they are needed. The
   * field's declared type, not its name, says what each one gives: apiService gives Gson,
   * dispatcher gives Retrofit and networkClient gives CheckAppApi.
   */
  public Provider<Gson> apiService;
  public Provider<Retrofit> dispatcher;
  public Provider<CheckAppApi> networkClient;
  public Provider<Executor> executor;
  public Provider<SurveyRepositoryHolder> apiServiceRepositoryProvider;
  public Provider<EndpointsViewModel> endpointsViewModelProvider;
  public Provider<Application> applicationProvider;
  public Provider<CheckAppRoomDatabase> databaseProvider;
  public Provider<PersonDao> personDaoProvider;
  public Provider<LoginHelper> loginHelperProvider;
  public Provider<LoginViewModel> loginViewModelProvider;
  public Provider<PersonRepository> personRepositoryProvider;
  public Provider<ProfileViewModel2> profileViewModel2Provider;
  public Provider<MeasurementConfig> measurementConfigProvider;
  public Provider<StepCountMeasurementDao> stepCountMeasurementDaoProvider;
  public Provider<StepCountRepository> stepCountRepositoryProvider;
  public Provider<SurveyDao> surveyDaoProvider;
  public Provider<PersonSurveyDao> personSurveyDaoProvider;
  public Provider<SurveyQuestionDao> surveyQuestionDaoProvider;
  public Provider<SurveyQuestionCodedChoiceDao> surveyQuestionCodedChoiceDaoProvider;
  /**
   * This field holds the SurveyRepository2 provider, and surveyRepositoryProvider2 below holds the
   * SurveyRepository provider. Check the declared type before passing either one to a new factory,
   * since both appear side by side in most measurement view-model constructors.
   */
  public Provider<SurveyRepository2> surveyRepositoryProvider;
  public Provider<SurveyRemoteSource> surveyRemoteSourceProvider;
  public Provider<SurveyEncounterDao> surveyEncounterDaoProvider;
  public Provider<SurveyQuestionAnswerDao> surveyQuestionAnswerDaoProvider;
  public Provider<SurveyRepository> surveyRepositoryProvider2;
  public Provider<StepCountViewModel2> stepCountViewModel2Provider;
  public Provider<PersonHolder> personHolderProvider;
  public Provider<SurveyEncounterViewModel> surveyEncounterViewModelProvider;
  public Provider<EndpointConfig> endpointConfigProvider;
  public Provider<ChatViewModel> chatViewModelProvider;
  public Provider<MessagesViewModel> messagesViewModelProvider;
  public Provider<PlayerCreationHelper> playerCreationHelperProvider;
  public Provider<PushTokenViewModel> pushTokenViewModelProvider;
  public Provider<ResetPasswordHelper> resetPasswordHelperProvider;
  public Provider<ToastViewModel> toastViewModelProvider;
  public Provider<PasswordChangeConfig> passwordChangeConfigProvider;
  public Provider<PersonViewModel> personViewModelProvider;
  public Provider<ProfileViewModel> profileViewModelProvider;
  public Provider<SurveyPersonViewModel> surveyPersonViewModelProvider;
  public Provider<SimpleSurveyViewModel> simpleSurveyViewModelProvider;
  public Provider<DaoProvider> daoProvider;
  public Provider<PersonSurveyFillOutCountDao> personSurveyFillOutCountDaoProvider;
  public Provider<PersonSurveyFillOutRepository> personSurveyFillOutRepositoryProvider;
  public Provider<SurveyViewModel2> surveyViewModel2Provider;
  public Provider<BloodPressureMeasurementDao> bloodPressureMeasurementDaoProvider;
  public Provider<BloodPressureRepository> bloodPressureRepositoryProvider;
  public Provider<BloodPressureEntryViewModel> bloodPressureEntryViewModelProvider;
  public Provider<BloodPressureReadingViewModel> bloodPressureReadingViewModelProvider;
  public Provider<SurveyQuestionViewModel> surveyQuestionViewModelProvider;
  public Provider<BloodPressureViewModel2> bloodPressureViewModel2Provider;
  public Provider<BloodPressureViewModel> bloodPressureViewModelProvider;
  public Provider<BloodPressureHistoryViewModel> bloodPressureHistoryViewModelProvider;
  public Provider<HeartbeatRateDao> heartbeatRateDaoProvider;
  public Provider<HeartbeatRateRepository> heartbeatRateRepositoryProvider;
  public Provider<HeartRateViewModel> heartRateViewModelProvider;
  public Provider<GlucoseLevelDao> glucoseLevelDaoProvider;
  public Provider<GlucoseLevelRepository> glucoseLevelRepositoryProvider;
  public Provider<GlucoseViewModel> glucoseViewModelProvider;
  public Provider<GlucoseSummaryViewModel> glucoseSummaryViewModelProvider;
  public Provider<ElectrocardiographMeasurementDao> electrocardiographMeasurementDaoProvider;
  public Provider<ElectrocardiographRepository> electrocardiographRepositoryProvider;
  public Provider<ElectrocardiographViewModel> electrocardiographViewModelProvider;
  public Provider<DeviceViewModel> deviceViewModelProvider;
  public Provider<WeightMeasurementDao> weightMeasurementDaoProvider;
  public Provider<WeightRepository> weightRepositoryProvider;
  public Provider<WeightDashboardViewModel> weightDashboardViewModelProvider;
  public Provider<WeightDetailViewModel> weightDetailViewModelProvider;
  public Provider<WeightViewModel> weightViewModelProvider;
  public Provider<WeightViewModel2> weightViewModel2Provider;
  public Provider<WeightRangeViewModel> weightRangeViewModelProvider;
  public Provider<WeightHistoryViewModel> weightHistoryViewModelProvider;
  public Provider<BloodOxygenPercentageDao> bloodOxygenPercentageDaoProvider;
  public Provider<BloodOxygenRepository> bloodOxygenRepositoryProvider;
  public Provider<BloodOxygenHistoryViewModel> bloodOxygenHistoryViewModelProvider;
  public Provider<BloodOxygenViewModel> bloodOxygenViewModelProvider;
  public Provider<BloodOxygenDetailViewModel> bloodOxygenDetailViewModelProvider;
  public Provider<SurveyViewModel> surveyViewModelProvider;
  public Provider<StepCountViewModel> stepCountViewModelProvider;

  /**
   * Wires every provider in dependency order. A field is passed to later factories as soon as it
   * is assigned, so each assignment must stay above the first line that reads it; moving one lower
   * would hand that factory a null provider. appModuleParam goes to every module-backed factory,
   * and applicationParam becomes applicationProvider, which most repositories and helpers take.
   */
  public AppComponent(AppModule appModuleParam, Application applicationParam, LoginActivityInjectorProvider appComponentProvider) {

    // Start of the network chain. The Gson provider feeds the Retrofit provider, which feeds the
    // CheckAppApi provider; every network-backed helper and repository below takes networkClient,
    // so these three lines must stay first.
    this.apiService = new RetrofitProviderFactory(appModuleParam, 0);

    // ApiClientFactory with the Gson provider and 0 gives Retrofit here. The same class with
    // databaseProvider and 1 later gives WeightMeasurementDao. Several factory classes are reused
    // this way: the inputs and the final int together decide what a factory gives, so go by the
    // field it is assigned to.
    this.dispatcher = new ApiClientFactory(appModuleParam, apiService, 0);

    // KindProviderFactory with dispatcher and 0 gives the API client. DoubleCheck.provider runs
    // the wrapped get() once, under a lock, and returns the cached result afterward, so every
    // consumer of networkClient shares one CheckAppApi built from a single Retrofit.
    Provider networkClientFactory = new KindProviderFactory(appModuleParam, dispatcher, 0);
    // The wrap is applied only when the factory is not already a DoubleCheck, so a provider is never
    // wrapped twice. The same guard-and-wrap repeats for every DAO, repository, helper and config
    // below and for some view-model providers, such as glucoseViewModelProvider. Others, like
    // loginViewModelProvider, are assigned unwrapped; keep each provider's treatment when moving
    // lines.
    if (!(networkClientFactory instanceof DoubleCheck)) {
      networkClientFactory = DoubleCheck.provider(networkClientFactory);
    }
    this.networkClient = networkClientFactory;

    // executor is left unwrapped, unlike networkClient. It is passed to the login helper, the
    // measurement and endpoint configs, the survey repositories, the password helpers and the
    // fill-out repository.
    this.executor = new SingleThreadExecutorFactory(appModuleParam);

    // Combines the cached API client with the executor into the SurveyRepositoryHolder. The holder
    // is cached too, so the EndpointsViewModel provider on the next line always receives the same
    // holder.
    Provider apiServiceRepositoryFactory = new NetworkExecutorFactory(appModuleParam, networkClient, executor);
    if (!(apiServiceRepositoryFactory instanceof DoubleCheck)) {
      apiServiceRepositoryFactory = DoubleCheck.provider(apiServiceRepositoryFactory);
    }
    this.apiServiceRepositoryProvider = apiServiceRepositoryFactory;

    // EncounterRepositoryProvider is not wrapped. It is the provider registered under
    // EndpointsViewModel.class in getViewModelFactory.
    this.endpointsViewModelProvider = new EncounterRepositoryProvider(apiServiceRepositoryProvider);

    // A null Application stops construction here with a NullPointerException carrying the given
    // message, before any database or repository factory can capture it. InstanceFactory then
    // serves that same object on every get().
    Objects.requireNonNull(applicationParam, "instance cannot be null");
    this.applicationProvider = InstanceFactory.create(applicationParam);

    // DatabaseFactory with the Application and 0 gives the CheckAppRoomDatabase. The result is
    // cached, so every DAO below comes from one database object. The same class with
    // databaseProvider and 1 or 2 gives PersonSurveyDao and SurveyQuestionDao further down.
    Provider databaseFactory = new DatabaseFactory(appModuleParam, applicationProvider, 0);
    if (!(databaseFactory instanceof DoubleCheck)) {
      databaseFactory = DoubleCheck.provider(databaseFactory);
    }
    this.databaseProvider = databaseFactory;

    // The first DAO taken from the database. LoginHelper on the next step reads it together with
    // the API client and executor.
    Provider personDaoFactory = new DatabaseDaoFactory(appModuleParam, databaseProvider);
    if (!(personDaoFactory instanceof DoubleCheck)) {
      personDaoFactory = DoubleCheck.provider(personDaoFactory);
    }
    this.personDaoProvider = personDaoFactory;

    // LoginHelper needs applicationProvider, networkClient, personDaoProvider and executor, so all
    // four must be assigned above it. The cached helper is shared by LoginViewModel.
    Provider loginHelperFactory = new LoginHelperFactory(appModuleParam, applicationProvider, networkClient, personDaoProvider, executor);
    if (!(loginHelperFactory instanceof DoubleCheck)) {
      loginHelperFactory = DoubleCheck.provider(loginHelperFactory);
    }
    this.loginHelperProvider = loginHelperFactory;

    // The two-provider DaoFactory form gives LoginViewModel, unwrapped. The three-argument module
    // form with databaseProvider gives DAOs: 1 for PersonSurveyFillOutCountDao and 0 for
    // ElectrocardiographMeasurementDao.
    this.loginViewModelProvider = new DaoFactory(loginHelperProvider, executor);

    // DatabaseProviderFactory with the Application and 0 gives the PersonRepository. With
    // databaseProvider and 1 it gives SurveyQuestionCodedChoiceDao. The person repository is later
    // read by the profile, step-count, person, device and weight view models.
    Provider personRepositoryFactory = new DatabaseProviderFactory(appModuleParam, applicationProvider, 0);
    if (!(personRepositoryFactory instanceof DoubleCheck)) {
      personRepositoryFactory = DoubleCheck.provider(personRepositoryFactory);
    }
    this.personRepositoryProvider = personRepositoryFactory;

    // ProfileViewModelFactory2 with 1 gives ProfileViewModel2 and is cached, so every get()
    // returns one ProfileViewModel2. With endpointConfigProvider and 0 the same class gives the
    // unwrapped MessagesViewModel provider.
    Provider profileViewModel2Factory = new ProfileViewModelFactory2(personRepositoryProvider, 1);
    if (!(profileViewModel2Factory instanceof DoubleCheck)) {
      profileViewModel2Factory = DoubleCheck.provider(profileViewModel2Factory);
    }
    this.profileViewModel2Provider = profileViewModel2Factory;

    // The module form of MeasurementConfigFactory gives MeasurementConfig from the Application,
    // the API client and the executor. The four-provider form at the end of the constructor gives
    // StepCountViewModel instead.
    Provider measurementConfigFactory = new MeasurementConfigFactory(appModuleParam, applicationProvider, networkClient, executor);
    if (!(measurementConfigFactory instanceof DoubleCheck)) {
      measurementConfigFactory = DoubleCheck.provider(measurementConfigFactory);
    }
    this.measurementConfigProvider = measurementConfigFactory;

    // The module form of ViewModelProvider gives StepCountMeasurementDao. The three-argument form
    // with an int gives PersonViewModel with 1 and DeviceViewModel with 0.
    Provider stepCountMeasurementDaoFactory = new ViewModelProvider(appModuleParam, databaseProvider);
    if (!(stepCountMeasurementDaoFactory instanceof DoubleCheck)) {
      stepCountMeasurementDaoFactory = DoubleCheck.provider(stepCountMeasurementDaoFactory);
    }
    this.stepCountMeasurementDaoProvider = stepCountMeasurementDaoFactory;

    // The module form gives the cached StepCountRepository from the step-count DAO. The
    // three-provider form of the same class later gives SurveyEncounterViewModel.
    Provider stepCountRepositoryFactory = new StepCountRepositoryFactory(appModuleParam, applicationProvider, stepCountMeasurementDaoProvider);
    if (!(stepCountRepositoryFactory instanceof DoubleCheck)) {
      stepCountRepositoryFactory = DoubleCheck.provider(stepCountRepositoryFactory);
    }
    this.stepCountRepositoryProvider = stepCountRepositoryFactory;

    // The four survey DAOs (survey, person survey, question and coded choice) are all drawn from
    // the one cached database. The next block needs all four to build SurveyRepository2.
    Provider surveyDaoFactory = new KindProviderFactory(appModuleParam, databaseProvider, 2);
    if (!(surveyDaoFactory instanceof DoubleCheck)) {
      surveyDaoFactory = DoubleCheck.provider(surveyDaoFactory);
    }
    this.surveyDaoProvider = surveyDaoFactory;

    Provider personSurveyDaoFactory = new DatabaseFactory(appModuleParam, databaseProvider, 1);
    if (!(personSurveyDaoFactory instanceof DoubleCheck)) {
      personSurveyDaoFactory = DoubleCheck.provider(personSurveyDaoFactory);
    }
    this.personSurveyDaoProvider = personSurveyDaoFactory;

    Provider surveyQuestionDaoFactory = new DatabaseFactory(appModuleParam, databaseProvider, 2);
    if (!(surveyQuestionDaoFactory instanceof DoubleCheck)) {
      surveyQuestionDaoFactory = DoubleCheck.provider(surveyQuestionDaoFactory);
    }
    this.surveyQuestionDaoProvider = surveyQuestionDaoFactory;

    Provider surveyQuestionCodedChoiceDaoFactory = new DatabaseProviderFactory(appModuleParam, databaseProvider, 1);
    if (!(surveyQuestionCodedChoiceDaoFactory instanceof DoubleCheck)) {
      surveyQuestionCodedChoiceDaoFactory = DoubleCheck.provider(surveyQuestionCodedChoiceDaoFactory);
    }
    this.surveyQuestionCodedChoiceDaoProvider = surveyQuestionCodedChoiceDaoFactory;

    // Builds SurveyRepository2 from the API client, four survey DAOs and the executor. Most survey
    // and measurement view models below take this provider first, among their three survey
    // sources.
    Provider surveyRepositoryFactory = new ServiceFactory(appModuleParam, applicationProvider, networkClient, surveyDaoProvider, personSurveyDaoProvider, surveyQuestionDaoProvider, surveyQuestionCodedChoiceDaoProvider, executor);
    if (!(surveyRepositoryFactory instanceof DoubleCheck)) {
      surveyRepositoryFactory = DoubleCheck.provider(surveyRepositoryFactory);
    }
    this.surveyRepositoryProvider = surveyRepositoryFactory;

    // SurveyRemoteSource reads the same cached question and coded-choice DAO providers as
    // SurveyRepository2, so both work on the same DAO objects.
    Provider surveyRemoteSourceFactory = new SurveyRemoteSourceFactory(appModuleParam, applicationProvider, networkClient, surveyQuestionDaoProvider, surveyQuestionCodedChoiceDaoProvider, executor);
    if (!(surveyRemoteSourceFactory instanceof DoubleCheck)) {
      surveyRemoteSourceFactory = DoubleCheck.provider(surveyRemoteSourceFactory);
    }
    this.surveyRemoteSourceProvider = surveyRemoteSourceFactory;

    // SurveyEncounterDao feeds only SurveyRepository, the provider stored in
    // surveyRepositoryProvider2.
    Provider surveyEncounterDaoFactory = new SurveyEncounterDaoFactory(appModuleParam, databaseProvider);
    if (!(surveyEncounterDaoFactory instanceof DoubleCheck)) {
      surveyEncounterDaoFactory = DoubleCheck.provider(surveyEncounterDaoFactory);
    }
    this.surveyEncounterDaoProvider = surveyEncounterDaoFactory;

    // DaoByKindFactory on the database gives SurveyQuestionAnswerDao with 2,
    // BloodPressureMeasurementDao with 0 and HeartbeatRateDao with 1.
    Provider surveyQuestionAnswerDaoFactory = new DaoByKindFactory(appModuleParam, databaseProvider, 2);
    if (!(surveyQuestionAnswerDaoFactory instanceof DoubleCheck)) {
      surveyQuestionAnswerDaoFactory = DoubleCheck.provider(surveyQuestionAnswerDaoFactory);
    }
    this.surveyQuestionAnswerDaoProvider = surveyQuestionAnswerDaoFactory;

    // SurveyRepository is built from the encounter, answer and step-count DAOs plus the API client
    // and executor. The step-count DAO is therefore shared with StepCountRepository through one
    // cached provider.
    Provider surveyRepository2Factory = new SurveyRepositoryFactory(appModuleParam, applicationProvider, networkClient, surveyEncounterDaoProvider, surveyQuestionAnswerDaoProvider, stepCountMeasurementDaoProvider, executor);
    if (!(surveyRepository2Factory instanceof DoubleCheck)) {
      surveyRepository2Factory = DoubleCheck.provider(surveyRepository2Factory);
    }
    this.surveyRepositoryProvider2 = surveyRepository2Factory;

    // StepCountViewModel2 takes the person repository, measurement config, step-count repository
    // and the three survey sources, all already assigned. It is registered unwrapped under
    // StepCountViewModel2.class.
    this.stepCountViewModel2Provider = new StepCountViewModelFactory(personRepositoryProvider, measurementConfigProvider, stepCountRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2);

    // ApplicationServiceFactory with the answer DAO and 1 gives PersonHolder. With
    // bloodOxygenPercentageDaoProvider and 0 it gives BloodOxygenRepository.
    Provider personHolderFactory = new ApplicationServiceFactory(appModuleParam, applicationProvider, surveyQuestionAnswerDaoProvider, 1);
    if (!(personHolderFactory instanceof DoubleCheck)) {
      personHolderFactory = DoubleCheck.provider(personHolderFactory);
    }
    this.personHolderProvider = personHolderFactory;

    // The three-provider form of StepCountRepositoryFactory gives SurveyEncounterViewModel from
    // the remote source, SurveyRepository and PersonHolder. It is unlike the module form above,
    // which gives a repository.
    this.surveyEncounterViewModelProvider = new StepCountRepositoryFactory(surveyRemoteSourceProvider, surveyRepositoryProvider2, personHolderProvider);

    // The cached EndpointConfig is shared by the chat and messages view-model providers on the
    // next two lines.
    Provider endpointConfigFactory = new SyncDataSourceFactory(appModuleParam, applicationProvider, networkClient, executor);
    if (!(endpointConfigFactory instanceof DoubleCheck)) {
      endpointConfigFactory = DoubleCheck.provider(endpointConfigFactory);
    }
    this.endpointConfigProvider = endpointConfigFactory;

    // SurveyViewModelFactory with only the endpoint config gives ChatViewModel. SurveyViewModel
    // itself comes from SurveyViewModelProvider near the end.
    this.chatViewModelProvider = new SurveyViewModelFactory(endpointConfigProvider);

    this.messagesViewModelProvider = new ProfileViewModelFactory2(endpointConfigProvider, 0);

    // PlayerCreationHelper uses the same four inputs as the endpoint and password configs and
    // feeds only the push-token view model.
    Provider playerCreationHelperFactory = new ExecutorRepositoryFactory(appModuleParam, applicationProvider, networkClient, executor);
    if (!(playerCreationHelperFactory instanceof DoubleCheck)) {
      playerCreationHelperFactory = DoubleCheck.provider(playerCreationHelperFactory);
    }
    this.playerCreationHelperProvider = playerCreationHelperFactory;

    // PushTokenViewModelFactory with the player helper and 0 gives PushTokenViewModel. With
    // weightRepositoryProvider and 1 it gives WeightHistoryViewModel.
    this.pushTokenViewModelProvider = new PushTokenViewModelFactory(playerCreationHelperProvider, 0);

    Provider resetPasswordHelperFactory = new ServiceFactory(appModuleParam, applicationProvider, networkClient, executor);
    if (!(resetPasswordHelperFactory instanceof DoubleCheck)) {
      resetPasswordHelperFactory = DoubleCheck.provider(resetPasswordHelperFactory);
    }
    this.resetPasswordHelperProvider = resetPasswordHelperFactory;

    // RetrofitProviderFactory with the reset-password helper and 1 gives ToastViewModel. The
    // module form with 0 at the top gives Gson.
    this.toastViewModelProvider = new RetrofitProviderFactory(resetPasswordHelperProvider, 1);

    // The cached PasswordChangeConfig is read only by PersonViewModel, which pairs it with the
    // person repository.
    Provider passwordChangeConfigFactory = new SyncRepositoryFactory(appModuleParam, applicationProvider, networkClient, executor);
    if (!(passwordChangeConfigFactory instanceof DoubleCheck)) {
      passwordChangeConfigFactory = DoubleCheck.provider(passwordChangeConfigFactory);
    }
    this.passwordChangeConfigProvider = passwordChangeConfigFactory;

    this.personViewModelProvider = new ViewModelProvider(personRepositoryProvider, passwordChangeConfigProvider, 1);

    // These three view models take SurveyRepository2 alone and are left unwrapped.
    this.profileViewModelProvider = new ProfileViewModelFactory(surveyRepositoryProvider);

    this.surveyPersonViewModelProvider = new SurveyPersonViewModelFactory(surveyRepositoryProvider);

    this.simpleSurveyViewModelProvider = new SimpleSurveyViewModelFactory(surveyRepositoryProvider);

    // DaoProvider comes from the Application rather than from databaseProvider. It is read only by
    // SurveyViewModel2.
    Provider daoProviderFactory = new DaoProviderFactory(appModuleParam, applicationProvider);
    if (!(daoProviderFactory instanceof DoubleCheck)) {
      daoProviderFactory = DoubleCheck.provider(daoProviderFactory);
    }
    this.daoProvider = daoProviderFactory;

    // The fill-out count DAO feeds the cached PersonSurveyFillOutRepository. That repository is
    // the fifth survey-side input to most measurement view models below, so both must be assigned
    // before those view models.
    Provider personSurveyFillOutCountDaoFactory = new DaoFactory(appModuleParam, databaseProvider, 1);
    if (!(personSurveyFillOutCountDaoFactory instanceof DoubleCheck)) {
      personSurveyFillOutCountDaoFactory = DoubleCheck.provider(personSurveyFillOutCountDaoFactory);
    }
    this.personSurveyFillOutCountDaoProvider = personSurveyFillOutCountDaoFactory;

    Provider personSurveyFillOutRepositoryFactory = new AuthRepositoryFactory(appModuleParam, applicationProvider, personSurveyFillOutCountDaoProvider, executor);
    if (!(personSurveyFillOutRepositoryFactory instanceof DoubleCheck)) {
      personSurveyFillOutRepositoryFactory = DoubleCheck.provider(personSurveyFillOutRepositoryFactory);
    }
    this.personSurveyFillOutRepositoryProvider = personSurveyFillOutRepositoryFactory;

    // SwitchingViewModelFactory with daoProvider and 1 gives SurveyViewModel2. With the blood
    // pressure repository first and 0 it gives BloodPressureReadingViewModel.
    this.surveyViewModel2Provider = new SwitchingViewModelFactory(surveyRepositoryProvider, surveyRemoteSourceProvider, daoProvider, surveyRepositoryProvider2, personSurveyFillOutRepositoryProvider, 1);

    // The blood pressure DAO and its cached repository come first, because all six blood pressure
    // and question view models below read bloodPressureRepositoryProvider.
    Provider bloodPressureMeasurementDaoFactory = new DaoByKindFactory(appModuleParam, databaseProvider, 0);
    if (!(bloodPressureMeasurementDaoFactory instanceof DoubleCheck)) {
      bloodPressureMeasurementDaoFactory = DoubleCheck.provider(bloodPressureMeasurementDaoFactory);
    }
    this.bloodPressureMeasurementDaoProvider = bloodPressureMeasurementDaoFactory;

    Provider bloodPressureRepositoryFactory = new ApplicationRepositoryFactory(appModuleParam, applicationProvider, bloodPressureMeasurementDaoProvider, 0);
    if (!(bloodPressureRepositoryFactory instanceof DoubleCheck)) {
      bloodPressureRepositoryFactory = DoubleCheck.provider(bloodPressureRepositoryFactory);
    }
    this.bloodPressureRepositoryProvider = bloodPressureRepositoryFactory;

    // The six blood-pressure-side view models are all unwrapped and share the same repository and
    // survey providers. SurveyQuestionViewModelFactory takes only four of them, leaving out the
    // fill-out repository.
    this.bloodPressureEntryViewModelProvider = new ChatViewModelFactory(bloodPressureRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2, personSurveyFillOutRepositoryProvider);

    this.bloodPressureReadingViewModelProvider = new SwitchingViewModelFactory(bloodPressureRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2, personSurveyFillOutRepositoryProvider, 0);

    this.surveyQuestionViewModelProvider = new SurveyQuestionViewModelFactory(bloodPressureRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2);

    // BloodPressureViewModelFactoryStub with 0 gives BloodPressureViewModel2. With the glucose
    // repository and 1 it gives GlucoseViewModel, which, unlike this one, is wrapped in
    // DoubleCheck.
    this.bloodPressureViewModel2Provider = new BloodPressureViewModelFactoryStub(bloodPressureRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2, personSurveyFillOutRepositoryProvider, 0);

    this.bloodPressureViewModelProvider = new BloodPressureViewModelFactory(bloodPressureRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2, personSurveyFillOutRepositoryProvider);

    this.bloodPressureHistoryViewModelProvider = new BloodPressureHistoryViewModelFactory(bloodPressureRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2, personSurveyFillOutRepositoryProvider);

    // HeartbeatRateDao and its repository come from ApplicationRepositoryFactory with 1. Kind 0 of
    // that factory, on the blood pressure DAO, gives BloodPressureRepository.
    Provider heartbeatRateDaoFactory = new DaoByKindFactory(appModuleParam, databaseProvider, 1);
    if (!(heartbeatRateDaoFactory instanceof DoubleCheck)) {
      heartbeatRateDaoFactory = DoubleCheck.provider(heartbeatRateDaoFactory);
    }
    this.heartbeatRateDaoProvider = heartbeatRateDaoFactory;

    Provider heartbeatRateRepositoryFactory = new ApplicationRepositoryFactory(appModuleParam, applicationProvider, heartbeatRateDaoProvider, 1);
    if (!(heartbeatRateRepositoryFactory instanceof DoubleCheck)) {
      heartbeatRateRepositoryFactory = DoubleCheck.provider(heartbeatRateRepositoryFactory);
    }
    this.heartbeatRateRepositoryProvider = heartbeatRateRepositoryFactory;

    this.heartRateViewModelProvider = new HeartRateViewModelFactory(heartbeatRateRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2, personSurveyFillOutRepositoryProvider);

    // KindProviderFactory on the database with 1 gives GlucoseLevelDao. Its cached repository is
    // read by both glucose view models.
    Provider glucoseLevelDaoFactory = new KindProviderFactory(appModuleParam, databaseProvider, 1);
    if (!(glucoseLevelDaoFactory instanceof DoubleCheck)) {
      glucoseLevelDaoFactory = DoubleCheck.provider(glucoseLevelDaoFactory);
    }
    this.glucoseLevelDaoProvider = glucoseLevelDaoFactory;

    Provider glucoseLevelRepositoryFactory = new ConfigRepositoryFactory(appModuleParam, applicationProvider, glucoseLevelDaoProvider);
    if (!(glucoseLevelRepositoryFactory instanceof DoubleCheck)) {
      glucoseLevelRepositoryFactory = DoubleCheck.provider(glucoseLevelRepositoryFactory);
    }
    this.glucoseLevelRepositoryProvider = glucoseLevelRepositoryFactory;

    // Wrapped in DoubleCheck, so every get() on glucoseViewModelProvider returns the same
    // GlucoseViewModel. GlucoseSummaryViewModel on the next assignment stays unwrapped.
    Provider glucoseViewModelFactory = new BloodPressureViewModelFactoryStub(glucoseLevelRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2, personSurveyFillOutRepositoryProvider, 1);
    if (!(glucoseViewModelFactory instanceof DoubleCheck)) {
      glucoseViewModelFactory = DoubleCheck.provider(glucoseViewModelFactory);
    }
    this.glucoseViewModelProvider = glucoseViewModelFactory;

    this.glucoseSummaryViewModelProvider = new GlucoseSummaryViewModelFactory(glucoseLevelRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2);

    // The electrocardiograph DAO and repository feed the cached ElectrocardiographViewModel and
    // the unwrapped DeviceViewModel.
    Provider electrocardiographMeasurementDaoFactory = new DaoFactory(appModuleParam, databaseProvider, 0);
    if (!(electrocardiographMeasurementDaoFactory instanceof DoubleCheck)) {
      electrocardiographMeasurementDaoFactory = DoubleCheck.provider(electrocardiographMeasurementDaoFactory);
    }
    this.electrocardiographMeasurementDaoProvider = electrocardiographMeasurementDaoFactory;

    Provider electrocardiographRepositoryFactory = new CardRepositoryFactory(appModuleParam, applicationProvider, electrocardiographMeasurementDaoProvider);
    if (!(electrocardiographRepositoryFactory instanceof DoubleCheck)) {
      electrocardiographRepositoryFactory = DoubleCheck.provider(electrocardiographRepositoryFactory);
    }
    this.electrocardiographRepositoryProvider = electrocardiographRepositoryFactory;

    // This four-provider form of ServiceFactory gives ElectrocardiographViewModel. The form with
    // appModuleParam, applicationProvider, networkClient and executor gives ResetPasswordHelper.
    Provider electrocardiographViewModelFactory = new ServiceFactory(electrocardiographRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2);
    if (!(electrocardiographViewModelFactory instanceof DoubleCheck)) {
      electrocardiographViewModelFactory = DoubleCheck.provider(electrocardiographViewModelFactory);
    }
    this.electrocardiographViewModelProvider = electrocardiographViewModelFactory;

    // ViewModelProvider with 0 combines the person and electrocardiograph repositories into
    // DeviceViewModel.
    this.deviceViewModelProvider = new ViewModelProvider(personRepositoryProvider, electrocardiographRepositoryProvider, 0);

    // ApiClientFactory with databaseProvider and 1 gives WeightMeasurementDao. The cached
    // WeightRepository built from it is read by all six weight view models.
    Provider weightMeasurementDaoFactory = new ApiClientFactory(appModuleParam, databaseProvider, 1);
    if (!(weightMeasurementDaoFactory instanceof DoubleCheck)) {
      weightMeasurementDaoFactory = DoubleCheck.provider(weightMeasurementDaoFactory);
    }
    this.weightMeasurementDaoProvider = weightMeasurementDaoFactory;

    Provider weightRepositoryFactory = new WeightRepositoryFactory(appModuleParam, applicationProvider, weightMeasurementDaoProvider);
    if (!(weightRepositoryFactory instanceof DoubleCheck)) {
      weightRepositoryFactory = DoubleCheck.provider(weightRepositoryFactory);
    }
    this.weightRepositoryProvider = weightRepositoryFactory;

    // WeightDashboardViewModel is the only cached weight view model. The detail and plain weight
    // view models take the same six providers unwrapped.
    Provider weightDashboardViewModelFactory = new SurveyCaptureFactory(weightRepositoryProvider, personRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2, personSurveyFillOutRepositoryProvider);
    if (!(weightDashboardViewModelFactory instanceof DoubleCheck)) {
      weightDashboardViewModelFactory = DoubleCheck.provider(weightDashboardViewModelFactory);
    }
    this.weightDashboardViewModelProvider = weightDashboardViewModelFactory;

    this.weightDetailViewModelProvider = new WeightDetailViewModelFactory(weightRepositoryProvider, personRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2, personSurveyFillOutRepositoryProvider);

    this.weightViewModelProvider = new WeightViewModelFactory(weightRepositoryProvider, personRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2, personSurveyFillOutRepositoryProvider);

    // These three take only the weight repository, with no survey sources.
    this.weightViewModel2Provider = new WeightViewModelFactory2(weightRepositoryProvider);

    this.weightRangeViewModelProvider = new WeightRangeViewModelFactory(weightRepositoryProvider);

    this.weightHistoryViewModelProvider = new PushTokenViewModelFactory(weightRepositoryProvider, 1);

    // BloodOxygenDaoFactory gives BloodOxygenPercentageDao from the database.
    // ApplicationServiceFactory with 0 turns it into the cached BloodOxygenRepository.
    Provider bloodOxygenPercentageDaoFactory = new BloodOxygenDaoFactory(appModuleParam, databaseProvider);
    if (!(bloodOxygenPercentageDaoFactory instanceof DoubleCheck)) {
      bloodOxygenPercentageDaoFactory = DoubleCheck.provider(bloodOxygenPercentageDaoFactory);
    }
    this.bloodOxygenPercentageDaoProvider = bloodOxygenPercentageDaoFactory;

    Provider bloodOxygenRepositoryFactory = new ApplicationServiceFactory(appModuleParam, applicationProvider, bloodOxygenPercentageDaoProvider, 0);
    if (!(bloodOxygenRepositoryFactory instanceof DoubleCheck)) {
      bloodOxygenRepositoryFactory = DoubleCheck.provider(bloodOxygenRepositoryFactory);
    }
    this.bloodOxygenRepositoryProvider = bloodOxygenRepositoryFactory;

    // The history and plain blood oxygen view models are cached. The detail view model and
    // SurveyViewModel after them are not.
    Provider bloodOxygenHistoryViewModelFactory = new BloodOxygenHistoryViewModelFactory(bloodOxygenRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2, personSurveyFillOutRepositoryProvider);
    if (!(bloodOxygenHistoryViewModelFactory instanceof DoubleCheck)) {
      bloodOxygenHistoryViewModelFactory = DoubleCheck.provider(bloodOxygenHistoryViewModelFactory);
    }
    this.bloodOxygenHistoryViewModelProvider = bloodOxygenHistoryViewModelFactory;

    Provider bloodOxygenViewModelFactory = new BloodOxygenViewModelFactory(bloodOxygenRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2, personSurveyFillOutRepositoryProvider);
    if (!(bloodOxygenViewModelFactory instanceof DoubleCheck)) {
      bloodOxygenViewModelFactory = DoubleCheck.provider(bloodOxygenViewModelFactory);
    }
    this.bloodOxygenViewModelProvider = bloodOxygenViewModelFactory;

    // The five-provider form of LoginHelperFactory gives BloodOxygenDetailViewModel. The module
    // form near the top gives LoginHelper.
    this.bloodOxygenDetailViewModelProvider = new LoginHelperFactory(bloodOxygenRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2, personSurveyFillOutRepositoryProvider);

    this.surveyViewModelProvider = new SurveyViewModelProvider(bloodOxygenRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2);

    // The last assignment. The four-provider MeasurementConfigFactory form gives
    // StepCountViewModel, and after this line every field read by getViewModelFactory is set.
    this.stepCountViewModelProvider = new MeasurementConfigFactory(stepCountRepositoryProvider, surveyRepositoryProvider, surveyRemoteSourceProvider, surveyRepositoryProvider2);
  }

  /**
   * Each call makes a fresh LinkedHashMap and a new ViewModelFactory around it; only the provider
   * objects are shared between calls. Entries keep insertion order. A repeated class key would
   * replace the earlier provider in the first key's position, leaving 35 entries while $$size
   * still says 36.
   */
  public final ViewModelFactory getViewModelFactory() {
    // $$size matches the 36 puts below and is passed to newLinkedHashMapWithExpectedSize. Keep it equal to the count when
    // adding or removing an entry.
    int $$size = 36;
    Map $$registryBuilder = DaggerCollections.newLinkedHashMapWithExpectedSize($$size);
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
    // With 36 entries the size is never 0 here, so the unmodifiable view is always chosen. A put
    // on the map inside the factory throws UnsupportedOperationException.
    return new ViewModelFactory($$registryBuilder.size() != 0 ? Collections.unmodifiableMap($$registryBuilder) : Collections.emptyMap());
  }

  /**
   * Maps each activity or fragment class to the provider of its builder. The
   * DispatchingAndroidInjector built in the activity injectors uses this map to pick the builder
   * for the object it is asked to inject. Like getViewModelFactory, each call returns a new map
   * over the same provider fields.
   */
  public final Map<Class<?>, Provider<AndroidInjector.Factory<?>>> getInjectorMap() {
    // The expected size 21 matches the 21 puts below, so the map is sized to hold them without
    // growing. Keep the two equal when an entry is added or removed.
    Map injectorMap = DaggerCollections.newLinkedHashMapWithExpectedSize(21);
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
    injectorMap.put(OptionalSurveyFragment.class, this.surveyDetailFragment2Injector);
    injectorMap.put(Covid19SurveyFragment.class, this.covid19SurveyFragmentInjector);
    injectorMap.put(SurveyDetailFragment.class, this.surveyDetailFragmentInjector);
    injectorMap.put(SurveyStepFragment.class, this.surveyStepFragmentInjector);
    injectorMap.put(SurveyDetailFragment3.class, this.surveyDetailFragment3Injector);
    injectorMap.put(BloodPressureSurveyFragment.class, this.bloodPressureSurveyFragmentInjector);
    injectorMap.put(GlucoseSurveyFragment.class, this.glucoseSurveyFragmentInjector);
    injectorMap.put(BloodOxygenSurveyFragment.class, this.bloodOxygenSurveyFragmentInjector);
    injectorMap.put(WeightSurveyFragment.class, this.weightSurveyFragmentInjector);
    // 21 entries means the unmodifiable branch is always taken. Callers cannot add or remove
    // injectors through the returned map.
    return injectorMap.size() != 0 ? Collections.unmodifiableMap(injectorMap) : Collections.emptyMap();
  }

  /**
   * Builder for WeightSurveyFragment, registered via weightSurveyFragmentInjector. seedInstance() records the
   * instance and build() creates the injector. Every builder class below follows the same contract for
   * its own target class.
   */
  public final class  LoginFragmentImpl  extends  TermsFragmentInjector  {

    public  LoginFragmentImpl(   LoginActivityInjectorProvider  marker) {

    }

    public   WeightSurveyFragment   seedInstance;

    @Override
    public void seedInstance(  WeightSurveyFragment instance) {
      // A null instance throws NullPointerException here.
      this.seedInstance = (   WeightSurveyFragment)  Objects.requireNonNull(( WeightSurveyFragment) instance);
    }

    @Override
    public AndroidInjector build() {
      // seedInstance is still null if seedInstance() was never called. It is handed with the expected class
      // to checkBuilderRequirement before the injector is built.
      Preconditions.checkBuilderRequirement(this.seedInstance, WeightSurveyFragment.class);
      return new LoginFragmentImplInjector(seedInstance);
    }
  }

  /**
   * Injector for WeightSurveyFragment. The constructor keeps nothing; inject() works only on the object
   * passed to it.
   */
  public final class  LoginFragmentImplInjector  implements  AndroidInjector {

    public  LoginFragmentImplInjector(    WeightSurveyFragment   seedInstanceParam) {

    }

    private  void  injectWeightSurveyFragment(   WeightSurveyFragment   instance) {
      // getViewModelFactory runs once per injection, so each fragment gets its own
      // ViewModelFactory and map. The providers inside are shared, including the
      // DoubleCheck-cached ones, whose view models are the same objects for every fragment.
      instance.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void inject(Object instance) {
      // The cast fails with ClassCastException for any object that is not a WeightSurveyFragment.
      // Only the builder keyed by that class should be reached for such objects.
      injectWeightSurveyFragment(( WeightSurveyFragment)   instance);
    }
  }

  /**
   * Builder for Covid19SurveyFragment, the type behind covid19SurveyFragmentInjector. It follows
   * the same seed-then-build order: build() before seedInstance() fails the builder check.
   */
  public final class  LoginActivityImpl  extends  SettingsFragmentInjector  {

    public  LoginActivityImpl(   LoginActivityInjectorProvider  marker) {

    }

    public   Covid19SurveyFragment   seedInstance;

    @Override
    public void seedInstance(  Covid19SurveyFragment instance) {
      this.seedInstance = (   Covid19SurveyFragment)  Objects.requireNonNull(( Covid19SurveyFragment) instance);
    }

    @Override
    public AndroidInjector build() {
      Preconditions.checkBuilderRequirement(this.seedInstance, Covid19SurveyFragment.class);
      return new LoginActivityImplInjector(seedInstance);
    }
  }

  /**
   * Injector for Covid19SurveyFragment. Each inject() sets the fragment's viewModelFactory to a
   * newly built factory.
   */
  public final class  LoginActivityImplInjector  implements  AndroidInjector {

    public  LoginActivityImplInjector(    Covid19SurveyFragment   seedInstanceParam) {

    }

    private  void  injectCovid19SurveyFragment(   Covid19SurveyFragment   instance) {
      instance.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void inject(Object instance) {
      injectCovid19SurveyFragment(( Covid19SurveyFragment)   instance);
    }
  }

  /**
   * Builder for OptionalSurveyFragment, keyed by surveyDetailFragment2Injector.
   */
  public final class  ChatActivityImpl  extends  HistoryFragmentInjector  {

    public  ChatActivityImpl(   LoginActivityInjectorProvider  marker) {

    }

    public   OptionalSurveyFragment   seedInstance;

    @Override
    public void seedInstance(  OptionalSurveyFragment instance) {
      this.seedInstance = (   OptionalSurveyFragment)  Objects.requireNonNull(( OptionalSurveyFragment) instance);
    }

    @Override
    public AndroidInjector build() {
      Preconditions.checkBuilderRequirement(this.seedInstance, OptionalSurveyFragment.class);
      return new ChatActivityImplInjector(seedInstance);
    }
  }

  /**
   * Injector for OptionalSurveyFragment. inject() replaces the fragment's viewModelFactory with a
   * newly built one on every call.
   */
  public final class  ChatActivityImplInjector  implements  AndroidInjector {

    public  ChatActivityImplInjector(    OptionalSurveyFragment   seedInstanceParam) {

    }

    private  void  injectSurveyDetailFragment2(   OptionalSurveyFragment   instance) {
      instance.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void inject(Object instance) {
      injectSurveyDetailFragment2(( OptionalSurveyFragment)   instance);
    }
  }

  /**
   * Builder for BloodOxygenSurveyFragment, the type behind bloodOxygenSurveyFragmentInjector. A
   * null seed fails in seedInstance(), a missing seed fails in build().
   */
  public final class  ChatMessageFragmentImpl  extends  SessionFragmentInjector  {

    public  ChatMessageFragmentImpl(   LoginActivityInjectorProvider  marker) {

    }

    public   BloodOxygenSurveyFragment   seedInstance;

    @Override
    public void seedInstance(  BloodOxygenSurveyFragment instance) {
      this.seedInstance = (   BloodOxygenSurveyFragment)  Objects.requireNonNull(( BloodOxygenSurveyFragment) instance);
    }

    @Override
    public AndroidInjector build() {
      Preconditions.checkBuilderRequirement(this.seedInstance, BloodOxygenSurveyFragment.class);
      return new ChatMessageFragmentImplInjector(seedInstance);
    }
  }

  /**
   * Injector for BloodOxygenSurveyFragment. It writes only viewModelFactory and reads nothing from
   * the seed passed to its constructor.
   */
  public final class  ChatMessageFragmentImplInjector  implements  AndroidInjector {

    public  ChatMessageFragmentImplInjector(    BloodOxygenSurveyFragment   seedInstanceParam) {

    }

    private  void  injectBloodOxygenSurveyFragment(   BloodOxygenSurveyFragment   instance) {
      instance.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void inject(Object instance) {
      injectBloodOxygenSurveyFragment(( BloodOxygenSurveyFragment)   instance);
    }
  }

  /**
   * Builder for GlucoseSurveyFragment, the type behind glucoseSurveyFragmentInjector.
   */
  public final class  GlucoseSurveyFragmentImpl  extends  AccountFragmentInjector  {

    public  GlucoseSurveyFragmentImpl(   LoginActivityInjectorProvider  marker) {

    }

    public   GlucoseSurveyFragment   seedInstance;

    @Override
    public void seedInstance(  GlucoseSurveyFragment instance) {
      this.seedInstance = (   GlucoseSurveyFragment)  Objects.requireNonNull(( GlucoseSurveyFragment) instance);
    }

    @Override
    public AndroidInjector build() {
      Preconditions.checkBuilderRequirement(this.seedInstance, GlucoseSurveyFragment.class);
      return new GlucoseSurveyFragmentImplInjector(seedInstance);
    }
  }

  /**
   * Injector for GlucoseSurveyFragment. Its cached GlucoseViewModel provider is the one registered
   * under GlucoseViewModel.class.
   */
  public final class  GlucoseSurveyFragmentImplInjector  implements  AndroidInjector {

    public  GlucoseSurveyFragmentImplInjector(    GlucoseSurveyFragment   seedInstanceParam) {

    }

    private  void  injectGlucoseSurveyFragment(   GlucoseSurveyFragment   instance) {
      instance.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void inject(Object instance) {
      injectGlucoseSurveyFragment(( GlucoseSurveyFragment)   instance);
    }
  }

  /**
   * Builder for BloodPressureSurveyFragment, the type behind bloodPressureSurveyFragmentInjector.
   */
  public final class  ChatFragmentImpl  extends  BloodPressureSurveyFragmentInjector  {

    public  ChatFragmentImpl(   LoginActivityInjectorProvider  marker) {

    }

    public   BloodPressureSurveyFragment   seedInstance;

    @Override
    public void seedInstance(  BloodPressureSurveyFragment instance) {
      this.seedInstance = (   BloodPressureSurveyFragment)  Objects.requireNonNull(( BloodPressureSurveyFragment) instance);
    }

    @Override
    public AndroidInjector build() {
      Preconditions.checkBuilderRequirement(this.seedInstance, BloodPressureSurveyFragment.class);
      return new ChatFragmentImplInjector(seedInstance);
    }
  }

  /**
   * Injector for BloodPressureSurveyFragment. Its factory maps the six blood pressure and question
   * view models, all unwrapped.
   */
  public final class  ChatFragmentImplInjector  implements  AndroidInjector {

    public  ChatFragmentImplInjector(    BloodPressureSurveyFragment   seedInstanceParam) {

    }

    private  void  injectBloodPressureSurveyFragment(   BloodPressureSurveyFragment   instance) {
      instance.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void inject(Object instance) {
      injectBloodPressureSurveyFragment(( BloodPressureSurveyFragment)   instance);
    }
  }

  /**
   * Builder for SurveyDetailFragment, the type behind surveyDetailFragmentInjector.
   */
  public final class  ChatFragment3Impl  extends  ReportFragmentInjector  {

    public  ChatFragment3Impl(   LoginActivityInjectorProvider  marker) {

    }

    public   SurveyDetailFragment   seedInstance;

    @Override
    public void seedInstance(  SurveyDetailFragment instance) {
      this.seedInstance = (   SurveyDetailFragment)  Objects.requireNonNull(( SurveyDetailFragment) instance);
    }

    @Override
    public AndroidInjector build() {
      Preconditions.checkBuilderRequirement(this.seedInstance, SurveyDetailFragment.class);
      return new ChatFragment3ImplInjector(seedInstance);
    }
  }

  /**
   * Injector for SurveyDetailFragment. It sets viewModelFactory from a fresh getViewModelFactory
   * call.
   */
  public final class  ChatFragment3ImplInjector  implements  AndroidInjector {

    public  ChatFragment3ImplInjector(    SurveyDetailFragment   seedInstanceParam) {

    }

    private  void  injectSurveyDetailFragment(   SurveyDetailFragment   instance) {
      instance.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void inject(Object instance) {
      injectSurveyDetailFragment(( SurveyDetailFragment)   instance);
    }
  }

  /**
   * Builder for SurveyStepFragment, the type behind surveyStepFragmentInjector.
   */
  public final class  ReportFragmentImpl  extends  MainFragmentInjector  {

    public  ReportFragmentImpl(   LoginActivityInjectorProvider  marker) {

    }

    public   SurveyStepFragment   seedInstance;

    @Override
    public void seedInstance(  SurveyStepFragment instance) {
      this.seedInstance = (   SurveyStepFragment)  Objects.requireNonNull(( SurveyStepFragment) instance);
    }

    @Override
    public AndroidInjector build() {
      Preconditions.checkBuilderRequirement(this.seedInstance, SurveyStepFragment.class);
      return new ReportFragmentImplInjector(seedInstance);
    }
  }

  /**
   * Injector for SurveyStepFragment. It sets viewModelFactory and nothing else.
   */
  public final class  ReportFragmentImplInjector  implements  AndroidInjector {

    public  ReportFragmentImplInjector(    SurveyStepFragment   seedInstanceParam) {

    }

    private  void  injectSurveyStepFragment(   SurveyStepFragment   instance) {
      instance.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void inject(Object instance) {
      injectSurveyStepFragment(( SurveyStepFragment)   instance);
    }
  }

  /**
   * Builder for SurveyDetailFragment3, the type behind surveyDetailFragment3Injector.
   */
  public final class  ReportFragmentImpl3  extends  PaymentFragmentInjector  {

    public  ReportFragmentImpl3(   LoginActivityInjectorProvider  marker) {

    }

    public   SurveyDetailFragment3   seedInstance;

    @Override
    public void seedInstance(  SurveyDetailFragment3 instance) {
      this.seedInstance = (   SurveyDetailFragment3)  Objects.requireNonNull(( SurveyDetailFragment3) instance);
    }

    @Override
    public AndroidInjector build() {
      Preconditions.checkBuilderRequirement(this.seedInstance, SurveyDetailFragment3.class);
      return new ReportFragmentImpl3Injector(seedInstance);
    }
  }

  /**
   * Injector for SurveyDetailFragment3. The cast in inject() limits it to that class.
   */
  public final class  ReportFragmentImpl3Injector  implements  AndroidInjector {

    public  ReportFragmentImpl3Injector(    SurveyDetailFragment3   seedInstanceParam) {

    }

    private  void  injectSurveyDetailFragment3(   SurveyDetailFragment3   instance) {
      instance.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void inject(Object instance) {
      injectSurveyDetailFragment3(( SurveyDetailFragment3)   instance);
    }
  }

  /**
   * Builder for SurveyDiagnoseFragment, the type behind surveyDiagnoseFragmentInjector.
   */
  public final class  RegisterFragmentImpl  extends  CardFragmentInjector  {

    public  RegisterFragmentImpl(   LoginActivityInjectorProvider  marker) {

    }

    public   SurveyDiagnoseFragment   seedInstance;

    @Override
    public void seedInstance(  SurveyDiagnoseFragment instance) {
      this.seedInstance = (   SurveyDiagnoseFragment)  Objects.requireNonNull(( SurveyDiagnoseFragment) instance);
    }

    @Override
    public AndroidInjector build() {
      Preconditions.checkBuilderRequirement(this.seedInstance, SurveyDiagnoseFragment.class);
      return new RegisterFragmentImplInjector(seedInstance);
    }
  }

  /**
   * Injector for SurveyDiagnoseFragment. Each call hands the fragment a new ViewModelFactory over
   * the shared providers.
   */
  public final class  RegisterFragmentImplInjector  implements  AndroidInjector {

    public  RegisterFragmentImplInjector(    SurveyDiagnoseFragment   seedInstanceParam) {

    }

    private  void  injectSurveyDiagnoseFragment(   SurveyDiagnoseFragment   instance) {
      instance.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void inject(Object instance) {
      injectSurveyDiagnoseFragment(( SurveyDiagnoseFragment)   instance);
    }
  }

  /**
   * Builder for SurveyListFragment, the type behind surveyListFragmentInjector.
   */
  public final class  RegisterFragmentImpl7  extends  RegisterFragmentInjector  {

    public  RegisterFragmentImpl7(   LoginActivityInjectorProvider  marker) {

    }

    public   SurveyListFragment   seedInstance;

    @Override
    public void seedInstance(  SurveyListFragment instance) {
      this.seedInstance = (   SurveyListFragment)  Objects.requireNonNull(( SurveyListFragment) instance);
    }

    @Override
    public AndroidInjector build() {
      Preconditions.checkBuilderRequirement(this.seedInstance, SurveyListFragment.class);
      return new RegisterFragmentImpl7Injector(seedInstance);
    }
  }

  public final class  RegisterFragmentImpl7Injector  implements  AndroidInjector {

    public  RegisterFragmentImpl7Injector(    SurveyListFragment   seedInstanceParam) {

    }

    private  void  injectSurveyListFragment(   SurveyListFragment   instance) {
      // SurveyListFragment receives the factory in its viewModelOwner field, not viewModelFactory
      // as the other fragments do. A change to that fragment's field must be mirrored here.
      instance.viewModelOwner = getViewModelFactory();
    }

    @Override
    public void inject(Object instance) {
      injectSurveyListFragment(( SurveyListFragment)   instance);
    }
  }

  /**
   * Builder for ChatMessageFragment, the type behind chatMessageFragmentInjector.
   */
  public final class  ChatMessageFragmentImpl5  extends  ChatMessageFragmentInjector  {

    public  ChatMessageFragmentImpl5(   LoginActivityInjectorProvider  marker) {

    }

    public   ChatMessageFragment   seedInstance;

    @Override
    public void seedInstance(  ChatMessageFragment instance) {
      this.seedInstance = (   ChatMessageFragment)  Objects.requireNonNull(( ChatMessageFragment) instance);
    }

    @Override
    public AndroidInjector build() {
      Preconditions.checkBuilderRequirement(this.seedInstance, ChatMessageFragment.class);
      return new ChatMessageFragmentImpl5Injector(seedInstance);
    }
  }

  /**
   * Injector for ChatMessageFragment. Its MessagesViewModel and ChatViewModel providers share the
   * cached EndpointConfig.
   */
  public final class  ChatMessageFragmentImpl5Injector  implements  AndroidInjector {

    public  ChatMessageFragmentImpl5Injector(    ChatMessageFragment   seedInstanceParam) {

    }

    private  void  injectChatMessageFragment(   ChatMessageFragment   instance) {
      instance.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void inject(Object instance) {
      injectChatMessageFragment(( ChatMessageFragment)   instance);
    }
  }

  /**
   * Builder for ChatFragment, the type behind chatFragmentInjector.
   */
  public final class  LoginFragmentImpl11  extends  ChatFragmentInjector  {

    public  LoginFragmentImpl11(   LoginActivityInjectorProvider  marker) {

    }

    public   ChatFragment   seedInstance;

    @Override
    public void seedInstance(  ChatFragment instance) {
      this.seedInstance = (   ChatFragment)  Objects.requireNonNull(( ChatFragment) instance);
    }

    @Override
    public AndroidInjector build() {
      Preconditions.checkBuilderRequirement(this.seedInstance, ChatFragment.class);
      return new LoginFragmentImpl11Injector(seedInstance);
    }
  }

  /**
   * Injector for ChatFragment. It sets viewModelFactory from a fresh factory.
   */
  public final class  LoginFragmentImpl11Injector  implements  AndroidInjector {

    public  LoginFragmentImpl11Injector(    ChatFragment   seedInstanceParam) {

    }

    private  void  injectChatFragment(   ChatFragment   instance) {
      instance.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void inject(Object instance) {
      injectChatFragment(( ChatFragment)   instance);
    }
  }

  /**
   * Builder for ReportFragment, the type behind reportFragmentInjector.
   */
  public final class  ChatFragment2Impl  extends  DetailFragmentInjector  {

    public  ChatFragment2Impl(   LoginActivityInjectorProvider  marker) {

    }

    public   ReportFragment   seedInstance;

    @Override
    public void seedInstance(  ReportFragment instance) {
      this.seedInstance = (   ReportFragment)  Objects.requireNonNull(( ReportFragment) instance);
    }

    @Override
    public AndroidInjector build() {
      Preconditions.checkBuilderRequirement(this.seedInstance, ReportFragment.class);
      return new ChatFragment2ImplInjector(seedInstance);
    }
  }

  /**
   * Injector for ReportFragment. The cast in inject() accepts only that class.
   */
  public final class  ChatFragment2ImplInjector  implements  AndroidInjector {

    public  ChatFragment2ImplInjector(    ReportFragment   seedInstanceParam) {

    }

    private  void  injectReportFragment(   ReportFragment   instance) {
      instance.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void inject(Object instance) {
      injectReportFragment(( ReportFragment)   instance);
    }
  }

  /**
   * Builder for SurveyAdapterFragment, the type behind surveyAdapterFragmentInjector.
   */
  public final class  LoginFragmentImpl17  extends  SurveyAdapterFragmentInjector  {

    public  LoginFragmentImpl17(   LoginActivityInjectorProvider  marker) {

    }

    public   SurveyAdapterFragment   seedInstance;

    @Override
    public void seedInstance(  SurveyAdapterFragment instance) {
      this.seedInstance = (   SurveyAdapterFragment)  Objects.requireNonNull(( SurveyAdapterFragment) instance);
    }

    @Override
    public AndroidInjector build() {
      Preconditions.checkBuilderRequirement(this.seedInstance, SurveyAdapterFragment.class);
      return new LoginFragmentImpl17Injector(seedInstance);
    }
  }

  /**
   * Injector for SurveyAdapterFragment. It sets viewModelFactory from a fresh getViewModelFactory
   * call.
   */
  public final class  LoginFragmentImpl17Injector  implements  AndroidInjector {

    public  LoginFragmentImpl17Injector(    SurveyAdapterFragment   seedInstanceParam) {

    }

    private  void  injectSurveyAdapterFragment(   SurveyAdapterFragment   instance) {
      instance.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void inject(Object instance) {
      injectSurveyAdapterFragment(( SurveyAdapterFragment)   instance);
    }
  }

  /**
   * Builder for HomeFragment, the type behind homeFragmentInjector.
   */
  public final class  HomeFragmentBuilderImpl  extends  HomeFragmentInjector  {

    public  HomeFragmentBuilderImpl(   LoginActivityInjectorProvider  marker) {

    }

    public   HomeFragment   seedInstance;

    @Override
    public void seedInstance(  HomeFragment instance) {
      this.seedInstance = (   HomeFragment)  Objects.requireNonNull(( HomeFragment) instance);
    }

    @Override
    public AndroidInjector build() {
      Preconditions.checkBuilderRequirement(this.seedInstance, HomeFragment.class);
      return new HomeFragmentBuilderImplInjector(seedInstance);
    }
  }

  /**
   * Injector for HomeFragment. It writes the fragment's viewModelFactory on every inject().
   */
  public final class  HomeFragmentBuilderImplInjector  implements  AndroidInjector {

    public  HomeFragmentBuilderImplInjector(    HomeFragment   seedInstanceParam) {

    }

    private  void  injectHomeFragment(   HomeFragment   instance) {
      instance.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void inject(Object instance) {
      injectHomeFragment(( HomeFragment)   instance);
    }
  }

  /**
   * Builder for LoginFragment, the type behind loginFragmentInjector. Its LoginViewModel provider
   * uses the cached LoginHelper.
   */
  public final class  HomeFragmentImpl  extends  LoginFragmentInjector  {

    public  HomeFragmentImpl(   LoginActivityInjectorProvider  marker) {

    }

    public   LoginFragment   seedInstance;

    @Override
    public void seedInstance(  LoginFragment instance) {
      this.seedInstance = (   LoginFragment)  Objects.requireNonNull(( LoginFragment) instance);
    }

    @Override
    public AndroidInjector build() {
      Preconditions.checkBuilderRequirement(this.seedInstance, LoginFragment.class);
      return new HomeFragmentImplInjector(seedInstance);
    }
  }

  /**
   * Injector for LoginFragment. It sets viewModelFactory from a fresh factory.
   */
  public final class  HomeFragmentImplInjector  implements  AndroidInjector {

    public  HomeFragmentImplInjector(    LoginFragment   seedInstanceParam) {

    }

    private  void  injectLoginFragment(   LoginFragment   instance) {
      instance.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void inject(Object instance) {
      injectLoginFragment(( LoginFragment)   instance);
    }
  }

  /**
   * Builder for ChatActivity, the type behind chatActivityInjector. Activity injectors set a
   * fragment dispatcher rather than a view-model factory.
   */
  public final class  ChatActivityImpl10  extends  ChatActivityInjector  {

    public  ChatActivityImpl10(   LoginActivityInjectorProvider  marker) {

    }

    public   ChatActivity   seedInstance;

    @Override
    public void seedInstance(  ChatActivity instance) {
      this.seedInstance = (   ChatActivity)  Objects.requireNonNull(( ChatActivity) instance);
    }

    @Override
    public AndroidInjector build() {
      Preconditions.checkBuilderRequirement(this.seedInstance, ChatActivity.class);
      return new ChatActivityImpl10Injector(seedInstance);
    }
  }

  public final class  ChatActivityImpl10Injector  implements  AndroidInjector {

    public  ChatActivityImpl10Injector(    ChatActivity   seedInstanceParam) {

    }

    private  void  injectChatActivity(   ChatActivity   instance) {
      Map stringKeyedInjectors = Collections.emptyMap();
      // ChatActivity receives in fragmentHolder a DispatchingAndroidInjector over a fresh copy of
      // the class-keyed injector map and an empty string-keyed map. Fragments shown in this
      // activity are then injected through the same 21 builder providers.
      instance.fragmentHolder = DispatchingAndroidInjector_Factory.newInstance(AppComponent.this.getInjectorMap(), stringKeyedInjectors);
    }

    @Override
    public void inject(Object instance) {
      injectChatActivity(( ChatActivity)   instance);
    }
  }

  /**
   * Builder for SurveyDetailActivity, the type behind surveyDetailActivityInjector.
   */
  public final class  SurveyDetailActivityImpl  extends  SurveyDetailActivityInjector  {

    public  SurveyDetailActivityImpl(   LoginActivityInjectorProvider  marker) {

    }

    public   SurveyDetailActivity   seedInstance;

    @Override
    public void seedInstance(  SurveyDetailActivity instance) {
      this.seedInstance = (   SurveyDetailActivity)  Objects.requireNonNull(( SurveyDetailActivity) instance);
    }

    @Override
    public AndroidInjector build() {
      Preconditions.checkBuilderRequirement(this.seedInstance, SurveyDetailActivity.class);
      return new SurveyDetailActivityImplInjector(seedInstance);
    }
  }

  public final class  SurveyDetailActivityImplInjector  implements  AndroidInjector {

    public  SurveyDetailActivityImplInjector(    SurveyDetailActivity   seedInstanceParam) {

    }

    private  void  injectSurveyDetailActivity(   SurveyDetailActivity   instance) {
      Map stringKeyedInjectors = Collections.emptyMap();
      // SurveyDetailActivity stores its dispatcher in fragmentInjector. The map is rebuilt for
      // each injection, and no string keys are supplied.
      instance.fragmentInjector = DispatchingAndroidInjector_Factory.newInstance(AppComponent.this.getInjectorMap(), stringKeyedInjectors);
    }

    @Override
    public void inject(Object instance) {
      injectSurveyDetailActivity(( SurveyDetailActivity)   instance);
    }
  }

  /**
   * Builder for MainActivity, the type behind mainActivityInjector.
   */
  public final class  MainActivityImpl  extends  MainActivityInjector  {

    public  MainActivityImpl(   LoginActivityInjectorProvider  marker) {

    }

    public   MainActivity   seedInstance;

    @Override
    public void seedInstance(  MainActivity instance) {
      this.seedInstance = (   MainActivity)  Objects.requireNonNull(( MainActivity) instance);
    }

    @Override
    public AndroidInjector build() {
      Preconditions.checkBuilderRequirement(this.seedInstance, MainActivity.class);
      return new MainActivityImplInjector(seedInstance);
    }
  }

  public final class  MainActivityImplInjector  implements  AndroidInjector {

    public  MainActivityImplInjector(    MainActivity   seedInstanceParam) {

    }

    private  void  injectMainActivity(   MainActivity   instance) {
      Map stringKeyedInjectors = Collections.emptyMap();
      // MainActivity keeps its dispatcher in fragmentRegistry, built the same way as in the other
      // activity injectors from a fresh class-keyed map.
      instance.fragmentRegistry = DispatchingAndroidInjector_Factory.newInstance(AppComponent.this.getInjectorMap(), stringKeyedInjectors);

      AppComponent.this.getViewModelFactory();
    }

    @Override
    public void inject(Object instance) {
      injectMainActivity(( MainActivity)   instance);
    }
  }

  /**
   * Builder for LoginActivity, the type behind loginActivityInjector.
   */
  public final class  LoginActivityImpl9  extends  LoginActivityInjector  {

    public  LoginActivityImpl9(   LoginActivityInjectorProvider  marker) {

    }

    public   LoginActivity   seedInstance;

    @Override
    public void seedInstance(  LoginActivity instance) {
      this.seedInstance = (   LoginActivity)  Objects.requireNonNull(( LoginActivity) instance);
    }

    @Override
    public AndroidInjector build() {
      Preconditions.checkBuilderRequirement(this.seedInstance, LoginActivity.class);
      return new LoginActivityImpl9Injector(seedInstance);
    }
  }

  public final class  LoginActivityImpl9Injector  implements  AndroidInjector {

    public  LoginActivityImpl9Injector(    LoginActivity   seedInstanceParam) {

    }

    private  void  injectLoginActivity(   LoginActivity   instance) {
      Map stringKeyedInjectors = Collections.emptyMap();
      // LoginActivity's fragmentInjector dispatches its fragments, such as LoginFragment, by class
      // through a new copy of getInjectorMap.
      instance.fragmentInjector = DispatchingAndroidInjector_Factory.newInstance(AppComponent.this.getInjectorMap(), stringKeyedInjectors);
    }

    @Override
    public void inject(Object instance) {
      injectLoginActivity(( LoginActivity)   instance);
    }
  }
}
