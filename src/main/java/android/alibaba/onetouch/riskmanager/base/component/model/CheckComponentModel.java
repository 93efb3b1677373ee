/*
 * Describes a check item: title, name, value, item key, placeholder, remark and word limit. It
 * adds a setter that makes the item type inherited from ComponentModel writable.
 */
package android.alibaba.onetouch.riskmanager.base.component.model;

public interface CheckComponentModel extends ComponentModel {
    String getTitle();
    void setTitle(String title);

    String getName();
    void setName(String value);

    String getValue();
    void setValue(String title);

    String getItemKey();
    void setItemKey(String title);

    String getPlaceHolder();
    void setPlaceHolder(String title);

    String getRemark();
    void setRemark(String title);

    int getWordLimit();
    void setWordLimit(int title);

    @Override
    String getItemType();
    void setItemType(String title);
}
