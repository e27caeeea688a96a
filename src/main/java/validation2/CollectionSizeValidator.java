/*
 * Checks that a collection's size lies within an inclusive range read from an IntRange annotation.
 * initialize must be called first to set the bounds and message; isValid can then be called any
 * number of times, and getMessage gives the text to report on failure.
 */
package validation2;

import app.device.AppUtils;

import annotations.IntRange;

import checks.AnnotationChecks;

import errors.ProcessingException;

import java.lang.annotation.Annotation;
import java.util.Collection;

public class CollectionSizeValidator implements validator.PropertyValidator {

    public String message;
    public int min;
    public int max;
    
    /**
    * {@inheritDoc}
    */
    @Override
    public boolean isValid(final Object propertyValue) {
        
        boolean result = true;
        // The cast comes before the null check, which works because casting null succeeds; a value
        // that is not a Collection throws ClassCastException.
        Collection<?> _collection = (Collection<?>) propertyValue;
        
        if(propertyValue != null) {
            
            int size = _collection.size();
            
            // Both bounds are inclusive: with min 2 and max 5, sizes 2 through 5 pass while 1 and
            // 6 fail.
            if(size < min || size > max) {
                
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
    public void initialize(final String fieldName, final Annotation annotation)
                            throws ProcessingException {
        
        IntRange _sizeAnnot = (IntRange) annotation;
        
        // The range is checked before min and max are assigned, so if checkRange throws, the
        // earlier bounds stay in place.
        AnnotationChecks.checkRange(_sizeAnnot);
        
        min = _sizeAnnot.min();
        max = _sizeAnnot.max();
        
        message = AppUtils.lengthMessage(
                _sizeAnnot, 
                fieldName);
    }
}
