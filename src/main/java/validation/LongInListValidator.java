/*
 * Accepts a Long found in the intArr of an ArrayConstraint and treats null as valid; initialize
 * must run before isValid.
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

public class LongInListValidator implements FieldValidator {

  public List<Long> values;

  public String message;

  @Override
  public boolean isValid(Object value) {

    // The value must be a Long or null, because other types fail this cast.
    Long longValue = (Long) value;

    if (longValue == null) {
      return true;
    }

    return values.contains(longValue);
  }

  @Override
  public void initialize(String fieldName, Annotation constraint) throws ProcessingException {

    ArrayConstraint annotation = (ArrayConstraint) constraint;

    values = new ArrayList<>();
    for (int value : annotation.intArr()) {
      // Each int is widened to long because List.contains uses equals, and a Long 5 never equals
      // an Integer 5.
      values.add((long) value);
    }

    // The fallback message reuses the intArr text, e.g. [1, 2], since the longs come from that
    // array.
    message = AppUtils.defaultIfEmpty(annotation.message(), TemperatureType.builderOf(fieldName, " must in intArr:")
        .append(Arrays.toString(annotation.intArr())).toString());

  }

  @Override
  public String getMessage() {
    return message;
  }

}
