/*
 * Declares the chat presenter contract: sending, re-sending and loading messages for one
 * conversation, managing the online cloud state and password, and ChattingView, the callback a
 * chat screen implements to receive message and contact changes.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImUser;

import java.util.List;

public interface PresenterChat {
    /**
     * 新消息event，拉取服务器最新消息update
     */
    public static interface ChattingView {
        /**
         * The flag tells the view whether the list comes from a load-more request rather than from
         * new messages.
         */
        void appendMessage(List<ImMessage> imMessageList, boolean isLoadMoreMessage);
        /**
         * update会话信息
         * @param user
         */
        void updateTribeInfo(ImUser user);
        /**
         * update会话的messageList
         * @param newMessageList
         */
        void updateMessage(List<ImMessage> newMessageList);
        /**
         * 目标联系人user profile变更了，update名片
         * @param user
         */
        void updateTargetProfile(ImUser user);
        /**
         * Receives a full list of messages to display.
         */
        void showMessages(List<ImMessage> messageList);
        /**
         * Asks the view to prompt the user for the cloud password.
         */
        void showInputCloudPassword();
        /**
         * 删除好友
         * @param user
         */
        public void onDeleted(ImUser user);
        /**
         * 屏蔽好友
         * @param user
         */
        public void onBlocked(ImUser user);
        /**
         * 反屏蔽好友
         * @param user
         */
        public void onUnblocked(ImUser user);
        /**
         * 添加好友
         * @param user
         */
        public void onAdded(ImUser user);
        /**
         * 踢出群
         * @param user
         */
        public void onKickTribe(ImUser user);
        /**
         * 解散群
         * @param user
         */
        public void onTribeDismiss(ImUser user);
    }
    /**
     * Returns a boolean while results are reported through imCallback.
     */
    boolean sendMessage(ImMessage imMessage, ImCallback imCallback);
    /**
     * Takes an existing ImMessage along with its callback.
     */
    boolean reSendMessage(ImMessage imMessage, ImCallback imCallback);
    /**
     * Returns the conversation's messages filtered by the given element type.
     */
    List<ImMessage> listMessages(ImMessageElement.MessageType type);

    void loadMessage();
    /**
     * load更多消息记录
     */
    void loadMoreMessage();
    /**
     * Identifies the conversation this presenter serves.
     */
    String getConversationId();



    ImUser getSelfUser();
    /**
     * 获取online cloud状态
     */
    void getCloudState(ImCallback imCallback);
    /**
     * 设置online cloud状态
     */
    void setCloudState(boolean isCloudState, ImCallback imCallback);
    /**
     * 校验online cloud数据密码
     * @param cloudPassword
     */
    void verifyCloudPassword(String cloudPassword, ImCallback imCallback);


    /**
     * Called when the chat screen is torn down.
     */
    void onDestroy();

}
