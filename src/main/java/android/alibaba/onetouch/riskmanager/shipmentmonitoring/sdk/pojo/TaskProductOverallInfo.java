/*
 * Describes how a shipment is packed: package type and count, product count and list, and gross
 * and net weights kept as strings with a separate unit.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class TaskProductOverallInfo  implements Serializable{
    public String packageType;
    public int    packageCount;
    public int    productCount;
    public ArrayList<TaskProductInfo> productList;
    public String weightUnit;
    public String grossWeight;
    public String netWeight;
}
