package com.alibaba.mobileim.channel.itf.mimsc;

/**
 * A friend the server recommends.
 */
public class FriendRecommendItem {
}
