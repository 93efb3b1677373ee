/*
 * Adapts the bound account's contact manager to the public contact API. It covers profile lookup
 * and caching, blocking and unblocking over the socket channel, online-status queries over HTTP,
 * and writes of the friend list to the local contacts provider. bindAccount must run first: it
 * supplies the ImAccount whose contact manager and ContactsCache most methods read, and it creates
 * the profile cache that updateContactNote, clearCache, getContactsByIds and the callback getters
 * call into. Cache and operate listeners are also held locally so they can be attached to each
 * newly bound contact manager and detached on unbind. Network and worker-thread results are mostly
 * posted to the main looper before they touch blackIds, the cache or caller callbacks.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.WxThreadHandler;
import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.contact.IOnlineContact;
import com.alibaba.mobileim.channel.contact.IProfileContact;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspAddblack;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspDelblack;
import com.alibaba.mobileim.channel.itf.mimsc.CntRspGetblack;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactCacheUpdateListener;
import com.alibaba.mobileim.contact.IYWContactOperateNotifyListener;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.contact.IYWDBContact;
import com.alibaba.mobileim.contact.YWAppContactImpl;
import com.alibaba.mobileim.contact.YWOnlineContact;
import com.alibaba.mobileim.contact.YWRichContentContact;
import com.alibaba.mobileim.gingko.presenter.contact.IContact;
import com.alibaba.mobileim.gingko.presenter.contact.IContactProfileUpdateListener;
import com.alibaba.mobileim.gingko.presenter.contact.IMProfileCacheUtil;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.message.YWSystemMessage;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.presenter.contact.IContactListListener;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.lib.presenter.conversation.IConversationManager;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.WXFileTools;

import java.io.File;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The superclass holds the profile callbacks the app sets. The super.get…Callback calls below read
 * them raw, while this class's overrides fall back to the profile cache's defaults.
 */
public class ContactManagerImpl extends ContactProfileManager {

	private static final String TAG = "YWContactManagerImpl";
	/**
	 * Null until bindAccount; most public methods check it before doing anything.
	 */
	private ImAccount wxAccount;
	/**
	 * Full ids of blocked users, each an appkey prefix followed by the short user id.
	 * GetBlackCallback replaces the list wholesale, the add and delete callbacks edit it on the
	 * main thread, and isBlocked reads it.
	 */
	private List<String> blackIds = new ArrayList<String>();
	/**
	 * Main-looper handler that moves network and worker-thread results onto the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Copy-on-write sets, so bind and unbind can iterate them while listeners are added or
	 * removed. They outlive account changes and are replayed onto each newly bound contact
	 * manager.
	 */
	private Set<IYWContactCacheUpdateListener> cacheUpdateListeners = new CopyOnWriteArraySet<IYWContactCacheUpdateListener>();
	private Set<IYWContactOperateNotifyListener> operateNotifyListeners = new CopyOnWriteArraySet<IYWContactOperateNotifyListener>();
	/**
	 * Plain HashSet, iterated only in reload and in the main-thread runnable posted by
	 * removeContact.
	 */
	private Set<IContactProfileUpdateListener> profileUpdateListeners = new HashSet<IContactProfileUpdateListener>();

	/**
	 * Created once, on the first bindAccount, for that call's login id; later binds keep the same
	 * instance.
	 */
	private IMProfileCacheUtil profileCacheUtil;


	/**
	 * Attaches every locally held cache and operate listener to the account's contact manager. It
	 * then creates the profile cache if needed and registers this manager in CacheRegistry under
	 * the login id.
	 */
	public void bindAccount(ImAccount account) {
		WxLog.d(TAG, toString());
		wxAccount = account;
		if (wxAccount != null) {
			IContactManager contactManager = wxAccount.getContactManager();
			Iterator<IYWContactCacheUpdateListener> listenerIterator = cacheUpdateListeners.iterator();
			while (listenerIterator.hasNext()) {
				IYWContactCacheUpdateListener next = listenerIterator.next();
				contactManager.addContactCacheUpdateListener(next);
			}
			Iterator<IYWContactOperateNotifyListener> notifyListenerIterator = operateNotifyListeners.iterator();
			while (notifyListenerIterator.hasNext()) {
				IYWContactOperateNotifyListener next = notifyListenerIterator.next();
				contactManager.addContactOperateNotifyListener(next);
			}
		}
		// Only the first binding builds the cache, so any later account reuses the one built for
		// the first login id.
		if(profileCacheUtil==null){
			profileCacheUtil=new IMProfileCacheUtil(this, wxAccount.getLoginAccountId());
		}
		CacheRegistry.getInstance().register(this, wxAccount.getLoginAccountId());
	}

	/**
	 * Detaches the listeners from the contact manager but keeps wxAccount and the local sets, so a
	 * following bindAccount reattaches them. The profile cache and the CacheRegistry entry are
	 * left untouched.
	 */
	public void unbindAccount() {
		if (wxAccount != null) {
			IContactManager contactManager = wxAccount.getContactManager();
			Iterator<IYWContactCacheUpdateListener> listenerIterator = cacheUpdateListeners.iterator();
			while (listenerIterator.hasNext()) {
				IYWContactCacheUpdateListener next = listenerIterator.next();
				contactManager.removeContactCacheUpdateListener(next);
			}
			Iterator<IYWContactOperateNotifyListener> notifyListenerIterator = operateNotifyListeners.iterator();
			while (notifyListenerIterator.hasNext()) {
				IYWContactOperateNotifyListener next = notifyListenerIterator.next();
				contactManager.removeContactOperateNotifyListener(next);
			}
		}
	}


	@Override
	public void fetchProfilesNow(List<String> uids, final IWxCallback callback) {
		if (wxAccount != null) {
			// A fresh copy, so the sync runs on its own list rather than on the caller's.
			List<String> inputUidList = new ArrayList<String>();
			for (String uid : uids) {
				inputUidList.add(uid);
			}
			wxAccount.getContactManager().syncContactsInfo(inputUidList, new IWxCallback() {
				@Override
				public void onSuccess(Object... result) {
					// Only a result holding exactly one List is pushed to the cross callback; any
					// other shape still reaches the caller's onSuccess unchanged.
					if (result != null && result.length == 1 && result[0] instanceof List) {
						List<Contact> contacts = (List<Contact>) result[0];
						if (contacts != null && contacts.size() > 0) {
							// Resolved once per reply: the app's cross callback if one is set,
							// otherwise the profile cache's default.
							IYWCrossContactProfileCallback crossCallback = getCrossProfileCallback();
							for (Contact contact : contacts) {
								if(crossCallback!=null){
									crossCallback.updateContactInfo(contact);
								}
							}
						}
					}
					if (callback!=null) {
						callback.onSuccess(result);
					}
				}

				@Override
				public void onError(int code, String info) {
					if (callback!=null) {
						callback.onError(code, info);
					}
				}

				@Override
				public void onProgress(int progress) {

				}
			});
		}else{
			// Without a bound account the caller gets error code 2 immediately.
			if(callback!=null){
				callback.onError(2, "账号未登录");
			}
		}
	}

	@Override
	public IYWContact getContact(String aUserId) {
		// Builds the cache key by putting the login account id in front of the user id, e.g. login
		// id L and user "bob" give "Lbob". An empty user id or no account returns null.
		IWxContact contact = null;
		if (wxAccount != null && !TextUtils.isEmpty(aUserId)) {
			String contactId = wxAccount.getLoginAccountId() + aUserId;
			contact = (IWxContact) wxAccount.getContactManager().getContact(contactId);
		}
		return contact;
	}

	@Override
	public IYWContact findContact(String appKey, String uid) {
		// Keys by the short appkey derived from appKey rather than by the login id, so contacts of
		// other apps can be found. Returns null without an account.
		String shortAppkey = AccountInfoTools.getAppKey(appKey);
		return wxAccount != null ? wxAccount.getContactManager().getContact(shortAppkey + uid) : null;
	}

	/**
	 * 更新用户昵称、头像
	 */
	@Override
	public void updateProfile(final YWProfileInfo profile,
	                          final IWxCallback callback) {
		// Without an account this returns at once and the callback is never called.
		if (wxAccount == null) {
			return;
		}
		// The remote key is the short appkey followed by the user id; toProfileMap supplies the
		// field values written under it.
		String key = AccountInfoTools.getAppKey(profile.appkey) + profile.userId;
		wxAccount.getContactManager().setCasContact(key, toProfileMap(profile), new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				// setProfile then updates the local cache and provider on the main thread, and
				// only afterwards is the caller told of success, so it sees the updated contact.
				// Errors and progress pass straight through on the network thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						setProfile(profile.appkey, profile);
						if (callback!=null) {
							callback.onSuccess(result);
						}
					}
				});
			}

			@Override
			public void onError(int code, String info) {
				if (callback!=null) {
					callback.onError(code, info);
				}
			}

			@Override
			public void onProgress(int progress) {
				if (callback!=null) {
					callback.onProgress(progress);
				}
			}
		});
	}

	/**
	 * Merges a profile into the ContactsCache, creating the cached Contact if it is absent. It
	 * writes to the provider only when nick, icon or extra differs from the cached values. A
	 * profile with neither nick nor icon is ignored, and the method needs a bound account.
	 */
	@Override
	public void setProfile(String appKey, YWProfileInfo info) {
		if (TextUtils.isEmpty(appKey)) {
			return;
		}
		if (info == null || (TextUtils.isEmpty(info.nick)&& TextUtils.isEmpty(info.icon))) {
			return;
		}
		// Blank fields become empty strings, so they are stored and compared as "" rather than
		// null.
		if (TextUtils.isEmpty(info.nick)) {
			info.nick = "";
		}
		if (TextUtils.isEmpty(info.icon)) {
			info.icon = "";
		}
		ContactsCache contactsCache = wxAccount.getContactManager().getContactsCache();
		// Same key shape as updateProfile: short appkey followed by the user id.
		final String contactid = new StringBuilder(AccountInfoTools.getAppKey(appKey)).append(info.userId).toString();
		Contact contact = contactsCache.getCachedContact(contactid);
		if(contact == null){
			contact = new Contact(contactid);
			contactsCache.cacheContact(contact);
		}
		// E.g. the same nick and icon with a new extra still counts as updated and rewrites the
		// row.
		boolean updated = !TextUtils.equals(info.nick, contact.getShowName()) ||
				!TextUtils.equals(info.icon, contact.getAvatarPath()) ||
				!TextUtils.equals(info.extra, contact.getRawExtraValue())
				;

		if (updated) {
			contact.setIconUrl(info.icon);
			contact.setRawExtraValue(info.extra);
			contact.setUserProfileName(info.nick);
			contact.generateSpell();
			// When the profile is the logged-in user's own, the account's custom name follows the
			// new nick.
			if (wxAccount.getLid().equals(contactid)) {
				wxAccount.setCustomName(info.nick);
			}
			// Upserts into the user table, scoped by the account lid, with the contact's full
			// content values.
			ProviderHelper.upsertContact(IMChannel.getApplication(), ContactsConstract.UserTable.contentUri, wxAccount.getLid(), contact.getContentValues());
		}
	}

	/**
	 * Drops one user's cached profile and blanks that user's stored nickname and head path, so the
	 * next lookup has to fetch them again.
	 */
	@Override
	public void updateContactNote(String uid, String appKey) {
		profileCacheUtil.removeProfile(uid, appKey);
		this.clearLocalProfile(uid, appKey);
	}



	/**
	 * Empties the profile cache. Passing null ids then blanks nickname and head path across the
	 * account's user table.
	 */
	@Override
	public void clearCache() {
		profileCacheUtil.clear();
		clearLocalProfile(null, null);
	}

	/**
	 * With both ids empty the update is sent with null selection and arguments; otherwise it
	 * matches the single userId built by buildUserKey. In both cases the whole head-image
	 * directory from StorageConstant is deleted afterwards.
	 */
	private void clearLocalProfile(String uid, String appKey) {
		ContentValues values = new ContentValues();
		values.put("headPath", "");
		values.put("nickName", "");
		if (TextUtils.isEmpty(uid) && TextUtils.isEmpty(appKey)) {
			ProviderHelper.updateContacts(IMChannel.getApplication(), ContactsConstract.UserTable.contentUri, wxAccount.getLid(), null, null, values);
		} else {
			String key = AccountInfoTools.buildUserKey(appKey, uid);
			String[] params = {key};
			ProviderHelper.updateContacts(IMChannel.getApplication(), ContactsConstract.UserTable.contentUri, wxAccount.getLid(), "userId=?", params, values);
		}
		WXFileTools.deleteFile(new File(StorageConstant.getHeadPath()));
	}

	/**
	 * Returns the live list, not a copy. GetBlackCallback swaps in a new list, so a reference
	 * taken before a fetch no longer tracks later changes.
	 */
	public List<String> getBlackList() {
		return blackIds;
	}

	/**
	 * 获取黑名单列表。
	 */
	@Override
	public void fetchContacts(final IWxCallback callback) {
		// Requests the block list over the socket channel; the numeric arguments are passed as
		// they stand. GetBlackCallback rebuilds blackIds and the cache from the reply. Without an
		// account nothing happens and the callback is never called.
		if (wxAccount != null) {
			SocketChannel.getInstance().getBlackList(wxAccount.getWXContext(), new GetBlackCallback(callback),1,20,20,10);
		}
	}

	/**
	 * 加入黑名单
	 * @param aUserId 要加入黑名单的用户ID
	 * @param appKey 该用户的appKey
	 */
	@Override
	public void addContact(String aUserId, String appKey,IWxCallback callback) {
        // When blacklisting is disabled the callback gets -1 at once, so on this path callback
        // must not be null.
        if(!ContactManager.isBlackListEnabled()){
            callback.onError(-1,"黑名单功能未开启，请先开启黑名单功能");
            WxLog.e("Error","黑名单功能未开启，请先开启黑名单功能");
            return;
        }
		String shortAppKey = AccountInfoTools.getAppKey(appKey);
		// The user id is lowercased and prefixed with the login account id when appKey is empty,
		// otherwise with its short appkey; e.g. "Bob" with an empty appKey becomes login id +
		// "bob". removeContactRemote and isBlocked build the same shape.
		String targetId = TextUtils.isEmpty(appKey) ? wxAccount.getLoginAccountId() + aUserId.toLowerCase() : shortAppKey + aUserId.toLowerCase();
		AddBlackCallback addBlackCallback = new AddBlackCallback(callback);
		// The byte flag and trailing arguments are passed as they stand; AddBlackCallback handles
		// the reply.
		SocketChannel.getInstance().addBlack(wxAccount.getWXContext(), addBlackCallback,targetId, (byte) 1,"",10);
	}

	/**
	 * Applies an add-black reply on the main thread. On retcode 0 it records the id in blackIds,
	 * marks the cached contact type 5 and reports a contact rebuilt from the id. A nonzero retcode
	 * or a different result type ends with no callback at all.
	 */
	class AddBlackCallback implements IWxCallback {

		IWxCallback callback;
		AddBlackCallback(IWxCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onSuccess(Object... result) {
			// Reads the first result element, so the reply must carry at least one; only a
			// CntRspAddblack is acted on.
			if (result[0] instanceof CntRspAddblack) {
				final CntRspAddblack rsp = (CntRspAddblack) result[0];
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (rsp.getRetcode() == 0) {
							if(IMChannel.DEBUG){
								WxLog.d("test", "加入黑名单成功");
							}
							String blackId = rsp.getBlackId();
							// Edited on the main thread, the same thread GetBlackCallback and
							// DelBlackCallback use for this list.
							blackIds.add(blackId);
							ContactsCache contactsCache = getContactStore();
							// 5 is the value GetBlackCallback also gives to blocked contacts that
							// are already cached.
							contactsCache.setContactType(contactsCache.getCachedContact(blackId), 5);
							if(callback!=null){
								// Splits the full id back into appkey prefix and short user id, so
								// the caller gets a contact in public form.
								String shortAppkey=AccountInfoTools.getPrefixForUserId(blackId);
								String showUserId=AccountUtils.getShortUserID(blackId);
								IYWContact aiContact=ContactFactory.createContact(showUserId, shortAppkey);
								callback.onSuccess(aiContact);
							}
						}
					}
				});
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

		}
	}

	/**
	 * 移出黑名单
	 * @param aUserId 要移出黑名单的用户ID
	 * @param callback
	 */
	@Override
	public void removeContactRemote(String aUserId, String appKey,IWxCallback callback) {
        // Same disabled-feature check as addContact, also calling callback directly.
        if(!ContactManager.isBlackListEnabled()){
            callback.onError(-1,"黑名单功能未开启，请先开启黑名单功能");
            WxLog.e("Error","黑名单功能未开启，请先开启黑名单功能");
            return;
        }
		String lowerCase = aUserId.toLowerCase();
		String shortAppKey = AccountInfoTools.getAppKey(appKey);
		// Built exactly as in addContact, so the server and blackIds see the same string for the
		// user.
		String targetId = TextUtils.isEmpty(appKey) ? wxAccount.getLoginAccountId() + lowerCase : shortAppKey + lowerCase;
		// DelBlackCallback removes the id locally only after the server answers with retcode 0.
		SocketChannel.getInstance().delBlack(wxAccount.getWXContext(), new DelBlackCallback(callback),targetId, (byte) 0,"",10);
	}

	@Override
	public boolean isBlocked(String aUserId, String appKey){
        if(!ContactManager.isBlackListEnabled()){
            WxLog.e("Error","黑名单功能未开启，请先开启黑名单功能");
            return false;
        }
		// This is a local check against blackIds as last fetched or edited, with no network call.
		// It returns false when blacklisting is off or either argument is empty.
		boolean isBlocked = false;
		if (!TextUtils.isEmpty(aUserId) && !TextUtils.isEmpty(appKey)) {
			String lowerCase = aUserId.toLowerCase();
			String shortAppKey = AccountInfoTools.getAppKey(appKey);
			// Inside this branch appKey is non-empty, so the short-appkey prefix is the one used.
			String targetId = TextUtils.isEmpty(appKey) ? wxAccount.getLoginAccountId() + lowerCase : shortAppKey + lowerCase;
			isBlocked = blackIds.contains(targetId);
			return isBlocked;
		}
		WxLog.e("Error","userId or appkey is empty userId="+aUserId+" appkey="+appKey);
		return isBlocked;
	}

	/**
	 * 查找用户信息请求
	 */
	@Override
	public void fetchProfiles(List<String> userList, final IWxCallback callback) {
		// Uses the login account id as the appkey filter, so users are looked up within the
		// current user's own app.
		fetchProfilesByGroup(userList, wxAccount.getLoginAccountId(), callback);
	}

	@Override
	public void fetchProfilesByGroup(List<String> userList, String groupFilterAppkey, final IWxCallback callback) {
		// Routes a profile lookup by short appkey: group accounts go to the HTTP profile list, all
		// others to fetchCasProfiles. An empty list or appkey is reported as -1.
		if(userList==null || userList.isEmpty()){
			if(callback!=null){
				callback.onError(-1, "uids is empty, pls check!");
			}
			return;
		}
		if(TextUtils.isEmpty(groupFilterAppkey)){
			if(callback!=null){
				callback.onError(-1, "appkey is empty, pls check!");
			}
			return;
		}

		// An appkey whose short form is empty is rejected here.
		String aliGroupId = AccountInfoTools.getAppKey(groupFilterAppkey);
		if(TextUtils.isEmpty(aliGroupId) && callback!=null){
			callback.onError(-1, "appkey is not valid.");
			return;
		}

		EgoAccount egoAccount = wxAccount.getWXContext();
		List<String> tcList = null;
		List<IYWContact> orgList = null;
		// Group accounts are keyed as short appkey plus the lowercased user id, e.g. "Bob" becomes
		// prefix + "bob".
		if(AccountUtils.isAliGroupAccount(aliGroupId)){
			tcList = new ArrayList<String> ();
			if(userList!=null&&!userList.isEmpty()){
				for(String userId: userList){
					if(userId!=null){
						userId=userId.toLowerCase(Locale.US);
					}
					tcList.add(aliGroupId+userId);
				}
			}
			
			// ProfileListCallback turns the returned map into YWProfileInfo objects for the
			// caller.
			ProfileListCallback profileCallback = new ProfileListCallback(callback);
			HttpChannel.getInstance().asyncGetContactProfileList(egoAccount, tcList, profileCallback);
		}else{
			// Other appkeys keep the full groupFilterAppkey in each contact; null user ids are
			// skipped here.
			orgList = new ArrayList<IYWContact> ();
			if(userList!=null&&!userList.isEmpty()){
				for(String userId: userList){
					if(userId!=null){
						userId=userId.toLowerCase(Locale.US);
						orgList.add(ContactFactory.createContact(userId, groupFilterAppkey));
					}
				}
			}
			
			// If every id was null, no request is made and the callback is never called.
			if(!orgList.isEmpty()){
				fetchCasProfiles(orgList, callback);
			}
		}
	}

	@Override
	public void removeContacts(List<IYWContact> contactList,
			final IWxCallback callback) {
		// It fetches profiles rather than removing anything. The list is split by appkey, so
		// group-account users go to the HTTP profile list and all others to fetchCasProfiles.
		if(contactList==null || contactList.isEmpty()){
			if(callback!=null){
				callback.onError(-1, "contacts is empty, pls check!");
			}
			return;
		}
		// A single contact rejected by ContactFilter aborts the whole call, with no callback.
		for(IYWContact contact: contactList){
			if(!ContactFilter.accept(contact)){
				return;
			}
		}
		EgoAccount egoAccount = wxAccount.getWXContext();
		List<IYWContact> orgList = new ArrayList<IYWContact> ();
		List<String> tcList = new ArrayList<String> ();
		if(contactList!=null&&!contactList.isEmpty()){
			for(int i=0,sz=contactList.size();i<sz;i++){
				IYWContact contact = contactList.get(i);
				String userId = contact.getUserId();
				String appKey = contact.getAppKey();
				if(userId!=null){
					userId=userId.toLowerCase(Locale.US);
				}
				String aliGroupId = AccountInfoTools.getAppKey(appKey);
				if(AccountUtils.isAliGroupAccount(aliGroupId)){
					tcList.add(aliGroupId+userId);
				}else{
					orgList.add(ContactFactory.createContact(userId, appKey));
				}
			}
		}
		
		// Both requests share the caller's callback, so a mixed list produces two separate
		// results.
		if(!orgList.isEmpty()){
			fetchCasProfiles(orgList, callback);
		}
		
		if(!tcList.isEmpty()){
			ProfileListCallback profileCallback = new ProfileListCallback(callback);
			HttpChannel.getInstance().asyncGetContactProfileList(egoAccount, tcList, profileCallback);
		}
	}
	
	/**
	 * Builds short appkey plus user id keys and asks the contact manager for the default fields.
	 * CasContactCallback caches and broadcasts each returned profile. Empty input or a missing
	 * contact manager is reported as error 0.
	 */
	private void fetchCasProfiles(List<IYWContact> contactList,
			final IWxCallback profileCallback) {
		if (contactList == null || contactList.isEmpty()) {
			if (profileCallback != null) {
				profileCallback.onError(0, "illegalArgument error");
			}
			return ;
		}
		if (wxAccount == null || wxAccount.getContactManager() == null) {
			if (profileCallback != null) {
				profileCallback.onError(0, "mWxAccount or mWxAccount.getContactManager() is null");
			}
			return ;
		}
		List<String> profileIdList = new ArrayList<String>();
		for (IYWContact contact : contactList) {
			String appKey = contact.getAppKey();
			String showId;
			// E.g. a contact with an empty appKey and user "bob" becomes getAppKey(login id) +
			// "bob".
			if (TextUtils.isEmpty(appKey)) {
				appKey = AccountInfoTools.getAppKey(wxAccount.getLoginAccountId());
				showId = appKey + contact.getUserId();
			} else {
				showId = AccountInfoTools.getAppKey(contact.getAppKey()) + contact.getUserId();
			}
			profileIdList.add(showId);
		}
		wxAccount.getContactManager()
				.getCasContact(profileIdList, defaultProfileFields(), new CasContactCallback(profileCallback));
	}

	/**
	 * Field names requested from the remote profile store; toProfileMap writes the same names
	 * except userid.
	 */
	private List<String> defaultProfileFields() {
		List<String> fieldList = new ArrayList<String>();
		fieldList.add("userid");
		fieldList.add("nickname");
		fieldList.add("email");
		fieldList.add("phone");
		fieldList.add("extra");
		fieldList.add("avatar");
		return fieldList;
	}

	/**
	 * The mobile field is stored under "phone" and icon under "avatar"; null fields go in as null
	 * values.
	 */
	private Map<String, String> toProfileMap(YWProfileInfo profile) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("nickname", profile.nick);
		map.put("extra", profile.extra);
		map.put("avatar", profile.icon);
		map.put("email", profile.email);
		map.put("phone", profile.mobile);
		return map;
	}

	@Override
	public void blockContacts(final List<IYWContact> list, final IWxCallback callback) {
		// Queries online status rather than blocking anyone. It builds appkey plus user id keys,
		// asks HTTP for online info and hands back, on the main thread, a map from short user id
		// to YWOnlineContact.
		if(wxAccount == null){
			return;
		}

		int listCount = list.size();
		if (list == null || listCount <= 0) {
			return;
		}
		EgoAccount egoAccount = wxAccount.getWXContext();
		List<String> keyList = new ArrayList<String>();
		for (IYWContact contact : list) {
			String shortAppKey = AccountInfoTools.getAppKey(contact.getAppKey());

			// When the short appkey is empty, the whole login account id becomes the prefix,
			// unlike the fallback in fetchCasProfiles.
			if(shortAppKey.isEmpty()){
				shortAppKey = wxAccount.getLoginAccountId();
			}

			keyList.add(new StringBuilder(shortAppKey).append(contact.getUserId()).toString());
		}
		
		HttpChannel.getInstance().asyncContactOnlineInfo(egoAccount, keyList, new IWxCallback() {
			@Override
			public void onSuccess(final Object... arg0) {
				// A reply without exactly one element becomes error 11, which onError posts to the
				// main thread.
				if (arg0 == null || arg0.length != 1) {
					onError(11, "");
					return;
				}
				
				handler.post(new Runnable() {
					@Override
					public void run() {
						Map<String, IOnlineContact> result = (Map<String, IOnlineContact>)arg0[0];
						
						Map<String, YWOnlineContact> map = new HashMap<String, YWOnlineContact>();
						for (Map.Entry<String, IOnlineContact> entry : result.entrySet()) {
							YWOnlineContact onlineContact = new YWOnlineContact();
							onlineContact.setOnlineStatus(entry.getValue().getOnlineStatus());

							// Keys are short user ids only, so the same id under two appkeys
							// collapses into one entry and the last one iterated wins.
							String shortUserId = AccountUtils.getShortUserID(entry.getKey());

							map.put(shortUserId, onlineContact);
						}
						
						if (map != null && callback!=null) {
							callback.onSuccess(map);
						}
					}
				});
			}
			
			// Progress and errors are posted too, so every callback method runs on the main
			// thread.
			@Override
			public void onProgress(final int progress) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback!=null) {
							callback.onProgress(progress);
						}
					}
				});
				
			}
			
			@Override
			public void onError(final int errCode, final String errInfo) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback!=null) {
							callback.onError(errCode, errInfo);
						}
					}
				});
			}
		});
	}

	@Override
	public void addContacts(final List<IYWContact> list, final IWxCallback callback) {
		// Runs the same online-status query as blockContacts, with two differences. Any contact
		// failing ContactFilter stops the call, and results are keyed by a contact built from
		// appkey prefix and short user id, so equal ids under different appkeys remain separate
		// entries.
		if(wxAccount == null){
			return;
		}
		
		int listCount = list.size();
		if (list == null || listCount <= 0) {
			return;
		}
		EgoAccount egoAccount = wxAccount.getWXContext();
		List<String> keyList = new ArrayList<String>();
		for (IYWContact contact : list) {
			// Returns before any request is made, so no callback follows.
			if(!ContactFilter.accept(contact)){
				return;
			}
			String shortAppKey = AccountInfoTools.getAppKey(contact.getAppKey());

			if(shortAppKey.isEmpty()){
				shortAppKey = wxAccount.getLoginAccountId();
			}
			keyList.add(new StringBuilder(shortAppKey).append(contact.getUserId()).toString());
		}
		
		HttpChannel.getInstance().asyncContactOnlineInfo(egoAccount, keyList, new IWxCallback() {
			@Override
			public void onSuccess(final Object... arg0) {
				if (arg0 == null || arg0.length != 1) {
					onError(11, "");
					return;
				}
				
				handler.post(new Runnable() {
					@Override
					public void run() {
						@SuppressWarnings("unchecked")
						Map<String, IOnlineContact> result = (Map<String, IOnlineContact>)arg0[0];
						
						Map<IYWContact, YWOnlineContact> map = new HashMap<IYWContact, YWOnlineContact>();
						for (Map.Entry<String, IOnlineContact> entry : result.entrySet()) {
							YWOnlineContact onlineContact = new YWOnlineContact();
							onlineContact.setOnlineStatus(entry.getValue().getOnlineStatus());
							
							// Prefix and short id come from AccountInfoTools here, whereas
							// blockContacts uses AccountUtils.getShortUserID.
							String shortUserId = AccountInfoTools.getShortUserId(entry.getKey());
							String shortAppKey = AccountInfoTools.getPrefixForUserId(entry.getKey());
							
							IYWContact mapContact = new YWAppContactImpl(new YWAppContactImpl.ContactKey(shortUserId, shortAppKey));
							map.put(mapContact, onlineContact);
						}
						
						if (map != null && callback!=null) {
							callback.onSuccess(map);
						}
					}
				});
			}
			
			@Override
			public void onProgress(final int progress) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback!=null) {
							callback.onProgress(progress);
						}
					}
				});
				
			}
			
			@Override
			public void onError(final int errCode, final String errInfo) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback!=null) {
							callback.onError(errCode, errInfo);
						}
					}
				});
			}
		});
		
	}

	/**
	 * Prefers the app-set callback and otherwise falls back to the profile cache's default. When
	 * no app callback is set, bindAccount must already have created profileCacheUtil.
	 */
	@Override
	public IYWContactProfileCallback getProfileCallback() {
		IYWContactProfileCallback temp = super.getProfileCallback();
		WxLog.i(TAG, "getContactProfileCallback, temp = " + temp);
		return temp == null ? profileCacheUtil.getDefaultProfileCallback() : temp;
	}


	/**
	 * Same fallback, for the cross-app callback.
	 */
	@Override
	public IYWCrossContactProfileCallback getCrossProfileCallback() {
		IYWCrossContactProfileCallback temp = super.getCrossProfileCallback();
		WxLog.i(TAG, "getCrossContactProfileCallback, temp = " + temp);
		return temp == null ? profileCacheUtil.getDefaultCrossProfileCallback() : temp;
	}

	/**
	 * Returns the raw superclass value, which is null when the app set none, with no cache
	 * fallback.
	 */
	@Override
	public IYWContactProfileCallback getDefaultProfileCallback() {
		return super.getProfileCallback();
	}

	@Override
	public IYWCrossContactProfileCallback getDefaultCrossProfileCallback() {
		return super.getCrossProfileCallback();
	}

	@Override
	public void updateDbContacts(final List<IYWDBContact> contacts, final IWxCallback callback) {
		// Without an account this returns and the callback is never called.
		if(wxAccount == null){
			return;
		}
		// Replaces the friend list on the worker thread. Each given contact becomes type 1, and
		// every cached type-1 contact missing from the list has its conversation removed and drops
		// to type 0. Those rows are then upserted and the caller is told on the main thread.
		WxThreadHandler.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {

				boolean changed = false;

				List<String> ids = new ArrayList<String>();

				// Copied so changes to the caller's list after posting do not affect this pass.
				List<IYWDBContact> list = new ArrayList<IYWDBContact>(contacts);
				int size = list.size();
				ContactsCache contactStore = wxAccount.getContactManager().getContactsCache();
				// Hash snapshots of the three maps. A map's hashCode is the sum of its entries'
				// hashes, so an added or removed entry normally moves it; whether a type change
				// does depends on Contact's hashCode.
				int contactMapBefore = contactStore.getContactMap().hashCode();
				int casContactMapBefore = contactStore.getCasContactMap().hashCode();
				int typedContactMapBefore = contactStore.getTypedContactMap().hashCode();
				for (int i = 0; i < size; i++) {
					IYWDBContact contact = list.get(i);
					String shortAppKey = AccountInfoTools.getAppKey(contact.getAppKey());
					String contactId = new StringBuilder(shortAppKey).append(contact.getUserId()).toString();
					if(contact!=null&&contactId!=null){
						// The contact is created with the raw appKey, while its id uses the short
						// appkey.
						Contact newContact = contactStore.getOrCreateContact(contactId, contact.getShowName(), contact.getAppKey());
						if (newContact != null) {
							// Pinyin is generated only when it is absent.
							if(newContact.getShortPinyins() == null) {
								newContact.generateSpell();
							}
							contactStore.setContactType(newContact, 1);
						}
						ids.add(contactId);
					}
				}

				if(ids == null){
					return;
				}

				IConversationManager conversationManager = wxAccount
						.getConversationManager();
				final Context context = IMChannel.getApplication();
				List<ContentValues> fixedList = new ArrayList<ContentValues>();
				// Walks the whole cache, not just the new ids, so stale friends are found. E.g.
				// cached friends {A,B} and a new list {B,C}: A's conversation is removed and A
				// drops to 0, while B and C stay type 1.
				for (Map.Entry<String, Contact> entry : contactStore.getContactMap()
						.entrySet()) {
					if (entry != null) {
						Contact value = entry.getValue();
						String contactId = entry.getKey();
						if (value != null
								&& value.getType() == 1) {
							if (contactId != null) {
								// 不在新列表中的联系人降为普通类型并删除其会话
								if (!ids.contains(contactId)) {
									conversationManager
											.removeConversation(contactId);
									WxLog.d(TAG, "removeConversation, cvsId = "
											+ contactId);
									contactStore.setContactType(value, 0);
								}
								// Both kept and demoted friends are added, so the provider
								// receives the current values of every former and current friend.
								fixedList.add(value.getContentValues());
							}
						}
					}
				}
				int contactMapAfter = contactStore.getContactMap().hashCode();
				int casContactMapAfter = contactStore.getCasContactMap().hashCode();
				int typedContactMapAfter = contactStore.getTypedContactMap().hashCode();
				if ((contactMapAfter != contactMapBefore) || (casContactMapAfter != casContactMapBefore) || (typedContactMapAfter != typedContactMapBefore)) {
					changed = true;
				}
				ContentValues[] fixedArray = new ContentValues[fixedList.size()];
				// Scoped by the EgoAccount id, whereas setProfile scopes its upsert by getLid.
				ProviderHelper.upsertContacts(context, ContactsConstract.UserTable.contentUri, wxAccount.getWXContext().getID(), fixedList.toArray(fixedArray));

				final boolean finalChanged = changed;
				// Success is reported even when nothing changed; onChange(1) follows only a
				// detected hash change.
				handler.post(new Runnable() {
					@Override
					public void run() {

						if (callback!=null) {
							callback.onSuccess();
						}
						if (finalChanged) {
							wxAccount.getContactManager().onChange(1);
						}
					}
				});
			}
		});
	}
	
	@Override
	public ContactsCache getContactStore(){
		// Null when no account is bound.
		return wxAccount != null?wxAccount.getContactManager().getContactsCache():null;
	}

	@Override
	public List<IYWDBContact> getAllDbContacts() {
		// Returns the contact manager's list for argument 4096, the same value syncContacts
		// passes, with an unchecked cast to IYWDBContact. Without an account it returns an empty
		// list.
		WxLog.d(TAG, toString());
		List<IYWDBContact> list = new ArrayList<IYWDBContact>();
		if (wxAccount != null) {
			IContactManager contactManager = wxAccount.getContactManager();
			List<?> contacts = contactManager.getContacts(4096);
			return (List<IYWDBContact>)(List<?>)contacts;
		} else {
			return list;
		}
	}

	@Override
	public void addContactListListener(IContactListListener listener) {
		// Registered only on the contact manager and not kept here, so unlike cache and operate
		// listeners it is lost on rebinding and ignored while no account is bound.
		if (wxAccount != null) {
			wxAccount.getContactManager().registerContactsListener(listener);
		}
	}

	@Override
	public void removeContactListListener(IContactListListener listener) {
		if (wxAccount != null) {
			wxAccount.getContactManager().unRegisterContactsListener(listener);
		}
	}


	@Override
	public void reload() {
		// Asks every profile-update listener to refresh all profiles, on the caller's thread.
		for (IContactProfileUpdateListener item : profileUpdateListeners) {
			WxLog.v(TAG, "notifyContactProfileUpdate = " + item);
			if (item != null) {
				item.onProfileUpdate();
			} else {
				if (SysUtil.isDebug()) {
					WxLog.d(TAG + "@profile", "notifyContactProfileUpdate:listener=null ");
				}
			}
		}
	}

	@Override
	public void removeContact(final String userid, final String appkey) {

		// Removes nothing: it posts a per-user profile-update notification to all listeners on the
		// main thread. CasContactCallback calls it for each fetched profile.
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (IContactProfileUpdateListener item : profileUpdateListeners) {
					WxLog.v(TAG, "notifyContactProfileUpdate = " + item + " userid=" + userid + " appkey =" + appkey);
					if (item != null) {
						item.onProfileUpdate(userid, appkey);
					} else {
						if (SysUtil.isDebug()) {
							WxLog.d(TAG + "@profile", "notifyContactProfileUpdate:listener=null ");
						}
					}
				}
			}
		});

	}


	@Override
	public void addProfileUpdateListener(IContactProfileUpdateListener profileUpdateListener) {
		if (profileUpdateListener != null) {
			WxLog.v(TAG, "addProfileUpdateListener = " + profileUpdateListener);
			// Removing first, then adding, leaves exactly one entry for this listener.
			profileUpdateListeners.remove(profileUpdateListener);
			profileUpdateListeners.add(profileUpdateListener);
		}
	}


	@Override
	public void removeProfileUpdateListener(IContactProfileUpdateListener profileUpdateListener) {
		if (profileUpdateListener != null) {
			WxLog.d(TAG, "removeProfileUpdateListener = " + profileUpdateListener);
			profileUpdateListeners.remove(profileUpdateListener);
		}
	}

	@Override
	public int getContactType(IYWContact contact) {

		// Reads the message receive flag, directly from an IContact and otherwise from the cache's
		// flag map keyed by short appkey plus user id. The result is 0 when the flag is absent or
		// the contact is null.
		int result = 0;

		if(contact instanceof IContact){
			result = ((IContact) contact).getMsgRecFlag();
		}else if(contact !=null){

			if (wxAccount.getContactManager().getContactsCache() != null) {
				String key = AccountInfoTools.getAppKey(contact.getAppKey()) + contact.getUserId();

				if (wxAccount.getContactManager().getContactsCache().getMsgRecFlagMap().containsKey(key)) {

					result = wxAccount.getContactManager().getContactsCache().getMsgRecFlagMap().get(key);
				}
			}
		}

		return result;
	}


	@Override
	public int getContactStatus(String uid,String appkey) {

		// Tries findContact, then the contact, typed and cas maps in that order. An IContact gives
		// its own flag, otherwise the flag map is consulted. The result is 0 when nothing matches
		// or no account is bound.
		int result = 0;
		String shortappkey = AccountInfoTools.getAppKey(appkey);
		String key = shortappkey + uid;

		if(wxAccount!=null){

			ContactsCache contactsCache = wxAccount.getContactManager().getContactsCache();
			// findContact uses the same short appkey plus uid key as the map lookups below.
			IYWContact contact = this.findContact(appkey,uid);

			if(contact == null){
				if (contactsCache != null) {
					if(contactsCache.getContactMap().containsKey(key)){
						contact = (IYWContact) contactsCache.getContactMap().get(key);
					}

					if(contact == null && contactsCache.getTypedContactMap().containsKey(key)){
						contact = (IYWContact) contactsCache.getTypedContactMap().get(key);
					}

					if(contact == null && contactsCache.getCasContactMap().containsKey(key)){
						contact = (IYWContact) contactsCache.getCasContactMap().get(key);
					}
				}
			}

			if(contact != null && contact instanceof IContact){
				result = ((IContact) contact).getMsgRecFlag();
			}else if(contactsCache!=null && contactsCache.getMsgRecFlagMap()!=null && contactsCache.getMsgRecFlagMap().containsKey(key)){
				result = contactsCache.getMsgRecFlagMap().get(key);
			}
		}
		return result;
	}
	
	
	/**
	 * 根据用户ID获取联系人
	 */
	@Override
	public IYWContact getContactByUid(String userId, String appKey){
		// Resolves through a chain: the app's single-app callback, then the app's cross callback,
		// either returned as is when non-null. Next comes the cache's default for the login
		// account's own appkey, or otherwise its cross default, each merged with the cached
		// Contact. Empty arguments return null.
		if(TextUtils.isEmpty(userId)|| TextUtils.isEmpty(appKey)){
			return null;
		}

		IYWContact iContact = null;
		IYWContactProfileCallback userCallback;
		IYWCrossContactProfileCallback userCrossCallback;
		IYWContactProfileCallback tempUserCallback;
		IYWCrossContactProfileCallback tempUserCrossCallback;

		// Without the cache there are no defaults, so even the app callbacks are skipped and null
		// is returned.
		if (profileCacheUtil == null) {
            WxLog.d(TAG, "getContactProfileInfo, profileCacheUtil is null");
            return iContact;
        }

        userCallback = profileCacheUtil.getDefaultProfileCallback();
        userCrossCallback = profileCacheUtil.getDefaultCrossProfileCallback();
        tempUserCallback = super.getProfileCallback();
        tempUserCrossCallback = super.getCrossProfileCallback();

		if (tempUserCallback != null) {
			//调用用户设置的获取用户资料回调，获取用户资料
			
			iContact = tempUserCallback.onFetchContactInfo(userId);
			if(iContact != null){
				return iContact;
			}
		}
		
		if(tempUserCrossCallback != null){
			//调用用户设置的获取用户资料回调，获取用户资料
			iContact = tempUserCrossCallback.onFetchContactInfo(userId, appKey);
			if(iContact != null){
				return iContact;
			}
		}
		
		if(wxAccount != null){
			String mProfileAppKey = wxAccount.getLoginAccountId();
			// Only an exact string match of appKey with the login account id selects the
			// single-app default; any other appkey goes to the cross default.
			boolean isMainLoginId = TextUtils.equals(appKey, mProfileAppKey);
			if (userCallback != null && appKey != null && isMainLoginId) {
				iContact = userCallback.onFetchContactInfo(userId);
				return mergeContactInfo(userId, appKey, iContact);
			}
		}
		
		if (userCrossCallback != null) {
			iContact = userCrossCallback.onFetchContactInfo(userId, appKey);
			iContact = mergeContactInfo(userId, appKey, iContact);
		}
		return iContact;
	}

	/**
	 * A UserInfo is built only when a cached Contact with a non-empty user name exists; otherwise
	 * the callback result comes back unchanged. The avatar falls back to the cached one, and the
	 * cached show name wins whenever it differs from userId. E.g. callback nick "x" with cached
	 * name "Bob" for user "bob" gives "Bob"; with cached name "bob" it gives "x".
	 */
	private IYWContact mergeContactInfo(String userId, String appKey, IYWContact iContact) {
			// The cast assumes findContact yields a Contact or null.
			Contact contact = (Contact) this.findContact(appKey,userId);
			if(contact != null && !TextUtils.isEmpty(contact.getUserName())){
				String avatarPath =null;
				String showName=userId;
				if(iContact != null){
					avatarPath =iContact.getAvatarPath();
					showName=iContact.getShowName();
				}

				if(TextUtils.isEmpty(avatarPath)){
					avatarPath = contact.getAvatarPath();
				}

				// 缓存的昵称与userId不同时，优先使用缓存的昵称
				String tmpBeforeName = contact.getShowName();

				if (userId != null && tmpBeforeName != null && !TextUtils.equals(userId, tmpBeforeName)) {
					showName = tmpBeforeName;
				}

				iContact = new IMProfileCacheUtil.UserInfo(userId, appKey, showName,
						avatarPath);
			}
		
		return iContact;
	}

	@Override
	public List<IYWContact>getContactsByIds(List<String> userIds, String appKey){
		// Collects, in input order, what the app callbacks return per id, then appends the profile
		// cache's batch result for the remaining ids. When some ids fall through, the output order
		// differs from the input order.
		ArrayList<IYWContact> list = new ArrayList<IYWContact>();
		if ( userIds instanceof AbstractList) {
		}
		List<String> toGetList = new ArrayList<String>();
		for (String userId : userIds) {
			IYWContactProfileCallback tempUserCallback = super.getProfileCallback();
			IYWCrossContactProfileCallback tempUserCrossCallback = super.getCrossProfileCallback();
			IYWContact contact = null;

			if (tempUserCallback != null) {
				contact = tempUserCallback.onFetchContactInfo(userId);
				if (contact != null) {
					list.add(contact);
					continue;
				}
			}

			if (tempUserCrossCallback != null) {
				contact = tempUserCrossCallback.onFetchContactInfo(userId,appKey);
				if (contact != null) {
					list.add(contact);
					continue;
				}
			}
			toGetList.add(userId);
		}

		// Called even when every id was resolved; it needs bindAccount to have run.
		List<IYWContact> list1 = profileCacheUtil.fetchContacts(toGetList, appKey);
		list.addAll(list1);

		return list;
	}


	@Override
	public List<IYWContact> filterContacts(List<IYWContact> candidates) {
		// Runs the same two-callback pass per candidate as getContactsByIds, but each candidate
		// keeps its own appkey and the rest go to fetchCrossContacts.
		ArrayList<IYWContact> list = new ArrayList<IYWContact>();
		if (candidates instanceof AbstractList) {
		}
		List<IYWContact> toGetList = new ArrayList<IYWContact>();
		for (int i = 0, sz = candidates.size(); i < sz; i++) {
			IYWContact candidate = candidates.get(i);
			String uid = candidate.getUserId();
			String appKey = candidate.getAppKey();
			IYWContactProfileCallback tempUserCallback = super.getProfileCallback();
			IYWCrossContactProfileCallback tempUserCrossCallback = super.getCrossProfileCallback();
			IYWContact contact = null;

			if (tempUserCallback != null) {
				WxLog.d(TAG + "@profile", "userCallback called(" + uid + ")");
				contact = tempUserCallback.onFetchContactInfo(uid);
				if (contact != null) {
					list.add(contact);
				}
			}

			if (contact == null) {
				if (tempUserCrossCallback != null) {
					WxLog.d(TAG + "@profile", "userCrossCallback called(" + uid + ")");
					contact = tempUserCrossCallback.onFetchContactInfo(uid,appKey);
					if(contact != null){
						list.add(contact);
					}else{
						toGetList.add(candidate);
					}
				}else{
					toGetList.add(candidate);
				}
			}

			if (contact != null) {
				WxLog.d(TAG + "@profile", "result [" + uid + "] nick="
						+ contact.getShowName() + " headUrl="
						+ contact.getAvatarPath() + " appkey="+contact.getAppKey());

			} else {
				WxLog.d(TAG + "@profile", "result [" + uid + "]  is sdkNeedHandleProfile");
			}

		}

		List<IYWContact> list1 = profileCacheUtil.fetchCrossContacts(toGetList);
		list.addAll(list1);
		return list;
	}

	@Override
	public void setContactGroup(String contactId ,String group,int type,IWxCallback callback) {


		List<IYWContact> contactList =null;
		// The group argument is used as the appkey for findContact. The found contact, possibly
		// null, is wrapped in a one-element list; an empty contactId passes a null list.
		if(!TextUtils.isEmpty(contactId) || !TextUtils.isEmpty(contactId)){
			IYWContact friend = this
					.findContact(group, contactId);
			contactList =new ArrayList<IYWContact>(1);
			contactList.add(friend);
		}

		PersonalSettingsManager.getInstance().getPeerSettings(wxAccount,
				contactList, type, callback);

	}

	@Override
	public void setContactFlag(IYWContact set,int type,int flag,
			final IWxCallback callback) {
		// Passes the contact's appkey and user id, with type and flag, to the peer message-receive
		// setting.
		PersonalSettingsManager.getInstance().setPeerMsgReceive(wxAccount,
				set.getAppKey(), set.getUserId(), type, flag, callback);
	}


	@Override
	public void syncContacts(final IWxCallback callback){

		// Same 4096 argument as getAllDbContacts; without an account the callback is never called.
		if(wxAccount !=null) {
			wxAccount.getContactManager().syncContacts(4096, callback);
		}

	}

	@Override
	public void addContactWithGroup(String userId, String appKey, String groupName, String verifyMessage, IWxCallback callback) {
		// Sends a friend request for buildUserKey(appKey, userId), with groupName also set as the
		// contact's user name. Two-way verification is requested unless the current channel appkey
		// is a group account, in which case the type is normal.
		if (wxAccount != null) {
			IContactManager contactManager = wxAccount.getContactManager();
	 		if (userId != null && appKey != null) {
				String key = AccountInfoTools.buildUserKey(appKey, userId);
				Contact contact = new Contact(key);
				contact.setUserName(groupName);
				WXType.WXAddContactType addContactType = WXType.WXAddContactType.doubleWayNeedVerify;
				if (isAliGroupCurrent()) {
					addContactType = WXType.WXAddContactType.normal;
				}
				contactManager.addContact(contact, groupName, verifyMessage, callback, addContactType);
			}
		}
	}

	private boolean isAliGroupCurrent() {
		// Decides by ChannelManager's appkey, not by the appKey passed to addContactWithGroup.
		String key = ChannelManager.getAppKey();
		String shortAppkey = AccountInfoTools.getAppKey(key);
		return AccountUtils.isAliGroupAccount(shortAppkey);
	}

	@Override
	public void blockContact(String userId, String appKey, IWxCallback callback) {
		// Deletes the contact by key through delContact; blackIds is not involved.
		if (wxAccount != null) {
			IContactManager contactManager = wxAccount.getContactManager();
			if (userId != null && appKey != null) {
				String key = AccountInfoTools.buildUserKey(appKey, userId);
				contactManager.delContact(key, callback);
			}
		}
	}

	@Override
	public void addContactWithVerify(String userId, String appKey, boolean accept, String extraMessage, IWxCallback callback) {
		// Answers a received friend request, with accept deciding the outcome and extraMessage
		// sent along.
		if (wxAccount != null) {
			IContactManager contactManager = wxAccount.getContactManager();
			if (userId != null && appKey != null) {
				String key = AccountInfoTools.buildUserKey(appKey, userId);
				Contact contact = new Contact(key);
				contactManager.ackAddContact(contact, extraMessage, accept, callback);
			}
		}
	}

	@Override
	public void addContactWithRemark(String userId, String appKey, String remarkName, IWxCallback callback) {
		// Changes the remark name of the contact keyed by buildUserKey.
		if (wxAccount != null) {
			IContactManager contactManager = wxAccount.getContactManager();
			if (userId != null && appKey != null) {
				String key = AccountInfoTools.buildUserKey(appKey, userId);
				contactManager.chgContactRemark(key, remarkName, callback);
			}
		}
	}

	@Override
	public void handleSystemMessage(YWSystemMessage systemMessage) {
		if (wxAccount != null) {
			IContactManager contactManager = wxAccount.getContactManager();
			contactManager.updateContactSystemMessage(systemMessage);
		}
	}

	@Override
	public void addOperateNotifyListener(IYWContactOperateNotifyListener listener) {
		if (wxAccount != null) {
			wxAccount.getContactManager().addContactOperateNotifyListener(listener);
		}
		// Kept locally even without an account, so a later bindAccount can attach it.
		operateNotifyListeners.add(listener);
	}

	@Override
	public void removeOperateNotifyListener(IYWContactOperateNotifyListener listener) {
		if (wxAccount != null) {
			wxAccount.getContactManager().removeContactOperateNotifyListener(listener);
		}
		operateNotifyListeners.remove(listener);
	}

	@Override
	public void addCacheUpdateListener(IYWContactCacheUpdateListener listener) {
		if (wxAccount != null) {
			wxAccount.getContactManager().addContactCacheUpdateListener(listener);
		}
		cacheUpdateListeners.add(listener);
	}

	@Override
	public void removeCacheUpdateListener(IYWContactCacheUpdateListener listener) {
		if (wxAccount != null) {
			wxAccount.getContactManager().removeContactCacheUpdateListener(listener);
		}
		cacheUpdateListeners.remove(listener);
	}

	@Override
	public long getLastSyncTime() {
		// -1 when no account is bound.
		return wxAccount != null ? wxAccount.getContactManager().getContactsChangeTimeStamp(): -1L;
	}

	@Override
	public YWRichContentContact getRichContact(String userId, String appKey) {
		// Prefers the rich contact from the contact cache. Otherwise it returns a new one built
		// from the raw userId and appKey, also when there is no account or an id is null.
		if (wxAccount != null) {
			IContactManager contactManager = wxAccount.getContactManager();
			if (userId != null && appKey != null) {
				String key = AccountInfoTools.buildUserKey(appKey, userId);
				YWRichContentContact richContact = contactManager.getOrCreateRichContentContactFromContactCache(key);
				if (richContact != null) {
					return richContact;
				}
				return new YWRichContentContact(new YWAppContactImpl.ContactKey(userId, appKey));
			}
		}
		return new YWRichContentContact(new YWAppContactImpl.ContactKey(userId, appKey));
	}



	public void refreshProfileCache(String userid, String appkey){
		// Marks one profile expired in the cache; ignored before bindAccount.
		if(profileCacheUtil!=null){
			profileCacheUtil.markExpired(userid, appkey);
		}
	}

	/**
	 * Converts the HTTP profile map into YWProfileInfo objects, splitting each lid into short user
	 * id and appkey prefix. It runs on the calling thread and reports error 11 for a malformed
	 * reply.
	 */
	public class ProfileListCallback implements IWxCallback{
		private IWxCallback callback;
		public ProfileListCallback(final IWxCallback callback){
			this.callback=callback;
		}
		@Override
		public void onSuccess(final Object... result) {
			if (result == null || result.length != 1||!(result[0] instanceof Map)) {
				onError(11, "");
				return;
			}
			Map<String, IProfileContact> tempMap = (Map<String, IProfileContact>)result[0];
			if(tempMap==null) {
				onError(11, "");
				return;
			}
			List<YWProfileInfo> profileList=new ArrayList<YWProfileInfo>();
			// Iterates under the map's own lock, which guards against writers that also
			// synchronize on it.
			synchronized (tempMap) {
				Set<Map.Entry<String, IProfileContact>> eSet = tempMap.entrySet();
				for(Map.Entry<String, IProfileContact> entry: eSet){
					IProfileContact proContact=entry.getValue();
					String shortUserId=AccountUtils.getShortUserID(proContact.getLid());
					String shortAppkey=AccountInfoTools.getPrefixForUserId(proContact.getLid());
					YWProfileInfo proInfo=new YWProfileInfo(shortUserId,shortAppkey);
					proInfo.nick=proContact.getProfileName();
					// Swaps the thumbnail size, e.g. "a_120x120.jpg" becomes "a_250x250.jpg";
					// other URLs pass unchanged.
					if(proContact.getAvatarUrl()!=null&&proContact.getAvatarUrl().contains("_120x120.jpg")){
						proInfo.icon=proContact.getAvatarUrl().replace("_120x120.jpg", "_250x250.jpg");
					}else{
						proInfo.icon=proContact.getAvatarUrl();
					}
					profileList.add(proInfo);
				}
			}
			if(callback!=null){
				callback.onSuccess(profileList);
			}
		}

		@Override
		public void onError(int code, String info) {
			if(callback!=null){
				callback.onError(code, info);
			}
		}

		@Override
		public void onProgress(int progress) {
			
		}
	}

	/**
	 * Stores each returned profile in the profile cache and applies the resulting entry through
	 * setProfile. It posts a per-user update via removeContact, then passes the raw result on. A
	 * null or empty result array produces no callback.
	 */
	class CasContactCallback implements IWxCallback{

		IWxCallback callback;
		CasContactCallback(IWxCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onSuccess(Object... result) {
			if (result != null && result.length > 0 ) {
				List<YWProfileInfo> list=(List<YWProfileInfo>)result[0];
				if(list!=null&&list.size()>0){
					for(YWProfileInfo info:list){
						if(profileCacheUtil!=null){
							IMProfileCacheUtil.ProfileEntry entry = profileCacheUtil.putProfile(info, info.appkey);
							// setProfile receives the cache's ProfileEntry, so the entry as
							// stored, not the raw info, is what reaches ContactsCache and the
							// provider.
							setProfile(info.appkey,entry);
						}
						// Posted for every profile, even when profileCacheUtil is null.
						removeContact(info.userId,info.appkey);
					}
				}
				if(callback!=null){
					callback.onSuccess(result);
				}
			}
		}

		@Override
		public void onError(int code, String info) {
			if(callback!=null){
				callback.onError(code, info);
			}
		}

		@Override
		public void onProgress(int progress) {
			if(callback!=null){
				callback.onProgress(progress);
			}
		}
	}

	/**
	 * 移除黑名单
	 */
	class DelBlackCallback implements IWxCallback {
		IWxCallback callback;
		DelBlackCallback(IWxCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onSuccess(Object... result) {

			// Counterpart of AddBlackCallback. On retcode 0 it removes the id from blackIds and
			// returns the cached contact to type 0 on the main thread; any other outcome calls
			// nothing.
			if (result[0] instanceof CntRspDelblack) {
				final CntRspDelblack rsp = (CntRspDelblack) result[0];
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (rsp.getRetcode() == 0) {
							if(IMChannel.DEBUG){
								WxLog.d("test", "移出黑名单成功");
							}
							String blackId = rsp.getBlackId();
							blackIds.remove(blackId);
							ContactsCache contactsCache = getContactStore();
							contactsCache.setContactType(contactsCache.getCachedContact(blackId), 0);
							if(callback!=null){
								String shortAppkey=AccountInfoTools.getPrefixForUserId(blackId);
								String showUserId= AccountUtils.getShortUserID(blackId);
								IYWContact aiContact=ContactFactory.createContact(showUserId,shortAppkey);
								callback.onSuccess(aiContact);
							}
						}
					}
				});
			}
		}

		@Override
		public void onError(int code, String info) {
			if(callback!=null){
				callback.onError(code,info);
			}
		}

		@Override
		public void onProgress(int progress) {

		}
	}

	/**
	 * 获取黑名单列表
	 */
	class GetBlackCallback implements IWxCallback {

		IWxCallback callback;
		GetBlackCallback(IWxCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onSuccess(Object... result) {
			// Reads the first result element. On a CntRspGetblack the main-thread run replaces
			// blackIds with the server list and demotes every typed contact to type 0, moving it
			// into the cas map. It then empties the typed map and marks each blocked id as blocked
			// again, creating cached contacts where needed.
			if (result[0] instanceof CntRspGetblack) {
				final CntRspGetblack cntRspGetblack = (CntRspGetblack) result[0];
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The response's own list becomes blackIds, so references handed out
						// earlier by getBlackList stop tracking it.
						blackIds = cntRspGetblack.getBlackList();
						ContactsCache contactsCache = getContactStore();
						Map<String, Contact> typedContactMap = contactsCache.getTypedContactMap();
						if (typedContactMap.size() > 0) {
							// Every typed entry, whatever its type, is demoted and moved into the
							// cas map.
							for (Map.Entry<String, Contact> ent : typedContactMap.entrySet()) {
								Contact value = ent.getValue();
								value.setType(0);
								contactsCache.getCasContactMap().put(ent.getKey(), ent.getValue());
							}
						}
						typedContactMap.clear();
						List<IYWContact> blackContactList = new ArrayList<IYWContact>();
						if (blackIds != null && blackIds.size() > 0) {
							for (String blackId : blackIds) {
								String shortAppkey = AccountInfoTools.getPrefixForUserId(blackId);
								String showUserId = AccountUtils.getShortUserID(blackId);
								IYWContact aiContact = ContactFactory.createContact(showUserId, shortAppkey);
								blackContactList.add(aiContact);
								Contact contact = contactsCache.getCachedContact(blackId);
								// New contacts get ContactsCache.TYPE_BLACK before caching;
								// existing ones go through setContactType with 5.
								if (contact == null) {
									contact = new Contact(blackId);
									contact.setType(ContactsCache.TYPE_BLACK);
									contactsCache.cacheContact(contact);
								}else{
									contactsCache.setContactType(contact, 5);
								}
							}
						}
						// Reports contacts rebuilt from each blocked id's prefix and short user
						// id, or an empty list when there are none.
						if(callback!=null){
							callback.onSuccess(blackContactList);
						}

					}
				});

			}
		}

		@Override
		public void onError(int code, String info) {
			if(callback!=null){
				callback.onError(code,info);
			}		}

		@Override
		public void onProgress(int progress) {
		}
	}
}
