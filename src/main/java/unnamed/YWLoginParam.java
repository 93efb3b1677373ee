/*
 * Carries the login parameters for one account. The constructor lowercases the app key and sets
 * the server type to 0 when the channel app id is 100. Timeouts start at two minutes and cannot be
 * set lower.
 */
package unnamed;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.login.YWPwdType;
import com.pnf.dex2jar0;

import java.util.Locale;
import java.util.Map;

/**
 * 阿里旺旺IM登录参数信息
 *
 *
 */
public class YWLoginParam {
    private static final String TAG = "YWLoginParam";
    /**
     * Two minutes in milliseconds: 2 * 60 * 1000 = 120000.
     */
    private static final int MIN_TIMEOUT=2 * 60 * 1000;
    /**
     * 初始化时设置的AppKey，标识接入的appkey
     */
    private String appKey;
    /**
     * 用户帐号
     */
    private String userId;
    /**
     * 密码类型是阿里旺旺帐号密码/Oauth的token
     */
    private YWPwdType pwdType = YWPwdType.yw;

    /**
     * 登录超时时间，默认2分钟
     */
    private long timeout = MIN_TIMEOUT;

    private boolean secure;

    private Map<String, String> extras;

    /**
     * 建立tcp通道的头部格式，默认为1
     */
    private int tcpChannelType = 1;

    /**
     * 阿里旺旺服务器的类型
     */
    private int serverType = 1;
    /**
     * 登录Token
     */
    private String token;

    /**
     * 构造方法
     *
     * @param appKey AppKey 标识接入的appkey（转为小写）
     * @param userId 用户帐号
     * @param token  登录Token
     */
    public YWLoginParam(String appKey, String userId,String token) {
        // Lowercases with Locale.US, so "MyKey" becomes "mykey" on any device locale; null stays
        // null. setAppKey stores its argument without lowercasing.
        if(appKey != null){
            this.appKey = appKey.toLowerCase(Locale.US);
        }else{
            this.appKey = appKey;
        }
        this.userId = userId;
        // App id 100 switches serverType from its default of 1 to 0; every other id keeps 1.
        if (ChannelManager.getAppId() == 100) {
            this.serverType = 0;
            WxLog.d(TAG, "loginParam tripApp defalut mTcpChannelType=" + tcpChannelType
                    + " mServerType=" + serverType);
        }
        this.token = token;
    }

    /**
     * 创建一个不带Token的YWLoginParam
     *
     * @return YWLoginParam
     */
    public static YWLoginParam create(String appKey, String userId) {
        return new YWLoginParam(appKey, userId,null);
    }

    public static YWLoginParam create(String appKey, String userId,String token) {
        return new YWLoginParam(appKey, userId,token);
    }

    /**
     * 获取appkey
     *
     * @return
     */
    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * 获去用户帐号
     *
     * @return
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    public void setPwdType(YWPwdType pwdType) {
        this.pwdType = pwdType;
    }

    /**
     * 获取登录 Pwd 的类型
     *
     * @return
     */
    public YWPwdType getPwdType() {
        return pwdType;
    }

    @Deprecated
    public void setTcpChannelType(int tcpChannelType) {
        this.tcpChannelType = tcpChannelType;
    }

    public int getTcpChannelType() {
        return tcpChannelType;
    }

    /**
     * 获取超时时间
     *
     * @return
     */
    public long getTimeout() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        return timeout;
    }

    /**
     * 设置超时时间，不设置，默认为2分钟；小于2分钟的值被忽略
     *
     * @param timeout （单位：毫秒）
     */
    public void setTimeout(long timeout) {
        // Values below 120000 ms are ignored and the current timeout is kept. For example,
        // setTimeout(60000) changes nothing, while setTimeout(180000) is accepted.
        if (timeout >= MIN_TIMEOUT) {
            this.timeout = timeout;
        }
    }

    /**
     * 获取服务器类型
     *
     * @return
     */
    public int getServerType() {
        return serverType;
    }

    /**
     * 设置服务器类型，在线，测试，日常环境等
     *
     * @param serverType
     */
    @Deprecated
    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }


    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public boolean isSecure() {
        return secure;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }
}
