/*
 * Keeps the signed-in member account for the whole process and sends member, registration and
 * sign-in calls to the server through an ApiMember client. The current account lives in one
 * volatile field: the login methods fill it, the init methods restore it from an optional account
 * cache, logout clears it, and most other methods read it for the access token they send. Token
 * data comes from BizAuth and is copied into the account, and the aliId is also kept encrypted in
 * shared preferences. Call initContext and the cache setters before the init or login methods,
 * because the aliId storage and the caches are skipped while those are unset. Registration calls
 * attach umid, ua and action-time values from WuaUtil.
 */
package android.alibaba.member.sdk.biz;

import android.alibaba.member.sdk.api.ApiMember;
import android.alibaba.member.sdk.cache.IAccountCache;
import android.alibaba.member.sdk.cache.IContactCache;
import android.alibaba.member.sdk.pojo.AccessToken;
import android.alibaba.member.sdk.pojo.AccessTokenIntl;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.AutoLoginAccount;
import android.alibaba.member.sdk.pojo.AutoSignInResult;
import android.alibaba.member.sdk.pojo.ContactInfo;
import android.alibaba.member.sdk.pojo.IdentityInfo;
import android.alibaba.member.sdk.pojo.OpenImLoginToken;
import android.alibaba.member.sdk.pojo.RegisterCaptcha;
import android.alibaba.member.sdk.pojo.RegisterCountryInfo;
import android.alibaba.member.sdk.pojo.RegisterCountryList;
import android.alibaba.member.sdk.pojo.RegisterJoinResult;
import android.alibaba.member.sdk.pojo.verifyCallAuthInfo;
import android.alibaba.support.AppApiConfig;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.support.util.WuaUtil;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

import unnamed.JsonUtil;
import unnamed.NetworkClient;

public class BizMember {

    /**
     * App keys passed to WuaUtil. getWuaToken uses the seller key when AppTypeHelper reports
     * seller style and the buyer key otherwise.
     */
    public static final String MTOP_APP_KEY_BUYER = "YOUR_MTOP_APP_KEY_BUYER";
    public static final String MTOP_APP_KEY_SELLER = "YOUR_MTOP_APP_KEY_SELLER";

    /**
     * Null means logged out, and isAccountLogin tests only this. It is volatile so other threads
     * see the latest reference. Several methods copy it into a local first, so a logout during the
     * call does not change the account they are using.
     */
    private volatile AccountInfo mLoginAccount;
    /**
     * Application context set by initContext. Until it is set, saveEncryptAliId does nothing and
     * getDecryptedAliId returns an empty string.
     */
    private Context mContext;
    /**
     * Built once in the constructor and used for every server call in this class.
     */
    private ApiMember mApiMember;

    private static BizMember sSingleton;

    /**
     * Synchronized lazy creation, so racing first calls still share one instance.
     */
    public static synchronized BizMember getInstance() {
        if (sSingleton == null) {
            sSingleton = new BizMember();
        }
        return sSingleton;
    }

    /**
     * Both caches are optional, and every use checks them for null first.
     */
    private IAccountCache mAccountCache;
    private IContactCache mContactCache;

    public BizMember() {
        mApiMember = NetworkClient.create(ApiMember.class);
    }

    public void initContext(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The first non-null cache is kept and later calls are ignored. Passing null leaves the slot
     * open for a later call.
     */
    public void initAccountCache(IAccountCache accountCache) {
        if (mAccountCache == null) {
            mAccountCache = accountCache;
        }
    }

    public void initContactCache(IContactCache contactCache) {
        if (mContactCache == null) {
            mContactCache = contactCache;
        }
    }

    /**
     * Both init methods run this before reading the cache, so each registered cache is initialised
     * before use.
     */
    private void initCache() {
        if (mAccountCache != null) {
            mAccountCache.initCache();
        }
        if (mContactCache != null) {
            mContactCache.initCache();
        }
    }

    /**
     * Restores the account from the cache without asking BizAuth for a token. The cached entry is
     * accepted only if accessToken and aliId are non-null. If it is incomplete, mLoginAccount
     * keeps whatever it held before and that value is returned.
     */
    public AccountInfo initLoginAccountWithOutRefreshToken() {
        AccountInfo accountInfo = null;
        initCache();
        if (mAccountCache != null) {
            accountInfo = mAccountCache.getAccountInfoFromCache();
        }
        if (accountInfo != null && accountInfo.accessToken != null && accountInfo.aliId != null) {
            String decryptedAliId = getDecryptedAliId(mContext);
            // The aliId saved by saveEncryptAliId overrides the cached one, but only when it
            // decrypts to a non-empty value.
            if (!TextUtils.isEmpty(decryptedAliId)) {
                accountInfo.aliId = decryptedAliId;
            }
            mLoginAccount = accountInfo;
        }
        return mLoginAccount;
    }

    /**
     * Full restore. The cached entry must have accessToken, loginId and email, and BizAuth must
     * then hold a token. If BizAuth has none, the cache is cleared through memberAccountLogout and
     * null is returned.
     */
    public synchronized AccountInfo initLoginAccount() {
        AccountInfo accountInfo = null;
        initCache();
        accountInfo = mAccountCache != null ? mAccountCache
                .getAccountInfoFromCache() : null;
        if (accountInfo != null && accountInfo.accessToken != null
                && accountInfo.loginId != null
                && accountInfo.email != null) {

            BizAuth.getInstance().initAccessToken();
            AccessToken accessToken = BizAuth.getInstance().getAccessToken();
            if (accessToken == null) {
                memberAccountLogout();
                return null;
            }
            String aliId = accessToken.aliId;
            // An empty aliId from BizAuth keeps the aliId already in the cache.
            if (!TextUtils.isEmpty(aliId)) {
                accountInfo.aliId = aliId;
            }

            // The cached token fields are replaced by the ones BizAuth holds, so later calls send
            // the token BizAuth currently has.
            accountInfo.accessToken = accessToken.accessToken;
            accountInfo.accessTokenTimeOut = accessToken.accessTokenTimeout;
            accountInfo.refreshToken = accessToken.refreshToken;
            accountInfo.loginId = accessToken.resourceOwnerId;
            accountInfo.authorizedTimeLocal = accessToken.authorizedTimeLocal;
            mLoginAccount = accountInfo;
        }
        return mLoginAccount;
    }

    public AccountInfo getLoginAccountInfo() {
        return mLoginAccount;
    }

    public boolean isAccountLogin() {
        return mLoginAccount != null;
    }

    /**
     * Forces a token refresh in BizAuth. On success the new token fields are written into the
     * current account in place. It returns false when the refresh fails or BizAuth holds no token
     * afterwards. It writes to mLoginAccount directly, so it expects an account to be logged in.
     */
    public boolean memberRefreshAccessTokenWithResult() throws ServerStatusException,
            InvokeException {
        boolean result = BizAuth.getInstance().forceRefreshToken();
        if (result) {
            AccessToken accessToken = BizAuth.getInstance().getAccessToken();
            if (accessToken == null) {
                result = false;
            } else {
                String aliId = accessToken.aliId;
                if (!TextUtils.isEmpty(aliId)) {
                    mLoginAccount.aliId = aliId;
                }
                mLoginAccount.accessToken = accessToken.accessToken;
                mLoginAccount.accessTokenTimeOut = accessToken.accessTokenTimeout;
                mLoginAccount.refreshToken = accessToken.refreshToken;
                mLoginAccount.loginId = accessToken.resourceOwnerId;
                mLoginAccount.authorizedTimeLocal = accessToken.authorizedTimeLocal;
            }
        }
        return result;
    }

    /**
     * 获取登陆AccessToken
     */
    public AccessToken memberAskAccessToken(String account, String password, boolean isSecure,
            String corpdomain, String authCode) throws ServerStatusException, InvokeException {

        return BizAuth.getInstance().onMemberAskAccessToken(account, password, isSecure, corpdomain,
                authCode);
    }

    /**
     * Requests the intl token straight from the API. The stored account is left unchanged.
     */
    public AccessTokenIntl memberAskAccessTokenIntl(String account, String password,
            String authCode, boolean isSecure) throws ServerStatusException, InvokeException {

        return mApiMember.onMemberAskAccessTokenIntl(account, password, authCode, isSecure,
                AppApiConfig._APP_KEY_PROXY_SET);
    }

    public AccountInfo memberAccountLogin(String account, String password, boolean isSecure)
            throws ServerStatusException, InvokeException {

        // Same as the full overload, with no company id and no auth code.
        return memberAccountLogin(account, password, isSecure, null, null);
    }

    /**
     * 帐号登陆，isSecure为true且账号可用时缓存用户登陆信息
     */
    public AccountInfo memberAccountLogin(String account, String password, boolean isSecure,
            String companyId, String authCode) throws ServerStatusException, InvokeException {

        // The token request always passes true for isSecure. Here the caller's isSecure only
        // decides whether the account is cached below.
        AccessToken accessToken = memberAskAccessToken(account, password, true, companyId, authCode);
        if (accessToken != null) {
            // The profile is fetched with the token's resource owner id and access token. If the
            // body is null, the method returns null without touching the token or the stored
            // aliId.
            mLoginAccount = mApiMember.onMemberAskAccountInfo(
                    accessToken.getResourceOwnerId(), accessToken.getAccessToken(),
                    AppApiConfig._APP_KEY_PROXY_SET).getBody(AccountInfo.class);

            if (mLoginAccount != null) {
                mLoginAccount.accessToken = accessToken.getAccessToken();
                mLoginAccount.accessTokenTimeOut = accessToken.getAccessTokenTimeout();
                mLoginAccount.refreshToken = accessToken.getRefreshToken();
                mLoginAccount.loginId = accessToken.getResourceOwnerId();
                mLoginAccount.aliId = accessToken.getAliId();
                // The authorisation time is the device clock in milliseconds at the moment of
                // login.
                mLoginAccount.authorizedTimeLocal = System.currentTimeMillis();

                // The aliId is kept encrypted so initLoginAccountWithOutRefreshToken can restore
                // it after a restart.
                saveEncryptAliId(mContext, accessToken.getAliId());

                // The account is cached only when it is enabled and isSecure is true. For example,
                // an enabled account with isSecure false stays logged in for this process only and
                // is not restored after a restart.
                if ("enabled".equals(mLoginAccount.personStatus) && isSecure) {
                    // 更新缓存
                    if (mAccountCache != null) {
                        mAccountCache.saveAccountInfoToCache(mLoginAccount);
                    }
                }

                // A disabled account is still returned so the caller can read personStatus.
                // mLoginAccount is cleared, so isAccountLogin reports false. The encrypted aliId
                // has already been saved at this point.
                if (!"enabled".equals(mLoginAccount.personStatus)) {
                    // 账号不可用时仍返回账号信息，但不保留登录状态
                    AccountInfo disabledAccount = mLoginAccount;
                    mLoginAccount = null;
                    return disabledAccount;
                }
            }
        }
        // Null when BizAuth gave no token or the profile body was null.
        return mLoginAccount;
    }

    /**
     * Signs in with a token the server already granted (SNS login): the token becomes the current
     * one, then the profile is fetched and kept as memberAccountLogin does.
     */
    public AccountInfo memberAccountLoginWithAccessToken(AccessToken accessToken, boolean isSecure)
            throws ServerStatusException, InvokeException {
        // A null token or an empty access token returns null before any network call.
        if (accessToken == null || TextUtils.isEmpty(accessToken.getAccessToken())) {
            return null;
        }
        // The token is handed to BizAuth before the profile fetch, so BizAuth holds it even if the
        // fetch then fails or throws.
        BizAuth.getInstance().onMemberAccessTokenGranted(accessToken);
        AccountInfo accountInfo = mApiMember.onMemberAskAccountInfo(
                accessToken.getResourceOwnerId(), accessToken.getAccessToken(),
                AppApiConfig._APP_KEY_PROXY_SET).getBody(AccountInfo.class);
        // A missing profile clears any previous login.
        if (accountInfo == null) {
            mLoginAccount = null;
            return null;
        }
        accountInfo.accessToken = accessToken.getAccessToken();
        accountInfo.accessTokenTimeOut = accessToken.getAccessTokenTimeout();
        accountInfo.refreshToken = accessToken.getRefreshToken();
        accountInfo.loginId = accessToken.getResourceOwnerId();
        accountInfo.aliId = accessToken.getAliId();
        accountInfo.authorizedTimeLocal = System.currentTimeMillis();
        saveEncryptAliId(mContext, accessToken.getAliId());
        // Disabled accounts are handled as in memberAccountLogin. Here the check comes before
        // mLoginAccount is assigned.
        if (!"enabled".equals(accountInfo.personStatus)) {
            mLoginAccount = null;
            return accountInfo;
        }
        mLoginAccount = accountInfo;
        if (isSecure && mAccountCache != null) {
            mAccountCache.saveAccountInfoToCache(mLoginAccount);
        }
        return mLoginAccount;
    }

    /**
     * 帐号登出
     */
    public boolean memberAccountLogout() {
        // Local logout only: it clears the field and the account cache. It makes no server call
        // and does not touch BizAuth or the saved aliId.
        mLoginAccount = null;
        if (mAccountCache != null) {
            mAccountCache.clearAccountCache();
        }
        return true;
    }

    // 现在Icbu用
    public boolean memberIcbuAccountNetworkLogout(AccountInfo accountInfo)
            throws InvokeException, ServerStatusException {
        // Sends logout type 4, which the documented parameter of memberAccountNetworkLogout
        // describes as full ICBU logout.
        return memberAccountNetworkLogout(accountInfo, 4);
    }

    /**
     * 帐号登出
     * 
     * @param accountInfo 账号
     * @param type 4：ICBU全系统退出
     */
    public boolean memberAccountNetworkLogout(AccountInfo accountInfo, int type)
            throws InvokeException, ServerStatusException {
        // A null account returns false without any network call.
        if (accountInfo == null) {
            return false;
        }

        String accessToken = accountInfo.accessToken;
        OceanServerResponse oneWayResponse = mApiMember.onMemberLogout(accessToken,
                type, AppApiConfig._APP_KEY_PROXY_SET);
        // Reads the boolean "isSuccess" field of the body. The value is null when the response or
        // the field is missing.
        Boolean bool = oneWayResponse == null ? null
                : (Boolean) oneWayResponse.getBody(Boolean.class, "isSuccess");
        // A response that is not a success is reported to the monitor with its code and message. A
        // null response is not reported.
        if ((bool == null || !bool.booleanValue()) && oneWayResponse != null) {
            AliMonitorConfig.loginOutFailed(String.valueOf(oneWayResponse.responseCode),
                    oneWayResponse.errorMsg);
        }
        // A missing result counts as failure.
        return bool == null ? false : (bool.booleanValue() ? true : false);
    }

    /**
     * H5自动登陆接口 js-frame:doSuccessJoin:1:{'userName':...,'passWord':...}
     */
    public AutoLoginAccount memberAutoSignIn(Context context, String joinInResults)
            throws ServerStatusException, InvokeException {
        // Removes every occurrence of the prefix and parses the rest as JSON. For example,
        // "js-frame:doSuccessJoin:1:{...}" becomes "{...}".
        String jsonResult = joinInResults.replace("js-frame:doSuccessJoin:1:", "");
        AutoLoginAccount result = null;
        try {
            // A parse failure is printed and swallowed, which leaves result null and leads to a
            // null return.
            result = JsonUtil.fromJson(jsonResult, AutoLoginAccount.class);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Both userName and passWord are required. A disabled account still returns a non-null
        // AccountInfo, so success is true in that case even though isAccountLogin stays false.
        if (result != null && result.userName != null && result.passWord != null) {
            result.success = memberAccountLogin(result.userName, result.passWord, true) != null;
        } else {
            result = null;
        }
        return result;
    }

    // 获取身份信息
    public IdentityInfo getMemeberIdentityInfo(String accessToken) throws ServerStatusException,
            InvokeException {

        OceanServerResponse response = mApiMember.onMemeberAskIdentityInfo(accessToken,
                AppApiConfig._APP_KEY_PROXY_SET);
        // The identity body is parsed only for a 200 response. Any other outcome returns null.
        if (response != null && response.responseCode == 200) {
            return (IdentityInfo) response.getBody(IdentityInfo.class);
        }
        return null;
    }

    /**
     * 获取采购权限
     */
    public Boolean getMemeberOrderPermission() throws ServerStatusException, InvokeException {
        // There are three outcomes: false when logged out, null when the response is missing or
        // not 200, and otherwise the boolean in the entity.
        Boolean result = null;
        AccountInfo loginAccount = mLoginAccount;
        if (loginAccount == null) {
            return false;
        }
        OceanServerResponse reponse = mApiMember.onMemeberOrderPermission(
                loginAccount.accessToken, AppApiConfig._APP_KEY_PROXY_SET);
        if (reponse != null && reponse.responseCode == 200) {
            result = reponse.entity.getBooleanValue();
        }
        return result;
    }

    public OceanServerResponse<String> checkPurposeOrderAuth(String authParam1,
            String authParam2, String authParam3, String authParam4)
            throws ServerStatusException, InvokeException {
        // Forwards all four parameters unchanged and returns the raw response.
        return mApiMember.checkPurposeOrderAuth(authParam1, authParam2, authParam3,
                authParam4);
    }

    public OceanServerResponse<verifyCallAuthInfo> freecallAuth(String toPhone, String toCountry)
            throws ServerStatusException, InvokeException {
        // Null when logged out. Otherwise the raw response is returned with no check of its code.
        AccountInfo loginAccount = mLoginAccount;
        if (loginAccount == null) {
            return null;
        }
        String accessToken = loginAccount.accessToken;
        OceanServerResponse<verifyCallAuthInfo> reponse = mApiMember.freecallAuth(
                accessToken, toPhone, toCountry);
        return reponse;
    }

    public ArrayList<RegisterCountryInfo> getRegisterCountryList(String country)
            throws ServerStatusException, InvokeException {
        OceanServerResponse<RegisterCountryList> response = mApiMember
                .getRegisterCountryList(AppApiConfig._APP_KEY_PROXY_SET, country);
        if (response == null) {
            return null;
        }
        RegisterCountryList result = response.getBody(RegisterCountryList.class);
        // Null when the response, its body or the list is missing. Otherwise the server's list is
        // returned as is.
        if (result == null || result.getCountryList() == null) {
            return null;
        }
        return result.getCountryList();

    }

    /**
     * 发送短信，结果取entity中的isSentSuccess字段
     */
    public boolean sendJoinInSms(Context context, String phoneNumber) throws ServerStatusException,
            InvokeException {
        // Empty strings are sent when no Wua is available. Otherwise actionTime is the Wua action
        // time turned into a string.
        String umidToken = "";
        String uaToken = "";
        String actionTime = "";
        WuaUtil.Wua wua = getWuaToken(context);
        if (null != wua) {
            umidToken = wua.getUmidToken();
            uaToken = wua.getUaToken();
            actionTime = String.valueOf(wua.getActionTime());
        }
        OceanServerResponse oneWayResponse = mApiMember.sendJoinInSms(
                AppApiConfig._APP_KEY_PROXY_SET, phoneNumber, umidToken, uaToken, actionTime);
        // A missing response or entity is treated as a failed send.
        if (oneWayResponse == null || oneWayResponse.entity == null) {
            return false;
        }
        // A missing "isSentSuccess" field also counts as failure.
        JsonNode node = oneWayResponse.entity.get("isSentSuccess");
        return node == null ? false : node.getBooleanValue();
    }

    public RegisterCaptcha validateJoinInSms(Context context,
            String phoneNumber, String captcha) throws ServerStatusException, InvokeException {
        String umidToken = "";
        String uaToken = "";
        String actionTime = "";
        WuaUtil.Wua wua = getWuaToken(context);
        if (null != wua) {
            umidToken = wua.getUmidToken();
            uaToken = wua.getUaToken();
            actionTime = String.valueOf(wua.getActionTime());
        }

        OceanServerResponse response = mApiMember.validateJoinInSms(
                AppApiConfig._APP_KEY_PROXY_SET, phoneNumber, captcha, umidToken, uaToken,
                actionTime);
        if (response == null) {
            return null;
        }

        // The code is not checked, so the caller must read the parsed captcha result itself.
        return (RegisterCaptcha) response.getBody(RegisterCaptcha.class);
    }

    public RegisterJoinResult submitCnfmJoinInForm(Context context, String mail, String password,
            String cnfmPassword, String loginId, String cnfmLoginId, String confirmType,
            String statCountry) throws ServerStatusException, InvokeException {
        String umidToken = "";
        String uaToken = "";
        String actionTime = "";
        WuaUtil.Wua wua = getWuaToken(context);
        if (null != wua) {
            umidToken = wua.getUmidToken();
            uaToken = wua.getUaToken();
            actionTime = String.valueOf(wua.getActionTime());
        }
        OceanServerResponse response = mApiMember.submitCnfmJoinInForm(
                AppApiConfig._APP_KEY_PROXY_SET, mail, password, cnfmPassword, loginId,
                cnfmLoginId, confirmType, statCountry, umidToken, uaToken, actionTime);
        if (response == null) {
            return null;
        }
        // The response's errorMsg is copied onto the result so callers get both together. A null
        // body returns null, and the message is dropped.
        RegisterJoinResult result = (RegisterJoinResult) response.getBody(RegisterJoinResult.class);
        if (result == null) {
            return null;
        }
        result.setErrorMsg(response.errorMsg);
        return result;

    }

    public RegisterJoinResult submitIfmJoinInForm(Context context, String companyName,
            String fullAddress, String country, String firstName, String lastName,
            String phoneNumber, String contactTitle, String password, String loginId)
            throws ServerStatusException, InvokeException {
        String umidToken = "";
        String uaToken = "";
        String actionTime = "";
        WuaUtil.Wua wua = getWuaToken(context);
        if (null != wua) {
            umidToken = wua.getUmidToken();
            uaToken = wua.getUaToken();
            actionTime = String.valueOf(wua.getActionTime());
        }
        // Same flow as submitCnfmJoinInForm, with the other form's fields plus the Wua values.
        OceanServerResponse response = mApiMember.submitIfmJoinInForm(
                AppApiConfig._APP_KEY_PROXY_SET, companyName, fullAddress, country, firstName,
                lastName, phoneNumber, contactTitle, password, loginId, umidToken, uaToken,
                actionTime);
        if (response == null) {
            return null;
        }
        RegisterJoinResult result = (RegisterJoinResult) response.getBody(RegisterJoinResult.class);
        if (result == null) {
            return null;
        }
        result.setErrorMsg(response.errorMsg);
        return result;
    }

    /**
     * Always uses the application context of the context passed in, so an activity context is not
     * passed on.
     */
    public WuaUtil.Wua getWuaToken(Context context) {
        String appKey = AppTypeHelper.isSellerAppStyle() ? MTOP_APP_KEY_SELLER : MTOP_APP_KEY_BUYER;
        return WuaUtil.getWua(context.getApplicationContext(), appKey);
    }

    public boolean postLoginErrorInfoToServer(String authResult, String package_name,
            String timestamp, String sign, String clientId, String registerCountry)
            throws ServerStatusException, InvokeException {
        OceanServerResponse response = mApiMember.postLoginErrorInfoToServer(authResult,
                package_name, timestamp, sign, clientId, registerCountry);
        // Only a 200 response counts as success. The body is ignored.
        if (response == null || response.responseCode != 200) {
            return false;
        }
        return true;
    }

    public ContactInfo getAccountInfoByRelation(String relatedLoginId)
            throws ServerStatusException, InvokeException {
        ContactInfo result = null;
        AccountInfo loginAccount = mLoginAccount;
        if (loginAccount != null) {
            OceanServerResponse response = mApiMember.onMemberAskRelatedAccountInfoNew(
                    relatedLoginId,
                    loginAccount.accessToken, AppApiConfig._APP_KEY_PROXY_SET);
            // On a 200 response with a body, the contact is also stored in the contact cache when
            // one is set.
            if (response != null && response.responseCode == 200) {
                result = (ContactInfo) response.getBody(ContactInfo.class);
                if (result != null && mContactCache != null) {
                    mContactCache.cacheContactInfo(result);
                }
            }
        }
        return result;
    }

    /**
     * The parameters are sent as given with the current token. The result is true only for a 200
     * response, and false when logged out.
     */
    public boolean editAccountInfo(String params, String updateArea, String value)
            throws ServerStatusException, InvokeException {
        AccountInfo loginAccount = mLoginAccount;
        if (loginAccount != null) {
            OceanServerResponse response = mApiMember.editAccountInfo(params,
                    updateArea, value, loginAccount.accessToken);
            if (response != null && response.responseCode == 200) {
                return true;
            }
        }
        return false;
    }

    public AccountInfo getAccountInfoByLoginId(String loginId) throws ServerStatusException,
            InvokeException {
        AccountInfo loginAccount = mLoginAccount;
        if (loginAccount == null) {
            return null;
        }
        // Fetches the profile for the given loginId using the current account's token.
        OceanServerResponse response = mApiMember.onMemberAskAccountInfo(loginId,
                loginAccount.accessToken, AppApiConfig._APP_KEY_PROXY_SET);
        if (response != null && response.responseCode == 200) {
            AccountInfo ai = (AccountInfo) response.getBody(AccountInfo.class);
            // mLoginAccount is checked again because a logout may happen during the request. Only
            // profile fields are copied, so the token fields stay as they are.
            if (ai != null && mLoginAccount != null) {
                mLoginAccount.portraitPath = ai.portraitPath;
                mLoginAccount.firstName = ai.firstName;
                mLoginAccount.lastName = ai.lastName;
                mLoginAccount.gender = ai.gender;
                mLoginAccount.address = ai.address;
                mLoginAccount.zip = ai.zip;
                mLoginAccount.phoneCountry = ai.phoneCountry;
                mLoginAccount.phoneArea = ai.phoneArea;
                mLoginAccount.phoneNum = ai.phoneNum;
                mLoginAccount.faxNum = ai.faxNum;
                mLoginAccount.faxArea = ai.faxArea;
                mLoginAccount.faxCountry = ai.faxCountry;
                mLoginAccount.originalPortraitPath = ai.originalPortraitPath;
                mLoginAccount.serverLocation = ai.serverLocation;
                mLoginAccount.mobileNO = ai.mobileNO;
                mLoginAccount.department = ai.department;
                mLoginAccount.jobTitle = ai.jobTitle;
                mLoginAccount.altEmail = ai.altEmail;
                mLoginAccount.isGoldSupplier = ai.isGoldSupplier;
                mLoginAccount.joiningYears = ai.joiningYears;
                mLoginAccount.hasTAService = ai.hasTAService;
                mLoginAccount.haveQuotePrivilege = ai.haveQuotePrivilege;
                // The merged account is cached whatever isSecure value the login used. This can
                // persist an account that the login itself did not cache.
                if (mLoginAccount != null && mAccountCache != null) {
                    mAccountCache.saveAccountInfoToCache(mLoginAccount);
                }
                // The freshly fetched object is returned, not the merged mLoginAccount.
                return ai;
            }
        }
        return null;
    }

    /**
     * Shared-preferences key under which the encrypted aliId is stored.
     */
    private static final String _ENCRYPT_ALI_ID = "zxcvbnm_xxx4_0_2";

    public void saveEncryptAliId(Context context, String aliId) {
        if (context != null) {
            // A non-empty aliId is encrypted with SecurityManager. A null or empty aliId is stored
            // as given.
            AppCacheSharedPreferences.putCacheString(context, _ENCRYPT_ALI_ID,
                    !TextUtils.isEmpty(aliId)
                    ? android.alibaba.support.security.SecurityManager.getInstance().encryptString(aliId)
                    : aliId);
        }
    }

    public String getDecryptedAliId(Context context) {
        if (context == null) {
            return "";
        }
        // Reads the stored value and returns whatever SecurityManager's decryptString gives for
        // it.
        String cacheString = AppCacheSharedPreferences.getCacheString(context, _ENCRYPT_ALI_ID);
        return android.alibaba.support.security.SecurityManager.getInstance().decryptString(cacheString);
    }

    public AutoSignInResult notifyAutoSignInCode(String uuid) throws ServerStatusException,
            InvokeException {

        // Sends the current token, the uuid and the fixed "icbu" tag. It returns null when logged
        // out and makes no call.
        if (mLoginAccount == null) {
            return null;
        }

        return mApiMember.onAutoSignInScanQrCode(mLoginAccount.accessToken, uuid, "icbu",
                AppApiConfig._APP_KEY_PROXY_SET);
    }

    /**
     * Same inputs and logged-out rule as notifyAutoSignInCode, on the confirm endpoint.
     */
    public AutoSignInResult confirmAutoSignInCode(String uuid) throws ServerStatusException,
            InvokeException {
        if (mLoginAccount == null) {
            return null;
        }

        return mApiMember.onAutoSignInConfirmQrCode(mLoginAccount.accessToken, uuid, "icbu",
                AppApiConfig._APP_KEY_PROXY_SET);
    }

    /**
     * Same inputs and logged-out rule as notifyAutoSignInCode, on the cancel endpoint.
     */
    public AutoSignInResult cancelAutoSignInCode(String uuid) throws ServerStatusException,
            InvokeException {
        if (mLoginAccount == null) {
            return null;
        }

        return mApiMember.onAutoSignInCancelQrCode(mLoginAccount.accessToken, uuid, "icbu",
                AppApiConfig._APP_KEY_PROXY_SET);
    }

    public String getHavanaSsoToken(String accessToken) throws ServerStatusException,
            InvokeException {
        String result = null;
        OceanServerResponse response = mApiMember.getHavanaSsoToken(accessToken);
        // Parses the "loginToken" node of the body. The method returns its token string, or null
        // when that node gives no object.
        OpenImLoginToken token = (OpenImLoginToken) response.getBody(OpenImLoginToken.class, "loginToken");
        if (token != null) {
            result = token.token;
        }
        return result;
    }
}
