package y5;

/**
 * Stand-in for the analytics SDK's (Firebase Analytics, play-services-measurement; not served here) supplier type of its inlined
 * Guava, under the short name the code uses: a() answers the value.
 */
public interface k2_2<T> {
    T a();
}
