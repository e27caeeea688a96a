/* Stand-in for the Valberia oximeter SDK (not served): only what the app uses, written from its callers. */
package app.oximeter.data;

/** Header of a stored ECG record: the number of its values. */
public class Packet {
    public int count;
}
