/*
 * Serves three products chosen by index. Indexes 0 and 1 read the electrocardiograph DAO and the
 * survey fill-out count DAO from the Room database. Index 2, set only by the two-provider
 * constructor, builds a new LoginViewModel. The two constructors reuse the same fields for
 * different things, so get casts them according to index.
 */
package app.injection;

import com.lordalia.app.health.checkapp.database.CheckAppRoomDatabase;

import app.survey.data.LoginHelper;
import app.viewmodel.LoginViewModel;
import dao.ElectrocardiographMeasurementDao;
import dao.PersonSurveyFillOutCountDao;

import java.util.Objects;
import java.util.concurrent.Executor;
import javax.inject.Provider;

public final class DaoFactory implements Provider {
  public final int index;

  /**
   * Holds an AppModule for indexes 0 and 1, but the Executor provider for index 2.
   */
  public final Object module;

  public final Provider databaseProvider;

  /**
   * Index 0 yields the electrocardiograph DAO and 1 the fill-out count DAO; any other value
   * reaches the view-model branch, which expects module to be a Provider.
   */
  public DaoFactory(AppModule module, Provider databaseProvider, int index) {
    this.index = index;
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  /**
   * Here databaseProvider must yield a LoginHelper and module is the Executor provider.
   */
  public DaoFactory(Provider loginHelperProvider, Provider executorProvider) {
    this.index = 2;
    this.databaseProvider = loginHelperProvider;
    this.module = executorProvider;
  }

  @Override
  public Object get() {
    switch (index) {
      case 0: {
        AppModule appModule = (AppModule) module;
        CheckAppRoomDatabase database = (CheckAppRoomDatabase) databaseProvider.get();
        Objects.requireNonNull(appModule);
        ElectrocardiographMeasurementDao dao = database.getElectrocardiographMeasurementDao();
        Objects.requireNonNull(dao, "Cannot return null from a non-@Nullable @Provides method");
        return dao;
      }
      case 1: {
        AppModule appModule = (AppModule) module;
        CheckAppRoomDatabase database = (CheckAppRoomDatabase) databaseProvider.get();
        Objects.requireNonNull(appModule);
        PersonSurveyFillOutCountDao dao = database.getPersonSurveyFillOutCountDao();
        Objects.requireNonNull(dao, "Cannot return null from a non-@Nullable @Provides method");
        return dao;
      }
      default:
        // The LoginHelper and the Executor are fetched from their providers on every call, and the
        // result is a new view model each time.
        return new LoginViewModel((LoginHelper) databaseProvider.get(), (Executor) ((Provider) module).get());
    }
  }
}
