package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 工程师端获取的货查任务的分页列表返回信息
 */
@JsonIgnoreProperties
public class TaskFactoryListEnvelope extends TaskListBaseEnvelope<ShipmentMonitoringFactoryTaskInfo> {

}
