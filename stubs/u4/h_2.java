package u4;

/**
 * Stand-in for Google's data-transport LogResponse (not served here), under the short name the code uses: how long
 * to wait before the next request.
 */
public class h_2 {
    public final long a_5;

    public h_2(long nextRequestWaitMillis) {
        this.a_5 = nextRequestWaitMillis;
    }
}
