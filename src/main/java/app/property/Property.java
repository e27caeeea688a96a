/*
 * Named accessor base class. Subclasses must implement read, and write throws
 * UnsupportedOperationException unless a subclass overrides it.
 */
package app.property;

public abstract class Property<T, V> {

    public final String propertyName;

    /**
     * The value type argument is accepted but not stored.
     */
    public Property(Class<V> valueType, String propertyName) {
        this.propertyName = propertyName;
    }

    public abstract V read(T instance);

    public void write(T instance, V value) {
        throw new UnsupportedOperationException("Property " + propertyName + " is read-only");
    }
}
