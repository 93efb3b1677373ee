/*
 * Binds the generic list envelope to ShipmentMonitoringTaskInfo, so Jackson has a concrete element
 * type.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class TaskGoodsListEnvelope extends TaskListBaseEnvelope<ShipmentMonitoringTaskInfo> {

}
