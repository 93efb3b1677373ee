/*
 * Public strings giving a patch's url, md5, size and version code.
 */
package android.alibaba.support.base.service.pojo;

public class LanguagePatchAttachInfo {
    public String url;
    public String md5;
    public String size;
    public String versionCode;
}
