/*
 * One-to-one conversation that sends messages to a single target id after checking the contact's
 * block state. It tracks the peer's typing status with a timed reset and builds its contact from
 * the conversation id. sendMessage chooses among special subtypes, local-only messages, blocked
 * targets and a network send that normalizes the target id first. The icon field caches the
 * display name and is cleared by a contact listener registered through the main handler, so
 * getConversationName recomputes it after any contact change. targetId starts as the conversation
 * id, and setTargetId rejects a replacement with a different main account.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.TBSWrapper;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWAppContactImpl;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.IYWSendMessageToContactInBlackListListener;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.contact.IContactListListener;
import com.alibaba.mobileim.lib.presenter.conversation.IConversation;
import com.alibaba.mobileim.lib.presenter.conversation.IP2PConversation;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.log.LogHelper;
import com.pnf.dex2jar3;

public class P2PConversation extends ConversationImpl implements IP2PConversation{
    /**
     * Typing indicators shown by setInputStatus are cleared after 30000 ms (30 s) unless a newer
     * status arrives first.
     */
    private static final int INPUT_STATUS_TIMEOUT_MS = 30000;
    /**
     * Read once when the class loads; when false, sendInputStatus sends nothing for any instance.
     */
    private static boolean inputStatusEnabled = ImApiFacade.getGlobalConfig().enableInputStatus();

    /**
     * Starts as the conversation id; sending and input status use it only after normalizeTargetId.
     */
    protected String targetId;

    /**
     * Posted with a delay by setInputStatus and removed before each new status. It clears the
     * shown status and tells every listener status 0.
     */
    private Runnable clearInputStatusTask = new Runnable() {
        @Override
        public void run() {
            dex2jar3.b(dex2jar3.a() ? 1 : 0);
            messageList.clearInputStatus();
            for (IYWMessageListener l : messageListeners) {
                l.onInputStatus((byte) 0);
            }
        }
    };

    public P2PConversation(final ImAccount account, IConversation.IConversationListListener listeners,
                           ConversationModel conversationModel, Context context) {
        super(account, listeners, conversationModel, context);

        targetId = conversationModel.getConversationId();

        // Registration is posted to the main handler rather than done inline, so it runs after the
        // constructor returns.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dex2jar3.b(dex2jar3.a() ? 1 : 0);
                contactManager.registerContactsListener(new IContactListListener() {

                    @Override
                    public void onChange(int changeType) {
                        dex2jar3.b(dex2jar3.a() ? 1 : 0);
                        // Emptying icon makes the next getConversationName look the name up again.
                        icon = "";
                    }

                    @Override
                    public void onDeleteContact(String[] ids) {
                    }

                });
            }
        });
    }

    /**
     * Decision order: auto-reply subtype 67 goes to sendAutoReplyRsp, and subtype -4 is first
     * handled in the message list. An already sent message fails with 100. Then the contact must
     * exist and not be blocked, or the message must come from "local"; otherwise the callback gets
     * 101.
     */
    @Override
    public void sendMessage(final YWMessage message, long timeout, final IWxCallback callback) {
        if(message != null && message.getMessageBody() != null){
            LogHelper.d("im@msgsend", "[MsgSend-sendMessage]sendP2PMessage msgId=" + message.getMsgId());
        }

        if (message.getSubType() == 67) {
            LogHelper.d("im@msgsend", "[MsgSend-sendMessage]sendP2PMessage msgId=" + message.getMsgId());
            messagePresenter.sendAutoReplyRsp(account.getWXContext(), message, timeout, callback);
            return;
        } else if (message.getSubType() == -4) {
            // For subtype -4 the extra data picks the branch. A value of 1 replaces the first -4
            // message in the list with this one, stores it and updates the model's latest author,
            // content and time, then falls through to the normal send. A value of 2 only adds it
            // to the list. Any other value falls through, and null stops at once.
            Object obj = message.getMessageBody().getExtraData();
            if (obj == null) {
                return;
            }
            int sendOrReceive = (Integer) obj;
            if (sendOrReceive == 1) {
                YWMessage lastMessage = null;
                // Stops at the first -4 message in list order, so at most one earlier message is
                // removed.
                for (YWMessage msgItem : messageList.getMessages()) {
                    if (msgItem.getSubType() == -4) {
                        lastMessage = msgItem;
                        break;
                    }
                }
                if (lastMessage != null) {
                    messageList.removeMessage((IMsg) (Message) lastMessage, false);
                }
                persistMessage(message);
                messageList.addMessage(message, false);
                conversationModel.setLatestAuthorId(message.getAuthorUserId());
                conversationModel.setLatestSenderName(message.getAuthorUserName());
                String filterStr = ContactFilter.resolveAuthorIdentity(message, account.getLid(), getConversationType());
                conversationModel.setContent(filterStr);
                conversationModel.setMessageTime(message.getTime());
            } else if (sendOrReceive == 2) {
                messageList.addMessage(message, true);
                return;
            }
        }
        // A message already marked sended is rejected with code 100 and an empty info string.
        if (message.getHasSend() == YWMessageType.SendState.sended) {
            LogHelper.i("im@msgsend", "[MsgSend-sendMessage]消息已经发送过");
            LogHelper.d("im@msgsend", "[MsgSend-sendMessage]msg has send!");
            if (callback != null) {
                callback.onError(100, "");
            }
            return;
        }

        String msgFrom = ((Message) message).getFrom();
        boolean isInitMsg = false;
        // A message whose from field is "local" only needs to be displayed: it bypasses the
        // contact and blocked test and is never sent over the network.
        if (!TextUtils.isEmpty(msgFrom) && msgFrom.equals("local")) {
            isInitMsg = true;
        }
        IWxContact checkContact = contactManager.getContact(conversationModel.getConversationId());
        if ((checkContact != null && !checkContact.isBlocked()) || isInitMsg) {
            // This local contactManager hides the field and is the friend manager, whose isBlocked
            // is checked apart from the cached contact's own flag.
            ContactManager contactManager = account.getImCore().getFriendManager();
            IYWContact contact = ((ContactConversation) getConversationInfo()).getContact();

            // For a blacklisted contact, sending goes on only if a registered listener returns
            // true. Otherwise the send path below is skipped and the callback gets code 101.
            boolean canSend = true;
            if (contactManager != null && contact != null) {
                if (contactManager.isBlocked(contact.getUserId(), contact.getAppKey())) {
                    IYWSendMessageToContactInBlackListListener listener = account.getConversationManager()
                            .getSendMessageToContactInBlackListListener();
                    if (listener == null || !listener.sendMessageToContactInBlackList(this, message)) {
                        canSend = false;
                    }
                }
            }

            if (!isInitMsg) {
                if (canSend) {
                    super.sendMessage(message, timeout, callback);
                    // The empty-target check runs after super.sendMessage. When a callback is
                    // present, the message is marked init, saved and failed with 103; debug builds
                    // then throw.
                    if (TextUtils.isEmpty(targetId)) {
                        LogHelper.d("im@msgsend", "[MsgSend-sendMessage]send msg targetId is null");
                        if (callback != null) {
                            ((Message) message).setHasSend(YWMessageType.SendState.init);
                            LogHelper.i("im@msgsend", "[MsgSend-sendMessage]" + "发送消息失败：无效的消息，只显示不发送");
                            callback.onError(103, "");
                            saveMessage((Message) message);
                        }

                        if (IMChannel.DEBUG) {
                            throw new WXRuntimeException("mTarget id is empty");
                        }
                        return;
                    }
                    LogHelper.i("im@msgsend", "[MsgSend-sendMessage]消息发送中");


                    String checkId = normalizeTargetId(targetId);
                    LogHelper.d("im@msgsend","[MsgSend-sendMessage]check targetId ="+checkId);

                    // Outside the "cnalichn" app key, with the Switches flag on and extra info
                    // present, the target is collapsed to its main account. This is skipped when
                    // es_flag is set to something other than "1".
                    if(!"cnalichn".equals(AccountInfoTools.getAppKey(ChannelManager.getAppKey())) && message != null && ((Message)message).getMsgExInfo() != null &&  Switches.isEnabled()) {
                        String esFlag = (String ) ((Message)message).getMsgExInfo().get("es_flag");
                        if(TextUtils.isEmpty(esFlag) || "1".equals(esFlag)) {
                            checkId = AccountUtils.getMainAccouintId(checkId);
                        }
                    }
                    // Progress and completion reach the caller through P2PSendMessageCallback
                    // wrapped around the original callback.
                    messagePresenter.sendP2PChunkMessage(account.getWXContext(),  checkId, message,
                            timeout, new P2PSendMessageCallback(message, callback));
                } else if (callback != null) {
                    callback.onError(101, "");
                }
                return;
            } else {
                // Local messages are initialized, marked sended and added to the list, and
                // reported as success with no network call. The second argument to addMessage is
                // false only for subtype 9.
                initMessage(message);
                ((Message) message).setHasSend(YWMessageType.SendState.sended);
                messageList.addMessage(message, message.getSubType() != 9);
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }
        } else {
            LogHelper.d("im@msgsend", "[MsgSend-sendMessage]send msg targetId in backlist or contact is equal null ");
            if (callback != null) {
                LogHelper.i("im@msgsend", "[MsgSend-sendMessage]" + "发送消息失败：" + "发送的消息对象为黑名单对象");
                callback.onError(101, "");
            }
        }
    }

    /**
     * Wraps the caller's callback so that the first progress event sets progressSeen. Every event,
     * first or not, is then passed to the parent callback.
     */
    class P2PSendMessageCallback extends ConversationImpl.SendMessageCallback {
        private boolean progressSeen;

        protected P2PSendMessageCallback(YWMessage message, IWxCallback callback) {
            super(message, callback);
        }

        @Override
        public void onProgress(int progress) {
            dex2jar3.b(dex2jar3.a() ? 1 : 0);
            if (!progressSeen) {
                if (message.getSubType() != 0 && message.getSubType() != 2 && message.getSubType() != 1
                        && message.getSubType() == 4) {
                }
                progressSeen = true;
            }
            super.onProgress(progress);
        }

    }

    @Override
    public void sendInputStatus(WXType.WXInpuState state) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        if (!inputStatusEnabled) {
            return;
        }

        // The target is normalized first, so an unsupported id gets a prefix added, or throws in
        // debug builds, before the status is sent.
        SocketChannel.getInstance().sendP2PInputStatus(account.getWXContext(), null, state,
                normalizeTargetId(targetId), 120);
    }

    /**
     * Leaves empty ids, and ids that AccountUtils accepts as P2P or public user ids, unchanged.
     * Any other id throws in debug builds; otherwise it is reported as an event and returned with
     * a prefix added by addCnhHupanPrefix.
     */
    private String normalizeTargetId(String targetId) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        if (!TextUtils.isEmpty(targetId) && !AccountUtils.isSupportP2PImAccount(targetId) && !AccountUtils.isCnPublicUserId(targetId)) {
            if (IMChannel.DEBUG) {
                throw new WXRuntimeException("incorrect conversationId=" + targetId);
            } else {
                TBSWrapper.commitTBSEvent(2,
                        "P2PConversation", "userid:" + targetId);
                targetId = AccountUtils.addCnhHupanPrefix(targetId);
            }
        }
        return targetId;
    }

    /**
     * The latest author is reported from the model's conversation name and user id, not from the
     * last message.
     */
    @Override
    public String getLatestAuthorName() {
        return conversationModel.getConversationName();
    }

    @Override
    public String getLatestAuthorId() {
        return conversationModel.getUserId();
    }

    @Override
    public String getConversationName() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // icon holds the display name, not an image. It caches the contact's show name, or the
        // short form of the conversation id when no contact is cached, until the contact listener
        // empties it.
        if (TextUtils.isEmpty(icon)) {
            IWxContact contact = contactManager.getContact(conversationModel.getConversationId());
            if (contact != null) {
                icon = contact.getShowName();
            } else {
                String userId = conversationModel.getConversationId();
                icon = AccountUtils.getShortUserID(userId);
            }
        }
        return icon;
    }

    /**
     * Any pending timed reset is cancelled first, so only the latest non-zero status keeps a 30 s
     * timer, and status 0 clears at once. Listeners are told the raw status either way.
     */
    protected void setInputStatus(byte status, String targetId) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        mainHandler.removeCallbacks(clearInputStatusTask);
        if (status == 0) {
            messageList.clearInputStatus();
        } else {
            IWxContact contact = contactManager.getContact(targetId);
            messageList.showInputStatus(contact);
            // 输入中状态超时后移除状态
            mainHandler.postDelayed(clearInputStatusTask, INPUT_STATUS_TIMEOUT_MS);
        }

        if (messageListeners != null) {
            // 统一状态Callback
            for (IYWMessageListener l : messageListeners) {
                l.onInputStatus(status);
            }
        }
    }

    @Override
    public boolean isP2PConversation() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        return conversationModel.getConversationType() == YWConversationType.P2P;
    }

    /**
     * Accepts any id when none is set. Otherwise the new id must share the current one's main
     * account; if it does not, the conversation's messages are cleared and an
     * IllegalArgumentException lists the participants, login id and conversation id.
     */
    protected void setTargetId(String topSession) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        if (!TextUtils.isEmpty(this.targetId)) {
            final String accountId = AccountUtils.getMainAccouintId(topSession);
            	if (!TextUtils.equals(accountId,AccountUtils.getMainAccouintId(this.targetId))) { // 主帐号不一致，严重错误
                    clearConversationMessages();
                    StringBuilder sb = new StringBuilder();
                    sb.append("ids = ");
                    String[] ids = conversationModel.getParticipantIds();
                    for (int i = 0; i < ids.length; i++) {
                        sb.append(ids[i]).append(", ");
                    }
                    sb.append("loginId = ").append(account.getLid()).append(", cvsId = ").append(conversationModel.getConversationId());
                    throw new IllegalArgumentException("target id and current id should start with the same main account,target id is:" + topSession +
                            " current id is:" + this.targetId + ", " + sb.toString());
            }
        }
        this.targetId = topSession;
    }

    @Override
    public String getConversationId() {
        return conversationModel.getConversationId();
    }

    /**
     * Public entry to saveMessage; the message must be a Message or the cast throws.
     */
    public void persistMessage(YWMessage message) {
        this.saveMessage((Message) message);
    }

    @Override
    public BaseConversation getConversationInfo() {
        // Each call returns a new ContactConversation, so the contact cached in contactImpl is
        // reused only by calls on that same object.
        return new ContactConversation() {
            private YWAppContactImpl contactImpl;

            @Override
            public IYWContact getContact() {
                dex2jar3.b(dex2jar3.a() ? 1 : 0);
                if (contactImpl == null) {
                    final String USER_ACCOUNT_PREFIX_LENGTH = "cnhhupan";
                    String conversationId = conversationModel.getConversationId();
                    // A short id is logged and uploaded but still split. Exactly 8 characters
                    // gives an empty user id, and fewer gives no contact.
                    if (conversationId.length() <= USER_ACCOUNT_PREFIX_LENGTH.length()) {
                        WxLog.d("P2PConversation", "conversationId = " + conversationId);
                        WxLog.uploadIMLog(account.getLid() + "WrongCvsId", null);
                        if (conversationId.length() < USER_ACCOUNT_PREFIX_LENGTH.length()) {
                            return null;
                        }
                    }
                    // The first 8 characters form the app key part and the rest is the user id, so
                    // "abcdefgh42" gives user id "42" and app key part "abcdefgh".
                    String userId = conversationId.substring(USER_ACCOUNT_PREFIX_LENGTH.length());
                    String appkey = conversationId.substring(0, USER_ACCOUNT_PREFIX_LENGTH.length());
                    // The contact is built with the prefix looked up from the app key part, and
                    // its prefix is then set to the raw first 8 characters.
                    contactImpl = (YWAppContactImpl) (ContactFactory.createAppContact(userId, AccountInfoTools.getPrefix(appkey)));
                    contactImpl.setPrefix(appkey);
                }
                return contactImpl;
            }
        };
    }

}
