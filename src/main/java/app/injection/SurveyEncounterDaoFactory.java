/*
 * Fixes kind 3, so DaoByKindFactory.get() returns the database's SurveyEncounterDao through its
 * case 3 branch.
 */
package app.injection;

import com.lordalia.app.health.checkapp.database.CheckAppRoomDatabase;

import javax.inject.Provider;

/** Gives the database's SurveyEncounterDao. */
public final class SurveyEncounterDaoFactory extends DaoByKindFactory {

  public SurveyEncounterDaoFactory(AppModule module, Provider<CheckAppRoomDatabase> databaseProvider) {
    super(module, databaseProvider, 3);
  }
}
