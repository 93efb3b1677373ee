package com.alibaba.mobileim.channel.event;

import com.alibaba.mobileim.channel.itf.mimsc.FriendRecommendItem;
import com.alibaba.mobileim.channel.itf.mimsc.UserChggroup;

import java.util.List;

/**
 * Told of contact operations (add, delete, accept), group changes and friend recommendations.
 */
public interface IContactCallback {
    void onContactOperate(byte op, String id, String appKey, String reason, boolean needSave);

    void onGroupInfoChanged(int op, List<UserChggroup> list, long groupId);

    void onRecommendFriend(List<FriendRecommendItem> list, boolean fromNetwork);
}
