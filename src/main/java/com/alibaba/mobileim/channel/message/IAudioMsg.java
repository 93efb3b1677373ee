package com.alibaba.mobileim.channel.message;

/**
 * A voice message: content is the sound file's path or URL.
 */
public interface IAudioMsg extends IMsg {
    String getMimeType();

    int getFileSize();

    /** Length in seconds. */
    int getPlayTime();
}
