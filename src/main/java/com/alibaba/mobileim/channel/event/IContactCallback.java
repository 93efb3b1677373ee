package com.alibaba.mobileim.channel.event;

import java.util.List;

/**
 * Told of contact operations (add, delete, accept), group changes and friend recommendations.
 */
public interface IContactCallback {
    void onContactOperate(byte op, String id, String appKey, String reason, boolean needSave);

    void onGroupInfoChanged(int op, List list, long groupId);

    void onRecommendFriend(List list, boolean fromNetwork);
}
