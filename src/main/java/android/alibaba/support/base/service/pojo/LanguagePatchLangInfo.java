/*
 * One language's codes and display name, plus an isNew flag.
 */
package android.alibaba.support.base.service.pojo;

public class LanguagePatchLangInfo {

    public String langCode;
    public String androidLangCode;
    public String displayName;
    public boolean isNew;
}
