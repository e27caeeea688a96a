/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package ble;

import java.util.List;

/** Starts the central manager's scan for the given services, on the manager's handler. */
public class ConstraintRunnable implements Runnable {

    public final CentralManager manager;
    public final List<BleUuid> services;

    public ConstraintRunnable(CentralManager manager, List<BleUuid> services) {
        this.manager = manager;
        this.services = services;
    }

    @Override
    public void run() {
        manager.startScan(services);
    }
}
