/*
 * One log entry with a level, a tag, a creation time in milliseconds and a message that callers
 * append to. toString renders it as "[yyyy-MM-dd HH:mm:ss.SSS L/tag] message". L is D, I, W or E
 * for levels 3 to 6, and the plain number for any other level.
 */
package location.log;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogRecord {
    public LogRecord(int level, String tag) {
        this.level = level;
        // Field initialisers run before this body, so a null tag keeps the default "Location".
        if (tag != null)
            this.tag = tag;
        timestamp = System.currentTimeMillis();
    }

    public String formatMessage() {
        // Returns the message with a leading space and no header.
        return new StringBuilder().append(' ').append(message.toString()).toString();
    }

    // Writes "[date level/tag]" into the given builder
    public final StringBuilder appendHeader(StringBuilder builder) {
        // The timestamp is formatted in the default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        builder.append('[');
        builder.append(simpleDateFormat.format(Long.valueOf(timestamp)));
        builder.append(' ');
        switch (level) {
            case 3:
                builder.append("D");
                break;
            case 4:
                builder.append("I");
                break;
            case 5:
                builder.append("W");
                break;
            case 6:
                builder.append("E");
                break;
            default:
                // Unmapped levels print as digits; level 2 gives "[... 2/Location]".
                builder.append(String.valueOf(level));
                break;
        }
        builder.append('/');
        builder.append(tag);
        builder.append(']');
        return builder;
    }

    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        appendHeader(stringBuilder);
        stringBuilder.append(' ').append(message.toString());
        return stringBuilder.toString();
    }

    public final StringBuilder message = new StringBuilder();

    public int level = 0;

    public String tag = "Location";

    public long timestamp = 0L;
}
