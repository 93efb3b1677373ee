/*
 * Serializable holder of public string fields for a quoted product: id, name, icon URL, position,
 * success URL and company.
 */
package android.alibaba.support.hybird.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class QuickQuotationBean implements Serializable {

    public String productId;
    public String name;
    public String iconUrl;
    public String position;
    public String knockedSuccessUrl;
    public String company;
}
