/* Stand-in for the Valberia oximeter SDK (not served): only what the app uses, written from its callers. */
package app.oximeter;

import java.util.Comparator;

/** Order in which the connector's name prefixes are tried: alphabetical. */
public class DeviceNameComparator implements Comparator<String> {
    public final OximeterConnector connector;

    public DeviceNameComparator(OximeterConnector connector) {
        this.connector = connector;
    }

    @Override
    public int compare(String a, String b) {
        return a.compareTo(b);
    }
}
