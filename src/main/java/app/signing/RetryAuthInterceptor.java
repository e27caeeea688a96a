/*
 * Sends the request as received and, on each HTTP 401, retries through the same chain: the first
 * two retries resend it unchanged, and the third clears the stored credential and re-signs it
 * first. Signing here replaces any authorization header.
 */
package app.signing;

import android.content.SharedPreferences;

import com.huawei.location.lite.common.http.sign.tss.CertifiedCredential;

import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.Request;

import java.io.IOException;
import java.util.Objects;

public class RetryAuthInterceptor extends BaseSignInterceptor {



    /**
     * Per-thread, so concurrent calls keep separate counts; intercept resets it to zero on each
     * call.
     */
    private final ThreadLocal<Integer> attempts = new ThreadLocal<>();

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        attempts.set(0);
        Request request = chain.request();
        Response response = retryOnUnauthorized(chain, request);
        return response;
    }
    @Override
    public Request buildSignedRequest(Request request
          , qa.a_2 signRequestParams) throws IOException {
        String authHeader = ra.b_2.b().e(signRequestParams);
        Request.Builder builder = request.newBuilder();
        builder.header("authorization", authHeader);
        return builder.build();
    }

    // 递归调用重试
    public final Response retryOnUnauthorized(Interceptor.Chain chain, Request request) throws IOException {
        Response response = chain.proceed(request);
        if (response.code() == 401) {
            Integer previous = attempts.get();
            // Example: four straight 401s give attempts 1 to 4, so chain.proceed runs four times
            // and the fourth 401 is returned.
            int attempt = (previous == null ? 0 : previous) + 1;
            attempts.set(attempt);
            if (attempt <= 3) {
                // Closed before proceeding again to release its body and connection.
                response.close();
                if(attempt==3) {
                    // 清理凭证后重新签名
                    ra.b_2 as = ra.b_2.b();
                    Objects.requireNonNull(as);
                    // Clearing the in-memory credential and the stored preference happen together
                    // under the ra.b_2.d lock.
                    synchronized (ra.b_2.d) {
                        CertifiedCredential certifiedCredential = as.a;
                        if (certifiedCredential != null) {
                            certifiedCredential.clearValues();
                        }
                        xa.g_2 c = new xa.g_2("location_credential");
                        SharedPreferences sharedPreferences = c.a_5;
                        if (sharedPreferences != null) {
                            try {
                                // If removal throws, the error is only logged and the re-signed
                                // retry still goes out.
                                sharedPreferences.edit().remove("location_credential").commit();
                            } catch (Exception e) {

                                androidx.navigation.fragment.c_2.d("LocationPreferences", "remove fail");
                            }
                        }

                    }
                    // Re-signing starts from the request passed in, reusing its X-Request-ID when
                    // exactly one is set.
                    return retryOnUnauthorized(chain, signRequest(request));
                }else{
                    return retryOnUnauthorized(chain, request);
                }
            }
        }

        return response;
    }

}
