/*
 * Pairs a field path and its constraint annotation with a fresh validator instance. The validator
 * class is chosen by ConstraintValidators from the annotation type and the field type, and it is
 * instantiated through its no-argument constructor. Reflection failures are rethrown as
 * ProcessingException naming the field path.
 */
package validation3;

import constraints.ConstraintValidator;

import exceptions.ProcessingException;

import validators.ConstraintValidators;

import java.lang.annotation.Annotation;

public class ConstraintMeta {
    public final String path;
    public final Annotation annotation;
    public final ConstraintValidator constraintValidator;
    public ConstraintMeta(String path, Annotation annotation, Class<?> fieldType) throws ProcessingException {
        try {
            this.path = path;
            this.annotation = annotation;
            // newInstance needs an accessible no-argument constructor; otherwise the catch below
            // reports the failure.
            this.constraintValidator = (ConstraintValidator) ConstraintValidators.findValidatorClass(annotation.annotationType(), fieldType).newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            throw new ProcessingException("create constraint meta data for field:" + path + " failed, " + e.getMessage());
        }
    }
}
