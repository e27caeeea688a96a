package condition;

/**
 * Stand-in for a kotlinx-style named marker object (a symbol compared by identity), under the name the code uses.
 */
public final class ConditionMarker {
    public final String name;
    public final int kind;

    public ConditionMarker(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }

    @Override
    public String toString() {
        return name;
    }
}
