package api;

import com.lordalia.app.health.checkapp.model.ChatBodyPost;
import com.lordalia.app.health.checkapp.model.GroupIdResponse;
import com.lordalia.app.health.checkapp.model.Login;
import com.lordalia.app.health.checkapp.model.LoginResponse;

import lg.i_2;

import pk.Call;

import sk.Body;
import sk.GET;
import sk.Header;
import sk.Headers;
import sk.POST;
import sk.Url;

import w8.m_2;
import w8.s_2;

public interface CheckAppApi {

    //NON static Endpoint URL
    @GET
    Call<m_2> fetchUrl(@Url String url);

    /**
     * getUserData and getStatus return i_2 rather than Call, unlike the other methods here.
     */
    @GET
    @Headers({"Accept: application/json", "CHECK-APP-USER-API:API_USER_PLACEHOLDER",
            "CHECK-APP-USER-PSSWD:API_PASSWORD_PLACEHOLDER"})
    i_2<s_2> getUserData(@Url String url, @Header("APP-TOKEN-AUTH") String token, @Header("APP-USUARIO-ID") String userId);

    /**
     * This takes userId before token, the reverse of getUserData. Both are Strings, so swapped
     * arguments at a call site still compile but send each value under the other header.
     */
    @Headers({"Accept: application/json", "CHECK-APP-USER-API:API_USER_PLACEHOLDER",
            "CHECK-APP-USER-PSSWD:API_PASSWORD_PLACEHOLDER"})
    @POST
    Call<s_2> postUserData(@Url String url, @Header("APP-USUARIO-ID") String userId, @Header("APP-TOKEN-AUTH") String token, @Body m_2 body);

    @GET
    @Headers({"Accept: application/json", "CHECK-APP-USER-API:API_USER_PLACEHOLDER",
            "CHECK-APP-USER-PSSWD:API_PASSWORD_PLACEHOLDER"})
    Call<s_2> getUserInfo(@Url String url,@Header("APP-USUARIO-ID") String userId,@Header("APP-TOKEN-AUTH") String token);

    @Headers({"Accept: application/json", "CHECK-APP-USER-API:API_USER_PLACEHOLDER",
            "CHECK-APP-USER-PSSWD:API_PASSWORD_PLACEHOLDER"})
    @POST
    Call<s_2> postChat(@Url String url, @Body ChatBodyPost jsonBody);

    @GET
    @Headers({"Accept: application/json", "CHECK-APP-USER-API:API_USER_PLACEHOLDER",
            "CHECK-APP-USER-PSSWD:API_PASSWORD_PLACEHOLDER"})
    Call<s_2> getUserSettings(@Url String url,@Header("APP-USUARIO-ID") String userId, @Header("APP-TOKEN-AUTH") String token);

    /**
     * There are no static headers here. The id, token, credential and Accept headers come only
     * from an interceptor on the client, which SurveyGroupFetcher installs.
     */
    @POST
    Call<GroupIdResponse> createGroupId(@Url String url);

    @GET
    @Headers({"Accept: application/json", "CHECK-APP-USER-API:API_USER_PLACEHOLDER",
            "CHECK-APP-USER-PSSWD:API_PASSWORD_PLACEHOLDER"})
    Call<s_2> getTokenInfo(@Url String url, @Header("APP-TOKEN-AUTH") String token);

    @Headers({"Accept: application/json", "CHECK-APP-USER-API:API_USER_PLACEHOLDER",
            "CHECK-APP-USER-PSSWD:API_PASSWORD_PLACEHOLDER"})
    @POST
    Call<LoginResponse> login(@Url String url, @Body Login jsonBody);

    @Headers({"Accept: application/json", "CHECK-APP-USER-API:API_USER_PLACEHOLDER",
            "CHECK-APP-USER-PSSWD:API_PASSWORD_PLACEHOLDER"})
    @POST
    Call<s_2> authenticate(@Url String url, @Body Login jsonBody);

    @Headers({"Accept: application/json", "CHECK-APP-USER-API:API_USER_PLACEHOLDER",
            "CHECK-APP-USER-PSSWD:API_PASSWORD_PLACEHOLDER"})
    @POST
    Call<s_2> updateLogin(@Url String url, @Body Login jsonBody);

    @Headers({"Accept: application/json", "CHECK-APP-USER-API:API_USER_PLACEHOLDER",
            "CHECK-APP-USER-PSSWD:API_PASSWORD_PLACEHOLDER"})
    @POST
    Call<s_2> postMessage(@Url String url, @Body ChatBodyPost jsonBody);

    @GET
    @Headers({"Accept: application/json", "CHECK-APP-USER-API:API_USER_PLACEHOLDER",
            "CHECK-APP-USER-PSSWD:API_PASSWORD_PLACEHOLDER"})
    i_2<s_2> getStatus(@Url String url, @Header("APP-TOKEN-AUTH") String token);

    @Headers({"Accept: application/json", "CHECK-APP-USER-API:API_USER_PLACEHOLDER",
            "CHECK-APP-USER-PSSWD:API_PASSWORD_PLACEHOLDER"})
    @POST
    Call<s_2> updateUser(@Url String url, @Header("APP-TOKEN-AUTH") String token, @Body Login jsonBody);
}
