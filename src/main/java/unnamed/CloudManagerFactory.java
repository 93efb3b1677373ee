package unnamed;

import android.content.Context;

import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.lib.presenter.cloud.ICloudMessageManager;
import com.alibaba.mobileim.lib.presenter.cloud.callback.ICloudAtMessageManager;

/**
 * Makes the roaming managers of a conversation's message list.
 */
public class CloudManagerFactory {

    public static ICloudMessageManager createMessageManager(String conversationId, Context context, ImAccount account,
            YWConversationType conversationType, long tribeId, String targetId, int lengthHint) {
        return new CloudMessageManager(context, account, conversationId, conversationType, lengthHint);
    }

    /** Only tribe conversations have @-messages. */
    public static ICloudAtMessageManager createAtMessageManager(String conversationId, Context context, ImAccount account,
            YWConversationType conversationType, long tribeId, int size) {
        if (conversationType != YWConversationType.Tribe && conversationType != YWConversationType.HJTribe) {
            return null;
        }
        return new CloudAtMessageManager(context, account, conversationId, size);
    }
}
