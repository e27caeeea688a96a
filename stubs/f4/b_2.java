package f4;

import android.animation.TimeInterpolator;

/**
 * Stand-in for MPAndroidChart's Easing (not served here), under the short name the code uses.
 */
public class b_2 {
    /** Linear easing. */
    public static final TimeInterpolator a = input -> input;
}
