/*
 * Writable int property: write and the boxed setValue both unbox and call the primitive setValue
 * that subclasses implement. A null value throws NullPointerException.
 */
package app.property;

public abstract class IntegerProperty<T> extends Property<T, Integer> {

   public IntegerProperty(String name) {
      super(Integer.class, name);
   }

   @Override
   public void write(T instance, Integer value) {
      setValue(instance, value.intValue());
   }

   public final void setValue(T instance, Integer value) {
      setValue(instance, value.intValue());
   }

   public abstract void setValue(T instance, int value);
}
