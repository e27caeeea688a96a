package y5;

/**
 * Stand-in for one group of the analytics SDK's (Firebase Analytics, play-services-measurement; not served here) flags, under the
 * short names the code uses. No server configuration reaches the SDK here, so each flag answers its default: the switches are
 * off and the number is 0. Nothing in the app reads these values (the suppliers that answer them are never asked).
 */
public class n7_2 {
    public boolean d() {
        return false;
    }

    public long p() {
        return 0L;
    }

    public boolean i() {
        return false;
    }

    public boolean s() {
        return false;
    }
}
