package h8;

/**
 * Stand-in for Firebase's DataEncoder (not served here), under the short name the code uses.
 */
public interface a_2 {
}
