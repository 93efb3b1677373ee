/*
 * Serializable record of the drawer's company name, person name, mobile number and address, filled
 * from JSON by public field name.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class TaskDrawerInfo implements Serializable {
    public String drawerCompanyName;
    public String drawerName;
    public String drawerMobile;
    public String drawerAddress;

}
