package android.alibaba.member.sdk.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Action Data of Contact Info (Business Profile Info) that user can action.
 */
@JsonIgnoreProperties
public class UserActionData implements Serializable {

    /**
     * Must stay Serializable because ContactInfo holds lists of it.
     */
    public String  key;
    public String  name;
    public String  value;
}
