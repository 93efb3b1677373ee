package android.alibaba.hermes.msgbox.sdk.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Either account may be null, so check it before reading the names.
 */
@JsonIgnoreProperties
public class MessageBoxTradeAssuranceDetail {

    /**
     * 买家信息
     */
    public AccountNameInfo buyerAccount;
    /**
     * 卖家信息
     */
    public AccountNameInfo sellerAccount;
    /**
     * 订单号
     */
    public String orderNum;
    /**
     * 订单状态患改变时间
     */
    public long orderStatusChangeTimestamp;
    /**
     * 订单Pushed 文案
     */
    public String pushedCopy;

}
