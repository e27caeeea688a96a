/*
 * Builds a new object on each get call from the Application and a DAO, choosing the type by index.
 * Index 0 builds a BloodOxygenRepository over a BloodOxygenPercentageDao, and any other value
 * builds a PersonHolder over a SurveyQuestionAnswerDao. The module only has to be non-null.
 */
package app.injection;

import android.app.Application;

import app.survey.data.BloodOxygenRepository;
import app.survey.data.PersonHolder;
import dao.BloodOxygenPercentageDao;
import dao.SurveyQuestionAnswerDao;

import java.util.Objects;
import javax.inject.Provider;

public final class ApplicationServiceFactory implements Provider {
  public final int index;

  public final AppModule module;

  public final Provider applicationProvider;

  /**
   * Yields a BloodOxygenPercentageDao when index is 0 and a SurveyQuestionAnswerDao otherwise, as
   * the unchecked casts in get require.
   */
  public final Provider dependencyProvider;

  public ApplicationServiceFactory(AppModule module, Provider applicationProvider,
      Provider dependencyProvider, int index) {
    this.index = index;
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.dependencyProvider = dependencyProvider;
  }

  @Override
  public Object get() {
    switch (index) {
      case 0: {
        Application application = (Application) applicationProvider.get();
        BloodOxygenPercentageDao dao = (BloodOxygenPercentageDao) dependencyProvider.get();
        Objects.requireNonNull(module);
        return new BloodOxygenRepository(application, dao);
      }
      default: {
        Application application = (Application) applicationProvider.get();
        SurveyQuestionAnswerDao dao = (SurveyQuestionAnswerDao) dependencyProvider.get();
        Objects.requireNonNull(module);
        // Reached for every index except 0, negative values included.
        return new PersonHolder(application, dao);
      }
    }
  }
}
