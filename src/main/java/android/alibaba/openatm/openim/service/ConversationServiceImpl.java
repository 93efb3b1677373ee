package android.alibaba.openatm.openim.service;

import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.openim.OpenImContext;
import android.alibaba.openatm.openim.factory.WxIMConversationFactory;
import android.alibaba.openatm.service.ConversationService;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.pnf.dex2jar2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.Conversation;

public class ConversationServiceImpl extends AbstractBaseImService implements ConversationService {

    Set<ImCallback> mConversationListenerSet = new HashSet<>();

    IYWConversationListener mConversationListener;

    public ConversationServiceImpl(OpenImContext openImContext) {
        super(openImContext);
    }

    @Override
    public List<ImConversation> listAllConversations(ImCallback<List<ImConversation>> imCallback) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        List conversationList = getOpenImContext().getImCore().getConversationService().getConversationList();
        return WxIMConversationFactory.getInstance().createImConversation(new ArrayList(conversationList));
    }

    @Override
    public void syncConversation(final ImCallback imCallback) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        getOpenImContext().getImCore().getConversationService().syncRecentConversations(new IWxCallback() {
            @Override
            public void onSuccess(Object... args) {
                if (imCallback != null) {
                    imCallback.onSuccess(args);
                }
            }

            @Override
            public void onError(int i, String s) {
                dex2jar2.b(dex2jar2.a() ? 1 : 0);
                if (imCallback != null) {
                    imCallback.onError(new ImException(i, s), s);
                }
            }

            @Override
            public void onProgress(int i) {

            }
        }, 20);
    }

    @Override
    public void deleteConversation(String contactId) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        Conversation conversation = getOpenImContext().getImCore().getConversationService().getConversationByConversationId(contactId);
        if (conversation != null) {
            getOpenImContext().getImCore().getConversationService().deleteConversation(conversation);
        }
    }

    @Override
    public int getUnreadNum(ImConversation imConversation) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        return getOpenImContext().getImCore().getConversationService().getConversationByUserId(imConversation.getId()).getUnreadCount();
    }

    @Override
    public int getUnreadNum(String contactId) {
        return getOpenImContext().getImCore().getConversationService().getConversationByUserId(contactId).getUnreadCount();
    }

    @Override
    public int getUnreadCount() {
        return getOpenImContext().getImCore().getConversationService().getAllUnreadCount();
    }

    @Override
    public void markReaded(String contactId) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        Conversation conversation = getOpenImContext().getImCore().getConversationService().getConversationByConversationId(contactId);
        getOpenImContext().getImCore().getConversationService().markReaded(conversation);
    }

    @Override
    public void addConversationListener(final ImCallback imCallback) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if (mConversationListener == null) {
            mConversationListener = new IYWConversationListener() {
                @Override
                public void onItemUpdated() {
                    dex2jar2.b(dex2jar2.a() ? 1 : 0);
                    for (ImCallback callback :mConversationListenerSet) {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                }
            };
        }
        if (ImContext.getInstance().isLogin()) {
            getOpenImContext().getImCore().getConversationService().addConversationListener(mConversationListener);
        }
        if (imCallback != null) {
            mConversationListenerSet.add(imCallback);
        }
    }

    @Override
    public void removeConversationListener(ImCallback imCallback) {
        mConversationListenerSet.remove(imCallback);
    }

    @Override
    public ImConversation getConversationByConversationId(String conversationId) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        Conversation con = getOpenImContext().getImCore().getConversationService().getConversationByConversationId(conversationId);
        return WxIMConversationFactory.getInstance().createImConversation(con);
    }
}
