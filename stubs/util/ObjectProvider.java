package util;

/**
 * Stand-in for Firebase's provider of a value (Provider; Firebase is not served here), under the names the code uses: get()
 * answers the value.
 */
public interface ObjectProvider {
    Object get();
}
