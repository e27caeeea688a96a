/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package scan;

/** The keys of a found device data: AddressKey (String), LocalNameKey (String), RSSIKey (Integer). */
public enum ScanKeys { AddressKey, LocalNameKey, RSSIKey }
