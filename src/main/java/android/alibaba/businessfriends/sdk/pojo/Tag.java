/*
 * Holds one tag: its key, type, value, an optional ordering weight and a public count. The display
 * name cannot be set from outside; it is looked up from the key through StringUtils on demand and
 * cached in tagName. The no-argument getTagName does this with the context from AppContextHolder.
 */
package android.alibaba.businessfriends.sdk.pojo;

import android.content.Context;
import android.text.TextUtils;

import com.pnf.dex2jar0;

import java.io.Serializable;

import unnamed.AppContextHolder;
import unnamed.StringUtils;

public class Tag implements Serializable {
    public static final String TAG_TYPE_SYS = "SYS";
    public static final String TAG_TYPE_BUSINESS = "BUSINESS";
    public static final String TAG_TYPE_CUSTOM = "CUSTOM";

    private String tagKey;
    /*类型系统预置/业务自定义 SYS/BUSINESS*/
    private String tagType;
    private String tagName;
    public int count;

    private String tagValue;
    private Integer weight;

    public Tag() {
    }

    public Tag(String tagKey, String tagValue) {
        this.tagKey = tagKey;
        this.tagValue = tagValue;
    }

    public String getTagKey() {
        return tagKey;
    }

    public void setTagKey(String tagKey) {
        this.tagKey = tagKey;
    }

    public String getTagType() {
        return tagType;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

    public String getTagValue() {
        return tagValue;
    }

    public String getTagName(Context context) {
        dex2jar0.guard(dex2jar0.isEnabled() ? 1 : 0);
        // An empty key always yields an empty string and leaves the cache alone. Otherwise the
        // first call that gets a non-empty name fixes tagName, so a later setTagKey does not
        // change it.
        if (TextUtils.isEmpty(tagKey)) {
            return "";
        }

        if (TextUtils.isEmpty(tagName)) {
            tagName = StringUtils.getLocalizedString(context, tagKey, "");
        }

        return tagName;
    }

    public String getTagName(){
        return getTagName(AppContextHolder.getInstance().getContext());
    }

    public void setTagValue(String tagValue) {
        this.tagValue = tagValue;
    }

    public Integer getWeight() {
        return weight;
    }

    public int getOrder(int defaultValue) {
        // Returns defaultValue when no weight is set; a tag with weight 3 gives 3 whatever the
        // default.
        return weight == null ? defaultValue : weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        dex2jar0.guard(dex2jar0.isEnabled() ? 1 : 0);
        // Leaves out tagName and count.
        return "Tag{" +
                "tagKey='" + tagKey + '\'' +
                ", tagValue='" + tagValue + '\'' +
                ", tagType='" + tagType + '\'' +
                ", weight=" + weight +
                '}';
    }
}
