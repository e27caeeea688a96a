/*
 * Accepts a Short whose value appears in the intArr of an ArrayConstraint and treats null as
 * valid; initialize must run before isValid.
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

public class ShortInListValidator implements FieldValidator {

  /**
   * Holds Integers rather than Shorts, so every check must widen its input first.
   */
  public List<Integer> values;

  public String message;

  @Override
  public boolean isValid(Object value) {
    Short shortValue = (Short) value;
    if (shortValue == null) {
      return true;
    }
    // Widening to int makes contains compare Integer with Integer, because a Short 5 never equals
    // an Integer 5.
    return values.contains((int) shortValue);
  }

  @Override
  public void initialize(String fieldName, Annotation constraint) throws ProcessingException {

    ArrayConstraint annotation = (ArrayConstraint) constraint;

    values = new ArrayList<>();
    for (int value : annotation.intArr()) {
      values.add(value);
    }

    // The fallback message is built from the field name and Arrays.toString of intArr.
    message = AppUtils.defaultIfEmpty(annotation.message(), TemperatureType.builderOf(fieldName, " must in intArr:")
        .append(Arrays.toString(annotation.intArr())).toString());

  }

  @Override
  public String getMessage() {
    return message;
  }

}
