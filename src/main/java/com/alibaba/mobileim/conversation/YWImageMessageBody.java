/*
 * Abstract image body adding pixel size, MIME type, an original-on-server flag and
 * resolution-specific URLs to the file body; the no-argument URL getters are deprecated in favour
 * of getContent(type).
 */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.YWEnum;

/**
 * 图片消息对象，继承于{@link YWFileMessageBody}
 * 
 */
public abstract class  YWImageMessageBody extends YWFileMessageBody {

	private static final long serialVersionUID = 1L;

	/**
	 * @return 原始图的URL
	 * @deprecated 请使用 getContent(YWEnum.ShowImageResolutionType type)
	 */
	@Deprecated
	public abstract String getOriContent();
	
	public abstract boolean hasOriginalImageAtServer();

	/**
	 * @return 图片的URL
	 */
	@Override
	@Deprecated
	public abstract String getContent();
	
	/**
	 * @param type
	 *
	 * @return 对应分辨率的图片URL
	 */
	public abstract String getContent(YWEnum.ShowImageResolutionType type);

	/**
	 * Pixel dimensions, separate from the byte count returned by getFileSize.
	 */
	public abstract int getWidth();

	public abstract int getHeight();

	public abstract String getMimeType();
}
