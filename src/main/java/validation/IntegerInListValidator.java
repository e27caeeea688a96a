/*
 * Accepts an Integer found in the intArr of an ArrayConstraint and treats null as valid;
 * initialize must run first to fill values and message.
 */
package validation;

import annotations.ArrayConstraint;

import app.device.AppUtils;

import callbacks.TemperatureType;

import exceptions.ProcessingException;

import validator.FieldValidator;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IntegerInListValidator implements FieldValidator {

  public List<Integer> values;

  public String message;

  @Override
  public boolean isValid(Object value) {
    // The value must be an Integer or null, because any other type fails this cast.
    Integer integer = (Integer) value;
    if (integer == null) {
      return true;
    }
    return values.contains(integer);
  }

  @Override
  public void initialize(String fieldName, Annotation constraint) throws ProcessingException {

    ArrayConstraint annotation = (ArrayConstraint) constraint;

    values = new ArrayList<>();
    for (int value : annotation.intArr()) {
      values.add(value);
    }

    // The annotation's message goes to AppUtils.defaultIfEmpty with a fallback built from the
    // field name, fixed text and Arrays.toString of intArr, e.g. [1, 2, 3].
    message = AppUtils.defaultIfEmpty(annotation.message(), TemperatureType.builderOf(fieldName, " must in intArr:")
        .append(Arrays.toString(annotation.intArr())).toString());

  }

  @Override
  public String getMessage() {
    return message;
  }

}
