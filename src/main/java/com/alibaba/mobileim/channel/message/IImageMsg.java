package com.alibaba.mobileim.channel.message;

import com.alibaba.mobileim.channel.YWEnum;

/**
 * A picture message: content is the picture's path or URL.
 */
public interface IImageMsg extends IMsg {
    String getMimeType();

    int getFileSize();

    int getWidth();

    int getHeight();

    String getImagePreUrl();

    YWEnum.SendImageResolutionType getSendImageResolutionType();
}
