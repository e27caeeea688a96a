/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package option;

/** The options of a session (values: Boolean switches, Long times in ms, Integer indexes, Map user data). */
public enum OmronOptionKey { ReadMeasurementRecordsKey, ConnectionWaitTimeKey, UserIndexKey, UserDataKey, DeleteUserDataKey, ConsentCodeKey, SequenceNumberOfFirstRecordToReadKey, AllowAccessToIxdadexExtendedMeasurementRecordsKey, AllowControlOfReadingPositionToMeasurementRecordsKey }
