package android.alibaba.hermes.im.presenter;

import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.model.ImConversation;

import java.util.List;

/**
 * Unread state of the IM conversations.
 */
public class PresenterUnreadImpl {

    /**
     * Adds to unreadList every single-chat and tribe conversation that has unread messages, in the
     * order the conversation service lists them, and returns the total of their unread messages.
     */
    public static int getUnreadP2PAndTribe(List<ImConversation> unreadList) {
        int total = 0;
        List<ImConversation> conversations = ImContext.getInstance().getConversationService().listAllConversations(null);
        if (conversations == null) {
            return total;
        }
        for (ImConversation conversation : conversations) {
            if (conversation == null || conversation.getUnreadNum() <= 0) {
                continue;
            }
            ImConversation.ImConversationType type = conversation.getConversationType();
            if (type == ImConversation.ImConversationType.P2P || type == ImConversation.ImConversationType.Tribe) {
                if (unreadList != null) {
                    unreadList.add(conversation);
                }
                total += conversation.getUnreadNum();
            }
        }
        return total;
    }
}
