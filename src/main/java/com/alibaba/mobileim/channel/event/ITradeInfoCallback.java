package com.alibaba.mobileim.channel.event;

import com.alibaba.mobileim.channel.constant.WXType;

/**
 * Told when an order's state changed.
 */
public interface ITradeInfoCallback {
    void onOrderStatusChange(long orderId, String itemId, WXType.WxOrderStatus status);
}
