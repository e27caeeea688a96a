package i4;

/**
 * Stand-in for MPAndroidChart's ComponentBase (not served here), under the short name the code uses: whether a chart
 * component (axis, legend, description) is shown.
 */
public class b_2 {
    /** Whether the component is shown (the library's mEnabled). */
    public boolean a = true;

    public void setEnabled(boolean enabled) {
        a = enabled;
    }
}
