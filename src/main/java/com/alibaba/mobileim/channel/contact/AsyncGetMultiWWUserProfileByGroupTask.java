/*
 * Fetches profiles for a list of user ids by splitting them into pages of PAGE_NUM, sending one
 * signed asynchronous POST per page and blocking the running thread until every page has answered,
 * one has failed, or 15 seconds pass. Page callbacks merge their parsed contacts into a shared map
 * under its lock and count down a latch sized to the page count. An error callback records its
 * code and drains the latch, which wakes the waiting thread. The listener then gets either a copy
 * of the merged map or the recorded error. Error 6 is reported when the list is gone or empty.
 */
package com.alibaba.mobileim.channel.contact;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.http.HttpPostSignWebTokenCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.util.Base64Util;
import com.alibaba.wxlib.util.SysUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 批量获取用户profile
 */
public class AsyncGetMultiWWUserProfileByGroupTask implements Runnable {
	/**
	 * Number of user ids sent in one profile request.
	 */
	private static final int PAGE_NUM = 20;
	/**
	 * Written by network callback threads and read by the thread running run(). Being volatile, a
	 * failure seen after await() or before sending the next page is current.
	 */
	private volatile boolean isFail = false;
	private AtomicInteger requestTime = new AtomicInteger(0);
	private AtomicInteger requestFinishTime = new AtomicInteger(0);

	/**
	 * Only weakly held, so a list collected before run() starts is treated like an empty one and
	 * reported as error 6.
	 */
	private WeakReference<List<String>> mUsersReference;
	private EgoAccount mEgoAccount;
	private IWxCallback mListener;

	/**
	 * Hold the code and text of the most recent failed page. run() reports them once the latch is
	 * released.
	 */
	private int errCode = 0;
	private String errInfo = "";
	
	private String TAG = AsyncGetMultiWWUserProfileByGroupTask.class
			.getSimpleName();

	public AsyncGetMultiWWUserProfileByGroupTask(EgoAccount egoAccount,
			List<String> userList, IWxCallback listener) {
		mUsersReference = new WeakReference<List<String>>(userList);
		mListener = listener;
		this.mEgoAccount = egoAccount;
	}

	@Override
	public void run() {

		// A null reference skips this block and ends in the error 6 report at the bottom.
		if (null != mUsersReference) {
			List<String> users = mUsersReference.get();
			if (users == null || users.size() == 0) {
				if (mListener != null) {
					mListener.onError(6, "");
				}
				return;
			}

			int length = users.size();
			final Map<String, IProfileContact> contactsMap = new HashMap<String, IProfileContact>();
			if(SysUtil.isDebug()){
				WxLog.d(TAG + "@CME@Profile", "AsyncGetMultiWWUserProfileByGroupTask start"+contactsMap.size());
			}

			// Rounds up to whole pages. For 45 users, 45 % 20 = 5 > 0, so 45 / 20 + 1 = 3 pages.
			final int requestPageCount = length % PAGE_NUM > 0 ? length
					/ PAGE_NUM + 1 : length / PAGE_NUM;

			// one count per page; released on success or all at once on error
			final CountDownLatch latch = new CountDownLatch(requestPageCount);
			// offset is not reset per page. The inner loop resumes where the previous page stopped
			// and ends at the page boundary or the list end. For 45 users the third page covers
			// offsets 40 to 44.
			for (int i = 0, offset = 0; i < requestPageCount; i++) {

				StringBuilder sb = new StringBuilder();
				for (; offset < (i + 1) * PAGE_NUM && offset < length; offset++) {
					String tmp = Base64Util.fetchEcodeLongUserId(users
							.get(offset));
					// Each id is followed by a comma, so the uids value keeps a trailing comma.
					sb.append(tmp).append(",");
				}

				final String queryIDs = sb.toString();
				if (queryIDs.length() > 0) {
					Map<String, Object> paramsMap = new HashMap<String, Object>();
					paramsMap.put("uids", queryIDs);

					final String url = HttpChannel.getWxapiDomain()
							+ "api/profile/getUserList.json?";
					HttpPostSignWebTokenCallback cb = new HttpPostSignWebTokenCallback(
							mEgoAccount, url, paramsMap, new IWxCallback() {
								@Override
								public void onSuccess(Object... result) {
									ContactListPacker packer = new ContactListPacker();
									// This page counts the latch down only after its response
									// unpacks with result 0.
									if (packer.unpackData((String) result[0]) == 0) {
										Map<String, IProfileContact> contacts = packer
												.getContacts();
										if(SysUtil.isDebug()){
											WxLog.d(TAG + "@CME@Profile", "@"+contactsMap.hashCode()+":"+ ((HashMap<String, IProfileContact>)contacts).toString());
										}
										if(SysUtil.isDebug()){
											WxLog.d(TAG + "@CME@Profile", "contactsMap.putAll(contacts);"+SysUtil.getCallStack(1,"android."));
										}
										// Pages can complete on different threads, so every write
										// happens under the map's lock. The snapshot below uses
										// the same lock.
										synchronized (contactsMap) {
											contactsMap.putAll(contacts);
										}
										if(SysUtil.isDebug()){
											WxLog.d(TAG + "@CME@Profile", "latch.countDown()");
										}
										latch.countDown();
									}

								}

								@Override
								public void onProgress(int progress) {

								}

								@Override
								public void onError(int code, String info) {
									// Draining every remaining count releases await() right away
									// instead of letting it run to the 15 second limit.
									isFail = true;
									errCode = code;
									errInfo = info;
									long latchCount = latch.getCount();
									for (int i = 0; i < latchCount; i++) {
										if(SysUtil.isDebug()){
											WxLog.d(TAG + "@CME@Profile", "latch.countDown()");
										}
										latch.countDown();
									}
								}
							});

					// Once any earlier page has reported an error, the rest of the pages are not
					// sent.
					if (!isFail) {
						if(SysUtil.isDebug()){
							WxLog.d(TAG + "@CME@Profile", "requestProfile"+paramsMap.toString());
						}
						HttpChannel.getInstance().asyncPostSignRequest(
								mEgoAccount, url, paramsMap, cb);
					}
				}

			}

			// If a failure came in before this point, or there is no listener, run() falls through
			// to the generic error 6 branch below.
			if (!isFail && mListener != null) {
				try {
					// The boolean from await() is not checked. After a timeout, run() goes on with
					// whatever pages have merged by then.
					latch.await(15L,
							TimeUnit.SECONDS);
					if(SysUtil.isDebug()){
						WxLog.d(TAG + "@CME@Profile", "@"+contactsMap.hashCode());
					}
					if(SysUtil.isDebug()){
						WxLog.d(TAG + "@CME@Profile", "AsyncGetMultiWWUserProfileByGroupTask finish contactsMap.size = "+contactsMap.size());
					}
					if (isFail) {
						mListener.onError(errCode, errInfo);
					} else {
						// Copying under the lock keeps callbacks that arrive after the timeout
						// from changing the map handed to the listener.
						Map<String, IProfileContact> snapshot;
						synchronized (contactsMap) {
							snapshot = new HashMap<String, IProfileContact>(contactsMap);
						}
						mListener.onSuccess(snapshot);
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
					mListener.onError(6, "");
				}
				return;
			}
		}

		// Reached when the reference is null, or when a page failed before waiting started.
		if (mListener != null) {
			mListener.onError(6, "");
		}
	}
}
