/*
 * Callback interface through which a Pvt observation is handed to a listener.
 */
package app.location.callback;

import com.huawei.riemann.location.bean.obs.Pvt;

public interface PvtListener {
    void onPvtReceived(Pvt pvt);
}
