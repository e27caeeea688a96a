package app.signing;

import hj.d0_2;
import hj.t_2;
import hj.z_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public class AgcInterceptor implements t_2, ga.a_2.a_3 {

    public z_2 lastRequest;
    @Override
    public d0_2 b(t_2.a_2 chain) throws IOException {
        ga.a_2 agcInfoManager = ga.a_2.c();
        synchronized (agcInfoManager) {
            if (agcInfoManager.c_4 == null) {
                agcInfoManager.c_4 = new ArrayList<>();
            }

            // The contains check keeps repeated calls from registering this interceptor more than
            // once.
            if (!agcInfoManager.c_4.contains(this)) {
                agcInfoManager.c_4.add(this);
            }
        }
        z_2 request = attachAgcToken(((lj.f_2) chain).e);
        return ((lj.f_2) chain).a(request);
    }

    public final z_2 attachAgcToken(z_2 request){
        // Kept even when no token info exists, for use by the change notification in a().
        lastRequest = request;
        ga.b_2 agcInfo = ga.a_2.c().a();
        if (agcInfo == null) {
            // Without token info the request goes out unchanged.
            return request;
        }
        Objects.requireNonNull(request);
        z_2.a_2 builder = new z_2.a_2(request);
        builder.b("expireTime", String.valueOf(agcInfo.b()));
        builder.b("token", agcInfo.a());
        return builder.a();
    }

    @Override
    public void a() {
        androidx.navigation.fragment.c_2.g("AGCInterceptor", "onAgcInfoChangeNotify execute");
        attachAgcToken(lastRequest);
    }
}
