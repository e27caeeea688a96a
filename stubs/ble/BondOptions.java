/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package ble;

/** When a session bonds with the device and when it removes the bond (the values of applyOptions' bond options). */
public final class BondOptions {

    public enum CreateBondOption { NotUse, UsedBeforeGattConnection, UsedAfterServicesDiscovered }

    public enum RemoveBondOption { NotUse, UsedBeforeConnectionProcessEveryTime }

    private BondOptions() {
    }
}
