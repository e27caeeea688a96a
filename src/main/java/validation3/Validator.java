/*
 * Validates objects by reflection. Construction walks the class and its superclasses and keeps a
 * FieldMeta for each field that has constraints or the nested marker. validate reads each kept
 * field, runs its constraint validators in declaration order, and throws ProcessingException with
 * the first failing validator's message. Nested-type fields are then checked by a child Validator,
 * built on first use and cached in the FieldMeta.
 */
package validation3;

import constraints.ConstraintValidator;

import exceptions.ProcessingException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Validator<T> {
    public final List<FieldMeta> fields = new ArrayList<>();
    public final String path;

    public Validator(String parentPath, Class<?> clazz) throws ProcessingException {
        // With a null parent and class Person the path is "Person", so a constraint on field age
        // gets "Person.age". A nested Address under it becomes "Person.Address".
        this.path = parentPath != null ? parentPath + "." +clazz.getSimpleName() : clazz.getSimpleName();
        collectFields(clazz);
    }

    public final void collectFields(Class<?> clazz) throws ProcessingException {
        // Ends the superclass recursion, since Object's superclass is null.
        if (clazz == null) return;

        // superclass fields are collected first
        collectFields(clazz.getSuperclass());

        for (Field field : clazz.getDeclaredFields()) {
            FieldMeta fieldMeta = new FieldMeta(path, field);
            if (fieldMeta.hasValidation()) {
                fields.add(fieldMeta);
            }
        }
    }

    public void validate(T object) throws ProcessingException {
        // A null object passes. Because nested values arrive here too, a null nested field is not
        // checked further.
        if (object == null) return;

        for (FieldMeta field : fields) {
            if (field.hasValidation()) {
                try {
                    Object value = field.field.get(object);

                    for (ConstraintMeta constraintMeta : field.constraints) {
                        ConstraintValidator validator = constraintMeta.constraintValidator;
                        if (validator == null) continue;

                        // One validator instance serves each constraint, so it is re-initialized
                        // with its own path and annotation before every check.
                        validator.initialize(constraintMeta.path, constraintMeta.annotation);

                        if(!validator.isValid(value)) {
                            throw new ProcessingException(validator.getMessage());
                        }
                    }

                    if (field.nestedType != null) {
                        if (field.nestedValidator == null) {
                            // Cached on the FieldMeta, so later validate calls reuse the same
                            // child Validator instead of rescanning the type.
                            field.nestedValidator = new Validator(field.path, field.nestedType);
                        }
                        field.nestedValidator.validate(value);
                    }
                } catch (IllegalAccessException e) {
                    // setAccessible in FieldMeta normally prevents this exception. If it does
                    // occur, it is reported as a ProcessingException.
                    throw new ProcessingException("field validate failed:" + e.getMessage());
                }
            }
        }
    }
}
