/*
 * Full view of one task, built from nested customer, drawer and product-overview objects, a status
 * flow list, bill rows and a product list grouped as lists of ListItemDesc rows. Because the class
 * is Serializable, any non-null nested object must itself be Serializable for Java serialization
 * to succeed. getId returns taskId for IStringID users.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.alibaba.support.base.model.ListItemDesc;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class TaskDetail implements IStringID, Serializable {
    public long aliId;
    public long completeTimestamp;
    public String customerName;
    public String majorStatus;
    public String minorStatus;
    public long orderTime;
    public long originalAliId;
    public long startTimestamp;
    public String taskId;
    public String taskNumber;
    public String taskRequirements;
    public TaskProductOverallInfo productOverallInfo;
    public TaskCustomerInfo customerInfo;
    public TaskDrawerInfo drawerInfo;
    public ArrayList<ArrayList<ListItemDesc>> productList;
    public ArrayList<TaskStatusFlow> statusFlow;
    public ArrayList<ListItemDesc> billInfo;

    public long forwardTimestamp;
    public boolean forwardValiable;

    @Override
    public String getId() {
        return taskId;
    }
}
