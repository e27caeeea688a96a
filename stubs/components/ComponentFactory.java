package components;

/**
 * Stand-in for Firebase's component factory (ComponentFactory; Firebase is not served here), under the names the code uses:
 * builds Firebase Instance ID from the components the container hands out.
 */
public interface ComponentFactory {
    Object createFirebaseInstanceId(ComponentContainer container);
}
