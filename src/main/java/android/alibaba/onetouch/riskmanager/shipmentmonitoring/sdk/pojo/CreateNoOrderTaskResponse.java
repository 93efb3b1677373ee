/*
 * Plain holder pairing a success flag with an int task id, annotated for Jackson.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class CreateNoOrderTaskResponse {
	public boolean success;
	
	public int oneTouchTaskId; 
	
	
}
