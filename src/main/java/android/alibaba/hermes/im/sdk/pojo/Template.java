/*
 * Holds four strings for a display template (type, title, subtitle and big image URL), each read
 * and written through plain accessors with no validation.
 */
package android.alibaba.hermes.im.sdk.pojo;

public class Template {
    private String bigImageUrl;
    private String subTitle;
    private String templateType;
    private String title;

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    /**
     * Returns the stored title as is, which is null until setTitle is called.
     */
    public String getTitle() {

        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}
