/*
 * Keeps an in-memory cache of contact profiles keyed by app key and user id, answers reads at once
 * from that cache, and fetches missing or old entries in the background through the
 * ContactManager. Each ProfileEntry carries a status and a timestamp. The read paths decide for
 * each entry whether to return it, refetch it or leave it alone. The fetch paths mark entries
 * LOADING before the request and LOADED, STALE or FAILED when the callback arrives, and they hand
 * loaded entries back to the ContactManager. Callers reach the single-user path through the two
 * default profile callbacks and the batch paths through fetchContacts and fetchCrossContacts; all
 * of them return only entries that already have a nickname.
 */
package com.alibaba.mobileim.gingko.presenter.contact;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.contact.YWAppContactImpl;
import com.alibaba.mobileim.lib.model.contact.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ImApiFacade;
import unnamed.ContactManager;
import unnamed.ContactFactory;
import unnamed.AccountInfoTools;
import unnamed.ContactFilter;

public class IMProfileCacheUtil {

	private static final String LOG_TAG = "IMProfileCacheUtil";
	
	// 如果用户资料太旧则重新拉取
	public static final long profileUpdateGapSeconds = ImApiFacade.getInstance()
			.getReadyProfileReUpdateTimeGap();
	/**
	 * Converted to milliseconds because isFresh compares it with differences of
	 * System.currentTimeMillis. For example, a getter result of 600 gives 600000, so an entry
	 * loaded 500 seconds ago is fresh and one loaded 700 seconds ago is refetched.
	 */
	public static final long profileUpdateGapMillis = profileUpdateGapSeconds * 1000;
	
	// 如果资料拉取后没有结果，则在一定时间内不再重新拉取
	public static final long staleGapSeconds = ImApiFacade.getInstance()
			.getReadyProfileReUpdateTimeGap();
	/**
	 * Read from the same getter as the refresh gap, so a STALE entry is left alone for as long as
	 * a LOADED entry counts as fresh.
	 */
	public static final long staleGapMillis = staleGapSeconds * 1000;
	
	/**
	 * Every read and fetch path goes through this manager; while it is null, the read methods log
	 * a warning and return null or an empty list.
	 */
	private ContactManager contactService; 
	/**
	 * Keyed by AccountInfoTools.buildUserKey(appKey, userId). Entries are created lazily by
	 * getEntry and changed in place by the fetch callbacks, so an entry already returned to a
	 * caller can change afterwards.
	 */
	private Map<String, ProfileEntry> profileCache = new HashMap<String, IMProfileCacheUtil.ProfileEntry>();
	private String appKey;
	
	public IMProfileCacheUtil(ContactManager contactService, String appKey) {
		this.contactService = contactService;
		this.appKey = appKey;
	}
	
	/**
	 * 从缓存获取资料，必要时异步拉取
	 * 
	 * @param appKey
	 * @param uid
	 * @return 缓存中有昵称的资料，否则为null
	 */
	private YWProfileInfo getProfile(String appKey, String uid) {
		YWProfileInfo resultInfo = null;
		synchronized (this) {
			if (contactService == null) {
				WxLog.w(LOG_TAG, "mContactService is null");
				return null;
			}
			// getEntry creates a DEFAULT entry on first sight, so the branches below never see
			// null.
			ProfileEntry entry = getEntry(appKey, uid);
			if (isLoaded(entry)) {
				if (!TextUtils.isEmpty(entry.nick)) {
					if (!isFresh(entry)) {
						requestProfile(appKey, uid);
					}
					resultInfo = entry;
				} else {
					// A loaded entry without a nickname is never returned. It is refetched once it
					// is no longer fresh, or even while fresh when it also has no icon.
					if (!isFresh(entry) || TextUtils.isEmpty(entry.icon)) {
						requestProfile(appKey, uid); 
					}	
				}			
			} else if (!isStale(entry)) {
				// Reaching here means DEFAULT, LOADING, FAILED, or a STALE entry whose window has
				// passed. Only LOADING is skipped, so a user already being loaded is not requested
				// again from here, and the caller gets null until a callback fills the entry.
				if (entry.status == ProfileEntry.STATUS_LOADING) {
					return resultInfo;
				}
				requestProfile(appKey, uid);
			}
		}
		return resultInfo;
	}

	/**
	 * Batch form of getProfile for one app key: it gathers the ids that need loading into a single
	 * fetchProfiles call and returns only entries that have a nickname.
	 */
	private List<YWProfileInfo> getProfiles(List<String> uids, String appKey) {
		List<YWProfileInfo> profileInfos;
		synchronized (this) {
			profileInfos = new ArrayList<YWProfileInfo>();			
			if (contactService == null) {
				WxLog.w(LOG_TAG, "mContactService is null");
				return profileInfos;
			}
			List<String> uidsNeedUpdate = new ArrayList<String>();
			for (String uid : uids) {
				ProfileEntry entry = getEntry(appKey, uid);
				// Unlike getProfile, a loaded entry that has an icon but no nickname is refetched
				// only after it stops being fresh.
				if (isLoaded(entry)) {
					if (!TextUtils.isEmpty(entry.nick)) {
						if (!isFresh(entry)) {
							uidsNeedUpdate.add(entry.userId);
						}
						profileInfos.add(entry);
					} else if (!TextUtils.isEmpty(entry.icon)) { // 但是icon不空
						if (!isFresh(entry)) {
							uidsNeedUpdate.add(entry.userId); // 已过期
						}
					} else { // 资料为空
						uidsNeedUpdate.add(entry.userId);
					}
				} else if (isStale(entry)) {
					// A recent fetch for this id returned no profile, so inside the stale window
					// it is neither returned nor requested.
					continue;
				} else {
					if (entry.status == ProfileEntry.STATUS_LOADING) {
						continue;
					}
					uidsNeedUpdate.add(entry.userId);
				}
			}
			if (!uidsNeedUpdate.isEmpty()) {
				fetchProfiles(uidsNeedUpdate, appKey, null);
			}
		}
		return profileInfos;
	}
	
	/**
	 * Uses the same rules as getProfiles, but each contact brings its own app key, so one batch
	 * can span several apps.
	 */
	private List<YWProfileInfo> getContactProfiles(List<IYWContact> contactsNeedGet) {
		List<YWProfileInfo> profileInfos;
		synchronized (this) {
			profileInfos = new ArrayList<YWProfileInfo>();
			if (contactService == null) {
				WxLog.w(LOG_TAG, "mContactService is null");
				return profileInfos;
			}
			ArrayList<IYWContact> uidsNeedUpdate = new ArrayList<IYWContact>();
			int size = contactsNeedGet.size();
			for (int i = 0; i < size; i++) {
				IYWContact contact = contactsNeedGet.get(i);
				String uid = contact.getUserId();
				ProfileEntry entry = getEntry(contact.getAppKey(), uid);
				if (isLoaded(entry)) {
					if (!TextUtils.isEmpty(entry.nick)) {
						if (!isFresh(entry)) {
							addContact(uidsNeedUpdate, entry);
						}
						profileInfos.add(entry);
					} else if (!TextUtils.isEmpty(entry.icon)) { // 但是icon不空
						if (!isFresh(entry)) {
							addContact(uidsNeedUpdate, entry); // 已过期
						}
					} else { // 资料为空
						addContact(uidsNeedUpdate, entry);
					}
				} else if (isStale(entry)) {
					continue;
				} else {
					if (entry.status == ProfileEntry.STATUS_LOADING) {
						continue;
					}
					addContact(uidsNeedUpdate, entry);
				}
			}
			// Called even with an empty list; with no callback given, fetchCrossProfiles simply
			// returns in that case.
			fetchCrossProfiles(uidsNeedUpdate, (IWxCallback)null);
		}
		return profileInfos;
	}
	
	
	private void addContact(List<IYWContact> uidsNeedUpdate,
			ProfileEntry entry) {
		IYWContact contact = ContactFactory.createContact(entry.userId, entry.appkey);
		uidsNeedUpdate.add(contact);		
	}

	
	/**
	 * Wraps each cached entry in a UserInfo that copies its fields, so later cache updates do not
	 * show in the returned contacts.
	 */
	public List<IYWContact> fetchContacts(List<String> uids, String appKey) {
		List<YWProfileInfo> profileInfos = getProfiles(uids, appKey);
		List<IYWContact> contacts = new ArrayList<IYWContact>();
		for (YWProfileInfo profileInfo : profileInfos) {
			contacts.add(new UserInfo(profileInfo));
		}
		return contacts;
	}
	
	public List<IYWContact> fetchCrossContacts(List<IYWContact> contactsNeedGet) {
		List<YWProfileInfo> profileInfos = getContactProfiles(contactsNeedGet);
		List<IYWContact> contacts = new ArrayList<IYWContact>();
		for (YWProfileInfo profileInfo : profileInfos) {
			contacts.add(new UserInfo(profileInfo));
		}
		return contacts;
	}

	/**
	 * Single-user fetch used by getProfile, which already holds this lock; Java monitors are
	 * reentrant, so the nested synchronized block does not block.
	 */
	private void requestProfile(String appKey, final String userId) {
		synchronized (this) {
			final ProfileEntry entry = getEntry(appKey, userId);
			// Set before the request so that reads reaching the LOADING check do not request this
			// user again while the call is pending.
			entry.status = ProfileEntry.STATUS_LOADING;
			List<String> uids = new ArrayList<String>();
			uids.add(userId);
			contactService.fetchProfilesByGroup(uids, appKey, new IWxCallback() {

				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(Object... arg0) {
					List<YWProfileInfo> infos = (List<YWProfileInfo>)arg0[0];
					// A null or empty list means no profile came back; STALE keeps this user from
					// being requested again until staleGapMillis passes.
					if (infos == null || infos.isEmpty()) {
						markStale(entry);
						
					} else {
						// 只有一个值
						YWProfileInfo info = infos.get(0);
						// 更新缓存
						entry.updateValue(info);
						// markLoaded stamps the current time, which starts the freshness window
						// checked by isFresh; the entry is then handed to the ContactManager.
						markLoaded(entry);
						// 同步更新YWAppContact的显示名
						YWAppContactImpl.ContactKey contactKey = new YWAppContactImpl.ContactKey(userId, appKey);
						YWAppContactImpl yourContact = new YWAppContactImpl(contactKey);
						yourContact.setShowName(entry.nick);
						contactService.setProfile(appKey, entry); 
						contactService.removeContact(userId, appKey); 
					}

				}

				@Override
				public void onError(int arg0, String arg1) {
					markFailed(entry);
				}

				@Override
				public void onProgress(int arg0) {
				}
			});
		}
	}

	/**
	 * Marks every requested id LOADING, then a single fetchProfilesByGroup call settles all of
	 * them; an optional caller callback receives the same result or error after the cache has been
	 * updated.
	 */
	private void fetchProfiles(final List<String> uids, final String appKey, final IWxCallback callback) {
		synchronized (this) {
			if (uids == null || uids.isEmpty()) {
				if (callback != null) {
					callback.onError(-1, "uids is empty, pls check!");
				}
				return;
			}
			for (String uid : uids) {
				ProfileEntry profileEntry = getEntry(appKey, uid);
				profileEntry.status = ProfileEntry.STATUS_LOADING;
			}
			final Set<String> contains = new HashSet<String>();
			contactService.fetchProfilesByGroup(uids, appKey, new IWxCallback() {

				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(Object... arg0) {
					List<YWProfileInfo> infos = (List<YWProfileInfo>)arg0[0];
					// Each returned profile is written into its entry, marked LOADED and recorded
					// in contains, so the loop below can tell which requested ids the response
					// left out.
					for (YWProfileInfo info : infos) {
						ProfileEntry entry = getEntry(appKey, info.userId);
						entry.updateValue(info);
						markLoaded(entry);
						WxLog.d(LOG_TAG, "fetchUserProfile success notifyContactProfileUpdate");
						contactService.setProfile(appKey, entry);
						contactService.removeContact(info.userId, appKey);
						contains.add(info.userId);
					}
					// Ids missing from the response become STALE: requesting a, b and c and
					// receiving only a leaves b and c STALE, and reads skip them until
					// staleGapMillis passes. The LOADED check keeps an entry that is already
					// loaded from being downgraded.
					for (String uid : uids) {
						if (!contains.contains(uid)) {
							ProfileEntry entry = getEntry(appKey, uid);
							if (entry.status != ProfileEntry.STATUS_LOADED) {
								markStale(entry);
							}
						}
					}
					if (callback != null){
						callback.onSuccess(infos);
					}
				}

				@Override
				public void onError(int arg0, String arg1) {
					// On error, entries become FAILED rather than STALE, so the next read requests
					// them again without waiting.
					for (String uid : uids) {
						ProfileEntry entry = getEntry(appKey,uid);
						if (entry.status != ProfileEntry.STATUS_LOADED)	{
							markFailed(entry);
						}
					}
					if (callback != null){
						callback.onError(arg0, arg1);
					}
				}

				@Override
				public void onProgress(int arg0) {
					if (callback != null){
						callback.onProgress(arg0);
					}
				}
			});
		}
	}
	
	/**
	 * Cross-app batch fetch: each contact's own app key is used for the cache key and for
	 * setProfile.
	 */
	private void fetchCrossProfiles(final List<IYWContact> contacts, final IWxCallback callback) {
		synchronized (this) {
			if (contacts == null || contacts.isEmpty()) {
				if (callback != null) {
					callback.onError(-1, "contacts is empty, pls check!");
				}
				return;
			}
			// 存在不合法的联系人时不拉取
			for (IYWContact contact : contacts) {
				// A single invalid contact cancels the whole batch, before any entry is marked
				// LOADING and without calling the callback, so every entry keeps its previous
				// status.
				if (!ContactFilter.isValidContact(contact)) {
					return;
				}
			}
			int size = contacts.size();
			for (int i = 0; i < size; i++) {
				IYWContact contact = contacts.get(i);
				String uid = contact.getUserId();
				ProfileEntry profileEntry = getEntry(contact.getAppKey(), uid);
				profileEntry.status = ProfileEntry.STATUS_LOADING;
			}
			final Set<String> contains = new HashSet<String>();
			// The success result of this call is read as a list of YWProfileInfo and handled like
			// the response in fetchProfiles.
			contactService.removeContacts(contacts, new IWxCallback() {
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(Object... arg0) {
					List<YWProfileInfo> infos = (List<YWProfileInfo>)arg0[0];
					for (YWProfileInfo info : infos) {
						ProfileEntry entry = getEntry(info.appkey, info.userId);
						entry.updateValue(info);
						markLoaded(entry);
						WxLog.d(LOG_TAG, "FetchCrossProfiles success notifyContactProfileUpdate");
						contactService.setProfile(info.appkey, entry);
						contactService.removeContact(info.userId, info.appkey);
						// The key is the user id joined with the app key, because one batch can
						// hold the same user id under several app keys.
						contains.add(info.userId + info.appkey);
					}
					int size1 = contacts.size();
					for (int i = 0; i < size1; i++) {
						IYWContact contact = contacts.get(i);
						String uid = contact.getUserId();
						String appKey = contact.getAppKey();
						// As in fetchProfiles, requested contacts that are absent from the
						// response become STALE unless they are already LOADED.
						if (!contains.contains(uid + appKey)) {
							ProfileEntry entry = getEntry(appKey, uid);
							if (entry.status != ProfileEntry.STATUS_LOADED) {
								markStale(entry);
							}
						}
					}
					if (callback != null){
						callback.onSuccess(infos);
					}
				}

				@Override
				public void onError(int arg0, String arg1) {
					int size = contacts.size();
					for (int i = 0; i < size; i++) {
						IYWContact contact = contacts.get(i);
						String uid = contact.getUserId();
						String appKey = contact.getAppKey();
						ProfileEntry entry = getEntry(appKey,uid);
						if (entry.status != ProfileEntry.STATUS_LOADED) {
							markFailed(entry);
						}
					}
					if (callback != null) {
						callback.onError(arg0, arg1);
					}
				}

				@Override
				public void onProgress(int arg0) {
					if (callback != null){
						callback.onProgress(arg0);
					}
				}
			});
		}
	}
	
	/**
	 * Returns an entry on every call: an unknown key gets a new DEFAULT entry that is stored in
	 * the cache. Reads therefore add entries until removeProfile or clear removes them.
	 */
	private ProfileEntry getEntry(String appKey, String userId) {
		ProfileEntry entry;
		synchronized (this) {
			String userKey = AccountInfoTools.buildUserKey(appKey, userId);
			entry = profileCache.get(userKey);
			if (entry == null) {
				entry = new ProfileEntry(userId, appKey);
				profileCache.put(userKey, entry);
			}
		}
		return entry;
	}
	
	
	/**
	 * Seeds the cache with a profile obtained elsewhere. The entry ends LOADED and stamped with
	 * the current time, so if it has a nickname, reads return it without a fetch until the
	 * freshness window ends.
	 */
	public ProfileEntry putProfile(YWProfileInfo profileInfo, String appKey) {
		ProfileEntry entry = getEntry(appKey, profileInfo.userId);
		entry.status = ProfileEntry.STATUS_LOADING;
		entry.updateValue(profileInfo);
		markLoaded(entry);
		return entry;
	}

	/**************************************以下为默认profile种封callback**********************************************/
	private IYWContactProfileCallback defaultProfileCallback = new IYWContactProfileCallback() {
		// Returns null until the cached entry has a nickname. This same call starts the background
		// fetch, so a later call for the same user can return the contact.
		@Override
		public IYWContact onFetchContactInfo(String userId) {
			YWProfileInfo profileInfo = getProfile(appKey, userId);
			return profileInfo != null ? new UserInfo(userId, appKey, profileInfo.nick, profileInfo.icon) : null;
		}
		
		@Override
		public Intent onShowProfileActivity(String userId) {
			return null;
		}
	};
	
	/**
	 * Works like the single-app callback but takes the app key from the caller; updateContactInfo
	 * and onShowProfileActivity do nothing here.
	 */
	private IYWCrossContactProfileCallback defaultCrossProfileCallback = new IYWCrossContactProfileCallback() {
		@Override
		public IYWContact onFetchContactInfo(String userId, String appKey) {
			YWProfileInfo profileInfo = getProfile(appKey, userId);
			return profileInfo != null ? new UserInfo(userId, appKey, profileInfo.nick, profileInfo.icon) : null;
		}
		
		@Override
		public void updateContactInfo(Contact contact) {
		}
		
		@Override
		public Intent onShowProfileActivity(String userId, String appKey) {
			return null;
		}
	};
	
	/**
	 * 使缓存的资料过期，下次获取时重新拉取
	 */
	public void markExpired(String userId, String appKey) {
		synchronized (this) {
			String userKey = AccountInfoTools.buildUserKey(appKey, userId);
			ProfileEntry profileItem = profileCache.get(userKey);
			if (profileItem != null) {
				// A lastUpdateTime of -1 makes isFresh false while the status stays LOADED. The
				// next read therefore still returns the cached nickname and also starts a refetch;
				// users that are not in the cache are not added.
				profileItem.lastUpdateTime = -1;
			} else {
				profileCache.remove(userKey);
			}
		}
	}
	
	/**
	 * After removal, the next read creates a new DEFAULT entry and requests the profile at once.
	 */
	public void removeProfile(String userId, String appKey) {
		synchronized (this) {
			String userKey = AccountInfoTools.buildUserKey(appKey, userId);
			profileCache.remove(userKey);
		}
	}

	public synchronized void clear() {
		profileCache.clear();
	}
	
	public IYWContactProfileCallback getDefaultProfileCallback() {
		WxLog.v(LOG_TAG, "getDefaultProfileCallback");
		return defaultProfileCallback;
	}

	public IYWCrossContactProfileCallback getDefaultCrossProfileCallback() {
		WxLog.v(LOG_TAG, "geDefaultCrossProfileCallback");
		return defaultCrossProfileCallback;
	}
	

	private boolean isLoaded(ProfileEntry entry) {
		return entry.status == ProfileEntry.STATUS_LOADED;
	}

	/**
	 * Only LOADED entries can be fresh. With a lastUpdateTime of -1, the difference exceeds any
	 * positive gap.
	 */
	private boolean isFresh(ProfileEntry entry) {
		return entry.status == ProfileEntry.STATUS_LOADED
				&& System.currentTimeMillis() - entry.lastUpdateTime < profileUpdateGapMillis;
	}

	/**
	 * An entry counts as STALE only inside its window; once staleGapMillis has passed, reads
	 * request it again like a DEFAULT entry.
	 */
	private boolean isStale(ProfileEntry entry) {
		return entry.status == ProfileEntry.STATUS_STALE
				&& System.currentTimeMillis() - entry.lastUpdateTime < staleGapMillis;
	}

	/**
	 * Each mark method stamps the current time. For LOADED this starts the freshness window and
	 * for STALE the no-retry window; for FAILED, isFresh and isStale do not use the stamp.
	 */
	private void markLoaded(ProfileEntry entry) {
		entry.status = ProfileEntry.STATUS_LOADED;
		entry.lastUpdateTime = System.currentTimeMillis();
	}
	
	private void markStale(ProfileEntry entry) {
		entry.status = ProfileEntry.STATUS_STALE;
		entry.lastUpdateTime = System.currentTimeMillis();
	}

	private void markFailed(ProfileEntry entry) {
		entry.status = ProfileEntry.STATUS_FAILED;
		entry.lastUpdateTime = System.currentTimeMillis();
	}

	/**
	 * The cache record: profile fields inherited from YWProfileInfo, plus the status and timestamp
	 * read by isFresh and isStale.
	 */
	public static class ProfileEntry extends YWProfileInfo {
		public static final int STATUS_DEFAULT = 1; // 默认状态
		public static final int STATUS_LOADING = 2; // 正在加载中
		public static final int STATUS_LOADED = 3; // 已经加载
		public static final int STATUS_FAILED = 4; // 最近的一次加载失败
		public static final int STATUS_STALE = 5; // 加载后没有返回资料
		
		/**
		 * LOADING is set directly by the fetch paths and putProfile, while LOADED, STALE and
		 * FAILED are set only through the mark methods.
		 */
		public int status = STATUS_DEFAULT;
		public long lastUpdateTime = -1;
		
		public ProfileEntry(String userId, String appKey) {
			super(userId, appKey);
		}
	}
	
	/**
	 * Contact built either from explicit values or from a profile, used to return cached profiles
	 * as IYWContact objects.
	 */
	public static class UserInfo implements IYWContact {

		private String mUserId;
		private String mUserNick;
		private String mAvatarPath;
		private String mAppkey;

		public UserInfo(String userId, String appkey, String nick, String iconPath) {
			this.mUserId = userId;
			this.mAppkey = appkey;
			this.mUserNick = nick;
			this.mAvatarPath = iconPath;
		}

		public UserInfo(YWProfileInfo pi) {
			this.mUserId = pi.userId;
			this.mUserNick = pi.nick;
			this.mAvatarPath = pi.icon;
			this.mAppkey = pi.appkey;
		}
		
		@Override
		public String getUserId() {
			return mUserId;
		}

		@Override
		public String getAppKey() {
			return mAppkey;
		}

		@Override
		public String getAvatarPath() {
			return mAvatarPath;
		}

		@Override
		public String getShowName() {
			return mUserNick;
		}

	}
	
}
