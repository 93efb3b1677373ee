/*
 * Serializable record of a task's customer contact data: company, name, mobile, telephone,
 * address, an order number and a target completion time held as a long.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class TaskCustomerInfo implements Serializable {
    public String customerCompanyName;
    public String customerName;
    public String customerMobile;
    public String customerAddress;
    public String customerTelephone;
    public String orderNumber;
    public long targetCompleteTimestamp;

}
