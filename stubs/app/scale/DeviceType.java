/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package app.scale;

/** The kind of device a scan looks for or a session found. */
public enum DeviceType { BloodPressureMonitor, BodyCompositionMonitor }
