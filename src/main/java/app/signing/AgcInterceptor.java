/*
 * Adds expireTime and token headers from the ga.a_2 singleton's current info to each request, and
 * adds itself once to that singleton's c_4 list; lastRequest keeps the latest request for the
 * callback a().
 */
package app.signing;

import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public class AgcInterceptor implements Interceptor, ga.a_2.a_3 {

    public Request lastRequest;
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        ga.a_2 agcInfoManager = ga.a_2.c();
        // The lock makes lazy list creation plus contains-then-add one step, so concurrent
        // intercepts add this instance only once.
        synchronized (agcInfoManager) {
            if (agcInfoManager.c_4 == null) {
                agcInfoManager.c_4 = new ArrayList<>();
            }

            if (!agcInfoManager.c_4.contains(this)) {
                agcInfoManager.c_4.add(this);
            }
        }
        Request request = attachAgcToken(chain.request());
        return chain.proceed(request);
    }

    public final Request attachAgcToken(Request request){
        lastRequest = request;
        ga.b_2 agcInfo = ga.a_2.c().a();
        // With no info the request passes unchanged; otherwise header() replaces any existing
        // expireTime or token values.
        if (agcInfo == null) {
            return request;
        }
        Objects.requireNonNull(request);
        Request.Builder builder = request.newBuilder();
        builder.header("expireTime", String.valueOf(agcInfo.b()));
        builder.header("token", agcInfo.a());
        return builder.build();
    }

    @Override
    public void a() {
        androidx.navigation.fragment.c_2.g("AGCInterceptor", "onAgcInfoChangeNotify execute");
        // While lastRequest is still null, requireNonNull throws whenever info is present.
        attachAgcToken(lastRequest);
    }
}
