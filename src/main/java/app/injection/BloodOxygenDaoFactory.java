/*
 * Fixes kind 4, so DaoByKindFactory's default branch returns the BloodOxygenPercentageDao on each
 * get().
 */
package app.injection;

import com.lordalia.app.health.checkapp.database.CheckAppRoomDatabase;

import javax.inject.Provider;

/** Gives the database's BloodOxygenPercentageDao. */
public final class BloodOxygenDaoFactory extends DaoByKindFactory {

  public BloodOxygenDaoFactory(AppModule module, Provider<CheckAppRoomDatabase> databaseProvider) {
    super(module, databaseProvider, 4);
  }
}
