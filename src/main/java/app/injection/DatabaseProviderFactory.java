/*
 * Builds a new PersonRepository from the Application for index 0, and otherwise returns the
 * SurveyQuestionCodedChoiceDao from the Room database. The single provider field therefore holds
 * an Application or a database, depending on index, and the module only has to be non-null.
 */
package app.injection;

import android.app.Application;

import com.lordalia.app.health.checkapp.database.CheckAppRoomDatabase;

import app.survey.data.PersonRepository;
import dao.SurveyQuestionCodedChoiceDao;

import java.util.Objects;
import javax.inject.Provider;

public final class DatabaseProviderFactory implements Provider {
  public final int index;

  public final AppModule module;

  /**
   * Must yield an Application for index 0 and a CheckAppRoomDatabase for any other value.
   */
  public final Provider applicationProvider;

  public DatabaseProviderFactory(AppModule module, Provider applicationProvider, int index) {
    this.index = index;
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Object get() {
    switch (index) {
      case 0: {
        Application application = (Application) applicationProvider.get();
        Objects.requireNonNull(module);
        return new PersonRepository(application);
      }
      default: {
        CheckAppRoomDatabase database = (CheckAppRoomDatabase) applicationProvider.get();
        Objects.requireNonNull(module);
        SurveyQuestionCodedChoiceDao dao = database.getSurveyQuestionCodedChoiceDao();
        // A null DAO throws here, so callers never receive null.
        Objects.requireNonNull(dao, "Cannot return null from a non-@Nullable @Provides method");
        return dao;
      }
    }
  }
}
