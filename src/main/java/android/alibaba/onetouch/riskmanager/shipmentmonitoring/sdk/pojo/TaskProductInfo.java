/*
 * Holds a single product name, set through the one-argument constructor or directly on the public
 * field.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class TaskProductInfo  implements Serializable{
    public String productName;
    public TaskProductInfo() {

    }
    public TaskProductInfo(String productName) {
        this.productName= productName;
    }
}
