/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package enums;

/** The sex of the user as the device takes it. */
public enum Gender { Male, Female }
