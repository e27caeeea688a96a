/*
 * Runtime field annotation, itself marked with AnnotationMarker, carrying optional string and
 * integer arrays plus a message, each defaulting to empty.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@AnnotationMarker
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ArrayConstraint {

    String[] strArr() default {};
    int[] intArr() default {};
    String message() default "";
}
