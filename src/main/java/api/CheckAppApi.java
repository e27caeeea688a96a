/*
 * Declares the Retrofit endpoints the app calls on its backend: endpoint discovery, login and
 * credential calls, surveys, encounters, chat, status and group creation. Every method takes its
 * full target through @Url, so an absolute URL bypasses the Retrofit base URL. Per-user identity
 * is passed as @Header arguments, and most methods also carry the fixed API credential and Accept
 * headers statically.
 */
package api;

import com.lordalia.app.health.checkapp.model.ChatBodyPost;
import com.lordalia.app.health.checkapp.model.GroupIdResponse;
import com.lordalia.app.health.checkapp.model.Login;
import com.lordalia.app.health.checkapp.model.LoginResponse;

import io.reactivex.Observable;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * getEndpoints and createGroupId declare no static headers, so they rely on whatever interceptor
 * the client adds, such as AuthHeaderInterceptor in SurveyGroupFetcher.
 */
public interface CheckAppApi {

    //NON static Endpoint URL
    @GET
    Call<JsonArray> getEndpoints(@Url String url);

    /**
     * getChatStatus and getStatus return Observable rather than Call, unlike the other methods here.
     */
    @GET
    @Headers({"Accept: application/json", "CHECK-APP-USER-API:API_USER_PLACEHOLDER",
            "CHECK-APP-USER-PSSWD:API_PASSWORD_PLACEHOLDER"})
    Observable<JsonObject> getChatStatus(@Url String url, @Header("APP-TOKEN-AUTH") String token, @Header("APP-USUARIO-ID") String userId);

    /**
     * This takes userId before token, the reverse of getChatStatus. Both are Strings, so swapped
     * arguments at a call site still compile but send each value under the other header.
     */
    @Headers({"Accept: application/json", "CHECK-APP-USER-API:API_USER_PLACEHOLDER",
            "CHECK-APP-USER-PSSWD:API_PASSWORD_PLACEHOLDER"})
    @POST
    Call<JsonObject> saveEncounter(@Url String url, @Header("APP-USUARIO-ID") String userId, @Header("APP-TOKEN-AUTH") String token, @Body JsonArray body);

    /**
     * Takes userId then token, the same order as saveEncounter and getSurveyQuestions.
     */
    @GET
    @Headers({"Accept: application/json", "CHECK-APP-USER-API:API_USER_PLACEHOLDER",
            "CHECK-APP-USER-PSSWD:API_PASSWORD_PLACEHOLDER"})
    Call<JsonObject> fetchSurveys(@Url String url,@Header("APP-USUARIO-ID") String userId,@Header("APP-TOKEN-AUTH") String token);

    /**
     * createChat and sendMessage post a ChatBodyPost serialized by the Gson converter and pass no
     * per-user headers of their own.
     */
    @Headers({"Accept: application/json", "CHECK-APP-USER-API:API_USER_PLACEHOLDER",
            "CHECK-APP-USER-PSSWD:API_PASSWORD_PLACEHOLDER"})
    @POST
    Call<JsonObject> createChat(@Url String url, @Body ChatBodyPost jsonBody);

    @GET
    @Headers({"Accept: application/json", "CHECK-APP-USER-API:API_USER_PLACEHOLDER",
            "CHECK-APP-USER-PSSWD:API_PASSWORD_PLACEHOLDER"})
    Call<JsonObject> getSurveyQuestions(@Url String url,@Header("APP-USUARIO-ID") String userId, @Header("APP-TOKEN-AUTH") String token);

    /**
     * The Gson converter parses the reply into GroupIdResponse, and SurveyGroupFetcher reads the
     * status and data from it.
     */
    @POST
    Call<GroupIdResponse> createGroupId(@Url String url);

    /**
     * Sends only the token, with no user id header.
     */
    @GET
    @Headers({"Accept: application/json", "CHECK-APP-USER-API:API_USER_PLACEHOLDER",
            "CHECK-APP-USER-PSSWD:API_PASSWORD_PLACEHOLDER"})
    Call<JsonObject> getTokenInfo(@Url String url, @Header("APP-TOKEN-AUTH") String token);

    /**
     * login, authenticate and forgotPassword all post the same Login body type. Only login parses
     * the reply into a typed LoginResponse; the other two leave it as a raw JsonObject.
     */
    @Headers({"Accept: application/json", "CHECK-APP-USER-API:API_USER_PLACEHOLDER",
            "CHECK-APP-USER-PSSWD:API_PASSWORD_PLACEHOLDER"})
    @POST
    Call<LoginResponse> login(@Url String url, @Body Login jsonBody);

    @Headers({"Accept: application/json", "CHECK-APP-USER-API:API_USER_PLACEHOLDER",
            "CHECK-APP-USER-PSSWD:API_PASSWORD_PLACEHOLDER"})
    @POST
    Call<JsonObject> authenticate(@Url String url, @Body Login jsonBody);

    @Headers({"Accept: application/json", "CHECK-APP-USER-API:API_USER_PLACEHOLDER",
            "CHECK-APP-USER-PSSWD:API_PASSWORD_PLACEHOLDER"})
    @POST
    Call<JsonObject> forgotPassword(@Url String url, @Body Login jsonBody);

    @Headers({"Accept: application/json", "CHECK-APP-USER-API:API_USER_PLACEHOLDER",
            "CHECK-APP-USER-PSSWD:API_PASSWORD_PLACEHOLDER"})
    @POST
    Call<JsonObject> sendMessage(@Url String url, @Body ChatBodyPost jsonBody);

    /**
     * Calling either Observable method needs a Retrofit instance with an RxJava call adapter
     * factory registered. The Call methods work with the default adapter and run through execute
     * or enqueue.
     */
    @GET
    @Headers({"Accept: application/json", "CHECK-APP-USER-API:API_USER_PLACEHOLDER",
            "CHECK-APP-USER-PSSWD:API_PASSWORD_PLACEHOLDER"})
    Observable<JsonObject> getStatus(@Url String url, @Header("APP-TOKEN-AUTH") String token);

    /**
     * The only POST that takes a token header; it reuses the Login body type.
     */
    @Headers({"Accept: application/json", "CHECK-APP-USER-API:API_USER_PLACEHOLDER",
            "CHECK-APP-USER-PSSWD:API_PASSWORD_PLACEHOLDER"})
    @POST
    Call<JsonObject> updateUser(@Url String url, @Header("APP-TOKEN-AUTH") String token, @Body Login jsonBody);
}
