/*
 * Contract for sending requests, logging in and out, looking up accounts by id and registering
 * system listeners; InetIOImpl implements it by delegating to InetIO.
 */
package com.alibaba.mobileim.channel.service;

import com.alibaba.mobileim.channel.LoginParam;

public interface InetIOInterface {
	void asyncCall(IEgoAccount account, int type, byte[] body, int size,
			int mid, int nOutBodySize, int tag, 
			IIChannelCallback callback);
	
	void login(IEgoAccount account,LoginParam loginParam);
	
	void logout(IEgoAccount account, int onlineState);	
	
	IEgoAccount getEgoAccount(String accountId);
	
	void addWXSysListener(IWXSysListener listener,int hash,DataNetworkManager dataNetworkManager);
}
