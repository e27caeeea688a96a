package app.injection;

import com.lordalia.app.health.checkapp.database.CheckAppRoomDatabase;

import java.util.Objects;
import javax.inject.Provider;

/**
 * Gives a DAO of the database chosen by kind: 0 the BloodPressureMeasurementDao, 1 the HeartbeatRateDao, any other
 * the SurveyQuestionAnswerDao.
 */
public final class DaoByKindFactory implements Provider {
  public final int kind;

  public final AppModule module;

  public final Provider databaseProvider;

  public DaoByKindFactory(AppModule module, Provider databaseProvider, int kind) {
    this.kind = kind;
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public Object get() {
    CheckAppRoomDatabase database = (CheckAppRoomDatabase) databaseProvider.get();
    Objects.requireNonNull(module);
    Object dao;
    switch (kind) {
      case 0: dao = database.getBloodPressureMeasurementDao(); break;
      case 1: dao = database.getHeartbeatRateDao(); break;
      default: dao = database.getSurveyQuestionAnswerDao();
    }
    Objects.requireNonNull(dao, "Cannot return null from a non-@Nullable @Provides method");
    return dao;
  }
}
