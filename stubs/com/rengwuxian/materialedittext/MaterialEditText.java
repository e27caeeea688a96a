package com.rengwuxian.materialedittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.rengwuxian.materialedittext.validation.METValidator;

import java.util.List;

/**
 * Stand-in for MaterialEditText (the library resolves but is built on the old support library, which can't run here): a
 * plain text field that checks its text against the validators it is given and shows the first broken rule as its error.
 */
public class MaterialEditText extends AppCompatEditText {
    /** The validators; null until the app adds one. */
    public List<METValidator> B0;

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** validate: whether the text keeps every rule; shows the message of the first broken one. */
    public boolean s() {
        if (B0 == null) {
            return true;
        }
        CharSequence text = getText() == null ? "" : getText();
        for (METValidator validator : B0) {
            if (!validator.validate(text, text.length() == 0)) {
                // Shows the message as the platform's EditText error popup in this stub, unlike
                // MaterialEditText, which draws it below the underline.
                setError(validator.errorMessage);
                return false;
            }
        }
        setError(null);
        return true;
    }
}
