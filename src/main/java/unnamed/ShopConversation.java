/*
 * Treats a shop (customer-service) conversation as one-to-one while it follows which service
 * account is currently talking. The model's userIds list holds the senders in order, with the
 * latest at the end, and the target id follows that last entry. Incoming pages and customize
 * messages feed queryMessages, which reorders userIds and moves the target. setCurrentTargetId
 * flags a service change, and checkTargetId then adds a notice message and clears the flag.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.lib.presenter.conversation.IConversation;
import com.alibaba.mobileim.lib.presenter.conversation.IShopConversation;
import com.pnf.dex2jar3;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopConversation extends P2PConversation implements IShopConversation{
	private static final String TAG = "ShopConversation";
	/**
	 * Set by setCurrentTargetId when the target is not the conversation's own id, and cleared by
	 * each checkTargetId call.
	 */
	private boolean needNotify;

	public ShopConversation(ImAccount account,
			IConversation.IConversationListListener cl, ConversationModel model, Context context) {
		super(account,cl, model, context);
		String[] userIds = model.getUserIds();
		if (userIds != null && userIds.length > 0) {
			// 排队会话获取消息列表时，targetId为userIds中的最后一个记录。
			setTargetId(userIds[userIds.length - 1]);
		}
	}

	/**
	 * All target changes here, including the one in the constructor, pass through
	 * normalizeTargetId.
	 */
	@Override
	public void setTargetId(String targetId) {
		normalizeTargetId(targetId);
	}
	
	public void normalizeTargetId(String targetId) {
		super.setTargetId(targetId);
	}

	/**
	 * After the parent loads a page, the author of the last visible message is fed to
	 * queryMessages. This keeps userIds and the target in step with the latest sender from another
	 * account.
	 */
	@Override
	protected IMsg updateConversationFromLatest(int len, boolean next,int pagingId,int pageSize) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		IMsg lastMessage = super.updateConversationFromLatest(len,next,pagingId,pageSize);
		IMsg nearestMessage = (IMsg) messageList.findLastVisibleMessage();
		if(nearestMessage != null){
			queryMessages(nearestMessage.getAuthorId(),len,next);
		}
		
		return lastMessage;
	}
	
	/**
	 * 是否是单聊，店铺会话按单聊处理
	 * @return
	 */
	@Override
	public boolean isP2PConversation() {
		return true;
	}

	/**
	 * Only posts a notice while needNotify is set. If the target is unchanged after re-setting it,
	 * the notice says the current contact is serving; if it changed, the notice says the old
	 * contact is offline and another will be assigned.
	 */
	@Override
	public void checkTargetId() {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		String oldTargetId = targetId;
		setTargetId(targetId);
		if(needNotify){
			if(TextUtils.equals(oldTargetId, targetId)){
				IWxContact contact = contactManager.getContact(targetId);
				messageList.addNoticeMessage(oldTargetId, contact.getShowName()+"为您服务");
			}else{
				IWxContact contact = contactManager.getContact(oldTargetId);
				messageList.addNoticeMessage(oldTargetId, contact.getShowName()+"不在线，将分配其它客服为您服务");
			}
		}
		needNotify = false;
	}
	
	/**
	 * Writes the field directly without going through setTargetId, and flags a notice whenever the
	 * new id differs from the conversation id.
	 */
	protected void setCurrentTargetId(String targetId){
		this.targetId = targetId;
		if(!TextUtils.equals(conversationModel.getConversationId(),targetId)){
			needNotify = true;
		}
	}

	/**
	 * Does nothing when the owner shares a main account with the logged-in lid. Otherwise it moves
	 * messageOwnerId to the end of userIds and, for a forward load with messages, makes it the
	 * target.
	 */
	private void queryMessages(String messageOwnerId, int len,
			boolean next) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		if (!AccountUtils.equalAccount(
				AccountUtils.getMainAccouintId(account.getLid()),
				AccountUtils.getMainAccouintId(messageOwnerId))) {
			// 会话排队时，每次收到他人的消息都更新userIds，发送者排在最后
			String[] userIds = conversationModel.getUserIds();
			if (userIds == null || userIds.length == 0) {
				userIds = new String[] { messageOwnerId };
				conversationModel.setUserIds(userIds);
			} else if (!TextUtils.equals(userIds[userIds.length - 1],
					messageOwnerId)) {
				// Shifts every entry after the match one step left and puts the owner last. For
				// example, [a, b, c] with owner b gives [a, c, b].
				int size = userIds.length;
				boolean isfind = false;
				for (int i = 0; i < size; i++) {
					String fromId = userIds[i];
					if (!isfind && TextUtils.equals(fromId, messageOwnerId)) {
						isfind = true;
					}
					if (isfind) {
						if (i + 1 < size)
							userIds[i] = userIds[i + 1];
						else
							userIds[i] = messageOwnerId;
					}
				}

				// If the owner is not in the list, it is appended in a new array one longer. For
				// example, [a, b, c] with owner d gives [a, b, c, d].
				if (!isfind) {
					String[] usersTemp = new String[userIds.length + 1];
					usersTemp[userIds.length] = messageOwnerId;
					for (int i = 0, to = userIds.length; i < to; i++) {
						usersTemp[i] = userIds[i];
					}
					userIds = usersTemp;
					conversationModel.setUserIds(userIds);
				} else {
					conversationModel.setUserIds(userIds);
				}
			}

			if (next && len > 0) {
				// targetId 设为最新消息的发送者
				if (!TextUtils.equals(messageOwnerId, account.getLid())) {
					normalizeTargetId(messageOwnerId);
				}
			}
		
		}
		

	}

	/*
	 * 处理 customize 消息
	 */
	public void handleCustomizeMessages(List<IMsg> messages) {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		// The list must be non-empty, since the first element is read before the loop. Only the
		// message with the greatest time is used, and on a tie the earlier one in the list wins.
		IMsg message=messages.get(0);
		for(IMsg tmp:messages){
			if(tmp.getTime()>message.getTime()){
				message=tmp;
			}
		}
		
		// Expects content shaped as {"customize":{"msg":{"targetId":...,"targetGroupId":...}}}.
		// Either field missing throws before any state changes, and the exception is only logged.
		String data=message.getContent();
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject json = new JSONObject(data);
				if (json.has("customize")) {
					JSONObject customize_tag = json.getJSONObject("customize");
					if (customize_tag.has("msg")){
						JSONObject body=(JSONObject) customize_tag.get("msg");
						if(body!=null){
							//在排队时返回服务人员(targetId)和(targetGroupId)
							String targetId=body.getString("targetId");
							String coid=AccountUtils.tbIdToHupanId(targetId);
							int targetGroupId=body.getInt("targetGroupId");
							//targetGroupId>0时才更新客服分组
							if(targetGroupId>0){
								if(eServiceContact==null){
									eServiceContact=new EServiceContact(coid, targetGroupId);
								}else
									eServiceContact.setGroupId(targetGroupId);

							}
							// Routing the converted id through queryMessages puts it last in
							// userIds and makes it the target, unless it belongs to the logged-in
							// account.
							if(!TextUtils.isEmpty(coid)){
								queryMessages(coid,1,true);
							}	
						}
					}
				}
			} catch (JSONException e) {
				WxLog.w(TAG, e.toString());
			}
		}
	}
}
