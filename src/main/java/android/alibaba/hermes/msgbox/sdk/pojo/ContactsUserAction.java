/*
 * Plain holder of seven string fields, marked for Jackson and Java serialization; numeric-looking
 * values stay strings, so callers must parse them.
 */
package android.alibaba.hermes.msgbox.sdk.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class ContactsUserAction implements Serializable {
    public String searchNum;
    public String browseProductNum;
    public String sendInquiryNum;
    public String purchaseRequireNum;
    public String checkQuoteNum;
    public String visitDays;
    public String receiveQuoteNum;
}
