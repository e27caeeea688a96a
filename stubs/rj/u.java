package rj;

/**
 * Stand-in for the Logger library's logcat log strategy (com.orhanobut:logger, not served here), under the short name
 * the code uses; the format strategy only holds it.
 */
public class u {
}
