package o8;

/**
 * Stand-in for Firebase's inject Provider (not served here), under the short name the code uses.
 */
public interface b_2<T> {
    T get();
}
