/*
 * Picks the language source once, when constructed: StoredLanguageSource if t3.f(t3.a,
 * "PREFS_OS_LANGUAGE", null) is non-null, otherwise AppUtils. getLanguage then delegates to that
 * source. Each construction also replaces the static instance.
 */
package language;

import app.device.AppUtils;

import com.onesignal.t3;

import locale.StoredLanguageSource;

import preferences.PreferenceStore;

public class LanguageProvider {

    public LanguageSource provider;
    public static LanguageProvider instance;

    public LanguageProvider(PreferenceStore preferences) {
        instance = this;
        provider = t3.f(t3.a, "PREFS_OS_LANGUAGE", null) != null ? new StoredLanguageSource(preferences) : new AppUtils();
    }

    /**
     * Returns the language reported by the current source.
     *
     * @return language
     */
    public String getLanguage() {
        return provider.fetchLanguage();
    }

}
