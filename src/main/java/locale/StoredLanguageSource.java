/*
 * Supplies a language code to LanguageProvider by reading the stored value through t3.f with t3.a
 * and the key PREFS_OS_LANGUAGE, passing DEFAULT_LANGUAGE as the fallback.
 */
package locale;

import com.onesignal.t3;

import language.LanguageSource;

import preferences.PreferenceStore;

/**
 * The language stored under PREFS_OS_LANGUAGE in the push SDK's preferences file; LanguageProvider picks this source only
 * when that value is set.
 */
public class StoredLanguageSource implements LanguageSource {

    /** Language given when nothing is stored. */
    public static final String DEFAULT_LANGUAGE = "en";

    public final PreferenceStore preferences;

    public StoredLanguageSource(PreferenceStore preferences) {
        this.preferences = preferences;
    }

    @Override
    public String fetchLanguage() {
        return t3.f(t3.a, "PREFS_OS_LANGUAGE", DEFAULT_LANGUAGE);
    }
}
