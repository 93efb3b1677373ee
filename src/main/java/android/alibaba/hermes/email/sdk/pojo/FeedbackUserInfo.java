/*
 * Describes a feedback user by member sequence, golden-supplier flag and display name, with the
 * country abbreviation held in MemberContactInfo.
 */
package android.alibaba.hermes.email.sdk.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties

public class FeedbackUserInfo implements Serializable {

    public String memberseq;

    public boolean isGoldenSupplier;

    public String feedbackDisplayName;

    public MemberContactInfo memberContactInfo;
}
