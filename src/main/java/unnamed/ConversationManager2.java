package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.IYWMiscMsgListener;
import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.IYWTribePushListener;
import com.alibaba.mobileim.channel.event.IContactCallback;
import com.alibaba.mobileim.channel.event.ILoginCallback;
import com.alibaba.mobileim.channel.event.IP2PMessageCallback;
import com.alibaba.mobileim.channel.event.ITribeMessageCallback;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.FriendRecommendItem;
import com.alibaba.mobileim.channel.itf.mimsc.UserChggroup;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.IReadedNotify;
import com.alibaba.mobileim.channel.message.ITribeSysMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.IYWMessageLifeCycleListener;
import com.alibaba.mobileim.conversation.IYWSendMessageToContactInBlackListListener;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.lib.model.message.SystemMessage;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.lib.presenter.conversation.ConversationListModel;
import com.alibaba.mobileim.lib.presenter.conversation.IBatchCloudMessageListener;
import com.alibaba.mobileim.lib.presenter.conversation.IConversationManager;

import com.alibaba.mobileim.channel.util.WXUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The conversations of one account: the list (kept by {@link ConversationListModel}), the
 * conversation each pushed message belongs to (made when missing), and the app's listeners that
 * hear of new messages, list changes and the total unread count.
 */
public class ConversationManager2 implements IConversationManager, IP2PMessageCallback, ILoginCallback,
        ITribeMessageCallback, IContactCallback {

    private static final String TAG = "ConversationManager2";
    private static final String TRIBE_PREFIX = "tribe";
    private static final String SYS_TRIBE = "sysTribe";
    private static final String SYS_FRIEND_REQUEST = "sysfrdreq";
    private static final String CUSTOM_PREFIX = "custom";
    private static final String CUSTOM_VIEW_PREFIX = "custom_view_conversation";

    private final ImAccount account;
    private final Context context;
    private IContactManager contactManager;
    private ContactManager friendManager;
    private final ConversationListModel listModel;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Set<IYWConversationListener> conversationListeners = new CopyOnWriteArraySet<IYWConversationListener>();
    private final Set<IYWConversationUnreadChangeListener> totalUnreadListeners = new CopyOnWriteArraySet<IYWConversationUnreadChangeListener>();
    private final Set<IYWTribePushListener> tribePushListeners = new CopyOnWriteArraySet<IYWTribePushListener>();
    private final Set<IYWP2PPushListener> p2pPushListeners = new CopyOnWriteArraySet<IYWP2PPushListener>();
    private final Set<IYWMiscMsgListener> miscMsgListeners = new CopyOnWriteArraySet<IYWMiscMsgListener>();
    private final Set<IYWPushListener> pushListeners = new CopyOnWriteArraySet<IYWPushListener>();
    private final Set<IBatchCloudMessageListener> batchCloudListeners = new CopyOnWriteArraySet<IBatchCloudMessageListener>();
    private IYWMessageLifeCycleListener messageLifeCycleListener;
    private IYWSendMessageToContactInBlackListListener blackListListener;
    private int lastTotalUnread;

    public ConversationManager2(ImAccount account, Context context, IContactManager contactManager) {
        this.account = account;
        this.context = context;
        this.contactManager = contactManager;
        this.listModel = new ConversationListModel(context, account);
        this.listModel.setModelListener(new ConversationListModel.IConversationModelListener() {
            @Override
            public void onItemUpdated() {
                notifyListChanged();
            }

            @Override
            public void onItemLoaded() {
                notifyListChanged();
            }
        });
    }

    public void setContactManager(ContactManager friendManager) {
        this.friendManager = friendManager;
    }

    public ConversationListModel getConversationListModel() {
        return listModel;
    }

    /** Reads the stored conversations of the account into the list. */
    public void loadConversationList(String accountId) {
        listModel.loadConversations(accountId);
    }

    public Set<IYWP2PPushListener> getP2PPushListeners() {
        return p2pPushListeners;
    }

    private void notifyListChanged() {
        for (IYWConversationListener l : conversationListeners) {
            l.onItemUpdated();
        }
        int total = listModel.getUnreadCount();
        if (total != lastTotalUnread) {
            lastTotalUnread = total;
            for (IYWConversationUnreadChangeListener l : totalUnreadListeners) {
                l.onUnreadChange();
            }
        }
    }

    // ---- the list ----

    @Override
    public Conversation getConversation(String conversationId) {
        return conversationId == null ? null : listModel.findConversation(conversationId);
    }

    @Override
    public void removeAllConversation() {
        for (Conversation c : new ArrayList<Conversation>(listModel.getConversations())) {
            removeConversation(c);
        }
    }

    /** Pins (with the server time, so later pins come first) or unpins the conversation. */
    @Override
    public void setTop(Conversation conversation, boolean top, IWxCallback callback) {
        if (!(conversation instanceof ConversationImpl)) {
            if (callback != null) {
                callback.onError(0, "no such conversation");
            }
            return;
        }
        ConversationImpl impl = (ConversationImpl) conversation;
        impl.getConversationModel().setTop(top ? account.getServerTime() / 1000 : 0);
        impl.saveConversation();
        listModel.updateConversation(impl);
        if (callback != null) {
            callback.onSuccess(conversation);
        }
    }

    @Override
    public void removeConversation(Conversation conversation) {
        if (conversation != null) {
            removeConversation(conversation.getConversationId());
        }
    }

    @Override
    public void removeConversation(String cid) {
        if (cid != null) {
            listModel.removeConversationById(cid);
        }
    }

    /**
     * The conversation with the target (a user id, or "tribe"+id for a tribe): the listed one, or a
     * new one that joins the list with its first message.
     */
    @Override
    public Conversation createTempConversation(String targetId, int type) {
        YWConversationType conversationType = YWConversationType.valueOf(type);
        String conversationId = conversationType == YWConversationType.Tribe && !targetId.startsWith(TRIBE_PREFIX)
                ? TRIBE_PREFIX + targetId : targetId;
        Conversation existing = getConversation(conversationId);
        if (existing != null) {
            return existing;
        }
        return newConversation(conversationId, conversationType);
    }

    private ConversationImpl newConversation(String conversationId, YWConversationType type) {
        ConversationModel model = new ConversationModel(conversationId, account);
        model.setConversationType(type);
        switch (type) {
            case Tribe:
                return SYS_TRIBE.equals(conversationId)
                        ? new TribeSystemMessageHandler(account, listModel, model, context)
                        : new TribeConversation2(account, listModel, model, context);
            case SHOP:
                return new ShopConversation(account, listModel, model, context);
            case Custom:
                return SYS_TRIBE.equals(conversationId)
                        ? new TribeSystemMessageHandler(account, listModel, model, context)
                        : new CustomConversation(account, listModel, model, context);
            case CustomViewConversation:
                return new CustomViewConversation(account, listModel, model, context);
            case HJTribe:
                return new DefaultConversation(account, listModel, model, context);
            default:
                return new P2PConversation(account, listModel, model, context);
        }
    }

    /** The listed conversation, or a new one put into the list. */
    private ConversationImpl obtainConversation(String conversationId, YWConversationType type) {
        Conversation existing = getConversation(conversationId);
        if (existing instanceof ConversationImpl) {
            return (ConversationImpl) existing;
        }
        ConversationImpl created = newConversation(conversationId, type);
        listModel.upsertConversation(created);
        listModel.addUnreadListener(created);
        return created;
    }

    @Override
    public void addListener(IYWConversationListener listener) {
        if (listener != null) {
            conversationListeners.add(listener);
        }
    }

    @Override
    public void removeListener(IYWConversationListener listener) {
        conversationListeners.remove(listener);
    }

    /** A custom conversation ("custom" + the record's name) shown with the record's text and time. */
    @Override
    public boolean updateCustomConversation(ConversationRecord conv) {
        return updateRecordConversation(CUSTOM_PREFIX + conv.getName(), YWConversationType.Custom, conv);
    }

    @Override
    public boolean updateCustomViewConversation(ConversationRecord conv) {
        return updateRecordConversation(CUSTOM_VIEW_PREFIX + conv.getName(), YWConversationType.CustomViewConversation, conv);
    }

    private boolean updateRecordConversation(String conversationId, YWConversationType type, ConversationRecord record) {
        if (TextUtils.isEmpty(record.getName())) {
            return false;
        }
        ConversationImpl conversation = obtainConversation(conversationId, type);
        ConversationModel model = conversation.getConversationModel();
        model.setContent(record.getSummary());
        model.setMessageTime(record.getTimestamp());
        model.updateUnreadCount(record.getCount());
        model.setExtraData1(record.getAlias());
        model.setExtraData2(record.getUrl());
        conversation.saveConversation();
        listModel.updateConversation(conversation);
        return true;
    }

    /** The latest message of every listed conversation that has one. */
    @Override
    public void getLatestConversationMessages(IWxCallback cb) {
        List<YWMessage> latest = new ArrayList<YWMessage>();
        for (Conversation c : listModel.getConversations()) {
            YWMessage last = c.getLastMessage();
            if (last != null) {
                latest.add(last);
            }
        }
        if (cb != null) {
            cb.onSuccess(latest);
        }
    }

    @Override
    public List<Conversation> getConversationList() {
        return listModel.getConversations();
    }

    /** The stored conversations (the list is filled from the store). */
    @Override
    public void getRecentConversations(int time, boolean offLineChatOnly, boolean offLineOnly, IWxCallback cb) {
        listModel.loadConversations(cb);
    }

    /** The next page of stored conversations. */
    @Override
    public void loadMoreConversations(IWxCallback cb) {
        listModel.loadConversations(cb);
    }

    /** Loads the latest messages of the first chatNumber conversations; the callback gets those. */
    @Override
    public void loadRecentConversationMessages(int chatNumber, IWxCallback cb) {
        List<Conversation> list = new ArrayList<Conversation>(listModel.getConversations());
        List<Conversation> loaded = list.subList(0, Math.min(chatNumber, list.size()));
        for (Conversation c : loaded) {
            if (c instanceof ConversationImpl) {
                ((ConversationImpl) c).loadMessages(chatNumber, null);
            }
        }
        if (cb != null) {
            cb.onSuccess(new ArrayList<Conversation>(loaded));
        }
    }

    @Override
    public void markAllRead(Conversation conversation) {
        if (conversation != null) {
            conversation.markAllRead();
            notifyListChanged();
        }
    }

    @Override
    public void markAllReaded() {
        for (Conversation c : new ArrayList<Conversation>(listModel.getConversations())) {
            c.markAllRead();
        }
        notifyListChanged();
    }

    @Override
    public int getTotalUnreadMsgCount() {
        return listModel.getUnreadCount();
    }

    @Override
    public void addTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
        if (listener != null) {
            totalUnreadListeners.add(listener);
        }
    }

    @Override
    public void removeTotalUnreadChangeListener(IYWConversationUnreadChangeListener listener) {
        totalUnreadListeners.remove(listener);
    }

    @Override
    public Set<IYWConversationUnreadChangeListener> getTotalConversationUnreadChangeListeners() {
        return totalUnreadListeners;
    }

    @Override
    public void addTribePushListener(IYWTribePushListener listener) {
        if (listener != null) {
            tribePushListeners.add(listener);
        }
    }

    @Override
    public void removeTribePushListener(IYWTribePushListener listener) {
        tribePushListeners.remove(listener);
    }

    @Override
    public void removeMiscMsgListener(IYWMiscMsgListener listener) {
        miscMsgListeners.remove(listener);
    }

    @Override
    public void addMiscMsgListener(IYWMiscMsgListener listener) {
        if (listener != null) {
            miscMsgListeners.add(listener);
        }
    }

    @Override
    public void setSendMessageToContactInBlackListListener(IYWSendMessageToContactInBlackListListener listener) {
        blackListListener = listener;
    }

    @Override
    public IYWSendMessageToContactInBlackListListener getSendMessageToContactInBlackListListener() {
        return blackListListener;
    }

    @Override
    public void setMessageLifeCycleListener(IYWMessageLifeCycleListener listener) {
        messageLifeCycleListener = listener;
    }

    @Override
    public IYWMessageLifeCycleListener getMessageLifeCycleListener() {
        return messageLifeCycleListener;
    }

    @Override
    public void addP2PPushListener(IYWP2PPushListener listener) {
        if (listener != null) {
            p2pPushListeners.add(listener);
        }
    }

    @Override
    public void removeP2PPushListener(IYWP2PPushListener listener) {
        p2pPushListeners.remove(listener);
    }

    @Override
    public void addBatchCloudMessageListener(IBatchCloudMessageListener listener) {
        if (listener != null) {
            batchCloudListeners.add(listener);
        }
    }

    @Override
    public void removeBatchCloudMessageListener(IBatchCloudMessageListener listener) {
        batchCloudListeners.remove(listener);
    }

    @Override
    public void removeConversationListener(IYWPushListener listener) {
        pushListeners.remove(listener);
    }

    @Override
    public void addConversationListener(IYWPushListener listener) {
        if (listener != null) {
            pushListeners.add(listener);
        }
    }

    // ---- pushed messages ----

    private List<YWMessage> toYWMessages(ConversationImpl conversation, List<IMsg> msgs) {
        List<YWMessage> result = new ArrayList<YWMessage>();
        for (IMsg msg : msgs) {
            YWMessage message = msg instanceof YWMessage ? (YWMessage) msg : conversation.getMessageList().convertMessage(msg);
            // as ConversationImpl does for stored ones: the chat takes only its conversation's messages
            if (message instanceof com.alibaba.mobileim.lib.model.message.Message) {
                ((com.alibaba.mobileim.lib.model.message.Message) message).setConversationId(conversation.getConversationId());
            }
            result.add(message);
        }
        return result;
    }

    private IYWContact findContact(String userId) {
        return contactManager == null ? null : contactManager.getContact(userId);
    }

    /** The messages go into the sender's conversation; the app's listeners hear of them. */
    @Override
    @SuppressWarnings("unchecked")
    public boolean onPushMessage(final String userId, List items, boolean dingdong) {
        if (TextUtils.isEmpty(userId) || items == null || items.isEmpty()) {
            return false;
        }
        final List<IMsg> msgs = new ArrayList<IMsg>((List<IMsg>) items);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ConversationImpl conversation = obtainConversation(userId, YWConversationType.P2P);
                List<YWMessage> ywMessages = toYWMessages(conversation, msgs);
                conversation.handlePushedMessagesDefault(msgs, 0, 0, true);
                conversation.updateConversationFromLatest(msgs.size(), true, 0, 0);
                listModel.updateConversation(conversation);
                IYWContact contact = findContact(userId);
                for (IYWP2PPushListener l : p2pPushListeners) {
                    l.onPushMessage(contact, ywMessages);
                }
                for (IYWPushListener l : pushListeners) {
                    for (YWMessage m : ywMessages) {
                        l.onPushMessage(contact, m);
                    }
                }
                notifyListChanged();
            }
        });
        return true;
    }

    @Override
    public boolean onPushMessages(Map msgMap, boolean dingdong) {
        boolean handled = false;
        if (msgMap != null) {
            for (Object e : msgMap.entrySet()) {
                Map.Entry entry = (Map.Entry) e;
                handled |= onPushMessage(String.valueOf(entry.getKey()), (List) entry.getValue(), dingdong);
            }
        }
        return handled;
    }

    @Override
    public void onPushSyncContactMsg(String userId, MessageItem item, boolean dingdong) {
        if (item != null) {
            onPushMessage(userId, Collections.singletonList(item), dingdong);
        }
    }

    @Override
    public void onInputStatus(final byte status, final String userId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Conversation c = getConversation(userId);
                if (c instanceof P2PConversation) {
                    ((P2PConversation) c).setInputStatus(status, userId);
                }
            }
        });
    }

    @Override
    public void onReadTime(String userId, int time) {
        Conversation c = getConversation(userId);
        if (c instanceof ConversationImpl) {
            ((ConversationImpl) c).setMsgReadTimeStamp(time);
        }
    }

    @Override
    public void onReadTimes(List items, boolean head) {
        if (items == null) {
            return;
        }
        for (Object o : items) {
            if (o instanceof IReadedNotify) {
                IReadedNotify item = (IReadedNotify) o;
                onReadTime(item.getContact(), item.getTimeStamp());
            }
        }
    }

    /** The peer has really read these messages: they are marked read in the replier's conversation. */
    @Override
    public void onMsgReallyReaded(final List items, final String replyId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Conversation c = getConversation(replyId);
                if (!(c instanceof ConversationImpl) || items == null) {
                    return;
                }
                for (Object o : items) {
                    if (o instanceof IMsg) {
                        ((ConversationImpl) c).transferMessage(c, ((IMsg) o).getMsgId());
                    }
                }
            }
        });
    }

    @Override
    public void onMsgFilter(long msgId, String url) {
        WxLog.w(TAG, "message " + msgId + " filtered by the server: " + url);
    }

    /** A sent message the server held back for its words: a notice follows it in its conversation. */
    @Override
    public void onMsgSecurity(final long msgId, final String account, final List<String> keywords, final int errorNum) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Conversation c = getConversation(account);
                if (c instanceof ConversationImpl) {
                    ((ConversationImpl) c).getMessageByIdFiltered(msgId, keywords, errorNum);
                }
            }
        });
    }

    @Override
    public void onNeedAuthCheck(long msgId, String userId, String account) {
        Conversation c = getConversation(userId);
        if (c instanceof ConversationImpl) {
            ((ConversationImpl) c).onMessageAuthNeeded(msgId, userId, account);
        }
    }

    @Override
    public void onConversationAccountChanged(String accountId) {
        listModel.clearConversations();
        loadConversationList(accountId);
    }

    // ---- login ----

    @Override
    public void onLoginSuccess(String userId, String nick) {
        WxLog.d(TAG, "onLoginSuccess " + userId);
    }

    @Override
    public void onFail(int code) {
        WxLog.d(TAG, "onFail " + code);
    }

    @Override
    public void onLogining() {
    }

    @Override
    public void onReLoginSuccess() {
        WxLog.d(TAG, "onReLoginSuccess");
    }

    /**
     * The account is gone: its conversations leave the list (they stay stored; the next login
     * builds a new manager that loads them again).
     */
    @Override
    public void onLogout() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listModel.getConversations().clear();
                notifyListChanged();
            }
        });
    }

    @Override
    public void onForceDisconnect(byte type, String cmd, String reason) {
        WxLog.w(TAG, "onForceDisconnect " + type + " " + reason);
    }

    @Override
    public void onOtherPlatformLoginStateChange(int platform, int state, int extendCode) {
    }

    @Override
    public void onServerAddressNotify(String address) {
    }

    @Override
    public void onVersionNotify(String newest, String newestUrl) {
    }

    @Override
    public void onEServiceStatusUpdate(byte eserviceStatus) {
    }

    // ---- tribes ----

    /** Invitations are the tribe manager's. */
    @Override
    public boolean onTribeInvite(long tribeId, String tribeName, int tribeType, String masterId, String userId,
            String validateCode, boolean isAlert) {
        return false;
    }

    @Override
    public boolean onTribeMessage(final long tribeId, List<IMsg> messages, boolean isAlert) {
        if (messages == null || messages.isEmpty()) {
            return false;
        }
        final List<IMsg> msgs = new ArrayList<IMsg>(messages);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ConversationImpl conversation = obtainConversation(TRIBE_PREFIX + tribeId, YWConversationType.Tribe);
                List<YWMessage> ywMessages = toYWMessages(conversation, msgs);
                conversation.handlePushedMessagesDefault(msgs, 0, 0, true);
                conversation.updateConversationFromLatest(msgs.size(), true, 0, 0);
                listModel.updateConversation(conversation);
                YWTribe tribe = account.getTribeManager() == null ? null
                        : account.getTribeManager().getSingleTribe(tribeId);
                for (IYWTribePushListener l : tribePushListeners) {
                    l.onPushMessage(tribe, ywMessages);
                }
                for (IYWPushListener l : pushListeners) {
                    for (YWMessage m : ywMessages) {
                        l.onPushMessage(tribe, m);
                    }
                }
                notifyListChanged();
            }
        });
        return true;
    }

    /** Tribe notices go into the tribe system conversation. */
    @Override
    public boolean onTribeSysMessage(long tribeId, List<ITribeSysMsg> messageList, boolean isAlert) {
        if (messageList == null || messageList.isEmpty()) {
            return false;
        }
        final List<SystemMessage> msgs = new ArrayList<SystemMessage>();
        for (Object o : messageList) {
            if (o instanceof SystemMessage) {
                msgs.add((SystemMessage) o);
            }
        }
        if (msgs.isEmpty()) {
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ConversationImpl conversation = obtainConversation(SYS_TRIBE, YWConversationType.Custom);
                conversation.handlePushedSystemMessages(msgs);
                listModel.updateConversation(conversation);
                notifyListChanged();
            }
        });
        return true;
    }

    @Override
    public void onTribeReadTime(long tribeId, int readTime) {
        onReadTime(TRIBE_PREFIX + tribeId, readTime);
    }

    @Override
    public void onTribeReadTimes(List<IReadedNotify> items, boolean isAlert) {
        onReadTimes(items, isAlert);
    }

    @Override
    public void onOtherTribeMsg(String conversationId, String fromId, int fromType, int subType, String content,
            boolean isAlert) {
        for (IYWMiscMsgListener l : miscMsgListeners) {
            l.onMiscMsgReceived(content);
        }
    }

    // ---- contacts ----

    /** Contact changes are the contact manager's; a friend request adds a notice to the conversation list. */
    @Override
    public void onContactOperate(byte op, String id, String appKey, String reason, boolean needSave) {
        WxLog.d(TAG, "onContactOperate " + op + " " + id);
        if (op != 1) {
            return;
        }
        // a friend request (op 1): a notice from the requester in the friend-request conversation
        final SystemMessage request = new SystemMessage();
        request.setMsgId(WXUtil.getUUID());
        request.setAuthorId(id);
        request.setContent(reason);
        request.setTime(account.getServerTime() / 1000);
        request.setConversationId(SYS_FRIEND_REQUEST);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ConversationImpl conversation = obtainConversation(SYS_FRIEND_REQUEST, YWConversationType.Custom);
                conversation.handlePushedSystemMessages(Collections.singletonList(request));
                listModel.updateConversation(conversation);
                notifyListChanged();
            }
        });
    }

    @Override
    public void onGroupInfoChanged(int op, List<UserChggroup> list, long groupId) {
    }

    @Override
    public void onRecommendFriend(List<FriendRecommendItem> list, boolean fromNetwork) {
    }
}
