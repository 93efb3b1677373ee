package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.DeviceInfoHelper;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.IYWMessageLifeCycleListener;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.IYWMessageModel;
import com.alibaba.mobileim.conversation.IYWSecurityListener;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageLoader;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.gingko.model.contact.ISearchable;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.SystemMessage;
import com.alibaba.mobileim.lib.model.message.YWSystemMessage;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.model.provider.ConversationsConstract;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.lib.presenter.conversation.ConversationDraft;
import com.alibaba.mobileim.lib.presenter.conversation.IConversation;
import com.alibaba.mobileim.lib.presenter.conversation.IUnreadCountChangeListener;
import com.alibaba.mobileim.lib.presenter.message.IMessagePresenter;
import com.alibaba.mobileim.lib.presenter.message.MessageList;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.log.LogHelper;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.WXFileTools;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversationImpl extends Conversation implements ISearchable, IConversation, Comparable {

    public String getIconPath(){
        return icon;
    }

    public void setIcon(String iconPath){
        this.icon = iconPath;
    }

    @Override
    public int compareTo(Object o) {
        return compareConversation((ConversationImpl)o);
    }

    @Override
    public Object getId() {
        return this.getConversationKey();
    }
    private static final String TAG = ConversationImpl.class.getSimpleName()+"@tribe";
    protected static final String ES_FLAG_KEY = "es_flag";
    protected static final String ES_GROUP_ID_KEY = "es_groupid";
    public static final String LINE_SEPARATOR = "\r";

    private static final long THIRTY_DAYS_SECONDS = (60 * 60 * 30) * 24; //30 天，单位秒

    private static long lastSendTime = System.currentTimeMillis();//用来置顶

    private static final Collator collator = Collator.getInstance();

    public static final String DINGDONG_EVENT_ACTION = "com.alibaba.openim.dingdong.EVENT";

    private IYWMessageLifeCycleListener lifeCycleListener;
    protected IContactManager contactManager;
    protected Context context;
    /**
     * 会话实体
     */
    public ConversationModel conversationModel;

    /**
     * 消息列表
     */
    public MessageList messageList;
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    public CopyOnWriteArraySet<IYWMessageListener> messageListeners= new CopyOnWriteArraySet<>();

    private Set<IYWSecurityListener> securityListeners = new HashSet<IYWSecurityListener>();

    public IMessagePresenter messagePresenter = new ChunkMessageSender();
    public IConversationListListener conversationListListener;
    public ImAccount account;
    protected EServiceContact eServiceContact = null;
    private Set<YWMessage> pendingMessages = new HashSet<YWMessage>();
    private boolean hidden;
    public IMessagePresenter.IMessageListener messageListener = new IMessagePresenter.IMessageListener() {

        @Override
        public boolean onItemUpdated() {
            return false;

        }

        @Override
        public boolean onItemChanged() {
            for(IYWMessageListener listener: messageListeners){
                listener.onItemUpdated();
            }
            return messageListeners.size() > 0;
        }

        @Override
        public boolean onItemComing() {
            for(IYWMessageListener listener: messageListeners){
                listener.onItemComing();
            }
            return messageListeners.size() > 0;
        }
    };
    /**
     * 做缓存容器
     */
    protected transient String[] shortPinyins;

    public String pinyinText;

    private String[] pinyins;
    private String pinyinJoined;
    private String pinyinKeys;

    /**
     * 每页的消息条数
     */
    private int pageSize = 20;
    private MessageOperation messageSender = new SecurityListenerManager() {

        @Override
        public void applyMessageAt(YWMessage message, long timeoutInSecond,
                                   IWxCallback callback) {
            Message messageImpl = (Message) message;
            if (messageImpl.getSubType() == 1
                    && TextUtils.isEmpty(messageImpl.getMimeType())
                    && !messageImpl.getContent().startsWith("http")
            ) {
                // there is no attachment, so we think the file does not exist
                deleteSingleMessage(message);
                return;
            }

            if(lifeCycleListener == null){
                lifeCycleListener = account.getConversationManager().getMessageLifeCycleListener();
            }
            if (lifeCycleListener != null) {
                message = lifeCycleListener.onMessageLifeBeforeSend(ConversationImpl.this, message);
            }
            if (message == null) {
                return;
            }
            if (TextUtils.isEmpty(((Message) message).getAuthorId()) && message instanceof Message && account != null && account.getLid() != null) {
                // 如果设置了lid且没有设置authorId，则自动生成
                ((Message) message).setAuthorId(AccountUtils.tbIdToHupanId(account.getLid()));
            }
            if (message.getSubType() == 1 && !message.getContent().startsWith(StorageConstant.getFilePath())) {
                prepareAndSendFile(message, timeoutInSecond, callback);
            } else {
                sendMessage(message, timeoutInSecond, callback);
            }
        }

        @Override
        public void addSecurityListener(IYWSecurityListener listener) {
            ConversationImpl.this.addSecurityListener(listener);
        }

        @Override
        public void removeSecurityListener(IYWSecurityListener listener) {
            ConversationImpl.this.removeSecurityListener(listener);
        }
    };

    private YWMessageLoader messageLoader = new YWMessageLoader() {

        @Override
        public void updateMessageTODB(YWMessage message) {
            saveMessage((Message) message);
        }

        @Override
        public void removeMessageListener(IYWMessageListener listener) {
            removeYWMessageListener(listener);
        }

        @Override
        public void loadMoreMessage(int loadCount, IWxCallback callback) {
            loadOlderMessages(loadCount, callback);
        }

        @Override
        public void loadMoreMessage(IWxCallback callback) {
            loadOlderMessages(pageSize, callback);
        }

        @Override
        public List<YWMessage> loadMessage(int loadCount, IWxCallback callback) {
            return loadMessages(loadCount, callback);
        }

        @Override
        public List<YWMessage> loadMessage(int loadCount, long fromTimeInMillis,
                                           boolean isFromServer, IWxCallback callback) {

            return loadMessagesFromLocal(loadCount, fromTimeInMillis, isFromServer,
                    callback);
        }

        @Override
        public void loadAtMessages(int count, IWxCallback callback) {
            loadAtMessagesUpTo(count, callback);

        }

        @Override
        public void loadAtMessages(YWMessage message, int direction,
                                   IWxCallback callback) {
            loadAtMessagesFrom(message, direction, callback);
        }

        @Override
        public void loadAllImageMessage(IWxCallback callback) {
            loadAllImageMessages(callback);
        }

        @Override
        public void deleteMessage(YWMessage message) {
            deleteSingleMessage(message);

        }

        @Override
        public void deleteAllMessage() {
            deleteAllMessages();

        }

        @Override
        public void addMessageListener(IYWMessageListener listener) {
            addYWMessageListener(listener);

        }

        @Override
        public List<YWMessage> loadMsgContext(YWMessage aroundMessage,
                                              int loadCount, int spanLimit, IWxCallback callback) {
            return loadMessageContext(aroundMessage, loadCount, spanLimit,
                    callback);
        }

        @Override
        public void loadAllCustomMessage(IWxCallback callback, long limitTimestamp) {
            loadAllCustomMessages(callback, limitTimestamp);

        }

        @Override
        public void loadAtMessages(YWMessage message, int direction, int matchResultNum,
                                   IWxCallback callback) {
            loadAtMessagesRange(message, direction, matchResultNum, callback);
        }

        @Override
        public void loadLatestMessagesFromDB(int loadCount, long toTimeInMillis,
                                             IWxCallback callback) {
            loadLatestStoredMessages(loadCount, toTimeInMillis, callback);
        }
    };
    /**
     * first letter of the short pinyin
     */
    private String pinyinFirstLetter = "";
    private boolean startsWithChineseChar;
    protected String icon;
    private boolean firstCharChinese;

    protected ConversationImpl(ImAccount account, IConversationListListener conversationListener, ConversationModel conversationModel, Context context) {
        this.conversationModel = conversationModel;
        this.conversationListListener = conversationListener;
        this.contactManager = account.getContactManager();
        this.context = context;
        this.account = account;
        messageList = new MessageList(this.context, account, this.conversationModel.getConversationId(), getConversationType());

        messageList.addListener(messageListener);
        lifeCycleListener = account.getConversationManager().getMessageLifeCycleListener();
    }


    public boolean hasPendingMessage(YWMessage msg) {
        return pendingMessages.contains(msg);
    }

    public boolean removePendingMessage(YWMessage msg) {
        return pendingMessages.remove(msg);
    }

    public MessageList getMessageList() {
        return messageList;
    }

    @Override
    public String getTitle() {
        return conversationModel.getContent();
    }

    @Override
    public String[] getContactLids() {
        return conversationModel.getUserIds();
    }

    @Override
    public int getUnreadCount() {
        return conversationModel.getUnreadCount() + conversationModel.getExtendInt1();
    }

    @Override
    public String getConversationId() {
        return conversationModel.getConversationId();
    }

    @Override
    public String getConversationName() {
        return conversationModel.getConversationName();
    }

    @Override
    public long getLastReadTime() {
        return conversationModel.getMessageTime();
    }

    @Override
    public long getTimestamp() {
        return conversationModel.getMessageTime() * 1000L;
    }

    @Override
    public YWConversationType getConversationType() {
        return conversationModel.getConversationType();
    }

    protected void clearUnread(boolean withAt) {
        if (conversationModel.getUnreadCount() > 0 || conversationModel.getExtendInt1() > 0) {
            conversationModel.updateUnreadCount(0);
            if(!withAt) {
                conversationModel.setExtendInt1(0);
            }
            saveConversation();
        }
        messageList.markAudioRead();
    }

    public void saveConversation() {
        ProviderHelper.update(context, ConversationsConstract.ConversationTable.CONTENT_URI, account.getLid(),
                "conversationId=?", new String[]{conversationModel.getConversationId()},
                conversationModel.getContentValues());
    }

    public void removeConversation() {
        ProviderHelper.update(context, ConversationsConstract.ConversationTable.CONTENT_URI, account.getLid(),
                "conversationId=?", new String[]{conversationModel.getConversationId()}, conversationModel.getContentValues());
    }

    @Override
    public boolean isTop() {
        return conversationModel.isTop();
    }

    @Override
    public long getLatestTime() {
        return conversationModel.getMessageTime();
    }

    /** When something last happened here: the latest message's time (seconds). */
    public long getLastActiveTime() {
        return conversationModel.getMessageTime();
    }

    public String getLatestContent() {
        return conversationModel.getLatestContent();
    }

    public MessageCursor getConversationDraft() {
        return conversationModel.getConversationDraft();
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** The conversation has joined the list: its row is stored. */
    public void onAdded() {
        ProviderHelper.replaceValue(context, ConversationsConstract.ConversationTable.CONTENT_URI, account.getLid(),
                conversationModel.getContentValues());
    }

    /** The conversation has changed: its row is written again. */
    public void refresh() {
        saveConversation();
    }

    /** The conversation has left the list: its row and its @-message rows go. */
    public void onRemoved() {
        clearConversationMessages();
    }

    /** Lets go of what the conversation holds: roaming and message listeners. */
    public void destroy() {
        messageList.releaseCloudManager();
        messageListeners.clear();
    }

    public void clearConversationMessages() {
        ProviderHelper.delete(context, ConversationsConstract.ConversationTable.CONTENT_URI, account.getLid(),
                "conversationId=?", new String[]{conversationModel.getConversationId()});
        ProviderHelper.delete(context, Constract.AtMessagesTable.contentUri, account.getLid(), "conversationId=?",
                new String[]{conversationModel.getConversationId()});
    }

    public void loadOlderMessages(int loadCount, IWxCallback callback) {
        this.messageList.loadHistory(loadCount, callback);
    }

    @Override
    public boolean isMuted() {
        return conversationModel.getMuteTime() > 0;
    }

    public void setPinned(boolean pinned) {
        if (pinned) {
            long currentTime = System.currentTimeMillis();
            if (currentTime <= lastSendTime) {
                currentTime = lastSendTime + 1;
            }
            lastSendTime = currentTime;
            conversationModel.setTop(currentTime);
        } else {
            conversationModel.setTop(0L);
        }
    }

    public ConversationModel getConversationModel() {
        return conversationModel;
    }

    private void notifySelfAdded() {
        conversationListListener.onSelfAdded(this);
    }

    protected void initMessage(YWMessage message) {
        if (message instanceof Message) {
            Message messageImpl = (Message) message;
            if(TextUtils.isEmpty(messageImpl.getAuthorId())) {
                messageImpl.setAuthorId(AccountUtils.tbIdToHupanId(account.getLid()));

                IYWContact person = account.getImCore()
                        .getFriendManager().getContactByUid(account.getSid(), account.getLoginUserId());
                if (person != null) {
                    messageImpl.setAuthorName(person.getShowName());
                }

                if (TextUtils.isEmpty(messageImpl.getAuthorName())) {
                    messageImpl.setAuthorName(account.getShowName());
                }
            }else{
                conversationModel.setExtendInt1(conversationModel.getExtendInt1()+messageImpl.getLocalMessageUnreadCount());
            }
            if (messageImpl.getTime() <= 0) {
                messageImpl.setTime(account.getServerTime() / 1000);
            }

            messageImpl.setConversationId(conversationModel.getConversationId());

            messageImpl.setHasDownload(YWMessageType.DownloadState.success);
            messageImpl.setHasSend(YWMessageType.SendState.sending);
            if (eServiceContact != null) {
                WxLog.d(TAG, "eServiceContact =" + eServiceContact.toString());
                if (extraInfo == null) {
                    extraInfo = new HashMap<String, String>();
                } else {
                    extraInfo.clear();
                }
                if (eServiceContact.isNeedByPass()) {
                    extraInfo.put(ES_FLAG_KEY,String.valueOf(1));
                } else {
                    extraInfo.put(ES_FLAG_KEY,String.valueOf(0));
                }
                if (eServiceContact.getGroupId() > 0) {
                    extraInfo.put(ES_GROUP_ID_KEY,String.valueOf(eServiceContact.getGroupId()));
                }
                messageImpl.setMsgExInfo(extraInfo);
            }
            final String feedbackAccount =  PreferenceHelper.getStringOrDefault(IMChannel.getApplication(), "FeedbackAccount","");
            if(!TextUtils.isEmpty(feedbackAccount) && feedbackAccount.equals(messageImpl.getConversationId())){
                Map<String,String> exifo = messageImpl.getMsgExInfo();
                JSONObject objMsg = new JSONObject();
                try {
                    objMsg.put("msg_id", messageImpl.getMsgId());
                    objMsg.put("msg_type", messageImpl.getSubType());
                    objMsg.put("message", messageImpl.getContent());
                    objMsg.put("send_time", messageImpl.getTime());
                    objMsg.put("send_id", messageImpl.getAuthorId());
                    if (exifo != null && exifo.get("parent_id") != null) {
                        objMsg.put("parent_id", exifo.get("parent_id"));
                        exifo.remove("parent_id");
                    }

                    Map<String, String> map = DeviceInfoHelper.getDeviceInfo(IMChannel.getApplication());
                    String feedbackCustomInfo =  PreferenceHelper.getString(IMChannel.getApplication(), "FbCustomInfo");
                    if(!TextUtils.isEmpty(feedbackCustomInfo)){
                        try {
                            JSONObject jsonObject = new JSONObject(feedbackCustomInfo);
                            map.put("feedback_message_attri",jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if(map!= null && map.size() > 0){
                        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
                        while(it.hasNext()){
                            Map.Entry<String, String> entry = it.next();
                            objMsg.put(entry.getKey(),entry.getValue());
                        }
                    }
                    objMsg.put("os", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                exifo = messageImpl.getMsgExInfo();
                if(exifo == null){
                    exifo = new HashMap<>();
                }
                exifo.put("feedback_info",objMsg.toString());
                messageImpl.setMsgExInfo(exifo);
            }
            LogHelper.d("im@msgsend", "[Message-initMessage]init message authorId =" + messageImpl.getAuthorId() +
                    " time=" + messageImpl.getTime() + " conversationId" + messageImpl.getConversationId());
        }
    }
    public void saveMessage(Message message) {
        if (!IMMessageUtil.isCustomTransMessage(message)) {
            ProviderHelper.update(context, Constract.MessageTable.contentUri,
                    account.getLid(), "messageId=? and sendId=? and conversationId=?",
                    new String[]{String.valueOf(message.getMsgId()), message.getAuthorId(), message.getConversationId()}, message.getContentValues());
        }
    }

    public void saveReadFlag(Message message) {
        ProviderHelper.update(context, Constract.MessageTable.contentUri,
                account.getLid(), "messageId=? and sendId=? and conversationId=?",
                new String[]{String.valueOf(message.getMsgId()), message.getAuthorId(), message.getConversationId()}, message.getMsgReallyFlagContentValue());
    }

    protected boolean handlePushedMessages(List<IMsg> imMessages, long timeStamp, int overageCount, int offlineCount, boolean updateList) {

        boolean needNotify = false;

        if (imMessages != null && imMessages.size() > 0) {
            LogHelper.d("im@msgrecv", "[MsgRecv-onPushMessage]timeStamp = " + timeStamp);
            int unreadCount = imMessages.size();
            needNotify = messageList.onPushMessages(getConversationId(), imMessages);
            if (needNotify) {
                for (int i = 0; i < imMessages.size(); i++) {
                    IMsg imMessage = imMessages.get(i);
                    if (AccountUtils.equalAccount(imMessage.getAuthorId(), account.getLid()) ||
                            imMessage.getTime() < timeStamp || imMessage.getSubType() == 7 ||
                            imMessage.isAtMsgAck() || imMessage.getSubType() == 9 || imMessage.getSubType() == WXType.WXTribeMsgType.updateMemberNick.getValue()) {
                        unreadCount--;
                        if (imMessage.getSubType() == WXType.WXTribeMsgType.updateMemberNick.getValue()) {
                            imMessages.remove(imMessage);
                            i--;
                        }
                        LogHelper.d("im@msgrecv", "[MsgRecv-onPushMessage]onPushMessage Not counting unread, msgTime = " + imMessage.getTime());
                    }
                    if (imMessage.getSecurityTips() != null && imMessage.getSecurityTips().size() > 0) {
                        unreadCount -= imMessage.getSecurityTips().size();
                        LogHelper.d("im@msgrecv", "[MsgRecv-onPushMessage]onPushMessage msg has SecurityTips");
                    }
                }

                WxLog.d(TAG, "unReadCount = " + overageCount);
                if (overageCount < 0) {
                    conversationModel.updateUnreadCount(conversationModel.getUnreadCount() + unreadCount);
                } else {
                    conversationModel.updateUnreadCount(overageCount);
                }
            }
        }
        return needNotify;
    }

    protected boolean handlePushedSystemMessages(List<SystemMessage> imMessages) {
        if (IMChannel.DEBUG) {
            WxLog.d(TAG, "onPushSysMessage, unreadCount = " + conversationModel.getUnreadCount());
        }
        return messageList.insertSysMessages(getConversationId(), imMessages, conversationModel.getUnreadCount());
    }

    protected boolean handlePushedSystemMessagesWithCount(List<SystemMessage> imMessages, int type, boolean isLoop) {
        if (IMChannel.DEBUG) {
            WxLog.d(TAG, "onPushSysMessage, unreadCount = " + conversationModel.getUnreadCount());
        }
        if (messageList.onPushSysMessages(getConversationId(), imMessages, conversationModel.getUnreadCount())) {
            conversationModel.updateUnreadCount(conversationModel.getUnreadCount() + imMessages.size());
        }
        updateConversationWithSystemMessage((YWSystemMessage) imMessages.get(imMessages.size() - 1), imMessages.size(), isLoop, type, conversationModel.getUnreadCount());
        return true;
    }

    private void onUnusedEvent(int loadNum, int offlineIndex) {
    }

    protected int getModelUnreadCount() {
        if (conversationModel != null) {
            return conversationModel.getUnreadCount();
        } else {
            return -1;
        }
    }


    protected boolean handlePushedMessagesDefault(List<IMsg> imMessages, long timeStamp,
                                                  int offlineIndex, boolean updateList) {
        return handlePushedMessages(imMessages, timeStamp, -1, offlineIndex, updateList);
    }

    protected IMsg updateConversationFromLatest(int unreadCount, boolean needNotify, int loadnum, int position) {

        IMsg sysMessage;
        sysMessage = (IMsg) messageList.findLastVisibleMessage();
        if (sysMessage != null && sysMessage.getSubType() != WXType.WXTribeMsgType.updateMemberNick.getValue()) {
            long lastTime = conversationModel.getMessageTime();
            long time = sysMessage.getTime();
            if (time >= lastTime) {
                String notice = ContactFilter.buildSummary((YWMessage) sysMessage, account.getSid(), conversationModel.getConversationType());
                conversationModel.setContent(notice);
                conversationModel.setLatestMessage((YWMessage) sysMessage);
                conversationModel.setMessageTime(time);
                conversationModel.setLatestAuthorId(sysMessage.getAuthorId());
                conversationModel.setLatestSenderName(sysMessage.getAuthorName());
                if (this instanceof TribeConversation2) {
                    WxLog.d(TAG, "message.getAtFlag():" + sysMessage.getAtFlag() + " content:" + sysMessage.getContent());
                    if (sysMessage.getAtFlag() > 0 && !sysMessage.isAtMsgHasRead() && !sysMessage.getAuthorId().equals(account.getLid())) {
                        ((TribeConversation2) this).setLatestMessage((YWMessage) sysMessage);
                        ((TribeConversation2) this).setLatestTime(sysMessage.getMsgId());
                        ((TribeConversation2) this).setBlockedFlag(true);
                    }
                }
            }

            WxLog.d(TAG, new StringBuilder().append("bNotify:").append(needNotify ? unreadCount > 0 : false).append("needNotify:").append(messageListeners.size()).toString());

            LogHelper.d("im@msgrecv", new StringBuilder().append("[MsgRecv-updateConversation]bNotify:").append(needNotify ? unreadCount > 0 : false).append("needNotify:").append(messageListeners.size()).toString());
        } else {
            sysMessage = null;
        }
        return sysMessage;
    }

    protected IMsg updateConversationWithMessage(int unreadCount, boolean needNotify, int loadnum, int position, Message tribeMessage) {
        Message sysMessage;

        sysMessage = tribeMessage;
        if (sysMessage != null) {
            long lastTime = conversationModel.getMessageTime();
            long time = sysMessage.getTime();
            if (time >= lastTime) {

                String notice;
                if (TextUtils.equals(getConversationId(), "sysfrdreq")) {
                    if (sysMessage instanceof YWSystemMessage) {
                        String content = sysMessage.getContent();

                        String nickName = AccountUtils.getShortUserID(sysMessage.getAuthorId());
                        if (!TextUtils.isEmpty(content)) {
                            notice = nickName + "请求加你为好友:" + content;
                        } else {
                            notice = nickName + "请求加你为好友";
                        }
                        conversationModel.setContent(notice);
                    }
                } else if (TextUtils.equals(getConversationId(), "sysTribe")) {
                    notice = ContactFilter.buildSummary(sysMessage, account.getSid(), getConversationType());
                    conversationModel.setContent(notice);
                } else {
                    notice = ContactFilter.buildSummary(sysMessage, account.getSid(), conversationModel.getConversationType());
                    conversationModel.setContent(notice);
                }
                conversationModel.setLatestMessage((YWMessage) sysMessage);
                conversationModel.setMessageTime(time);
                conversationModel.setLatestAuthorId(sysMessage.getAuthorId());
                conversationModel.setLatestSenderName(sysMessage.getAuthorName());

            }
        }

        WxLog.d(TAG, new StringBuilder().append("bNotify:").append(needNotify ? unreadCount > 0 : false).append("needNotify:").append(messageListeners.size()).toString());

        LogHelper.d("im@msgrecv", new StringBuilder().append("[MsgRecv-updateConversation]bNotify:").append(needNotify ? unreadCount > 0 : false).append("needNotify:").append(messageListeners.size()).toString());
        return sysMessage;

    }

    protected IMsg updateConversationWithSystemMessage(YWSystemMessage sysMessageimp, int unreadCount, boolean needNotify, int loadnum, int position) {
        YWSystemMessage sysMessage;

        sysMessage = sysMessageimp;
        if (sysMessage != null) {
            long lastTime = conversationModel.getMessageTime();
            long time = sysMessage.getTime();
            if (time >= lastTime) {

                String notice;
                if (TextUtils.equals(getConversationId(), "sysfrdreq")) {
                    if (sysMessage instanceof YWSystemMessage) {
                        String content = sysMessage.getContent();

                        String nickName = AccountUtils.getShortUserID(sysMessage.getAuthorId());
                        if (!TextUtils.isEmpty(content)) {
                            notice = nickName + "请求加你为好友:" + content;
                        } else {
                            notice = nickName + "请求加你为好友";
                        }
                        conversationModel.setContent(notice);
                    }
                } else if (TextUtils.equals(getConversationId(), "sysTribe")) {
                    notice = ContactFilter.buildSummary(sysMessage, account.getSid(), getConversationType());
                    conversationModel.setContent(notice);
                } else {
                    notice = ContactFilter.buildSummary(sysMessage, account.getSid(), conversationModel.getConversationType());
                    conversationModel.setContent(notice);
                }
                conversationModel.setLatestMessage((YWMessage) sysMessage);
                conversationModel.setMessageTime(time);
                conversationModel.setLatestAuthorId(sysMessage.getAuthorId());
                conversationModel.setLatestSenderName(sysMessage.getAuthorName());

            }
        }

        WxLog.d(TAG, new StringBuilder().append("bNotify:").append(needNotify ? unreadCount > 0 : false).append("needNotify:").append(messageListeners.size()).toString());

        LogHelper.d("im@msgrecv", new StringBuilder().append("[MsgRecv-updateConversation]bNotify:").append(needNotify ? unreadCount > 0 : false).append("needNotify:").append(messageListeners.size()).toString());
        return sysMessage;

    }


    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setSyncPassword(String password, IWxCallback callback) {
        messageList.setCloudPassword(password, callback);
    }

    @Override
    public void setSyncState(boolean enabled, IWxCallback callback) {
        messageList.setCloudState(enabled, callback);
    }

    @Override
    public void cancelLoadMessage(String conversationId, Object param, IWxCallback callback) {
        messageList.cancelLoad(conversationId, param, callback);
    }

    @Override
    public long getMsgReadTimeStamp() {
        return conversationModel.getReadTimestamp();
    }

    @Override
    public void setMsgReadTimeStamp(long timeStamp) {
        conversationModel.setReadTimestamp(timeStamp);
        saveConversation();
    }

    private boolean enabled;
    Map<String, String> extraInfo;

    public Message getMessageById(long localMsgId) {
        return messageList.addSendFailNotice(localMsgId, true);

    }

    public Message getMessageByIdFiltered(long localMsgId, List<String> securityTips, int subtype) {
        return messageList.addBlockedNotice(localMsgId, securityTips, true, subtype);

    }

    public void onMessageAuthNeeded(final long localMsgId, final String cvsId, final String callback) {
        WxLog.d(TAG, "cvsId:" + cvsId + ",mConversationModel.getConversationId():" + conversationModel.getConversationId());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (YWMessage ywMessage : messageList.getMessages()) {
                    if (ywMessage.getMsgId() == localMsgId) {
                        ((Message) ywMessage).setHasSend(YWMessageType.SendState.init);
                        saveMessage((Message) ywMessage);
                        break;
                    }
                }
                for (IYWSecurityListener listener : securityListeners) {
                    listener.onNeedAuthCheck(localMsgId, cvsId, callback);
                }
            }
        });
    }

    public void updateMessageInList(YWMessage message) {
        messageList.removeMessage((IMsg) message, false);
    }

    @Override
    public void resetMessage(YWMessage message) {
        if (message instanceof Message) {
            Message messageImpl = (Message) message;
            messageImpl.setHasSend(YWMessageType.SendState.init);
            saveMessage(messageImpl);
        }

    }

    @Override
    public boolean isP2PConversation() {
        return false;
    }

    @Override
    public void updateMessage(Message message, boolean isDel) {
        ContentValues contentValues = message.getContentValues();
        if (isDel) {
            contentValues.put("deleted", Integer.valueOf(1));
        } else {
            contentValues.put("deleted", Integer.valueOf(0));
        }
        ProviderHelper.update(context, Constract.MessageTable.contentUri,
                account.getLid(), "messageId=? and sendId=? and conversationId=?",
                new String[]{String.valueOf(message.getMsgId()), message.getAuthorId(), message.getConversationId()}, contentValues);
        if (message.getAtFlag() > 0) {

            ProviderHelper.update(context, Constract.AtMessagesTable.contentUri,
                    account.getLid(), "msgId=? and conversationId=?",
                    new String[]{String.valueOf(message.getMsgId()), message.getConversationId()}, contentValues);
        }
        YWMessage lastHistroyMessage = null;
        for (YWMessage list_message : messageList.getMessages()) {
            if (list_message.getSubType() == -4) {
                lastHistroyMessage = list_message;
                break;
            }
        }
        if (lastHistroyMessage != null) {
            messageList.removeMessage((IMsg) lastHistroyMessage, false);
        }
        if (!isDel) {
            messageList.addMessage((YWMessage) message, false);

            conversationModel.setLatestAuthorId(message.getAuthorId());
            conversationModel.setLatestSenderName(message.getAuthorName());
            String notice = ContactFilter.buildSummary(message, account.getSid(), getConversationType());
            conversationModel.setContent(notice);

            conversationModel.setLatestMessage(message);
            conversationModel.setMessageTime(message.getTime());
            notifySelfAdded();
        }
    }

    @Override
    public void sendInputStatus(WXType.WXInpuState state) {

    }

    @Override
    public void addUnreadCountChangeListener(IUnreadCountChangeListener listener) {
        conversationModel.addUnreadCountListener(listener);
    }

    @Override
    public void removeUnreadCountChangeListeners(IUnreadCountChangeListener listener) {
        conversationModel.removeUnreadCountListener(listener);
    }

    public void updateMessageContent(Message message) {
        ProviderHelper.update(context, Constract.MessageTable.contentUri,
                account.getLid(), "messageId=? and sendId=? and conversationId=?",
                new String[]{String.valueOf(message.getMsgId()), message.getAuthorId(), message.getConversationId()}, message.getMsgContentValue());

    }

    public void sendMessage(YWMessage message,
                            long timestamp, IWxCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new WXRuntimeException("sendMessage 方法必须在UI线程调用");
        }
        if (!(message instanceof Message)) {
            throw new WXRuntimeException("发送的消息必须通过YWMessageFactory创建");
        }
        if (message.getSubType() == 9) {
            return;
        }else if(message.getSubType() == 67){
            messagePresenter.sendAutoReplyRsp(account.getWXContext(), message, timestamp, callback);
            return;
        }
        IMsg imMessage = (IMsg) message;
        if(IMMessageUtil.isCustomTransMessage(imMessage) && !((Message) message).getNeedSave()){
            return; // 过滤透传消息中的 自定义消息
        }
        initMessage(message);

        String senderId = ((Message) message).getFrom();
        boolean isFBMsg = !TextUtils.isEmpty(senderId) && senderId.equals("local");
        if (!isFBMsg) {
            pendingMessages.add(message);
        }

        if (messageList.addMessage(message, true)) {
            conversationModel.setLatestAuthorId(imMessage.getAuthorId());
            conversationModel.setLatestSenderName(imMessage.getAuthorName());
            String notice = ContactFilter.buildSummary((YWMessage)imMessage, account.getSid(), getConversationType());
            conversationModel.setContent(notice);

            conversationModel.setLatestMessage((YWMessage) imMessage);
            conversationModel.setMessageTime(message.getTime());
            notifySelfAdded();
        }
    }

    public List<YWMessage> loadMessages(int loadCount,
                                        IWxCallback callback) {
        this.pageSize = loadCount;
        messageList.loadMessages(loadCount, conversationModel.getUnreadCount(), new LoadCallback(callback));
        return messageList.getMessages();
    }

    public List<YWMessage> loadMessagesFromLocal(int loadCount, long fromTimeInMillis,
                                                 boolean isFromServer, IWxCallback callback) {

        messageList.reset();
        WxLog.w(TAG, "clear message, start loadMessageFromlocal!");
        messageList.loadFromTime(loadCount, fromTimeInMillis, isFromServer, new LoadCallback(callback));
        return messageList.getMessages();
    }

    public void loadAtMessagesUpTo(int matchResultNum,
                                IWxCallback callback) {
        messageList.loadAtMessages(matchResultNum, callback);
    }

    public void loadAtMessagesFrom(YWMessage message, int direct,
                                   IWxCallback callback) {
        messageList.loadAtMessage(message, direct, callback);
    }


    public void deleteAllMessages() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new WXRuntimeException("deleteAllMessage 方法必须在UI线程调用");
        }
        messageList.deleteConversationMessages();
        conversationModel.setContent("");
        conversationModel.setLatestAuthorId("");
        conversationModel.setLatestSenderName("");
        conversationModel.setLatestMessage((YWMessage) null);
    }

    public void deleteSingleMessage(YWMessage message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new WXRuntimeException("deleteMessage 方法必须在UI线程调用");
        }

        IMsg imMessage = messageList.removeMessage((IMsg) message, true);
        if (imMessage != null) {
            if (imMessage != message) {
                String notice = ContactFilter.buildSummary((YWMessage)imMessage, account.getSid(), conversationModel.getConversationType());
                conversationModel.setContent(notice);
                conversationModel.setLatestMessage((YWMessage) imMessage);
                conversationModel.setLatestAuthorId(imMessage.getAuthorId());
                conversationModel.setLatestSenderName(imMessage.getAuthorName());
            }
        } else {
            conversationModel.setLatestMessage((YWMessage) null);
            conversationModel.setContent("");
            conversationModel.setLatestAuthorId("");
            conversationModel.setLatestSenderName("");
        }
        saveConversation();
    }

    public List<YWMessage> loadMessageContext(
            YWMessage aroundMessage, int beforeMsgNum, int afterMsgNum,
            final IWxCallback callback) {
        messageList.fetchMessageDetail(aroundMessage, beforeMsgNum, afterMsgNum,
                new IWxCallback() {

                    @Override
                    public void onSuccess(Object... result) {
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(int code, String info) {
                        callback.onError(code, info);
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
        return messageList.getMessages();
    }

    public void loadAllImageMessages(final IWxCallback callback) {
        new LoadImageMessagesTask(callback).execute();

    }

    public void loadAllCustomMessages(IWxCallback callback, long matchedMsgId) {

        new LoadTribeMessagesTask(callback).execute(matchedMsgId);
    }


    public void addYWMessageListener(IYWMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeYWMessageListener(IYWMessageListener listener) {
        messageListeners.remove(listener);
        if (messageListeners.size() == 0) {
            messageList.reset();
            messageList.releaseCloudManager();
        }
    }

    public void addSecurityListener(IYWSecurityListener listener) {
        securityListeners.add(listener);
    }

    public void removeSecurityListener(IYWSecurityListener listener) {
        securityListeners.remove(listener);
    }



    /**
     * 判断文件是否在工作区中，若不在则copy一份
     */
    private void prepareAndSendFile(final YWMessage message, final long timestamp, final IWxCallback callback) {
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                String content = message.getContent();
                if (!content.startsWith("http")) {
                    final String newPath = StorageConstant.getFilePath() + File.separator + WXUtil.getMD5FileName(content);
                    final File newFile = new File(newPath);
                    File file = new File(content);
                    if (WXFileTools.copyFile(file, newFile)) {
                        message.setContent(newPath);
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendMessage(message, timestamp, callback);
                    }
                });
            }
        });
    }

    @Override
    public MessageOperation getMessageHandler() {
        return messageSender;
    }

    @Override
    public YWMessageLoader getMessageLoader() {
        return messageLoader;

    }

    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public String[] getShortPinyins() {
        return shortPinyins;
    }

    @Override
    public String[] getPinyins() {
        return pinyins;
    }

    @Override
    public boolean isFirstCharChinese() {
        return firstCharChinese;
    }

    @Override
    public BaseConversation getConversationInfo() {
        return new BaseConversation() {
        };
    }

    @Override
    public YWMessage getLastMessage() {
        return conversationModel.getLatestYWMessage();
    }

    @Override
    public void sendMessage(YWMessage ywMessage,
                            IWxCallback callback) {
    }

    @Override
    public void sendMessages(List<YWMessage> messages,
                             IWxCallback callback) {
    }

    @Override
    public void resendMessages(List<YWMessage> message,
                               IWxCallback callback) {

    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public void resendMessage(YWMessage message, IWxCallback callback) {

    }

    @Override
    public YWMessage getFirstMessage() {
        return null;
    }

    @Override
    public void addUnreadChangeListener(
            IYWConversationUnreadChangeListener l) {
        conversationModel.getChangeListeners().add(l);
    }

    @Override
    public void removeUnreadChangeListener(
            IYWConversationUnreadChangeListener l) {
        conversationModel.getChangeListeners().remove(l);

    }

    @Override
    public void recallMessage(YWMessage message,
                              IWxCallback callback) {

    }

    @Override
    public void markMessageRead(YWMessage message,
                                IWxCallback callback) {
    }

    @Override
    public List<YWMessage> loadAtMessagesByDirection(String userId, int direction) {
        return queryAtMessages(userId, direction, false);
    }

    @Override
    public List<YWMessage> loadUnreadAtMessages(String userId) {
        return queryAtMessages(userId, 1, true);
    }

    // 查询最近 30 天内的 at 消息
    private List<YWMessage> queryAtMessages(String userId, int direction, boolean unreadOnly) {
        long minTime = account.getServerTime() / 1000L - THIRTY_DAYS_SECONDS;
        StringBuilder selection = new StringBuilder();
        selection.append("conversationId").append("=?").append(" and ").append("direction").append("=?");
        if (unreadOnly) {
            selection.append(" and ").append("readState").append("=?");
        }
        String[] args = unreadOnly ? new String[]{getConversationId(), String.valueOf(direction), String.valueOf(0)}
                : new String[]{getConversationId(), String.valueOf(direction)};
        Cursor atCursor = null;
        Cursor messageCursor = null;
        List<YWMessage> messages = new ArrayList<>();
        try {
            atCursor = ProviderHelper.query(context, Constract.AtMessagesTable.contentUri, userId,
                    new String[]{"msgId", "senderId", "readState", "readCount", "unReadCount"},
                    selection.toString(), args, "msgId asc");
            if (atCursor != null && atCursor.moveToFirst()) {
                do {
                    WxLog.d(TAG, "msgId:" + atCursor.getLong(atCursor.getColumnIndex("msgId")));
                    messageCursor = ProviderHelper.query(context, Constract.MessageTable.contentUri, userId, null,
                            "messageId=? and conversationId=? and sendId=? and deleted=? and time>?",
                            new String[]{String.valueOf(atCursor.getLong(atCursor.getColumnIndex("msgId"))),
                                    getConversationId(), atCursor.getString(atCursor.getColumnIndex("senderId")),
                                    String.valueOf(0), String.valueOf(minTime)}, null);
                    if (messageCursor != null && messageCursor.moveToFirst()) {
                        Message message = new Message(messageCursor);
                        message.setAtMsgHasRead(atCursor.getInt(atCursor.getColumnIndex("readState")) == 1);
                        message.setReadCount(atCursor.getInt(atCursor.getColumnIndex("readCount")));
                        message.setUnreadCount(atCursor.getInt(atCursor.getColumnIndex("unReadCount")));
                        message.setDirection(direction);
                        if (message.getAuthorId().equals(userId) && direction == 1) {
                            message.setAtMsgHasRead(true);
                            message.setReadCount(1);
                            message.setUnreadCount(0);
                        }
                        messages.add(message);
                        messageCursor.close();
                        messageCursor = null;
                    } else if (messageCursor != null) {
                        messageCursor.close();
                    }
                } while (atCursor.moveToNext());
            }
        } catch (Exception e) {
            WxLog.e(TAG, e.toString());
        } finally {
            if (atCursor != null) {
                atCursor.close();
            }
            if (messageCursor != null) {
                messageCursor.close();
            }
        }
        return messages;
    }

    @Override
    public void markAllAtMessagesRead(String userId) {
        ContentValues values = new ContentValues();
        values.put("readState", Integer.valueOf(1));
        ProviderHelper.update(context, Constract.AtMessagesTable.contentUri, userId, "conversationId=? and direction=?",
                new String[]{getConversationId(), String.valueOf(1)}, values);
    }

    @Override
    public void markAtMessageRead(YWMessage message, String userId) {
        ContentValues values = new ContentValues();
        values.put("readState", Integer.valueOf(1));
        ProviderHelper.update(context, Constract.AtMessagesTable.contentUri, userId, "msgId=? and direction=? and senderId=?",
                new String[]{String.valueOf(message.getMsgId()), String.valueOf(1),
                        message.getAuthorId()}, values);
    }

    @Override
    public void markAtMessagesRead(List<YWMessage> messages, String userId) {
        if (messages != null && messages.size() != 0) {
            ContentValues[] valuesArray = new ContentValues[messages.size()];
            List<String[]> argsList = new ArrayList<>();
            StringBuilder selection = new StringBuilder();
            selection.append("msgId").append("=? and ").append("direction").append("=?");
            for (int i = 0; i < messages.size(); i++) {
                argsList.add(new String[]{String.valueOf(messages.get(i).getMsgId()), String.valueOf(1)});
                ContentValues values = new ContentValues();
                values.put("readState", Integer.valueOf(1));
                valuesArray[i] = values;
            }
            ProviderHelper.bulkUpdate(context, Constract.AtMessagesTable.contentUri, userId, selection.toString(), argsList, valuesArray);
        }
    }

    class LoadCallback implements IWxCallback {

        private IWxCallback callback;

        LoadCallback(IWxCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(Object... result) {
            if (messageList.getMessageCount() > 0) {
                // 查找最新的消息
                IMsg msg = null;
                if (TextUtils.equals(getConversationId(), "sysfrdreq") || TextUtils.equals(getConversationId(), "sysTribe")) {
                    msg = (IMsg) messageList.getFirstMessage();
                } else {
                    msg = (IMsg) messageList.findLastVisibleMessage();
                }
                if (msg != null) {
                conversationModel.setLatestAuthorId(msg.getAuthorId());
                conversationModel.setLatestSenderName(msg.getAuthorName());
                String notice = null;
                if (TextUtils.equals(getConversationId(), "sysfrdreq")) {
                    if (msg instanceof YWSystemMessage) {
                        String content = msg.getContent();

                        String nickName = AccountUtils.getShortUserID(msg.getAuthorId());
                        if (!TextUtils.isEmpty(content)) {
                            notice = nickName + "请求加你为好友:" + content;
                        } else {
                            notice = nickName + "请求加你为好友";
                        }
                        conversationModel.setContent(notice);
                    }
                } else if (TextUtils.equals(getConversationId(), "sysTribe")) {
                    notice = ContactFilter.buildSummary((YWMessage)msg, account.getSid(), getConversationType());
                    conversationModel.setContent(notice);
                } else {
                    notice = ContactFilter.buildSummary((YWMessage)msg, account.getSid(), getConversationType());
                    conversationModel.setContent(notice);
                }
                conversationModel.setLatestMessage((YWMessage) msg);
                conversationModel.setMessageTime(msg.getTime());
                notifySelfAdded();
                }
            }
            if (callback != null) {
                callback.onSuccess(result);
            }
        }

        @Override
        public void onError(int code, String info) {
            if (callback != null) {
                callback.onError(code, info);
            }
        }

        @Override
        public void onProgress(int progress) {
            if (callback != null) {
                callback.onProgress(progress);
            }
        }
    }

    public void loadAtMessagesRange(YWMessage message, int direct,
                                    int matchResultNum, final IWxCallback callback) {
        messageList.loadAtMessageFrom(message, direct, matchResultNum, new IWxCallback() {

            @Override
            public void onSuccess(
                    Object... result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, String info) {
                callback.onError(code, info);
            }

            @Override
            public void onProgress(int progress) {

            }

        });

    }



    public void loadLatestStoredMessages(int loadCount, long toTimeInMillis, final IWxCallback callback) {
        messageList.loadFromTimestamp(loadCount, toTimeInMillis, callback);
    }

    public void markMessagesRead(List<IMsg> messages){

        YWMessage lastmessage  =getLastMessage();
        List<YWMessage> ywMessages = getMessageList().getMessages();
        for(IMsg msg: messages){
            if(lastmessage != null && lastmessage.getMsgReadStatus() != 1 && lastmessage.getMsgId() == msg.getMsgId() && !IMMessageUtil.isCustomTransMessage((IMsg) lastmessage)){
                lastmessage.setMsgReadStatus(1);
                saveReadFlag((Message)lastmessage);
            }
            for(YWMessage message: ywMessages){
                if(message != lastmessage && !IMMessageUtil.isCustomTransMessage((IMsg) message) && message.getMsgId() == msg.getMsgId() && message.getTime() == msg.getTime() && message.getMsgReadStatus() != 1) {
                    WxLog.d(TAG,"msgreallyreaded setFlag=1");
                    message.setMsgReadStatus(1);
                    saveReadFlag((Message)message);
                    break;
                }
            }

        }

        getMessageList().notifyListeners();
    }

    public String getPinyinFirstLetter() {
        return pinyinFirstLetter;
    }

    public boolean startsWithChinese() {
        return startsWithChineseChar;
    }

    public String getConversationKey(){
        return getConversationId();
    }

    public String getRawIcon() {
        return icon;
    }

    @Override
    public String getShowName() {
        return getConversationName();
    }

    public void computePinyin(){
        String name = getShowName();
        if (!TextUtils.isEmpty(name)){
            ArrayList<String> pinyinList = new ArrayList<String>();
            ArrayList<String> pinyinList2 = new ArrayList<String>();
            int l = name.length();
            for (int i = 0; i < l; i++){
                ArrayList<String> ret = PinyinHelper.getPinyins(name.charAt(i));
                if(ret != null && ret.size() > 0){
                    int size = pinyinList.size();
                    ArrayList<String> currentList = new ArrayList<String>();
                    ArrayList<String> currentList2 = new ArrayList<String>();
                    for (String pt : ret){
                        if (pt != null){
                            if (size == 0){
                                currentList.add(String.valueOf(pt.charAt(0)));
                                currentList2.add(pt);
                            }else{
                                for (int j = 0; j < size; j++){
                                    try {
                                        currentList.add(pinyinList.get(j)+String.valueOf(pt.charAt(0)));
                                        currentList2.add(pinyinList2.get(j)+pt);
                                    } catch (OutOfMemoryError e) {
                                        continue;
                                    }
                                }
                            }
                        }
                    }
                    if (currentList.size() > 0){
                        pinyinList.clear();
                        pinyinList.addAll(currentList);
                        pinyinList2.clear();
                        pinyinList2.addAll(currentList2);
                    }
                }
            }
            pinyins = pinyinList2.toArray(new String[0]);
            try {
                pinyinJoined = TextUtils.join(LINE_SEPARATOR, pinyins);
            } catch (OutOfMemoryError e) {}
            shortPinyins = pinyinList.toArray(new String[0]);
            try {
                pinyinText = TextUtils.join(LINE_SEPARATOR, shortPinyins);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            if (shortPinyins.length > 0 && !TextUtils.isEmpty(shortPinyins[0])){
                char firstChar = shortPinyins[0].charAt(0);
                startsWithChineseChar = ContactFilter.isChineseChar(firstChar);
                pinyinFirstLetter = String.valueOf(firstChar);
            }
        }
    }

    public EServiceContact getEServiceContact(){
        return eServiceContact;
    }

    public int compareConversation(ConversationImpl other) {
        if (other != null) {
            // 拼音排序
            boolean startsWithChinese = startsWithChinese();
            boolean startsWithChinese2 = other.startsWithChinese();

            if (!startsWithChinese) {// me is english, other is chinese
                if (startsWithChinese2) {
                    return 1;
                }
            } else if (!startsWithChinese2) {
                return -1;
            }

            String key = this.getPinyinFirstLetter();
            String key2 = other.getPinyinFirstLetter();

            int compare = collator.compare(key, key2);
            if (compare == 0) {
                if (this.getShowName() == null) {
                    if (other.getShowName() == null) {
                        compare = 0;
                    }
                    else {
                        compare = 1;
                    }
                } else if (other.getShowName() != null) {
                    compare = collator.compare(this.getShowName(), other.getShowName());
                } else {
                    compare = -1;
                }

            }
            return compare;
        } else {
            return -1;
        }
    }

    @Override
    public String getLastMessageContent() {
        return AccountUtils.getShortUserID(conversationModel.getUserId());
    }

    @Override
    public String getDraft() {
        return !TextUtils.isEmpty(conversationModel.getUserId()) && conversationModel.getUserId().length() > 8 ? AccountInfoTools.getAppKey(conversationModel.getUserId().substring(0, 8)) : "";
    }

    @Override
    public void modifyMessage(YWMessage message,
                              IWxCallback callback) {
        List<YWMessage> msgs = new ArrayList<YWMessage>();
        msgs.add(message);
        recallMessages(msgs,callback);
    }

    @Override
    public void recallMessages(List<YWMessage> messages,
                               IWxCallback callback) {
        ReadStatusCallback statusCallback =new ReadStatusCallback(messages, callback, false);
        List<IMsg> msgs = new ArrayList<IMsg>();
        for(YWMessage msg: messages){
            msgs.add((IMsg) msg);
        }
        SocketChannel.getInstance().reqSetMsgReaded(account.getWXContext(), msgs, statusCallback);
    }

    @Override
    public void saveMessageToLocal(YWMessage message, IWxCallback callback) {
        List<YWMessage> msgs = new ArrayList<YWMessage>();
        msgs.add(message);
        markMessagesRead(msgs,callback);
    }

    @Override
    public void markMessagesRead(List<YWMessage> messages, final IWxCallback callback) {

        WxLog.d(TAG,"msgReallyread getFromServer msgsSize="+messages.size());
        ReadStatusCallback workCallback  = new ReadStatusCallback(messages, callback, true);
        List<IMsg> msgs = new ArrayList<IMsg>();
        for(YWMessage msg: messages){
            msgs.add((IMsg) msg);
            WxLog.d(TAG,"msgReallyread getFromServer msgid="+msg.getMsgId()+" time="+msg.getTime());
        }
        HttpChannel.getInstance().syncP2PMessagesReadFlag(account.getWXContext(), msgs,getConversationId(), workCallback);
    }

    class ReadStatusCallback implements IWxCallback {

        private IWxCallback callback;
        private List<YWMessage> messages;
        private boolean isGetMsgRead;

        ReadStatusCallback(List<YWMessage> messages, IWxCallback callback,boolean isGetMsgRead) {
            this.callback = callback;
            this.messages = messages;
            this.isGetMsgRead = isGetMsgRead;
        }

        private void parseReadFlags(String json){
            try {
                JSONObject root = new JSONObject(json);
                JSONArray msgs = root.getJSONObject("result").getJSONArray("msgs");
                for(int i = 0;i< msgs.length();i++){
                    JSONObject msg = msgs.getJSONObject(i);
                    if(msg.getInt("readflag") != 0) {
                        long mid = msg.getLong("uuid");
                        long time = msg.getLong("time");
                        Boolean isSuccess = false;
                        for(YWMessage message: messages){
                            if(message.getMsgId() == mid && message.getTime() == time && !IMMessageUtil.isCustomTransMessage((IMsg) message)){
                                isSuccess = true;
                                message.setMsgReadStatus(1);
                                saveReadFlag((Message)message);
                                break;
                            }
                        }
                        if(callback != null){
                            callback.onSuccess(isSuccess);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                WxLog.d(TAG,"json="+json);
            }
        }

        @Override
        public void onSuccess(final Object... result) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    WxLog.d(TAG,"msgReallyReaded success isGetMsgReaded="+isGetMsgRead);
                    if(isGetMsgRead){
                        if(result[0] instanceof  String){
                            parseReadFlags(result[0].toString());
                        }
                    }else{
                        Boolean isSuccess = false;
                        for(YWMessage message: messages){
                            if (!IMMessageUtil.isCustomTransMessage((IMsg) message)) {
                                isSuccess = true;
                                message.setMsgReadStatus(1);
                                saveReadFlag((Message) message);
                            }
                        }
                        if(callback != null){
                            callback.onSuccess(isSuccess);
                        }
                    }
                }
            });
        }

        @Override
        public void onError(final int code, final String info) {
            if(callback != null){
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WxLog.d(TAG,"msgReallyReaded error isGetMsgReaded="+isGetMsgRead+" code="+code+"  info="+info);
                        callback.onError(code, info);
                    }
                });

            }
        }

        @Override
        public void onProgress(final int progress) {
            if(callback != null){
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProgress(progress);
                    }
                });

            }
        }
    }

    public void setEServiceContact(EServiceContact mEServiceContact){
        eServiceContact = mEServiceContact;
    }

    @Override
    public MessageCursor getUnreadMessages() {
        return conversationModel.getDraft();
    }

    @Override
    public void deleteMessageRange(MessageCursor cursor) {
        conversationModel.setDraft((ConversationDraft) cursor);
    }

    @Override
    public void markAllRead() {
        ConversationDraft draft = conversationModel.getDraft();
        ContentValues contentValues = new ContentValues();
        if(draft == null){
            contentValues.put("draft", "");
            contentValues.put("draft_time", Integer.valueOf(0));
        }else{
            contentValues.put("draft", draft.getPageToken());
            contentValues.put("draft_time", Long.valueOf(draft.getTotalCount()));
        }
        ProviderHelper.update(context, ConversationsConstract.ConversationTable.CONTENT_URI,
                account.getLid(), "conversationId=?",
                new String[]{conversationModel.getConversationId()}, contentValues);

    }

    @Override
    public String getSummary() {
        String[] contactLids = conversationModel.getParticipantIds();
        if(contactLids != null && contactLids.length > 0 && contactLids[contactLids.length -1].length() > 8){
            return contactLids[contactLids.length -1].substring(8);
        }
        return null;
    }

    @Override
    public void transferMessage(Conversation toConversation, long localMsgId) {

        List<YWMessage> ywMessages = getMessageList().getMessages();
        for(YWMessage message: ywMessages){
            if(message.getMsgId() == localMsgId && message.getMsgReadStatus() != 1){
                WxLog.d(TAG,"msgreallyreaded setFlag=1");
                message.setMsgReadStatus(1);
                saveReadFlag((Message)message);
                break;
            }
        }
        getMessageList().notifyListeners();
    }

    @Override
    public void moveMessageTo(Conversation toConversation, YWMessage message) {
        if (message instanceof Message) {
            Message messageImpl = (Message) message;
            messageImpl.setHasSend(YWMessageType.SendState.failed);
            saveMessage(messageImpl);
        }

    }


    @Override
    public void copyMessageTo(Conversation toConversation, YWMessage yWmessage) {
        List<YWMessage> ywMessages = getMessageList().getMessages();
        for(YWMessage message: ywMessages){
            if(message.getMsgId() != yWmessage.getMsgId()){
                continue;
            }
            YWMessageBody msgContent = message.getMessageBody();
            msgContent.setExtraData(yWmessage.getMessageBody().getExtraData());
            ((Message)message).setMessageBody(msgContent);
            updateMessageContent((Message)message);
            break;
        }
        getMessageList().notifyListeners();
    }

    private void addContactLid(ConversationImpl conversation){
        if(conversation.getEServiceContact() !=null){
            EServiceContact eServiceContact = conversation.getEServiceContact();
            String[] participentIds = conversation.getConversationModel().getParticipantIds();
            String[] lids = new String[participentIds == null?1:participentIds.length+1];
            for(int i =0;i<(participentIds == null?0:participentIds.length);i++){
                lids[i] = participentIds[i];
            }
            lids[lids.length -1] =  "cnhhupan"+eServiceContact.userId;
            conversation.getConversationModel().setUserIds(lids);
        }
    }

    @Override
    public MessageCursor getAllMessages() {
        ConversationDraft cursor = new ConversationDraft();
        cursor.setPageToken("");
        cursor.setStartTime(0L);
        deleteMessageRange(cursor);
        return cursor;
    }

    @Override
    public MessageCursor createDraft(String text, long time) {
        ConversationDraft draft = new ConversationDraft(text, time);
        deleteMessageRange(draft);
        return draft;
    }

    public void removeSystemMessage(Message selectedMsg,int subType){
        saveMessage(selectedMsg);
        if(selectedMsg instanceof SystemMessage){
            SystemMessage sysMessage = new SystemMessage();
            sysMessage.setSubType(subType);
            sysMessage.setAuthorId(selectedMsg.getAuthorId());
            sysMessage.setFrom(selectedMsg.getFrom());
            String key = SystemMessageKeyHelper.buildKey(selectedMsg.getConversationId(),sysMessage,account.getLid());
            messageList.getRecentMessageKeys().remove(key);
            messageList.getAuthorIds().remove(sysMessage.getFrom()+sysMessage.getAuthorId()+sysMessage.getSubType());
            messageList.getTribeKeys().remove(sysMessage.getFrom()+sysMessage.getAuthorId()+sysMessage.getSubType());
            List<YWMessage> sysMessages = messageList.getSysTribeMessages();
            for(YWMessage message: sysMessages){
                if(selectedMsg.getMsgId() == message.getMsgId()){
                 sysMessages.remove(message);
                    break;
                }
            }
        }
    }

    public class SendMessageCallback implements IWxCallback {
        protected YWMessage message;
        private IWxCallback callback;

        protected SendMessageCallback(YWMessage message,
                                      IWxCallback callback) {
            this.message = message;
            this.callback = callback;
        }

        @Override
        public void onSuccess(Object... result) {
            WxLog.d(TAG, "msgId = " + message.getMsgId() + ", sendState = " + message.getHasSend());
            ((Message) message).setHasSend(YWMessageType.SendState.sended);
            removePendingMessage(message);
            saveMessage((Message) message);
            messageListener.onItemChanged();
            if (callback != null) {
                callback.onSuccess(result);
            }

            if(lifeCycleListener != null){
                lifeCycleListener.onMessageLifeFinishSend(message,YWMessageType.SendState.sended);
            }

        }

        @Override
        public void onProgress(int progress) {
            WxLog.d(TAG, "progress" + progress);
            if (callback != null) {
                callback.onProgress(progress);
            }
        }

        @Override
        public void onError(int code, String info) {
            // 群消息被拦截时，发送一条本地提示消息
            if (message.getConversationId().startsWith("tribe")) {
                if (code == 21) {
                    YWMessage txtMsg = MessageFactory2
                            .createLocalMessage("您的消息无法发送给对方，因其中可能包含了恶意网址、违规广告及其他类关键词，请停止发送类似消息");
                    sendMessage(txtMsg, 2 * 60, null);
                }


            }
            ((Message) message).setHasSend(YWMessageType.SendState.failed);
            removePendingMessage(message);
            messageListener.onItemChanged();
            saveMessage((Message) message);
            if (callback != null) {
                callback.onError(code, info);
            }

            if(lifeCycleListener != null){
                lifeCycleListener.onMessageLifeFinishSend(message,YWMessageType.SendState.failed);
            }
        }
    }

    class LoadTribeMessagesTask extends AsyncTask<Long, Void, List<Message>> {

        private IWxCallback callback;
        private int matchIndex = 0;

        public LoadTribeMessagesTask(IWxCallback callback){
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            callback.onProgress(0);
        }

        @Override
        protected List<Message> doInBackground(Long... params) {
            return queryTribeMessages(params);
        }

        @Override
        protected void onPostExecute(List<Message> list) {
            deliverResult(list);
        }

        protected List<Message> queryTribeMessages(Long... params) {
            Cursor cursor = null;
            List<Message> tribeMessages = null;
            String selection = new String("deleted=? and conversationId=? and mimeType = 66");
            Long matchMsgId = params[0];
            String id = account.getLid();
            String[] args = {"0", conversationModel.getConversationId()};
            if (conversationModel.getConversationId() == null || id == null) {
                tribeMessages = null;
            } else {
                tribeMessages = new ArrayList<Message>();
                try {
                    cursor = ProviderHelper.query(ChannelManager.getApplication(), Constract.MessageTable.contentUri,id, null, selection, args, "time asc, _id asc");
                    if (cursor == null) {
                        tribeMessages = null;
                    } else {
                        cursor.moveToFirst();
                        int i=0;
                        while (!cursor.isAfterLast()){
                            Message message = new Message(cursor);
                            if(FeedbackHelper.isFeedbackMessage(message)){
                                try {
                                   if(FeedbackHelper.parseFeedbackMessage((IYWMessageModel) message).getType() == 2){
                                       if(message.getMsgId() == matchMsgId.longValue()){
                                           matchIndex = i;
                                       }
                                       tribeMessages.add(message);
                                       i++;
                                   }
                                } catch (JSONException e) {
                                }
                            }
                            cursor.moveToNext();
                        }
                    }
                } catch (Exception e) {
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            return tribeMessages;
        }

        protected void deliverResult(List<Message> list) {
            super.onPostExecute(list);
            callback.onSuccess(list,new Integer(matchIndex));
        }

    }

    class LoadImageMessagesTask  extends AsyncTask<Void, Void, List<Message>> {

        private IWxCallback callback;
        public LoadImageMessagesTask(IWxCallback callback){
            this.callback = callback;
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            callback.onProgress(0);
        }

        @Override
        protected List<Message> doInBackground(Void... params) {
            return queryImageMessages(params);
        }

        @Override
        protected void onPostExecute(List<Message> list){
            deliverResult(list);

        }

        protected List<Message> queryImageMessages(Void... params) {
            Cursor cursor = null;
            List<Message> tribeMessages = null;
            String selection = new String("deleted=? and conversationId=? and mimeType in (4,6,1)");
            String id = account.getLid();
            String[] args = {"0", conversationModel.getConversationId()};
            if (conversationModel.getConversationId() == null || id == null) {
                tribeMessages = null;
            } else {
                tribeMessages = new ArrayList<Message>();
                try {
                    cursor = ProviderHelper.query(ChannelManager.getApplication(), Constract.MessageTable.contentUri,id, null, selection, args, "time asc, _id asc");
                    if (cursor == null) {
                        tribeMessages = null;
                    } else {
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            Message message = new Message(cursor);
                            OriginalImageProcessor.reworkMessageToSetSendImageResolutionByURL(message);
                            tribeMessages.add(message);
                            cursor.moveToNext();
                        }
                    }
                } catch (Exception e) {
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            return tribeMessages;
        }


        protected void deliverResult(List<Message> list){
            super.onPostExecute(list);
            callback.onSuccess(list);
        }

    }
}
