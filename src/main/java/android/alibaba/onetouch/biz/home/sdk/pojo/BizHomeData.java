package android.alibaba.onetouch.biz.home.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 *  Biz Home Menu's head
 */
@JsonIgnoreProperties
public class BizHomeData implements Serializable {

    /**
     * 列表
     */
    public ArrayList<MenusItem> menus;

    /**
     * 是否签约
     */
    public boolean isSign;

    /**
     * customId
     */
    public String custId;

    /**
     * gmv描述
     */
    public String gmvDesc;

    /**
     * 未签约时的信息
     * @see android.alibaba.onetouch.biz.home.sdk.pojo.NotSignDetail
     */
    public NotSignDetail notSign;

    /**
     * 总gmv
     */
    public String totalGmv;

    /**
     * 时间描述
     */
    public String endDate;

}
