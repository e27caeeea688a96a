package androidx.navigation.fragment;

import android.util.Log;

/**
 * Stand-in for the Huawei location SDK's logger (HMS location lite; not served here), under the name the code uses (the renaming
 * tool put it in a navigation package; the navigation library is not in the build): d() writes errors, g() information and j()
 * warnings to logcat, under the tag it is given.
 */
public class c_2 {

    public static void d(String tag, String message) {
        Log.e(tag, message);
    }

    public static void g(String tag, String message) {
        Log.i(tag, message);
    }

    public static void j(String tag, String message) {
        Log.w(tag, message);
    }
}
