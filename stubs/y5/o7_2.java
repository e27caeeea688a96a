package y5;

/**
 * Stand-in for the analytics SDK's (Firebase Analytics, play-services-measurement; not served here) holder of one group of its
 * flags, under the short names the code uses: b.s() answers the group (an n7_2).
 */
public class o7_2 implements c6.t2_2 {
    public static final o7_2 b = new o7_2();

    final n7_2 flags = new n7_2();

    @Override
    public Object s() {
        return flags;
    }
}
