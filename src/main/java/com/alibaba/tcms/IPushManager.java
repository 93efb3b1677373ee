package com.alibaba.tcms;

import android.content.Context;
import android.content.Intent;

/**
 * 推送核心接口
 * 
 * 
 */
public interface IPushManager {

    /**
     * As an interface field this is implicitly public static final, so every implementation shares
     * it.
     */
    String MESSAGE_TYPE_MESSAGE = "tcms_msg";

    /**
     * 初始化
     * 
     * @param context
     *            The context of the application
     * @param appKey
     *            Push资源服务的key
     * @param listener
     *            Push相关回调函数
     */
    void init(Context context, String appKey, PushListener listener);

    /**
     * Both setters take Android resource ids for the notice sound and icon, not file paths or raw
     * data.
     */
    void setNoticeSound(int soundResourceId);

    void setNoticeAppIcon(int iconResourceId);

    /**
     * 开启推送服务
     */
    TCMResult<Boolean> enablePush();

    /**
     * 停止推送服务
     */
    TCMResult<Boolean> disablePush();

    /**
     * 添加tag
     */
    TCMResult<Boolean> setTag(String tag);

    /**
     * 删除tag
     */
    TCMResult<Boolean> unsetTag(String tag);

    /**
     * 获取clientId
     */
    TCMResult<String> getClientId();

    /**
     * 返回服务器时间
     */
    long getServiceTime();

    /**
     * 获取消息类型
     */
    String getMessageType(Intent intent);

    /**
     * 获取message内容
     */
    String getMessage(Intent intent);

    /**
     * 获取消息签名
     */
    String getMessageSign(Intent intent);
}
