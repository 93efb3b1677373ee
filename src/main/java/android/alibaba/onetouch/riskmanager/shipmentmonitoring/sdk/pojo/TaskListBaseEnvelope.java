/*
 * Holds a list of results with a total count, where each element must implement IStringID.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class TaskListBaseEnvelope<T extends IStringID> implements Serializable {
    public int totalNumber;
    public ArrayList<T> resultList;
}
