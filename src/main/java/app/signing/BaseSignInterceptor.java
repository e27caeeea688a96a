package app.signing;

import android.text.TextUtils;

import hj.c0_2;
import hj.t_2;
import hj.z_2;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

public abstract class BaseSignInterceptor implements t_2 {


    public abstract z_2 buildSignedRequest(z_2 request, qa.a_2 params) throws IOException;

    public z_2 signRequest(z_2 request) throws IOException {
        c0_2 body = request.d;
        rj.e_2 buffer;
        // Requests without a body are signed with an empty body string.
        String requestBody = "";
        if (body != null) {
            buffer = new rj.e_2();
            body.e(buffer);
            requestBody = buffer.w();
        }

        List<String> pn = request.c_4.k("X-Request-ID");
        String requestId = null;
        // An X-Request-ID header is reused only when exactly one is present; zero or several fall
        // through to a fresh random UUID.
        if (pn.size() == 1) {
            requestId = pn.get(0);
        }
        String httpMethod = request.b;
        String reqPath = request.a_5.i;
        qa.a_2 signRequestParams = new qa.a_2(null);
        if (TextUtils.isEmpty(requestId)) {
            androidx.navigation.fragment.c_2.g("SignRequest", "create transId");
            requestId = UUID.randomUUID().toString();
        }
        signRequestParams.c = reqPath;
        signRequestParams.d = requestId;
        signRequestParams.a_5 = httpMethod;
        signRequestParams.b = requestBody;
        return buildSignedRequest(request, signRequestParams);

    }

}
