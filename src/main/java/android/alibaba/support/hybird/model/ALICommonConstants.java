/*
 * Holds one process-wide store of the signed-in user's session and profile data. It is written
 * through setters and read either from the public fields or as a JSONObject from toJsonObject. The
 * instance is created on the first getInstance call and returned again afterwards, so every caller
 * shares the same values. Nothing here resets a field; each value stays until a setter overwrites
 * it.
 */
package android.alibaba.support.hybird.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ALICommonConstants {
    /**
     * Created on the first getInstance call. The private constructor prevents other code from
     * making more instances.
     */
    private static ALICommonConstants sSingltone;

    public String countryCode;
    public String countryName;
    public boolean isAliLogin;
    public String mobilePhoneNumber;

    public String accessToken;
    public String companyName;
    public String firstName;
    public String lastName;

    public String userPhotoUrl;
    public String countryAbbr;
    public String countryFullName;

    public String loginId;
    public String email;
    public String memberId;

    public String personStatus;
    public String phoneArea;
    public String phoneCountry;
    public String phoneNum;
    public String serviceType;
    public long vaccountId;
    public JSONObject accountInfo;

    private ALICommonConstants(){

    }

    /**
     * Synchronized so that two threads making the first call cannot each create an instance.
     */
    public static synchronized ALICommonConstants getInstance(){
        if(sSingltone == null){
            sSingltone = new ALICommonConstants();
        }
        return sSingltone;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setAliLogin(boolean aliLogin) {
        isAliLogin = aliLogin;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setUserPhotoUrl(String userPhotoUrl) {
        this.userPhotoUrl = userPhotoUrl;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public void setCountryAbbr(String countryAbbr) {
        this.countryAbbr = countryAbbr;
    }

    public void setCountryFullName(String countryFullName) {
        this.countryFullName = countryFullName;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setPersonStatus(String personStatus) {
        this.personStatus = personStatus;
    }

    public void setPhoneArea(String phoneArea) {
        this.phoneArea = phoneArea;
    }

    public void setPhoneCountry(String phoneCountry) {
        this.phoneCountry = phoneCountry;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setVaccountId(long vaccountId) {
        this.vaccountId = vaccountId;
    }

    public void setAccountInfo(JSONObject accountInfo) {
        this.accountInfo = accountInfo;
    }

    /**
     * Builds a new JSONObject from the current field values on every call. countryCode,
     * countryName and loginId are not included. A String field that is null leaves its key out,
     * because org.json's put removes the name when the value is null.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();

        try {
            // The login flag is written as an integer under the key isLoginIn: 1 when isAliLogin
            // is true and 0 otherwise.
            jsonObject.put("isLoginIn", isAliLogin ? 1 : 0);
            jsonObject.put("accessToken", accessToken);
            jsonObject.put("firstName", firstName);
            jsonObject.put("lastName", lastName);


            jsonObject.put("userPhotoUrl", userPhotoUrl);
            jsonObject.put("countryAbbr", countryAbbr);
            jsonObject.put("countryFullName", countryFullName);
            jsonObject.put("email", email);
            jsonObject.put("memberId", memberId);
            jsonObject.put("mobilePhoneNumber", mobilePhoneNumber);
            jsonObject.put("personStatus", personStatus);
            jsonObject.put("phoneArea", phoneArea);
            jsonObject.put("phoneCountry", phoneCountry);
            jsonObject.put("phoneNum", phoneNum);
            jsonObject.put("serviceType", serviceType);
            // Being a long, this key is always written, and it is 0 if setVaccountId was never
            // called.
            jsonObject.put("vaccountId", vaccountId);

            jsonObject.put("companyName", companyName);
            // The stored accountInfo object is nested under the accountInfo key. A null value
            // leaves the key out.
            jsonObject.put("accountInfo", accountInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}
