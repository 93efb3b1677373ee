/*
 * Carries one third-party sign-in result from a platform helper to the screens that send it to the
 * server: the platform type, its token and whatever profile the platform gave. It is Serializable,
 * so it can travel in Intent or Bundle extras. No serialVersionUID is declared, so changing its
 * fields changes the default id.
 */
package android.alibaba.member.signin.sns.entity;

import java.io.Serializable;

/**
 * 第三方(SNS)登录得到的账号: 平台类型, 平台令牌和用户资料, 交给服务端绑定或补充资料
 */
public class SNSSignInAccount implements Serializable {

    /**
     * The same value a helper passes to onCancel and onError, so a result can be matched to its
     * platform.
     */
    private String snsType;
    /**
     * The platform's token, sent to the server as snsToken.
     */
    private String token;
    private String userId;
    private String email;
    private String firstName;
    private String lastName;
    private String company;
    /**
     * countryAbbr and countryFullName mirror the server reply's countryAbbr and countryName.
     */
    private String countryAbbr;
    private String countryFullName;

    public String getSnsType() {
        return snsType;
    }

    public void setSnsType(String snsType) {
        this.snsType = snsType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCountryAbbr() {
        return countryAbbr;
    }

    public void setCountryAbbr(String countryAbbr) {
        this.countryAbbr = countryAbbr;
    }

    public String getCountryFullName() {
        return countryFullName;
    }

    public void setCountryFullName(String countryFullName) {
        this.countryFullName = countryFullName;
    }
}
