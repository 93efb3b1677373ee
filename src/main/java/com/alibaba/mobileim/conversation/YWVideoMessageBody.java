package com.alibaba.mobileim.conversation;

/**
 * Body of a video message: the video file, its frame picture, size and length.
 */
public abstract class YWVideoMessageBody extends YWFileMessageBody {
    private static final long serialVersionUID = 1L;

    public abstract String getFramePic();

    public abstract int getPlayTime();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract YWMessageType.ReadState getHasRead();
}
