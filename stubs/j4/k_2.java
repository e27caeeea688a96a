package j4;

/**
 * Stand-in for MPAndroidChart's LineData (not served here), under the short name the code uses.
 */
public class k_2 extends h_2 {
}
