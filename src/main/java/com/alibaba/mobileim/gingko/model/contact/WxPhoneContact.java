/*
 * Holds a phone address-book contact and maps it to and from database rows. getContentValues
 * writes, and setPhoneUserinfo reads, the same eight column names. Pinyin data is kept as
 * SPELL_SPLIT-joined strings for storage and as arrays for search. Either loading from a cursor or
 * calling generatePhoneSpell rebuilds the arrays and sets the first character and English flag
 * from the first initial.
 */
package com.alibaba.mobileim.gingko.model.contact;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.text.TextUtils;

import com.alibaba.mobileim.gingko.presenter.contact.IContact;

import java.util.List;

import unnamed.ContactFilter;
import unnamed.PinyinHelper;

public class WxPhoneContact implements IContact {
	private String userId;
	private String contactName;
	private String md5Phone;
	private String shortPhoneName;
	private String phoneNameSpell;
	private String avatar;
	private int type;
	private String phoneNum;

	private String firstChar = "";
	private boolean isFirstCharEnglish;
	private String[] phoneNameSpells;
	private String[] shortPhoneNames;

	/**
	 * A null userId is stored as an empty string, while the other fields are put as they are,
	 * including nulls.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("contactId", userId == null ? "" : userId);
		values.put("phoneContactsName", contactName);
		values.put("phoneContactsMd5", md5Phone);
		values.put("phoneContactsShortName", shortPhoneName);
		values.put("phoneContactsFullName", phoneNameSpell);
		values.put("phoneContactsAvatar", avatar);
		values.put("phoneContactsType", type);
		values.put("phoneContactsNumber", phoneNum);
		return values;
	}

	/**
	 * The cursor must already be positioned on a row. A null cursor leaves every field unchanged.
	 */
	public void setPhoneUserinfo(Cursor cursor) {
		if (cursor != null) {
			userId = cursor.getString(cursor.getColumnIndex("contactId"));
			contactName = cursor.getString(cursor
					.getColumnIndex("phoneContactsName"));
			md5Phone = cursor.getString(cursor
					.getColumnIndex("phoneContactsMd5"));
			shortPhoneName = cursor.getString(cursor
					.getColumnIndex("phoneContactsShortName"));
			if (shortPhoneName != null) {
				// Splitting restores the array that generatePhoneSpell joined, so "z\rs" gives
				// ["z", "s"].
				shortPhoneNames = shortPhoneName.split(ComparableContact.SPELL_SPLIT);
				// The first character and English flag are updated only when the first initial is
				// non-empty. Otherwise they keep their current values (initially "" and false).
				if (shortPhoneNames.length > 0 && !TextUtils.isEmpty(shortPhoneNames[0])) {
					char c = shortPhoneNames[0].charAt(0);
					firstChar = String.valueOf(c) ;
					isFirstCharEnglish = ContactFilter.isEnglishChar(c);
				}
			}
			phoneNameSpell = cursor.getString(cursor
					.getColumnIndex("phoneContactsFullName"));
			// A null full-spell column leaves the previous phoneNameSpells array in place.
			if (phoneNameSpell != null) {
				phoneNameSpells = phoneNameSpell.split(ComparableContact.SPELL_SPLIT);
			}
			avatar = cursor.getString(cursor
					.getColumnIndex("phoneContactsAvatar"));
			type = cursor.getInt(cursor.getColumnIndex("phoneContactsType"));
			phoneNum = cursor.getString(cursor.getColumnIndex("phoneContactsNumber"));
		}
	}

	/**
	 * Uses only the contact name, with no ID appended. A null or empty name leaves all pinyin and
	 * first-character fields unchanged.
	 */
	public void generatePhoneSpell() {
		String name = contactName;
		if (!TextUtils.isEmpty(name)) {
			PinyinHelper.Result j = PinyinHelper.toPinyin(name);
			List<String> initials = j.initials;
			List<String> pinyins = j.pinyins;
			phoneNameSpells = new String[pinyins.size()];
			pinyins.toArray(phoneNameSpells);
			phoneNameSpell = TextUtils.join(ComparableContact.SPELL_SPLIT,
					phoneNameSpells);
			shortPhoneNames = new String[initials.size()];
			initials.toArray(shortPhoneNames);
			shortPhoneName = TextUtils.join(ComparableContact.SPELL_SPLIT,
					shortPhoneNames);

			if (shortPhoneNames.length > 0 && !TextUtils.isEmpty(shortPhoneNames[0])) {
				char c = shortPhoneNames[0].charAt(0);
				isFirstCharEnglish = ContactFilter.isEnglishChar(c);
				firstChar = String.valueOf(c);
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Nothing is written, so a parcelled copy carries none of these fields.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {

	}

	/**
	 * Returns the stored contactId value, whereas getUserId always returns null.
	 */
	@Override
	public String getLid() {
		return userId;
	}

	@Override
	public String getShowName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	/**
	 * Signatures, user ID, app key, gender, message flag and group ID are fixed at null or 0 for
	 * phone contacts.
	 */
	@Override
	public String getSignatures() {
		return null;
	}

	@Override
	public String getUserId() {
		return null;
	}

	@Override
	public String getAppKey() {
		return null;
	}

	@Override
	public String getAvatarPath() {
		return avatar;
	}

	/**
	 * Sets the avatar value that getContentValues writes to the avatar column.
	 */
	public void setAvatarPath(String avatarPath) {
		this.avatar = avatarPath;
	}

	@Override
	public int getGender() {
		return 0;
	}

	@Override
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String[] getShortPinyins() {
		return shortPhoneNames;
	}

	@Override
	public String[] getPinyins() {
		return phoneNameSpells;
	}

	@Override
	public String getMd5Phone() {
		return md5Phone;
	}

	public void setMd5Phone(String md5Phone) {
		this.md5Phone = md5Phone;
	}

	/**
	 * Sets the number written to the phoneContactsNumber column. It does not recompute md5Phone.
	 */
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	
	public String getPhoneNum() {
		return phoneNum;
	}

	@Override
	public String getFirstChar() {
		return firstChar;
	}

	@Override
	public boolean isFirstCharEnglish() {
		return isFirstCharEnglish;
	}

	@Override
	public int getMsgRecFlag() {
		return 0;
	}
	
	@Override
	public long getGroupId() {
		return 0;
	}

	/**
	 * Sets the value returned by getLid and stored as contactId.
	 */
	public void setUserId(String userId) {
		this.userId= userId;
	}
}
