/*
 * Holds one account's IM session state: login token, id, cloud tokens with their timestamps, a
 * signing key and value, online state, and what it needs to estimate server time. Most members
 * only store and return values. Login state is not stored here; it is read live from InetIO by
 * account each time it is asked for. Instances are built package-privately, and
 * WXContextManager.getWXContext keeps one per account string. The object is Serializable, but
 * mAuthUrl is transient, so it comes back null after deserialization.
 */
package com.alibaba.mobileim.channel.service;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.exception.WXRuntimeException;

import java.io.Serializable;

@SuppressWarnings("serial")
public class WXContextDefault implements IEgoAccount, Serializable {

    private static final long serialVersionUID = 2102447472913923488L;

    private static final String TAG = WXContextDefault.class.getSimpleName();

    public int mAppId;

    public IChannelListener mChannelListener;

    /**
     * Transient, so unlike the other fields it is not carried through serialization.
     */
    private transient String mAuthUrl;

    private String mCloudUniqKey;

    private String mCloudToken;

    private String mCloudQToken;

    private long mCloudExpire;
    private boolean mIsCloudOpened;

    private String mSignKey;

    private String mSignValue;

    private long mCloudGetQStatBTime;

    private long mCloudTokenTime;

    /**
     * A new context starts as online until setOnlineState changes it.
     */
    private byte mLoginType = WXType.WXOnlineState.online.getValue();

    /**
     * 本地时间
     */
    private long mClientLocalTime;
    /**
     * 服务端时间
     */
    private long mServerTime;

    /**
     * Starts as an empty string rather than null, so callers get "" before any token is set.
     */
    private String mLoginToken = "";

    private String mId;

    private String mAccount;

    private String mWebTokenNew;

    /**
     * Fails fast with WXRuntimeException on a null or empty account, since every context is keyed
     * and looked up by its account.
     */
    WXContextDefault(final String account) {
        if (TextUtils.isEmpty(account)) {
            throw new WXRuntimeException("try to get a empty account's WXContext!");
        }
        if (mAccount != null && !mAccount.equals(account)) {
            WxLog.e("WxContext", "account not equal2 old = " + mAccount + " new = " + account, new RuntimeException());
        }
        mAccount = account;
    }

    @Override
    public byte getOnlineState() {
        return mLoginType;
    }

    @Override
    public void setOnlineState(final byte onlinetype) {
        mLoginType = onlinetype;
    }

    @Override
    public int getLoginState() {
        // Queried from InetIO on each call, so it reflects the live connection for this account
        // rather than a cached value.
        return InetIO.getInstance().getLoginState(mAccount);
    }

    @Override
    public boolean isLoginSuccess() {
        return InetIO.getInstance().getLoginState(mAccount) == WXType.WXLoginState.success.getValue();
    }

    @Override
    public String getAccount() {
        return mAccount;
    }

    @Override
    public String getLoginToken() {
        return mLoginToken;
    }
    public void setLoginToken(final String loginToken) {
        mLoginToken=loginToken;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public void setId(final String id) {
        WxLog.d(TAG, "setId:" + id);
        mId = id;
    }

    @Override
    public String getWebToken() {
        // Always returns an empty string; the stored web token is reached through getWebTokenNew
        // instead.
        return "";
    }

    @Override
    public void setWebTokenNew(final String token) {
        mWebTokenNew = token;
    }

    @Override
    public String getAuthUrl() {
        return mAuthUrl;
    }

    public void setAuthUrl(final String url) {
        mAuthUrl = url;
    }

    @Override
    public long getServerTime() {
        // Uses server time only when both stamps have been set and the monotonic clock has moved
        // past the local stamp; otherwise it falls back to the device wall clock, as happens after
        // a reboot resets elapsedRealtime.
        if (SystemClock.elapsedRealtime() > mClientLocalTime && mServerTime != 0 && mClientLocalTime != 0) {
            // mServerTime is in seconds and mClientLocalTime is an elapsedRealtime stamp in ms;
            // for example, server 1000 s with stamp 5000 ms and now 8000 ms gives 1000000 + 3000 =
            // 1003000 ms.
            return mServerTime * 1000 + SystemClock.elapsedRealtime() - mClientLocalTime;
        } else {
            return System.currentTimeMillis();
        }
    }

    @Override
    public void setServerTime(long serverTime) {
        this.mServerTime = serverTime;
    }

    public long getClientLocalTime() {
        return mClientLocalTime;
    }

    /**
     * Expected to be an elapsedRealtime value taken together with setServerTime, since
     * getServerTime measures elapsed time from it.
     */
    @Override
    public void setClientLocalTime(long mClientLocalTime) {
        this.mClientLocalTime = mClientLocalTime;
    }

    @Override
    public String getWebTokenNew() {
        return mWebTokenNew;
    }

    @Override
    public String getCloudQToken() {
        return mCloudQToken;
    }

    @Override
    public void setCloudQToken(final String qToken) {
        mCloudQToken = qToken;
    }

    @Override
    public String getCloudUniqKey() {
        return mCloudUniqKey;
    }

    @Override
    public void setCloudUniqKey(final String key) {
        mCloudUniqKey = key;
    }

    @Override
    public String getCloudToken() {
        return mCloudToken;
    }

    @Override
    public void setCloudToken(final String token) {
        mCloudToken = token;
    }

    @Override
    public long getCloudGetQStatBTime() {
        return mCloudGetQStatBTime;
    }

    @Override
    public void setCloudGetQStatBTime(final long cloudGetQStatBTime) {
        mCloudGetQStatBTime = cloudGetQStatBTime;
    }

    @Override
    public boolean isCloudOpened() {
        return mIsCloudOpened;
    }

    @Override
    public void setCloudIsOpened(final boolean isOpen) {
        mIsCloudOpened = isOpen;
    }

    @Override
    public long getCloudExpire() {
        return mCloudExpire;
    }

    @Override
    public void setCloudExpire(final long cloudExpire) {
        mCloudExpire = cloudExpire;
    }

    @Override
    public long getCloudTokenTime() {
        return mCloudTokenTime;
    }

    @Override
    public void setCloudTokenTime(final long cloudTokenTime) {
        mCloudTokenTime = cloudTokenTime;
    }

    /*
     * 在绑定手机号后更新token.
     */
    @Override
    public void updateTokenAfterBindPhone(String token) {
        //更新登录信息中的token
        setLoginToken(token);
    }
    
    @Override
    public void restoreTokenFromDB(String loginToken)
    {
        // Writes the token directly, with the same effect as setLoginToken.
        mLoginToken = loginToken;
    }
    
    /**
     * Two contexts count as the same user if any pairing of account and id across them matches
     * under AccountUtils.equalAccount; there are four cross checks, and a null argument gives
     * false.
     */
    public boolean equalAccount(WXContextDefault ctx)
    {
        if (ctx == null)
        {
            return false;
        }
        
        if (AccountUtils.equalAccount(mAccount, ctx.mAccount))
        {
            return true;
        }
        
        if (AccountUtils.equalAccount(mAccount, ctx.mId))
        {
            return true;
        }
        
        if (AccountUtils.equalAccount(mId, ctx.mAccount))
        {
            return true;
        }
        
        if (AccountUtils.equalAccount(mId, ctx.mId))
        {
            return true;
        }
        
        return false;
    }

    @Override
    public String getSignValue() {
        return mSignValue;
    }

    @Override
    public String getSignKey() {
        return mSignKey;
    }

    @Override
    public void setSignWebToken(String key, String value) {
        // Key and value are stored together as a pair but read back through separate getters.
        mSignKey = key;
        mSignValue = value;

    }
}
