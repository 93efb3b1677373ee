/*
 * Read-only view of a contact's profile: identity, avatar, shop data, buyer and seller ranks,
 * ratings, public account details and extra entries. Some values are derived text rather than
 * stored fields.
 */
package com.alibaba.mobileim.channel.contact;

import java.util.List;

public interface IProfileContact {
    /**
     * getGender is compared with these two values. ProfileContact starts at -2, outside both,
     * until a gender is set.
     */
    public static final int GENDER_FEMALE = 0;
    public static final int GENDER_MALE = 1;

    String getAvatarUrl();

    long getBuyerRank();

    String getBgImg();

    String getBuyerImg();

    /**
     * ProfileContact builds this label from a stored number; it returns an empty string, not null,
     * when nothing matches.
     */
    String getBuyerRelation();

    /**
     * ProfileContact formats a stored millisecond time as yyyy-MM-dd, or returns "" when none is
     * stored.
     */
    String getCreateTime();

    int getDeliveryFlag();

    String getDeliveryRate();

    String getDeliveryScore();

    int getDescriptionFlag();

    String getDescriptionRate();

    String getDescriptionScore();

    List<IContactExt> getContactExt();

    int getGender();

    String getIsAliEmployee();

    String getLid();

    String getProfileName();

    String getPubAccountContent();

    int getPubAccountFollowFlag();

    long getPubAccountId();

    String getPubAccountName();

    String getRegion();

    String getSelfDesc();

    String getSellerPraiseRate();

    long getSellerRank();

    String getSellerRankImage();

    int getServiceFlag();

    String getServiceRate();

    String getServiceScore();

    /**
     * ProfileContact builds this text from discount, points and free postage, joined by spaces.
     */
    String getShopBenefit();

    String getShopName();

    String getShopUrl();

    int getVipLevel();

    int getUserIdentity();
}
