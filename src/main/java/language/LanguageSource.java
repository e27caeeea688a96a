package language;

/**
 * LanguageProvider assigns either StoredLanguageSource or AppUtils to this type.
 */
public interface LanguageSource {

    /**
     * Returns the language reported by this source.
     *
     * @return language
     */
    String fetchLanguage();

}
