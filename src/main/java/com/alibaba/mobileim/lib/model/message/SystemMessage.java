/*
 * Tribe and friend system message on YWSystemMessage, built empty or from a database Cursor,
 * keeping tribe info, changer id and tribe message type in inherited extra fields.
 */
package com.alibaba.mobileim.lib.model.message;

import android.database.Cursor;

import com.alibaba.mobileim.channel.message.ITribeSysMsg;

public class SystemMessage extends YWSystemMessage implements ITribeSysMsg,IFriendSysMessage,ITribeSysMessage {


	public SystemMessage() {
		super();
	}

	public SystemMessage(Cursor cursor) {
		super(cursor);
	}

	// the sub type is a bit set; 0x1 marks a friend recommendation
	@Override
	public boolean isRecFriend() {
		// Sub type 0x81: OR with 1 leaves it unchanged, so true; for 0x80 the OR gives 0x81, so
		// false.
		return ((1 | getSubType()) == getSubType());
	}

	// 0x80 marks a hint
	@Override
	public boolean isHint() {
		return ((0x80 | getSubType()) == getSubType());
	}

	@Override
	public String getChangerName() {
		// No changer name is stored here; only the changer id is kept.
		return null;
	}
	
	public void setTribeInfo(String info){
		mExtraStr3 = info;
	}

	@Override
	public String getTribeInfo() {
		return mExtraStr3;
	}
	
	public void setChangerId(String changerId){
		mExtraStr2 = changerId;
	}

	@Override
	public String getChangerId() {
		return mExtraStr2;
	}
	
	public void setTribeSysMsgType(int type){
		mExtraInt1 = type;
	}

	@Override
	public int getTribeSysMsgType() {
		return mExtraInt1;
	}
}
