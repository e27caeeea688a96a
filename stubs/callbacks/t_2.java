package callbacks;

/**
 * Stand-in for the Google data transport's SQLiteEventStore (not served here), under the short name the code uses: only
 * its cursor function type (b_2) and its event metadata pair (c_2).
 */
public class t_2 {

    /** Stand-in for SQLiteEventStore.Function: maps a value (here a cursor) to a result. */
    public interface b_2 {
        Object apply(Object value);
    }

    /** Stand-in for SQLiteEventStore.Metadata: one key and value of an event; the third argument is unused. */
    public static final class c_2 {
        public final String key;
        public final String value;

        public c_2(String key, String value, Object unused) {
            this.key = key;
            this.value = value;
        }
    }
}
