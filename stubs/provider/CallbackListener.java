package provider;

/**
 * Stand-in for a Firebase components provider (not served here), under the name the code uses: loads a configuration
 * value.
 */
public interface CallbackListener {
    Object loadConfigs();
}
