/*
 * Gives the free-call screens one entry point to the free-call server API for the signed-in
 * member. Every request method first calls isAccountSignIn, which asks BizMember for the login
 * account, and returns null at once when nobody is logged in. Otherwise it calls the matching
 * ApiVerification method, passing the account's accessToken in all but the country-list request,
 * and turns the server reply into a result. Results take three forms: the two string methods
 * report the outcome as text, the typed methods return the parsed body only on response code 200
 * and null otherwise, and two methods hand back the raw OceanServerResponse. ServerStatusException
 * and InvokeException from the API calls are not caught here and reach the caller unchanged.
 */
package android.alibaba.hermes.freecall.biz;

import android.alibaba.hermes.freecall.api.ApiVerification;
import android.alibaba.hermes.freecall.pojo.GetBalanceDetailInfo;
import android.alibaba.hermes.freecall.pojo.GetBalanceDetailList;
import android.alibaba.hermes.freecall.pojo.GetShowNumberInfo;
import android.alibaba.hermes.freecall.pojo.GetSupportedCountryInfo;
import android.alibaba.hermes.freecall.pojo.GetUserVerifiedPhone;
import android.alibaba.hermes.freecall.pojo.ListCallRecord;
import android.alibaba.hermes.freecall.pojo.WaitingShowNumberInfo;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.ArrayList;

import unnamed.NetworkClient;

public class BizVerification {
    /**
     * Lazily created shared instance; the constructor is public, so other instances can still be
     * made, each with its own API object.
     */
    private static BizVerification sSingltone;
    /**
     * Set once in the constructor and used by every request method without further null checks.
     */
    private ApiVerification mApiVerification;

    public BizVerification() {
        if (mApiVerification == null) {
            // The ApiVerification interface is given to NetworkClient.create, which returns the
            // object that the request methods call.
            mApiVerification = NetworkClient.create(ApiVerification.class);
        }
    }

    /**
     * Synchronized on the class, so two threads calling this together for the first time still end
     * up with the same single instance.
     */
    public synchronized static BizVerification getInstance() {
        if (sSingltone == null) {
            sSingltone = new BizVerification();
        }
        return sSingltone;
    }

    /**
     * 免费电话获取秘钥
     */
    @SuppressWarnings("unused")
    public String freecallVerification(String verifyType,String calledNumber) throws ServerStatusException, InvokeException {
        AccountInfo accountInfo = isAccountSignIn();
        if(accountInfo == null) {
            return null;
        }
        String accessToken = (accountInfo == null ? "" : accountInfo.accessToken);
        // The verify type and the called number are passed through as given, with no checks in
        // this method.
        OceanServerResponse freecallVerification = mApiVerification.freecallVerification(accessToken, verifyType, calledNumber);
        // Return protocol: null means not signed in, "error" means no response object, the
        // server's errorMsg means a non-200 code, and "successver" followed by the show number
        // means success. For example, show number "4001" yields "successver4001", so the number
        // starts after the 10-character prefix.
        if(freecallVerification == null) {
            return  "error";
        } else if (freecallVerification.responseCode != 200) {
            return freecallVerification.errorMsg;
        } else {
            // On code 200 the body is parsed as GetShowNumberInfo, and only its showNumber goes
            // into the returned string.
            GetShowNumberInfo pw = (GetShowNumberInfo) freecallVerification.getBody(GetShowNumberInfo.class);
            String showNumber = pw.getShowNumber();
            return "success"+"ver"+showNumber;
        }

    }

    /**
     * 免费电话获取号码
     */
    @SuppressWarnings("unused")
    public String freecallReservation(String callerNumber, String verifyType,String calledNumber) throws ServerStatusException, InvokeException {
        AccountInfo accountInfo = isAccountSignIn();
        if(accountInfo == null) {
            return null;
        }
        String accessToken = (accountInfo == null ? "" : accountInfo.accessToken);
        OceanServerResponse freecallReservation = mApiVerification.freecallReservation(accessToken, callerNumber, verifyType, calledNumber);
        // Same outcome convention as freecallVerification, except success is the bare string
        // "success" and no body is read.
        if(freecallReservation == null) {
            return  "error";
        } else if (freecallReservation.responseCode != 200) {
            return freecallReservation.errorMsg;
        } else {
            return "success";
        }

    }

    @SuppressWarnings("unused")
    public WaitingShowNumberInfo freecallCallWaiting(String callerNumber, String callerCountryCode,String calledLoginId,String calledCountryCode,String showNumber,Long callTime) throws ServerStatusException, InvokeException {
        AccountInfo accountInfo = isAccountSignIn();
        if(accountInfo == null) {
            return null;
        }
        String accessToken = (accountInfo == null ? "" : accountInfo.accessToken);
        OceanServerResponse freecallCallWaiting =mApiVerification.freecallCallWaiting(accessToken, callerNumber, callerCountryCode, calledLoginId, calledCountryCode, showNumber, callTime);

        // A null response and a non-200 code both return null, the same as not being signed in, so
        // the caller cannot tell these cases apart.
        if(freecallCallWaiting!=null && freecallCallWaiting.responseCode == 200){

            WaitingShowNumberInfo  getFreecallCallWaiting= null;
            getFreecallCallWaiting = (WaitingShowNumberInfo)freecallCallWaiting.getBody(WaitingShowNumberInfo.class);
            return getFreecallCallWaiting;
        }
        return null;

    }
    /**
     *  免费电话获取拨打记录
     */
    @SuppressWarnings("unused")
    public ListCallRecord freecallCallRecord(int pageNo,int pageSize) throws ServerStatusException, InvokeException {
        ListCallRecord listCallRecord;
        AccountInfo accountInfo = isAccountSignIn();
        if(accountInfo == null) {
            return null;
        }
        String accessToken = (accountInfo == null ? "" : accountInfo.accessToken);
        // pageNo and pageSize go to the server unchanged; this method does no range checks.
        OceanServerResponse getCallRecord = mApiVerification.freecallCallRecord(accessToken, pageNo, pageSize);
        if(getCallRecord!=null&&getCallRecord.responseCode==200){
            listCallRecord = (ListCallRecord) getCallRecord.getBody(ListCallRecord.class);
            return listCallRecord;
        }
        return null;
    }



    /**
     * 获取当前用户已通话认证的免费电话号码
     */
    @SuppressWarnings("unused")
    public GetUserVerifiedPhone freecallVerifiedPhone() throws ServerStatusException, InvokeException {
        GetUserVerifiedPhone getUserVerifiedPhone;
        AccountInfo accountInfo = isAccountSignIn();
        if(accountInfo == null) {
            return null;
        }
        String accessToken = (accountInfo == null ? "" : accountInfo.accessToken);
        OceanServerResponse getVerifedPhone = mApiVerification.freecallVerifiedPhone(accessToken);
        // The body is parsed only when the response exists and its code is 200; every other case
        // gives null.
        if(getVerifedPhone!=null&&getVerifedPhone.responseCode==200){
            getUserVerifiedPhone = (GetUserVerifiedPhone) getVerifedPhone.getBody(GetUserVerifiedPhone.class);
            return getUserVerifiedPhone;
        }
        return null;
    }

    /**
     * 更新用户认证的免费电话信息(已认证的)
     */
    @SuppressWarnings("unused")
    public OceanServerResponse<?> freecallUpdateVerifiedPhone(String phoneNumber,String countryCode) throws ServerStatusException, InvokeException {
        AccountInfo accountInfo = isAccountSignIn();
        if(accountInfo == null) {
            return null;
        }
        String accessToken = (accountInfo == null ? "" : accountInfo.accessToken);
        // The raw response is returned, so the caller must check responseCode itself; null here
        // means only that nobody is signed in.
        return mApiVerification.freecallUpdateVerifiedPhone(accessToken, phoneNumber, countryCode);
    }

    /**
     *获取支持免费电话的国家列表
     */
    @SuppressWarnings("unused")
    public ArrayList<GetSupportedCountryInfo> freecallSupportedCountry(String abbrType) throws ServerStatusException, InvokeException {
        ArrayList<GetSupportedCountryInfo> country = null;
        AccountInfo accountInfo = isAccountSignIn();
        if(accountInfo == null) {
            return null;
        }
        // Only abbrType is sent, with no access token, yet the sign-in check above still gates the
        // request.
        OceanServerResponse getSupportedCountry = mApiVerification.freecallSupportedCountry(abbrType);
        if(getSupportedCountry!=null&&getSupportedCountry.responseCode==200){
            // getListBody parses the body as a list of GetSupportedCountryInfo.
            country = getSupportedCountry.getListBody(GetSupportedCountryInfo.class);
            return country;
        }
        // Still null when the response is missing or its code is not 200.
        return country;
    }

    /**
     * 余额明细列表
     */
    @SuppressWarnings("unused")
    public ArrayList<GetBalanceDetailInfo> freecallBalanceDetailList(int pageNo,int pageSize) throws ServerStatusException, InvokeException {
        GetBalanceDetailList response;
        AccountInfo accountInfo = isAccountSignIn();
        if(accountInfo == null) {
            return null;
        }
        String accessToken = (accountInfo == null ? "" : accountInfo.accessToken);
        // This API call returns a GetBalanceDetailList directly instead of an OceanServerResponse,
        // so the code check uses that object's own getResponseCode.
        response = mApiVerification.freecallBalanceDetailList(accessToken,pageNo,pageSize);
        if (response != null && response.getResponseCode() == 200) {
            // The entity list is returned as it is, and may be null if the server sent none.
            return response.getEntity();
        }
        return null;
    }

    /**
     * @intent APP内设置页面获取语音电话已认证信息
     */
    @SuppressWarnings("unused")
    public OceanServerResponse<GetUserVerifiedPhone> freecallSettingVerifiedPhone() throws ServerStatusException, InvokeException {
        AccountInfo accountInfo = isAccountSignIn();
        if(accountInfo == null) {
            return null;
        }
        String accessToken = (accountInfo == null ? "" : accountInfo.accessToken);
        // Returned untouched, typed to GetUserVerifiedPhone; the caller checks the code and reads
        // the body.
        return mApiVerification.freecallSettingVerifiedPhone(accessToken);

    }

    /**
     * 判断是否登入isLogin
     */
    public AccountInfo isAccountSignIn() {
        AccountInfo accountInfo = null;
        // The login state and the account both come from the BizMember singleton; the account is
        // fetched only after isAccountLogin reports true.
        if(BizMember.getInstance().isAccountLogin()){
            accountInfo = BizMember.getInstance().getLoginAccountInfo();
        }else{
            return  null;
        }
        return accountInfo;
    }
}
