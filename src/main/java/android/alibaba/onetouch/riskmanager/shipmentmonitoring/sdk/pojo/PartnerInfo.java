/*
 * Plain public-field record of a partner's name, phone, user name and two identifiers, with no
 * behaviour, filled by Jackson by field name.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class PartnerInfo {

    public String partnerName;
    public String partnerPhone;
    public String partnerAliId;
    public String partnerUserName;
    public String partnerId;
}
