/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package ixdadex;

/** The sex of the user as the device takes it. */
public enum IxdadexGender { Male, Female }
