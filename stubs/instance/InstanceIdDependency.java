package instance;

/**
 * Stand-in for the user-agent publisher Firebase Instance ID is built with (Firebase is not served here), under the name the code uses; its registrar asks the component container for it by this type.
 */
public interface InstanceIdDependency {
}
