/*
 * Exposes one conversation service over whichever ImAccount is current, and passes each call to
 * that account's IConversationManager. Listeners added here are also kept in local sets and two
 * single fields, so that setCurrentAccount can attach them to a new account. detachListeners
 * removes them from the old account, so on a switch it must run before setCurrentAccount replaces
 * the field. Lookups build conversation ids by putting "tribe", "custom", an appkey prefix or the
 * login account id in front of a raw id, and most of them insist on the main thread. Forwarding
 * clones or rebuilds messages, and drafts and history rows are written through ProviderHelper, the
 * history rows on an AsyncTask.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.IYWMiscMsgListener;
import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.IYWPushListener;
import com.alibaba.mobileim.IYWTribePushListener;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.WxThreadHandler;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWAppContactImpl;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationModel;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.IYWMessageLifeCycleListener;
import com.alibaba.mobileim.conversation.IYWMessageModel;
import com.alibaba.mobileim.conversation.IYWSendMessageToContactInBlackListListener;
import com.alibaba.mobileim.conversation.YWAudioMessageBody;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWFileMessageBody;
import com.alibaba.mobileim.conversation.YWGeoMessageBody;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWVideoMessageBody;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.model.provider.ConversationsConstract;
import com.alibaba.mobileim.lib.presenter.conversation.ConversationDraft;
import com.alibaba.mobileim.lib.presenter.conversation.ConversationListModel;
import com.alibaba.mobileim.lib.presenter.conversation.IConversationManager;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.util.SysUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 会话管理的实现类
 */
public class ConversationManagerImpl implements IYWConversationService {

    /**
     * A span of 30 days in seconds: 30*24*60 = 43200 is computed as an int, and the final *60L
     * widens it to a long, giving 2,592,000. checkHasUnreadAtMsgs subtracts it from the server
     * time in seconds to get the oldest message time it accepts.
     */
    private static final long ONE_MONTH_SECONDS = 30 * 24 * 60 * 60L;//查询消息范围的默认时间

    private static final String LOG_TAG = "YWConversationManagerImpl";

    /**
     * Stays null until an account is set. Most methods below check it and then do nothing, return
     * null or return 0 instead of failing.
     */
    private ImAccount currentAccount;

    /**
     * One listener slot rather than a set. It is kept here only so setCurrentAccount can hand it
     * to the next account's manager, and detachListeners does not remove it from the old one.
     */
    private IYWMessageLifeCycleListener messageLifeCycleListener;

    /**
     * Works like messageLifeCycleListener: a single cached value that setCurrentAccount passes to
     * each new account's manager.
     */
    private IYWSendMessageToContactInBlackListListener blackListMessageListener;//监听向黑名单中的联系人发消息

    /**
     * These sets cache every listener the caller has added, whether or not an account existed at
     * that time. Because they are HashSets, adding the same listener twice stores it once, and one
     * remove call clears it from the cache.
     */
    private Set<IYWPushListener> pushListeners = new HashSet<IYWPushListener>();
    private Set<IYWP2PPushListener> p2pPushListeners = new HashSet<IYWP2PPushListener>();
    private Set<IYWTribePushListener> tribePushListeners = new HashSet<IYWTribePushListener>();
    private Set<IYWConversationListener> conversationListeners = new HashSet<IYWConversationListener>();
    private Set<IYWConversationUnreadChangeListener> totalUnreadChangeListeners = new HashSet<IYWConversationUnreadChangeListener>();
    /**
     * Maps "lid---userId" to the last group id the server accepted for that customer-service
     * contact. It is written only from a successful HttpChannel callback. While a request is still
     * pending, another lookup with the same key sends the request again.
     */
    private Map<String,Integer> eServiceGroupIds = new HashMap<String,Integer>();//本次会话中的接待组配置
    private Set<IYWMiscMsgListener> miscMsgListeners = new HashSet<IYWMiscMsgListener>();

    /**
     * Runs under the object's monitor. It stores the account and then registers every cached
     * listener with that account's manager. A null account only clears the field and registers
     * nothing. Listeners still attached to the previous account are left there, which is why
     * detachListeners has to run first.
     */
    public void setCurrentAccount(ImAccount account) {
        synchronized (this) {
            this.currentAccount = account;

            // 账号切换时，把缓存的监听器注册到新账号上
            WxLog.d(LOG_TAG, "setCurrentAccount, wxAccount = " + account);
            if (account != null) {

                // The manager is read once and reused for all the registrations below.
                IConversationManager manager = account.getConversationManager();
                // The two single-slot listeners can only hold non-null values, so these checks
                // just skip slots that were never set.
                if (messageLifeCycleListener != null) {
                    manager.setMessageLifeCycleListener(messageLifeCycleListener);
                }
                if (blackListMessageListener != null) {
                    manager.setSendMessageToContactInBlackListListener(blackListMessageListener);
                }
                // The mapping is not one-to-one by name. IYWPushListener goes through
                // addConversationListener, while IYWConversationListener goes through addListener
                // further down. detachListeners uses the matching remove methods.
                for (IYWPushListener listener : pushListeners) {
                    manager.addConversationListener(listener);
                }

                WxLog.d(LOG_TAG, "setCurrentAccount, mCachedP2PPushListener.size = " + p2pPushListeners.size());

                for (IYWP2PPushListener listener : p2pPushListeners) {
                    manager.addP2PPushListener(listener);
                }

                WxLog.d(LOG_TAG, "setCurrentAccount, mCachedTribePushListener.size = "
                                    +tribePushListeners.size());

                for (IYWTribePushListener listener : tribePushListeners) {
                    manager.addTribePushListener(listener);
                }

                for (IYWConversationListener listener : conversationListeners) {
                    manager.addListener(listener);
                }

                for (IYWConversationUnreadChangeListener listener : totalUnreadChangeListeners) {
                    manager.addTotalUnreadChangeListener(listener);
                }

                for (IYWMiscMsgListener listener : miscMsgListeners) {
                    manager.addMiscMsgListener(listener);
                }
            }
        }
    }

    /**
     * 在切换账号时需要把之前有一套监听器都解注册
     */
    public void detachListeners() {
        // Works against whatever account is current when it is called. The caches themselves are
        // kept unchanged so the same listeners can be reattached later. With no account it does
        // nothing. The life-cycle and blacklist listeners are not removed.
        if(currentAccount != null){
            IConversationManager manager = currentAccount.getConversationManager();
            for (IYWPushListener listener : pushListeners) {
                manager.removeConversationListener(listener);
            }

            for (IYWP2PPushListener listener : p2pPushListeners) {
                manager.removeP2PPushListener(listener);
            }

            for (IYWTribePushListener listener : tribePushListeners) {
                manager.removeTribePushListener(listener);
            }

            for (IYWConversationListener listener : conversationListeners) {
                manager.removeListener(listener);
            }

            for (IYWConversationUnreadChangeListener listener : totalUnreadChangeListeners) {
                manager.removeTotalUnreadChangeListener(listener);
            }

            for (IYWMiscMsgListener listener : miscMsgListeners) {
                manager.removeMiscMsgListener(listener);
            }
        }
    }

    /**
     * Registers the listener on the live manager when logged in, and always records it in the
     * cache so a later setCurrentAccount registers it again. Null listeners are ignored. Every add
     * and remove pair below follows this same pattern.
     */
    @Override
    public void addPushListener(IYWPushListener listener) {
        if (listener != null) {
            WxLog.i(LOG_TAG, "addPushListener");

            if (currentAccount != null) {
                currentAccount.getConversationManager().addConversationListener(listener);
            }
            pushListeners.add(listener);
        }
    }

    /**
     * Dropping the listener from the cache as well as the manager keeps it from coming back on the
     * next account switch.
     */
    @Override
    public void removePushListener(IYWPushListener listener) {
        if (listener != null) {
            if (currentAccount != null) {
                currentAccount.getConversationManager().removeConversationListener(listener);
            }
            WxLog.i(LOG_TAG, "removePushListener listener=" + listener);
            pushListeners.remove(listener);
            WxLog.i(LOG_TAG, "removePushListener after remove listener size=" + pushListeners.size());
        }
    }

    /**
     * Without an account the listener is still cached after the failure log, so it starts
     * receiving pushes once setCurrentAccount runs.
     */
    @Override
    public void addP2PPushListener(IYWP2PPushListener listener) {
        if (listener != null) {
            if (currentAccount != null) {
                currentAccount.getConversationManager().addP2PPushListener(listener);
            } else {
                WxLog.i(LOG_TAG, "addP2PPushListener fail, mWxAccount == null");
            }
            p2pPushListeners.add(listener);
            WxLog.i(LOG_TAG, "addP2PPushListener listener=" + listener);
            WxLog.i(LOG_TAG, "addP2PPushListener after add listener size=" + p2pPushListeners.size());
        }
    }

    /**
     * Removes from the live manager when there is one, and always from the cache.
     */
    @Override
    public void removeP2PPushListener(IYWP2PPushListener listener) {
        if (listener != null) {
            WxLog.i(LOG_TAG, "removeP2PPushListener");
            if (currentAccount != null) {
                currentAccount.getConversationManager().removeP2PPushListener(listener);
            }
            p2pPushListeners.remove(listener);
        }
    }

    /**
     * Same pattern for tribe pushes: registered immediately if an account exists, and cached in
     * every case.
     */
    @Override
    public void addTribePushListener(IYWTribePushListener listener) {
        if (listener != null) {
            WxLog.i(LOG_TAG, "addTribePushListener");

            if (currentAccount != null) {
                currentAccount.getConversationManager().addTribePushListener(listener);
            }
            tribePushListeners.add(listener);
        }
    }

    @Override
    public void removeTribePushListener(IYWTribePushListener listener) {
        if (listener != null) {
            WxLog.i(LOG_TAG, "removeTribePushListener");
            if (currentAccount != null) {
                currentAccount.getConversationManager().removeTribePushListener(listener);
            }
            tribePushListeners.remove(listener);
        }
    }

    /**
     * Returns null rather than an empty list when no account is set. saveConversationDrafts
     * depends on that null check.
     */
    @Override
    public List<Conversation> getConversationList() {
        if (currentAccount != null) {
            return currentAccount.getConversationManager().getConversationList();
        }
        return null;
    }

    /**
     * Must run on the main thread, or it throws. The conversation is marked read before it is
     * removed, so its unread messages stop counting toward the total. markReaded repeats the
     * thread check.
     */
    @Override
    public void deleteConversation(Conversation conversation) {
        if (Looper.myLooper() != Looper.getMainLooper()){
            throw new WXRuntimeException("deleteConversation 方法必须在UI线程调用");
        }
        if (conversation != null) {
            WxLog.i(LOG_TAG, "deleteConversation");
            markReaded(conversation);
            if (currentAccount != null) {
                currentAccount.getConversationManager().removeConversation(conversation);
            }
        }
    }

    /**
     * With no account the callback is never invoked.
     */
    @Override
    public void loadMoreConversations(IWxCallback callback) {
        if (currentAccount != null) {
            currentAccount.getConversationManager().loadMoreConversations(callback);
        }
    }

    /**
     * Main thread only. It clears all unread state first and then removes every conversation from
     * the account's manager.
     */
    @Override
    public void deleteAllConversation() {
        if (Looper.myLooper() != Looper.getMainLooper()){
            throw new WXRuntimeException("deleteAllConversation 方法必须在UI线程调用");
        }
        WxLog.i(LOG_TAG, "deleteAllConversation");
        markAllReaded();
        if (currentAccount != null) {
            currentAccount.getConversationManager().removeAllConversation();
        }
    }

    /**
     * Main thread only. Returns 0 both before login and when nothing is unread.
     */
    @Override
    public int getAllUnreadCount() {
        if (Looper.myLooper() != Looper.getMainLooper()){
            throw new WXRuntimeException("getAllUnreadCount 方法必须在UI线程调用");
        }
        if (currentAccount != null) {
            return currentAccount.getConversationManager().getTotalUnreadMsgCount();
        }
        return 0;
    }

    /**
     * The caller's IYWConversationListener goes to the manager's addListener and into
     * conversationListeners.
     */
    @Override
    public void addConversationListener(IYWConversationListener listener) {
        if (listener != null) {
            WxLog.i(LOG_TAG, "addConversationListener");
            if (currentAccount != null) {
                currentAccount.getConversationManager().addListener(listener);
            }
            conversationListeners.add(listener);
        }
    }

    @Override
    public void removeConversationListener(IYWConversationListener listener) {
        if (listener != null) {
            WxLog.i(LOG_TAG, "removeConversationListener");
            if (currentAccount != null) {
                currentAccount.getConversationManager().removeListener(listener);
            }
            conversationListeners.remove(listener);
        }
    }

    /**
     * This is a lookup, not a creation. The id is resolved by getConversationByUserId, which puts
     * the login account id in front of userId.
     */
    @Override
    public Conversation getConversation(String userId) {
        return getConversationByUserId(userId);
    }

    /**
     * Creates a temporary conversation if none exists and returns it. The id must already be a
     * full conversation id, with its prefix, because only the id conversion below is applied. It
     * returns null for an empty id or when no account is set. The type is passed on as its numeric
     * getValue().
     */
    public Conversation createConversationIfNotExist(String id, YWConversationType type) {
        if (Looper.myLooper() != Looper.getMainLooper()){
            throw new WXRuntimeException("createConversationIfNotExist 方法必须在UI线程调用");
        }
        Conversation result = null;
        if (!TextUtils.isEmpty(id)) {
            WxLog.i(LOG_TAG, "createConversationIfNotExist");
            if (currentAccount != null) {
                String userId = id;
                // Ids that AccountUtils.isCnTaobaoUserId accepts are converted by tbIdToHupanId
                // before creation, so both forms end up at the same conversation.
                if (AccountUtils.isCnTaobaoUserId(id)) {
                    userId = AccountUtils.tbIdToHupanId(id);
                }
                result = currentAccount.getConversationManager().createTempConversation(userId, type.getValue());
            }
        }
        return result;
    }
    /**
     * Passes true with no callback. A null conversation or a missing account is ignored silently.
     */
    @Override
    public void setTopConversation(Conversation conversation) {
        if (Looper.myLooper() != Looper.getMainLooper()){
            throw new WXRuntimeException("setTopConversation 方法必须在UI线程调用");
        }
        WxLog.v(LOG_TAG, "top:setTopConversation, conversation = " + conversation);
        if (conversation != null&& currentAccount != null) {
            currentAccount.getConversationManager().setTop(conversation, true, null);
        }
    }

    /**
     * Same call as setTopConversation, but with false.
     */
    @Override
    public void removeTopConversation(Conversation conversation) {
        if (Looper.myLooper() != Looper.getMainLooper()){
            throw new WXRuntimeException("removeTopConversation 方法必须在UI线程调用");
        }
        if (conversation != null && currentAccount != null) {
            currentAccount.getConversationManager().setTop(conversation, false, null);
        }
    }

    /**
     * Main thread only. Passes the request to the manager, which clears unread state across every
     * conversation.
     */
    @Override
    public void markAllReaded() {
        if (Looper.myLooper() != Looper.getMainLooper()){
            throw new WXRuntimeException("markAllReaded 方法必须在UI线程调用");
        }
        WxLog.i(LOG_TAG, "markAllReaded");
        if (currentAccount != null) {
            currentAccount.getConversationManager().markAllReaded();
        }
    }

    /**
     * Main thread only. Passes the conversation to the manager's markAllRead, which covers every
     * message in that one conversation.
     */
    @Override
    public void markReaded(Conversation conversation) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new WXRuntimeException("markReaded 方法必须在UI线程调用");
        }
        if (conversation != null) {
            WxLog.i(LOG_TAG, "markReaded");
            if (currentAccount != null) {
                currentAccount.getConversationManager().markAllRead(conversation);
            }
        }
    }

    /**
     * Only looks up an existing customer-service conversation and never creates one. It returns
     * null for a null contact, an empty main account id, a missing account or a conversation that
     * does not exist. The id is first reduced by AccountIdHelper.toMainAccountId. A side effect is
     * that it pushes the contact's group id to the server when the cache shows a different value.
     */
    @Override
    public Conversation getConversation(EServiceContact eServiceContact) {
        if (eServiceContact == null){
            WxLog.e(LOG_TAG, "eServiceSetting is null!");
            return null;
        }
        int groupId = eServiceContact.groupId;
        final String rawUserId = AccountIdHelper.toMainAccountId(eServiceContact.userId);
        if (TextUtils.isEmpty(rawUserId)){
            WxLog.e(LOG_TAG, "eServiceSetting userId is empty!");
            return null;
        }
        if (currentAccount == null) {
            return null;
        }
        // The cache key combines the account lid and the main account id. For example, lid "L1"
        // and id "shop" give "L1---shop".
        final String key = currentAccount.getLid()+"---"+rawUserId;
        Integer groupIdInHashMap = eServiceGroupIds.get(key);
        // A request is sent when the key has no entry or holds a different group. For example, if
        // 2 is cached and the contact carries 5, a request is sent. Once it succeeds, 5 is cached
        // and the next call with group 5 sends nothing.
        if(groupIdInHashMap ==null || (groupIdInHashMap!=null&&groupIdInHashMap.intValue()!=groupId)){
            HttpChannel.getInstance().setEServiceContactGroupId(currentAccount.getLid(),
                    rawUserId, groupId, new IWxCallback() {

                        @Override
                        public void onSuccess(Object... result) {
                            WxLog.e(LOG_TAG,
                                    result==null?null:result.toString());
                            // Only success updates the cache. onError just logs, so the next
                            // lookup tries again.
                            eServiceGroupIds.put(key, groupId);

                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onError(int errCode,
                                            String description) {
                            WxLog.e(LOG_TAG, "onError:"+description);

                        }
                    });
        }

        P2PConversation result = null;
        // This thread check comes after the group-id request, so the request above is already sent
        // when a call from a background thread throws here.
        if (Looper.myLooper() != Looper.getMainLooper()){
            throw new WXRuntimeException("getConversation 方法必须在UI线程调用");
        }
        // 客服账号Id
        String eServiceUserId = rawUserId;

        if (!TextUtils.isEmpty(eServiceUserId)) {
            WxLog.d(LOG_TAG, "getConversationByUserId prefix="
                            + currentAccount.getLoginAccountId());
            if (currentAccount != null) {

                // The lookup id is built from the main account id, but the target id keeps the
                // contact's original userId. When an appkey is present, the prefix from
                // AccountInfoTools.getAppKey replaces the addCnhHupanPrefix form for both.
                String userId = AccountUtils.addCnhHupanPrefix(rawUserId);
                String targetId = AccountUtils.addCnhHupanPrefix(eServiceContact.userId);
                if (!TextUtils.isEmpty(eServiceContact.getAppkey())) {
                    userId = AccountInfoTools.getAppKey(eServiceContact.getAppkey()) + rawUserId;
                    targetId = AccountInfoTools.getAppKey(eServiceContact.getAppkey()) + eServiceContact.userId;
                }
                // The result is cast to P2PConversation. When found, it gets the contact and the
                // target id, so later sends address the original userId.
                result = (P2PConversation) currentAccount.getConversationManager()
                        .getConversation(userId);
                if (result != null){
                    result.setEServiceContact(eServiceContact);
                    result.setTargetId(targetId);
                }
            }
        }
        return result;
    }

    /**
     * Returns the ConversationManager defined below. Unlike the getters in this class, its methods
     * create conversations when they are missing.
     */
    @Override
    public ConversationManager getConversationCreater() {
        return conversationCreater;
    }

    /**
     * Returns the contact's stored prefix. When that is empty, it derives one from the appkey and
     * writes it back to the contact, so later calls skip the derivation.
     */
    private String resolvePrefix(YWAppContactImpl contact) {
		/*
		 * 当联系人为YWAppContact并且prefix不为空时，直接使用它；
		 * 否则根据appKey计算prefix并保存到联系人上
		 */
        String prefix = contact.getPrefix();
        if (TextUtils.isEmpty(prefix)) {
            prefix = AccountInfoTools.getAppKey(contact.getAppKey());
            contact.setPrefix(prefix);
        }
        return prefix;
    }


    /**
     * Same as getConversationByConversationId, and the id is used as given.
     */
    @Deprecated
    @Override
    public Conversation getConversationById(String conversationId) {
        return getConversationByConversationId(conversationId);
    }

    /**
     * Custom conversations are stored under "custom" + userId. For example, "abc" is looked up as
     * "customabc".
     */
    @Override
    public Conversation getCustomConversation(String userId) {
        return getConversationByConversationId("custom" + userId);
    }

    /**
     * The tribe system conversation has the fixed id "sysTribe". When found, it is cast to
     * TribeSystemMessageHandler. Otherwise the method returns null.
     */
    @Override
    public TribeSystemMessageHandler getSystemConversation() {
        Conversation conversation = getConversationByConversationId("sysTribe");
        if (conversation != null){
            return (TribeSystemMessageHandler) conversation;
        }else{
            return null;
        }
    }

    /**
     * Tribe ids are formatted as "tribe" plus the decimal number, so 1001 becomes "tribe1001".
     * getTribeConversation produces the same id.
     */
    @Override
    public Conversation getConversation(long tribeId) {
        return getConversationByConversationId("tribe" + tribeId);
    }

    @Override
    public Conversation getTribeConversation(long tribeId) {
        return getConversationByConversationId("tribe" + tribeId);
    }

    /**
     * Main thread only. This is a lookup under loginAccountId + userId and it never creates
     * anything. An empty userId or a missing account gives null.
     */
    @Override
    public Conversation getConversationByUserId(String userId) {
        Conversation result = null;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new WXRuntimeException("getConversation 方法必须在UI线程调用");
        }
        if (!TextUtils.isEmpty(userId)) {
            if (currentAccount != null) {
                WxLog.d(LOG_TAG, "getConversationByUserId prefix=" + currentAccount.getLoginAccountId());
            }
            if (currentAccount != null) {
                // 会话id由当前账号的前缀加上userId组成
                result = currentAccount.getConversationManager()
                        .getConversation(currentAccount.getLoginAccountId()+userId);
            }
        }
        return result;
    }

    /**
     * Main thread only. The prefix comes from AccountInfoTools.getAppKey(appKey) instead of the
     * login account id, so contacts from another app key resolve to their own conversation.
     */
    @Override
    public Conversation getConversationByUserId(String userId, String appKey) {
        Conversation result = null;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new WXRuntimeException("getConversation 方法必须在UI线程调用");
        }
        if (!TextUtils.isEmpty(userId)) {
            String prefix = AccountInfoTools.getAppKey(appKey);
            WxLog.d(LOG_TAG, "getConversationByUserId prefix=" + prefix);
            if (currentAccount != null) {
                result = currentAccount.getConversationManager()
                        .getConversation(prefix + userId);
            }
        }
        return result;
    }

    /**
     * Every id-based getter in this class ends here. It checks the thread, skips empty ids and
     * missing accounts, and then asks the manager for the exact id.
     */
    @Override
    public Conversation getConversationByConversationId(String conversationId) {
        Conversation result = null;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new WXRuntimeException("getConversation 方法必须在UI线程调用");
        }
        if (!TextUtils.isEmpty(conversationId)) {
            if (currentAccount != null) {
                result = currentAccount.getConversationManager()
                        .getConversation(conversationId);
            }
        }
        return result;
    }
    /**
     * Main thread only. A custom conversation whose getName() is empty throws, even before the
     * account check. Without an account it logs and returns false. Otherwise it returns the
     * manager's result.
     */
    @Override
    public boolean updateOrCreateCustomConversation(
            ConversationRecord customConversation) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new WXRuntimeException("getConversation 方法必须在UI线程调用");
        }
        if (TextUtils.isEmpty(customConversation.getName())) {
            throw new WXRuntimeException("customConversation.getIdentity() is empty");
        }
        boolean result = false;
        if (currentAccount != null) {
            result = currentAccount.getConversationManager().updateCustomConversation(
                    customConversation);
        } else {
            WxLog.e(LOG_TAG, "mAccount is null ,请在登录成功后添加");
        }
        return result;
    }

    /**
     * Requests up to maxCount recent conversations with onlyDB set to true. The caller's callback
     * is wrapped in a PresenterResultCallback bound to the current account. Without an account the
     * callback gets onError at once.
     */
    @Override
    public void syncRecentConversations(IWxCallback callback, int maxCount) {

        if (currentAccount != null) {
            currentAccount.getConversationManager().getRecentConversations(maxCount,true,false,
                    new PresenterResultCallback(callback,currentAccount));
        } else {
            if (callback != null) {
                callback.onError(0, "np");
            }
        }
    }

    /**
     * Same add pattern for total-unread listeners: registered now if logged in, and cached so
     * setCurrentAccount registers them again.
     */
    @Override
    public void addTotalUnreadChangeListener(
            IYWConversationUnreadChangeListener listener) {
        if (listener != null) {
            WxLog.i(LOG_TAG, "addTotalUnreadChangeListener");
            if (currentAccount != null) {
                currentAccount.getConversationManager().addTotalUnreadChangeListener(listener);
            }

            totalUnreadChangeListeners.add(listener);
        }
    }

    @Override
    public void removeTotalUnreadChangeListener(
            IYWConversationUnreadChangeListener listener) {
        if (listener != null) {
            WxLog.i(LOG_TAG, "removeTotalUnreadChangeListener");
            if (currentAccount != null) {
                currentAccount.getConversationManager().removeTotalUnreadChangeListener(listener);
            }
            totalUnreadChangeListeners.remove(listener);
        }
    }

    /**
     * Unlike syncRecentConversations, the callback is passed through unwrapped. With no account it
     * is never called.
     */
    @Override
    public void getRecentConversations(int maxConversationCount, boolean onlyDB, boolean onlyDBWithGroup, IWxCallback callback) {
        if (currentAccount != null) {
            currentAccount.getConversationManager().getRecentConversations(maxConversationCount, onlyDB, onlyDBWithGroup, callback);
        }
    }

    public ImAccount getCurrentAccount() {
        return currentAccount;
    }

    /**
     * Runs a two-step database lookup on the WxThreadHandler thread, so the callback fires there
     * and not on the caller's thread. It first finds an at-message row for this conversation and
     * then loads the matching message. There are three outcomes: onSuccess with the Message;
     * onError when no at-message row exists; and no callback at all when the row exists but its
     * message is missing, deleted or older than 30 days.
     */
    @Override
    public void checkHasUnreadAtMsgs(final Context context, final Conversation conversation, final IWxCallback callback) {
        Handler handler = WxThreadHandler.getInstance().getHandler();
        Runnable task = null;
        try {
            task = new Runnable() {

                @Override
                public void run() {
                    // These defaults stay in place only when no at-message row is found. In that
                    // case they are never read.
                    long msgId = -1;
                    String conversationId = "";
                    String senderId = "";
                    Message unReadAtMessage = null;

                    Cursor cursor = null;
                    // 只查找最近一个月内的未读@消息
                    long activeTime = currentAccount.getServerTime() / 1000 - ONE_MONTH_SECONDS;
                    // The cutoff is in seconds. For example, a server time of 1,700,000,000,000 ms
                    // becomes 1,700,000,000 s, and subtracting 2,592,000 gives 1,697,408,000. The
                    // second query only accepts rows whose time is greater than that.
                    try {
                        // Selects rows with direction 1 and readState 0 for this conversation id.
                        // Only the first row the cursor returns is used.
                        cursor = ProviderHelper.query(context,
                                Constract.AtMessagesTable.contentUri,
                                currentAccount.getLid(),
                                new String[]{"msgId", "senderId", "conversationId"},
                                "direction = ? and readState = ? and conversationId = ?",
                                new String[]{String.valueOf(1), String.valueOf(0), conversation.getConversationId()},
                                null);
                        if (cursor != null && cursor.moveToFirst()) {
                            msgId = cursor.getLong(cursor.getColumnIndex("msgId"));
                            conversationId = cursor.getString(cursor.getColumnIndex("conversationId"));
                            senderId = cursor.getString(cursor.getColumnIndex("senderId"));
                            // The first cursor is closed here because the variable is reused for
                            // the second query. The finally block only sees whichever cursor the
                            // variable holds last.
                            cursor.close();
                            // Matches the message by id, sender and conversation, requires deleted
                            // = 0, and applies the 30-day cutoff. The rows are ordered newest
                            // first.
                            cursor = ProviderHelper.query(context,
                                    Constract.MessageTable.contentUri,
                                    currentAccount.getLid(),
                                    null,
                                    "messageId = ? and sendId = ? and conversationId = ? and deleted = ? and time > ?",
                                    new String[]{String.valueOf(msgId),
                                            senderId,
                                            conversationId,
                                            String.valueOf(0),
                                            String.valueOf(activeTime)}, "time desc");

                            // Only the first row, the newest, becomes the Message passed to
                            // onSuccess.
                            if (cursor != null && cursor.moveToFirst()) {
                                unReadAtMessage = new Message(cursor);
                            }
                            if (cursor != null) {
                                cursor.close();
                            }

                            if (callback != null && unReadAtMessage != null) {
                                callback.onSuccess(unReadAtMessage);
                                WxLog.d(LOG_TAG,
                                        "unReadAtMessage:" + unReadAtMessage.getMsgId()
                                                + " " + unReadAtMessage.getContent());
                            }
                        } else if (callback != null) {
                            callback.onError(0,
                                    "No Unread At Message!");
                        }

                    } catch (Exception e) {
                        // Any failure in either query, or in building the Message, is reported as
                        // the same generic error.
                        WxLog.e(LOG_TAG, e.getMessage());
                        if (callback != null) {
                            callback.onError(0, "Error in query DB!");
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            };
            // Only throws from creating or posting the task reach the outer catch. There the task
            // is removed, in case it was queued, and the caller gets the same error.
            handler.post(task);
        } catch (Exception e) {
            WxLog.e(LOG_TAG, e.getMessage());
            handler.removeCallbacks(task);
            if (callback != null) {
                callback.onError(0, "Error in query DB!");
            }
        }
    }

    /**
     * Loads at-messages for every Tribe or HJTribe conversation in the list and skips all other
     * types. Each load gets its own AtMessageLoadCallback, but all of them wrap the same caller
     * callback.
     */
    @Override
    public void getAtMsgList(Context context, List<Conversation> conversations, int count, IWxCallback callback) {
        WxLog.d(LOG_TAG,
                "----------------------执行网络请求查询@消息-----------------------");
        for (Conversation conversation : conversations) {
            // 只有群会话才需要查询@消息
            if (conversation.getConversationType() != YWConversationType.Tribe
                    && conversation.getConversationType() != YWConversationType.HJTribe) {
                continue;
            }
            conversation.getMessageLoader().loadAtMessages(count,
                    new AtMessageLoadCallback(context, conversation, this, callback));
        }
    }

    /**
     * Same checks as updateOrCreateCustomConversation, but the record goes to
     * updateCustomViewConversation.
     */
    @Override
    public boolean updateOrCreateCustomViewConversation(
            ConversationRecord customConversation) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new WXRuntimeException("getConversation 方法必须在UI线程调用");
        }
        if (TextUtils.isEmpty(customConversation.getName())) {
            throw new WXRuntimeException("customConversation.getIdentity() is empty");
        }
        boolean result = false;
        if (currentAccount != null) {
            result = currentAccount.getConversationManager().updateCustomViewConversation(
                    customConversation);
        } else {
            WxLog.e(LOG_TAG, "mAccount is null ,请在登录成功后添加");
        }
        return result;
    }

    /**
     * The two system conversations are stored without the "custom" prefix. So "abc" resolves to
     * "customabc", while "sysTribe" and "sysfrdreq" are looked up as they are.
     */
    @Override
    public Conversation getCustomConversationByConversationId(String conversationId) {
        // 系统好友请求和群系统消息会话不带custom前缀
        if (!TextUtils.equals(conversationId, "sysfrdreq") && !TextUtils.equals(conversationId, "sysTribe")) {
            return getConversationByConversationId("custom" + conversationId);
        }
        return getConversationByConversationId(conversationId);
    }

    /**
     * Custom view conversations are stored under this longer prefix. For example, "abc" becomes
     * "custom_view_conversationabc".
     */
    @Override
    public Conversation getCustomViewConversationByConversationId(String conversationId) {
        return getConversationByConversationId("custom_view_conversation" + conversationId);
    }

    /**
     * Every method here goes through createConversationIfNotExist, so they carry its main-thread
     * requirement and return a new conversation when none exists.
     */
    private ConversationManager conversationCreater = new ConversationManager() {


        // Throws only when IMChannel.DEBUG is set. In other builds execution continues with a null
        // account.
        private void checkLoggedIn() {
            if (currentAccount == null && IMChannel.DEBUG) {
                throw new IllegalStateException("创建会话必须先调用登录");
            }
        }

        // The conversation id is the login account id plus uid, created as P2P.
        @Override
        public Conversation getConversationByUserId(String uid){
            checkLoggedIn();
            return createConversationIfNotExist(currentAccount.getLoginAccountId() + uid, YWConversationType.P2P);
        }

        // Picks the id prefix in three ways. A YWAppContactImpl uses its stored prefix, or one
        // derived from its appkey. Any other contact with an appkey uses the derived prefix. A
        // contact without an appkey uses the login account id. If the appkey yields an empty
        // prefix, the method logs and returns null.
        @Override
        public Conversation getConversationByContact(IYWContact contact) {
            checkLoggedIn();
            Conversation result = null;
            // 需要区分appKey
            if (contact instanceof YWAppContactImpl) {
                String prefix;
                YWAppContactImpl appContact = (YWAppContactImpl) contact;
                if (!TextUtils.isEmpty(appContact.getPrefix())) {
                    result = createConversationIfNotExist(appContact.getPrefix() + appContact.getUserId(), YWConversationType.P2P);
                } else {
                    prefix = AccountInfoTools.getAppKey(appContact.getAppKey());
                    if(!TextUtils.isEmpty(prefix)){
                        result = createConversationIfNotExist(prefix + appContact.getUserId(), YWConversationType.P2P);
                        // Storing the derived prefix on the contact means the next call for the
                        // same contact object takes the first branch.
                        appContact.setPrefix(prefix);
                    }else{
                        WxLog.e(LOG_TAG,"appKey错误，请仔细检查appKey");
                    }
                }
            }//带appKey的其他联系人创建Conversation
            else if (!TextUtils.isEmpty(contact.getAppKey())) {
                String prefix = AccountInfoTools.getAppKey(contact.getAppKey());
                if (!TextUtils.isEmpty(prefix)) {
                    result = createConversationIfNotExist(prefix + contact.getUserId(), YWConversationType.P2P);
                }else{
                    WxLog.e(LOG_TAG,"appKey错误，请仔细检查appKey");
                }
            } else {//如果是一般IContact的通用contact，直接使用自己的帐号id作为前缀
                result = createConversationIfNotExist(currentAccount.getLoginAccountId() + contact.getUserId(), YWConversationType.P2P);
            }
            return result;
        }


        // The long is used as a tribe id, for example 1001 becomes "tribe1001", and the
        // conversation is created as a Tribe type.
        @Override
        public Conversation getConversationById(long conversationId) {
            checkLoggedIn();
            return createConversationIfNotExist("tribe" + conversationId, YWConversationType.Tribe);
        }



        // A plain alias for getEServiceConversation.
        @Override
        public Conversation getServiceConversation(final EServiceContact eServiceContact) {

            return getEServiceConversation(eServiceContact);
        }

        // Creates, if needed, a SHOP conversation for a customer-service contact and pushes its
        // group id first, like the service-level getConversation(EServiceContact). Unlike that
        // method, it uses the contact's userId as given rather than the main account id, and it
        // creates instead of only looking up.
        @Override
        public Conversation getEServiceConversation(final EServiceContact eServiceContact) {
            final int groupId = eServiceContact.groupId;

            final String userId = eServiceContact.userId;
            if (TextUtils.isEmpty(userId)){
                WxLog.e(LOG_TAG, "eServiceSetting userId is empty!");
                return null;
            }
            checkLoggedIn();
            if (currentAccount == null) {
                return null;
            }
            // This key uses the raw userId, while getConversation(EServiceContact) uses the main
            // account id. When the two differ, each method keeps its own cache entry for the same
            // contact.
            final String key = currentAccount.getLid()+"---"+userId;
            Integer groupIdInHashMap = eServiceGroupIds.get(key);
            if(groupIdInHashMap ==null
               || (groupIdInHashMap!=null && groupIdInHashMap.intValue()!=groupId)){//在groupId有变动，或者之前没有设置过的情况
                HttpChannel.getInstance().setEServiceContactGroupId(currentAccount.getLid(),
                        userId, groupId, new IWxCallback() {

                            @Override
                            public void onSuccess(Object... result) {
                                WxLog.e(LOG_TAG,
                                        result==null?null:result.toString());
                                eServiceGroupIds.put(key, groupId);

                            }

                            @Override
                            public void onProgress(int progress) {

                            }

                            @Override
                            public void onError(int errCode,
                                                String description) {
                                WxLog.e(LOG_TAG, "onError:"+description);

                            }
                        });

            }
            Conversation result = null;
            checkLoggedIn();
            // Defaults to the addCnhHupanPrefix form of userId. When the contact carries an
            // appkey, it uses the getAppKey prefix plus userId.
            String conversationId = AccountUtils.addCnhHupanPrefix(userId);

            if (!TextUtils.isEmpty(eServiceContact.getAppkey())) {
                conversationId = AccountInfoTools.getAppKey(eServiceContact.getAppkey()) + userId;
            }

            result = createConversationIfNotExist(
                    conversationId,
                    YWConversationType.SHOP);
            // Attaching the contact lets the conversation keep its group and appkey settings after
            // creation.
            if (result instanceof ConversationImpl){
                ((ConversationImpl) result).setEServiceContact(eServiceContact);
            }

            // A ShopConversation also normalizes its target id from the conversation id built
            // above.
            if (result instanceof ShopConversation && !TextUtils.isEmpty(eServiceContact.userId)){
                ((ShopConversation) result).normalizeTargetId(conversationId);
            }

            return result;
        }

        // Passes the id and type straight through. The caller must supply the full prefixed id.
        @Override
        public Conversation getConversation(String conversationId, YWConversationType type) {
            return createConversationIfNotExist(conversationId, type);
        }
    };


    /**
     * Asks the account's conversation list model to reposition this conversation. It casts the
     * manager to ConversationManager2 and the conversation to ConversationImpl.
     */
    @Override
    public void updateConversationPositionInCvsList(Conversation conversation) {
        ConversationManager2 conversationManager = (ConversationManager2)currentAccount.getConversationManager();
        if(conversationManager!=null){
            ConversationListModel conversationListModel = conversationManager.getConversationListModel();
            if(conversationListModel!=null){
                conversationListModel.updateConversation((ConversationImpl)conversation);
            }
        }
    }

    /**
     * Same add pattern for misc-message listeners: registered now if logged in, and cached for
     * later accounts.
     */
    @Override
    public void addMiscMsgListener(IYWMiscMsgListener listener) {
        if (listener != null) {
            WxLog.i(LOG_TAG, "addMiscMsgListener");
            if (currentAccount != null) {
                currentAccount.getConversationManager().addMiscMsgListener(listener);
            }

            miscMsgListeners.add(listener);
        }
    }

    /**
     * Removes from the live manager if present, and always from the cache.
     */
    @Override
    public void removeMiscMsgListener(IYWMiscMsgListener listener) {
        if (listener != null) {
            WxLog.i(LOG_TAG, "removeMiscMsgListener");
            if (currentAccount != null) {
                currentAccount.getConversationManager().removeMiscMsgListener(listener);
            }

            miscMsgListeners.remove(listener);
        }
    }

    /**
     * Registers the listener on the live manager right away when an account exists.
     */
    @Override
    public void setMessageLifeCycleListener(IYWMessageLifeCycleListener listener){
        if (listener != null) {
            WxLog.i(LOG_TAG, "addMessageLifeCycleListener");
            if (currentAccount != null) {
                currentAccount.getConversationManager().setMessageLifeCycleListener(listener);
            }

            // setCurrentAccount re-registers this field. A null listener is ignored, so
            // this method cannot clear the current one.
            this.messageLifeCycleListener = listener;
        }
    }

    /**
     * Registers the listener on the live manager right away when an account exists.
     */
    @Override
    public void setSendMessageToContactInBlackListListener(IYWSendMessageToContactInBlackListListener listener){
        if (listener != null) {
            WxLog.i(LOG_TAG, "setSendMessageToContactInBlackListListener");
            if (currentAccount != null) {
                currentAccount.getConversationManager().setSendMessageToContactInBlackListListener(listener);
            }

            // As with the life cycle listener, null is ignored and setCurrentAccount
            // re-registers this value.
            this.blackListMessageListener = listener;
        }
    }

    /**
     * Does nothing without an account or when ContactFilter rejects the contact. The target id
     * comes from AccountInfoTools.buildUserKey(appkey, userId), and the P2P conversation is
     * created if needed, so this must run on the main thread.
     */
    @Override
    public void forwardMsgToContact(IYWContact contact, YWMessage message, IWxCallback wxCallback) {
        if (currentAccount != null && ContactFilter.isValidContact(contact)) {
            String userId = contact.getUserId();
            String appkey = contact.getAppKey();
            String conversationId = AccountInfoTools.buildUserKey(appkey, userId);

            Conversation conversation = this.createConversationIfNotExist(conversationId, YWConversationType.P2P);
            forwardMessage(message, wxCallback, conversation,YWConversationType.P2P);
        }
    }

    /**
     * Builds "tribe" + tribeId, creates the Tribe conversation if missing, and forwards into it.
     */
    @Override
    public void forwardMsgToTribe(long tribeId, YWMessage message, IWxCallback wxCallback) {
        if (currentAccount != null) {
            String id = "tribe" + tribeId;
            Conversation conversation = this.createConversationIfNotExist(id, YWConversationType.Tribe);
            forwardMessage(message, wxCallback, conversation,YWConversationType.Tribe);
        }
    }

    /**
     * Tries the lookup-only getConversation(EServiceContact) first and falls back to the creating
     * path. Both paths can send the group-id request, so a single forward may send it twice. A
     * null conversation reaches forwardMessage, which only logs in debug builds.
     */
    @Override
    public void forwardMsgToEService(EServiceContact endpointContact, YWMessage message, IWxCallback wxCallback) {

        if (currentAccount != null) {
            Conversation conversation = getConversation(endpointContact);
            if (conversation == null&& conversationCreater!=null) {
                conversation = conversationCreater.getServiceConversation(endpointContact);
            }
            forwardMessage(message, wxCallback, conversation,YWConversationType.SHOP);
        }
    }


    /**
     * Sends a copy of the message into the target conversation. The copy is made according to the
     * message subtype. When no copy can be made, the callback is never invoked. In debug builds,
     * unsupported cases throw instead of being dropped silently.
     */
    private void forwardMessage(YWMessage message, IWxCallback wxCallback, Conversation conversation,YWConversationType conversationType) {
        if (conversation != null && message != null) {

            int type = message.getSubType();
            YWMessage newMessage = null;
            // Subtypes 0, 1, 4, 3 and 8 are cloned as they are. Subtypes 66 and 17 are rebuilt
            // from their body in a way that depends on the target type. Every other subtype is
            // rejected.
            switch (type) {
                case 0:
                case 1:
                case 4:
                case 3:
                case 8:
                    //只重新new一个message来发送
                    newMessage = MessageFactory2.cloneMessage(message);
                    if (newMessage != null) {
                        // The clone goes through applyMessageAt with the fixed value 120 and the
                        // caller's callback.
                        conversation.getMessageHandler().applyMessageAt(
                                newMessage, 120, wxCallback);
                    }
                    break;

                // 以下这几个类型需要根据body 再用messagefactory创建message
                case 66:
                case 17:
                    // For P2P targets, 66 and 17 are always rebuilt with createMessageFromBody,
                    // with no check for custom transparent messages.
                    if (conversationType.equals(YWConversationType.P2P)) {
                        newMessage = MessageFactory2.createMessageFromBody(message.getMessageBody());
                    }
                    else if(conversationType.equals(YWConversationType.SHOP)){
                        // For SHOP targets, only an IMsg that IMMessageUtil does not classify as a
                        // custom transparent message is rebuilt. Anything else throws in debug
                        // builds and leaves newMessage null otherwise.
                        if(message instanceof IMsg && !IMMessageUtil.isCustomTransMessage((IMsg)message)){
                            newMessage = MessageFactory2.createMessageFromBody(message.getMessageBody());
                        }else{
                            if(SysUtil.isDebug()){
                                throw new RuntimeException(" dont support forward TransParentMessage message " +
                                                           " to EService "
                                                + "! curMsgType = " + type);
                            }
                        }
                    }
                    else if(conversationType.equals(YWConversationType.Tribe)){
                        // Tribe targets apply the same filter but build the copy with
                        // createCustomMessage instead of createMessageFromBody.
                        if(message instanceof IMsg && !IMMessageUtil.isCustomTransMessage((IMsg)message)){
                            newMessage = MessageFactory2.createCustomMessage(message.getMessageBody());
                        }else{
                            if(SysUtil.isDebug()){
                                throw new RuntimeException(" dont support forward TransParentMessage message " +
                                                           " to Tribe "
                                                + "! curMsgType = " + type);
                            }
                        }
                    }
                    // A null copy at this point, for example from an unmatched conversation type,
                    // sends nothing and never calls wxCallback.
                    if (newMessage != null) {
                        conversation.getMessageHandler().applyMessageAt(
                                newMessage, 120, wxCallback);
                    }
                    break;
                default:
                    // Unsupported subtypes throw only when SysUtil.isDebug() is true. Otherwise
                    // they fall through without sending or calling back.
                    if(SysUtil.isDebug()){
                        throw new RuntimeException("currently dont support forward this type of message "
                                + " ! type = " + type);
                    }
                    break;

            }
        } else {
            if (SysUtil.isDebug()) {
                WxLog.d("YWConversationManagerImpl@forward",
                        "to forward conversation is null or message is null,please check conversationId and message !");
            }
        }
    }

    /**
     * Writes one draft row per loaded conversation in a single bulkUpdate, matched by
     * conversationId. It runs on the calling thread and does nothing when the list is null or
     * empty.
     */
    @Override
    public void saveConversationDrafts() {
        List<Conversation> conversations = getConversationList();
        if (conversations != null && conversations.size() > 0) {
            int size = conversations.size();
            ContentValues[] valueses = new ContentValues[size];
            List<String[]> whereArgses = new ArrayList<>(size);
            int index = 0;
            for (Conversation conversation : conversations) {
                ContentValues v = new ContentValues();
                // Values come from the object returned by getUnreadMessages, cast to
                // ConversationDraft. Its page token is stored as the draft text and its total
                // count as draft_time.
                ConversationDraft draft = (ConversationDraft) conversation.getUnreadMessages();
                if (draft == null) {
                    // A missing draft is written as empty text with time 0, so any stored draft is
                    // cleared.
                    v.put("draft", "");
                    v.put("draft_time", 0);
                } else {
                    v.put("draft", draft.getPageToken());
                    v.put("draft_time", draft.getTotalCount());
                }
                valueses[index++] = v;
                // The where-args list and the values array are filled in the same order. The i-th
                // values update the row whose id is the i-th argument.
                whereArgses.add(new String[] {conversation.getConversationId()});
            }
            Context context = IMChannel.getApplication();
            // Uses the application context from IMChannel and the account lid, which
            // ProviderHelper takes alongside the table URI.
            ProviderHelper.bulkUpdate(context, ConversationsConstract.ConversationTable.CONTENT_URI,
                    currentAccount.getLid(), "conversationId=?", whereArgses, valueses);
        }
    }

    /**
     * A null or empty list returns at once without calling the callback. Otherwise the rows are
     * built and written on an AsyncTask worker, and the callback runs on the main thread once it
     * finishes.
     */
    @Override
    public void insertHistoryConversationsToDB(final List<IYWConversationModel> conversationModels, final IWxCallback callback) {
        if (conversationModels == null || conversationModels.size() == 0) {
            return;
        }

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                ContentValues[] result = new ContentValues[conversationModels.size()];
                List<String[]> whereArgses = new ArrayList<>(conversationModels.size());
                int index = 0;
                for (IYWConversationModel model : conversationModels) {
                    ConversationModel dbConversation = null;
                    // Models that are already ConversationModel instances are written as they are.
                    // Others are converted by toDbConversation.
                    if (model instanceof ConversationModel) {
                        dbConversation = (ConversationModel) model;
                    } else {
                        dbConversation = toDbConversation(model);
                    }
                    result[index++] = dbConversation.getContentValues();
                    whereArgses.add(new String[] {model.getConversationId()});
                }
                // The account is checked only after the conversion loop. A missing account makes
                // the task report false, which becomes onError with code 0.
                if (currentAccount == null) {
                    return false;
                }
                WxLog.d(LOG_TAG, "start insertHistoryConversationsToDB");
                // bulkReplace writes every ContentValues into the conversation table, replacing
                // rows that already exist.
                ProviderHelper.bulkReplace(IMChannel.getApplication(), ConversationsConstract.ConversationTable.CONTENT_URI,
                        currentAccount.getLid(), result);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (callback != null) {
                    if (result) {
                        callback.onSuccess();
                    } else {
                        callback.onError(0, "初始化为完成，account为空，请稍后再调用该方法！");
                    }
                }
            }
        }.execute();
    }

    /**
     * Copies a public conversation model into a ConversationModel for the current account. It adds
     * the same id prefixes that the getters above expect, so a Tribe model "1001" is stored as
     * "tribe1001" and a Custom model "abc" as "customabc". All other types keep their id.
     */
    private ConversationModel toDbConversation(IYWConversationModel conversation) {
        ConversationModel conversationModel = new ConversationModel(conversation.getConversationId(), currentAccount);
        String conversationId = conversation.getConversationId();
        YWConversationType conversationType = conversation.getConversationType();
        if (conversationType == YWConversationType.Custom) {
            conversationModel.setConversationId("custom" + conversationId);
        } else if (conversationType == YWConversationType.Tribe) {
            conversationModel.setConversationId("tribe" + conversationId);
        }
        // The draft, latest message fields, unread count, read timestamp, top time and
        // customer-service user ids are copied so that the stored row matches what the list shows.
        conversationModel.setConversationType(conversation.getConversationType());
        //这里设置草稿
        conversationModel.setDraft((ConversationDraft) conversation.getConversationDraft());
        conversationModel.setExtendData(conversation.getExtendData());
        conversationModel.setLatestAuthorId(conversation.getLatestAuthorId());
        conversationModel.setLatestSenderName(conversation.getLatestAuthorName());
        conversationModel.setContent(conversation.getLatestContent());
        conversationModel.setMessageTime(conversation.getLatestMsgTime());
        conversationModel.setLatestMessage(conversation.getLatestMessage());
        conversationModel.updateUnreadCount(conversation.getUnreadCount());
        conversationModel.setReadTimestamp(conversation.getReadTimestamp());
        conversationModel.setTop(conversation.getTopTime());
        conversationModel.setUserIds(conversation.getEServiceUserIds());
        return conversationModel;
    }

    /**
     * Same flow as insertHistoryConversationsToDB, but messages go to the message table with
     * bulkInsert, and the callback fires on the main thread after the worker finishes.
     */
    @Override
    public void insertHistoryMessagesToDB(final List<IYWMessageModel> messageList, final IWxCallback callback) {
        if (messageList == null || messageList.size() == 0) {
            return;
        }
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                ContentValues[] valueses = new ContentValues[messageList.size()];
                List<String[]> whereArgses = new ArrayList<>(messageList.size());
                int index = 0;
                for (IYWMessageModel msg : messageList) {
                    Message dbMessage = null;
                    if (msg instanceof Message) {
                        dbMessage = (Message) msg;
                    } else {
                        dbMessage = toDbMessage(msg);
                    }
                    // A model that toDbMessage rejects, because its body does not match its
                    // subtype, is skipped without advancing index.
                    if (dbMessage != null) {
                        valueses[index++] = dbMessage.getContentValues();
                        whereArgses.add(new String[] {String.valueOf(dbMessage.getID())});
                    }
                }
                if (currentAccount == null) {
                    return false;
                }
                WxLog.d(LOG_TAG, "start insertHistoryMessagesToDB");
                ProviderHelper.bulkInsert(IMChannel.getApplication(), Constract.MessageTable.contentUri,
                        currentAccount.getLid(), valueses);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (callback != null) {
                    if (result) {
                        callback.onSuccess();
                    } else {
                        callback.onError(0, "初始化为完成，account为空，请稍后再调用该方法！");
                    }
                }
            }
        }.execute();
    }

    /**
     * Copies the common fields into a new Message, then fills the type-specific fields from the
     * body. It returns null for a null model or when the body type does not match the subtype.
     */
    private Message toDbMessage(IYWMessageModel msg) {
        if (msg == null) {
            return null;
        }
        int msgType = msg.getSubType();
        Message dbMessage = new Message();
        dbMessage.setMsgId(msg.getMsgId());
        dbMessage.setConversationId(msg.getConversationId());
        dbMessage.setSubType(msg.getSubType());
        dbMessage.setAtFlag(msg.getAtFlag());
        dbMessage.setContent(msg.getContent());
        dbMessage.setTime(msg.getTime());
        dbMessage.setHasSend(msg.getHasSend());
        dbMessage.setMsgReadStatus(msg.getMsgReadStatus());
        // The author id is built like conversation ids elsewhere: the getAppKey prefix for the
        // author's appkey followed by the author's user id.
        dbMessage.setAuthorId(AccountInfoTools.getAppKey(msg.getAuthorAppkey()) + msg.getAuthorUserId());
        dbMessage.setAuthorName(msg.getAuthorUserName());
        dbMessage.setIsLocal(msg.getIsLocal());
        dbMessage.setNeedSave(msg.getNeedSave());
        // A false result from fillMessageFromBody comes from checkBodyType, and the whole message
        // is dropped.
        if (fillMessageFromBody(msgType, msg.getMessageBody(), dbMessage)) {
            return dbMessage;
        } else {
            return null;
        }
    }

    /**
     * Validates the body first, then copies the fields for each subtype. The casts in each case
     * depend on checkBodyType having accepted the pair. Subtypes it does not list keep only the
     * common fields and still return true.
     */
    private boolean fillMessageFromBody(int msgType, YWMessageBody msgBody, Message dbMessage) {
        if (!checkBodyType(msgType, msgBody)) {
            return false;
        }
        switch (msgType) {
            // 图片类消息
            case 1:
            case 4:
            case 6:
                YWImageMessageBody imageBody = (YWImageMessageBody) msgBody;
                dbMessage.setWidth(imageBody.getWidth());
                dbMessage.setHeight(imageBody.getHeight());
                // Only the thumbnail resolution is stored as the preview URL. The full content
                // comes from fillFileFields.
                dbMessage.setPreviewUrl(imageBody.getContent(YWEnum.ShowImageResolutionType.THUMNAIL_IMAGE));
                dbMessage.setMimeType(imageBody.getMimeType());
                fillFileFields(msgBody, dbMessage);
                break;
            case 2: // 语音
                YWAudioMessageBody audioBody = (YWAudioMessageBody) msgBody;
                dbMessage.setPlayTime(audioBody.getPlayTime());
                dbMessage.setHasRead(audioBody.getHasRead());
                // The audio MIME type is fixed to "amr" instead of being read from the body.
                dbMessage.setMimeType("amr");
                fillFileFields(msgBody, dbMessage);
                break;
            case 3: // 视频
                YWVideoMessageBody videoBody = (YWVideoMessageBody) msgBody;
                dbMessage.setPlayTime(videoBody.getPlayTime());
                dbMessage.setWidth(videoBody.getWidth());
                dbMessage.setHeight(videoBody.getHeight());
                dbMessage.setPreviewUrl(videoBody.getFramePic());
                dbMessage.setHasRead(videoBody.getHasRead());
                fillFileFields(msgBody, dbMessage);
                break;
            case 8: // 地理位置
                YWGeoMessageBody geoBody = (YWGeoMessageBody) msgBody;
                dbMessage.setLatitude(geoBody.getLatitude());
                dbMessage.setLongitude(geoBody.getLongitude());
                // The address replaces the content that toDbMessage copied from the model.
                dbMessage.setContent(geoBody.getAddress());
                break;
            case 17:
            case 66: // 自定义消息直接保存消息体
                // Custom subtypes keep the body object itself. No fields are extracted from it.
                dbMessage.setMessageBody(msgBody);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Requires an image body for subtypes 1, 4 and 6, audio for 2, video for 3 and geo for 8, and
     * accepts any body for every other subtype. On a mismatch it throws in debug builds and
     * otherwise logs and returns false. For example, subtype 2 with an image body returns false,
     * so that message is skipped.
     */
    private boolean checkBodyType(int msgType, YWMessageBody msgBody) {
        boolean valid = false;
        if (msgType == 1
                || msgType == 4
                || msgType == 6
        ) {
            valid = msgBody instanceof YWImageMessageBody;
        } else if (msgType == 2) {
            valid = msgBody instanceof YWAudioMessageBody;
        } else if (msgType == 3) {
            valid = msgBody instanceof YWVideoMessageBody;
        } else if (msgType == 8) {
            valid = msgBody instanceof YWGeoMessageBody;
        } else {
            valid = true;
        }
        if (!valid) {
            RuntimeException exception = new RuntimeException("messageBody类型错误" +
                                "，请确保消息类型与messageBody类型一一对应，msgType = " + msgType);
            if (SysUtil.isDebug()) {
                throw exception;
            } else {
                WxLog.e(LOG_TAG, exception.toString(), exception);
            }
        }
        return valid;
    }

    /**
     * Shared by the image, audio and video cases, so those body types must also be
     * YWFileMessageBody or the cast throws ClassCastException. It overwrites content with the file
     * body's content and copies download progress, download state and file size.
     */
    private void fillFileFields(YWMessageBody msgBody, Message dbMessage) {
        YWFileMessageBody fileBody = (YWFileMessageBody) msgBody;
        dbMessage.setContent(fileBody.getContent());
        dbMessage.setDownloadProgress(fileBody.getDownloadProgress());
        dbMessage.setHasDownload(fileBody.getDownloadState());
        dbMessage.setFileSize(fileBody.getFileSize());
    }

}
