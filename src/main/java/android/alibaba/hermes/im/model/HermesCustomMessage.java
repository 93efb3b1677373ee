/*
 * Declares the string type codes for custom chat messages and the two fields a custom payload
 * carries: a self flag and the type code.
 */
package android.alibaba.hermes.im.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class HermesCustomMessage {
    public static final String TYPE_RFQ = "0";
    public static final String TYPE_TA = "1";
    public static final String TYPE_MESSAGE = "2";
    public static final String TYPE_TEMPLATE_WITH_ICON_CARD = "3";
    public static final String TYPE_ASSURANCE_CARD_TYPE = "4";
    public static final String TYPE_RECORD_CARD_TYPE = "5";
    public static final String TYPE_TEMPLATE_WITH_WATER_MARK_CARD = "6";
    public static final String TYPE_SIMPLE_TEMPLATE_CARD = "7";
    public static final String TYPE_DEFAULT_BUSINESS_CARD = "8";


    /**
     * Float variants append "float" to the base code, so TYPE_RFQ_FLOAT is "0float" and
     * TYPE_MESSAGE_FLOAT is "2float".
     */
    public static final String TYPE_RFQ_FLOAT = TYPE_RFQ + "float";
    public static final String TYPE_TA_FLOAT = TYPE_TA + "float";
    public static final String TYPE_MESSAGE_FLOAT = TYPE_MESSAGE + "float";

    public boolean isSelf;
    public String customInfoType;
}
