/*
 * Returns the PersonDao from the Room database supplied by the provider. It requires a non-null
 * module and fails fast if the database returns a null DAO.
 */
package app.injection;

import com.lordalia.app.health.checkapp.database.CheckAppRoomDatabase;

import dao.PersonDao;

import java.util.Objects;
import javax.inject.Provider;

public final class DatabaseDaoFactory implements Provider {
  public final AppModule module;

  public final Provider<CheckAppRoomDatabase> databaseProvider;

  public DatabaseDaoFactory(AppModule module, Provider<CheckAppRoomDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public Object get() {
    CheckAppRoomDatabase database = databaseProvider.get();
    Objects.requireNonNull(module);
    PersonDao dao = database.getPersonDao();
    // This message comes from the provides-method null contract, so a null DAO never reaches the
    // object being injected.
    Objects.requireNonNull(dao, "Cannot return null from a non-@Nullable @Provides method");
    return dao;
  }
}
