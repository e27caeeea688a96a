/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package status;

/** Why a scan or an operation ended. */
public enum CompletionReason { Canceled, PoweredOff, Busy, Timeout }
