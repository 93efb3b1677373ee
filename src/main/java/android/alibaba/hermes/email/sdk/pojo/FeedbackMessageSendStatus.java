/*
 * Reports whether a message was sent and its id, and the two constants hold the strings "company"
 * and "product".
 */
package android.alibaba.hermes.email.sdk.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties

public class FeedbackMessageSendStatus {

    public static final String COMPANY_TYPE = "company";
    public static final String PRODUCT_TYPE = "product";

    public boolean sentSuccess;

    public String messageId;

}
