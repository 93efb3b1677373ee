package com.alibaba.mobileim.contact;

/**
 * 联系人基本信息接口
 *
 */
public interface IYWContact {
	
	/**
	 * @return userId
	 */
	public String getUserId();
	
	/**
	 * 
	 * @return showName
	 */
	public String getShowName();
	
	/**
	 * @return avatarPath
	 */
	public String getAvatarPath();
	
	/**
	 * @return appKey
	 */
	public String getAppKey();
	
}
