package ta;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the Huawei location SDK's (HMS location lite; not served here) log record, under the short names the code uses:
 * a holds the text, b(builder) writes the record's head (time, priority and tag) and a() answers the text.
 */
public class a_2 {
    public final StringBuilder a = new StringBuilder();
    final int priority;
    final String tag;
    final long time = System.currentTimeMillis();

    public a_2(int priority, String tag) {
        this.priority = priority;
        this.tag = tag;
    }

    public void b(StringBuilder builder) {
        builder.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time)))
                .append(' ').append(priority).append('/').append(tag).append(' ');
    }

    public String a() {
        return a.toString();
    }
}
