/*
 * Builds the Play services Api descriptor named "SignIn.API" once in the static initializer,
 * pairing a JsonResultTask client builder with a new ClientKey.
 */
package signin;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Api;

import signinservice.SignInServiceClient;

public final class SignInApi {
    public static final Api<NoOptions> API;
    public static final Api.AbstractClientBuilder<SignInServiceClient, NoOptions> clientBuilder;

    static {
        // A new key that identifies the client built for this API.
        Api.ClientKey clientKey = new Api.ClientKey<>();
        JsonResultTask builder = new JsonResultTask();
        clientBuilder = builder;
        new Scope("profile");
        new Scope("email");
        API = new Api<>("SignIn.API", builder, clientKey);
    }
}
