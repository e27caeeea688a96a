/*
 * Checks a typed file name: empty or all-whitespace text gets the empty-field message, and text
 * made only of characters outside letters, digits, underscore, hyphen, whitespace and dot gets the
 * invalid-name message.
 */
package app.filepicker;

import com.rengwuxian.materialedittext.validation.METValidator;

public class FileNameValidator extends METValidator {
    public final String invalidNameError;
    public final String emptyError;

    public FileNameValidator(String invalidNameError, String emptyError) {
        super(emptyError);
        this.invalidNameError = invalidNameError;
        this.emptyError = emptyError;
    }

    @Override
    public boolean validate(CharSequence text, boolean isEmpty) {
        if (isEmpty || text.toString() == null || text.toString().trim().length() == 0) {
            errorMessage = emptyError;
            return false;
        }
        // To match, the whole string must consist of disallowed characters, so "??" is rejected,
        // while a single allowed character anywhere is enough to pass.
        if (text.toString().matches("^[^A-Za-z_\\-\\s0-9\\.]+$")) {
            errorMessage = invalidNameError;
            return false;
        }
        return true;
    }
}
