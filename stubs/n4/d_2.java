package n4;

/**
 * Stand-in for MPAndroidChart's IDataSet (not served here), under the short name the code uses.
 */
public interface d_2 {

    /** The number of entries in the set (the library's getEntryCount). */
    int U();

    /** Whether the values of the set are drawn as text (the library's setDrawValues). */
    void S(boolean enabled);
}
