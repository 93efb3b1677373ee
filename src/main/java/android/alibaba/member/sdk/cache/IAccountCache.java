package android.alibaba.member.sdk.cache;

import android.alibaba.member.sdk.pojo.AccountInfo;

/**
 * Local store for the signed-in account's profile and tokens. Rows are matched by email, and a
 * read returns what saveAccountInfoToCache wrote.
 */
public interface IAccountCache {

	/**
	 * 初始化账号缓存
	 */
	public void initCache();

	/**
	 * 存储账号信息
	 * 
	 * @param accountInfo
	 *            账号信息
	 */
	public void saveAccountInfoToCache(AccountInfo accountInfo);

	/**
	 * 取得已缓存的账号信息
	 */
	public AccountInfo getAccountInfoFromCache();

	/**
	 * 更新账号ACCESS TOKEN
	 * 
	 * @param email
	 *            账号邮件地址
	 * @param token
	 *            access token
	 * @param tokenTimeout
	 *            access token 的timeout
	 */
	public void updateAccountTokenToCache(String email, String token, long tokenTimeout);
	
	/**
	 * 清理数据库中的账号信息
	 */
	public void clearAccountCache();

}
