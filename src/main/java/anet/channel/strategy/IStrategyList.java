/*
 * Common contract of the CDN and IDC strategy lists for merging server groups, reading strategies
 * in order and reordering them after connection events.
 */
package anet.channel.strategy;

import anet.channel.entity.EventType;

import java.util.List;

import unnamed.ConnCallback;
import unnamed.ConnInfo;
import unnamed.StrategyData;

public interface IStrategyList {

    /**
     * 更新策略
     */
    void update(StrategyData.Group group);


    /**
     * 按顺序返回列表，包含未激活的策略
     */
    List<IConnStrategy> getStrategyList();


    /**
     * 按照特定事件优化策略顺序
     */
    void applyConnEvent(ConnInfo connInfo, EventType eventType, ConnCallback connCallback);

    /**
     * 重置所有连接为未激活状态
     */
    void resetAllStatus();

    /**
     * Reports whether no strategy in the list can be used; each implementation decides what that
     * means.
     */
    boolean isAllUnavailable();
}
