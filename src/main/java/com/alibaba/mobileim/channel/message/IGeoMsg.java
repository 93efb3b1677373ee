package com.alibaba.mobileim.channel.message;

/**
 * A location message: content is the address.
 */
public interface IGeoMsg extends IMsg {
    double getLatitude();

    double getLongitude();
}
