package va;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Huawei location SDK's (HMS location lite; not served here) analytics reporter, under the short names the
 * code uses: c() is the reporter, d(type, event, fields) reports one event. No analytics service is reached here: the event is
 * written to logcat.
 */
public class b_2 {
    static final b_2 INSTANCE = new b_2();

    public static b_2 c() {
        return INSTANCE;
    }

    public void d(int type, String event, Map<String, String> fields) {
        Log.d("HiAnalytics", type + " " + event + " " + fields);
    }
}
