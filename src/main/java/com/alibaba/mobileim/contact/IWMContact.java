package com.alibaba.mobileim.contact;

/**
 * 通用的联系人接口
 *
 */
public interface IWMContact {
	/**
	 * @return targetId
	 */
	public String getTargetId();
	
	/**
	 * 
	 * @return showName
	 */
	public String getShowName();
	
	/**
	 * @return avatarPath
	 */
	public String getAvatarPath();
}
