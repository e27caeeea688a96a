package preference;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

/**
 * Stand-in for the base of the utility library's edit preferences (not served here), under the name the code uses: the
 * platform's text preference, inflated from XML.
 */
public class BaseEditPreference extends EditTextPreference {
    public BaseEditPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
