/*
 * Mutable holder for one extra profile field: its label, content, action, placement type and order
 * within that placement. ContactBasePacker fills it from the ext array of a profile response.
 */
package com.alibaba.mobileim.channel.contact;

public class ContactExt implements IContactExt {
	private String displayName;
	private String displayContent;
	private String action;
	private int index;
	/**
	 * Boxed, so it stays null until setType is called.
	 */
	private Integer type;

	/**
	 * 获得要显示的扩充字段名称
	 * 
	 * @return 要显示的扩充字段名称
	 */
	@Override
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		this.displayName = name;
	}

	/**
	 * 获得要显示的扩充字段内容
	 * 
	 * @return 要显示的扩充字段内容
	 */
	@Override
	public String getDisplayContent() {
		return displayContent;
	}

	public void setDisplayContent(String content) {
		this.displayContent = content;
	}

	/**
	 * 获得要显示的扩充字段类型,此类型用于扩充字段的显示位置
	 * 
	 * @return 要显示的扩充字段类型
	 */
	@Override
	public int getType() {
		// Unboxes type, so calling this before setType, or after setType(null), throws
		// NullPointerException. ContactBasePacker always sets it through optInt.
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	/**
	 * 获得要显示的扩充字段行为
	 * 
	 * @return 要显示的扩充字段行为
	 */
	@Override
	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * 获得要显示的扩充字段在其显示位置区域内的显示序号
	 * 
	 * @return 要显示的扩充字段在其显示位置区域内的显示序号
	 */
	@Override
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
}
