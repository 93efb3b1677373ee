/*
 * Holds the detail of one knock message: its target product, the contact, and the contact's
 * activity nested as a ContactsUserAction. Marked for Jackson and Java serialization.
 */
package android.alibaba.hermes.msgbox.sdk.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Knock消息详情
 */
@JsonIgnoreProperties
public class KnockMessageDetail implements Serializable {
    /**
     * The short form is "rec", not "receive", so compare against these constants rather than typed
     * literals.
     */
    public static final String SEND = "send";
    public static final String RECEIVE = "rec";

    public String targetType;
    public String sendRec;
    public boolean replied;

    public boolean productDisable;
    public String productPicUrl;
    public String targetId;
    public String subject;
    public String fob;
    public String moq;

    public String cLoginId;
    public String contactFirstName;
    public String contactLastName;
    public ContactsUserAction contacterUserAction;
}
