package com.alibaba.mobileim;

import android.app.Activity;

import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * WebMessage 的消息监听
 */
public interface IWMLoginStateListener {

    /**
     * 重登录中
     */
    void onReLogining();

    /**
     * 重登录成功
     */
    void onReLoginSuccess();

    /**
     * 重登录失败
     */
    void onFail(int code, String error);

    /**
     * 从非登录界面回到登录界面
     */
    void checkLoginState(Activity activity, IWxCallback callback);
}
