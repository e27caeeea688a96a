package s4;

/**
 * Stand-in for Google's data-transport Encoding (not served here), under the short name the code uses: a payload
 * encoding by name.
 */
public final class b_2 {
    public final String name;

    public b_2(String name) {
        // A null name is simply kept here, while data-transport's Encoding throws a
        // NullPointerException for it.
        this.name = name;
    }
}
