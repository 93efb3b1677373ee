package android.alibaba.openatm.service;

import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImTribeListener;
import android.alibaba.openatm.callback.ImUserStateChangedListener;
import android.alibaba.openatm.model.ImGroup;
import android.alibaba.openatm.model.ImSystemMessage;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.ImUserProfile;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public interface ContactsService {
	/**
	 * Listeners are removed by the same instance that was added.
	 */
	public void addContactListener(ImCallback userListener);
	
	public void removeContactListener(ImCallback userListener);
	/**
	 * 
	 * @param userType
	 * @param callback
	 * @return 当 回调==null;返回路由中的好友列表;当传入回调不为空，在次回调中返回好友列表内容并返回First Page
	 */
	public List<ImUser> listAll(ImUser.UserType userType,
			ImCallback<List<ImUser>> callback);

	public void addUser(ImUser user, String leaveWord, ImCallback callback);

	public void deleteUser(String userId, ImCallback callback);
	/**
	 * Update the user in localcache(for the purpose of unblock)
	 * @param user
	 * @param callback
	 */
	public void updateUser(ImUser user, ImCallback callback);

	public void ackAddContact(ImUser user, boolean accept, String msg, ImCallback callback);
	/**
	 * 
	 * @param anywayContact
	 * @return 返回本地是否存在此联系人
	 */

	public boolean isBlockContactInLocal(String anywayContact);

	public boolean isBlockContactInLocal(ImUser user);

	/**
	 * 拉取user的详细资料会忽略服务器此用户的缓存，拉取服务器最新的IMUser返回
	 * @param user
	 * @param callback
	 */
	public void fetchImUser(ImUser user, ImCallback<List<ImUser>> callback);
	
	/**
	 * add contact verify-need
	 */
	public void addUserNeedVerify(Object item,String msg,ImCallback callback);
	/**
	 * add contact answer-question
	 */

	public void addUserAnswerQuestion(Object item, String msg,
			ImCallback callback);
	
	/**
	 * add ImUserStateChangedListener for userOnlineState
	 * @param listener
	 */
	public void addUserStateChangedListener(
			ImUserStateChangedListener listener);
	
	/**
	 * 更新联系人系统消息(存在则替换，不存在则插入）
	 * 包含两种类型，添加联系人和删除联系人
	 * @param msg
	 */
	public void updateContactSystemMessage(ImSystemMessage msg);

	/**
	 * remove ImUserStateChangedListener for userOnlineState
	 * @param listener
	 */
	public void removeUserStateChangedListener(
			ImUserStateChangedListener listener);
	
	/**
	 * block some user
	 * add current user operation to block list
	 * next time do not receive his message
	 * @param user
	 * @param callback
	 */
	public void blockUser(ImUser user ,ImCallback callback);
	/**
	 * un block some user
	 * only get his message next time
	 * @param user
	 * @param callback
	 */
	public void unblockUser(ImUser user,ImCallback callback);
	
	/**
	 * list all blocked users
	 * @param callback
	 */	
	public void listBlockAll(ImCallback<ArrayList<ImUser>> callback);
	/**
	 * init the ContactsService
	 * @param context
	 */
	public void init(Context context);

	/**
	 * get Group List local from route
	 * @return
	 */
	List<ImGroup> getGroupList();
	
	/**
	 * Profiles arrive only through the callback.
	 */
	public void getContactProfile(List<ImUser> users,ImCallback<List<ImUserProfile>> callback);
	
	/**
	 * modify recv tribe msg status
	 * @param tribe
	 * @param status
	 */
	void updateTribeReceiveState(ImUser tribe, int status, ImCallback callback);
	
	/**
	 * get Tribe Recv Msg State Decide By Local Info only
	 * @param groupId
	 * @return
	 */
	int getReceiveState(String groupId);


	/**
	 * Tribe Member Listener
	 * @param listener
	 */
	public void addImTribeListener(ImTribeListener listener);
	
	/**
	 * Tribe Member Listener
	 * @param listener
	 */
	public void removeImTribeListener(ImTribeListener listener);
	/**
	 * Receives notifyContactSupplement calls after being registered with
	 * addContactSupplementListener.
	 */
	public interface ContactSupplementListener{
		public void onContactSupplementUpdate();
	}
	
	public void addContactSupplementListener(ContactSupplementListener listener);
	
	public void removeContactSupplementListener(ContactSupplementListener listener);
	
	public void notifyContactSupplement();	

	/**
	 * The local and server variants share a callback type. Use the server one when the cached
	 * member list may be stale.
	 */
	public void getTribeMembersFormLocal(String tribeId, ImCallback<List<ImUser>> callback);
	
	public void getTribeMembersFromServer(String tribeId, ImCallback<List<ImUser>> callback);
	
	/**
	 * Tribes are modelled as ImUser here, as in getTribe of ImService.
	 */
	public void getTribeFromServer(String tribeId, ImCallback<ImUser> callback);
}
