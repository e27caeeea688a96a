/*
 * Writable float property: boxed writes are unboxed and sent to the primitive setValue that
 * subclasses implement.
 */
package app.property;

public abstract class FloatProperty<T> extends Property<T, Float> {

   public FloatProperty(String name) {
      super(Float.class, name);
   }

   @Override
   public void write(T instance, Float value) {
      // A null value throws NullPointerException here.
      setValue(instance, value.floatValue());
   }

   public abstract void setValue(T instance, float value);
}
