/*
 * Declares a parcelable contact on top of IYWContact, with getters for display name, avatar,
 * signature, gender, type and pinyin spellings, and integer codes for gender, contact type, online
 * status, tribe roles and profile fetch state.
 */
package com.alibaba.mobileim.gingko.presenter.contact;

import android.os.Parcelable;

import com.alibaba.mobileim.contact.IYWContact;

public interface IContact extends Parcelable,IYWContact {

	/**
	 * Gender codes returned by getGender; -1 marks an unknown gender.
	 */
	static final int GENDER_UNKNOW = -1;
	static final int GENDER_FEMALE = 0;
	static final int GENDER_MALE = 1;

	int TYPE_STRANGER = 0;
	int TYPE_FRIEND = 1;
	int TYPE_LOCAL_CONTACT = 2;
	int TYPE_PUBACCOUNT = 4;
	int TYPE_BLOCK = 5;


	String getAvatarPath();

	String getSignatures();

	String getLid();

	String getMd5Phone();

	String getShowName();


	int getGender();

	int getType();
	int getMsgRecFlag();
	long getGroupId();


	String getFirstChar();
	boolean isFirstCharEnglish();

	String[] getPinyins();

	String[] getShortPinyins();

	final static int ONLINESTATUS_ONLINE = 0;
	final static int ONLINESTATUS_OFFLINE = 1;

	final static String SPELL_SPLIT = "\r";

	/**
	 * Tribe role tags are separate single bits, so admin and host can be combined with bitwise OR.
	 */
	final static int IDTRIBETAG_ADMIN = 0x02;
	final static int IDTRIBETAG_HOST = 0x04;
	final static int IDTAG_NORMAL = 0x00;
	final static int IDTAG_RECOMMEND = 0x01;


	final static int PROFILE_NULL = 0x00;	//还没有去尝试过去获取该用户
	final static int PROFILE_SUCCESS = 0x01;	//能够成功获取该用户
	final static int PROFILE_NOT_EXISTL = 0x02;	//无法获取该用户

}
