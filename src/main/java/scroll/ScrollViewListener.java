package scroll;

/**
 * Marks the screen that a BorderReachedNotifyingScrollView tells when its borders are reached.
 */
public interface ScrollViewListener {
}
