/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package devices;

/** The kind of device a scan looks for. */
public enum DeviceType { BloodPressureMonitor, BodyCompositionMonitor }
