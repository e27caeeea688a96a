/*
 * Play services client contract for sign-in: connect and disconnect, register a SignInCallback,
 * and receive a SignInResult together with a boolean flag.
 */
package signin;

import internal.SignInResult;

import signinservice.SignInCallback;

public interface SignInClient extends com.google.android.gms.common.api.Api.Client {
    public void connect();

    public void disconnect();

    public void handleResponse(SignInResult p0, boolean p1);

    public void setCallback(SignInCallback p0);
}
