/*
 * Receives a router response, or a stop notice, from routing code.
 */
package location.callback;

import com.huawei.location.router.RouterResponse;

public interface RouterCallback {
    void onResponse(RouterResponse routerResponse);

    void onStop();
}
