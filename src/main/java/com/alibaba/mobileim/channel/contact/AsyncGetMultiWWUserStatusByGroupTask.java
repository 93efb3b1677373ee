/*
 * Looks up the online status of a list of user ids by sending one synchronous HTTP request per
 * page of PAGECOUNT ids, in page order, on the calling thread. The replies are joined into one
 * semicolon-separated string and parsed by ContactOnlinePacker against the full id list. The
 * listener gets the packer's map on success, or error 6 when the list is gone or empty or parsing
 * fails.
 */
package com.alibaba.mobileim.channel.contact;

import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.List;

/**
 * 批量获取用户在线状态
 */
public class AsyncGetMultiWWUserStatusByGroupTask implements Runnable {

	/**
	 * Number of user ids placed in one status request.
	 */
	private static final int PAGECOUNT = 50;

	private WeakReference<List<String>> usersReference;
	private IWxCallback mListener;

	public AsyncGetMultiWWUserStatusByGroupTask(List<String> userList,
			IWxCallback listener) {
		usersReference = new WeakReference<List<String>>(userList);
		mListener = listener;
	}

	@Override
	public void run() {
		List<String> users = null;

		if (null != usersReference) {
			users = usersReference.get();
			if (users == null || users.size() == 0) {
				if (mListener != null) {
					mListener.onError(6, "");
				}
				return;
			}
		} else {

			if (mListener != null) {
				mListener.onError(6, "");
			}
			return;
		}

		StringBuilder sb = new StringBuilder();
		int length = users.size();

		StringBuilder account = new StringBuilder();
		// i is the page index; each page holds up to PAGECOUNT users
		for (int i = 0, offset; i * PAGECOUNT < length; i++) {
			// Each page starts its offset at i * PAGECOUNT, for example offset 50 for page 1.
			offset = i * PAGECOUNT;
			for (; offset < (i + 1) * PAGECOUNT && offset < length; offset++) {
				String uidOfTb = AccountUtils.hupanIdToTbId(users.get(offset));
				account.append(uidOfTb);
				account.append(";");
			}

			if (account.length() > 0) {
				StringBuilder url = new StringBuilder();
				url.append(HttpChannel.getUserStatusUrl()).append(
						"mullidstatus.aw?");
				url.append("charset=utf-8&");
				// beginnum sends the page's starting position. ContactOnlinePacker reads the
				// indices in the reply as positions in the whole users list.
				url.append("beginnum=").append(i * PAGECOUNT).append("&");
				url.append("uids=");
				// Drops the trailing ";" appended after the last id of the page.
				String tmp = account.substring(0, account.length() - 1)
						.toString();

				try {
					url.append(URLEncoder.encode(tmp, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Cleared so the next page starts with an empty id list.
				account = new StringBuilder();

				// Blocks until the page is answered. A null response drops that page's statuses
				// and the loop continues.
				byte[] response = HttpChannel.getInstance().syncRequestResource(
						url.toString());

				if (response != null) {
					String responseStr = new String(response);
					// Ensures a ";" between page replies so that splitting the joined string keeps
					// items from different pages apart.
					if (responseStr.endsWith(";")) {
						sb.append(responseStr);
					} else {
						sb.append(responseStr).append(";");
					}
				}

			}
		}

		ContactOnlinePacker packer = new ContactOnlinePacker(users);

		if (packer.unpackData(sb.toString()) == 0) {
			if (mListener != null) {
				mListener.onSuccess(packer.getContacts());
			}
			return;
		}

		if (mListener != null) {
			mListener.onError(6, "");
		}
	}

}
