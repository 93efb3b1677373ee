/*
 * Plain holder for one order state: its code, its display name and how many orders are in it.
 */
package android.alibaba.onetouch.order.list.sdk.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class OrderStatus {
    
    /** 状态码 */
    public String stateCode;
    
    /** 状态名称 */
    public String stateName;
    
    /** 状态数量 */
    public int stateCount;
}
