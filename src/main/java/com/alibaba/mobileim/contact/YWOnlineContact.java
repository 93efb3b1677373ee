/*
 * Holds one contact's online status as an int, stored and returned unchanged.
 */
package com.alibaba.mobileim.contact;

/**
 * 在线的联系人
 * 
 */
public class YWOnlineContact implements IYWOnlineContact{
	
	private int status;
	
	public void setOnlineStatus(int status){
		this.status = status;
	}

	public int getOnlineStatus(){
		return status;
	}
}
