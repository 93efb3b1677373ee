/*
 * Writable view used by ProfileCardMessagePacker.unpackData to fill profile-card fields.
 * setContent lets TribeProfileCardMessagePacker store the raw JSON text before it is parsed.
 */
package com.alibaba.mobileim.channel.message.profilecard;

public interface IProfileCardPackerMessage extends IProfileCardMsg{
    void setProfileCardUserId(String owner);
    void setProfileCardAvatarUrl(String avatar);
    void setProfileCardSignature(String signature);
    void setProfileCardShowName(String showName);
    void setShopId(String shopId);
    void setProfileType(int type);
    /**
     * 设置本消息的Text值
     */
    void setContent(String content);
}
