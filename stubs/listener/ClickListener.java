package listener;

/**
 * Stand-in for a Firebase lookup interface (not served here), under the name the code uses: a value by key.
 */
public interface ClickListener {
    String lookup(String key, String defaultValue);
}
