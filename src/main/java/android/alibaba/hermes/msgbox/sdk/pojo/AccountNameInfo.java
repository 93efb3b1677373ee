package android.alibaba.hermes.msgbox.sdk.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Holds one account's name; a field not set stays null.
 */
@JsonIgnoreProperties
public class AccountNameInfo {

    public String firstName;
    public String lastName;
}
