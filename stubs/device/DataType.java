/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package device;

/** What a data listener is told (value types as the callers cast them: String names, Integer pressures, pulse and person id, Map flags, Long time in ms, DeviceType, LinkedList of records). */
public enum DataType { MODEL_NAME, FIRMWARE_VERSION, DEVICE_TYPE, SYSTOLIC_PRESSURE, DIASTOLIC_PRESSURE, MEAN_BLOOD_PRESSURE, PULSE_RATE, MEASUREMENT_FLAGS, BLOOD_PRESSURE_TIMESTAMP, PERSON_ID, DATA_LIST }
