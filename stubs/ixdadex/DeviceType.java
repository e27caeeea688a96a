/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package ixdadex;

/** The kind of device a session talks to. */
public enum DeviceType { BloodPressureMonitor, BodyCompositionMonitor }
