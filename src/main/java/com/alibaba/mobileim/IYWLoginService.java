package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.login.YWPwdType;

import unnamed.YWLoginParam;

/**
 * sdk登录服务，提供IM的登录和退出功能
 */
public interface IYWLoginService {
    /**
     * 账号+密码登录IM。
     *
     * @param userid   登录userid。
     * @param password 登录密码
     * @param type     密码类型
     * @param timeout  登录超时时间
     * @param cb       是登录结果回调。
     */
    public void login(String userid, String password, YWPwdType type, long timeout, IWxCallback cb);

    /**
     * 账号+密码登录IM。
     *
     * @param userid   登录userid。
     * @param password 登录密码
     * @param timeout  登录超时时间
     * @param cb       是登录结果回调。
     */
    public void login(String userid, String password, long timeout, IWxCallback cb);

    /**
     * 按登录参数登录IM。
     *
     * @param param 登录参数
     * @param cb    是登录结果回调。
     */
    public void login(YWLoginParam param, IWxCallback cb);

    /**
     * 退出登录
     * 
     * @param cb 是退出结果回调。
     */
    public void logout(IWxCallback cb);
}
