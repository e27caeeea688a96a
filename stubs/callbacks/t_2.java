package callbacks;

/**
 * Stand-in for Google's data-transport event store (not served here), under the short name the code uses: only its
 * row-mapping function type and its payload encoding constant.
 */
public final class t_2 {
    /** The encoding events are stored in. */
    public static final s4.b_2 e = new s4.b_2("proto");

    private t_2() {
    }

    /** A function over a database value (a cursor or the database itself). */
    public interface b_2 {
        Object apply(Object obj);
    }
}
