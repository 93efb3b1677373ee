package android.alibaba.onetouch.order.list.sdk.pojo;

/**
 * 显示订单的内容类型
 */
public class OrderListDisplayItem {
    /**
     * Same order fields as OrderList.OrderListItem plus type, except remindTime is a String here,
     * not a long, so copying between them needs a conversion. type takes only these two values.
     */
    public static final int ORDER_LIST_SELLER_TYPE = 0;
    public static final int ORDER_LIST_PARTNER_TYPE = 1;

    /** 订单类型, {@link #ORDER_LIST_SELLER_TYPE} 表示卖家版的列表, {@link #ORDER_LIST_PARTNER_TYPE} 表示partner版的列表 */
    public int type;
    
    /** 订单ID */
    public String billId;
    
    /** 订单编号 */
    public String billNumber;
    
    /** 出口口岸 */
    public String exportPort;
    
    /** 出口国 */
    public String exportTargetCountry;
    
    /** 状态码 */
    public String stateCode;
    
    /** 状态名称 */
    public String stateName;
    
    /** 报关金额 */
    public String declarationAmount;
    
    /** 报关币种 */
    public String currency;
    
    /** 产品数量 */
    public int productCount;
    
    /** 订单时间 */
    public long orderTime;
    
    /** 客户名称 */
    public String customerCompanyName;
    
    /** 备注 */
    public String tips;
    
    /** 提醒按钮 */
    public ButtonInfo remindButton;
    
    /** 下载按钮 */
    public ButtonInfo downloadButton;
    
    /** 取消按钮 */
    public ButtonInfo cancelButton;
    
    /** 签收按钮 */
    public ButtonInfo signButton;
    
    /** 提醒时间 */
    public String remindTime;
}
