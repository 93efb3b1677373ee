/*
 * Carries a signed-in member's profile together with the session data: access and refresh tokens,
 * the token timeout and the local time of authorization, plus company, contact, phone, fax and
 * service details. Every field is public and has no accessor, so it is filled and read directly.
 */
package android.alibaba.member.sdk.pojo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * User background information
 */
@JsonIgnoreProperties
public class AccountInfo {
    /**
     * These are named string codes for serviceType. Nothing in the class checks serviceType
     * against them.
     */
    public static final String _SERVICE_TYPE_GS = "gs";
    public static final String _SERVICE_TYPE_CGS = "cgs";
    public static final String _SERVICE_TYPE_CFM = "cfm";
    public static final String _SERVICE_TYPE_CNFM = "cnfm";
    public static final String _SERVICE_TYPE_OFM = "ofm";
    public static final String _SERVICE_TYPE_TWGS = "twgs";
    public static final String _SERVICE_TYPE_HKGS = "hkgs";

    public String accessToken;
    public String refreshToken;
    public long authorizedTimeLocal;
    public long accessTokenTimeOut;
    public String aliId;
    public String companyName;
    public long companyId;
    public String country;
    public String countryFullName;
    public String email;
    public String altEmail;
    public String mobileNO;
    public String lastName;
    public String firstName;
    public String gender;
    public String jobTitle;
    public String department;
    public String[] businessTypes;
    public String address;
    public String zip;
    public String faxCountry;
    public String faxArea;
    public String faxNum;
    public String fax;
    public String phoneCountry;
    public String phoneArea;
    public String phoneNum;
    public String serverLocation;
    /**
     * This is a String, not a boolean, so callers must compare its text rather than test it.
     */
    public String isAdmin;
    public String personStatus;
    public int joiningYears;
    public String portraitPath;
    public String originalPortraitPath;
    public String loginId;// loginId and memberId are difference.
    public String memberId;
    public String adminSeq;
    public String serviceType;
    public boolean isGoldSupplier;
    public long vaccountId;
    public boolean hasTAService;
    public boolean isVMAccount; // 该帐号是否是vm管理帐号
    public boolean haveQuotePrivilege; // 该帐号是否具备询报价权限 true 或 false

    public String errorMsg;

    public String allAccountParam;

    /**
     * Sets authorizedTimeLocal to the current time in milliseconds since the epoch and returns the
     * same instance, so the call can be chained.
     */
    @SuppressWarnings("unused")
    private AccountInfo fulFill() {
        authorizedTimeLocal = System.currentTimeMillis();

        return this;
    }

}
