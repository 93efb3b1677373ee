/*
 * Serializable bean describing one language by code, version code and display name, each a plain
 * string with a getter and setter; nothing here validates or relates the three values.
 */
package android.alibaba.support.language.sdk.pojo;

import java.io.Serializable;

public class LanguageSupport implements Serializable {
    private String language;
    private String versionCode;
    private String displayName;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
