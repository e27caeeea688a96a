/*
 * Builds one of two objects, chosen by the index fixed at construction. Index 0 gives a Retrofit
 * instance that parses JSON with the Gson from the wrapped provider, adapts calls to RxJava 2
 * types and sends requests through a new OkHttp client with fixed timeouts. Any other index gives
 * the WeightMeasurementDao taken from the Room database. get keeps nothing between calls, so each
 * call builds a new client or fetches the DAO again, and the module is only checked for null.
 */
package app.injection;

import com.lordalia.app.health.checkapp.database.CheckAppRoomDatabase;

import dao.WeightMeasurementDao;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import javax.inject.Provider;
import com.google.gson.Gson;
import retrofit2.Retrofit;
import okhttp3.OkHttpClient;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClientFactory implements Provider {
  /**
   * Chooses the branch in get: 0 builds the Retrofit client, and every other value, negatives
   * included, returns the weight DAO.
   */
  public final int index;

  public final AppModule module;

  /**
   * Yields a Gson for index 0, which the converter factory uses, and a CheckAppRoomDatabase for
   * any other index.
   */
  public final Provider databaseProvider;

  public ApiClientFactory(AppModule module, Provider databaseProvider, int index) {
    this.index = index;
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public Object get() {
    switch (index) {
      case 0: {
        Gson gson = (Gson) databaseProvider.get();
        Objects.requireNonNull(module);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        // All three limits are in seconds: 20 to connect, 30 to read and 15 to write, so a slow
        // server fails a call after at most that long at each stage.
        clientBuilder.connectTimeout(20L, unit);
        clientBuilder.readTimeout(30L, unit);
        clientBuilder.writeTimeout(15L, unit);
        OkHttpClient client = clientBuilder.build();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // A null Gson fails here with the message "gson == null", after the module check has
        // already passed.
        Objects.requireNonNull(gson, "gson == null");
        GsonConverterFactory converterFactory = GsonConverterFactory.create(gson);
        retrofitBuilder.addConverterFactory(converterFactory);
        RxJava2CallAdapterFactory callAdapterFactory = RxJava2CallAdapterFactory.create();
        retrofitBuilder.addCallAdapterFactory(callAdapterFactory);
        retrofitBuilder.baseUrl("https://dev.backend.example/api-tarjeta/checkapp/");
        retrofitBuilder.client(client);
        return retrofitBuilder.build();
      }
      default: {
        // For a non-zero index the wrapped provider must yield a CheckAppRoomDatabase, or this
        // cast throws ClassCastException.
        CheckAppRoomDatabase database = (CheckAppRoomDatabase) databaseProvider.get();
        Objects.requireNonNull(module);
        WeightMeasurementDao dao = database.getWeightMeasurementDao();
        // A null DAO from the database stops here, so the object being injected never receives
        // null.
        Objects.requireNonNull(dao, "Cannot return null from a non-@Nullable @Provides method");
        return dao;
      }
    }
  }
}
