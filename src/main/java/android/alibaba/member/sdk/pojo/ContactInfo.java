/*
 * Holds a member's business profile for display: company and address, name, phone, fax, email,
 * portrait paths, a country flag image and lists of UserActionData. The class is Serializable, and
 * both nested types it holds, CountryFlagImg and UserActionData, also implement Serializable.
 */
package android.alibaba.member.sdk.pojo;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Contact Info (Business Profile Info) Entity
 */
@JsonIgnoreProperties
public class ContactInfo implements Serializable {
    public String    memberSeq;
    public String    companyName;
    public String    companyAddress;
    public String    zipCode;
    public String    firstName;
    public String    lastName;
    public String    gender;
    public String    jobTitle;
    public String    country;
    public String    countryAbbr;
    public String    userTag;
    public long      companyId;
    public String    phoneCountry;
    public String    phoneArea;
    public String    phoneNumber;
    public String    fax;
    public String    email;
    public String    mobileNo;
    public String    loginId;
    public String    originalPortraitPath;    // user original avator
    public CountryFlagImg  countryFlagImg;
    /**
     * userActionData and moreContactList use the same key, name and value entry type. Either list
     * stays null until it is filled.
     */
    public List<UserActionData> userActionData;
    /**
     * This flag is stored beside userActionData, and the class does not check the list against it.
     */
    public boolean canViewActionData;
    public List<UserActionData> moreContactList;
    public String    companyAddressCity;
    public String   companyAddressProvince;
    public String   companyAddressCountry;
    public String   portraitPath;
    public int      joiningYears;
    public boolean  isGoldSupplier;
    public boolean  isCompanyEnabled;

    public boolean   cardVisibleState;// 名片是否可见
    // 名片的请求按钮是否出现的标志位
    public boolean isCardRequestSentWait;
}
