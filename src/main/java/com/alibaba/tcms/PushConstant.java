/*
 * Shared constants for the push layer, extending PushBaseConstant: broadcast action strings,
 * intent extra and storage key names, message type codes and a default appkey. The receivers and
 * managers compare several of these values directly, so changing a string changes which broadcasts
 * or payloads they match.
 */
package com.alibaba.tcms;

import unnamed.PushBaseConstant;

/**
 * 
 * 所有的系统常量
 * 
 */

public class PushConstant  extends PushBaseConstant
{

    public static final String LISTENERSERVICE_NAME = "com.alibaba.tcms.service.ListenerService";

    /** 当前登录账户状态变化，如离线、被踢下线等,广播action */
    public static final String TCMS_STATE_CHANGE_ACTION = "com.alibaba.tcms.TCMS_STATE_CHANGE_RECEIVER";
    
    /**
     * 数据通道状态变化广播,该数据通道连接失败,广播action
     */
    public static final String TCMS_CHANNEL_CONNECTION_FAILS = "com.alibaba.tcms.channel.CONNECTIONFAILS";
    
    /**
     * 数据通道状态变化广播,该数据通道连接成功,广播action
     */
    public static final String TCMS_CHANNEL_CONNECTION_SUCCESS = "com.alibaba.tcms.channel.CONNECTIONED";
    

    /**
     * Same action string as TCMS_STATE_CHANGE_ACTION, so a filter for either name matches
     * broadcasts sent under both.
     */
    public static final String LOGIN_STATE_CHANGE_ACTION =
            "com.alibaba.tcms.TCMS_STATE_CHANGE_RECEIVER";

    public static final String PUSH_BROADCAST_ACTION =
            "com.alibaba.tcms.TCMSRECEIVER";
    /**
     * Differs from PUSH_BROADCAST_ACTION by an extra empty segment, so an intent filter treats the
     * two as separate actions.
     */
    public static final String PUSH_BROADCAST_EMPTY_ACTION =
            "com.alibaba.tcms.empty.TCMSRECEIVER";
    
    public static final String PUSH_CLIENT_ID_UPDATE_ACTION =
            "com.alibaba.tcms.CLIENTID_UPDATE";
    
    public static final String PUSH_LOG_MONTIOR_ACTION =
            "com.alibaba.mobileim.LOGMONITOR";
    
    public static final String PUSH_USER_TRACK_ACTION =
            "com.alibaba.tcms.USER_TRACK_EVENT";
    
    public static final String PUSH_DEVICE_ID_INVALID_ACTION = "com.alibaba.tcms.DEVICE_INVALID";

    public static final String TCMS_SERVICE_BROADCAST_ACTION =
            "com.alibaba.tcms.TCMSHEARTBEATACTION";
    public static final String XPUSH_APP_NAME = "xpush_app_name";
    public static final String XPUSH_MSG_SIGN = "xpush_msg_sign";
    public static final String XPUSH_DATA = "xpush_data";
    public static final String XPUSH_EVENT_ID = "xpush_event_id";

    public static final String XPUSH_TYPE = "xpush_type";
    public static final String XPUSH_TYPE_NOTICE = "NOTICE_TYPE";
    public static final String XPUSH_TYPE_URL_VIEW = "URL_VIEW_TYPE";
    public static final String XPUSH_TYPE_DATA = "DATA_TYPE";
    
    public static final String XPUSH_RECEIVER_DATA = "data";

    public static final String XPUSH_ACK = "xpush_ack";

    public static final String XPUSH_MSG_ID = "xpush_msg_id";
    public static final String XPUSH_NOTICE_CLEAR = "XPUSH_NOTICE_CLEAR";

    /**
     * Values of the int type field in a push envelope; DefaultClientManager proceeds only for
     * TRANSMISSION_TYPE, which is 0.
     */
    public static final int NOTICE_TYPE = 1; // 通知栏显示
    public static final int TRANSMISSION_TYPE = 0;// 业务数据
    public static final int ECHO_TYPE = 9;    //echo消息

    public static final int STATUS_OFFLINE = 0;

    /**
     * An appkey equal to this value, or an empty one, keeps a transmission command inside
     * DefaultClientManager instead of forwarding it to PushClient.
     */
    public static final String TCMS_DEFAULT_APPKEY = "1";
    /**
     * TCMSStateChangeBroadcastReceiver matches the message type against these two values to report
     * the service as disabled or enabled to the push listener.
     */
    public static final String PUSH_STATUS_DISABLE_BROADCAST_ACTION ="com.alibaba.tcms.status.DISABLE";
    public static final String PUSH_STATUS_ENABLE_BROADCAST_ACTION ="com.alibaba.tcms.status.ENABLE";
    
    public static final String ALI_PUSH_CACHE_DIRECTION = "/ALIPUSH_CACHE";
    
    public static final String G_STOREKEY_TCMSSERVICE_INFO = "XPUSH_SDK_INFO_V2";
    public static final String G_STOREKEY_DID = "push_device_id_key_v1";

    public static final String COMMON_WAKEUP_TACTICS = "COMMON_WAKEUP_TACTICS";
    
    /**
     * Intent extra holding the channel key for connection broadcasts; the receiver treats the
     * value ALL as every registered channel.
     */
    public static final String PUSH_CHANNEL_KEY = "push_channel_key";
    // 消息通道中，Client与Server互相监控对方活性的心跳
    public static final String PUSH_HEART_FREQ_KEY = "push_heart_freq_key";
    public static final String PUSH_TCMS_CLIENT_ID_KEY = "push_tcms_client_id_key";
    // clientid，用于推送
    public static final String PUSH_CLIENT_ID_KEY = "push_client_id_key";
    
    public static final String TCMS_ENV = "TCMS_ENV";
}
