/*
 * Plain data holder for one contact's supplementary details, with public mutable fields and no
 * behaviour of its own.
 */
package android.alibaba.hermes.im.sdk.pojo;

public class ContactSupplementInfo {
    public String accountId;
    public String aliMemberId;
    public String companyName;
    public String fullName;
    public String firstName;
    public String lastName;
    public String loginId;
    public String portraitPath;
    public String signIn;
    public long expireTime;
}
