package i4;

/**
 * Stand-in for MPAndroidChart's YAxis (not served here), under the short name the code uses.
 */
public class j_2 extends a_2 {
    /** Space left above the highest value, in percent of the range. */
    public float H = 10f;
    /** Space left below the lowest value, in percent of the range. */
    public float I = 10f;
}
