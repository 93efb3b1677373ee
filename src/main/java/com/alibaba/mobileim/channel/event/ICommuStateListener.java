package com.alibaba.mobileim.channel.event;

import com.alibaba.mobileim.channel.constant.WXType;

/**
 * Told when the network type or its strength changes.
 */
public interface ICommuStateListener {
    void onCommuTypeChange(WXType.WXCommuType type);

    void onCommuStrengthChange(int strength);
}
