/*
 * String identifiers for push message kinds, one constant each for task assignment, forwarding,
 * expiry, in-production updates, drawing review pass and return, and system messages. All of them
 * share a common prefix, and each value is unique.
 */
package unnamed;

public class MessageTypes {
    /** 指派任务消息（推送） */
    public static final String MSG_GOODS_TASK = "message_onetouch_goods_task";
    /** 产品在制消息（推送） */
    public static final String MSG_GOODS_DYNAMIC_CONTENT = "message_onetouch_goods_dynamic_content";
    /** 接包通过后消息（推送） */
    public static final String MSG_FACTORY_TASK = "message_onetouch_factory_task";
    /** 指派任务转交消息（推送） */
    public static final String MSG_FACTORY_TASK_FORWARD = "message_onetouch_factory_task_forward";
    /** 任务过期消息（推送） */
    public static final String MSG_FACTORY_TASK_EXPIRED = "message_onetouch_factory_task_expired";
    /** 审图驳回消息（推送） */
    public static final String MSG_FACTORY_AUDIT_RETURN = "message_onetouch_factory_audit_return";
    /** 审图通过消息（推送） */
    public static final String MSG_FACTORY_AUDIT_PASS = "message_onetouch_factory_audit_pass";

    /** 系统消息（推送） */
    public static final String MSG_SYS = "message_onetouch_sys";

}
