/*
 * Turns a semicolon-separated status reply into a map from user id to OnlineContact. Each item
 * carries a numeric index into the id list given at construction and a status number. Items that
 * do not parse are skipped, while an out-of-range index stops parsing with -1.
 */
package com.alibaba.mobileim.channel.contact;

import com.alibaba.mobileim.channel.itf.JsonPacker;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactOnlinePacker implements JsonPacker {
	private static final String TAG = ContactOnlinePacker.class.getSimpleName();

	private Map<String, IOnlineContact> mContacts = new HashMap<String, IOnlineContact>();
	/**
	 * Positions in this list are the indices the reply refers to. Only the package-private
	 * constructor sets it.
	 */
	private List<String> mContactIds;

	public ContactOnlinePacker() {

	}

	ContactOnlinePacker(List<String> users) {
		mContactIds = users;
	}

	public Map<String, IOnlineContact> getContacts() {
		return mContacts;
	}

	@Override
	public String packData() {
		return null;
	}

	@Override
	public int unpackData(String content) {
		if (content != null) {

			String[] infoArray = content.split(";");
			int userListLen = mContactIds.size();

			for (String s : infoArray) {
				// For an item "abcdef[12]=1", ']' is at 9 and '=' at 10, so the result is {12, 1}.
				int[] output = parseOnlineResult(s);
				if (output == null || output.length != 2) {
					continue;
				}

				// Stops with -1, but contacts added from earlier items stay in the map.
				if (output[0] >= userListLen) {
					return -1;
				}
				OnlineContact contact = new OnlineContact();

				String uidFromJsonObj = mContactIds.get(output[0]);

				// Reply status 1 maps to online status 0. Every other value maps to 1.
				if (output[1] == 1) {
					contact.setOnlineStatus(0);
				} else {
					contact.setOnlineStatus(1);
				}

				mContacts.put(uidFromJsonObj, contact);
			}

			return 0;
		}

		return -1;
	}

	/**
	 * @param statusItem
	 *            an item of the form prefix[index]=status, the index starting at position 7
	 * @return int[] :[0] index into the id list [1] status; null if unparseable
	 */
	private int[] parseOnlineResult(String statusItem) {
		if (statusItem == null) {
			return null;
		}

		statusItem = statusItem.trim();

		int[] result = new int[2];
		int posStatus1 = statusItem.indexOf(']');
		int posStatus2 = statusItem.indexOf('=');

		// Requires both ']' and '=' to be present and ']' to sit at position 7 or later. This
		// keeps substring(7, posStatus1) from failing.
		if (posStatus1 == -1 || posStatus2 == -1 || posStatus1 < 7
				|| statusItem.length() <= 7) {
			return null;
		}

		String uidStr = statusItem.substring(7, posStatus1);
		try {
			result[0] = Integer.parseInt(uidStr);
		} catch (NumberFormatException e) {
			WxLog.w(TAG, e);
			return null;
		}

		// The status is all text after the first '='. Anything non-numeric there makes the item
		// unparseable.
		String statusStr = statusItem.substring(posStatus2 + 1);
		try {
			result[1] = Integer.parseInt(statusStr);
		} catch (NumberFormatException e) {
			WxLog.w(TAG, e);
			return null;
		}

		return result;
	}
}
