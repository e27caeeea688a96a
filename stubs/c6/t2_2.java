package c6;

/**
 * Stand-in for the analytics SDK's (Firebase Analytics, play-services-measurement; not served here) supplier of a flag's value,
 * under the short name the code uses: s() answers the value.
 */
public interface t2_2 {
    Object s();
}
