package com.alibaba.mobileim.channel.itf;

/**
 * A JSON message of the IM protocol: packs itself into JSON text and reads itself from it
 * (0 is success, any other number an error code).
 */
public interface JsonPacker {
    String packData();

    int unpackData(String data);
}
