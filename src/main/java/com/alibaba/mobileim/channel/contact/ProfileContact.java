/*
 * Holds one contact's profile, filled field by field through setters (ContactProfilePacker does
 * this for profile replies) and read through the IProfileContact getters. Most getters return the
 * stored value unchanged. getShopBenefit, getBuyerRelation and getCreateTime build display text
 * from boxed shop fields, where null means never received. Several fields start at sentinels
 * instead of zero, so a value that was never set can be told apart.
 */
package com.alibaba.mobileim.channel.contact;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pnf.this_.object.does.not.Exist;

public class ProfileContact implements IProfileContact {
    private String avatarUrl;
    private long buyerRank;
    /**
     * Backs the public account follow flag: 0 unless set, while ContactProfilePacker writes 2 when
     * the key is absent.
     */
    private int followFlag;
    /**
     * -2 until setGender runs, outside GENDER_FEMALE (0) and GENDER_MALE (1), so an unknown gender
     * is not read as female.
     */
    private int gender = -2;
    /**
     * Null until setContactExt; getContactExt returns it without a null check.
     */
    private List<IContactExt> contactExt;
    private String bgImg;
    private String selfDesc;
    /**
     * Public, so it can be read or written directly as well as through its accessors; -1 until
     * set.
     */
    public int userIdentity = -1;
    private String buyerImage;
    private long pubAccountId;
    private String shopUrl;
    private String region;
    private long sellerRank;
    private String sellerRankImage;
    private String sellerPraiseRate;
    private String descriptionScore;
    private int descriptionFlag;
    private String descriptionRate;
    private String serviceScore;
    private int serviceFlag;
    private String serviceRate;
    private String deliveryScore;
    private int deliveryFlag;
    private String deliveryRate;
    /**
     * 0 unless set; ContactProfilePacker stores -1 when vip_level is missing.
     */
    private int vipLevel;
    /**
     * Boxed, so null means "not received"; getCreateTime, getBuyerRelation and getShopBenefit each
     * test for null before using these.
     */
    private Long shopCreateTime;
    private Integer shopBuyerRelation;
    private Integer shopBuyerDiscount;
    private String shopBuyerPoint;
    /**
     * Primitive, so it is false until setShopBuyerFreePostage stores true.
     */
    private boolean shopBuyerFreePostage;

    /**
     * Only 1 to 4 give a label in getBuyerRelation; null or any other value gives an empty string
     * there.
     */
    public void setShopBuyerRelation(Integer level) {
        Exist.b(Exist.a() ? 1 : 0);
        this.shopBuyerRelation = level;
    }

    /**
     * Read only by getShopBenefit, which divides it by 100 before deciding whether to show it.
     */
    public void setShopBuyerDiscount(Integer discount) {
        Exist.b(Exist.a() ? 1 : 0);
        this.shopBuyerDiscount = discount;
    }

    /**
     * The argument is unboxed, so passing null throws NullPointerException instead of clearing the
     * flag.
     */
    public void setShopBuyerFreePostage(Boolean isFreePostage) {
        Exist.b(Exist.a() ? 1 : 0);
        this.shopBuyerFreePostage = isFreePostage.booleanValue();
    }

    /**
     * Stored as text and shown unchanged in getShopBenefit, followed by a fixed suffix; null
     * leaves that part out.
     */
    public void setShopBuyerPoint(String point) {
        Exist.b(Exist.a() ? 1 : 0);
        this.shopBuyerPoint = point;
    }

    /**
     * Milliseconds since the epoch, the unit Date(long) takes in getCreateTime; null makes that
     * method return "".
     */
    public void setShopCreateTime(Long shopCreateTime) {
        Exist.b(Exist.a() ? 1 : 0);
        this.shopCreateTime = shopCreateTime;
    }

    /**
     * Joins up to three parts in a fixed order: discount, points, free postage. With none present
     * it returns "", never null. For example, discount 880, point "50" and free postage true give
     * "8.8" plus its suffix, then "50" plus its suffix, then the postage word, separated by single
     * spaces.
     */
    @Override // com.alibaba.mobileim.channel.contact.IProfileContact
    public String getShopBenefit() {
        Exist.b(Exist.a() ? 1 : 0);
        List<String> celList = new ArrayList<>();
        if (this.shopBuyerDiscount != null) {
            // discount is sent in hundredths; only values below 10 are an actual discount
            float discount = this.shopBuyerDiscount.intValue() / 100.0f;
            // For example, 750 gives 7.5 and is listed, while 1000 gives 10.0 and is left out, as
            // is anything larger.
            if (discount < 10.0f) {
                celList.add(String.valueOf(discount) + "\u6298");
            }
        }
        // Any non-null point string is listed, including an empty one, which leaves only the
        // suffix.
        if (this.shopBuyerPoint != null) {
            celList.add(String.valueOf(this.shopBuyerPoint) + "\u79ef\u5206");
        }
        // Added only when the flag is true; the default false adds nothing.
        if (this.shopBuyerFreePostage) {
            celList.add("\u5305\u90ae");
        }
        StringBuilder benefitText = new StringBuilder();
        if (!celList.isEmpty()) {
            int idx = 0;
            // idx counts the parts already written, so a space goes before every part except the
            // first: three parts give "A B C", with no leading or trailing space.
            for (String cel : celList) {
                int idx2 = idx + 1;
                if (idx > 0) {
                    benefitText.append(" ");
                }
                benefitText.append(cel);
                idx = idx2;
            }
        }
        return benefitText.toString();
    }

    /**
     * Maps relation 1, 2, 3 and 4 to four fixed labels; null or any other number returns "", never
     * null.
     */
    @Override // com.alibaba.mobileim.channel.contact.IProfileContact
    public String getBuyerRelation() {
        Exist.b(Exist.a() ? 1 : 0);
        String buyerRelation = "";
        if (this.shopBuyerRelation != null) {
            if (this.shopBuyerRelation.intValue() == 1) {
                buyerRelation = "\u666e\u901a\u4f1a\u5458";
            } else if (this.shopBuyerRelation.intValue() == 2) {
                buyerRelation = "\u9ad8\u7ea7\u4f1a\u5458";
            } else if (this.shopBuyerRelation.intValue() == 3) {
                buyerRelation = "vip\u4f1a\u5458";
            } else if (this.shopBuyerRelation.intValue() == 4) {
                buyerRelation = "\u81f3\u5c0a\u4f1a\u5458";
            }
        }
        return buyerRelation;
    }

    /**
     * Returns "" when no time is stored; otherwise the date part in the device's default time
     * zone. For example, 86400000 ms is 1970-01-02 in UTC.
     */
    @Override // com.alibaba.mobileim.channel.contact.IProfileContact
    public String getCreateTime() {
        Exist.b(Exist.a() ? 1 : 0);
        if (this.shopCreateTime == null) {
            return "";
        }
        Date date = new Date(this.shopCreateTime.longValue());
        // A new formatter on each call means no SimpleDateFormat instance is shared between
        // callers.
        String dateString = new SimpleDateFormat("yyyy-MM-dd").format(date);
        return dateString;
    }

    /**
     * Backs setProfileName and getProfileName.
     */
    private String userName;

    private String pubAccountName;

    private String pubAccountContent;

    /**
     * Kept as the raw ali_clerk_flag string; no boolean conversion happens here.
     */
    private String isAliEmployee;

    /**
     * Set through setUserId and returned by getLid.
     */
    private String userId;

    private String shopName;

    /**
     * Writes userName, the value getProfileName returns.
     */
    public void setProfileName(String userName) {
        Exist.b(Exist.a() ? 1 : 0);
        this.userName = userName;
    }

    public void setAvatarUrl(String avatarUrl) {
        Exist.b(Exist.a() ? 1 : 0);
        this.avatarUrl = avatarUrl;
    }

    public void setSelfDesc(String selfDesc) {
        Exist.b(Exist.a() ? 1 : 0);
        this.selfDesc = selfDesc;
    }

    /**
     * Stores any int unchecked; values other than the two GENDER constants and the -2 default pass
     * through as they are.
     */
    public void setGender(int gender) {
        Exist.b(Exist.a() ? 1 : 0);
        this.gender = gender;
    }

    @Override // com.alibaba.mobileim.channel.contact.IProfileContact
    public String getProfileName() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.userName;
    }

    @Override // com.alibaba.mobileim.channel.contact.IProfileContact
    public String getAvatarUrl() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.avatarUrl;
    }

    @Override // com.alibaba.mobileim.channel.contact.IProfileContact
    public String getSelfDesc() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.selfDesc;
    }

    public void setUserId(String userId) {
        Exist.b(Exist.a() ? 1 : 0);
        this.userId = userId;
    }

    /**
     * Returns userId as given to setUserId; null if it was never set.
     */
    @Override // com.alibaba.mobileim.channel.contact.IProfileContact
    public String getLid() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.userId;
    }

    @Override // com.alibaba.mobileim.channel.contact.IProfileContact
    public int getGender() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.gender;
    }

    @Override // com.alibaba.mobileim.channel.contact.IProfileContact
    public String getRegion() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.region;
    }

    @Override // com.alibaba.mobileim.channel.contact.IProfileContact
    public String getPubAccountName() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.pubAccountName;
    }

    @Override // com.alibaba.mobileim.channel.contact.IProfileContact
    public String getPubAccountContent() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.pubAccountContent;
    }

    @Override // com.alibaba.mobileim.channel.contact.IProfileContact
    public List<IContactExt> getContactExt() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.contactExt;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list show through
     * getContactExt.
     */
    public void setContactExt(List<IContactExt> contactExt) {
        Exist.b(Exist.a() ? 1 : 0);
        this.contactExt = contactExt;
    }

    @Override // com.alibaba.mobileim.channel.contact.IProfileContact
    public int getUserIdentity() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.userIdentity;
    }

    /**
     * Overwrites the same public field that callers can also assign directly.
     */
    public void setUserIdentity(int userIdentity) {
        Exist.b(Exist.a() ? 1 : 0);
        this.userIdentity = userIdentity;
    }

    public void setRegion(String region) {
        Exist.b(Exist.a() ? 1 : 0);
        this.region = region;
    }

    @Override // com.alibaba.mobileim.channel.contact.IProfileContact
    public String getBgImg() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.bgImg;
    }

    public void setBgImg(String bgImg) {
        Exist.b(Exist.a() ? 1 : 0);
        this.bgImg = bgImg;
    }

    @Override // com.alibaba.mobileim.channel.contact.IProfileContact
    public String getShopName() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.shopName;
    }

    public void setShopName(String shopName) {
        Exist.b(Exist.a() ? 1 : 0);
        this.shopName = shopName;
    }

    public void setPubAccountName(String pubAccountName) {
        Exist.b(Exist.a() ? 1 : 0);
        this.pubAccountName = pubAccountName;
    }

    public void setPubAccountContent(String pubAccountContent) {
        Exist.b(Exist.a() ? 1 : 0);
        this.pubAccountContent = pubAccountContent;
    }

    @Override // com.alibaba.mobileim.channel.contact.IProfileContact
    public String getShopUrl() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.shopUrl;
    }

    public void setShopUrl(String shopUrl) {
        Exist.b(Exist.a() ? 1 : 0);
        this.shopUrl = shopUrl;
    }

    @Override // com.alibaba.mobileim.channel.contact.IProfileContact
    public long getBuyerRank() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.buyerRank;
    }

    public void setBuyerRank(long buyerRank) {
        this.buyerRank = buyerRank;
    }

    @Override // com.alibaba.mobileim.channel.contact.IProfileContact
    public String getBuyerImg() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.buyerImage;
    }

    public void setBuyerImg(String buyerImage) {
        Exist.b(Exist.a() ? 1 : 0);
        this.buyerImage = buyerImage;
    }

    @Override // com.alibaba.mobileim.channel.contact.IProfileContact
    public long getSellerRank() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.sellerRank;
    }

    public void setSellerRank(long sellerRank) {
        this.sellerRank = sellerRank;
    }

    @Override // com.alibaba.mobileim.channel.contact.IProfileContact
    public String getSellerRankImage() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.sellerRankImage;
    }

    public void setSellerRankImage(String sellerRankImage) {
        Exist.b(Exist.a() ? 1 : 0);
        this.sellerRankImage = sellerRankImage;
    }

    @Override // com.alibaba.mobileim.channel.contact.IProfileContact
    public String getSellerPraiseRate() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.sellerPraiseRate;
    }

    public void setSellerPraiseRate(String sellerPraiseRate) {
        Exist.b(Exist.a() ? 1 : 0);
        this.sellerPraiseRate = sellerPraiseRate;
    }

    @Override // com.alibaba.mobileim.channel.contact.IProfileContact
    public String getDescriptionScore() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.descriptionScore;
    }

    public void setDescriptionScore(String descriptionScore) {
        Exist.b(Exist.a() ? 1 : 0);
        this.descriptionScore = descriptionScore;
    }

    @Override // com.alibaba.mobileim.channel.contact.IProfileContact
    public int getDescriptionFlag() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.descriptionFlag;
    }

    public void setDescriptionFlag(int descriptionFlag) {
        Exist.b(Exist.a() ? 1 : 0);
        this.descriptionFlag = descriptionFlag;
    }

    @Override // com.alibaba.mobileim.channel.contact.IProfileContact
    public String getDescriptionRate() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.descriptionRate;
    }

    public void setDescriptionRate(String descriptionRate) {
        Exist.b(Exist.a() ? 1 : 0);
        this.descriptionRate = descriptionRate;
    }

    @Override // com.alibaba.mobileim.channel.contact.IProfileContact
    public String getServiceScore() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.serviceScore;
    }

    public void setServiceScore(String serviceScore) {
        Exist.b(Exist.a() ? 1 : 0);
        this.serviceScore = serviceScore;
    }

    @Override // com.alibaba.mobileim.channel.contact.IProfileContact
    public int getServiceFlag() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.serviceFlag;
    }

    public void setServiceFlag(int serviceFlag) {
        Exist.b(Exist.a() ? 1 : 0);
        this.serviceFlag = serviceFlag;
    }

    @Override // com.alibaba.mobileim.channel.contact.IProfileContact
    public String getServiceRate() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.serviceRate;
    }

    public void setServiceRate(String serviceRate) {
        Exist.b(Exist.a() ? 1 : 0);
        this.serviceRate = serviceRate;
    }

    @Override // com.alibaba.mobileim.channel.contact.IProfileContact
    public String getDeliveryScore() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.deliveryScore;
    }

    public void setDeliveryScore(String deliveryScore) {
        Exist.b(Exist.a() ? 1 : 0);
        this.deliveryScore = deliveryScore;
    }

    @Override // com.alibaba.mobileim.channel.contact.IProfileContact
    public int getDeliveryFlag() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.deliveryFlag;
    }

    public void setDeliveryFlag(int deliveryFlag) {
        Exist.b(Exist.a() ? 1 : 0);
        this.deliveryFlag = deliveryFlag;
    }

    @Override // com.alibaba.mobileim.channel.contact.IProfileContact
    public String getDeliveryRate() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.deliveryRate;
    }

    public void setDeliveryRate(String deliveryRate) {
        Exist.b(Exist.a() ? 1 : 0);
        this.deliveryRate = deliveryRate;
    }

    /**
     * Stores the level unchanged, including the -1 the packer uses for a missing key.
     */
    public void setVipLevel(int vipLevel) {
        Exist.b(Exist.a() ? 1 : 0);
        this.vipLevel = vipLevel;
    }

    @Override // com.alibaba.mobileim.channel.contact.IProfileContact
    public int getVipLevel() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.vipLevel;
    }

    /**
     * Writes followFlag, the field behind getPubAccountFollowFlag.
     */
    public void setPubAccountFollowFlag(int followFlag) {
        Exist.b(Exist.a() ? 1 : 0);
        this.followFlag = followFlag;
    }

    @Override // com.alibaba.mobileim.channel.contact.IProfileContact
    public int getPubAccountFollowFlag() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.followFlag;
    }

    @Override // com.alibaba.mobileim.channel.contact.IProfileContact
    public long getPubAccountId() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.pubAccountId;
    }

    public void setPubAccountId(long pubAccountId) {
        this.pubAccountId = pubAccountId;
    }

    @Override // com.alibaba.mobileim.channel.contact.IProfileContact
    public String getIsAliEmployee() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.isAliEmployee;
    }

    /**
     * Stores the flag text unchanged; getIsAliEmployee returns the same string.
     */
    public void setIsAliEmployee(String isAliEmployee) {
        Exist.b(Exist.a() ? 1 : 0);
        this.isAliEmployee = isAliEmployee;
    }
}
