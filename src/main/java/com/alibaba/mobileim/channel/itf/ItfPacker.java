package com.alibaba.mobileim.channel.itf;

/**
 * A binary message of the IM protocol: packs itself into bytes and reads itself from them
 * (0 is success, any other number an error code).
 */
public interface ItfPacker {
    byte[] packData();

    int unpackData(byte[] data);
}
