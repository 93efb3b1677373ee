/*
 * Groups the fields of one feedback message: sender and receiver member sequences, subject,
 * company, message type, optional product and message details, default content, and scene and
 * algorithm ids.
 */
package android.alibaba.hermes.email.sdk.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import pnf.this_.object.does.not.Exist;

@JsonIgnoreProperties

public class FeedbackMessageForm implements Serializable {


    public String from;//发起消息的memberSeq

    public String to;//接收消息的memberSeq

    public String subject;

    public String companyId;

    public String messageType;

    public String h5ActivityId;

    public ProductInfo productInfo;

    public FeedbackMessageInfo messageInfo;

    public String defaultContent;

    public String mSceneryId;

    public String mAlgorithmId;

    public boolean isLastPrice;

    /**
     * The field is public as well, so writing it directly has the same effect as this setter.
     */
    public void setIsLastPrice(boolean isLastPrice) {
        Exist.b(Exist.a() ? 1 : 0);
        this.isLastPrice = isLastPrice;
    }
}
