/*
 * Serializable pair of a product id string and a ProductInfo object, both public fields.
 */
package android.alibaba.hermes.im.sdk.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class ProductContent implements Serializable {
    public String id;
    public ProductInfo product;
}
