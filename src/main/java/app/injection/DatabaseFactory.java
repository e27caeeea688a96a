/*
 * Opens or reads the Room database, depending on index. Index 0 calls
 * CheckAppRoomDatabase.getInstance with the application context. Index 1 returns the
 * PersonSurveyDao and any other index the SurveyQuestionDao, both read from a database that the
 * single provider supplies. That one provider field therefore holds an Application for index 0 and
 * a database for every other index.
 */
package app.injection;

import android.app.Application;

import com.lordalia.app.health.checkapp.database.CheckAppRoomDatabase;

import dao.PersonSurveyDao;
import dao.SurveyQuestionDao;

import java.util.Objects;
import javax.inject.Provider;

public final class DatabaseFactory implements Provider {
  public final int index;

  public final AppModule module;

  /**
   * Must yield an Application when index is 0 and a CheckAppRoomDatabase otherwise, or the cast in
   * get throws ClassCastException.
   */
  public final Provider applicationProvider;

  public DatabaseFactory(AppModule module, Provider applicationProvider, int index) {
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
        // Passes the application context rather than the Application itself, and whether repeated
        // calls share one database depends on getInstance.
        return CheckAppRoomDatabase.getInstance(application.getApplicationContext());
      }
      case 1: {
        CheckAppRoomDatabase database = (CheckAppRoomDatabase) applicationProvider.get();
        Objects.requireNonNull(module);
        PersonSurveyDao dao = database.getPersonSurveyDao();
        Objects.requireNonNull(dao, "Cannot return null from a non-@Nullable @Provides method");
        return dao;
      }
      default: {
        CheckAppRoomDatabase database = (CheckAppRoomDatabase) applicationProvider.get();
        Objects.requireNonNull(module);
        SurveyQuestionDao dao = database.getSurveyQuestionDao();
        Objects.requireNonNull(dao, "Cannot return null from a non-@Nullable @Provides method");
        // Every index other than 0 and 1, negatives included, ends up here.
        return dao;
      }
    }
  }
}
