package settings;

/**
 * Stand-in for a Firebase integer setting (not served here), under the name the code uses.
 */
public class IntSetting {
    public final int value;

    public IntSetting(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
