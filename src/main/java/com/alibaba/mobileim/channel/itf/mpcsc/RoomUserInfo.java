package com.alibaba.mobileim.channel.itf.mpcsc;

/**
 * A member of a chat room.
 */
public class RoomUserInfo {
}
