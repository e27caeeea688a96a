package components;

/**
 * Stand-in for Firebase's component container (ComponentContainer; Firebase is not served here), under the name the code uses:
 * get(type) hands out the component registered for a type.
 */
public interface ComponentContainer {
    <T> T get(Class<T> type);
}
