package app.signing;

import hj.d0_2;
import hj.t_2;
import hj.z_2;

import java.io.IOException;

public class HeaderSignInterceptor extends BaseSignInterceptor {


    @Override
    public d0_2 b(t_2.a_2 chain) throws IOException {
        lj.f_2 realChain = (lj.f_2) chain;
        // The request is signed once and passed on; a 401 response is returned unchanged, with no
        // retry.
        return realChain.a(signRequest(realChain.e));
    }

    @Override
    public z_2 buildSignedRequest(z_2 request, qa.a_2 signRequestParams) throws IOException {
        String authHeader = ra.b_2.b().e(signRequestParams);
        z_2.a_2 builder = new z_2.a_2(request);
        builder.c_4.a("authorization", authHeader);
        return builder.a();
    }
}
