/*
 * Checks that a map's entry count lies within an inclusive range from an IntRange annotation;
 * initialize fixes the bounds and message, after which isValid and getMessage use them.
 */
package validation2;

import app.device.AppUtils;

import annotations.IntRange;

import checks.AnnotationChecks;

import errors.ProcessingException;

import java.lang.annotation.Annotation;
import java.util.Map;

public class MapSizeValidator implements validator.PropertyValidator {

    public String message;
    public int min;
    public int max;
    
    /**
    * {@inheritDoc}
    */
    @Override
    public boolean isValid(final Object propertyValue) {
        
        boolean result = true;
        // Casting null is allowed, so a null value reaches the check below and counts as valid; a
        // value that is not a Map throws ClassCastException.
        Map<?, ?> _map = (Map<?, ?>) propertyValue;
        
        if(propertyValue != null) {
            
            int keysCount = _map.size();
            
            // One entry per key is counted: with min 1 and max 3, an empty map fails and a map of
            // 3 keys passes.
            if(keysCount < min || keysCount > max) {
                
                result = false;
            }
        }       
        
        return result;
    }
    
    /**
     * Gets the error message.
     * @return the message
     */
    @Override
    public String getMessage() {
        return message;
    }
    
    @Override
    public void initialize(final String fieldName,
                  final Annotation annotation) throws ProcessingException {
        
        // An annotation of any other type throws ClassCastException here, before any field
        // changes.
        IntRange _sizeAnnot = (IntRange) annotation;
        
        AnnotationChecks.checkRange(_sizeAnnot);
        
        min = _sizeAnnot.min();
        max = _sizeAnnot.max();
        
        message = AppUtils.lengthMessage(
                _sizeAnnot, 
                fieldName);
    }
}
