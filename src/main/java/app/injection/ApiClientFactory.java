package app.injection;

import com.lordalia.app.health.checkapp.database.CheckAppRoomDatabase;

import dao.WeightMeasurementDao;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class ApiClientFactory implements di.a_2 {
  public final int index;

  public final AppModule module;

  /**
   * Yields a w8.j_2 for index 0, which the converter factory uses, and a CheckAppRoomDatabase for
   * any other index.
   */
  public final di.a_2 databaseProvider;

  public ApiClientFactory(AppModule module, di.a_2 databaseProvider, int index) {
    this.index = index;
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public Object get() {
    switch (index) {
      case 0: {
        w8.j_2 gson = (w8.j_2) databaseProvider.get();
        Objects.requireNonNull(module);
        hj.w_2.b_2 clientBuilder = new hj.w_2.b_2();
        TimeUnit unit = TimeUnit.SECONDS;
        // Three durations are set on the client builder: 20, 30 and 15 seconds. Each call builds a
        // fresh client.
        clientBuilder.b(20L, unit);
        clientBuilder.c(30L, unit);
        clientBuilder.d(15L, unit);
        hj.w_2 client = new hj.w_2(clientBuilder);
        pk.a0_2.b_2 retrofitBuilder = new pk.a0_2.b_2();
        // A null w8.j_2 fails here with the message "gson == null", after the module check has
        // already passed.
        Objects.requireNonNull(gson, "gson == null");
        qk.a_2 converterFactory = new qk.a_2(gson);
        retrofitBuilder.d.add(converterFactory);
        xc.g_2 callAdapterFactory = new xc.g_2(null);
        retrofitBuilder.e.add(callAdapterFactory);
        retrofitBuilder.a("https://dev.backend.example/api-tarjeta/checkapp/");
        retrofitBuilder.b = client;
        return retrofitBuilder.b();
      }
      default: {
        CheckAppRoomDatabase database = (CheckAppRoomDatabase) databaseProvider.get();
        Objects.requireNonNull(module);
        WeightMeasurementDao dao = database.weightMeasurementDao();
        Objects.requireNonNull(dao, "Cannot return null from a non-@Nullable @Provides method");
        return dao;
      }
    }
  }
}
