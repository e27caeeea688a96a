/* Stand-in for the Ixdadex device SDK (not served): only what the app uses, written from its callers. */
package ixdadex;

/** The keys of the user data a session sends the device. */
public enum UserInfoKey { DateOfBirthKey, HeightKey, GenderKey }
