package y8;

/**
 * Stand-in for the Firebase SDK's (not served here) object constructor, under the short name the code uses: f() answers a new,
 * empty instance (a collection) each time it is called.
 */
public interface i_2 {
    Object f();
}
