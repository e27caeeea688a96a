/* Stand-in for the Valberia oximeter SDK (not served): only what the app uses, written from its callers. */
package app.oximeter.data;

/** Oximeter families; the connector maps advertised name prefixes to them. */
public enum DeviceType {
    FINGERTIP, WRIST, HANDHELD, SLEEP, WEARABLE
}
