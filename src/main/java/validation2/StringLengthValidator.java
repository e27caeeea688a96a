/*
 * Checks that a character sequence's length lies within an inclusive range from an IntRange
 * annotation, configured once through initialize and then used through isValid and getMessage.
 */
package validation2;

import app.device.AppUtils;

import annotations.IntRange;

import checks.AnnotationChecks;

import errors.ProcessingException;

import java.lang.annotation.Annotation;

/**
 * Provides {@code String} length validation.
 *
 */
public class StringLengthValidator implements validator.PropertyValidator {

    // -------------------------------------------------------------------------
    // Fields
    // -------------------------------------------------------------------------
    
    // ~ Instance fields ___________________________________________________________________________
    
    /**
     * Error message.
     */
    public String message;
    
    /**
     * The minimum. Inclusive.
     */
    public int min;
    
    /**
     * The maximum. Inclusive.
     */
    public int max;
   
    // -------------------------------------------------------------------------
    // Methods
    // -------------------------------------------------------------------------
    
    // ~ Public methods ____________________________________________________________________________

    /**
     * {@inheritDoc}
    */
    @Override
    public boolean isValid(final Object propertyValue) {
        
        boolean result = true;
        // Null passes the cast and is accepted as valid; a value that is not a CharSequence throws
        // ClassCastException.
        CharSequence _charSequence = (CharSequence) propertyValue;
        
        if(propertyValue != null) {
            
            // length() counts UTF-16 code units, so a character outside the Basic Multilingual
            // Plane, such as many emoji, counts as 2.
            int length = _charSequence.length();
            
            // Example: with min 3 and max 10, a 2-character text fails, texts of 3 and 10
            // characters pass, and 11 fails.
            if(length < min || length > max) {
                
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
    
    /**
     * Until this runs, min and max are both 0, so only an empty sequence or null would pass
     * isValid.
     */
    @Override
    public void initialize(final String fieldName, final Annotation annotation) throws ProcessingException {
        
        IntRange _lengthAnnot = (IntRange) annotation;
        
        // validate the annotation.
        AnnotationChecks.checkRange(_lengthAnnot);
        
        min = _lengthAnnot.min();
        max = _lengthAnnot.max();
        

        // The message is built once from the annotation and field name, so getMessage returns the
        // same text for every failed value.
        message = AppUtils.lengthMessage(
                _lengthAnnot,
                fieldName);
       
    }
}
