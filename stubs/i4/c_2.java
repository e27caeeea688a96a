package i4;

/**
 * Stand-in for MPAndroidChart's Description (not served here), under the short name the code uses: the chart's caption.
 */
public class c_2 extends b_2 {
    /** The caption text. */
    public String f = "Description Label";
}
