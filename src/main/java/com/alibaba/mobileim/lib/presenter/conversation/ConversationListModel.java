package com.alibaba.mobileim.lib.presenter.conversation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.IYWConversationUnreadChangeListener;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.gingko.presenter.tribe.ITribeManager;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.model.provider.ConversationsConstract;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.lib.presenter.message.MessageList;
import com.alibaba.mobileim.utility.UIThreadArrayList;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import unnamed.TribeSystemMessageHandler;
import unnamed.ChannelManager;
import unnamed.Conversation;
import unnamed.ConversationModel;
import unnamed.ProviderHelper;
import unnamed.ImAccount;
import unnamed.ConversationImpl;
import unnamed.AccountIdHelper;
import unnamed.CustomConversation;
import unnamed.CustomViewConversation;
import unnamed.DefaultConversation;
import unnamed.P2PConversation;
import unnamed.ShopConversation;
import unnamed.TribeConversation2;
import unnamed.MessageConverter;
import unnamed.ContactFilter;
import unnamed.TaskDispatcher;

public class ConversationListModel implements IConversation.IConversationListListener {

	private static final String TAG = ConversationListModel.class
			.getSimpleName();
	private static final int PAGE_SIZE = 20;
	private List<Conversation> conversationList = new UIThreadArrayList<Conversation>();
	private Set<String> conversationIds = new HashSet<String>();
	private EgoAccount account;
	private ImAccount imAccount;
	private Context context;
	private IContactManager contactManager;
	private ITribeManager tribeManager;
	private MessageConverter messageConverter;
	private IConversationModelListener modelListener;
	private long maxMessageTime;
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private int unreadCount;
	IUnreadCountChangeListener unreadCountChangeListener = new IUnreadCountChangeListener() {

		@Override
		public void onUnreadCountChange(int oldValue, int newValue) {
			unreadCount += newValue - oldValue;
		}
	};

	public ConversationListModel(Context context, ImAccount imAccount) {
		this.imAccount = imAccount;
		account = imAccount.getWXContext();
		this.context = context;
		contactManager = imAccount.getContactManager();
		messageConverter = new MessageConverter(this.context, account.getID());
		tribeManager = imAccount.getTribeManager();
	}

	public void loadConversations(String currentUserId) {
		loadConversations(currentUserId, null);
	}

	private void loadConversations(final String currentUserId,
			final IWxCallback callback) {
		Cursor cursor = null;
		final List<ConversationImpl> conversations = new ArrayList<ConversationImpl>();
		Set<String> allConversationIds = new HashSet<String>();
		try {
			String selection = null;
			String[] args = null;
			if (maxMessageTime > 0) {
				selection = "messageTime<=?";
				args = new String[] { String.valueOf(maxMessageTime) };
			}
			cursor = ProviderHelper.query(context,
					ConversationsConstract.ConversationTable.CONTENT_URI,
					currentUserId, null, selection, args,
					"top desc,draft_time desc,messageTime desc limit " + PAGE_SIZE);
			if (cursor != null) {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
					ConversationModel conversationModel = new ConversationModel(
							cursor, imAccount);
					if (!conversationModel.isValid()) {
						continue;
					}
					if (conversationModel.getConversationType() == YWConversationType.P2P) {
						handleP2PConversation(conversations, conversationModel,
								allConversationIds, currentUserId);
					} else if (conversationModel.getConversationType() == YWConversationType.SHOP) {
						IWxContact contact = contactManager.getContact(conversationModel.getConversationId());
						if (contact == null || !contact.isBlocked()) {
							conversations.add(new ShopConversation(imAccount,this,
									conversationModel, context));
						}
					} else if (conversationModel.getConversationType() == YWConversationType.Tribe) {
						conversations.add(new TribeConversation2(imAccount,this,
								conversationModel, context));
					} else if (conversationModel.getConversationType() == YWConversationType.Custom) {
						if ("sysTribe".equals(conversationModel.getConversationId())) {
							conversations.add(new TribeSystemMessageHandler(imAccount,this,
									conversationModel, context));
						} else {
							conversations.add(new CustomConversation(imAccount,
									this, conversationModel, context));
						}
					} else if (conversationModel.getConversationType() == YWConversationType.HJTribe) {
						DefaultConversation item = new DefaultConversation(imAccount,this,
								conversationModel, context);
						TaskDispatcher.getInstance().beginTask(
								3, item, null);
					} else if (conversationModel.getConversationType() == YWConversationType.CustomViewConversation) {
                        conversations.add(new CustomViewConversation(imAccount,this,
                                conversationModel, context));
                    }

					loadLastMessage(conversationModel, currentUserId);
					if (!TextUtils.isEmpty(conversationModel.getLatestAuthorId())) {
						if (conversationModel.getConversationType() == YWConversationType.Tribe) {
							conversationModel.setLatestSenderName(conversationModel.getLatestAuthorName());
						} else {
							conversationModel
									.setLatestSenderName(AccountUtils
											.getShortUserID(conversationModel
													.getLatestAuthorId()));
							conversationModel.getLatestAuthorName();
						}
					}
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		final int oldSize = conversations.size();
		if (oldSize > 0) {// 保持上一个最小的时间戳，以便分页获取会话
			maxMessageTime = conversations.get(oldSize - 1).getLatestTime();
		}
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				((UIThreadArrayList<Conversation>) conversationList)
						.setEnableAutoNotifyDataSetChange(false);
				for (ConversationImpl conversation : conversations) {
					if (conversationIds
							.add(conversation.getConversationId())) {
						addConversation(conversation, -1);
					}
				}
				((UIThreadArrayList<Conversation>) conversationList)
						.setEnableAutoNotifyDataSetChange(true);
				sortConversations();
				((UIThreadArrayList<Conversation>) conversationList)
						.notifyDataSetChanged();
				notifyItemUpdated();
				if (callback != null) {
					callback.onSuccess(conversationList);
				}
			}
		});
	}

	public void loadConversations(IWxCallback callback) {
		loadConversations(imAccount.getLid(), callback);
	}

	private void loadUnreadCount() {
		StringBuilder sqlBuilder = new StringBuilder();
		sqlBuilder
				.append("select ")
				.append("conversationId")
				.append(", sum(")
				.append("unReadCount")
				.append(")")
				.append(" from ")
				.append("conversation")
				.append(" where ")
				.append("msgReceiveFlag")
				.append("=").append(2);
		Cursor cursor = ProviderHelper.rawQuery(context,
				ConversationsConstract.ConversationTable.CONTENT_URI,
				imAccount.getLid(), sqlBuilder.toString(), null);
		if (cursor != null) {
			cursor.moveToFirst();
			unreadCount = cursor.getInt(cursor
					.getColumnIndex("sum("
							+ "unReadCount"
							+ ")"));
		}

	}

	public int getUnreadCount() {
		return unreadCount;
	}

	/**
	 * 处理P2P会话
	 */
	private void handleP2PConversation(List<ConversationImpl> conversations,
			ConversationModel conversationModel,
			Set<String> allConversationIds, String currentUserId) {
		String conversationId = conversationModel.getConversationId();
		String conversationIdTribe = "cnhhupan旺信团队";
		if (conversationIdTribe.equals(conversationId)) {
			return;
		}
		String mainId = AccountIdHelper.toMainAccountId(conversationId);
		IWxContact contact = contactManager.getContact(mainId);
		if(contact != null && contact.isBlocked())
			return;
		if (!TextUtils.equals(conversationId, mainId)) {// 子账号
			conversationModel.setConversationId(mainId);
			ContentValues values = new ContentValues();
			values.put("conversationId", mainId);
			// 修改子账号的消息conversationId
			ProviderHelper.update(context, Constract.MessageTable.contentUri,
					currentUserId,
					"conversationId=?",
					new String[] { conversationId }, values);
			if (allConversationIds.add(mainId)) {
				// 删除主账号的旧会话
				ProviderHelper
						.delete(context,
								ConversationsConstract.ConversationTable.CONTENT_URI,
								currentUserId, "conversationId=?",
								new String[] { mainId });
				// 修改子账号会话的conversationId为主账号
				ContentValues cValue = new ContentValues();
				cValue.put(
						"conversationId",
						mainId);
				ProviderHelper
						.update(context,
								ConversationsConstract.ConversationTable.CONTENT_URI,
								currentUserId, "conversationId=?",
								new String[] { conversationId }, cValue);
				conversationModel.setConversationType(YWConversationType.SHOP);
				conversations.add(new ShopConversation(imAccount,this,
						conversationModel,
						context));
			} else {
				// 子账号的会话转移到主账号并删除，子账号
				mergeIntoExisting(conversationModel, mainId,
						conversations);
				ProviderHelper
						.delete(context,
								ConversationsConstract.ConversationTable.CONTENT_URI,
								currentUserId, "conversationId=?",
								new String[] { conversationId });
			}
		} else {
			if (!allConversationIds.add(conversationId)) {
				mergeIntoExisting(conversationModel, conversationId,
						conversations);
			} else {
				if (contact != null && contact.isSeller()) {
					conversations.add(new ShopConversation(imAccount,this,
							conversationModel, context));
				} else {
					conversations.add(new P2PConversation(imAccount,this,
							conversationModel, context));
				}
			}
		}
	}

	/**
	 * 加载最后一条消息，并设置最近联系时间
	 */
	private void loadLastMessage(ConversationModel conversationModel,
			String currentUserId) {
		Cursor c = null;
		try {
			c = ProviderHelper.query(context,
					Constract.MessageTable.contentUri, currentUserId, null,
					"conversationId=? and deleted=?",
					new String[] { conversationModel.getConversationId(), 0 + "" },
					"time desc limit 1");
			if (c != null && c.moveToFirst()) {
				Message m = new Message(c);
				conversationModel.setLatestAuthorId(m.getAuthorId());
				conversationModel.setLatestMessage(m);
				MessageList.recentMessageKeys.add(MessageList.buildAccountMessageKey(m.getConversationId(), m, currentUserId));
			} else {
				if (conversationModel.getConversationType() != YWConversationType.Custom) {
					conversationModel
							.setSummary("最近联系时间："
									+ new SimpleDateFormat("MM 月 dd 日  HH:mm",
											Locale.getDefault())
											.format(new Date(conversationModel
													.getMessageTime() * 1000L)));
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	private void mergeIntoExisting(ConversationModel conversationModel,
			String conversationId, List<ConversationImpl> conversations) {
		for (int i = 0, n = conversations.size(); i < n; i++) {
			ConversationImpl c = conversations.get(i);
			if (c.getConversationId().equals(conversationId)) {
				String[] contacts = c.getContactLids();
				String[] newContacts;
				if (contacts == null) {
					newContacts = new String[] { conversationModel.getConversationId() };
				} else {
					newContacts = new String[contacts.length + 1];
					newContacts[0] = conversationModel.getConversationId();
					for (int j = 0, ncount = contacts.length; j < ncount; j++) {
						newContacts[j + 1] = contacts[j];
					}
				}
				if (c.getConversationType() == YWConversationType.SHOP) {
					c.getConversationModel().setContactLids(newContacts);
					c.getConversationModel().updateUnreadCount(conversationModel.getUnreadCount() + c.getConversationModel().getUnreadCount());
					c.refresh();
				} else {
					ConversationModel model = c.getConversationModel();
					model.setContactLids(newContacts);
					model.setConversationType(YWConversationType.SHOP);
					model.updateUnreadCount(model.getUnreadCount() + conversationModel.getUnreadCount());
					conversations.remove(i);
					// 替换并刷新
					c.refresh();
					conversations.add(i, new ShopConversation(imAccount,this,
							model, context));
				}
				break;
			}
		}
	}

	public List<Conversation> getConversations() {
		return conversationList;
	}

	/**
	 * 更新一个会话并把它放到列表中合适的位置，必须在UI线程调用
	 */
	public void updateConversation(ConversationImpl conversation) {
		WxLog.v(TAG, "top: updateConversation");
		if (Looper.myLooper() != Looper.getMainLooper()){
			StringWriter writer = new StringWriter();
			RuntimeException e = new RuntimeException("updateConversation 方法必须在UI线程调用");
			e.printStackTrace(new PrintWriter(writer));
			WxLog.e("ConversationListModel", writer.toString());
			throw e;
		}
		if(conversation instanceof DefaultConversation){
			if(conversationIds.add(conversation.getConversationId()))
				 conversation.onAdded();
			 else
				 conversation.refresh();
			TaskDispatcher.getInstance().beginTask(3, conversation,
					null);
			return;
		}
		
		conversation.setHidden(false);
		if (conversationIds.add(conversation.getConversationId())) {
			conversation.onAdded();
			placeConversation(conversation, -1);
		} else {
			int position = -1;
			if (conversationList.size() > 0) {
				for (int i = 0, size = conversationList.size(); i < size; ++i) {
					Conversation c = conversationList.get(i);
					if (c.getConversationId().equals(
							conversation.getConversationId())) {
						position = i;
						break;
					}
				}
				if (position != -1) {
					ConversationImpl c = (ConversationImpl) conversationList
							.get(position);
					removeFromList(c);
				}
				placeConversation(conversation, position);
			}

			conversation.refresh();
		}
		notifyItemUpdated();
	}

	/**
	 * @param conversationId
	 * @return 返回conversationID所对应的Conversation
	 */
	public Conversation findConversation(String conversationId) {
		Conversation c = null;
		Iterator<Conversation> iterator = conversationList.iterator();
		while (iterator.hasNext()) {
			c = iterator.next();
			if (c.getConversationId().equals(conversationId)) {
				return c;
			}
		}
		return null;
	}

	public void removeConversationById(String id) {
		conversationIds.remove(id);
		for (int i = 0, size = conversationList.size(); i < size; ++i) {
			Conversation c = conversationList.get(i);
			if (c.getConversationId().equals(id)) {
				ConversationImpl conversation = (ConversationImpl) c;
				removeFromList(conversation);
				notifyItemUpdated();
				conversation.onRemoved();
				if (ChannelManager.getAppId() != 1)
					conversation.destroy();
				break;
			}
		}
	}

	public void clearConversations() {
		conversationIds.clear();
		conversationList.clear();
		notifyItemUpdated();
		ProviderHelper.delete(context,
				ConversationsConstract.ConversationTable.CONTENT_URI,
				account.getID(), (String) null, (String[]) null);
		ProviderHelper.delete(context, Constract.MessageTable.contentUri,
				account.getID(), (String) null, (String[]) null);
	}

	/**
	 * @param conversation
	 *            这里面必须保证conversation的时间是最新的时间
	 * @param index
	 *            UI界面上显示的位置
	 */
	private void placeConversation(ConversationImpl conversation, int index) {
		ConversationModel conversationModel = conversation.getConversationModel();
		ConversationDraft conversationDraft = (ConversationDraft) conversation
				.getConversationDraft();

		int count = conversationList.size();
		int i = 0;
		for (; i < count; i++) {
			ConversationImpl c = (ConversationImpl) conversationList.get(i);
			ConversationModel conversationModel2 = c.getConversationModel();
			ConversationDraft conversationDraf2 = conversationModel2.getDraft();
			if (conversationModel.isTop() && conversationModel2.isTop()) {// 都是置顶的会话，则比较置顶时间
				if (conversationModel.getTopTime() > conversationModel2.getTopTime()) {
					addConversation(conversation, i);
					break;
				} else if (conversationModel.getTopTime() == conversationModel2.getTopTime()
						&& i == index) {
					addConversation(conversation, i);
					break;
				}

			} else if (conversationModel.isTop() && conversationModel2.isTop() == false) {// *只有conversation是置顶的，应该放在非置顶的前面
				addConversation(conversation, i);
				break;
			} else if (conversation.isTop() || conversationModel2.isTop() == false) {// 如果都不置顶，则比较上次操作时间和草稿是时间

				if (conversationDraft != null
						&& conversationDraft
								.compareDraft(conversationDraf2) > 0) {
					addConversation(conversation, i);
					break;
				}
				if (conversationDraft == null
						|| conversationDraft
								.compareDraft(conversationDraf2) >= 0) {
					if (conversationDraft != null
							&& conversationDraft.getTotalCount() > c
									.getLastActiveTime()) {
						addConversation(conversation, i);
						break;
					}
					if (conversation.getLatestTime() > c.getLatestTime()) {
						if (conversationDraf2 == null) {
							addConversation(conversation, i);
							break;
						}
						if (conversation.getLastActiveTime() > conversationDraf2
								.getTotalCount()) {
							addConversation(conversation, i);
							break;
						}
					} else if (conversation.getLatestTime() == c.getLatestTime() && i == index) {
						addConversation(conversation, i);
						break;
					}
				}
			}
		}
		if (i == count) {
			addConversation(conversation, -1);
		}
	}

	/**
	 * 添加一个会话到会话列表
	 *
	 * @param conversation
	 * @param index
	 *            添加到会话列表的index处，index为-1表示添加到末尾
	 */
	private void addConversation(ConversationImpl conversation, int index) {
		conversation.addUnreadCountChangeListener(unreadCountChangeListener);
		if (index != -1)
			conversationList.add(index, conversation);
		else
			conversationList.add(conversation);
	}

	/**
	 * 删除一个会话
	 */
	private void removeFromList(ConversationImpl conversation) {
		conversation.removeUnreadCountChangeListeners(unreadCountChangeListener);
		conversationList.remove(conversation);
	}

	public void mergeRecentConversations(List<ConversationModel> conversations) {
		WxLog.d("myg", "开始合并最近联系人会话，count = " + (conversations == null ? 0 : conversations.size()));
		if (conversations == null || conversations.size() <= 0) {
			return;
		}
		((UIThreadArrayList<Conversation>) conversationList)
				.setEnableAutoNotifyDataSetChange(false);
		List<Conversation> newConversationList = new ArrayList<Conversation>();
		for (int n = 0, count = conversations.size(); n < count; n++) {
			ConversationModel model = conversations.get(n);
			ConversationImpl conversation = null;
			if (model.getConversationType() == YWConversationType.P2P) {
				conversation = new P2PConversation(imAccount,this, model,
						context);
			} else if (model.getConversationType() == YWConversationType.SHOP) {
				conversation = new ShopConversation(imAccount,this, model,
						context);
			} else {
				continue;
			}
			ConversationImpl preConversation = (ConversationImpl) findConversation(model
					.getConversationId());
			if (preConversation == null) {
				newConversationList.add(conversation);
				conversation.onAdded();
			} else {
				if (preConversation.getConversationType() == YWConversationType.SHOP
						|| conversation.getConversationType() == YWConversationType.SHOP) {
					String[] newContactLids = conversation.getContactLids();
					String[] oldContactLids = preConversation.getContactLids();
					List<String> mergeContactLids = new ArrayList<String>();
					if (oldContactLids == null) {
						preConversation.getConversationModel().setContactLids(newContactLids);
					} else {
						for (String lid : oldContactLids) {
							mergeContactLids.add(lid);
						}
						for (String lid : newContactLids) {
							mergeContactLids.remove(lid);
							mergeContactLids.add(lid);
						}
						preConversation.getConversationModel().setContactLids(
								mergeContactLids.toArray(new String[mergeContactLids
										.size()]));
					}

				}
				if (preConversation.getConversationType() == YWConversationType.P2P
						&& conversation.getConversationType() == YWConversationType.SHOP) {
					String summary = conversation.getLatestContent();// 获取会话摘要
					if (summary == null
							|| (summary != null && (!summary
									.startsWith("最近联系时间：")
									|| TextUtils.isEmpty(preConversation.getConversationModel().getSummary())))) {
						if (preConversation.getLatestTime() < conversation.getLatestTime()) {
							preConversation.getConversationModel().setMessageTime(conversation.getLatestTime());
							preConversation.getConversationModel().setSummary(summary);
						}
						removeFromList(preConversation);
						copyFields(conversation, preConversation);
						newConversationList.add(conversation);
					}
				} else if (preConversation.getLatestTime() < conversation.getLatestTime()) {
					String summary = conversation.getLatestContent();// 获取会话摘要
					if (summary == null
							|| (summary != null && (!summary
									.startsWith("最近联系时间：")
									|| TextUtils.isEmpty(preConversation.getConversationModel().getSummary())))) {
						if (preConversation.isTop() == false) {
							removeFromList(preConversation);
							newConversationList.add(preConversation);
						}
						preConversation.getConversationModel().setMessageTime(conversation.getLatestTime());
						preConversation.getConversationModel().setSummary(summary);
						preConversation.refresh();
					}
				}
			}
		}
		int i = 0;
		Iterator<Conversation> iterator = conversationList.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().isTop() == false) {
				break;
			}
			i++;
		}
		int count = newConversationList.size();
		// 已插入到列表中的新会话个数
		int m = 0;
		if (count > 0) {
			for (int len = conversationList.size(); i < len; i++) {
				Conversation c = conversationList.get(i);
				for (int j = m; j < count; j++) {
					Conversation newConversation = newConversationList.get(j);
					if (c.getLatestTime() <= newConversation.getLatestTime()) {
						addConversation(((ConversationImpl) newConversation), i);
						conversationIds.add(newConversation
								.getConversationId());
						m = j + 1;
						i++;
						len++;
					} else {
						break;
					}
				}
				if (m == count) {
					break;
				}
			}
		}
		if (m < count) {
			for (int j = m; j < count; j++) {
				Conversation newConversation = newConversationList.get(j);
				addConversation(((ConversationImpl) newConversation), -1);
				conversationIds.add(newConversation.getConversationId());
			}
		}
		sortConversations();
		((UIThreadArrayList<Conversation>) conversationList)
				.setEnableAutoNotifyDataSetChange(true);
		((UIThreadArrayList<Conversation>) conversationList)
				.notifyDataSetChanged();
		notifyItemUpdated();
		Set<IYWConversationUnreadChangeListener> totalListeners = imAccount.getConversationManager().getTotalConversationUnreadChangeListeners();
		if(totalListeners != null && totalListeners.size() > 0){
			for(IYWConversationUnreadChangeListener listener : totalListeners){
				listener.onUnreadChange();
			}
		}
	}

	public void copyFields(ConversationImpl dest, ConversationImpl src) {
		dest.messageListeners = src.messageListeners;
		dest.conversationListListener = src.conversationListListener;
		dest.conversationModel = src.conversationModel;
		dest.messageListener = src.messageListener;
		dest.messageList = src.messageList;
		dest.messagePresenter = src.messagePresenter;
	}

	/**
	 * 有新消息时更新对应会话的摘要和时间
	 */
	public void onNewMessage(String conversationId, IMsg message) {
		Conversation conversation = findConversation(conversationId);
		if (conversation != null && conversation instanceof ConversationImpl
				&& !TextUtils.isEmpty(message.getContent())
				&& conversation.getLatestTime() <= message.getTime()) {
			ConversationImpl conversationImpl = (ConversationImpl) conversation;
			ConversationModel conversationModel = conversationImpl.getConversationModel();
			conversationModel.setSummary(ContactFilter.buildSummary((YWMessage) message, AccountUtils.getShortUserID(account.getID()), conversationImpl.getConversationType()));
			conversationModel.setLatestMessage((YWMessage) message);
			conversationImpl.refresh();
			//以防conversationModel为null，出现空指针问题
			ConversationModel conversationModel2 = conversationImpl.getConversationModel();
			if(conversationModel2 != null && conversationModel2.getMessageTime() < message.getTime()){
				conversationModel2.setMessageTime(message.getTime());
			}
		}
		notifyItemUpdated();
	}

	/**
	 * 判断该消息是否被删除
	 */
	public boolean isMessageDeleted(IMsg msg){
		boolean isDeleted = false;
		Message message = messageConverter.toMessage(msg, null);
		if(message != null){
			Cursor cursor = null;
			try {
				cursor = ProviderHelper.query(context, Constract.MessageTable.contentUri,
					account.getID(),
					new String[] { "deleted" },
					"messageId =? AND sendId =?", new String[] { String.valueOf(msg.getMsgId()), msg.getAuthorId() }, null);
				if (cursor.getCount() > 0 && cursor.moveToNext()) {
					isDeleted = (1 == cursor.getInt(0));
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return isDeleted;
	}

	/**
	 * 把消息标记为已读，并更新对应会话的摘要和时间
	 */
	public void updateMessages(Map<String, IMsg> updateHashMap) {
		if (updateHashMap == null || updateHashMap.isEmpty()) {
			return;
		}
		for (Map.Entry<String, IMsg> entry : updateHashMap.entrySet()) {
			Conversation conversation = findConversation(entry.getKey());
			IMsg msg = entry.getValue();
			if (msg != null) {
				Message message = messageConverter.toMessage(msg, null);
				if (conversation != null && message != null) {
					message.setHasRead(YWMessageType.ReadState.read);
					if (conversation instanceof ConversationImpl
							&& !TextUtils.isEmpty(message.getContent())
							&& conversation.getLatestTime() <= message.getTime()) {
						ConversationImpl conversationImpl = (ConversationImpl) conversation;
						ConversationModel conversationModel = conversationImpl
								.getConversationModel();
						conversationModel.setSummary(ContactFilter
								.buildSummary(message, AccountUtils
										.getShortUserID(account.getID()), conversation
										.getConversationType()));
						conversationImpl.refresh();
						//以防conversationModel为null，出现空指针问题
						ConversationModel conversationModel2 = conversationImpl.getConversationModel();
						if(conversationModel2 != null && conversationModel2.getMessageTime() < message.getTime()){
							conversationModel2.setMessageTime(message.getTime());
						    conversationModel2.setLatestMessage(message);
						}
					}
				}
			}
		}
		notifyItemUpdated();
	}

	public void notifyItemUpdated() {
		if (modelListener != null) {
			modelListener.onItemUpdated();
		}
	}

	public void setModelListener(IConversationModelListener listener) {
		this.modelListener = listener;
	}

	public interface IConversationModelListener {
		void onItemUpdated();

		void onItemLoaded();
	}

	@Override
	public void onSelfAdded(IConversation conversation) {
		updateConversation((ConversationImpl) conversation);
	}

	@Override
	public void onSelfRemoved(IConversation conversation) {
		removeConversationById(conversation.getConversationId());
	}

	public void upsertConversation(ConversationImpl conversation){
		int existIndex = -1;
		for(int i =0;i<conversationList.size();i++){
			if(conversationList.get(i).getConversationId().equals(conversation.getConversationId())){
				existIndex = i;
			}
		}
		if(existIndex >= 0){
			removeFromList(conversation);
		}else if(conversationIds.add(conversation.getConversationId())){
			conversation.onAdded();
		}
		
		placeConversation(conversation, existIndex);
	}
	private void sortConversations() {
		Collections.sort(conversationList, new Comparator<Conversation>() {

			@Override
			public int compare(Conversation lhs, Conversation rhs) {
				int ret = 0;
				if (lhs.isTop() && rhs.isTop()) {
					ConversationModel lmodel = ((ConversationImpl) lhs).getConversationModel();
					ConversationModel rmodel = ((ConversationImpl) rhs).getConversationModel();
					if (lmodel.getTopTime() > rmodel.getTopTime()) {
						ret = -1;
					} else if (lmodel.getTopTime() == rmodel.getTopTime()) {
						ret = 0;
					} else {
						ret = 1;
					}
				} else if (lhs.isTop()) {
					ret = -1;
				} else if (rhs.isTop()) {
					ret = 1;
				} else {
					ret = compareByDraft((ConversationImpl) lhs,
							(ConversationImpl) rhs);
				}
				return ret;
			}
		});
	}

	/**
	 * 比较两个会话的优先级，按照置顶时间、草稿时间和最新消息的时间中最大的一个比较
	 */
	private int compareConversations(ConversationImpl lhs, ConversationImpl rhs) {
		ConversationDraft lDraft = (ConversationDraft) lhs.getConversationDraft();
		ConversationDraft rDraft = (ConversationDraft) rhs.getConversationDraft();
		ConversationModel lmodel = lhs.getConversationModel();
		ConversationModel rmodel = rhs.getConversationModel();
		int ret = 0;
		if (lDraft != null && rDraft != null) {
			long ltime = maxValue(lmodel.getTopTime(), lDraft.getTotalCount(), lhs.getLastActiveTime());
			long rtime = maxValue(rmodel.getTopTime(), rDraft.getTotalCount(), rhs.getLastActiveTime());
			if (ltime > rtime) {
				ret = -1;
			} else if (ltime == rtime) {
				ret = 0;
			} else {
				ret = 1;
			}
		} else if (lDraft != null) {
			long ltime = maxValue(lmodel.getTopTime(), lDraft.getTotalCount(), lhs.getLastActiveTime());
			long rtime = maxValue(rmodel.getTopTime(), rhs.getLastActiveTime());
			if (ltime > rtime) {
				ret = -1;
			} else if (ltime == rtime) {
				ret = 0;
			} else {
				ret = 1;
			}
		} else if (rDraft != null) {
			long ltime = maxValue(lmodel.getTopTime(), lhs.getLastActiveTime());
			long rtime = maxValue(rmodel.getTopTime(), rDraft.getTotalCount(), rhs.getLastActiveTime());
			if (ltime > rtime) {
				ret = -1;
			} else if (ltime == rtime) {
				ret = 0;
			} else {
				ret = 1;
			}
		} else {
			long ltime = maxValue(lmodel.getTopTime(), lhs.getLastActiveTime());
			long rtime = maxValue(rmodel.getTopTime(), rhs.getLastActiveTime());
			if (ltime > rtime) {
				ret = -1;
			} else if (ltime == rtime) {
				ret = 0;
			} else {
				ret = 1;
			}
		}
		return ret;
	}

	/**
	 * 仅仅按照当前端的草稿时间和最后接收或发送消息的时间比较
	 */
	private int compareByDraft(ConversationImpl lhs, ConversationImpl rhs) {
		ConversationDraft lDraft = (ConversationDraft) lhs.getConversationDraft();
		ConversationDraft rDraft = (ConversationDraft) rhs.getConversationDraft();
		int ret = 0;
		if (lDraft != null && rDraft != null) {
			long ltime = maxValue(lDraft.getTotalCount(), lhs.getLastActiveTime());
			long rtime = maxValue(rDraft.getTotalCount(), rhs.getLastActiveTime());
			if (ltime > rtime) {
				ret = -1;
			} else if (ltime == rtime) {
				ret = 0;
			} else {
				ret = 1;
			}
		} else if (lDraft != null) {
			long ltime = maxValue(lDraft.getTotalCount(), lhs.getLastActiveTime());
			long rtime = rhs.getLastActiveTime();
			if (ltime > rtime) {
				ret = -1;
			} else if (ltime == rtime) {
				ret = 0;
			} else {
				ret = 1;
			}
		} else if (rDraft != null) {
			long ltime = lhs.getLastActiveTime();
			long rtime = maxValue(rDraft.getTotalCount(), rhs.getLastActiveTime());
			if (ltime > rtime) {
				ret = -1;
			} else if (ltime == rtime) {
				ret = 0;
			} else {
				ret = 1;
			}
		} else {
			long ltime = lhs.getLastActiveTime();
			long rtime = rhs.getLastActiveTime();
			if (ltime > rtime) {
				ret = -1;
			} else if (ltime == rtime) {
				ret = 0;
			} else {
				ret = 1;
			}
		}
		return ret;
	}

	private long maxValue(long... vlaues) {
		long max = Integer.MIN_VALUE;
		for (long value : vlaues) {
			max = value > max ? value : max;
		}
		return max;
	}

	public void addUnreadListener(ConversationImpl conversation) {
		conversation.addUnreadCountChangeListener(unreadCountChangeListener);
	}
}
