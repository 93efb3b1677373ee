/*
 * Serializable holder that pairs a product name with two MediaFileCapture objects, one for the
 * product picture and one for the brand picture.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class PackageProductMediaFile implements Serializable {

    public String productName;
    public MediaFileCapture productPicture;
    public MediaFileCapture brandPicture;
}
