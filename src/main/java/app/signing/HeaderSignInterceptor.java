/*
 * Signs every request before proceeding, adding an authorization header computed by ra.b_2.b().e
 * from the collected parameters.
 */
package app.signing;

import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.Request;

import java.io.IOException;

public class HeaderSignInterceptor extends BaseSignInterceptor {


    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(signRequest(chain.request()));
    }

    @Override
    public Request buildSignedRequest(Request request, qa.a_2 signRequestParams) throws IOException {
        String authHeader = ra.b_2.b().e(signRequestParams);
        Request.Builder builder = request.newBuilder();
        // addHeader appends, so an authorization header already on the request stays alongside the
        // new one.
        builder.addHeader("authorization", authHeader);
        return builder.build();
    }
}
