/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package device;

/** The kind of device a data listener is told of. */
public enum DeviceType { BloodPressureMonitor, BodyCompositionMonitor }
