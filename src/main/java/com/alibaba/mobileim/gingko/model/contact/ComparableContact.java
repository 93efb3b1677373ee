/*
 * Wraps an IM contact for sorting and pinyin search. The constructor stores identity fields. A
 * generate method then derives the search data from the show name plus the short user ID.
 * generateSpell fills both the pinyin arrays and the first-character data. generateFirstChar fills
 * only the first-character data. generatePureSpell fills only the arrays. compareTo reads the
 * first-character fields, so one of the first two generate methods must run before sorting, or
 * every contact keeps the default empty first character.
 */
package com.alibaba.mobileim.gingko.model.contact;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;

import unnamed.ContactFilter;
import unnamed.PinyinHelper;

public class ComparableContact implements IYWContact, ISearchable<String>,
		Comparable<ComparableContact> {

	private String firstChar = "";
	/**
	 * Separator used to join pinyin syllables into one string. WxPhoneContact splits stored
	 * strings on the same value to rebuild its arrays.
	 */
	public static final String SPELL_SPLIT = "\r";
	private boolean isFirstCharChinese;
	private boolean isFirstCharEnglish;
	private String userid = "";
	private String avatarPath = "";
	private String nameSpell;
	private String[] nameSpells;
	public String shortname;
	protected transient String[] shortNames;
	private String shortUserID;
	private String appKey = "";
	public static final String TAG = ComparableContact.class.getSimpleName();
	private String showName = "";
	private String longUserId;
	private String tribeNick;
	private boolean isChecked;

	public String getLongUserId() {
		return longUserId;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public void setLonguserid(String longuserid) {
		this.longUserId = longuserid;
	}

	public ComparableContact(String showName, String userId, String avatarPath,
			String appKey, String longUserId) {
		this.showName = showName;
		// The tribe nickname starts as the show name but is stored separately, so setTribeNick
		// does not change the sort or search data.
		this.tribeNick = showName;
		this.userid = userId;
		this.avatarPath = avatarPath;
		this.appKey = appKey;
		// The stored long ID is the given prefix followed by the user ID, so "p" and "u1" give
		// "pu1". The prefix must be non-null, because StringBuilder throws on a null String.
		this.longUserId = new StringBuilder(longUserId).append(userid).toString();
	}

	private static final Collator collator = Collator.getInstance();

	/**
	 * Unlike AbstractContact, there is no show-name tiebreak. Two contacts with the same first
	 * character and the same English flag compare equal (0).
	 */
	@Override
	public int compareTo(ComparableContact another) {
		int result = -1;
		if (another == null) {
			return result;
		}
		boolean englishThis = isFirstCharEnglish();
		boolean englishAnother = another.isFirstCharEnglish();
		if (englishThis) {
			if (!englishAnother) {
				result = -1;
			} else {
				result = collator.compare(getFirstChar(), another.getFirstChar());
			}
		} else {
			if (englishAnother)
				result = 1;
			else {
				result = collator.compare(getFirstChar(), another.getFirstChar());
			}
		}
		return result;
	}

	@Override
	public String[] getShortPinyins() {
		return shortNames;
	}

	@Override
	public String[] getPinyins() {
		return nameSpells;
	}

	@Override
	public boolean isFirstCharChinese() {
		return isFirstCharChinese;
	}

	@Override
	public String getIcon() {
		return avatarPath;
	}

	@Override
	public String getId() {
		return userid;
	}

	public String getFirstChar() {
		return firstChar;
	}

	public boolean isFirstCharEnglish() {
		return isFirstCharEnglish;
	}

	@Override
	public String getUserId() {
		return userid;
	}

	@Override
	public String getAppKey() {
		return appKey;
	}

	@Override
	public String getAvatarPath() {
		return avatarPath;
	}

	@Override
	public String getShowName() {
		return showName;
	}

	/**
	 * The text converted is the show name, a space and the short ID, e.g. "Amy" and "amy01" give
	 * "Amy amy01". When the show name equals the short ID, it is used only once. The show name
	 * must be non-null for the equals call.
	 */
	public void generateSpell() {
		String showName = getShowName();
		// The short ID is derived only when none is cached, so repeated calls reuse it.
		this.shortUserID =TextUtils.isEmpty(shortUserID)?AccountUtils.getShortUserID(getUserId()):shortUserID;
		String name = showName.equals(shortUserID) ? shortUserID : showName
				+ " " + shortUserID;
		if (!TextUtils.isEmpty(name)) {
			PinyinHelper.Result j = PinyinHelper.toPinyin(name);
			List<String> initials = j.initials;
			List<String> pinyins = j.pinyins;
			nameSpells = new String[pinyins.size()];
			pinyins.toArray(nameSpells);
			try {
				// An OutOfMemoryError while joining is caught, and nameSpell then keeps its
				// previous value while the array is still replaced.
				nameSpell = TextUtils.join(SPELL_SPLIT, nameSpells);
			} catch (OutOfMemoryError e) {
			}
			shortNames = new String[initials.size()];
			initials.toArray(shortNames);
			try {
				shortname = TextUtils.join(SPELL_SPLIT, shortNames);
			} catch (OutOfMemoryError e) {
			}

			// The first character comes from the first initial. If that initial is missing or
			// empty, the earlier firstChar and English flag stay unchanged.
			if (shortNames.length > 0 && !TextUtils.isEmpty(shortNames[0])) {
				char c = shortNames[0].charAt(0);
				isFirstCharEnglish = ContactFilter.isEnglishChar(c);
				firstChar = String.valueOf(c);
			}
			// The Chinese flag tests the raw first character of the combined name, not its pinyin.
			boolean chineseHead = !TextUtils.isEmpty(name)
					&& (name.length() > 0)
					&& chinesePattern.matcher(
							String.valueOf(name.charAt(0))).matches();
			isFirstCharChinese = chineseHead;
			System.currentTimeMillis();

		}
	}

	/**
	 * Converts only the first character of the combined name, leaving the pinyin arrays untouched.
	 * Unlike generateSpell, it recomputes the short ID on every call.
	 */
	public void generateFirstChar() {
		String showName = getShowName();
		this.shortUserID = AccountUtils.getShortUserID(getUserId());
		String name = showName.equals(shortUserID) ? shortUserID : showName
				+ " " + shortUserID;
		if (!TextUtils.isEmpty(name)) {
			long s = System.currentTimeMillis();
			ArrayList<String> j = PinyinHelper.toPinyin(name.charAt(0));
			s = System.currentTimeMillis();
			// The first pinyin reading of that character supplies firstChar and the English flag.
			// If there is no non-empty reading, both keep their previous values.
			if (j != null && j.size() > 0 && !TextUtils.isEmpty(j.get(0))) {
				char c = j.get(0).charAt(0);
				isFirstCharEnglish = ContactFilter.isEnglishChar(c);
				firstChar = String.valueOf(c);
			}
			boolean chineseHead = !TextUtils.isEmpty(name)
					&& (name.length() > 0)
					&& chinesePattern.matcher(
							String.valueOf(name.charAt(0))).matches();
			isFirstCharChinese = chineseHead;

		}
	}

	/**
	 * Produces the same arrays and joined strings as generateSpell, but leaves firstChar and both
	 * first-character flags unchanged.
	 */
	public void generatePureSpell() {
		String showName = getShowName();
		this.shortUserID =TextUtils.isEmpty(shortUserID)?AccountUtils.getShortUserID(getUserId()):shortUserID;
		String name = showName.equals(shortUserID) ? shortUserID : showName
				+ " " + shortUserID;
		if (!TextUtils.isEmpty(name)) {
			PinyinHelper.Result j = PinyinHelper.toPinyin(name);
			List<String> initials = j.initials;
			List<String> pinyins = j.pinyins;
			nameSpells = new String[pinyins.size()];
			pinyins.toArray(nameSpells);
			try {
				nameSpell = TextUtils.join(SPELL_SPLIT, nameSpells);
			} catch (OutOfMemoryError e) {
			}
			shortNames = new String[initials.size()];
			initials.toArray(shortNames);
			try {
				shortname = TextUtils.join(SPELL_SPLIT, shortNames);
			} catch (OutOfMemoryError e) {
			}

		}
	}
	
	public boolean isChecked(){
		return isChecked;
	}
	
	public void setIsChecked(boolean isChecked){
		this.isChecked =isChecked;
	}
	
	public String getTribeNick() {
		return tribeNick;
	}
	
	public void setTribeNick(String tribeNick) {
		this.tribeNick = tribeNick;
	}
}
