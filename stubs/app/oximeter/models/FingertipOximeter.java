/* Stand-in for the Valberia oximeter SDK (not served): only what the app uses, written from its callers. */
package app.oximeter.models;

import app.device2.DeviceSession;

/** The fingertip oximeters; they share the session protocol. */
public class FingertipOximeter extends DeviceSession {
}
