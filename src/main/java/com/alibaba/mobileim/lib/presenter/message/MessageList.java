/*
 * Keeps the in-memory message list of one conversation and the database rows behind it. Entries
 * arrive from pages read off the local database on an AsyncTask, from cloud sync results delivered
 * through onFinishSync, from pushed and sent messages, and from local-only notices and typing
 * entries, and each change is written through ProviderHelper. Duplicates are filtered with the
 * static recentMessageKeys set, which all instances share, together with the inherited
 * distinctKeys, authorIds and tribeKeys sets. Every edit computes which entries show a time label
 * and then notifies the registered listeners. After a push, if no listener answers onItemComing
 * with true, the list is reset.
 */
package com.alibaba.mobileim.lib.presenter.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IImageContentMsg;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWAudioMessageBody;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.gingko.presenter.contact.IContact;
import com.alibaba.mobileim.lib.model.datamodel.IAtTargetDBModel;
import com.alibaba.mobileim.lib.model.datamodel.IDBModel;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.SystemMessage;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;
import com.alibaba.mobileim.lib.presenter.cloud.AutoCloudChatNotify;
import com.alibaba.mobileim.lib.presenter.cloud.ICloudMessageManager;
import com.alibaba.mobileim.lib.presenter.cloud.callback.ICloudAtMessageManager;
import com.alibaba.mobileim.utility.IMLRUSet;
import com.alibaba.mobileim.utility.UIThreadArrayList;
import com.alibaba.wxlib.log.LogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import unnamed.ChannelManager;
import unnamed.CloudFlagStore;
import unnamed.CloudManagerFactory;
import unnamed.CloudMessageManager;
import unnamed.ContactFilter;
import unnamed.ImAccount;
import unnamed.MessageConverter;
import unnamed.ProviderHelper;
import unnamed.SystemMessageKeyHelper;

/**
 * distinctKeys, authorIds, tribeKeys, fromTime, account data and the database loaders are not
 * declared here, so they come from SystemMessageKeyHelper; the cloud managers call back into this
 * object through the AutoCloudChatNotify methods.
 */
public class MessageList extends SystemMessageKeyHelper implements AutoCloudChatNotify {
	private static final String TAG = MessageList.class.getSimpleName();
	/**
	 * Chat entries run from oldest to newest: older pages from the database or cloud are prepended
	 * at index 0 and live messages are appended, while the system-message paths insert at index 0
	 * instead.
	 */
	private List<YWMessage> messages = new UIThreadArrayList<YWMessage>();
	/**
	 * Filled by insertSysMessages only when the conversation id is "sysTribe"; it mirrors those
	 * entries apart from the main list.
	 */
	public List<YWMessage> sysTribeMessages = new ArrayList<YWMessage>();
	/**
	 * Handed to the at-message manager in loadCloudAtMessages as the list it fills.
	 */
	private List<YWMessage> atMessages = new ArrayList<YWMessage>();
	private Set<IMessagePresenter.IMessageListener> listeners = new HashSet<IMessagePresenter.IMessageListener>();
	/**
	 * When true, addMessage places a new entry just before the current last entry instead of at
	 * the end.
	 */
	private boolean insertBeforeLast = false;
	/**
	 * Shared by findLastVisibleMessage, getFirstMessage and saveMessages (msgId 0 case), so each
	 * of them overwrites what the others last stored.
	 */
	private YWMessage lastMessage;
	private MessageConverter messageConverter;
	private Message noticeMessage;
	private boolean cloudEnabled = false;
	private ICloudMessageManager cloudMessageManager;
	private ICloudAtMessageManager cloudAtMessageManager;
	/**
	 * Only the six-argument constructor changes it; when false, Tribe history and detail loads
	 * pick different cloud request flags.
	 */
	private boolean fromCloud = true;
	/**
	 * Seconds timestamp of the last time label shown among appended messages; updateTimeVisible
	 * measures gaps from it, and deleteConversationMessages zeroes it so the next message shows
	 * its time.
	 */
	private long lastMessageTime = 0;
	/**
	 * Re-read from CloudFlagStore before each cloud load and set to true after a flag-40 sync.
	 */
	private boolean cloudFlag = false;
	/**
	 * Set by onFinishSync (true after most sync flags, false after flag 16) and forwarded to the
	 * cloud managers on later requests.
	 */
	private boolean hasSynced = false;
	private String cloudCursor = null;
    private Message cachedMessage;
	private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Static, so one set is shared by every MessageList; loadRecentKeys refills it from the
     * database, and the push paths check it before adding each key.
     */
    public static Set<String> recentMessageKeys = new IMLRUSet<String>(100);
    private ICloudFastCallback fastCallback;
    /**
     * Flag of the previous completed sync; a following sync of the ordinary kinds trims older
     * entries only when this is 16.
     */
    private int lastSyncType;
    
    /**
     * Sets up no converter and leaves cloud loading off; loadRecentKeys uses this form only to
     * read recent rows from the database.
     */
    public MessageList(Context context, String conversationId) {
    	super(context, conversationId);
    }
	
    
	
	public MessageList(Context context, ImAccount accountInfo, String conversationId, YWConversationType conversationType) {
		super(context, accountInfo, conversationId, conversationType);
		// Cloud loading is enabled only for P2P, Tribe, SHOP and HJTribe conversations; all other
		// types read only from the local database.
		if (this.conversationType == YWConversationType.P2P || this.conversationType == YWConversationType.Tribe
				|| this.conversationType == YWConversationType.SHOP|| this.conversationType == YWConversationType.HJTribe) {
			cloudEnabled = true;
		}
		//appId为100时，群聊禁用云端
		if(ChannelManager.getAppId() == 100 && this.conversationType == YWConversationType.Tribe ) {
			cloudEnabled = false;
		}
		// The converter is bound to this account and turns channel messages into Message models in
		// convertMessage.
		messageConverter = new MessageConverter(this.context, accountId);
	}
	
	public MessageList(Context context, ImAccount accountInfo, String conversationId, YWConversationType conversationType, long fromTime, boolean fromCloud) {
		super(context, accountInfo, conversationId, conversationType, fromTime);
		if (this.conversationType == YWConversationType.P2P || this.conversationType == YWConversationType.Tribe
					|| this.conversationType == YWConversationType.SHOP|| this.conversationType == YWConversationType.HJTribe) {
			cloudEnabled = true;
		}
		//appId为100时，群聊禁用云端
		if(ChannelManager.getAppId() == 100 && this.conversationType == YWConversationType.Tribe) {
			cloudEnabled = false;
		}
		messageConverter = new MessageConverter(this.context, accountId);
		// Only this constructor takes the fromCloud choice; the other one keeps the field default
		// of true.
		this.fromCloud = fromCloud;
	}
	
	/**
	 * Returns the same static set object, so changes by the caller affect every instance.
	 */
	public Set<String> getRecentMessageKeys() {
		return recentMessageKeys;
	}
	
	public Set<String> getAuthorIds() {
		return authorIds;
	}
	
    public Set<String> getTribeKeys() {
        return tribeKeys;
    }
	/**
	 * 获得系统群消息
	 */
	public List<YWMessage> getSysTribeMessages() {
	    return sysTribeMessages;
	}
	
	/**
	 * Without cloud support the load comes from the database; otherwise the cloud manager loads
	 * and later reports back through onFinishSync.
	 */
	public void loadMessages(int lengthHint, int flag, final IWxCallback callback) {
		if (!cloudEnabled) {
			loadMoreMessages(lengthHint, flag, callback);
			return;
		}
		loadCloudMessages(lengthHint, flag, callback);
	}

	/**
	 * Stores the start time in the inherited fromTime and reads a throttled page without clearing
	 * the list, so the page is prepended to what is already shown.
	 */
	public void loadFromTime(int lengthHint, long time, boolean throttle, IWxCallback callback) {
		fromTime = time;
		loadFromDb(lengthHint, throttle, callback, false);
	}
	
	/**
	 * 加载@我的消息
	 */
	public void loadAtMessages(int flag, IWxCallback callback) {
		loadCloudAtMessages(flag, callback);
	}
	
	/**
	 * 获得从某条@消息的方法
	 */
	public void loadAtMessage(YWMessage message, int flag, IWxCallback callback) {
		// Only Tribe and HJTribe conversations have at-messages; any other type returns without
		// calling the callback.
		if(conversationType != YWConversationType.Tribe && conversationType != YWConversationType.HJTribe){
			return ;
		}
		if (cloudAtMessageManager == null) {
			cloudAtMessageManager = CloudManagerFactory.createAtMessageManager(conversationId, context, account, conversationType, tribeId, flag);
		}
		// The one-item list names the message to fetch; for HJTribe the manager is created but no
		// request is sent.
		if (cloudAtMessageManager != null) {
			List<YWMessage> list = new ArrayList<YWMessage>();
			list.add(message);
			if(conversationType == YWConversationType.Tribe){
				cloudAtMessageManager.getCloudAtMessages(callback, list, cloudCursor, 1, false, flag);
			}
		}
	}
	
	/**
	 * 从某条消息开始获取N条@消息
	 */
	public void loadAtMessageFrom(YWMessage message, int flag, int size, IWxCallback callback) {
		// Same guard and lazy creation as loadAtMessage, but the request also carries the size of
		// the page to load from the given message.
		if(conversationType != YWConversationType.Tribe && conversationType != YWConversationType.HJTribe){
			return ;
		}
		if (cloudAtMessageManager == null) {
			cloudAtMessageManager = CloudManagerFactory.createAtMessageManager(conversationId, context, account, conversationType, tribeId, size);
		}
		if (cloudAtMessageManager != null) {
			List<YWMessage> list = new ArrayList<YWMessage>();
			list.add(message);
			if(conversationType == YWConversationType.Tribe){
				cloudAtMessageManager.getCloudAtMessages(callback, list, cloudCursor, 1, false, size, flag);
			}
		}
	}
	
	/**
	 * 加载@我的消息
	 */
	private void loadCloudAtMessages(int flag, IWxCallback callback) {
		// Unlike the two methods above, this passes this object and the atMessages field, so
		// results come back through the AutoCloudChatNotify callbacks.
		if(conversationType != YWConversationType.Tribe && conversationType != YWConversationType.HJTribe){
			return ;
		}
		if (cloudAtMessageManager == null) {
			cloudAtMessageManager = CloudManagerFactory.createAtMessageManager(conversationId, context, account, conversationType, tribeId, flag);
		}
		if (cloudAtMessageManager != null) {
			// The persisted cloud flag is read again on every call, so a flag set by another list
			// for this conversation is seen here.
			cloudFlag = CloudFlagStore.isCloudFlagSet(conversationId);
			if(conversationType == YWConversationType.Tribe){
				cloudAtMessageManager.getCloudAtMessages(callback, this, atMessages, cloudFlag, cloudCursor, 1, false, hasSynced, false);
			}
		}
	}
	
	private void loadCloudMessages(int lengthHint, int flag, IWxCallback callback) {
		// Repeats the constructor's type check, because loadMessages only routes here when
		// cloudEnabled is true.
		if (conversationType == YWConversationType.P2P || conversationType == YWConversationType.Tribe
				|| conversationType == YWConversationType.SHOP|| conversationType == YWConversationType.HJTribe) {
			// The manager is created lazily once; the lengthHint of that first call is the one it
			// keeps unless loadHistory later changes it with setLengthHint.
			if (cloudMessageManager == null) {
				cloudMessageManager = CloudManagerFactory.createMessageManager(conversationId, context, account, conversationType, tribeId, conversationId,
						lengthHint);
			}
			if (cloudMessageManager != null) {
				cloudFlag = CloudFlagStore.isCloudFlagSet(conversationId);
				// Each conversation type sends its own pair of request flags after the cursor;
				// HJTribe never forwards hasSynced and sets the last flag, while Tribe and the
				// other types forward hasSynced with the last flag false.
				if (conversationType == YWConversationType.Tribe) {
				    cloudMessageManager.getCloudMessages(callback, this, messages, cloudFlag, cloudCursor, 
				            true, true, hasSynced, false);
				} else if (conversationType == YWConversationType.HJTribe) {
					cloudMessageManager.getCloudMessages(callback, this, messages, cloudFlag, cloudCursor, 
				            false, true, false, true);
				}
				else {
					cloudMessageManager.getCloudMessages(callback, this, messages, cloudFlag, cloudCursor, 
							false, false, hasSynced, false);
				}
			}
		}
	}

	private void loadMoreMessages(final int lengthHint, int flag, final IWxCallback callback) {
		// Without fromTime the list starts over with the newest page. When fromTime is set, nothing
		// is read and the current list is handed back on the main thread.
		if (fromTime <= 0) {
			reset();
			loadFromDb(lengthHint, true, callback, false);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onSuccess(messages);
					}
				}
			});
		}
	}
	
	/**
	 * 从某条消息开始加载云端消息
	 */
	public void fetchMessageDetail(YWMessage message, int lengthHint, int flag, IWxCallback callback) {
		// Creates the manager if no cloud load has run yet; the cast below requires the factory to
		// return a CloudMessageManager.
		if (cloudMessageManager == null) {
			cloudMessageManager = CloudManagerFactory.createMessageManager(conversationId, context, account, conversationType,
					tribeId, conversationId, lengthHint);
		}
		if (cloudMessageManager != null) {
			// Author ids are normalized first so the cloud request uses the form that
			// normalizeAuthorId produces.
			String authorId = normalizeAuthorId(message.getAuthorId());
			if(conversationType == YWConversationType.Tribe && !fromCloud){
				((CloudMessageManager)cloudMessageManager).loadMessagesFrom(callback, false, flag, message.getTime(),authorId, message.getMsgId(), lengthHint);
			}else if(conversationType == YWConversationType.HJTribe) {
			    ((CloudMessageManager)cloudMessageManager).loadMessagesFrom(callback, true, flag, message.getTime(),authorId, message.getMsgId(), lengthHint);
			}else{
				((CloudMessageManager)cloudMessageManager).loadMessagesFrom(callback, true, flag, message.getTime(),authorId, message.getMsgId(), lengthHint);
			}
		}
	}
	
	public void loadHistory(int lengthHint, final IWxCallback callback) {
		// Wraps the caller's callback so the managers and loadFromDb can always call it; each
		// method forwards only when the real callback is non-null.
		IWxCallback proxyCallback = new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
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
		};
		if (!cloudEnabled) {
			// The database path passes slowly = true, so a fast read is padded with a sleep in
			// loadFromDb.
			loadFromDb(lengthHint, true, proxyCallback, true);
		} else {
			if (cloudMessageManager == null) {
				cloudMessageManager = CloudManagerFactory.createMessageManager(conversationId, context, account, conversationType,
						tribeId, conversationId, lengthHint);
			} else {
				// An existing manager takes the new page size here, whereas loadCloudMessages
				// keeps the size from the manager's creation.
				if(cloudMessageManager instanceof CloudMessageManager){
					((CloudMessageManager)cloudMessageManager).setLengthHint(lengthHint);
				}
			}
			if (cloudMessageManager != null) {
				if (conversationType == YWConversationType.P2P || conversationType == YWConversationType.Tribe
						|| conversationType == YWConversationType.SHOP 
						|| conversationType == YWConversationType.HJTribe) {
					// Uses the current cloudFlag field without reading CloudFlagStore again; Tribe
					// with fromCloud false sends the same flags as loadCloudMessages uses for
					// Tribe.
					if(conversationType == YWConversationType.Tribe && !fromCloud){
						cloudMessageManager.getCloudMessages(proxyCallback, this, messages, cloudFlag, cloudCursor, true, true, hasSynced, false);
					}else{
						cloudMessageManager.getCloudMessages(proxyCallback, this, messages, cloudFlag, cloudCursor, false, true, hasSynced, false);
					}
				}
			}
		}
	}
	
	@Override
	public void loadFromTimestamp(int length, long time, IWxCallback callback) {
		super.loadFromTimestamp(length, time, callback);
	}
	
	public Message convertMessage(IMsg msg) {
		if (msg == null) {
			return null;
		}
		String name = msg.getAuthorName();
		// A missing author name is looked up from the author id before conversion, so the
		// converted model carries a display name when one can be resolved.
		if (TextUtils.isEmpty(name)) {
			name = resolveAuthorName(msg.getAuthorId(), msg.getAuthorName());
		}
		return messageConverter.convert(msg, name);
	}

	/**
	 * Reads one page off the main thread and prepends it; the callback receives the whole list,
	 * not just the new page.
	 */
	private void loadFromDb(final int lengthHint, final boolean throttle, final IWxCallback callback, final boolean slowly) {
		AsyncTask<Void, Void, Integer> task = new AsyncTask<Void, Void, Integer>() {
			private List<Message> loadedMessages = new LinkedList<Message>();

			@Override
			protected void onPreExecute() {
				// onPreExecute runs on the main thread before the read, so progress 0 is reported
				// before any data arrives.
				if (callback != null) {
					callback.onProgress(0);
				}
				super.onPreExecute();
			}

			@Override
			protected Integer doInBackground(Void... params) {
				long start = System.currentTimeMillis();
				
				// The friend-request and tribe system conversations have their own loader; every
				// other id uses the ordinary throttled database read.
				if (TextUtils.equals(conversationId, "sysfrdreq") || TextUtils.equals(conversationId, "sysTribe")) {
					loadedMessages = loadSysFromDatabase(lengthHint);
				} else {
					WxLog.w(TAG, "start loadFromDb!");
					loadedMessages = loadFromDatabase(lengthHint, throttle);
				}
				
				long end = System.currentTimeMillis();
				long time = (end - start);
				// A read shorter than 700 ms is padded only when slowly is set, by sleeping for
				// the same time again: a 300 ms read takes about 600 ms in total, and a 700 ms or
				// longer read never sleeps.
				boolean bloaingtooquickly = time < 700;
				if (bloaingtooquickly) {
					try {
						if (slowly) {
							Thread.sleep(time);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				return loadedMessages.size();
			}

			@Override
			protected void onPostExecute(Integer result) {
				// Time labels for the new page are computed from 0 on their own, so its first
				// entry always shows its time.
				long lastTimeStamp = 0;
				for (YWMessage msg : loadedMessages) {
					lastTimeStamp = updateTimeVisible((Message) msg, lastTimeStamp);
				}
				WxLog.w(TAG, "end loadFromDb!");
				// Prepending keeps older pages above the entries already shown.
				messages.addAll(0, loadedMessages);
				for (IMessagePresenter.IMessageListener listener : listeners) {
					listener.onItemChanged();
				}
				if (callback != null) {
					callback.onSuccess(messages);
				}
				super.onPostExecute(result);
			}
		};
		task.execute();
	}
	
	public int getMessageCount() {
		return messages.size();
	}

	public void addListener(IMessagePresenter.IMessageListener listener) {
		listeners.add(listener);
	}
	
	public void removeListener(IMessagePresenter.IMessageListener listener) {
		listeners.remove(listener);
	}
	
	@Override
	public void reset() {
		// Listeners are told about the cleared list before the base class resets its own state.
		messages.clear();
		for (IMessagePresenter.IMessageListener listener : listeners) {
			listener.onItemChanged();
		}
		super.reset();
	}
	
	public void deleteConversationMessages() {
		// Zeroing lastMessageTime makes the next appended message show its time label.
		lastMessageTime = 0;
		messages.clear();
		super.reset();
		// Rows are kept and only flagged deleted and read, so the whole conversation is cleared
		// with a single update.
		ContentValues cv = new ContentValues();
		cv.put("deleted", 1);
		cv.put("hasRead", 1);
		ProviderHelper.update(context, Constract.MessageTable.contentUri, accountId, "conversationId=?",
				new String[] {conversationId}, cv);
		
		for (IMessagePresenter.IMessageListener listener : listeners) {
			listener.onItemChanged();
		}
	}
	
	public IMsg removeMessage(IMsg msg, boolean indb) {
		// Non-Message inputs are returned unchanged and nothing is removed.
		if (msg instanceof Message) {
			// The last entry is remembered so the return value can tell whether removal changed
			// the end of the list.
			YWMessage top = messages.size() > 0 ? messages.get(messages.size() - 1) : null;
			messages.remove(msg);
			distinctKeys.remove(buildMessageKey(((Message)msg).getConversationId(), msg));
			authorIds.remove(msg.getAuthorId());
			long lastTimeStamp = 0;
			// Labels are recomputed over the whole list, because removing an entry can change
			// which neighbour must show its time.
			for (YWMessage s : messages) {
				lastTimeStamp = updateTimeVisible((Message) s, lastTimeStamp);
			}
		
			if (indb) {
				// Deletion in the database is a flagged update; an at-message also loses its rows
				// in the at-message and at-user tables.
				markDeleted((Message) msg);
				if (msg.getAtFlag() > 0) {
					deleteAtMessage((Message) msg);
				}
			}
			
			for (IMessagePresenter.IMessageListener listener : listeners) {
					listener.onItemChanged();
			}
			
			YWMessage newTop = messages.size() > 0 ? messages.get(messages.size() - 1) : null;
			// Returns the new last entry when the last entry changed, which is null if the list is
			// now empty; otherwise it returns the removed message.
			if (newTop != top) {
				msg = (IMsg) newTop;
			}
		}
		return msg;
	}
	

	public boolean onPushSysMessages(String conversationId, List<SystemMessage> msgs, int flag) {
		List<SystemMessage> messages = msgs;

		boolean changed = false;
        // The local variable shadows the field, so this.messages is used below for the displayed
        // list.
        for (SystemMessage msg : messages) {
            String messageKey = buildMessageKey(msg.getConversationId(), msg);
            // The key is recorded before the check's result is used, so later pushes see it; a
            // repeat is skipped only when flag is positive.
            boolean existInCacheMsg = recentMessageKeys.contains(messageKey);
            recentMessageKeys.add(messageKey);
            if (flag > 0 && existInCacheMsg) {
                WxLog.i(TAG, "onpush message duplicate" + msg.getMsgId() + msg.getContent());
            } else {
                // authorIds.add returns false when this author already has an entry; the first
                // entry with that author is then taken out of the list.
                if (!authorIds.add(msg.getAuthorId())) {
					YWMessage toRemove = null;
					int count = this.messages.size();
					for (int i = 0; i < count; i++) {
						YWMessage candidate = this.messages.get(i);
						if (msg.getAuthorId().equals(candidate.getAuthorId())) {
							this.messages.remove(i);
							toRemove = candidate;
							break;
						}
					}

					// The old system message is refreshed with the new content, time and type,
					// passed to updateMessageState and moved to the top; this path leaves changed
					// false.
					if (toRemove instanceof SystemMessage) {
						SystemMessage old = (SystemMessage) toRemove;
						old.setContent(msg.getContent());
						old.setTime(msg.getTime());
						old.setSubType(msg.getSubType());
						old.setAuthorName(msg.getAuthorName());
						old.setRecommender(msg.getRecommender());
						old.setMimeType(msg.getMimeType());

						updateMessageState(old);
						
						this.messages.add(0, toRemove);
						WxLog.d(TAG, "onPushSysMessage, add to list");
					}
				} else {
					// A new author's message is stamped with this conversation, stored with its at
					// data and put at index 0.
					msg.setConversationId(conversationId);
					saveMessageWithAt(msg);
					this.messages.add(0, msg);

					changed = true;
					WxLog.d(TAG, "onPushSysMessage, add to list");
				}
			}
		}
		
		// Every listener is asked, and the first true reply is kept; with no listeners, or none
		// answering true, the list is reset.
		boolean response = false;
		for(IMessagePresenter.IMessageListener listener :  listeners) {
			boolean result = listener.onItemComing();
			if (response == false) {
				response = result;
			}
		}
		
		if (!response) {
			reset();
		}

		return changed;
	}
	
	public boolean insertSysMessages(String conversationId, List<SystemMessage> msgs, int flag) {
        List<SystemMessage> messages = msgs;

        boolean changed = false;
		for (SystemMessage msg : messages) {
			// Sub type 128 messages skip duplicate checks and are always stored and shown.
			if(msg.getSubType() == 128){
				msg.setConversationId(conversationId);
				saveMessageWithAt(msg);
				this.messages.add(0, msg);
				if("sysTribe".equals(conversationId)){
					this.sysTribeMessages.add(msg);
				}
				WxLog.i(TAG, "insertToDB");
				changed = true;
			}else{
				String messageKey = buildMessageKey(msg.getConversationId(), msg);
				boolean existInCacheMsg = recentMessageKeys.contains(messageKey);
				recentMessageKeys.add(messageKey);
				// Here any non-zero flag with a key already seen skips the message, while
				// onPushSysMessages skips only for positive flags.
				if (flag != 0 && existInCacheMsg) {
					WxLog.i(TAG, "onpush message duplicate" + msg.getMsgId() + msg.getContent());
				} else {
					WxLog.i(TAG, "tribeList ="+ sysTribeMessages.size());
					WxLog.i(TAG, "key = " + msg.getFrom()+msg.getAuthorId()+msg.getSubType()+msg.getTribeExtraInfo());
					// The result of this add is ignored; tribeKeys alone decides between update
					// and insert.
					authorIds.add(msg.getFrom()+msg.getAuthorId()+msg.getSubType());
					// tribeKeys is keyed by from + author + sub type, and the existing entry is
					// looked up by the same from + author + sub type.
					if (!tribeKeys.add(msg.getFrom()+msg.getAuthorId()+msg.getSubType())) {
						YWMessage toRemove = null;
						int count = this.messages.size();
						for (int i = 0; i < count; i++) {
							YWMessage old = this.messages.get(i);
							if (old instanceof SystemMessage && (msg.getFrom() + msg.getAuthorId() + msg.getSubType()).equals(((SystemMessage) old).getFrom() + old.getAuthorId() + old.getSubType())){
								this.messages.remove(i);
								toRemove = old;
								break;
							}
						}
						// When the match is not in the main list, the sysTribe mirror list is
						// searched for it as well.
						if (toRemove== null && "sysTribe".equals(conversationId)) {
							int count1 = this.sysTribeMessages.size();
							for (int i = 0; i < count1; i++) {
								YWMessage old = this.sysTribeMessages.get(i);
								if (old instanceof SystemMessage && (msg.getFrom() + msg.getAuthorId() + msg.getSubType()).equals(((SystemMessage) old).getFrom() + old.getAuthorId()+ old.getSubType())){
									this.sysTribeMessages.remove(i);
									toRemove = old;
									break;
								}
							}
							
						}
						if (toRemove != null && toRemove instanceof SystemMessage) {
							SystemMessage old = (SystemMessage) toRemove;
							old.setFrom(msg.getFrom());
							old.setContent(msg.getContent());
							old.setTribeExtraInfo(msg.getTribeExtraInfo());
							old.setTime(msg.getTime());
							old.setSubType(msg.getSubType());
							old.setAuthorName(msg.getAuthorName());
							old.setRecommender(msg.getRecommender());
							old.setMimeType(msg.getMimeType());

							updateMessageState(old);

							this.messages.add(0, toRemove);
							if ("sysTribe".equals(conversationId)) {
								sysTribeMessages.add(toRemove);
							}
							// An update counts as a change only when flag is 0; a new insert
							// always counts.
							if(flag == 0){
								changed = true;
							}
							WxLog.i(TAG, "updateToDB");
						}
					} else {
						msg.setConversationId(conversationId);
						saveMessageWithAt(msg);
						this.messages.add(0, msg);
						if("sysTribe".equals(conversationId)){
							sysTribeMessages.add(msg);
						}
						WxLog.i(TAG, "insertToDB");
						changed = true;
					}
				}
			 }
		}

		boolean response = false;
		for(IMessagePresenter.IMessageListener listener :  listeners) {
			boolean result = listener.onItemComing();
			if (response == false) {
				response = result;
			}
		}
		
		if (!response) {
			reset();
		}

		return changed;
	}

	public boolean onPushMessages(String conversationId, List<IMsg> msgs) {
		boolean flag = saveMessages(conversationId, msgs);		
	
		boolean response = false;
		for(IMessagePresenter.IMessageListener listener :  listeners) {
			// Listeners are called in turn until one returns true; the rest are not called. With
			// no listeners, or none answering true, the list is reset.
			if (response == false) {
				response = listener.onItemComing();
			}
		}
		
		if (!response) {
			reset();
		}
	
		
		WxLog.d(TAG, "flag = " + flag);
		return flag;
	}
	
	// 与上一次显示时间相隔超过5分钟才显示时间
	private long updateTimeVisible(Message msg, long lastTimeStamp) {
		long msgTimeToLong = msg.getTime();
		// Times are in seconds, so 5 * 60 is a 300-second gap measured from the last shown label,
		// not from the previous message. From 0, times 1000, 1200 and 1400 give: 1000 shown, 1200
		// hidden (gap 200), 1400 shown (gap 400 from 1000).
		if ((msgTimeToLong - lastTimeStamp) > 5 * 60) {
			lastTimeStamp = msgTimeToLong;
			// Multiplying by 1000 turns the seconds value into the milliseconds that formatTime
			// takes, next to the server time.
			msg.setMessageTimeVisable(ContactFilter.formatTime(lastTimeStamp * 1000, account.getServerTime()));
		} else {
			msg.setMessageTimeVisable(null);
		}
		
		return lastTimeStamp;
	}

	private boolean saveMessages(String conversationId, List<IMsg> msgs) {
		boolean changed = false;
		Set<Integer> unhandled = new HashSet<Integer>();
		List<IDBModel> models = new ArrayList<IDBModel>();
		List<IDBModel> atMessages = new ArrayList<IDBModel>();
		List<IDBModel> readAckMessages = new ArrayList<IDBModel>();
		Set<Message> set = new HashSet<Message>();
		for (IMsg msg : msgs) {
			// Sub type 9 messages whose content is exactly one of these two strings are dropped
			// without any storage or notice.
			if (msg.getSubType() == 9 && ("itemsId=".equals(msg.getContent()) || "$bizOrder.itemID:".equals(msg.getContent()))) {
				continue;
			}
			// A message with id 0 is converted and kept only as lastMessage; it is neither stored
			// nor listed, yet it counts as a change.
			if (msg.getMsgId() == 0) {
				lastMessage = convertMessage((msg));
				changed = true;
				continue;
			}
			String messageKey = buildMessageKey(conversationId, msg);
			LogHelper.i("im@msgrecv", "[MsgRecv-pushMessage]接收到消息, msgId = " + msg.getMsgId() + ", msgTime = " + msg.getTime());
			// The cache is checked before the key is added, so a first arrival reads false and a
			// repeat reads true.
			boolean existInCacheMsg = recentMessageKeys.contains(messageKey);
			LogHelper.i("im@msgrecv", "[MsgRecv-pushMessage]on push message key" + messageKey + " existInCacheMsg="+existInCacheMsg+" msg.getSubtype="+msg.getSubType());
			if (msg.getSubType() != 7) {
				recentMessageKeys.add(messageKey);
			}
			LogHelper.d("im@msgrecv", "[MsgRecv-pushMessage]on push message key" + messageKey + " existInCacheMsg="+existInCacheMsg+" msg.getSubtype="+msg.getSubType());
			if (msg.getSubType() != 7) {
				recentMessageKeys.add(messageKey);
			}
			// A message is a duplicate if the shared recent cache or this list's distinctKeys
			// already holds its key; sub type 7 skips this check and takes the content branch
			// below.
			if (msg.getSubType() != 7 && (existInCacheMsg || !distinctKeys.add(messageKey))) {
				LogHelper.d("im@msgrecv", "[MsgRecv-pushMessage]onpush message duplicate" + msg.getMsgId() + msg.getContent());
			} else if(msg.getSubType() != 7){
				Message message = convertMessage(msg);
				if (message != null) {			
					message.setConversationId(conversationId);
					WxLog.d(TAG, "message:" + message.getMsgId());
                    // Read receipts for at-messages go to a separate batch and are not written to
                    // the message table or shown in the list.
                    if(message.isAtMsgAck()){
						readAckMessages.add(message);
                    }else{
						models.add(message);
					}
					if (message.getAtFlag() > 0) {
						atMessages.add(message);
					}
					lastMessageTime = updateTimeVisible(message, lastMessageTime);
					if (!message.isAtMsgAck()) {
						if (IMChannel.DEBUG) {
							WxLog.d(TAG + "@OriginalPic", "message.getMsgId() = " + message.getMsgId() + "message.getSubType() = " + message.getSubType());
						}
						messages.add(message);
						for (IMessagePresenter.IMessageListener listener : listeners) {
							listener.onItemChanged();
						}
					} else {
						// The receipt names the original at-message by its id as a string; each
						// listed message with that id has its counts adjusted.
						String atMsgUUID = message.getAtMsgAckUUid();
						for (YWMessage old : messages) {
							if (old instanceof Message) {
								if (String.valueOf(old.getMsgId()).equals(atMsgUUID)) {
									int unReadCount = old.getUnreadCount();
									int readCount = old.getReadCount();
									// The unread count moves to read only while above zero: 1
									// unread and 4 read become 0 and 5, and later receipts leave
									// them unchanged.
									if (unReadCount > 0) {
										((Message)old).setUnreadCount(--unReadCount);
										((Message)old).setReadCount(++readCount);
									}
									if (message.getAuthorId().equals(accountId)) {
										((Message)old).setAtMsgHasRead(true);
									}
								}
							}
						}
					}
					changed = true;
				} else {
					unhandled.add(msg.getSubType());
				}
			} else {
				// Sub type 7 messages are split into their content messages, which only update
				// stored state below and are not added to the list.
				for (Message message : messageConverter.convertContentMessages((IImageContentMsg)msg)) {
					set.add(message);
				}
			}
		}
		
		// Database writes are batched after the loop, so one call per table covers the whole push.
		if (models.size() > 0) 
			ProviderHelper.replaceModels(context, Constract.MessageTable.contentUri, accountId, models);
		if (atMessages.size() > 0) 
			ProviderHelper.insertModels(context, Constract.AtMessagesTable.contentUri, accountId, atMessages);
        // Receipts first replace rows in the at-user table and then update the stored read counts
        // in updateReadState.
        if(readAckMessages.size()>0){
			ContentValues[] cvs = new ContentValues[readAckMessages.size()];
			for (int i=0;i<readAckMessages.size();i++) {
				cvs[i] = ((IAtTargetDBModel)readAckMessages.get(i)).getAtMsgTargetAckValues();
			}
			ProviderHelper.replaceValues(context, Constract.AtUserListTable.contentUri, accountId, cvs);
			updateReadState(readAckMessages);
        }
		Iterator<Message> it = set.iterator();
		while (it.hasNext()) { 
			Message temp = it.next(); 
			// Member-nick updates are left out of the state update; every other content message is
			// passed on.
			if (temp.getSubType() != WXType.WXTribeMsgType.updateMemberNick.getValue()) {
				updateMessageState(temp);
			}
		}
		// Refreshes lastMessage so it points at the newest entry that is not a notice.
		findLastVisibleMessage();
		
		return changed;
	}
	
	public void addNoticeMessage(String id, String content) {
		// Only one notice is listed at a time; the previous one is removed before the new one is
		// built.
		if (noticeMessage != null) {
			messages.remove(noticeMessage);
		}
		noticeMessage = new Message();
		noticeMessage.setMsgId(WXUtil.getUUID());
		noticeMessage.setAuthorId(id);
		noticeMessage.setAuthorName(AccountUtils.getShortUserID(id));
		noticeMessage.setSubType(-3);
		// Server time is divided by 1000 so the notice uses seconds like the other messages.
		noticeMessage.setTime(accountInfo.getServerTime() / 1000);
		noticeMessage.setContent(content);
		lastMessageTime = updateTimeVisible(noticeMessage , lastMessageTime);
		messages.add(noticeMessage);
		// Listeners get onItemComing here and their answers are ignored, so no reset follows.
		for (IMessagePresenter.IMessageListener listener : listeners) {
			listener.onItemComing();
		}		
	}

	private void saveMessageWithAt(Message msg) {
		ProviderHelper.insertModel(context, Constract.MessageTable.contentUri, accountId, msg);
		// At flag 1 targets the listed users; the unread count starts at the list size, taken from
		// the user list or the member list depending on the account kind.
		if (msg.getAtFlag() == 1) {
			msg.setReadCount(0);
			if(AccountUtils.isAliGroupAccount(accountId)){
				msg.setUnreadCount(msg.getAtUserList().size());
			}else{
				msg.setUnreadCount(msg.getAtMemberList().size());
			}
			ContentValues[] cvs = msg.getAtMsgTargetsValues();
			ProviderHelper.bulkInsert(context, Constract.AtUserListTable.contentUri, accountId, cvs);
		}
		// At flag 2 targets every tribe member read from the tribe user table, and each gets an
		// unread read-state row.
		if(msg.getAtFlag() == 2){
			Cursor cursor = null;
			try {
				cursor = ProviderHelper.query(context, TribesConstract.TribeUserTable.CONTENT_URI, accountId, new String[] { "user_id" }, 
						"tribe_id=?", new String[] {String.valueOf(tribeId)}, null);
				if (cursor != null && cursor.moveToFirst()) {
				    List<ContentValues> cvList = new ArrayList<ContentValues>();
					msg.setReadCount(0);
					do{
						String targetId = cursor.getString(cursor.getColumnIndex("user_id"));
						// A continue inside a do-while still evaluates cursor.moveToNext(), so
						// skipping this account's own id still advances the cursor.
						if(targetId.equals(accountId)){//自己不用插入数据读状态
							continue;
						}
						ContentValues atList = new ContentValues();
						atList.put("uid", targetId);
						atList.put("atMsgId", msg.getMsgId());
						atList.put("readState", 0);
						cvList.add(atList);
					}while(cursor.moveToNext());
					ContentValues[] cvs = cvList.toArray(new ContentValues[cvList.size()]);
					// The unread count equals the rows actually built, so with 5 members including
					// this account it is 4.
					msg.setUnreadCount(cvs.length);
					ProviderHelper.bulkInsert(context, Constract.AtUserListTable.contentUri, accountId, cvs);
				}
			} catch (Exception e) {
				// Any failure while querying or inserting members is only logged; the message row
				// stays inserted and the cursor is closed in finally.
				WxLog.d(TAG, e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// Any at-message, of either flag, also gets its row in the at-messages table.
		if (msg.getAtFlag() > 0) 
			ProviderHelper.insertValues(context, Constract.AtMessagesTable.contentUri, accountId, msg.getAtMsgContentValues());
	}

	private void insertMessage(Message msg) {
		List<IDBModel> models = new ArrayList<IDBModel>();
		models.add(msg);
		ProviderHelper.insertModels(context, Constract.AtMessagesTable.contentUri, accountId, models);
	}

	private void markDeleted(Message msg) {
		ContentValues cv = msg.getContentValues();
		cv.put("deleted", 1);
		cv.put("hasRead", 1);
		// The row is matched on id, sender, conversation and time together, so another row that
		// shares only the id is not flagged.
		ProviderHelper.update(context, Constract.MessageTable.contentUri, accountId, 
				"messageId = ? and sendId = ? and conversationId = ? and time = ?",
				new String[] {String.valueOf(msg.getMsgId()), msg.getAuthorId(), msg.getConversationId(), String.valueOf(msg.getTime())}, cv);
	}

	
	private void deleteAtMessage(Message msg) {
		// Both the at-message row and its per-user read rows are deleted by the message id.
		ProviderHelper.delete(context, Constract.AtMessagesTable.contentUri, accountId,
				"msgId=?", new String[] { String.valueOf(msg.getMsgId()) });
		ProviderHelper.delete(context, Constract.AtUserListTable.contentUri, accountId, 
				"atMsgId=?", new String[] {String.valueOf(msg.getMsgId())});
	}
	
	public List<YWMessage> getMessages() {
		// Returns the live list object, so callers see every later change.
		return messages;
	}

	/**
	 * 用于从数据库加载最近一批消息key
	 */
	public static void loadRecentKeys(Context context, String contactId) {
		MessageList list = new MessageList(context, contactId);
		// Asks the base class for 100 recent rows; the shared cache is cleared only after that
		// read returns.
		List<Message> recents = list.loadFromDatabase(100, true);
		recentMessageKeys.clear();
		for (Message recent : recents) {
            // Keys here are built with the contact id as well, through buildAccountMessageKey.
            recentMessageKeys.add(buildAccountMessageKey(recent.getConversationId(), recent, contactId));
        }
	}
	
	public boolean addMessage(YWMessage msg, boolean indb) {
        // The key goes into the recent cache even when the message turns out to be a duplicate.
        String messageKey = buildMessageKey(((Message)msg).getConversationId(), (IMsg)msg);
        boolean result = false;
        //保存到最近缓存消息中
        recentMessageKeys.add(messageKey);

        // A message whose key this list already holds is ignored and false is returned.
        if (distinctKeys.add(messageKey)) {
            LogHelper.d("im@msgsend", "[MsgSend-addMessage]message list addMessage mDistinct add");
            if (insertBeforeLast) {
                if(messages.size() > 0) {
                    messages.add(messages.size() - 1, msg);
                } else {
                    messages.add(msg);
                }

            } else {
                messages.add(msg);
            }

            if (indb) {
                LogHelper.d("im@msgsend", "[MsgSend-addMessage]message list addMessage insertToDB");
                LogHelper.i("im@msgsend", "[MsgSend-addMessage]消息入库！");
                saveMessageWithAt((Message) msg);
            }
            // Appended messages continue the running label timestamp, so one arriving within 300
            // seconds of the last shown label gets no time.
            lastMessageTime = updateTimeVisible((Message) msg, lastMessageTime);
            for (IMessagePresenter.IMessageListener listener : listeners) {
                listener.onItemChanged();
                // Listeners get onItemUpdated only when the message was also stored.
                if (indb) listener.onItemUpdated();
            }
            result = true;
        }
        return result;
    }

    public Message addSendFailNotice(long msgId, boolean indb) {
    	Message notice = new Message();
        // Finds the failed message by id; if none matches, the returned notice is an empty Message
        // that was never listed.
        for (YWMessage msg : messages) {
            if (msg.getMsgId() != msgId){
               continue;
            }
            int index = messages.indexOf(msg);
                    // The notice takes the next id, the failed message's time and author, and sits
                    // right after it.
                    notice.setMsgId(msg.getMsgId() + 1);
                    notice.setConversationId(((Message) msg).getConversationId());
                    notice.setTime(msg.getTime());
                    notice.setAuthorId(((IMsg) msg).getAuthorId());
                    notice.setSubType(-3);
                    notice.setContent("您的消息无法发送给对方，因其中可能包含了恶意网址、违规广告及其他类关键词，请停止发送类似消息。");
                    messages.add(index+1,notice);
                    if (indb) {
                        saveMessageWithAt(notice);
                    }
                    for (IMessagePresenter.IMessageListener listener : listeners) {
                        listener.onItemChanged();
                    }

            // Breaking right after the insert ends the for-each before its iterator runs again
            // over the changed list.
            break;
        }
        return notice;
    }

    /**
     * Inserts one notice per content string after the message with msgId, unless the next entry
     * already shows that text; returns the last notice built.
     */
    public Message addBlockedNotice(long msgId, List<String> contents, boolean indb, int lengthOffset) {
        Message notice = new Message();
        for (YWMessage msg : messages) {

            if (msg.getMsgId() != msgId){
                continue;
            }

            int index = messages.indexOf(msg);
            // index moves on with each insert, so the notices keep the order of contents.
            for (int i = 0;i<contents.size();i++){

                // A notice is added when no entry follows, when the next entry or its content is
                // null, or when the next entry is an image-content message whose content differs,
                // ignoring case, from this string.
                if (messages.size() <= index + 1
                        || (messages.size() > index + 1 && (messages.get(index+1) == null || messages.get(index+1).getMessageBody().getContent() == null))
                        || (messages.size() > index + 1 && messages.get(index+1) != null && messages.get(index+1) instanceof IImageContentMsg && ((IImageContentMsg)messages.get(index+1)).getContent() != null && !messages.get(index+1).getMessageBody().getContent().equalsIgnoreCase(contents.get(i)))){

                    notice = new Message();
                    // Ids follow the message id: with id 500, offset 1 and two strings, the
                    // notices get ids 501 and 502.
                    notice.setMsgId(msg.getMsgId() + i + lengthOffset);
                    notice.setConversationId(((Message) msg).getConversationId());
                    notice.setTime(msg.getTime());
                    notice.setAuthorId(((IMsg) msg).getAuthorId());
                    notice.setSubType(-3);
                    notice.setContent(contents.get(i));
                    index++;
                    messages.add(index,notice);
                    if (indb) {
                        saveMessageWithAt(notice);
                    }

                }

            }
            for (IMessagePresenter.IMessageListener listener : listeners) {
                listener.onItemChanged();
            }

            break;
        }
        return notice;
    }
	
	/**
	 * Walks back from the end past notice entries (sub type -3); if every entry is a notice, the
	 * first one is returned. An empty list returns the stored lastMessage unchanged.
	 */
	public YWMessage findLastVisibleMessage() {
		if (messages.size() > 0) {
			lastMessage = messages.get(messages.size()-1);
			int i = messages.size()-1;
			while (lastMessage.getSubType() == -3) {
				i--;
				if (i < 0) {
					break;
				}
				lastMessage = messages.get(i);
			}
		}
		return lastMessage;
	}
	
	/**
     * 返回第一条消息
     */
	public YWMessage getFirstMessage() {
        if (messages.size() > 0) {
            // This also overwrites lastMessage, which findLastVisibleMessage returns when the list
            // is empty.
            lastMessage = messages.get(0);
            return lastMessage;
        } else {
            return null;
        }
    }
    
    public interface ICloudFastCallback{
        /**
         * Receives the newest non-notice message after a sync changes a non-empty list, when such
         * a callback is set.
         */
        void updateConversation(YWMessage msg);
    }
	
	
	public void markAudioRead() {
		for (YWMessage msg : messages) {
			if (msg.getSubType() == 2) {
				// The cast relies on sub type 2 entries carrying an audio body; only those already
				// read are passed to updateMessageState.
				if (((YWAudioMessageBody) msg.getMessageBody()).getHasRead() == YWMessageType.ReadState.read) {
					updateMessageState((Message)msg);
				}
			}
		}
	}

	private Message buildMessageFromContact(IContact contact) {
		Message msg = new Message();
		msg.setMsgId(WXUtil.getUUID());
		msg.setTime(account.getServerTime() / 1000);
		msg.setAuthorId(contact.getLid());
		msg.setAuthorName(contact.getShowName());
		msg.setConversationId(conversationId);
		// The typing entry uses sub type 11 and the current server time in seconds, and is never
		// stored.
		msg.setSubType(11);
		return msg;
	}
	
	/**
	 * Shows that the contact is typing: one status entry (sub type 11) at the end of the list.
	 */
	public void showInputStatus(IContact contact) {
		// Clearing first keeps at most one typing entry in the list.
		clearInputStatus();
		if (contact != null) {
			messages.add(buildMessageFromContact(contact));
			notifyListeners();
		}
	}

	public void clearInputStatus() {
		boolean removed = false;
		// Removing through the iterator avoids a ConcurrentModificationException while walking the
		// list.
		for (Iterator<YWMessage> it = messages.iterator(); it.hasNext();) {
			if (it.next().getSubType() == 11) {
				it.remove();
				removed = true;
			}
		}
		if (removed) {
			notifyListeners();
		}
	}

	public void onContactUpdate(IContact contact) {
		
	}
	
	public void onRefresh() {
	    
	}
	
    @Override
    public void onStartAutoSync(IWxCallback callback) {
        if (callback != null) {
            callback.onProgress(0);
        }
    }

	private List<YWMessage> filterDuplicates(List<YWMessage> totalList) {
		// Null and empty inputs are returned as they are.
		if ((totalList == null) || totalList.isEmpty()) {
			return totalList;
		}
	    List<YWMessage> filteredList = new ArrayList<YWMessage>();
		
	    for(YWMessage msg: totalList){
	    	// The add both tests and records the key, so a message already on screen and a second
	    	// copy inside the same batch are both dropped.
	    	boolean addResult = distinctKeys.add(buildMessageKey(msg.getConversationId(), (IMsg) msg));
	    	if (!addResult) {
	           filteredList.add(msg);
			}
	    }
	    
	    for(YWMessage msg : filteredList){
	    	totalList.remove(msg);
	    }
	    
		// The same list object is returned after being shortened in place.
		return totalList;
	}

	
	@Override
	public void onFinishSync(String accountId, int flag, List<YWMessage> messages, IWxCallback callback) {
		if(IMChannel.DEBUG){
			WxLog.d(TAG, "yiqiu.wsh onFinishSync:" + flag+" "+accountId);	
		}
		// With no callback, no sync result is applied at all.
		if (callback != null) {
			if (this.messages == null) {
				callback.onSuccess(0);
				return;
			}
			// The parameter shadows the field; this.messages is the displayed list.
			List<YWMessage> uniqueMsgs = filterDuplicates(messages);
			long nextTime =0;
			if (uniqueMsgs != null && !uniqueMsgs.isEmpty()) {
				int count = uniqueMsgs.size();
				// nextTime is the time of the last unique message: times 100, 200 and 350 give
				// 350, which the trim steps below use as their cut-off.
				nextTime = uniqueMsgs.get(count-1).getTime();
				
			}
			boolean changed = false;
			switch (flag) {
			// Flags 0 and 21 change nothing in the list but still report success.
			case 0:
			case 21:
				changed = true;
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 17:
			case 18:
			case 19:
			case 33:
			case 34:
			case 88:
			    if (uniqueMsgs != null) {
		            updateTimeVisibility(uniqueMsgs);
					// After a flag-16 sync, entries older than nextTime are dropped first.
					if(lastSyncType == 16){
						removeOlderThan(nextTime, this.messages);
					}
					// Incoming messages already listed with the same id, time and author are
					// removed from the batch, then the batch is prepended.
					removeDuplicates(this.messages, uniqueMsgs);
					this.messages.addAll(0, uniqueMsgs);
		        }
			    hasSynced = true;
			    lastSyncType = flag;
			    changed = true;
				break;
			case 8:
			case 42:
				break;
			// A flag-9 result reports error code 5 and never calls onSuccess.
			case 9:
				callback.onError(5, "漫游密码错误");
				break;
			case 10:
			    break;
			// Flag 16 merges the batch into the list by time and clears hasSynced.
			case 16:
				if (uniqueMsgs != null&& !uniqueMsgs.isEmpty() ) {
					updateTimeVisibility(uniqueMsgs);
					mergeCloudMessages(uniqueMsgs, this.messages);
				}
				lastSyncType = flag;
				hasSynced = false;
				changed = true;
				break;
			case 26:
			// Flags 26 and 28 always drop listed entries older than nextTime, then prepend the
			// batch.
			case 28:
		    	if (uniqueMsgs != null) {
			    	updateTimeVisibility(uniqueMsgs);
			    	removeOlderThan(nextTime, this.messages);
					this.messages.addAll(0, uniqueMsgs);
		    	}
		    	hasSynced = true;
		    	lastSyncType = flag;
		    	changed = true;
		    break;
			// Flag 40 prepends, sorts the whole list and stores the cloud flag for this
			// conversation.
			case 40:
				if (uniqueMsgs != null) {
					updateTimeVisibility(uniqueMsgs);
					this.messages.addAll(0, uniqueMsgs);
					sortByTime(this.messages);
				}
				CloudFlagStore.setCloudFlag(conversationId);
				hasSynced = true;
				cloudFlag = true;
				CloudFlagStore.setCloudFlag(conversationId);
				lastSyncType = flag;
				changed = true;
				break;
			// Flags 8, 10, 42 and any unlisted flag call neither onSuccess nor onError.
			default:
				break;
			}
			
			// Only changed results notify listeners and call onSuccess, with the unique batch
			// rather than the whole list.
			if (changed) {
				if (this.messages != null && !this.messages.isEmpty() && fastCallback != null) {
					fastCallback.updateConversation(findLastVisibleMessage());
				}
				for (IMessagePresenter.IMessageListener listener : listeners) {
					listener.onItemChanged();
				}
				callback.onSuccess(uniqueMsgs);
			}
		}
	}
	
	/**
	 * The list that is trimmed is the second one: messages in needRemoveList that match an entry
	 * of totalList by id, time and author are removed, and totalList stays the same.
	 */
	private void removeDuplicates(List<YWMessage> totalList, List<YWMessage> needRemoveList) {
		if(needRemoveList == null || needRemoveList.size() <= 0 ||  totalList == null || totalList.size() <=0){
		    return ;
		}
		List <YWMessage>realNeedRemoveList = new ArrayList<YWMessage>();
		for(YWMessage needRemoveMsg : needRemoveList) {
			for (YWMessage msg : totalList) {
				if (needRemoveMsg.getMsgId() == msg.getMsgId() && needRemoveMsg.getTime() == msg.getTime() && needRemoveMsg.getAuthorId().equals(msg.getAuthorId())) {
					realNeedRemoveList.add(needRemoveMsg);
					WxLog.d(TAG, "removeDuplicateById: msgId = " + needRemoveMsg.getMsgId() + " msgTime = " + needRemoveMsg.getTime() + " msg.getAuthorId = " + needRemoveMsg.getAuthorId());
				}
			}
		}
		needRemoveList.removeAll(realNeedRemoveList);
	}
	
	private void updateTimeVisibility(List<YWMessage> messages) {
	    // The batch gets its own labels counted from 0, apart from lastMessageTime.
	    long lastTimeStamp = 0;
        for (YWMessage msg : messages) {
            lastTimeStamp = updateTimeVisible((Message) msg, lastTimeStamp);
        }
	}
	
	/**
	 * Removes every entry whose time is below the given one and returns the remaining size; an
	 * empty list returns 0.
	 */
	private int removeOlderThan(long time, List<YWMessage> msgs) {
		if(!msgs.isEmpty()) {
			List <YWMessage>  msgToRemove = new ArrayList<YWMessage>();
			for (int i = 0; i < msgs.size(); i++) {
				long msgTime = msgs.get(i).getTime();
				if(msgTime < time ){
					msgToRemove.add(msgs.get(i));
				}
			}	
			msgs.removeAll(msgToRemove);
			return msgs.size();
		}
		return 0;
	}


	/**
	 * Called with the incoming batch first: batch entries matching a listed entry by id and time
	 * are dropped, the rest are prepended to the second list, and that list is sorted.
	 */
	private int mergeCloudMessages(List<YWMessage> localMsgs, List<YWMessage> cloudMsgs) {
		if(cloudMsgs == null || localMsgs == null || localMsgs.isEmpty() ) {
			return 0;
		}
		List <YWMessage>  msgToRemove = new ArrayList<YWMessage>();
		for (YWMessage localMsg : localMsgs) {
			for (YWMessage cloudMsg: cloudMsgs) {
				if (cloudMsg.getMsgId() == localMsg.getMsgId() && cloudMsg.getTime() == localMsg.getTime()) {
					msgToRemove.add(localMsg);
					WxLog.d(TAG, "yiqiu.wsh cloudMsg == " + localMsg.getMessageBody().getContent());
				}
			}
		}
		localMsgs.removeAll(msgToRemove);
		cloudMsgs.addAll(0,localMsgs);
		sortByTime(cloudMsgs);
		// The new size is returned, but onFinishSync does not use it.
		return cloudMsgs.size();
	}
	
	
	
	private void sortByTime(List<YWMessage> totalList) {
		if (totalList == null || totalList.isEmpty()) {
			return;
		}
		Collections.sort(totalList, new Comparator<YWMessage>() {
			
			@Override
			public int compare(YWMessage object1, YWMessage object2) {
				return compareMessages(object1, object2);
			}
			
			
			
			// Orders by time ascending, then by id; Collections.sort is stable, so entries equal
			// in both keep their order.
			public int compareMessages(YWMessage object1, YWMessage object2) {
				int result = 0;
				if (object1.getTime() > object2.getTime()) {
					result = 1;
				} else if (object1.getTime() < object2.getTime()) {
					result = -1;
				} else if (object1.getTime() == object2.getTime()) {
					if (object1.getMsgId() > object2.getMsgId()) {
						result = 1;
					} else if (object1.getMsgId() < object2.getMsgId()) {
						result = -1;
					} else if (object1.getMsgId() == object2.getMsgId()) {
						result = 0;
					}
				}
				return result;
			}
		});
	}
	

	public void releaseCloudManager() {
		if(cloudMessageManager != null) {
			cloudMessageManager.recycleManager();
			// Clearing the field makes the next cloud load create a fresh manager.
			cloudMessageManager = null;
		}
	}

    public void setCloudPassword(String password, IWxCallback callback) {
        // This does nothing until a cloud load has created the manager.
        if(cloudMessageManager != null){
            cloudMessageManager.setCloudPassword(password,callback);
        }
    }

	public void setCloudState(boolean remotePush, IWxCallback callback) {
		if(cloudMessageManager != null){
			cloudMessageManager.setCloudState(remotePush,callback);
		}
	}
	
	/**
	 * 取消请求
	 */
	public void cancelLoad(String conversationId, Object requestId, IWxCallback callback) {
		// With no manager yet, no request exists and the callback is not called.
		if(cloudMessageManager != null){
        	cloudMessageManager.cancelLoadMessage(conversationId, requestId, this, callback);
        }
	}
	
    private void updateReadState(List<IDBModel> models) {
        Cursor cursor = null;
        for(IDBModel model:models){
			if (model instanceof Message) {
				Message msgN = (Message) model;
				try {
					// Looks up the original at-message by the receipt's id to get its stored
					// counts.
					cursor = ProviderHelper.query(context, Constract.AtMessagesTable.contentUri, accountId,
							new String[] { "readCount", "unReadCount" },
							"msgId=?", new String[] { String.valueOf(msgN.getAtMsgAckUUid()) },
							null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							// Stored counts 2 read and 3 unread become 3 and 2 on the receipt, and
							// those values are written back to the row.
							msgN.setReadCount(cursor.getInt(cursor.getColumnIndex("readCount")) + 1);
							msgN.setUnreadCount(cursor.getInt(cursor.getColumnIndex("unReadCount")) - 1);
	
							ContentValues cv = new ContentValues();
							// The read-state column is set only when the receipt comes from this
							// account itself.
							if (msgN.getAuthorId().equals(accountId)) {
								cv.put("readState", 1);
							}
							cv.put("readCount", msgN.getReadCount());
							cv.put("unReadCount", msgN.getUnreadCount());
							ProviderHelper.update(context, Constract.AtMessagesTable.contentUri, accountId,
									"msgId=?", new String[] { msgN.getAtMsgAckUUid() }, cv);
						}
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
	}

    private String normalizeAuthorId(String authorId) {
        // Ids that already start with "cntaobao" are left alone; ids with the other prefix are
        // converted with hupanIdToTbId.
        if (!authorId.startsWith("cntaobao")
                && authorId.startsWith(AccountUtils.getHupanPrefix())) {
            authorId = AccountUtils.hupanIdToTbId(authorId);
        }
        return authorId;
    }
    
    public void notifyListeners() {
    	// Sends onItemChanged to every listener, used after typing entries are added or cleared.
    	for (IMessagePresenter.IMessageListener listener : listeners) {
    		listener.onItemChanged();
    	}
    }
}
