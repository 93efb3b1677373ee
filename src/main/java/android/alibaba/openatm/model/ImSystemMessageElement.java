/*
 * A message element for system notices that also reports one of six SystemMessageType values,
 * covering tribe and contact events plus _SYSTEM_OTHER.
 */
package android.alibaba.openatm.model;

/**
 * 系统通知消息接口
 */
public interface ImSystemMessageElement extends ImMessageElement {
    /**
     * 消息中心类型
     * 1.添加群成员
     * 2.群成员主动退群
     * 3.群解散
     * 4.ties	加好友请求同意
     */
    enum SystemMessageType {
        _SYSTEM_TRIBE_ADD,
        _SYSTEM_TRIBE_QUITE,
        _SYSTEM_TRIBE_DELETE,
        _SYSTEM_CONTACT_ALLOW_FRIEND_REQUEST,
        _SYSTEM_CONTACT_ADDED_FRIEND,
        _SYSTEM_OTHER
    }

    SystemMessageType getSystemMessageType();

}
