package signin;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.a_2;

import signinservice.SignInServiceClient;

public final class SignInApi {
    public static final a_2<NoOptions> API;
    public static final a_2.a_3<SignInServiceClient, NoOptions> clientBuilder;

    static {
        a_2.g_2 clientKey = new a_2.g_2<>();
        // JsonResultTask serves as the client builder that API hands out.
        JsonResultTask builder = new JsonResultTask();
        clientBuilder = builder;
        new Scope("profile");
        new Scope("email");
        // The API is registered under "SignIn.API" with the builder and key made above.
        API = new a_2<>("SignIn.API", builder, clientKey);
    }
}
