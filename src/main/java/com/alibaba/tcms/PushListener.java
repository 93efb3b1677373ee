package com.alibaba.tcms;

import android.content.Context;

/**
 * 推送相关监听函数
 * 
 * 
 */
public interface PushListener {

    /**
     * 接收到透传信息的回调
     * 
     * @param context
     *            上下文
     * @param data
     *            透传的数据
     */
    void onCustomPushData(Context context, String data);

    /**
     * 设备id更新的回调
     * 
     * @param clientId
     *            设备id
     */
    void onClientIdUpdate(String clientId);

    /**
     * 服务有效或无效的状态回调
     * 
     * @param isEnabled
     *            true-有效 false-无效
     */
    void onServiceStatus(boolean isEnabled);
}
