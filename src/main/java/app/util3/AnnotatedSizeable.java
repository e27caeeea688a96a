/*
 * Contract for objects that report a size and look up annotations by type.
 */
package app.util3;

import java.lang.annotation.Annotation;

public interface AnnotatedSizeable {
	public abstract int size();

	public abstract <A extends Annotation> A getAnnotation(Class<A> annotationType);
}
