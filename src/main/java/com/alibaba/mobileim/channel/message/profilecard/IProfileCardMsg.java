/*
 * Read-only view of a profile-card message: user ID, avatar URL, signature, display name, shop ID
 * and an int card type. ProfileCardMessagePacker.packData reads these to build its JSON.
 */
package com.alibaba.mobileim.channel.message.profilecard;

import com.alibaba.mobileim.channel.message.IMsg;

public interface IProfileCardMsg extends IMsg {
    /**
     * 证明卡用户名
     */
    String getProfileCardUserId();
    /**
     * 获取借壳用户头像,
     */
    String getProfileCardAvatarUrl();
    /**
     * 获取借壳用户的签名
     */
    String getProfileCardSignature();
    /**
     * 获取借壳用户显示名
     */
    String getProfileCardShowName();
    /**
     * 返回店铺ID
     */
    String getShopId();
    /**
     * 获得cardType信息
     */
    int getProfileType();
}
