/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package app.scale;

/** What a session learns from the device, in the order the SDK reports it (value types as the callers cast them). */
public enum SessionValueKey { LocalNameKey, SequenceNumberKey, ModelNameKey, DeviceTypeKey, RegisteredUserIndexKey, AuthenticatedUserIndexKey, DeletedUserIndexKey, UserDataKey, DatabaseChangeIncrementKey, ErrorCodeKey, MeasurementRecordsKey }
