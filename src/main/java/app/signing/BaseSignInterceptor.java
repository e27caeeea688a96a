/*
 * Collects a request's full URL, method, UTF-8 body text and request id into a qa.a_2 object and
 * passes it to the subclass's buildSignedRequest, whose result is returned.
 */
package app.signing;

import android.text.TextUtils;

import okhttp3.RequestBody;
import okhttp3.Interceptor;
import okhttp3.Request;

import java.io.IOException;
import java.util.List;
import java.util.UUID;
import okio.Buffer;

public abstract class BaseSignInterceptor implements Interceptor {


    public abstract Request buildSignedRequest(Request request, qa.a_2 params) throws IOException;

    public Request signRequest(Request request) throws IOException {
        RequestBody body = request.body();
        Buffer buffer;
        String requestBody = "";
        // A request without a body signs with an empty string; otherwise the body is written to a
        // Buffer and read back as text.
        if (body != null) {
            buffer = new Buffer();
            body.writeTo(buffer);
            requestBody = buffer.readUtf8();
        }

        List<String> pn = request.headers("X-Request-ID");
        String requestId = null;
        // An X-Request-ID is reused only when exactly one is present; zero or several yield a
        // fresh random UUID.
        if (pn.size() == 1) {
            requestId = pn.get(0);
        }
        String httpMethod = request.method();
        String reqPath = request.url().toString();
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
