/*
 * get() branches on index on every call. It takes the source from sourceProvider, casts it to the
 * type that index expects, checks the module, and returns the API client or DAO; a null result is
 * rejected with a NullPointerException. Because the source provider is raw, a mismatched pairing
 * shows only at get() time, as a ClassCastException.
 */
package app.injection;

import com.lordalia.app.health.checkapp.database.CheckAppRoomDatabase;

import api.CheckAppApi;
import dao.GlucoseLevelDao;
import dao.SurveyDao;

import java.util.Objects;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Index 0 builds the CheckAppApi client from the Retrofit provider; with the database provider, 1 gives the
 * GlucoseLevelDao and 2 the SurveyDao.
 */
public final class KindProviderFactory implements Provider {
  /**
   * Any value other than 0 or 1, not just 2, selects the SurveyDao branch.
   */
  public final int index;

  public final AppModule module;

  /**
   * Yields a Retrofit for index 0 and a CheckAppRoomDatabase for any other index.
   */
  public final Provider sourceProvider;

  public KindProviderFactory(AppModule module, Provider sourceProvider, int index) {
    this.index = index;
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  @Override
  public Object get() {
    switch (index) {
      case 0: {
        Retrofit retrofit = (Retrofit) sourceProvider.get();
        Objects.requireNonNull(module);
        // Nothing is cached, so each get() for index 0 calls retrofit.create again.
        CheckAppApi api = retrofit.create(CheckAppApi.class);
        Objects.requireNonNull(api, "Cannot return null from a non-@Nullable @Provides method");
        return api;
      }
      case 1: {
        CheckAppRoomDatabase database = (CheckAppRoomDatabase) sourceProvider.get();
        Objects.requireNonNull(module);
        GlucoseLevelDao dao = database.getGlucoseLevelDao();
        Objects.requireNonNull(dao, "Cannot return null from a non-@Nullable @Provides method");
        return dao;
      }
      default: {
        CheckAppRoomDatabase database = (CheckAppRoomDatabase) sourceProvider.get();
        Objects.requireNonNull(module);
        SurveyDao dao = database.getSurveyDao();
        Objects.requireNonNull(dao, "Cannot return null from a non-@Nullable @Provides method");
        return dao;
      }
    }
  }
}
