/*
 * Accepts a String found in the strArr of an ArrayConstraint and treats null as valid; initialize
 * must run before isValid.
 */
package validation;

import annotations.ArrayConstraint;

import app.device.AppUtils;

import callbacks.TemperatureType;

import exceptions.ProcessingException;

import validator.FieldValidator;

import java.lang.annotation.Annotation;
import java.util.Arrays;
import java.util.List;

public class StringInListValidator implements FieldValidator {

  public String message;

  public List<String> values;

  @Override
  public boolean isValid(Object value) {

    String stringValue = (String) value;
    if (stringValue == null) {
      return true;
    }

    // contains uses String.equals, so matching is exact and case-sensitive.
    return values.contains(stringValue);
  }

  @Override
  public void initialize(String fieldName, Annotation constraint) throws ProcessingException {

    ArrayConstraint annotation = (ArrayConstraint) constraint;

    // Arrays.asList gives a fixed-size list backed by the annotation's array.
    values = Arrays.asList(annotation.strArr());
    message = annotation.message();

    // This assignment sets the final message: either what AppUtils.defaultIfEmpty returns for the
    // annotation's message, or a fallback built from the field name and Arrays.toString of strArr,
    // e.g. [a, b].
    message = AppUtils.defaultIfEmpty(annotation.message(), TemperatureType.builderOf(fieldName, " must in strArr:")
        .append(Arrays.toString(annotation.strArr())).toString());

  }

  @Override
  public String getMessage() {
    return message;
  }

}
