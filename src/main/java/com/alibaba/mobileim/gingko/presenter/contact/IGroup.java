/*
 * Contact group with id, name, parent id and its contact list, plus codes for rename and move
 * edits.
 */
package com.alibaba.mobileim.gingko.presenter.contact;

import java.util.List;

/**
 * 分组数据结构
 */
public interface IGroup {

	/** 修改分组名称 */
	int MODIFY_GROUPNAME = 0x01;
	/** 移动分组 */
	int MOVE_GROUP = 0x02;

	long getId();

	String getName();

	List<IWxContact> getContacts();

	long getParentId();
}
