package com.alibaba.mobileim.channel.message;

/**
 * A video message: the video resource, its frame picture and size.
 */
public interface IVideoMsg extends IMsg {
    String getResource();

    String getPic();

    int getPicW();

    int getPicH();

    int getDuration();

    int getSize();

    String getService();

    String getDegrade_text();
}
