/*
 * Adds a tribe nickname, a role code and an in-app or external display name to a contact.
 */
package com.alibaba.mobileim.gingko.model.tribe;

import com.alibaba.mobileim.contact.IYWContact;

/** 获取群成员
 
 */
public interface YWTribeMember extends IYWContact {

	/**
	 * These codes match the YWTribeRole types 1, 2 and 4, so getEnumType converts them.
	 */
	public static final int ROLE_HOST = 1;
	public static final int ROLE_MANAGER = 2;
	public static final int ROLE_NORMAL = 4;
	
	
	public String getTribeNick();

	/**
	 * @return 1、创建者 2、管理员 4、普通群成员
	 **/
	public int getTribeRole();

	/**
	 * 群成员的显示名，appInternal为应用内显示
	 */
	public String getTribeMemberShowName(boolean appInternal);
	
}
