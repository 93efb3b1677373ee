/*
 * Pairs one patch's details with its list of languages.
 */
package android.alibaba.support.base.service.pojo;

import java.util.ArrayList;

public class LanguagePatchInfo {
    public LanguagePatchAttachInfo patchInfo;
    public ArrayList<LanguagePatchLangInfo> language;
}
