package com.alibaba.mobileim.gingko.presenter.contact;

import com.alibaba.mobileim.channel.contact.IContactExt;

import java.util.List;

import unnamed.Clerk;

/**
 * 联系人类，包含最基本的联系人信息。
 *
 */
public interface IWxContact extends IContact,
        Comparable<IWxContact> {


    /* ⬇【百川相关】⬇ */
    /**
     * 用户是否为卖家
     *
     * @return true是卖家，false其他
     */
    public boolean isSeller();

    /**
     * 获取客户的旺旺附加信息：亮点列表
     *
     * @return List<IContactExt> 亮点列表
     */
    List<IContactExt> getContactExt();

    Clerk getClerk();

    boolean isNeedRequestServer();

    public boolean isProfileExists();

    /**
     * 最后一次更新联系人资料的时间
     *
     * @return 上次更新数据的时间
     */
    public long getLastUpdateProfile();

    /**
     * Paired with getLastUpdateProfile. Together with setIdTag and setTribeNick, it makes
     * implementations of this interface mutable.
     */
    public void setLastUpdateProfile(long lastUpdateProfile);

    /**
     * 状态信息类，获取的当前联系人在线状态
     *
     * @return 当前联系人在线状态
     */
    public int getOnlineStatus();

    /**
     * 是否为好友
     *
     * @return true 是好友
     */
    public boolean isCnhhupanFriend();

    /**
     * Returns a String, unlike the boolean is- accessors here, so callers compare text rather than
     * test a flag.
     */
    public String getIsAliEmployee();

    public boolean isBlocked();

    @Override
    String getLid();

    String getUserProfileName();

    /**
     * 获取买家星级图标地址
     *
     * @return 星级图标url
     */
    String getBuyerImg();

    /**
     * 获取买家信用等级
     *
     * @return 买家等级
     */
    long getBuyerRank();

    /**
     * 获取卖家信用等级
     *
     * @return 卖家等级
     */
    long getSellerRank();

    /**
     * 获取卖家等级图标地址
     *
     * @return 卖家等级图标地址
     */
    String getSellerRankImage();

    /**
     * 获取卖家好评率
     *
     * @return 卖家好评率
     */
    String getSellerPraiseRate();

    /**
     * 获取宝贝描述标志
     *
     * @return 宝贝描述标志
     */
    int getDescriptionFlag();

    /**
     * 获取宝贝描述分数
     *
     * @return 宝贝描述分数
     */
    String getDescriptionScore();

    /**
     * 获取宝贝描述分数
     *
     * @return 宝贝描述分数比率
     */
    String getDescriptionRate();

    /**
     * 获取卖家服务标志
     *
     * @return 卖家服务标志
     */
    int getServiceFlag();

    /**
     * 获取卖家服务分数
     *
     * @return 卖家服务分数
     */
    String getServiceScore();

    /**
     * 获取卖家服务分数比率
     *
     * @return 卖家服务比率
     */
    String getServiceRate();

    /**
     * 获取物流服务标志
     *
     * @return 物流服务标志
     */
    int getDeliveryFlag();

    /**
     * 获取卖家物流分数
     *
     * @return 卖家物流分数
     */
    String getDeliveryScore();

    /**
     * 获取卖家物流分数比率
     *
     * @return 卖家物流比率
     */
    String getDeliveryRate();

    /* ⬇【淘宝相关】·【店铺相关】⬇ */

    /**
     * 用户所在店铺名
     *
     * @return 用户所在店铺名
     */
    String getShopName();

    /**
     * 用户所在店铺连接
     *
     * @return 用户所在店铺链接
     */
    String getShopUrl();

    /**
     * 当前卖家与该买家的关系
     *
     * @return 当前卖家与该买家的关系
     */
    String getShopRelation();
    /* ↑【淘宝相关】·【店铺相关】↑ */

    /* ⬇【淘宝相关】·【公共账号相关】⬇ */

    /**
     * 获取公共账号id
     *
     * @return 公共账号id
     */
    long getPubAccountId();

    /**
     * 公共账号名称
     *
     * @return 公共账号名称
     */
    String getPubAccountName();

    /**
     * 获取公共账号内容
     *
     * @return 公共账号内容
     */
    String getPubAccountContent();

    /**
     * 公共账号关注状态
     *
     * @return 公共账号关注状态
     */
    public int getPubAccountFollowFlag();
    /* ↑【淘宝相关】·【公共账号相关】↑ */

    /* ↓【地址相关】↓ */

    /**
     * 获取此联系人和自己的距离
     *
     * @return 距离
     */
    int getDistance();

    /**
     * 获取此联系人的区域
     *
     * @return 区域
     */
    String getRegion();
    /* ↑【地址相关】↑ */

    /* ↓【淘宝相关】·【普通属性】↓ */
    /**
     * 获取用户名
     *
     * @return 用户名
     */
    public String getUserName();

    /**
     * 获取当前联系人的昵称
     *
     * @return 联系人昵称
     */
    public String getLocalName();

    /**
     * 获取联系列表的相关标签
     *
     * @return 联系人标签
     */
    int getIdTag();

    void setIdTag(int idTag);

    /* ↑【淘宝相关】·【普通属性】↑ */


    /* ⬇【旺信群相关】⬇ */

    /**
     * 获取群昵称
     *
     * @param tribeId 群id
     * @return 群昵称
     */
    public String getTribeShowName(long tribeId);

    /**
     * 获取群标签
     *
     * @param tribeId 群id
     * @return 当前用户在该群里面的标签
     */
    int getIdTribeTag(long tribeId);

    /**
     * 得到联系人的群昵称
     *
     * @return 群昵称
     */
    String getTribeNick();

    /**
     * 获取群昵称的拼音
     *
     * @param tribeId 群id
     * @return 群拼音
     */
    public String getPinyinOfTribeShowName(long tribeId);

    /**
     * 设置群昵称
     *
     * @param nick 群昵称
     */
    void setTribeNick(String nick);

    /* ↑【旺信群相关】↑ */

    /* ↓【账号·个人身份】↓ */
    public static final int IDENTITY_CUSTOMER = 1;// 顾客
    /**
     * Compile-time int constants are copied into the class files of callers, so changing a value
     * requires rebuilding every caller.
     */
    public static final int IDENTITY_BUSINESS = 2;// 卖家、工作人员
    public static final int IDENTITY_DELIVERY = 3;// 配送
    public static final int IDENTITY_TEMP_NUM = 4;// 临时号码
    /**
     * Values jump from 4 to 21, so no contiguous range check covers all identities. Compare
     * against each constant instead.
     */
    public static final int IDENTITY_C2C_BUSINESS = 21;// C2C卖家、工作人员
    public static final int IDENTITY_B2C_BUSINESS = 22;// B2C卖家、工作人员
    public static final int IDENTITY_ALI_BUSINESS = 23;// 阿里员工
    public int getUserIdentity();

    /**
     * 获取VIP等级
     *
     * @return VIP等级
     */
    int getVipLevel();
    /* ↑【账号·个人身份】↑ */

    /* ⬇【账号·群身份】⬇ */
    void generalTribeNickSpell();

    String getTribeNickSpell();
    /* ↑【账号·群身份】↑ */

    public String getRecommendReason();

    public String getShopBenfit();

    public String getProfileCardBackground();

    public String getCreateDate();

    @Override
    public long getGroupId();
}
