/*
 * Adds a site and a member id to the inherited access-token fields.
 */
package android.alibaba.member.sdk.pojo;

public class AccessTokenIntl extends AccessToken {

	public String site;
	public String memberId;

}
