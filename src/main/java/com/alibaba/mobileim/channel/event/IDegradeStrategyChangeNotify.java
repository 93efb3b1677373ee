package com.alibaba.mobileim.channel.event;

/**
 * Told when the server changes whether the SDK or the Wangxin app may be used.
 */
public interface IDegradeStrategyChangeNotify {
    void onDegradeStrategyChange(int sdkEnableStatus, int wangXinEnableStatus);
}
