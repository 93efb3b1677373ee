/*
 * Implements a tribe (group) conversation on top of the shared conversation base, with names and
 * block state looked up through the account's tribe manager. Sending either stores a local-only
 * message or sends it as a tribe chunk message. The batch methods work on @-message read state
 * rather than plain sending: sendMessages sends read acks over the socket, resendMessages asks for
 * unread counts, and recallMessage and markMessageRead fetch read and unread member lists.
 * markMessageRead first tries the local @-user table, which collectReadStates and buildTribeMember
 * read, and goes to the network only when local data is incomplete. resolveAuthorId converts
 * author ids to the form these requests use.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.gingko.model.tribe.ITribe;
import com.alibaba.mobileim.gingko.model.tribe.WXTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.presenter.tribe.ITribeManager;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;
import com.alibaba.mobileim.lib.presenter.conversation.IConversation;
import com.alibaba.mobileim.lib.presenter.conversation.ITribeConversation;
import com.alibaba.mobileim.lib.presenter.message.MessageList;
import com.alibaba.wxlib.log.LogHelper;
import com.pnf.dex2jar3;

import java.util.ArrayList;
import java.util.List;

/**
 * 群会话
 */
public class TribeConversation2 extends ConversationImpl implements ITribeConversation {
	private static final String TAG3 = TribeConversation2.class.getSimpleName();

	/**
	 * Must be assigned before the message list is built, because isTribeBlocked reads it during
	 * construction.
	 */
	private ITribeManager tribeManager;
    /**
     * Set only from outside and returned as is; it is separate from the recv-type check in
     * isTribeBlocked.
     */
    private boolean blockedFlag;
    private long latestTime;
    /**
     * Returned by getLatestMessage; only setLatestMessage changes it.
     */
    private YWMessage latestMessage;

	public TribeConversation2(ImAccount account, IConversation.IConversationListListener cl, ConversationModel model, Context context) {
        super(account, cl, model, context);
		this.tribeManager=account.getTribeManager();
		// The last argument is true unless the tribe's message receive type is 0, as read by
		// isTribeBlocked.
		messageList = new MessageList(this.context, account, conversationModel.getConversationId(), conversationModel.getConversationType(), conversationModel.getTribeId(), !isTribeBlocked());
		messageList.addListener(messageListener);
		new Handler(Looper.getMainLooper());
    }

	/**
	 * A message already marked sent is rejected with code 100, but only when a callback is given;
	 * without one the call simply returns.
	 */
	@Override
	public void sendMessage(final YWMessage message, long timeout, final IWxCallback callback) {
		if (message.getHasSend() == YWMessageType.SendState.sended) {
			if (callback != null) {
				LogHelper.i("im@msgsend", "[MsgSend-sendMessage]群聊消息已经发送过");
				callback.onError(100, "");
			}
		} else {
			
			if(message != null && message.getMessageBody() != null){
				LogHelper.d("im@msgsend", "[MsgSend-sendMessage]sendTribeMessage content=" + message.getMessageBody().getContent() + " tribeId=" +this.conversationModel.getTribeId());
			}
			super.sendMessage(message, timeout, callback);
			String from = ((Message) message).getFrom();
			// A message whose from is "local" is only marked sent, added to the list and reported
			// as successful, with no network send.
			if (!TextUtils.isEmpty(from) && from.equals("local")) {
				// 本地消息，不需要发送只做本地存储
				((Message) message).setHasSend(YWMessageType.SendState.sended);
				this.messageList.addMessage(message,true);
				if (callback != null) {
					callback.onSuccess(message);
				}
			} else {
				LogHelper.i("im@msgsend", "[MsgSend-sendMessage]发送群聊消息中 ");
				// Network sends go through the presenter, and SendMessageCallback wraps the
				// caller's callback.
				messagePresenter.sendTribeChunkMessage(this.account.getWXContext(), this.conversationModel.getTribeId(), message,
						new SendMessageCallback(message, callback));
			}

		}

	}
	
    /**
     * Falls back to the numeric tribe id as text when the tribe is not known to the manager.
     */
    @Override
    public String getConversationName() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        ITribe tribe = tribeManager.getSingleTribe(conversationModel.getTribeId());
        return tribe != null ? tribe.getShowName() : String.valueOf(conversationModel.getTribeId());
    }


    @Override
    public long getTribeId() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        return conversationModel.getTribeId();
    }

    @Override
    public void sendInputStatus(WXType.WXInpuState state) {
    	
    }

    /**
     * Starts from the stored conversation name and replaces it with the author's display name in
     * this tribe whenever a latest author id is present.
     */
    @Override
    public String getLatestAuthorName() {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		String latestName = conversationModel.getConversationName();
		String authorId = getLatestAuthorId();
		if(!TextUtils.isEmpty(authorId)){
			latestName = tribeManager.getTribeShowName(getTribeId(), authorId, null);
		}
        return latestName;
    }

    @Override
    public String getLatestAuthorId() {
		return conversationModel.getLatestAuthorId();
    }

    /**
     * True only when the manager exists, the tribe is found and its message receive type is 0; any
     * missing piece gives false.
     */
    @Override
	public boolean isTribeBlocked() {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		boolean isTribeBlocked = false;
		if(tribeManager != null){
			ITribe tribe = tribeManager.getSingleTribe(getTribeId());
			if (tribe != null && tribe.getMsgRecType() == 0) {
				isTribeBlocked = true;
			}
		}
		return isTribeBlocked;
	}

	@Override
	public BaseConversation getConversationInfo() {
		return new TribeConversation(){
			@Override
			public YWTribe getTribe() {
				dex2jar3.b(dex2jar3.a() ? 1 : 0);
				// Strips "tribe" from the conversation id and parses the remainder when it is all
				// digits. For example, "tribe12345" looks up tribe 12345.
				String tribeIdStr = TribeConversation2.this.conversationModel.getConversationId().replace("tribe", "");
				long tribeId = 0;
				ITribe tribe = null;
				if (TextUtils.isDigitsOnly(tribeIdStr)) {
					tribeId = Long.valueOf(tribeIdStr);
					tribe = TribeConversation2.this.tribeManager.getSingleTribe(tribeId);
				}
				// When parsing fails or the tribe is unknown, a bare TribeModel carrying the
				// parsed id, or 0, is returned instead of null.
				if (tribe == null) {
					TribeModel model = new TribeModel();
					model.setTribeId(tribeId);
					tribe = model;
				}
				return tribe;
			}
		};
	}
	
	/**
	 * Returns true if at least one listener implements ITribeConversationListener, and each such
	 * listener is told about the quit.
	 */
	protected boolean notifyTribeQuit(String tribeId) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		boolean result = false;
        for (IYWMessageListener mListener : messageListeners) {
        	if (mListener instanceof ITribeConversationListener) {
        		result = true;
                ((ITribeConversationListener) mListener).onTribeQuit(tribeId);
			}
        	
        }
        // The unread count is reset even when no listener was notified.
        conversationModel.updateUnreadCount(0);
		return result;
	}
	
    public void setBlockedFlag(boolean isBlocked) {
        this.blockedFlag = isBlocked;
    }
    
    @Override
    public boolean isBlockedFlag() {
    	return this.blockedFlag;
    }
    
    public void setLatestTime(long time) {
    	this.latestTime = time;
    }
    
    public void setLatestMessage(YWMessage message) {
		this.latestMessage = message;
	}

	@Override
	public YWMessage getLatestMessage() {
		return latestMessage;
	}
	
	/**
	 * Wraps the single message in a list and hands it to sendMessages, so it takes the read-ack
	 * path.
	 */
	@Override
	public void sendMessage(YWMessage message, IWxCallback callback) {
		List<YWMessage> messages = new ArrayList<YWMessage>();
		messages.add(message);
		sendMessages(messages, callback);
	}

	/**
	 * Sends @-message read acks for the given messages over the socket channel with a timeout of
	 * 10000; results go to ReadAckCallback. A null or empty list does nothing and never calls the
	 * callback.
	 */
	@Override
	public void sendMessages(List<YWMessage> messages, IWxCallback callback) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		if (messages != null && messages.size() > 0) {

			List<IMsg> iMessages = new ArrayList<IMsg>();

			for (final YWMessage ywMessage : messages) {
				// Each element must be a Message, since it is cast here to build the IMsg list.
				iMessages.add((Message) ywMessage);
			}

			SocketChannel
					.getInstance()
					.sendTribeAtAck(
							account.getWXContext(),
							new ReadAckCallback(account, this, callback,
									iMessages), getTribeId(), iMessages, 10000);
		}
	}

	/**
	 * A null message is ignored without calling the callback.
	 */
	@Override
	public void resendMessage(YWMessage message, IWxCallback callback) {
		if(message != null){
			List<YWMessage> messages = new ArrayList<YWMessage>();
			messages.add(message);
			resendMessages(messages, callback);
		}
	}

	/**
	 * Builds one [authorId, msgId] pair per message and asks the HTTP channel for the unread
	 * counts of those @-messages; AtMsgReadStatusCallback receives the reply.
	 */
	@Override
	public void resendMessages(List<YWMessage> messages, IWxCallback callback) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		if (messages != null && messages.size() > 0) {

			List<List<Object>> readStates = new ArrayList<List<Object>>();

			for (YWMessage ywMessage : messages) {
				// user_id,msg_id;
				List<Object> array = new ArrayList<Object>();
				// The author id is converted by resolveAuthorId so that every pair uses the same
				// id form as the other read-state requests.
				array.add(resolveAuthorId(ywMessage));
				array.add(ywMessage.getMsgId());
				readStates.add(array);
			}

			HttpChannel.getInstance().syncTribeAtMsgUnReadCount(account.getWXContext(),
					new AtMsgReadStatusCallback(this.context, this, messages, callback), getTribeId(),
					readStates);
		}
	}

	/**
	 * Asks the HTTP channel for the read and unread member lists of this one message;
	 * SyncAtMsgReadCallback receives the reply.
	 */
	@Override
	public void recallMessage(YWMessage message, IWxCallback callback) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		HttpChannel.getInstance().syncTribeAtMsgReadUnReadList(
				account.getWXContext(), new SyncAtMsgReadCallback(this.context, this, message, callback),
				getTribeId(), resolveAuthorId(message), String.valueOf(message.getMsgId()));
	}

	/**
	 * Answers from the local @-user table when the message reports no unread members, at least one
	 * reader, and the local read rows match the read count. For example, readCount 3 with three
	 * local rows at readState 1 is answered locally, while only two such rows falls through to the
	 * network.
	 */
	@Override
	public void markMessageRead(YWMessage message, IWxCallback callback) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		if (message.getUnreadCount() == 0) {
			if (message.getReadCount() > 0) {
				List<YWTribeMember> readMembers = new ArrayList<YWTribeMember>();
				List<YWTribeMember> unreadMembers = new ArrayList<YWTribeMember>();
				collectReadStates(message, readMembers, unreadMembers);
				if (readMembers.size() == message.getReadCount()) {
					if (callback != null) {
						callback.onSuccess(readMembers, unreadMembers);
					}
					return;
				}
			}
		}

		// Reached when local data is absent or incomplete; AtMsgReadMembersCallback receives the
		// server's lists.
		HttpChannel.getInstance().syncTribeAtMsgReadUnReadList(
				account.getWXContext(),
				new AtMsgReadMembersCallback(this.context, this, message, callback), getTribeId(),
				resolveAuthorId(message), String.valueOf(message.getMsgId()));

	}
	
	/**
	 * Fills the two lists from the @-user rows for this message id in the account's table. Null
	 * lists make it return without querying.
	 */
	private void collectReadStates(YWMessage message, List<YWTribeMember> readMembers, List<YWTribeMember> unreadMembers){
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		if(readMembers == null || unreadMembers == null){
			return;
		}
		String tb = account.getLid();
		Cursor cursor = ProviderHelper.query(this.context, Constract.AtUserListTable.contentUri, tb, new String[] { "uid","readState" },
				"atMsgId=?", new String[] { String.valueOf(message.getMsgId()) }, null);
		
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String uid = cursor.getString(cursor.getColumnIndex("uid"));
					int readState  = cursor.getInt(cursor.getColumnIndex("readState"));
					// Only readState 1 counts as read; any other value puts the member in the
					// unread list.
					if (readState == 1) {
						readMembers.add(buildTribeMember(uid));
					}else {
						unreadMembers.add(buildTribeMember(uid));
					}
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * Runs one tribe-user query per member, so collectReadStates makes one query for each @-user
	 * row.
	 */
	private YWTribeMember buildTribeMember(String userId){
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		WXTribeMember member = new WXTribeMember(userId);
		Cursor cursor2 = ProviderHelper.query(
				this.context, TribesConstract.TribeUserTable.CONTENT_URI, account.getLid(),
				null, "user_id = ? and tribe_id = ? ",
				new String[] { userId, String.valueOf(getTribeId()) }, null);
		try {
			if (cursor2 != null && cursor2.moveToFirst()) {
				member.setTribeId(getTribeId());
				member.setTribeNick(cursor2.getString(cursor2.getColumnIndex("user_tribe_nick")));
				member.setRole(cursor2.getString(cursor2.getColumnIndex("tribe_role")));
				member.setUid(userId);
				cursor2.close();
			}else{
				member.setTribeId(getTribeId());
				member.setUid(userId);
			}
		} finally {
			if (cursor2 != null) {
				cursor2.close();
			}
		}
		return member;
	}
	
	
	/**
	 * Ids starting with "cntaobao" are kept, and ids with the hupan prefix are converted to the tb
	 * form. All others, including group accounts, are returned unchanged.
	 */
	private String resolveAuthorId(YWMessage message) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		String authorId = message.getAuthorId();
		if (!message.getAuthorId().startsWith("cntaobao")) {
			if (message.getAuthorId().startsWith(AccountUtils.getHupanPrefix())) {
				authorId = AccountUtils.hupanIdToTbId(message.getAuthorId());
			} else if (AccountUtils.isAliGroupAccount(message.getAuthorId())) {
				authorId = message.getAuthorId();
			}
		}
		return authorId;
	}

}
