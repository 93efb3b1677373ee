/*
 * Account contract used by the channel layer, covering login and online state, identity, cloud
 * keys, tokens and times, server and client time, sign key and value, and web tokens. InetIOImpl
 * casts these accounts to WXContextDefault for asyncCall and login, so accounts passed there must
 * be that class.
 */
package com.alibaba.mobileim.channel.service;

/**
 * Channel层使用的帐号接口
 */
public interface IEgoAccount {

	boolean isLoginSuccess();

	String getAccount();

	String getId();

	void setId(String id);
	void setCloudUniqKey(String data);
	String getCloudUniqKey();
	void setCloudQToken(String data);
	String getCloudQToken();
	void setCloudToken(String data);
	String getCloudToken();

	void setCloudTokenTime(long data);
	long getCloudTokenTime();

	void setCloudGetQStatBTime(long data);
	long getCloudGetQStatBTime();

	void setCloudIsOpened(boolean isOpened);
	boolean isCloudOpened();

	void setCloudExpire(long data);
	long getCloudExpire();

	void setServerTime(long data);
	long getServerTime();

	void setClientLocalTime(long data);

	String getSignKey();

	String getSignValue();

	String getWebToken();

	void setSignWebToken(String signKey, String signValue);
	void restoreTokenFromDB(String token);
	void updateTokenAfterBindPhone(String token);

	byte getOnlineState();

	void setOnlineState(byte onlineState);

	String getLoginToken();

	String getAuthUrl();

	int getLoginState();

	String getWebTokenNew();
	void setWebTokenNew(String token);
}
