/*
 * Holds a member's country abbreviation as a Serializable, Jackson-mapped record.
 */
package android.alibaba.hermes.email.sdk.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties

public class MemberContactInfo implements Serializable {

	public String countryAbbr;
}
