package a8;

/**
 * Stand-in for Firebase Crashlytics' settings controller (not served here), under the short name the code uses: the code
 * only hands it on to the core's background start (t7.u), which has no settings to read here.
 */
public class c_2 {
}
