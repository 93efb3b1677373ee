/*
 * Models a tribe as a user; the constants give message-receive codes 0 to 2.
 */
package android.alibaba.openatm.model;

/**
 * IMTribe类
 */
public interface ImTribe extends ImUser {
    int TRIBE_MSG_REJ = 0; // 0-拒绝消息
    int TRIBE_MSG_REC_NOT_REMIND = 1; // 1-接受消息不提示
    int TRIBE_MSG_REC = 2; // 2-接受消息提示
}
