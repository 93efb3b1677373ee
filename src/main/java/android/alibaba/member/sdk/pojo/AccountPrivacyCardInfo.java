/*
 * Holds a single sendCard flag, mapped from JSON by Jackson.
 */
package android.alibaba.member.sdk.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class AccountPrivacyCardInfo {

    public boolean sendCard;
}
