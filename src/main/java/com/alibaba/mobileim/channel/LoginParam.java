/*
 * Holds login settings as fields with accessors and copies them to and from a Parcel in one fixed
 * order. The private Parcel constructor must read exactly what writeToParcel writes, field by
 * field, so the two change together. The password kind travels as -1 when null, and the attribute
 * map as a Serializable. The listener is not written, so a copy built from a Parcel has none.
 * devType, osType and osVer have no setters; a parcel copy keeps the sender's values.
 */
package com.alibaba.mobileim.channel;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.service.IChannelListener;

import java.util.HashMap;
import java.util.Map;

/**
 * What the channel logs an account in with: password or token and its kind, the allot server,
 * device data and the account's channel listener. Travels to the channel as a Parcel (the
 * listener stays in this process).
 */
public class LoginParam implements Parcelable {

    /**
     * Parcelable needs this to rebuild instances on the receiving side, through the private Parcel
     * constructor.
     */
    public static final Creator<LoginParam> CREATOR = new Creator<LoginParam>() {
        @Override
        public LoginParam createFromParcel(Parcel in) {
            return new LoginParam(in);
        }

        @Override
        public LoginParam[] newArray(int size) {
            return new LoginParam[size];
        }
    };

    /**
     * The only public field, used directly without accessors; it is first in the parcel order.
     */
    public String mClientId;
    private String password;
    private String token;
    private WXType.WXPwdType pwdType;
    private String authCode;
    private String authUrl;
    private String allotUrl;
    private String lastIp;
    private String uuid;
    private int appId;
    private int accountType;
    /**
     * Starts at 1 when built with the no-argument constructor; a parcel copy takes the sent value.
     */
    private int tcpChannelType = 1;
    private String ssoParam;
    private String extraData;
    private String sessionId;
    private String secret;
    private String wxVersion;
    /**
     * Taken once from the Android-phone device kind; no setter changes it.
     */
    private byte devType = WXType.WXDevType.androidphone.getValue();
    private byte allotType;
    private String osType = "android";
    /**
     * Holds the OS release of the device that built the object; a parcel copy keeps the sender's
     * value, not the receiver's.
     */
    private String osVer = Build.VERSION.RELEASE;
    private HashMap<String, String> attrs;
    /**
     * transient has no effect on Parcel. The listener is simply left out of writeToParcel, so it
     * is null in any copy.
     */
    private transient IChannelListener listener;

    public LoginParam() {
    }

    private LoginParam(Parcel in) {
        mClientId = in.readString();
        password = in.readString();
        token = in.readString();
        int type = in.readInt();
        // -1 marks a null password kind, matching writeToParcel; any other value is mapped back
        // through valueOf.
        pwdType = type < 0 ? null : WXType.WXPwdType.valueOf(type);
        authCode = in.readString();
        authUrl = in.readString();
        allotUrl = in.readString();
        lastIp = in.readString();
        uuid = in.readString();
        appId = in.readInt();
        accountType = in.readInt();
        tcpChannelType = in.readInt();
        ssoParam = in.readString();
        extraData = in.readString();
        sessionId = in.readString();
        secret = in.readString();
        wxVersion = in.readString();
        devType = in.readByte();
        allotType = in.readByte();
        osType = in.readString();
        osVer = in.readString();
        // The map was written as a Serializable, so the cast is unchecked; a null map comes back
        // as null.
        @SuppressWarnings("unchecked")
        HashMap<String, String> map = (HashMap<String, String>) in.readSerializable();
        attrs = map;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mClientId);
        dest.writeString(password);
        dest.writeString(token);
        // A null kind is written as -1 and read back as null, so a kind whose getValue is negative
        // would also come back null.
        dest.writeInt(pwdType == null ? -1 : pwdType.getValue());
        dest.writeString(authCode);
        dest.writeString(authUrl);
        dest.writeString(allotUrl);
        dest.writeString(lastIp);
        dest.writeString(uuid);
        dest.writeInt(appId);
        dest.writeInt(accountType);
        dest.writeInt(tcpChannelType);
        dest.writeString(ssoParam);
        dest.writeString(extraData);
        dest.writeString(sessionId);
        dest.writeString(secret);
        dest.writeString(wxVersion);
        dest.writeByte(devType);
        dest.writeByte(allotType);
        dest.writeString(osType);
        dest.writeString(osVer);
        // Last in the order. attrs is always a HashMap, because setAttrs copies into one, and a
        // HashMap is Serializable.
        dest.writeSerializable(attrs);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public WXType.WXPwdType getPwdType() {
        return pwdType;
    }

    public void setPwdType(WXType.WXPwdType pwdType) {
        this.pwdType = pwdType;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getAuthUrl() {
        return authUrl;
    }

    public void setAuthUrl(String authUrl) {
        this.authUrl = authUrl;
    }

    public String getAllotUrl() {
        return allotUrl;
    }

    public void setAllotUrl(String allotUrl) {
        this.allotUrl = allotUrl;
    }

    public String getLastIp() {
        return lastIp;
    }

    public void setLastIp(String lastIp) {
        this.lastIp = lastIp;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public int getTCPChannelType() {
        return tcpChannelType;
    }

    public void setTCPChannelType(int tcpChannelType) {
        this.tcpChannelType = tcpChannelType;
    }

    public String getSsoParam() {
        return ssoParam;
    }

    public void setSsoParam(String ssoParam) {
        this.ssoParam = ssoParam;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getWxVersion() {
        return wxVersion;
    }

    public void setWxVersion(String wxVersion) {
        this.wxVersion = wxVersion;
    }

    public byte getDevType() {
        return devType;
    }

    public byte getAllotType() {
        return allotType;
    }

    public void setAllotType(byte allotType) {
        this.allotType = allotType;
    }

    public String getOsType() {
        return osType;
    }

    public String getOsVer() {
        return osVer;
    }

    /**
     * Returns the internal map itself, so a caller's changes show here and go into the parcel.
     */
    public Map<String, String> getAttrs() {
        return attrs;
    }

    public void setAttrs(Map<String, String> attrs) {
        // Copies the given map so the caller's later changes don't reach this object; null clears
        // the attributes.
        this.attrs = attrs == null ? null : new HashMap<String, String>(attrs);
    }

    public IChannelListener getListener() {
        return listener;
    }

    /**
     * Kept only in this object; it does not survive parcelling.
     */
    public void setListener(IChannelListener listener) {
        this.listener = listener;
    }
}
