/*
 * Adds authentication and content headers to every OkHttp request sent through a client that has
 * this interceptor. When context is set, the current person's id and token are read from
 * PreferenceStore, each defaulting to "1" when unset. The fixed API user and password headers and
 * Accept: application/json are added in every case. Constructing an instance also registers a
 * logging adapter.
 */
package api;

import android.content.Context;
import android.util.Log;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

import od.e_2;

import preferences.PreferenceStore;

import rj.u;

public class AuthHeaderInterceptor implements Interceptor {

  public Context context;
  public PreferenceStore prefs;

  public AuthHeaderInterceptor() {
      // Registers a log adapter configured with a method count of 5
      e_2.b_2 strategyBuilder = new e_2.b_2(null);
      strategyBuilder.a = 5;
      if (strategyBuilder.b == null) {
          strategyBuilder.b = new u();
      }
      e_2 strategy = new e_2(strategyBuilder, null);
      od.a_2 adapter = new od.a_2(strategy) {};
      // Each new interceptor adds one more adapter to this shared list, so code that builds one
      // per request keeps adding adapters.
      od.c_2.a.a.add(adapter);
  }
  @Override
  public Response intercept(Chain chain) throws IOException {
    Chain realChain = chain;
    Request original = realChain.request();
    Request.Builder builder = original.newBuilder();

    if (context != null) {
      String userID = prefs.preferences.getString("pref_currentPersonUUID", "1");
      builder.header("APP-USUARIO-ID", userID);
      String token = prefs.preferences.getString("pref_currentPersonToken", "1");
      builder.header("APP-TOKEN-AUTH", token);
    }
    builder.header("CHECK-APP-USER-API", "API_USER_PLACEHOLDER");
    builder.header("CHECK-APP-USER-PSSWD", "API_PASSWORD_PLACEHOLDER");
    builder.header("Accept","application/json");
    if (original.body() != null) {
      Log.v("BODY", original.body().toString());
    }
    Request request = builder.build();
    return realChain.proceed(request);
  }
}
