package com.alibaba.mobileim.channel.service;

import android.graphics.Rect;

/**
 * Both size getters may return null, with different meanings: no scaling versus no thumbnail.
 */
public interface IImageMsgPacker{
	/**获取默认的缩略图格式
	 * @return 缩略图格式
	 */
    String getDefaultImageFormat();
    /**获取原始图片长宽
     * 当返回null，则说明原始图片没有缩放
	 * @return 图片长宽
	 */
    Rect getOriImageSize();
    /**获取缩略图长宽
     * 当返回null，则说明没有缩略图
     * @return 缩略图长宽
     */
    Rect getPreImageSize(Rect originalImageSize);
}
