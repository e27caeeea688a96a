/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package ixdadex;

/** The keys of one measurement record the device sends. */
public enum IxdadexResultKey { TimeStampKey, SystolicKey, DiastolicKey, PulseRateKey }
