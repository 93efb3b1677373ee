/*
 * Handles the result of sending a read acknowledgement. On success it marks at-messages of a tribe
 * conversation as read under the account's id, then notifies the optional callback on the shared
 * thread handler after a 200 ms delay. On error it forwards the code and description.
 */
package unnamed;

import com.alibaba.mobileim.channel.WxThreadHandler;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;

import java.util.ArrayList;
import java.util.List;

public class ReadAckCallback implements
        IWxCallback {

    public final static String TAG = ReadAckCallback.class.getSimpleName() + "@tribe";
    private Conversation target;

    private ImAccount account;

    private IWxCallback callback;
    private List<IMsg> messages;

    public ReadAckCallback(ImAccount account, Conversation target, IWxCallback callback,
                           List<IMsg> messages) {
        this.target = target;
        this.account = account;
        this.callback = callback;
        this.messages = messages;
    }

    /**
     * Only the first constructor sets callback; instances built with the other two notify nobody.
     */
    public ReadAckCallback(ImAccount tribeAccount,
                           Conversation target, List<IMsg> messages) {
        this.target = target;
        this.account = tribeAccount;
        this.messages = messages;

    }

    /**
     * Wraps a single message so that success marks just that one message.
     */
    public ReadAckCallback(ImAccount tribeAccount,
                           Conversation target, Message message) {
        this.target = target;
        this.account = tribeAccount;
        messages = new ArrayList<IMsg>();
        messages.add(message);


    }

    @Override
    public void onSuccess(Object... result) {
        WxLog.d(TAG, "发送已读确认成功");
        // Targets other than TribeConversation2 skip the marking but still notify the callback.
        if (target instanceof TribeConversation2) {
            TribeConversation2 conversation = (TribeConversation2) target;
            // A null list marks every at-message in the conversation read, while an empty list
            // marks none.
            if (messages == null) {
                conversation.markAllAtMessagesRead(account.getLid());
            } else if (messages.size() > 0) {
                List<YWMessage> list = new ArrayList<YWMessage>(messages.size());
                for (IMsg msg : messages) {
                    // Only entries that are YWMessage instances are passed on; other entries are
                    // dropped.
                    if (msg instanceof YWMessage) {
                        list.add((YWMessage) msg);
                    }
                }
                conversation.markAtMessagesRead(list, account.getLid());
            }
        }
        if (callback != null) {
            // The callback is called with no arguments.
            WxThreadHandler.getInstance().getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    callback.onSuccess();
                }
            }, 200);

        }
    }

    @Override
    public void onError(int errCode, String description) {
        WxLog.d(TAG, "发送已读确认失败! code:" + errCode + " info:" + description);
        if (callback != null) {
            callback.onError(errCode, description);

        }

    }

    @Override
    public void onProgress(int progress) {

    }

}
