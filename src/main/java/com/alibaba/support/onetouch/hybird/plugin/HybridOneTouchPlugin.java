/*
 * Callback contract a hybrid container implements to carry out a routing task described by a
 * ForwardInfo.
 */
package com.alibaba.support.onetouch.hybird.plugin;

import com.alibaba.support.onetouch.model.ForwardInfo;

public interface HybridOneTouchPlugin {
    /**
     * <p>执行hybrid容器的路由Task</p>
     * @param forwardInfo 路由的ForwardInfo
     */
    void redirectTask(ForwardInfo forwardInfo);
}
