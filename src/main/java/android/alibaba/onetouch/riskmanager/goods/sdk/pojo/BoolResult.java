/*
 * Carries a single success flag, is Serializable and is annotated for Jackson.
 */
package android.alibaba.onetouch.riskmanager.goods.sdk.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class BoolResult implements Serializable{
	public boolean success;
}
