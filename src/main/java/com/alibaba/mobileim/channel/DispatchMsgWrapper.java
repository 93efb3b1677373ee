/*
 * Mutable holder implementing IDispatchMsg: an identifier, a message type, a notify time and an
 * ordered parameter list, all filled in by setters after construction.
 */
package com.alibaba.mobileim.channel;

import com.alibaba.wxlib.exception.WXRuntimeException;

import java.util.ArrayList;

class DispatchMsgWrapper implements IDispatchMsg {

	/**
	 * getParamList hands out this list itself, so edits made by a caller change the stored
	 * parameters.
	 */
	private ArrayList<Object> mParamList = new ArrayList<Object>();
	private String mMsgIdentify;
	private DispatchMsgType mMsgType;
	private long mTimeToNotify;

	protected DispatchMsgWrapper() {
	}

	public String getMsgIdentify() {
		return mMsgIdentify;
	}

	public DispatchMsgType getMsgType() {
		return mMsgType;
	}

	public void setMsgIdentify(String msgId) {
		mMsgIdentify = msgId;
	}

	public ArrayList<Object> getParamList() {
		return mParamList;
	}

	public void setDispatchMsgType(DispatchMsgType type) {
		mMsgType = type;
	}

	/**
	 * Rejects null with WXRuntimeException instead of adding it.
	 */
	public void addParam(Object param) {
		if (param == null)
			throw new WXRuntimeException("param is null");
		mParamList.add(param);
	}

	public long getTimeToNotify() {
		return mTimeToNotify;
	}

	public void setTimeToNotify(long time) {
		this.mTimeToNotify = time;
	}
}
