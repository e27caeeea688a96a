package app.injection;

import com.lordalia.app.health.checkapp.database.CheckAppRoomDatabase;

import dao.SurveyEncounterDao;

import java.util.Objects;
import javax.inject.Provider;

public final class SurveyEncounterDaoFactory implements Provider {
  public final AppModule module;

  public final Provider<CheckAppRoomDatabase> databaseProvider;

  public SurveyEncounterDaoFactory(AppModule module, Provider<CheckAppRoomDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public Object get() {
    CheckAppRoomDatabase database = databaseProvider.get();
    Objects.requireNonNull(module);
    SurveyEncounterDao dao = database.getSurveyEncounterDao();
    Objects.requireNonNull(dao, "Cannot return null from a non-@Nullable @Provides method");
    return dao;
  }
}
