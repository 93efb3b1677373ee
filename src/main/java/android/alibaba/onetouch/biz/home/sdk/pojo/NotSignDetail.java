/*
 * Serializable holder for the not-signed details carried in BizHomeData.notSign: an icon URL, a
 * click action and its type.
 */
package android.alibaba.onetouch.biz.home.sdk.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class NotSignDetail implements Serializable {
    /**
     * icon URL
     */
    public String iconURL;
    /**
     * 点击事件
     */
    public String action;
    /**
     * 点击动作类型
     */
    public Integer actionType;

}
