/*
 * Runtime field annotation marked with AnnotationMarker giving an integer min and max, defaulting
 * to 0 and Integer.MAX_VALUE, plus an optional message.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@AnnotationMarker
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface IntRange {
    int min() default 0;
    int max() default Integer.MAX_VALUE;
    String message() default "";
}
