package com.rengwuxian.materialedittext.validation;

/**
 * Stand-in for MaterialEditText's METValidator (the library resolves but is built on the old support library, which can't
 * run here): a rule for the text of a MaterialEditText, with the message shown when the text breaks it.
 */
public abstract class METValidator {
    public String errorMessage;

    public METValidator(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /** Whether the text keeps the rule; isEmpty tells whether it is empty. */
    public abstract boolean validate(CharSequence text, boolean isEmpty);
}
