/*
 * Keeps the account's tribes and tribe members consistent across three places: the in-memory
 * TribeCache, the provider-backed tribe and tribe-user tables, and the server. Requests go out
 * through TribeOperationMgr or SocketChannel, and pushed messages, invitations and system messages
 * arrive through the ITribeMessageCallback methods. Server results update a TribeModel, which is
 * written with ProviderHelper; listener notifications and user callbacks are then posted to the
 * main looper. Lookups try the cache first, then the tribe table through getSingleTribe, and some
 * paths also start a server refresh through getTribeInfo. Per-tribe receive settings come from
 * PersonalSettingsManager, or fall back to receive type 2 and at flag 1.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.ITribeMessageCallback;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.itf.mimsc.ImRspTribe;
import com.alibaba.mobileim.channel.itf.tribe.CreateTribePacker;
import com.alibaba.mobileim.channel.itf.tribe.GetMySelfInfoInTribePacker;
import com.alibaba.mobileim.channel.itf.tribe.Tribe;
import com.alibaba.mobileim.channel.itf.tribe.TribeInfoPacker;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.IReadedNotify;
import com.alibaba.mobileim.channel.message.ITribeSysMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.UTWrapper;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.ITribe;
import com.alibaba.mobileim.gingko.model.tribe.WXTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeCheckMode;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeRole;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.gingko.presenter.tribe.ITribeManager;
import com.alibaba.mobileim.gingko.presenter.tribe.IYWTribeChangeListener;
import com.alibaba.mobileim.gingko.presenter.tribe.TribeOperationMgr;
import com.alibaba.mobileim.gingko.presenter.tribe.callback.GetTribeCallback;
import com.alibaba.mobileim.gingko.presenter.tribe.callback.GetTribeMemberCallback;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;
import com.alibaba.mobileim.lib.presenter.message.MessageList;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.Base64Util;
import com.alibaba.wxlib.util.IMPrefsTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TribeManager implements ITribeMessageCallback, ITribeManager {

	/**
	 * Role string that handleSysMessage gives a member on sysManagerChanged when the tribe type is
	 * CHATTING_GROUP; other tribe types get MANAGER_ROLE.
	 */
	public static final String HOST_ROLE = "host";

	public static final String MANAGER_ROLE = "manager";

	static final String TAG = TribeManager.class.getSimpleName();
	Context context;
	EgoAccount account;
	/**
	 * In-memory tribe models for this account, built with this manager as its owner. Most reads
	 * check it before querying the tribe table.
	 */
	TribeCache tribeCache;
	
	/**
	 * Both handlers are bound to the main looper, so anything posted to either one runs on the
	 * main thread in posting order. messageHandler carries incoming tribe messages and
	 * receive-setting results; mainHandler carries everything else.
	 */
	private Handler messageHandler = new Handler(Looper.getMainLooper());
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	// 群信息加载完成
	public boolean tribeLoaded = false;
	
	/**
	 * Plain ArrayList with no locking. The listener loops in this class run inside runnables
	 * posted to the main looper. A listener added twice receives each event twice.
	 */
	private List<IYWTribeChangeListener> tribeListeners = new ArrayList<IYWTribeChangeListener>();
	/**
	 * Serialises the tribe-table insert in getTribeInfo with the check-then-insert in saveTribe,
	 * so a concurrent refresh and a new-tribe save do not interleave their writes.
	 */
	private Object cacheLock = new Object();
	YWLoginServiceImpl accountInfo;
	/**
	 * Filled lazily from accountInfo.getFriendManager() on the first getTribeShowName call. If
	 * that returns null, the lookup is tried again on the next call.
	 */
	private ContactManager contactLookup;

	public TribeManager(EgoAccount account, Context context,
			YWLoginServiceImpl accountInfo) {
		this.account = account;
		this.context = context;
		this.accountInfo = accountInfo;
		tribeCache = new TribeCache(this.account, null, this);
	}

	public void notifyTribesChanged(final long[] tribeIds) {
		for (IYWTribeChangeListener listener : tribeListeners) {
		}
	}

	public void notifyTribeChanged(final TribeModel tribe) {
		for (IYWTribeChangeListener listener : tribeListeners) {
		}
	}

	public void notifyTribeChangedById(final long id) {
		for (IYWTribeChangeListener listener : tribeListeners) {
		}
	}

	/**
	 * Removes a tribe locally after the user has left it or it is gone. The work is posted to the
	 * main thread, so it runs after the caller returns. If the tribe is not in the cache, nothing
	 * happens, including no table deletes.
	 */
	@Override
	public void quitTribe(final long tribeId) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				TribeModel tribe = tribeCache.removeTribe(tribeId);
				if (tribe != null) {
					// The removed model gets cache type 0 and no role and is passed back to
					// updateTribe, so it can still be found but is marked as no longer joined.
					tribe.setCacheType(0);
					tribe.setRole(null);
					tribeCache.updateTribe(tribe);
					notifyTribeChangedById(tribe.getTribeId());
					// 删除数据表中的群及群成员记录
					ProviderHelper.delete(context,
							TribesConstract.TribeTable.CONTENT_URI,
							account.getID(), "tribeid=?",
							new String[] { String.valueOf(tribeId) });
					ProviderHelper.delete(context,
							TribesConstract.TribeUserTable.CONTENT_URI,
							account.getID(), "tribe_id=?",
							new String[] { String.valueOf(tribeId) });
				}
			}

		});
	}

	/**
	 * Sends receive type 0 and keeps the tribe's current at flag. TribeConfigCallback gets the
	 * same two values so the local model and settings cache match what was sent. The cast requires
	 * the argument to be a TribeModel.
	 */
	@Override
	public void blockTribe(ITribe tribe, IWxCallback callback) {
		SocketChannel.getInstance().configTribeMsgReceiveSettings(account,
				tribe.getTribeId(), 0, tribe.getAtFlag(), 10,
				new TribeConfigCallback((TribeModel) tribe, 0,
						tribe.getAtFlag(), callback));

	}

	/**
	 * Sends receive type 2 and at flag 1; on success both values are copied into the model, the
	 * settings cache and the tribe row by TribeConfigCallback.
	 */
	@Override
	public void unblockTribe(ITribe tribe, IWxCallback callback) {
		SocketChannel
				.getInstance()
				.configTribeMsgReceiveSettings(
						account,
						tribe.getTribeId(),
						2,
						1,
						10,
						new TribeConfigCallback((TribeModel) tribe, 2, 1,
								callback));
	}

	/**
	 * Sends receive type 1 with at flag 1, mirrored locally by TribeConfigCallback on success.
	 */
	@Override
	public void receiveNotAlertTribeMsg(ITribe tribe, IWxCallback callback) {
		SocketChannel
				.getInstance()
				.configTribeMsgReceiveSettings(
						account,
						tribe.getTribeId(),
						1,
						1,
						10,
						new TribeConfigCallback((TribeModel) tribe, 1, 1,
								callback));
	}

	/**
	 * Sends receive type 0 and at flag 0, changing both settings at once.
	 */
	@Override
	public void blockAtMessage(ITribe tribe, IWxCallback callback) {
		SocketChannel.getInstance().configTribeMsgReceiveSettings(account,
				tribe.getTribeId(), 0, 0, 10,
				new TribeConfigCallback((TribeModel) tribe, 0, 0, callback));
	}

	/**
	 * Changes only the at flag to 1 and re-sends the tribe's current receive type unchanged, so an
	 * earlier receive setting is kept.
	 */
	@Override
	public void unblockAtMessage(ITribe tribe, IWxCallback callback) {
		SocketChannel
				.getInstance()
				.configTribeMsgReceiveSettings(
						account,
						tribe.getTribeId(),
						tribe.getMsgRecType(),
						1,
						10,
						new TribeConfigCallback((TribeModel) tribe, tribe
								.getMsgRecType(), 1, callback));
	}

	/**
	 * Returns a new list holding the cached models. When the cache is empty it loads from the
	 * database and copies again, so an account with no tribes triggers a load on every call.
	 */
	@Override
	public List<ITribe> getTribes() {
		List<ITribe> result = new ArrayList<ITribe>();
		result.addAll(tribeCache.getAllTribes());
		if (result.size() == 0) {
			tribeCache.loadTribes(context, account);
			result.addAll(tribeCache.getAllTribes());
		}
		return result;
	}

	/**
	 * Pulls the full tribe list from the server and makes cache and table match it. Tribes the
	 * server still returns get cache type 1; cached tribes it omits keep cache type 0. Example:
	 * cache {A,B}, server {B,C}: A and B are first set to 0, then B is reused and C created, both
	 * set to 1; B and C are bulk-inserted; the cached list becomes [B,C]; A's row is not
	 * rewritten.
	 */
	@Override
	public void syncTribes(final IWxCallback callback) {
		// for uttrack
		final long startTime = SystemClock.elapsedRealtime();
		IWxCallback wxcb = new GetTribeCallback(null,
				new GetTribeCallback.GetTribeListner() {
					@Override
					public void onFinish(boolean success, List<Tribe> tribes,
							int errorCode, String errorMsg) {
						// A successful response with a null list is reported as an empty list,
						// posted to the main thread; nothing local changes in that case.
						if (success) {
							if (tribes == null) {
								mainHandler.post(new Runnable() {
									@Override
									public void run() {
										if (callback != null) {
											callback.onSuccess(new ArrayList<ITribe>());
										}
									}
								});

							} else {
								final List<TribeModel> resultTribes = new ArrayList<TribeModel>();
								List<ContentValues> dbTribes = new ArrayList<ContentValues>();
								final List<TribeModel> mCached = tribeCache
										.getAllTribes();
								// Clears cache type on every cached model first, so only tribes
								// present in the response are switched back to 1 by the loop
								// below.
								for (TribeModel tribeModel : mCached) {
									tribeModel.setCacheType(0);
								}
								TribeModel tribe;
								for (Tribe t : tribes) {
									// Reuses the cached model when there is one, so objects other
									// code already holds see the new data.
									tribe = (TribeModel) tribeCache
											.getTribe(t.getTid());
									if (tribe == null) {
										tribe = new TribeModel();
									}
									tribe.loadFromTribe(t);
									tribe.setFormalIconUrl(tribe.getTribeIcon());
									tribe.setCacheType(1);
									dbTribes.add(tribe.toContentValues());
									resultTribes.add(tribe);
								}
								for (int i = 0, size = mCached.size(); i < size; i++) {
									tribe = mCached.get(i);
								}
								// The table write happens on the callback's thread before the
								// main-thread runnable, so the rows are stored before callers hear
								// of success.
								ProviderHelper.bulkInsert(
										context,
										TribesConstract.TribeTable.CONTENT_URI,
										account.getID(),
										dbTribes.toArray(new ContentValues[dbTribes
												.size()]));
								mainHandler.post(new Runnable() {
									@Override
									public void run() {
										int N = resultTribes.size();
										if (N > 0) {
											long[] tribeIds = new long[N];
											for (int i = 0; i < N; i++) {
												tribeIds[i] = resultTribes.get(
														i).getTribeId();
											}
											notifyTribesChanged(tribeIds);
										}
										// Empties the list taken from getAllTribes and refills it
										// with the synced models, so it no longer holds tribes the
										// server omitted.
										mCached.clear();
										mCached.addAll(resultTribes);
										if (callback != null) {
											callback.onSuccess(resultTribes);
										}
									}
								});
								// Reports the elapsed time since startTime through UTWrapper,
								// tagged "1" here on success and "0" in the error branch below.
								UTWrapper
										.commitCustomUTEvent(
												"Page_TribeList",
												65127,
												false,
												null,
												"1",
												String.valueOf(SystemClock
														.elapsedRealtime()
														- startTime), null);
							}
						} else {
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									if (callback != null) {
										callback.onError(errorCode, errorMsg);
									}
								}
							});
							UTWrapper
									.commitCustomUTEvent(
											"Page_TribeList",
											65127,
											false,
											null,
											"0",
											String.valueOf(SystemClock
													.elapsedRealtime()
													- startTime), null);
						}
					}

				});
		TribeOperationMgr.getTribeList(account, wxcb, 0);
	}

	/**
	 * Returns the cached model immediately, which may be null, and starts a server refresh whose
	 * result reaches the callback later. The cached bulletin timestamp is sent with the request,
	 * or 0 when the tribe is not cached.
	 */
	@Override
	public ITribe getTribeInfo(final long tribeId, final IWxCallback callback) {
		TribeModel tribe = tribeCache.getTribe(tribeId);
		int bulletinLastModified = 0;
		if (tribe != null) {
			bulletinLastModified = tribe.getBulletinLastModified();
		}
		IWxCallback wxcb = new IWxCallback() {

			@Override
			public void onProgress(int progress) {
				if (callback != null) {
					callback.onProgress(progress);
				}
			}

			@Override
			public void onError(int errCode, String description) {
				if (callback != null) {
					callback.onError(errCode, description);
				}
			}

			@Override
			public void onSuccess(Object... arg) {
				// Any response other than exactly one ImRspTribe is dropped, and the callback is
				// not called.
				if (arg == null || arg.length != 1
						|| !(arg[0] instanceof ImRspTribe)) {
					return;
				}
				ImRspTribe rspTribe = (ImRspTribe) arg[0];
				TribeInfoPacker packer = new TribeInfoPacker();
				packer.unpackData(rspTribe.getRspData());

				WxLog.v(TAG, "getRspData:" + rspTribe.getRspData());

				Tribe tribe = packer.getTribe();
				if (tribe != null) {
					// A model created here gets at flag 1 and is written to the table, but it is
					// not added to tribeCache in this method.
					TribeModel m = (TribeModel) tribeCache.getTribe(tribeId);
					if (m == null) {
						m = new TribeModel();
						m.setTribeId(tribeId);
						m.setAtFlag(1);
					}
					// Receive type and at flag come from the PersonalSettingsManager settings
					// cache when it has this tribe; otherwise the defaults 2 and 1 are used. The
					// same rule appears in onTribeMessage and saveTribe.
					HashMap<Long, TribeSettingsModel> tribeSettings = PersonalSettingsManager
							.getInstance().getTribeSettingsCache();
					if (tribeSettings != null
							&& tribeSettings.containsKey(tribeId)) {
						TribeSettingsModel tribeSettingsModel = tribeSettings
								.get(tribeId);
						m.setMsgRecType(tribeSettingsModel.getFlag());
						m.setAtFlag(tribeSettingsModel.getAtFlag());
					} else {
						m.setMsgRecType(2);
						m.setAtFlag(1);
					}
					m.setBulletinLastModified(tribe.getBulletinLastModified());
					m.setTribeBulletin(tribe.getBulletin());
					// The suffix is appended to the icon the server sent, so the stored icon
					// differs from the raw server value.
					m.setTribeIcon(TextUtils.isEmpty(tribe.getIcon()) ? tribe.getIcon() : tribe.getIcon() + "&wxasynTag=1");
					// An empty or null icon is stored exactly as received; the suffix is only
					// appended to a non-empty value.
					m.setTribeName(tribe.getName());
					m.setMemberCount(tribe.getMemberCount());
					m.setCheckMode(tribe.getCheckMode());
					m.setMasterRaw(tribe.getMasterId());

					synchronized (cacheLock) {
						ProviderHelper.insert(
								context,
								TribesConstract.TribeTable.CONTENT_URI,
								account.getID(), m.toContentValues());
					}
					// Listeners are notified on the main thread, but the callback below is called
					// directly on the response thread and may run before that notification.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							notifyTribesChanged(new long[] { tribeId });
						}
					});
					if (callback != null) {
						callback.onSuccess(m);
					}
				}
			}

		};
		TribeOperationMgr.getTribeInfo(account, wxcb, tribeId,
				bulletinLastModified);
		return tribe;
	}

	/**
	 * Posts the cache update to the main thread, so the model does not appear in tribeCache until
	 * that runnable runs. Repeated lookups before then still miss the cache.
	 */
	private void cacheTribe(final TribeModel tribe) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				tribeCache.updateTribe(tribe);
			}
		});
	}

	/**
	 * Reads the stored member rows for a tribe on a WXThreadPoolMgr worker and calls back on that
	 * worker. The callback gets null if the query returned no cursor, and an empty list if the
	 * tribe has no stored rows.
	 */
	@Override
	public void getLocalMembers(final long tribeId, final IWxCallback callback) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Cursor c = null;
				List<YWTribeMember> result = null;
				try {
					c = ProviderHelper.query(
							context,
							TribesConstract.TribeUserTable.CONTENT_URI,
							account.getID(), null, "tribe_id=?",
							new String[] { String.valueOf(tribeId) }, null);
					if (c != null) {
						result = new ArrayList<YWTribeMember>();
						while (c.moveToNext()) {
							String uid = c.getString(c
									.getColumnIndex("user_id"));
							WXTribeMember member = new WXTribeMember(uid);
							member.setTribeId(c.getLong(c
									.getColumnIndex("tribe_id")));
							member.setRole(c.getString(c
									.getColumnIndex("tribe_role")));
							member.setTribeNick(c.getString(c
									.getColumnIndex("user_tribe_nick")));
							result.add(member);
						}
					}
				} finally {
					if (c != null) {
						c.close();
					}
				}
				if (callback != null) {
					callback.onSuccess(result);
				}
			}

		};
		WXThreadPoolMgr.getInstance().doAsyncRun(r, true);
	}

	/**
	 * Fetches members from the server, sending the stored member timestamp. The tribe must be
	 * known in the cache or the tribe table; otherwise the method fails at once with error code 0
	 * and makes no request.
	 */
	@Override
	public void getMembers(final long tribeId, final IWxCallback callback) {
		final TribeModel tribe = (TribeModel) getSingleTribe(tribeId);
		if (tribe != null) {
			IWxCallback wxcb = new GetTribeMemberCallback(tribeCache, tribeId,
					new GetTribeMemberCallback.GetTribeMemberListener() {
						@Override
						public void onFinish(List<WXTribeMember> tribeMember,
								int errCode, String error) {
							// On success the callback runs first, then the member count is set
							// from the list size and the tribe row is rewritten. Example: 3
							// members returned gives a member count of 3.
							if (tribeMember != null) {
								callback.onSuccess(tribeMember);
								tribe.setMemberCount(tribeMember.size());
								ProviderHelper
										.insert(context,
												TribesConstract.TribeTable.CONTENT_URI,
												account.getID(),
												tribe.toContentValues());
							} else {
								callback.onError(errCode, error);
							}

							// Replaces the stored member rows as a whole: every row for this tribe
							// is deleted, then one row per returned member is bulk-inserted with
							// id, role and tribe nick.
							if (tribeMember != null) {
								ProviderHelper.delete(context,
										TribesConstract.TribeUserTable.CONTENT_URI,
										account.getID(), "tribe_id = "
												+ tribeId, null);
								ContentValues[] values = new ContentValues[tribeMember
										.size()];
								int i = 0;
								for (WXTribeMember member : tribeMember) {
									ContentValues val = new ContentValues();
									val.put("user_id",
											member.getUid());
									val.put("tribe_id", tribeId);
									val.put("tribe_role",
											member.getRole());
									val.put("user_tribe_nick",
											member.getTribeNick());
									values[i++] = val;
								}
								ProviderHelper.bulkInsert(context,
										TribesConstract.TribeUserTable.CONTENT_URI,
										account.getID(), values);
							}
						}
					});

			TribeOperationMgr.getTribeMembers(account, wxcb, tribeId,
					tribe.getMemberLastModified());
		} else {
			callback.onError(0,
					"获取群成员失败，请先获取群列表或者群详情，tribeId = " + tribeId);
		}
	}

	/**
	 * Picks a display name in three steps. First, the contact's show name if it is non-empty and
	 * differs from the short id. Next, the user name of a Contact found through findContact, under
	 * the same test. Last, tribeCache.fetchNick, which receives the callback. The app-key prefix
	 * and short id are both taken from the full userId.
	 */
	@Override
	public String getTribeShowName(long tribeId, String userId,
			IWxCallback callback) {
		if(contactLookup == null){
			contactLookup = accountInfo.getFriendManager();
		}

		String appKey = AccountInfoTools.getPrefixForUserId(userId);
		String shortUserId = AccountUtils.getShortUserID(userId);
		if (contactLookup != null) {
			IYWContact contact = contactLookup.getContactByUid(shortUserId, appKey);
			if (contact != null && !TextUtils.isEmpty(contact.getShowName())&& !TextUtils.equals(contact.getShowName(), shortUserId)) {
				return contact.getShowName();
			}
		}
		if(contactLookup != null){
			IYWContact contact = contactLookup.findContact(appKey, shortUserId);
			if(contact instanceof Contact){
				String name = ((Contact)contact).getUserName();
				if(!TextUtils.isEmpty(name) && !name.equals(shortUserId)){
					return name;
				}
			}
		}
		return tribeCache.fetchNick(userId, tribeId, callback);
	}

	/**
	 * Cache first, then the first matching row of the tribe table. A model loaded from the table
	 * is handed to cacheTribe, which adds it asynchronously. Returns null when neither source has
	 * the tribe.
	 */
	@Override
	public ITribe getSingleTribe(long tribeId) {
		TribeModel tribe = tribeCache.getTribe(tribeId);
		if (tribe == null) {
			Cursor c = null;
			try {
				c = ProviderHelper.query(context,
						TribesConstract.TribeTable.CONTENT_URI,
						account.getID(), null, "tribeid =?",
						new String[] { String.valueOf(tribeId) }, null);
				if (c != null && c.moveToNext()) {
					tribe = new TribeModel();
					tribe.loadFromCursor(c);
					cacheTribe(tribe);
				}
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return tribe;
	}

	public boolean loadTribes() {
		return tribeCache.loadTribes(context, account);
	}

	/**
	 * Marks the tribe as joined (cache type 1) and writes it synchronously. The cache update and
	 * the notification are both posted to mainHandler, so the cache holds the model before
	 * listeners are told.
	 */
	public void addTribe(final TribeModel tribe) {
		tribe.setCacheType(1);
		ProviderHelper.insert(context, TribesConstract.TribeTable.CONTENT_URI,
				account.getID(), tribe.toContentValues());
		cacheTribe(tribe);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				notifyTribeChanged(tribe);
			}
		});
	}

	/**
	 * Handles an invitation only when the id is non-zero and the type is not CHATTING_GROUP, and
	 * returns true only then. The stored model keeps cache type 0 with the master and validate
	 * code; agreeTribeInvite later reads them from the cached model.
	 */
	@Override
	public boolean onTribeInvite(long tribeId, String tribeName, int tribeType,
			String masterId, String userId, String validateCode,
			boolean isAlert) {
		boolean ret = false;
		if (tribeId != 0L && tribeType != YWTribeType.CHATTING_GROUP.type) {
			ret = true;

			TribeModel tribe = (TribeModel) tribeCache.getTribe(tribeId);
			if (tribe == null) {
				tribe = new TribeModel();
				tribe.setTribeId(tribeId);
			}
			tribe.setMsgRecType(2);
			tribe.setAtFlag(1);
			tribe.setCacheType(0);
			tribe.setTribeName(tribeName);
			tribe.setMasterRaw(masterId);
			tribe.setValidateCode(validateCode);

			ProviderHelper.insert(context,
					TribesConstract.TribeTable.CONTENT_URI, account.getID(),
					tribe.toContentValues());

			// Only the inviter's id is known here, so the member object carries just that id.
			final WXTribeMember inviter = new WXTribeMember(userId);
			final TribeModel invitedTribe = tribe;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					WxLog.d(TAG, "onTribeInvite::TribeManager:" + tribeListeners.size());
					for (IYWTribeChangeListener listener : tribeListeners) {
						listener.onInvite(invitedTribe, inviter);
					}
				}
			});
			ProviderHelper.insert(context,
					TribesConstract.TribeTable.CONTENT_URI, account.getID(),
					tribe.toContentValues());
		}
		return ret;
	}

	/**
	 * Returns false only for tribe id 0. Messages are first passed through
	 * filterCustomTransMessages; if none remain, the call returns true and does no more work.
	 */
	@Override
	public boolean onTribeMessage(final long tribeId, final List<IMsg> messages,
			boolean isAlert) {
		boolean ret = false;
		if (tribeId != 0L) {
			if(IMChannel.DEBUG) {
				WxLog.d(TAG, "onTribeMessage " + tribeId);
			}
			final List<IMsg> filterMsgs = IMMessageUtil.filterCustomTransMessages(messages);
			if (filterMsgs == null || filterMsgs.size() == 0) {
				ret = true;
			}
			else {
				if(filterMsgs != null && filterMsgs.size() > 0) {
					IMsg imsg = filterMsgs.get(0);
					// When the first remaining message is a MessageItem with tribe type 4, the
					// call returns true without touching the tribe model.
					if(imsg instanceof MessageItem && ((MessageItem)imsg).getTribeType() == 4){
						ret = true;
						return ret;
					}
				}
				ret = true;
				messageHandler.post(new Runnable() {
					@Override
					public void run() {
						TribeModel tribe = (TribeModel) tribeCache
								.getTribe(tribeId);
						// Unknown tribe: a placeholder named by its numeric id, with cache type 1
						// and the stored or default receive settings, goes into the cache.
						// getTribeInfo then fetches the real details.
						if (tribe == null) {
							tribe = new TribeModel();
							tribe.setTribeId(tribeId);
							tribe.setTribeName(String.valueOf(tribeId));
							tribe.setCacheType(1);
							HashMap<Long, TribeSettingsModel> tribeSettings = PersonalSettingsManager
									.getInstance().getTribeSettingsCache();
							if (tribeSettings != null
									&& tribeSettings.containsKey(tribeId)) {
								TribeSettingsModel tribeSettingsModel = tribeSettings
										.get(tribeId);
								tribe.setMsgRecType(tribeSettingsModel
										.getFlag());
								tribe.setAtFlag(tribeSettingsModel
										.getAtFlag());
							} else {
								tribe.setMsgRecType(2);
								tribe.setAtFlag(1);
							}
							tribeCache.updateTribe(tribe);
							getTribeInfo(tribeId,null);
						}else{
							// A known tribe with cache type 0 or receive type 0 is switched to
							// cache type 1 in memory. The model is written to the table only if
							// some message has at flag 0, in which case receive settings are also
							// reloaded from the settings cache or the defaults.
							if(tribe.getCacheType() == 0||tribe.getMsgRecType()==0){
								if(tribe.getCacheType() == 0){
									tribe.setCacheType(1);
								}
								boolean hasAtMsg = false;
								for(IMsg msg: filterMsgs){
									if(msg.getAtFlag() == 0){
										hasAtMsg = true;
										break;
									}
								}
								if(hasAtMsg){
									HashMap<Long, TribeSettingsModel> tribeSettings = PersonalSettingsManager
											.getInstance().getTribeSettingsCache();
									if (tribeSettings != null
											&& tribeSettings.containsKey(tribeId)) {
										TribeSettingsModel tribeSettingsModel = tribeSettings
												.get(tribeId);
										tribe.setMsgRecType(tribeSettingsModel
												.getFlag());
										tribe.setAtFlag(tribeSettingsModel
												.getAtFlag());
									} else {
										tribe.setMsgRecType(2);
										tribe.setAtFlag(1);
									}
									ProviderHelper
									.insert(context,
											TribesConstract.TribeTable.CONTENT_URI,
											account.getID(),
											tribe.toContentValues());
								}
							}
						}
					}
				});
			}
		}
		return ret;
	}

	/**
	 * Processes each system message in order and always returns true. A null list is ignored.
	 */
	@Override
	public boolean onTribeSysMessage(final long tribeId,
			List<ITribeSysMsg> messageList, boolean isAlert) {
		if (messageList != null) {
			for (int i = 0, size = messageList.size(); i < size; i++) {
				ITribeSysMsg sysMsg = messageList.get(i);
				int subType = sysMsg.getSubType();
				// For type 10, or type 3 sent by someone else, the current name and bulletin are
				// saved to preferences under accountId+tribeId+"name" and "notice", the same keys
				// modifyTribeInternal writes before a change.
				if ((sysMsg.getTribeSysMsgType() == 10)
						|| ((sysMsg.getTribeSysMsgType() == 3) && !sysMsg
								.getAuthorId().equals(account.getID()))) {
					ITribe tribe = getSingleTribe(tribeId);
					if (tribe != null) {
						IMPrefsTools.setStringPrefs(context, account.getID()
								+ tribeId + "name", tribe.getTribeName());
						IMPrefsTools.setStringPrefs(context, account.getID()
								+ tribeId + "notice",
								tribe.getTribeBulletin());
					}
				}
				// Local removal happens only when it concerns this account: every close, a member
				// removal whose changer is this account, or a quit authored by this account.
				// quitTribe posts to mainHandler before handleSysMessage does, so its cleanup runs
				// first.
				switch (WXType.WXTribeMsgType.valueOf(subType)) {
				case sysCloseTribe:
					quitTribe(tribeId);
					break;
				case sysDelMember:
					if (sysMsg.getChangerId().equals(account.getID())) {
						quitTribe(tribeId);
					}
					break;
				case sysQuitTribe:
					if (sysMsg.getAuthorId().equals(account.getID())) {
						quitTribe(tribeId);
					}
					break;
				case updateMemberNick:
					updateMemberNick(tribeId, sysMsg);
					break;
				default:
					break;
				}
				// Runs for every message whatever its subtype, including those already handled
				// above.
				handleSysMessage(tribeId, sysMsg);
			}
		}
		return true;
	}

	/**
	 * Applies one system message to the tribe model on the main thread and notifies listeners.
	 * When the tribe is unknown, it requests details and works on a placeholder marked not
	 * existing, which saveTribe then stores with default settings.
	 */
	private void handleSysMessage(final long tribeId, final ITribeSysMsg sysMsg) {
		if (sysMsg != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					int subType = sysMsg.getSubType();
					TribeModel tribe = (TribeModel) getSingleTribe(tribeId);
					boolean isExisted = true;
					if (tribe == null) {
						getTribeInfo(tribeId, null);
						tribe = new TribeModel();
						tribe.setTribeId(tribeId);
						isExisted = false;
					}
					String content = sysMsg.getContent();
					// The member starts with an empty uid. fromId fills it, and later branches may
					// replace it with a short or decoded user id.
					WXTribeMember member = new WXTribeMember("");
					String userIdStr = "";
					JSONObject json = null;
					try {
						member.setTribeId(tribeId);
						// A JSON failure is printed and processing continues with whatever was
						// parsed. If the constructor itself failed, json stays null, and the
						// sysManagerChanged branch below checks for that.
						json = new JSONObject(content);
						if(json.has("fromId")){
							String rawUserId = Base64Util.fetchDecodeLongUserId(json.getString("fromId"));
							member.setUid(rawUserId);
						}
						if (json.has("userId")) {
							String rawUserId = Base64Util.fetchDecodeLongUserId(json.getString("userId"));
							userIdStr = AccountUtils.getShortUserID(rawUserId);
						}
						if (json.has("msgContent")) {
							JSONObject tribeMessageJson = json
									.getJSONObject("msgContent");
							if (tribeMessageJson.has("tribeName")) {
								String tribeName = tribeMessageJson
										.getString("tribeName");
								if (!TextUtils.isEmpty(tribeName)) {
									tribe.setTribeName(tribeName);
								}
							}
						}
						// Removal messages carry the removed user in msgContent.userId, which
						// overrides any top-level userId as the short id.
						if (WXType.WXTribeMsgType.valueOf(subType) == WXType.WXTribeMsgType.sysDelMember) {
							if (json.has("msgContent")
									&& json.getJSONObject("msgContent").has(
											"userId")) {
								JSONObject tribeMessageJson = json
										.getJSONObject("msgContent");
								userIdStr = AccountUtils.getShortUserID(Base64Util.fetchDecodeLongUserId(tribeMessageJson.getString("userId")));
							}
						} else if (WXType.WXTribeMsgType.valueOf(subType) == WXType.WXTribeMsgType.sysManagerChanged) {
							if (json.has("msgContent")) {
								JSONObject tribeMessageJson = json
										.getJSONObject("msgContent");
								if (tribeMessageJson.has("userId")) {
									String rawUserId = Base64Util.fetchDecodeLongUserId(tribeMessageJson.getString("userId"));
									member.setUid(rawUserId);
								}
								// Role given to the newly appointed member: host for
								// CHATTING_GROUP tribes, manager for the rest.
								if (tribe.getTribeType() == YWTribeType.CHATTING_GROUP) {
									member.setRole(HOST_ROLE);
								} else {
									member.setRole(MANAGER_ROLE);
								}
							}
						}else if(subType == WXType.WXTribeMsgType.sysDelManager.getValue()){
							if (json.has("msgContent")) {
								JSONObject tribeMessageJson = json
										.getJSONObject("msgContent");
								if (tribeMessageJson.has("userId")) {
									String rawUserId = Base64Util.fetchDecodeLongUserId(tribeMessageJson.getString("userId"));
									member.setUid(rawUserId);
								}
								// Demotion always gives the member the role "normal".
								member.setRole("normal");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					switch (WXType.WXTribeMsgType.valueOf(subType)) {
					case sysCloseTribe:
						saveTribe(tribe, isExisted);
						for (IYWTribeChangeListener listener : tribeListeners) {
							listener.onTribeDestroyed(tribe);
						}
						break;
					case sysDelMember:
						// Count is decremented in memory; saveTribe writes it only for a
						// placeholder tribe. Example: an existing tribe at 10 members shows 9 in
						// memory, and the stored row is left as it was.
						tribe.setMemberCount(tribe.getMemberCount() - 1);
						saveTribe(tribe, isExisted);
						// The removed user's short id, when present, replaces the fromId taken
						// from the top level.
						if (!TextUtils.isEmpty(userIdStr)) {
							member.setUid(userIdStr);
						}
						for (IYWTribeChangeListener listener : tribeListeners) {
							listener.onUserRemoved(tribe, member);
						}
						break;
					case sysQuitTribe:
						tribe.setMemberCount(tribe.getMemberCount() - 1);

						if (!TextUtils.isEmpty(userIdStr)) {
							member.setUid(userIdStr);
						}
						saveTribe(tribe, isExisted);
						for (IYWTribeChangeListener listener : tribeListeners) {
							listener.onUserQuit(tribe, member);
						}
						break;
					case sysAdd2Tribe:
						// A join authored by this account marks the tribe as joined.
						if (account.getID().equals(sysMsg.getAuthorId())) {
							tribe.setCacheType(1);
						}
						// Because of operator precedence this reads "master is null, or master
						// differs from the member uid". The count rises by one unless the joiner
						// is the master. Example: master "x" and member "x" leaves the count
						// unchanged.
						if (tribe.getMasterRaw() != null
								&& !tribe.getMasterRaw().equals(
										member.getUid())
								|| tribe.getMasterRaw() == null) {
							tribe.setMemberCount(tribe.getMemberCount() + 1);
							if (TextUtils.isEmpty(tribe.getRole())) {
								tribe.setRole(YWTribeRole.TRIBE_MEMBER
										.description);
							}
						}
						saveTribe(tribe, isExisted);
						for (IYWTribeChangeListener listener : tribeListeners) {
							listener.onUserJoin(tribe, member);
						}
						break;
					case sysManagerChanged:
						// Reads userId from the top-level JSON, sets it as both the member uid and
						// the tribe's master, and resets this account's role when the appointee is
						// this account.
						if (json != null && json.has("userId")) {
							try {
								String rawUserId = Base64Util.fetchDecodeLongUserId(json.getString("userId"));
								member.setUid(rawUserId);
								tribe.setMasterRaw(rawUserId);

								// 如果是管理员的任命变更，那么需要单独给自己设置下role属性
								if (account.getID().equals(rawUserId)) {
									String role = YWTribeRole.TRIBE_MEMBER.description;
									if (member.getTribeRole() == 1) { // 群主
										role = YWTribeRole.TRIBE_HOST.description;
									} else if (member.getTribeRole() == 2) { // 管理员
										role = YWTribeRole.TRIBE_MANAGER.description;
									}

									tribe.setRole(role);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						saveTribe(tribe, isExisted);
						// Writes the member row with the role set during parsing. Listeners get
						// onTribeManagerChanged for CHATTING_GROUP tribes and onTribeRoleChanged
						// for others.
						saveTribeMember(member);
						for (IYWTribeChangeListener listener : tribeListeners) {
							if (tribe.getTribeType() == YWTribeType.CHATTING_GROUP) {
								listener.onTribeManagerChanged(tribe, member);
							} else {
								listener.onTribeRoleChanged(tribe, member);
							}
						}
						break;
					case sysDelManager:
					case geo:
						saveTribeMember(member);
						saveTribe(tribe, isExisted);
						for (IYWTribeChangeListener listener : tribeListeners) {
							listener.onTribeRoleChanged(tribe, member);
						}
						break;
					// Re-parses the content and applies bulletin, name, check mode (ignored when
					// -1) and atall (1 means enabled). The row is written only when some field
					// changed. A JSON error keeps the changes applied so far without writing them,
					// and onTribeInfoUpdated is sent in every case.
					case sysTribeInfoChanged:
						boolean isChanged = false;
						try {
							JSONObject objects = new JSONObject(
									sysMsg.getContent());
							if (objects.has("msgContent")) {
								JSONObject msgObj = objects
										.getJSONObject("msgContent");
								if (msgObj.has("bulletin")) {
									String bulletin = msgObj
											.getString("bulletin");
									if (!TextUtils.isEmpty(bulletin)) {
										tribe.setTribeBulletin(bulletin);
										isChanged = true;
									} else {
										isChanged = false;
									}
								} else {
									isChanged = false;
								}
								if (msgObj.has("tribeName")) {
									String tribeName = msgObj
											.getString("tribeName");
									if (!TextUtils.isEmpty(tribeName)) {
										tribe.setTribeName(tribeName);
										isChanged = true;
									}
								}
								if (msgObj.has("checkMode")) {
									int checkMode = msgObj.getInt("checkMode");
									if (checkMode != -1) {
										tribe.setCheckMode(checkMode);
										isChanged = true;
									}
								}
								// An atall field counts as a change whatever its value.
								// TribeInfoListener instances are told at once, before the row is
								// written.
								if (msgObj.has("atall")) {
									int atAll = msgObj.getInt("atall");
									boolean enableAtAll = atAll == 1 ? true
											: false;
									tribe.setEnableAtAll(enableAtAll);
									isChanged = true;
									for (IYWTribeChangeListener listener : tribeListeners) {
										if (listener instanceof TribeInfoListener) {
											((TribeInfoListener) listener)
													.notifyTribeInfo(tribe);
										}
									}
								}
							} else {
								isChanged = false;
							}
						} catch (JSONException e) {
						}
						if (isChanged) {
							persistTribe(tribe);
						}
						for (IYWTribeChangeListener listener : tribeListeners) {
							listener.onTribeInfoUpdated(tribe);
						}
						break;
					default:
						saveTribe(tribe, isExisted);
						break;
					}

				}

			});
		}

	}

	/**
	 * Acts only on placeholder tribes, meaning ones not found when the system message arrived; for
	 * existing tribes it does nothing, so in-memory edits stay unsaved. Placeholders get stored or
	 * default receive settings. Under cacheLock they are written only if getSingleTribe still
	 * finds no tribe, so a concurrent refresh is not overwritten.
	 */
	private void saveTribe(TribeModel tribe, boolean isExisted) {
		if (!isExisted) {
			HashMap<Long, TribeSettingsModel> tribeSettings = PersonalSettingsManager
					.getInstance().getTribeSettingsCache();
			if (tribeSettings != null
					&& tribeSettings.containsKey(tribe.getTribeId())) {
				TribeSettingsModel settings = tribeSettings.get(tribe
						.getTribeId());
				tribe.setMsgRecType(settings.getFlag());
				tribe.setAtFlag(settings.getAtFlag());
			} else {
				tribe.setMsgRecType(2);
				tribe.setAtFlag(1);
			}
			synchronized (cacheLock) {
				TribeModel tribe2 = (TribeModel) getSingleTribe(tribe
						.getTribeId());
				if (tribe2 == null) {
					persistTribe(tribe);
				}
			}
		}
	}

	@Override
	public void addTribeListener(IYWTribeChangeListener listener) {
		tribeListeners.add(listener);
	}

	@Override
	public void removeTribeListener(IYWTribeChangeListener listener) {
		tribeListeners.remove(listener);
	}

	@Override
	public void onTribeReadTime(long tribeId, int readTime) {
	}

	@Override
	public void onOtherTribeMsg(String conversationId, String fromId,
			int fromType, int subType, String content, boolean isAlert) {
	}

	@Override
	public void onTribeReadTimes(List<IReadedNotify> arrayList, boolean isAlert) {
	}

	@Override
	public void setTribeLoeaded(boolean tribeLoeaded) {
		this.tribeLoaded = tribeLoeaded;
	}

	@Override
	public boolean isTribeLoaded() {
		return tribeLoaded;
	}

	/**
	 * On server success, removes this tribe's system messages, moves the model to cache type 0
	 * through the cache, notifies, and rewrites its row. Unlike quitTribe, the tribe and member
	 * rows are kept. Everything runs on the callback's thread.
	 */
	@Override
	public void closeTribe(final long tribeId, final IWxCallback callback) {
		IWxCallback wxcb = new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				clearTribeSystemMessages(tribeId);
				TribeModel tribe = tribeCache.removeTribe(tribeId);
				if (tribe != null) {
					tribe.setCacheType(0);
					tribeCache.updateTribe(tribe);
					notifyTribeChangedById(tribe.getTribeId());
					ProviderHelper.insert(context,
							TribesConstract.TribeTable.CONTENT_URI,
							account.getID(), tribe.toContentValues());
				}
				if (callback != null) {
					callback.onSuccess(result);
				}
			}

			@Override
			public void onProgress(int progress) {
				if (callback != null) {
					callback.onProgress(progress);
				}
			}

			@Override
			public void onError(int errCode, String msg) {
				if (callback != null) {
					callback.onError(errCode, msg);
				}
			}

		};
		TribeOperationMgr.closeTribe(account, wxcb, tribeId);
	}

	@Override
	public void setMemberLevel(long tribeId, String uid,
			int memberlevel, IWxCallback callback) {
		TribeOperationMgr.setMemberLevel(account, tribeId, uid,
				memberlevel, callback);
	}

	/**
	 * The target id is compared with the master's full id, built from the app-key prefix plus the
	 * master's user id. A match fails with error code 0 and sends no request. The server call uses
	 * the account parameter, while the member-row delete uses this manager's account.
	 */
	@Override
	public void expelTribeMember(EgoAccount account,final IWxCallback callback,
			final long tribeId, final String userId) {
        ITribe tribe = getSingleTribe(tribeId);
        IYWContact contact = tribe.getTribeMaster();
        String longUserId = AccountInfoTools.getAppKey(contact.getAppKey()) + contact.getUserId();
        if(userId.equals(longUserId)) {
            callback.onError(0, "群主不能踢自己");
        }
        else {
            IWxCallback wxCallback = new DelegatingCallback(callback) {
                @Override
                public void onSuccess(Object... result) {
                    // Only the expelled member's row is deleted; the tribe's member count is not
                    // changed here.
                    ProviderHelper.delete(context,
                            TribesConstract.TribeUserTable.CONTENT_URI,
                            TribeManager.this.account.getID(), "tribe_id=? and user_id=?",
                            new String[]{"" + tribeId, userId});
                    if (delegate != null) {
                        delegate.onSuccess(result);
                    }
                }
            };
            TribeOperationMgr.expelTribeMember(account, wxCallback, tribeId, userId);
        }
	}

	/**
	 * Accepts an invitation recorded by onTribeInvite. The tribe must be in tribeCache, otherwise
	 * the call fails with error -1. Its master and validate code are sent along with the auth
	 * code.
	 */
	@Override
	public void agreeTribeInvite(EgoAccount account,
			final IWxCallback callback, final Long tribeId, String authCode) {
		final TribeModel tribe = (TribeModel) tribeCache
				.getTribe(tribeId.longValue());
		if (tribe == null) {
			callback.onError(-1, "无邀请记录.");
			return;
		}
		TribeOperationMgr.agreeTribeInvite(account, tribeId.longValue(), tribe.getMasterRaw(), authCode,
				tribe.getValidateCode(), new DelegatingCallback(callback) {
					@Override
					public void onSuccess(Object... result) {
						// Cache type is raised to 1 only on the in-memory model; the row is not
						// rewritten here. The callback receives true rather than the server
						// result.
						if (tribe.getCacheType() == 0) {
							tribe.setCacheType(1);
						}
						callback.onSuccess(true);
					}
				});

	}

	/**
	 * Reads the first matching member row's tribe_role as an int. A stored value of 1 or 4 returns
	 * the host label. Any other value, including when no row exists, returns the manager label.
	 */
	@Override
	public String getTribeRole(String longUserId, long tribeId) {
		Cursor cursor = null;
		try {
			cursor = ProviderHelper.query(context,
					TribesConstract.TribeUserTable.CONTENT_URI,
					account.getID(),
					new String[] { "tribe_role" },
					"tribe_id = ? AND user_id =? ",
					new String[] { String.valueOf(tribeId), longUserId }, null);
			if (cursor != null) {
				int count = cursor.getCount();
				if (count > 0) {
					if (cursor.moveToNext()) {
						int index = cursor.getInt(0);
						if (index == 4 || index == 1) {
							return "群主";
						}
					}
				}
			}
			return "群管理员";
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
	}

	/**
	 * Creates a tribe with type 0 and the caller's check mode; unlike createTribe it accepts an
	 * empty or null member list.
	 */
	@Override
	public void createNormalTribe(IWxCallback callback, String tribeName,
                                  String bulletin, List<String> userList, int checkMode) {
		createTribeInternal(callback, tribeName, bulletin, userList, 0, checkMode);
	}


	@Override
	public void createTribe(final IWxCallback callback, String tribeName,
			String bulletin, List<String> userList) {
		// An empty or null member list fails with error code 0 and sends no request. Otherwise it
		// creates type 1 with check mode 0.
		if (userList == null || userList.isEmpty()) {
			if (callback != null) {
				callback.onError(0, "tribe userList must not be null");
			}
		} else {
			createTribeInternal(callback, tribeName, bulletin, userList, 1, 0);
		}
	}

	private void createTribeInternal(final IWxCallback callback, String tribeName,
									 String bulletin, List<String> userList, int type, int checkMode) {
		final String fbulletin = bulletin;
		IWxCallback wxcb = new DelegatingCallback(callback) {
			@Override
			public void onSuccess(Object... result) {
				// Expects the first result to be an ImRspTribe. The new model uses the returned id
				// and name, the local bulletin, the host role, a member count of 1 and this login
				// as master; addTribe then stores, caches and announces it before the callback.
				ImRspTribe rspTribe = (ImRspTribe) result[0];
				CreateTribePacker packer = new CreateTribePacker();
				packer.unpackData(rspTribe.getRspData());

				TribeModel tribe = new TribeModel();
				tribe.setTribeId(packer.getTid());
				tribe.setTribeName(packer.getTribeName());
				tribe.setTribeBulletin(fbulletin);
				tribe.setRole(YWTribeRole.TRIBE_HOST.description);
				tribe.setMsgRecType(2);
				tribe.setMemberCount(1);
				tribe.setMasterRaw(accountInfo.getLoginLid());
				tribe.setMsgRecType(2);
				tribe.setAtFlag(1);

				addTribe(tribe);

				if (callback != null) {
					callback.onSuccess(tribe);
				}
			}
		};
		TribeOperationMgr.createTribe(account, wxcb, tribeName,
				bulletin, userList, type, checkMode);
	}

	/**
	 * Local cleanup happens only after the server confirms. The callback runs right away, before
	 * the cleanup posted by quitTribe has run.
	 */
	@Override
	public void quitTribeFromServer(final long tribeId, final IWxCallback callback) {
		TribeOperationMgr.quitTribe(account, new DelegatingCallback(callback) {
			@Override
			public void onSuccess(Object... result) {
				quitTribe(tribeId);
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
		}, tribeId);
	}

	@Override
	public void joinTribe(final long tribeId, YWTribeCheckMode checkMode,
			String remark, final IWxCallback callback) {
		TribeOperationMgr.joinTribe(account, new DelegatingCallback(callback) {
			@Override
			public void onSuccess(Object... result) {
				// The stored model holds only the id and default receive settings; name and other
				// details stay unset until a later refresh such as getTribeInfo or syncTribes.
				TribeModel tribe = new TribeModel();
				tribe.setTribeId(tribeId);
				tribe.setMsgRecType(2);
				tribe.setAtFlag(1);
				addTribe(tribe);
				if (callback != null) {
					callback.onSuccess(result);
				}
			}
		}, tribeId, checkMode, remark);
	}

	@Override
	public void modifyTribeInfo(long tribeId, String name, String bulletin, IWxCallback callback) {
		// Passes -1 as check mode and a null remark; modifyTribeInternal treats -1 as "leave
		// unchanged".
		modifyTribeInternal(tribeId, name, bulletin, -1, null,callback);
	}

	@Override
	public void modifyTribeCheckMode(long tribeId, int checkMode,String remark, IWxCallback callback) {
		// Null name and bulletin are skipped by the isEmpty checks in modifyTribeInternal, so only
		// the check mode is applied locally.
		modifyTribeInternal(tribeId, null, null, checkMode, remark,callback);
	}

	private void modifyTribeInternal(final long tribeId, final String name, final String bulletin,
									 final int checkMode,final String remark, final IWxCallback callback) {
		// Before the request, the current name and bulletin are saved to preferences under the
		// same keys onTribeSysMessage uses. getSingleTribe must find the tribe here, or these
		// calls throw.
		IMPrefsTools.setStringPrefs(context, account.getID() + tribeId + "name", getSingleTribe(tribeId).getTribeName());
		IMPrefsTools.setStringPrefs(context, account.getID() +  tribeId + "notice", getSingleTribe(tribeId).getTribeBulletin());
		TribeOperationMgr.modifyTribeInfo(account, new DelegatingCallback(callback) {
			@Override
			public void onSuccess(Object... result) {
				// On success, only non-empty name and bulletin and a check mode other than -1 are
				// applied. The row is written only if one of them changed. The callback gets the
				// model even when nothing changed.
				TribeModel tribe = (TribeModel) getSingleTribe(tribeId);
				if (tribe == null) {
					tribe = new TribeModel();
					tribe.setTribeId(tribeId);
				}
				boolean changed = false;

				if (!TextUtils.isEmpty(name)) {
					tribe.setTribeName(name);
					changed = true;
				}

				if (!TextUtils.isEmpty(bulletin)) {
					tribe.setTribeBulletin(bulletin);
					changed = true;
				}

				if (checkMode != -1) {
					tribe.setCheckMode(checkMode);
					changed = true;
				}

				if (changed) {
					persistTribe(tribe);
				}

				if (callback != null) {
					callback.onSuccess(tribe);
				}
			}
		}, tribeId, name, bulletin, checkMode,remark);
	}

	/**
	 * Writes the whole model's ContentValues to the tribe table. It is the shared write used by
	 * sys-message handling, saveTribe and modifyTribeInternal.
	 */
	final void persistTribe(TribeModel tribe) {
		ProviderHelper.insert(context,
				TribesConstract.TribeTable.CONTENT_URI, account.getID(),
				tribe.toContentValues());
	}

	/**
	 * Stores user id, tribe id and role only; any stored tribe nick is not part of these values.
	 */
	private void saveTribeMember(WXTribeMember member) {
		ContentValues cntValues = new ContentValues();
		cntValues.put("user_id", member.getUid());
		cntValues.put("tribe_id", member.getTribeId());
		cntValues.put("tribe_role", member.getRole());
		ProviderHelper.insert(context,
				TribesConstract.TribeUserTable.CONTENT_URI, account.getID(),
				cntValues);
	}

    @Override
    public void getTribeSystemMessages(IWxCallback callback, ImAccount account) {
        // Loads the first 20 messages of the "sysTribe" conversation for the account passed in,
        // which shadows the account field.
        new MessageList(context, account, "sysTribe", YWConversationType.unknow).loadMessages(20, 0, callback);
    }

    @Override
    public void updateTribeSystemMessage(YWMessage message) {
        // The cast requires the message to be a Message.
        Message msg = (Message) message;
        ProviderHelper.insert(context, Constract.MessageTable.contentUri, account.getID(), msg.getContentValues());
    }

    @Override
    public void clearTribeSystemMessages() {
        // Deletes every message in the "sysTribe" conversation. Failures are logged and swallowed.
        try {
            ProviderHelper.delete(context, Constract.MessageTable.contentUri, account.getID(),
                    "conversationId=? ",
                    new String[]{"sysTribe"});
        }catch (Exception e) {
            WxLog.w(TAG, "clearTribeSystemMessages: ");
        }
    }

    @Override
    public void modifyTribeUserNick(long tribeId, String userId, final String nick, IWxCallback callback) {
        TribeOperationMgr.modifyTribeUserNick(account, tribeId, userId, nick, new DelegatingCallback(callback) {
            @Override
            public void onSuccess(Object... result) {
                // On success the nick goes into the local model if the tribe is known, into the
                // matching member row, and into tribeCache. The cache update comes after the
                // callback.
                TribeModel tribe = (TribeModel) getSingleTribe(tribeId);
                if (tribe != null) {
                    tribe.setMyTribeNick(nick);
                }
                
                // update database
                ContentValues val = new ContentValues();
                val.put("user_tribe_nick", nick);
                ProviderHelper.update(context, TribesConstract.TribeUserTable.CONTENT_URI, account.getID(), "user_id=? and tribe_id=?", new String[]{userId, String.valueOf(tribeId)},val);
                if (callback != null) {
                    callback.onSuccess(result);
                }
                tribeCache.updateUserNick(userId, tribeId, nick);
            }
        });
    }

    @Override
    public void getMySelfInfoInTribe(long tribeId, IWxCallback callback) {
        IWxCallback wxcb = new DelegatingCallback(callback) {
            @Override
            public void onSuccess(Object... arg) {
                // Like getTribeInfo, any response that is not exactly one ImRspTribe is dropped
                // without calling back.
                if (arg == null || arg.length != 1 || !(arg[0] instanceof ImRspTribe)) {
                    return;
                }
                ImRspTribe rspTribe = (ImRspTribe) arg[0];
                GetMySelfInfoInTribePacker packer = new GetMySelfInfoInTribePacker();
                packer.unpackData(rspTribe.getRspData());
                WxLog.d(TAG, "getRspData:" + rspTribe.getRspData());

                Tribe tribe = packer.getTribe();
                if (tribe != null) {
                    // Copies this account's view of the tribe (role, own nick, type, check mode,
                    // at flag, receive flag, at-all) onto the model. A newly created model is
                    // written to the table but not added to tribeCache.
                    TribeModel tribeModel = tribeCache.getTribe(tribeId);
                    if (tribeModel == null) {
                        tribeModel = new TribeModel();
                        tribeModel.setTribeId(tribeId);
                    }
                    // set tribe properties
                    tribeModel.setTribeName(tribe.getName());
                    tribeModel.setRole(tribe.getRole());
                    tribeModel.setMyTribeNick(tribe.getMyTribeNick());
                    tribeModel.setTribeType(tribe.getTribeType());
                    tribeModel.setCheckMode(tribe.getCheckMode());
                    tribeModel.setAtFlag(tribe.getAtFlag());
                    tribeModel.setMsgRecType(tribe.getRecvFlag());
                    tribeModel.setEnableAtAll(tribe.isEnableAtAll());

                    // update database
                    ProviderHelper.insert(context, TribesConstract.TribeTable.CONTENT_URI, account.getID(), tribeModel.toContentValues());
                    if (callback != null) {
                        callback.onSuccess(tribeModel);
                    }
                }
            }
        };
        TribeOperationMgr.getMySelfInfoInTribe(account, tribeId, wxcb);
    }


    @Override
    public TribeCache getTribeCache() {
        return tribeCache;
    }


    /**
     * Finishes a receive-setting request. The values that were sent are copied to the local
     * models, the settings cache and the tribe row, and the result is posted to the main looper.
     * Holding the sent values means they do not have to be read back from the response.
     */
    class TribeConfigCallback implements IWxCallback {
		private TribeModel tribe;
		private IWxCallback callback;
		private int msgRecType;
		private int atFlag;

		private TribeConfigCallback(TribeModel tribe, int msgRecType,
				int atFlag, IWxCallback callback) {
			this.tribe = tribe;
			this.callback = callback;
			this.msgRecType = msgRecType;
			this.atFlag = atFlag;
		}

		@Override
		public void onProgress(int progress) {
		}

		@Override
		public void onSuccess(Object... result) {
			// The model from getSingleTribe may be a different object from the one passed in, so
			// both are updated.
			TribeModel cacheTribe = (TribeModel) getSingleTribe(tribe
					.getTribeId());
			if (cacheTribe != null) {
				cacheTribe.setMsgRecType(msgRecType);
				cacheTribe.setAtFlag(atFlag);
			}
			tribe.setMsgRecType(msgRecType);
			tribe.setAtFlag(atFlag);

			TribeSettingsModel settingsModel = new TribeSettingsModel(
					tribe.getTribeId(), msgRecType, atFlag);
			// Saving into the PersonalSettingsManager cache lets later getTribeInfo,
			// onTribeMessage and saveTribe calls reuse these values instead of the defaults 2 and
			// 1.
			PersonalSettingsManager.getInstance().getTribeSettingsCache()
					.put(tribe.getTribeId(), settingsModel);
			ProviderHelper.update(context,
					TribesConstract.TribeTable.CONTENT_URI, account.getID(),
					"tribeid=?",
					new String[] { String.valueOf(tribe.getTribeId()) },
					tribe.toContentValues());
			messageHandler.post(new Runnable() {
				@Override
				public void run() {
					// Listeners are notified only when a callback was supplied.
					if (callback != null) {
						callback.onSuccess();
						long[] tribeIds = { tribe.getTribeId() };
						notifyTribesChanged(tribeIds);
					}
				}
			});
		}

		@Override
		public void onError(final int errCode, final String description) {
			messageHandler.post(new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onError(errCode, description);
					}
				}
			});
		}

	}

	/**
	 * Base for callbacks that add local work on success. Error and progress go to the wrapped
	 * callback when it is non-null; each onSuccess override must forward the result itself.
	 */
	abstract class DelegatingCallback implements IWxCallback {
		IWxCallback delegate;

		public DelegatingCallback(IWxCallback callback) {
			this.delegate = callback;
		}

		@Override
		public void onError(int code, String info) {
			if (delegate != null) {
				delegate.onError(code, info);
			}
		}

		@Override
		public void onProgress(int progress) {
			if (delegate != null) {
				delegate.onProgress(progress);
			}
		}
	}


    /**
     * Defaults to the message author's id and name. When msgContent carries "uid" or "nick", those
     * values override the defaults; the uid is used as given, without the decoding
     * handleSysMessage applies. If parsing fails, the defaults are kept, and the member row and
     * tribeCache are updated with the result.
     */
    private void updateMemberNick(long tribeId, final ITribeSysMsg sysMsg) {
        String userId = sysMsg.getAuthorId();
        String nick = sysMsg.getAuthorName();
        try {
            JSONObject json = new JSONObject(sysMsg.getContent()).getJSONObject("msgContent");
            if (json != null) {
                if (json.has("uid")) {
                    userId = json.getString("uid");
                }
                if (json.has("nick")) {
                    nick = json.getString("nick");
                }
            }
        } catch (JSONException e) {
            // ignore
        }

        ContentValues val = new ContentValues();
        val.put("user_tribe_nick", nick);
        ProviderHelper.update(context, TribesConstract.TribeUserTable.CONTENT_URI, account.getID(), "user_id=? and tribe_id=?", new String[]{userId, String.valueOf(tribeId)}, val);

        tribeCache.updateUserNick(userId, tribeId, nick);
    }


    @Override
    public void getTribeMemberNickFromServer(long tribeId, List<String> userIds, IWxCallback callback) {
        TribeOperationMgr.getTribeMemberNickFromServer(account, tribeId, userIds, new IWxCallback() {
            @Override
            public void onSuccess(Object... arg) {
                WxLog.i(TAG, "onSuccess");
                // No callback is made when the result array is empty. A JSON error keeps the
                // members parsed so far. A member without uid or nick keeps those fields unset.
                if (arg != null && arg.length > 0) {
                    ImRspTribe rspTribe = (ImRspTribe) arg[0];
                    List<WXTribeMember> list = new ArrayList<WXTribeMember>();
                    if (rspTribe != null) {
                        try {
                            JSONObject json = new JSONObject(rspTribe.getRspData());
                            JSONArray array = json.getJSONArray("members");

                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    json = array.getJSONObject(i);
                                    WXTribeMember member = new WXTribeMember();
                                    if (json.has("uid")) {
                                        member.setUid(json.getString("uid"));
                                    }
                                    if (json.has("nick")) {
                                        member.setNick(json.getString("nick"));
                                    }

                                    list.add(member);

                                }
                            }
                        } catch (JSONException e) {
                        }
                    }

                    WxLog.d(TAG, "getRspData:" + rspTribe.getRspData());

                    if (callback != null) {
                        callback.onSuccess(list);
                    }
                }
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(int errCode, String info) {
                WxLog.i(TAG, "onError,  code = " + errCode + ", info = " + info);
                if (callback != null) {
                    callback.onError(errCode, info);
                }
            }
        });

    }

    @Override
    public void clearTribeSystemMessages(long tribeId) {
        try {
            ProviderHelper.delete(context, Constract.MessageTable.contentUri, account.getID(),
                    "conversationId=? and sendId=? ", new String[]{"sysTribe", String.valueOf(tribeId)});
        }catch (Exception e) {
            WxLog.w(TAG, "clearTribeSystemMessages: ");
        }
    }

    @Override
    public void modifyTribeHeadImage(final long tribeId, final String iconUrl, final IWxCallback callback) {
        SocketChannel.getInstance().modifyTribeHead(account, tribeId, iconUrl, new DelegatingCallback(callback) {
            @Override
            public void onSuccess(Object... result) {
                // Assumes the tribe is in tribeCache. Only the tribeIcon column is updated; the
                // formal icon url is set in memory only.
                TribeModel tribe = tribeCache.getTribe(tribeId);
                tribe.setTribeIcon(iconUrl);
                tribe.setFormalIconUrl(iconUrl);

                // update database
                ContentValues val = new ContentValues();
                val.put("tribeIcon", iconUrl);
                ProviderHelper.update(context, TribesConstract.TribeTable.CONTENT_URI, account.getID(), "tribeid=?", new String[]{String.valueOf(tribeId)}, val);
                callback.onSuccess(result);
            }
        });
    }

    @Override
    public void enableAtAllForNormalMembers(final long tribeId, final IWxCallback callback) {
        SocketChannel.getInstance().enableAtAllForAllTribeMember(account, tribeId, new DelegatingCallback(callback) {
            @Override
            public void onSuccess(Object... result) {
                // Assumes the tribe is in tribeCache. The enableAtAll column is set to 1 without
                // rewriting the rest of the row.
                TribeModel tribe = tribeCache.getTribe(tribeId);
                tribe.setEnableAtAll(true);

                // update database
                ContentValues val = new ContentValues();
                val.put("enableAtAll", 1);
                ProviderHelper.update(context, TribesConstract.TribeTable.CONTENT_URI, account.getID(), "tribeid=?", new String[]{String.valueOf(tribeId)}, val);
                callback.onSuccess(result);
            }
        });
    }

    @Override
    public void disableAtAllForNormalMembers(final long tribeId, final IWxCallback callback) {
        SocketChannel.getInstance().disableAtAllForAllTribeMember(account, tribeId, new DelegatingCallback(callback) {
            @Override
            public void onSuccess(Object... result) {
                // Same as enableAtAllForNormalMembers, but stores false in memory and 0 in the
                // enableAtAll column.
                TribeModel tribe = tribeCache.getTribe(tribeId);
                tribe.setEnableAtAll(false);

                // update database
                ContentValues val = new ContentValues();
                val.put("enableAtAll", 0);
                ProviderHelper.update(context, TribesConstract.TribeTable.CONTENT_URI, account.getID(), "tribeid=?", new String[]{String.valueOf(tribeId)}, val);
                callback.onSuccess(result);
            }
        });

    }

    @Override
    public void examAskJoinTribe(long tribeId, String requestAuthor,
                                 int flag, String remark, IWxCallback callback) {
        // Sends the decision flag and remark unchanged and forwards the raw result. No local tribe
        // or member data changes.
        SocketChannel.getInstance().examAskJoinTribe(account, tribeId,requestAuthor, flag, remark, new DelegatingCallback(callback) {
            @Override
            public void onSuccess(Object... result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

}
