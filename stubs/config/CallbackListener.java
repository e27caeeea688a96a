package config;

/**
 * Stand-in for the Firebase SDK's clock (Firebase is not served here), under the name the code uses: the wall-clock time.
 */
public interface CallbackListener {
    long currentTimeMillis();
}
