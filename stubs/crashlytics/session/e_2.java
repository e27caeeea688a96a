package crashlytics.session;

/**
 * Stand-in for Firebase Crashlytics' NativeSessionFileProvider (not served here), under the short name the code uses: the
 * files a native session leaves behind.
 */
public interface e_2 {
}
