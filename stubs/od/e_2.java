package od;

/**
 * Stand-in for the Logger library's (com.orhanobut:logger, not served here) pretty format strategy, under the short name
 * the code uses: it keeps the method count and the log strategy its builder was given.
 */
public class e_2 {
    public final int methodCount;
    public final Object logStrategy;

    public e_2(b_2 builder, Object unused) {
        this.methodCount = builder.a;
        this.logStrategy = builder.b;
    }

    /** The strategy's builder: {@code a} is the method count, {@code b} the log strategy. */
    public static class b_2 {
        public int a = 2;
        public Object b;

        public b_2(Object unused) {
        }
    }
}
