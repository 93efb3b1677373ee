package android.alibaba.onetouch.order.detail.sdk.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Reply of the bill e-mail check. validateState is "pass" (documents can be sent),
 * "generateDoc" (documents are still being made), "notNeed", or anything else for no e-mail.
 */
@JsonIgnoreProperties
public class CheckEmail {

    private String validateState;

    public String getValidateState() {
        return validateState;
    }

    public void setValidateState(String validateState) {
        this.validateState = validateState;
    }
}
