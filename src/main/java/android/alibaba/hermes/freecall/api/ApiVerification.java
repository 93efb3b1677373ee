/*
 * Declares the free-call server calls as annotated interface methods. Each method has a target
 * URL, a POST marker, a default-parameter class and a signature class, and each argument is mapped
 * to a named request parameter through @_HTTP_PARAM. The calls cover the country list, phone
 * verification and code generation, the callback call, and paged call and gift history. Most calls
 * take an access_token; the country list takes only a country abbreviation.
 */
package android.alibaba.hermes.freecall.api;

import android.alibaba.hermes.freecall.pojo.GetBalanceDetailList;
import android.alibaba.hermes.freecall.pojo.GetShowNumberInfo;
import android.alibaba.hermes.freecall.pojo.GetSupportedCountryInfo;
import android.alibaba.hermes.freecall.pojo.GetUserVerifiedPhone;
import android.alibaba.hermes.freecall.pojo.ListCallRecord;
import android.alibaba.hermes.freecall.pojo.WaitingShowNumberInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http.annotation._HTTP_PARAM;
import com.alibaba.intl.android.network.http.annotation._HTTP_POST;
import com.alibaba.intl.android.network.http.annotation._HTTP_URL;
import com.alibaba.intl.android.network.http.annotation._HTTP_URL_DEFAULT;
import com.alibaba.intl.android.network.http.annotation._HTTP_URL_SIGNATURE;

/**
 * Every method declares InvokeException and ServerStatusException. Payloads arrive wrapped in
 * OceanServerResponse, except freecallBalanceDetailList, which returns GetBalanceDetailList
 * directly. Calls typed OceanServerResponse<?> are used only for their outcome.
 * freecallSettingVerifiedPhone and freecallVerifiedPhone use the same endpoint and the same single
 * parameter. freecallCallRecord and freecallBalanceDetailList page through results using startRow
 * and pageSize. freecallCallWaiting sends the caller and callee numbers with their country codes,
 * plus the callee's login id and member sequence as a Long.
 */
public interface ApiVerification {

    /**
     * 获取支持的国家列表
     */
    @_HTTP_URL(url = "http://gateway.example/openapi/param2/10/ali.intl.mobile/getSupportedCountryList/74147")
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using =  OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<GetSupportedCountryInfo> freecallSupportedCountry(
            @_HTTP_PARAM("countryAbbr") String countryAbbr) throws InvokeException, ServerStatusException;

    /**
     * 预约成功号码的验证
     */
    @_HTTP_URL(url = "https://gateway.example/openapi/param2/10/ali.intl.mobile/verifyCode/74147")
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<?> freecallReservation(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("phoneNumber") String phoneNumber,
            @_HTTP_PARAM("phoneCountryCode") String phoneCountryCode,
            @_HTTP_PARAM("code") String code) throws InvokeException, ServerStatusException;


    /**
     * 设置号码接口——获取最新的verifiedPhoneNumber
     */
    @_HTTP_URL(url = "https://gateway.example/openapi/param2/10/ali.intl.mobile/getUserVerifiedPhone/74147")
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<GetUserVerifiedPhone> freecallSettingVerifiedPhone(
            @_HTTP_PARAM("access_token") String accessToken) throws InvokeException, ServerStatusException;


    /**
     * 更新用户的verifiedPhoneNumber
     */
    @_HTTP_URL(url = "https://gateway.example/openapi/param2/10/ali.intl.mobile/updateUserVerifiedPhone/74147")
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<?> freecallUpdateVerifiedPhone(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("phoneNumber") String phoneNumber,
            @_HTTP_PARAM("phoneCountryCode") String phoneCountryCode) throws InvokeException, ServerStatusException;

    /**
     * 生成验证码的接口
     */
    @_HTTP_URL(url = "https://gateway.example/openapi/param2/10/ali.intl.mobile/generateVerificationCode/74147")
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<GetShowNumberInfo> freecallVerification(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("phoneNumber") String phoneNumber,
            @_HTTP_PARAM("phoneCountryCode") String phoneCountryCode) throws InvokeException, ServerStatusException;

    /**
     * 获取已验证的号码的接口
     */
    @_HTTP_URL(url = "https://gateway.example/openapi/param2/10/ali.intl.mobile/getUserVerifiedPhone/74147")
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<GetUserVerifiedPhone> freecallVerifiedPhone(
            @_HTTP_PARAM("access_token") String accessToken) throws InvokeException, ServerStatusException;
    /*-------------------------以下是通话记录相关的操作---------------------------------*/

    /**
     * 获取呼叫的接口
     */
    @_HTTP_URL(url = "https://gateway.example/openapi/param2/10/ali.intl.mobile/doubleCall/74147")
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<WaitingShowNumberInfo> freecallCallWaiting(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("callerCountryCode") String callerCountryCode,
            @_HTTP_PARAM("calledCountryCode") String calledCountryCode,
            @_HTTP_PARAM("callerNumber") String callerNumber,
            @_HTTP_PARAM("calledNumber") String calledNumber,
            @_HTTP_PARAM("calledLoginId") String calledLoginId,
            @_HTTP_PARAM("calledMemberSeq") Long calledMemberSeq) throws InvokeException, ServerStatusException;


    /**
     * 通话记录
     */
    @_HTTP_URL(url = "https://gateway.example/openapi/param2/10/ali.intl.mobile/listCallRecord/74147")
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<ListCallRecord> freecallCallRecord(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("startRow") int startRow,
            @_HTTP_PARAM("pageSize") int pageSize) throws InvokeException, ServerStatusException;

    /**
     * 赠送记录接口
     */
    @_HTTP_URL(url = "https://gateway.example/openapi/param2/10/ali.intl.mobile/getBalanceDetail/74147")
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    GetBalanceDetailList freecallBalanceDetailList(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("startRow") int startRow,
            @_HTTP_PARAM("pageSize") int pageSize) throws InvokeException, ServerStatusException;

}
