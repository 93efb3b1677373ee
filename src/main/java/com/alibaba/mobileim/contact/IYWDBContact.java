/*
 * Extends the basic contact with full and short pinyin plus first-letter data for locally stored
 * contacts, and defines integer relationship and online-status codes.
 */
package com.alibaba.mobileim.contact;

/**
 * 与客户端本地数据相关的联系人接口
 * 
 */
public interface IYWDBContact extends IYWContact {

	/**
	 * Relationship codes are not contiguous: stranger 0, friend 1, block 5.
	 */
	public static int TYPE_STRANGER_YW = 0;
	public static int TYPE_FRIEND_YW = 1;
	public static int TYPE_BLOCK_YW = 5;

	public static int ONLINESTATUS_ONLINE_YW = 0;


	/**
	 * 获取联系人姓名全拼
	 * 
	 * @return
	 */
	public String[] getPinyins();

	/**
	 * 获取联系人姓名简拼
	 * 
	 * @return
	 */
	public String[] getShortPinyins();

	/**
	 * 获取姓名的第一个字母
	 * 
	 * @return
	 */
	public String getFirstChar();

	/**
	 * 联系人第一个字母是否是英文
	 * 
	 * @return
	 */
	public boolean isFirstCharEnglish();
	
}
