package app.injection;

import com.lordalia.app.health.checkapp.database.CheckAppRoomDatabase;

import dao.PersonDao;

import java.util.Objects;

public final class DatabaseDaoFactory implements di.a_2 {
  public final AppModule module;

  public final di.a_2<CheckAppRoomDatabase> databaseProvider;

  public DatabaseDaoFactory(AppModule module, di.a_2<CheckAppRoomDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public Object get() {
    CheckAppRoomDatabase database = databaseProvider.get();
    Objects.requireNonNull(module);
    // Each call asks the database for the DAO again. A null result throws NullPointerException
    // instead of being returned.
    PersonDao dao = database.personDao();
    Objects.requireNonNull(dao, "Cannot return null from a non-@Nullable @Provides method");
    return dao;
  }
}
