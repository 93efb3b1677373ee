/*
 * Serializable holder for one public boolean flag, annotated for Jackson mapping.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class CreateNewTaskAuth implements Serializable {
	public boolean hasAuth;

}
