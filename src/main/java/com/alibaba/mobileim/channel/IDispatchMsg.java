package com.alibaba.mobileim.channel;

import java.util.ArrayList;

/**
 * Contract for a message queued for dispatch: an identifier, one of four online or offline kinds
 * for P2P or PubPrivate traffic, ordered parameters and a notify time.
 */
interface IDispatchMsg {
	
	public enum DispatchMsgType {
		P2P_Online_Msg, P2P_Offline_Msg, PubPrivate_Online_Msg, PubPrivate_Offline_Msg
	}
	
	String getMsgIdentify();
	
	DispatchMsgType getMsgType();
	
	void setMsgIdentify(String msgId);
	
	ArrayList<Object> getParamList();
	
	void setDispatchMsgType(DispatchMsgType type);
	
	void addParam(Object param);
	
	long getTimeToNotify();
	
	void setTimeToNotify(long time);

}
