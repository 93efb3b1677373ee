package com.alibaba.mobileim.channel.event;

import java.util.List;

/**
 * Told of chat room events: created, new messages, member changes.
 */
public interface IRoomMessageCallback {
    void onCreateRoom(String roomId, String roomName, long createTime, long lastSpeakTime, List roomUsers);

    void onRoomMessageNotify(String roomId);

    void onRoomsMessageNotify(List<String> roomIds);

    void onRoomMemberChange(String roomId, String userId, String optId, String name, byte mode, long chatId,
                            boolean flag);
}
