package android.alibaba.onetouch.biz.home.sdk.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Biz Home item
 */
@JsonIgnoreProperties
public class MenusItem implements Serializable{

    /**
     * 描述
     */
    public String desc;
    /**
     * icon URL
     */
    public String iconURL;
    /**
     * 标题
     */
    public String title;
    /**
     * 点击事件
     */
    public String action;
    /**
     * 点击动作，0：OUTTER, 1：INNER
     */
    public Integer actionType;

    /**
     * 是否可以点击 ：true,false
     */
    public boolean clickable;

    /**
     * 传入url是否需要做单点登录处理
     */
    public boolean needAutoLogin;

}
