/*
 * Wraps an array in an object whose equals compares it element by element with another array of
 * the same runtime class and length.
 */
package app.util3;

import java.lang.reflect.Array;

public final class ArrayWrapper {
	public static Object wrapArray(final Object array) {
		// Array.getLength throws IllegalArgumentException when the argument is not an array.
		final int length = Array.getLength(array);
		final Class<?> arrayClass = array.getClass();
		Object wrapper = new Object() {
			@Override
			public boolean equals(Object other) {
				if(other == this) {
					return true;
				}
				if(arrayClass.isInstance(other) == false || Array.getLength(other) != length) {
					return false;
				}
				for(int i = 0; i < length; i++) {
					final Object o1 = Array.get(array, i);
					final Object o2 = Array.get(other, i);
					// Two elements match when they are the same reference or o1.equals(o2) holds,
					// so a null element only matches null.
					if(o1 != o2 && (o1 == null || o1.equals(o2) == false)) {
						return false;
					}
				}
				return true;
			}
		};
		return wrapper;
	}
}
