package j4;

/**
 * Stand-in for MPAndroidChart's Entry (not served here), under the short name the code uses: one point of a data set,
 * with the object it carries (if any).
 */
public class j_2 {
    public final float x;
    public final float y;
    public final Object data;

    public j_2(float x, float y) {
        this(x, y, null);
    }

    public j_2(float x, float y, Object data) {
        this.x = x;
        this.y = y;
        this.data = data;
    }
}
