package v7;

/**
 * Stand-in for Firebase Crashlytics' StaticSessionData (not served here), under the short name the code uses: the fixed
 * data of a session (app, OS and device) handed to the native component when a session opens.
 */
public class c0_2 {
}
