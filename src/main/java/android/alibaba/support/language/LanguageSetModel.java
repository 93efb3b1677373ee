/*
 * Describes one language option. The code, display name and Locale are fixed at construction,
 * while the two flags can change later.
 */
package android.alibaba.support.language;

import java.util.Locale;

public class LanguageSetModel {
    private String language; // language code, e.g. en, es, ru
    private String languageName;
    private Locale locale;
    /**
     * Starts false. LanguageStatus.setSeverLangReady sets it to true on the server-list entry
     * whose code matches.
     */
    private boolean isReady;
    /**
     * Starts false and is only read or written through the accessors below.
     */
    private boolean isNeedLoadPatch;

    public Locale getLocale() {
        return locale;
    }

    public String getLanguage(){
        return language;
    }

    public String getLanguageName() {
        return languageName;
    }

    public boolean isReady() {
        return isReady;
    }

    public void setReady(boolean isReady) {
        this.isReady = isReady;
    }

    public boolean isNeedLoadPatch() {
        return isNeedLoadPatch;
    }

    public void setNeedLoadPatch(boolean isNeedLoadPatch) {
        this.isNeedLoadPatch = isNeedLoadPatch;
    }

    public LanguageSetModel(String language, String languageName, Locale locale) {
        this.language = language;
        this.languageName = languageName;
        this.locale = locale;
    }

}
