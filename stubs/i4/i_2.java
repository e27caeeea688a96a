package i4;

/**
 * Stand-in for MPAndroidChart's XAxis (not served here), under the short name the code uses.
 */
public class i_2 extends a_2 {
    /** Rotation of the labels in degrees. */
    public float E;
    /** Granularity: the least step between two labels. */
    public float F = 1f;
}
