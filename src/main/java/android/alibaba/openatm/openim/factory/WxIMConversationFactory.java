/*
 * Converts SDK conversations into WxImConversation models by wrapping the source conversation and
 * copying its id, peer, latest message, unread count, pin state and type. Peers come from
 * WxImUserFactory: a contact for one-to-one chats and a tribe for tribe chats. The list version
 * drops each conversation that the single version returns as null.
 */
package android.alibaba.openatm.openim.factory;

import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.model.WxImConversation;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContactConversation;
import unnamed.Conversation;
import unnamed.TribeConversation;

public class WxIMConversationFactory implements ImConversation.ImConversationFactory {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static WxIMConversationFactory singleton = null;

    private YWMessageFactory mYWMessageFactory = new YWMessageFactory();

    public static ImConversation.ImConversationFactory getInstance() {
        if (singleton == null) {
            singleton = new WxIMConversationFactory();
        }
        return singleton;
    }

    @Override
    public ImConversation createImConversation(Conversation ywConversation) {
        WxImConversation imConversation = null;
        if (ywConversation == null) {
            return null;
        }

        imConversation = new WxImConversation();
        ((WxImConversation) imConversation).setYWConversation(ywConversation);
        imConversation.setId(ywConversation.getConversationId());
        // For P2P the info is cast to ContactConversation; any exception while casting or
        // converting the contact makes the whole conversation return null rather than one without
        // a peer.
        if (ywConversation.getConversationType() == YWConversationType.P2P) {
            try {
                ImUser imUser = null;
                IYWContact ywcontact = ((ContactConversation) ywConversation.getConversationInfo()).getContact();
                imUser = WxImUserFactory.getInstance().createContact(ywcontact);
                imConversation.setImUser(imUser);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else if (ywConversation.getConversationType() == YWConversationType.Tribe) {
            // Tribe chats take their peer from the tribe; createTribe returns null for a null
            // tribe, which leaves the conversation without a user. Other conversation types get no
            // user at all.
            TribeConversation tribeConversation = (TribeConversation) ywConversation.getConversationInfo();
            YWTribe tribe = tribeConversation.getTribe();
            ImUser imTribe = WxImUserFactory.getInstance().createTribe(tribe);
            imConversation.setImUser(imTribe);
        }

        // 下面的值都设置一下，保证必须有值。
        imConversation.setLastestMessage(mYWMessageFactory.convertMessage(ywConversation.getLastMessage(), imConversation.getUser()));
        imConversation.setUnreadCount(ywConversation.getUnreadCount());
        imConversation.setTop(ywConversation.isTop());
        // The model type is looked up from the value of the SDK conversation type.
        imConversation.setConversationType(ImConversation.ImConversationType.valueOf(ywConversation.getConversationType().getValue()));

        return imConversation;
    }

    @Override
    public ArrayList<ImConversation> createImConversation(List<Conversation> ywConversations) {
        ArrayList<ImConversation> resultList = new ArrayList<ImConversation>();
        if (ywConversations == null) {
            return resultList;
        }
        for (Conversation ywConversation : ywConversations) {
            ImConversation conversation = createImConversation(ywConversation);
            if (conversation != null) {
                resultList.add(conversation);
            }
        }
        return resultList;
    }
}
