/*
 * get() first asks the database provider for the database, then checks that the module is present
 * and picks one DAO getter by kind. A null DAO is rejected with a NullPointerException.
 */
package app.injection;

import com.lordalia.app.health.checkapp.database.CheckAppRoomDatabase;

import java.util.Objects;
import javax.inject.Provider;

/**
 * Gives a DAO of the database chosen by kind: 0 BloodPressureMeasurementDao, 1 HeartbeatRateDao,
 * 2 SurveyQuestionAnswerDao, 3 SurveyEncounterDao, 4 BloodOxygenPercentageDao.
 */
public class DaoByKindFactory implements Provider {
  public final AppModule module;

  public final Provider<CheckAppRoomDatabase> databaseProvider;

  /**
   * Fixed per instance. The subclasses pass 3 for encounters and 4 for blood oxygen.
   */
  public final int kind;

  public DaoByKindFactory(AppModule module, Provider<CheckAppRoomDatabase> databaseProvider, int kind) {
    this.module = module;
    this.databaseProvider = databaseProvider;
    this.kind = kind;
  }

  @Override
  public Object get() {
    CheckAppRoomDatabase database = databaseProvider.get();
    Objects.requireNonNull(module);
    Object dao;
    switch (kind) {
      case 0:
        dao = database.getBloodPressureMeasurementDao();
        break;
      case 1:
        dao = database.getHeartbeatRateDao();
        break;
      case 2:
        dao = database.getSurveyQuestionAnswerDao();
        break;
      case 3:
        dao = database.getSurveyEncounterDao();
        break;
      // Every kind other than 0 to 3 lands here, including 4 and out-of-range values.
      default:
        dao = database.getBloodOxygenPercentageDao();
        break;
    }
    Objects.requireNonNull(dao, "Cannot return null from a non-@Nullable @Provides method");
    return dao;
  }
}
