/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package ixdadex;

/** The options of a session (values: Boolean switches, Long times in ms, Integer indexes, Map user data). */
public enum IxdadexOptionKey { ReadMeasurementRecordsKey, ConnectionWaitTimeKey, UserIndexKey, UserDataKey, UserDataUpdateFlagKey, RegisterNewUserKey, DeleteUserDataKey, ConsentCodeKey, DatabaseChangeIncrementValueKey, SequenceNumberOfFirstRecordToReadKey, AllowAccessToIxdadexExtendedMeasurementRecordsKey, AllowControlOfReadingPositionToMeasurementRecordsKey }
