/*
 * Listener that is told which user changed and how; the action is one of the four constants below,
 * numbered 1 to 4.
 */
package android.alibaba.openatm.callback;

import android.alibaba.openatm.model.ImUser;

/**
 * 联系人变动监听
 */
public interface ImUserStateChangedListener {
    int _ACTION_BLOCK_USER = 1;
    int _ACTION_UNBLOCK_USER = 2;
    int _ACTION_ADD_USER = 3;
    int _ACTION_DELETE_USER = 4;

    /**
     * 用户状态发生变化的回调，通知用户此用户及对应的动作
     * @param user
     * @param action
     */
    void onUserStateChanged(ImUser user, int action);
}
