package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.IYWConversationModel;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.presenter.conversation.ConversationDraft;
import com.alibaba.mobileim.lib.presenter.conversation.IUnreadCountChangeListener;
import com.pnf.dex2jar3;

import java.util.HashSet;
import java.util.Set;

public class ConversationModel extends IntHolder implements IYWConversationModel{
	public static final String USER_ID_SEPARATOR ="\r";
    public static final String OLD_USER_SEPARATOR = "/r";
	private static final String LOG_TAG = "ConversationModel";
	//会话ID
	private String conversationId;
	//会话名称
	private String conversationName;
	private int extendInt1;
	private String content;
	private String[] userIds;
	private long messageTime;//最新消息的时间
	private int unreadCount;//未读消息数
	private long top;//置顶时间
	private int subType;
	private String extraData1;
	private String extraData2;
	private String latestSenderName;
	private String latestAuthorId;
	private YWMessage latestMessage;
	private ImAccount conversationManager;
 
	private ConversationDraft draft;
	/**
	 * 上次阅读的时间戳
	 */
	private long readTimestamp;
	private YWConversationType conversationType;
	private Set<IYWConversationUnreadChangeListener> changeListeners = new HashSet<IYWConversationUnreadChangeListener>();
	private Set<IUnreadCountChangeListener> unreadCountListeners = new HashSet<IUnreadCountChangeListener>();
	private String extendData;//扩展数据
	private int receiveFlag = 2;
	public ConversationModel(String conversationId,ImAccount wxAccount){
		if (TextUtils.isEmpty(conversationId))
			throw new IllegalArgumentException("empty cvsId");
		this.conversationId = conversationId;
		this.conversationManager = wxAccount;
	}	
	
	public ConversationModel(Cursor c,ImAccount wxAccount){
		if (c == null)
			throw new IllegalArgumentException("cursor null");
		value = c.getInt(c.getColumnIndex("_id"));
		conversationId = c.getString(c.getColumnIndex("conversationId"));
		content = c.getString(c.getColumnIndex("content"));
		String userIdsString = c.getString(c.getColumnIndex("userIds"));
		if (!TextUtils.isEmpty(userIdsString)) {
			String[] savedUserIds = userIdsString.split(USER_ID_SEPARATOR);
			if (savedUserIds.length > 0) {
				userIds = savedUserIds;
			}
			
		}
		
		
		messageTime = c.getLong(c.getColumnIndex("messageTime"));
		unreadCount = c.getInt(c.getColumnIndex("unReadCount"));
		readTimestamp = c.getLong(c.getColumnIndex("readTimestamp"));
		extendData = c.getString(c.getColumnIndex("extendData"));
		extendInt1 = c.getInt(c.getColumnIndex("extendInt1"));
		top = c.getLong(c.getColumnIndex("top"));
		int cvsType = c.getInt(c.getColumnIndex("type"));
		if (cvsType > 0) {
			conversationType = YWConversationType.valueOf(cvsType);
		}
		subType = c.getInt(c.getColumnIndex("subType"));		
		extraData1 = c.getString(c.getColumnIndex("extraData1"));
		extraData2 = c.getString(c.getColumnIndex("extraData2"));
		latestAuthorId = c.getString(c.getColumnIndex("latestAuthorId"));
		String cvsDraft = c.getString(c.getColumnIndex("draft"));
		long cvsDraftTimeStamp = c.getLong(c.getColumnIndex("draft_time"));
		draft = new ConversationDraft(cvsDraft, cvsDraftTimeStamp);
		receiveFlag = c.getInt(c.getColumnIndex("msgReceiveFlag"));
		this.conversationManager = wxAccount;
	}
	
	public ContentValues getContentValues() {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		ContentValues value = new ContentValues();
		value.put("conversationId", conversationId);
		value.put("content", content);
		if (this.userIds != null) {
			String saveUserids = "";
			for (int i = 0; i < userIds.length; i++) {
				String userId = userIds[i];
				saveUserids += userId;
				saveUserids += USER_ID_SEPARATOR;
			}
			value.put("userIds", saveUserids);
		}
		
		value.put("messageTime", messageTime);
		value.put("unReadCount", unreadCount);
		value.put("extendData", extendData);
		value.put("extendInt1", extendInt1);
		value.put("readTimestamp", readTimestamp);
		value.put("subType", subType);
		value.put("extraData1", extraData1);
		value.put("extraData2", extraData2);
		if (conversationType != null) {
			value.put("type", conversationType.getValue());
		}
		value.put("top", top);
		if (this.latestMessage != null) {
			value.put("latestAuthorId", latestMessage.getAuthorId());
		}else{
			value.put("latestAuthorId", latestAuthorId);
		}
		if (draft != null) {
			value.put("draft", draft.getPageToken());
			value.put("draft_time", draft.getTotalCount());
		}else {
			value.put("draft_time", 0);
		}

		value.put("msgReceiveFlag", refreshReceiveFlag());
		return value;
	}

    private int refreshReceiveFlag(){
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        if(conversationType == YWConversationType.Tribe){
        	//去掉"tribe"前缀得到群ID
        	long tribeId = Long.parseLong(conversationId.substring(5));
        	TribeSettingsModel  model = PersonalSettingsManager.getInstance().getTribeSettingsCache().get(tribeId);
        	if(model != null){
        		receiveFlag = model.getFlag();
        	}
        	
        } else if(conversationType == YWConversationType.P2P
                || conversationType == YWConversationType.SHOP){
            PeerSettingsModel model =   PersonalSettingsManager.getInstance().getContactSettingsCache().get(conversationId);
            if(model != null){
            	receiveFlag = model.getFlag();
            }
        }
        return receiveFlag;
    }
	
	@Override
	public String getConversationId() {
		return conversationId;
	}


	public String getConversationName() {
		return conversationName;
	}

	
	public String getContent() {
		return content;
	}

	
	public void setContent(String content) {
		this.content = content;
	}



	public String[] getUserIds() {
		return userIds;
	}

	
	public void setUserIds(String[] userIds) {
		this.userIds = userIds;
	}


	
	public long getMessageTime() {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		return messageTime;
	}

	
	public void setMessageTime(long messageTime) {
		this.messageTime = messageTime;
	}


	
	@Override
	public int getUnreadCount() {
		if(unreadCount<0){
			unreadCount=0;
		}
		return unreadCount;
	}


	
	@Override
	public long getLatestMsgTime() {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		return getMessageTime();
	}


	
	public void updateUnreadCount(final int unReadCount) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		new MainThreadRunner().runOnMainThreadAndWait(new Runnable(){

			@Override
			public void run() {
				dex2jar3.b(dex2jar3.a() ? 1 : 0);
				WxLog.d(LOG_TAG, "this.unReadCount = "+ unreadCount +", unReadCount = "+unReadCount);
				if (unreadCount != unReadCount)
				{
					int oldValue = unreadCount;
					unreadCount = unReadCount;
					for (IUnreadCountChangeListener listener : unreadCountListeners) {
						listener.onUnreadCountChange(oldValue, unReadCount);
					}
					for(IYWConversationUnreadChangeListener listener : changeListeners){
						listener.onUnreadChange();
						WxLog.d(LOG_TAG, "消息未读数变化了@会话:"+conversationId+"/"+conversationName);
					}
					if (conversationManager != null && conversationManager.getConversationManager() != null){
						for (IYWConversationUnreadChangeListener listener : conversationManager.getConversationManager().getTotalConversationUnreadChangeListeners()){
							listener.onUnreadChange();
							WxLog.d(LOG_TAG, "会话:"+conversationId+" 引起了全局消息未读数的变化, unreadCount = "+ unreadCount);
						}
					}
				}
			}
		});
	}


	
	@Override
	public long getTopTime() {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		return top;
	}


	
	@Override
	public String[] getEServiceUserIds() {
		return getParticipantIds();
	}

	
	public void setSubType(int subType) {
		this.subType = subType;
	}

	
	@Override
	public int getConversationSubType() {	
		return subType;
	}
	
	
	public void setExtraData1(String extraData1) {
		this.extraData1 = extraData1;
	}
	
	
	@Override
	public String getExtraData1() {
		return extraData1;
	}

	
	public void setExtraData2(String extraData2) {
		this.extraData2 = extraData2;
	}

	
	@Override
	public String getExtraData2() {
		return extraData2;
	}

	public void setTop(long top) {
		this.top = top;
	}

	public void setConversationType(YWConversationType type) {
		this.conversationType = type;
	}

	
	@Override
	public YWConversationType getConversationType() {
		return conversationType;
	}
	
	public boolean hasValidType() {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		return conversationType != null && conversationType != YWConversationType.unknow;
	}

	
	public boolean isTop() {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		return top > 0;
	}

	
	public long getTribeId() {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		long id = 0;
		
		if (conversationType == YWConversationType.Tribe || conversationType == YWConversationType.HJTribe) {
			try {
				id = Long.valueOf(conversationId.replaceFirst(ConversationIds.TRIBE, ""));
			}catch (Exception e){
				WxLog.e(LOG_TAG, "conversationId =" + conversationId);
			}
		}else{
			WxLog.w(LOG_TAG, "conversation is not a tribe type="+conversationType);
		}
		return id;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}
	
	@Override
	public String getLatestAuthorId() {
		return this.latestAuthorId;
	}
	
	public void setLatestAuthorId(String userId){
		this.latestAuthorId = userId;
	}

	
	@Override
	public String getLatestAuthorName() {
		return this.latestSenderName;
	}

	
	@Override
	public String getLatestContent() {
		return getContent();
	}
	
	public void setLatestSenderName(String name){
		this.latestSenderName = name;
	}

	
	@Override
	public long getReadTimestamp() {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		return this.readTimestamp;
	}

	public void setReadTimestamp(long readTimestamp) {
		this.readTimestamp = readTimestamp;
	}

	public int getExtendInt1() {
		return extendInt1;
	}

	public void setExtendInt1(int extendInt1) {
		this.extendInt1 = extendInt1;
	}

	public YWMessage getLatestYWMessage() {
		return latestMessage;
	}

	public void setLatestMessage(YWMessage latestMessage) {
		this.latestMessage = latestMessage;
	}

	public Set<IYWConversationUnreadChangeListener> getChangeListeners() {
		return changeListeners;
	}

	public void setChangeListeners(
			Set<IYWConversationUnreadChangeListener> changeListeners) {
		this.changeListeners = changeListeners;
	}

	
	@Override
	public String getExtendData() {
		return extendData;
	}

	
	@Override
	public YWMessage getLatestMessage() {
		return getLatestYWMessage();
	}

	public void setExtendData(String extendData) {
		this.extendData = extendData;
	}

	public ConversationDraft getDraft() {
		return draft;
	}

	public void setDraft(ConversationDraft draft) {
		this.draft = draft;
	}

	public String[] getParticipantIds() {
		return userIds;
	}

	
	public void addUnreadCountListener(IUnreadCountChangeListener listener) {
		unreadCountListeners.add(listener);
	}
	
	
	public void removeUnreadCountListener(IUnreadCountChangeListener listener) {
		unreadCountListeners.remove(listener);
	}
	
	@Override
	public MessageCursor getConversationDraft() {
	
		return this.getDraft();
	}

	/** The conversation's summary: the latest message's text as the list shows it. */
	public String getSummary() {
		return content;
	}

	public void setSummary(String summary) {
		this.content = summary;
	}

	/** The long user ids of the conversation's members. */
	public void setContactLids(String[] lids) {
		this.userIds = lids;
	}

	/** The peer of a person-to-person conversation (first member), else the conversation id. */
	@Override
	public String getUserId() {
		return userIds != null && userIds.length > 0 ? userIds[0] : conversationId;
	}

	@Override
	public String getTitle() {
		return conversationName;
	}

	/** The conversation's time: its latest message's. */
	@Override
	public long getCreateTime() {
		return messageTime;
	}

	@Override
	public long getLastReadTime() {
		return readTimestamp;
	}

	/** Usable when it has an id and a known type. */
	public boolean isValid() {
		return !TextUtils.isEmpty(conversationId) && hasValidType();
	}

	/**
	 * A conversation that does not remind (receive flag other than 2) is muted until changed;
	 * no end time is stored, so that is Long.MAX_VALUE; 0 when not muted.
	 */
	public long getMuteTime() {
		return refreshReceiveFlag() == 2 ? 0 : Long.MAX_VALUE;
	}
}
