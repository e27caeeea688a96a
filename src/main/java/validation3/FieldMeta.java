package validation3;

import annotations.AnnotationMarker;

import annotations.FieldMarker;

import exceptions.ProcessingException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Describes one field: its constraint annotations and, for the nested marker, a validator for the
 * field's own type.
 */
public class FieldMeta {
    public final String path;
    public final Field field;
    public final List<ConstraintMeta> constraints = new ArrayList<>();
    public Validator nestedValidator;
    /**
     * The field's type for the nested marker. Validator builds nestedValidator for it at first use,
     * so a type that leads back to itself doesn't recurse here.
     */
    public Class<?> nestedType;

    public FieldMeta(String parentPath, Field field) throws ProcessingException {
        this.path = parentPath;
        this.field = field;
        // Made accessible so Validator can read private fields through Field.get.
        field.setAccessible(true);

        for (Annotation annotation : field.getDeclaredAnnotations()) {
            // Only annotations whose type is itself annotated with AnnotationMarker are used. All
            // others are ignored.
            AnnotationMarker annoMarker = annotation.annotationType().getAnnotation(AnnotationMarker.class);

            if (annoMarker != null) {
                // the nested marker validates the field's own type; any other marked annotation is a constraint
                if (annotation.annotationType() == FieldMarker.class) {
                    // The nested path is the parent path plus the field type's simple name, not
                    // the field name.
                    nestedType = field.getType();
                } else {
                    // Example: parent "Order.Item" and field "price" give the path
                    // "Order.Item.price".
                    constraints.add(new ConstraintMeta(parentPath + "." + this.field.getName(), annotation, field.getType()));
                }
            }
        }
    }

    public boolean hasValidation() {
        return constraints.size() > 0 || nestedType != null;
    }
}
