/*
 * Mutable, serializable message body: summary, content and an arbitrary extra object, each stored
 * and returned unchanged.
 */
package com.alibaba.mobileim.conversation;

import java.io.Serializable;

/**
 * 消息体对象，该类存放的消息都是可变
 *
 */
public class YWMessageBody implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Both strings start empty rather than null until set.
	 */
	private String mSummary="";
	private String mContent="";
	/**
	 * Serialized with the body, so a non-serializable value makes serialization throw.
	 */
	private Object mExtraData;


	public String getSummary() {
		return mSummary;
	}

	public void setSummary(String summary) {
		this.mSummary = summary;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		this.mContent = content;
	}

	/**
	 * 设置扩展数据，您可以用此传递自己业务上的一些属性
	 * @param extraData
	 */
	public void setExtraData(Object extraData) {
		this.mExtraData = extraData;
	}

	/**
	 * 获取原先设置的扩展数据
	 * @return
	 */
	public Object getExtraData() {
		return mExtraData;
	}

}
