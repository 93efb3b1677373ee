package android.alibaba.hermes.msgbox.sdk.pojo;

import android.alibaba.support.base.service.pojo.ImageInfo;

public class PublicServiceAccount {

    /**
     * Same typeId numbers as MessageBoxInfo, so keep the two sets equal.
     */
    public static final int TYPE_MESSAGE = 0;
    public static final int TYPE_RFQ = 1;
    public static final int TYPE_ATM = 2;
    public static final int TYPE_PROMOTION = 3;
    public static final int TYPE_TRADE_ASSURANCE = 4;

    public int typeId; //1-询单 2-atm
    public String typeName;
    public String typeKey;
    public String displayContent;
    public ImageInfo iconImgInfo;
    public boolean isEmpty;
    public boolean diplayReadSopt;
    public int unreadCount;
    public long latestMessageTimestamp;
    public String forwardUrl;

    public static final int FLAG_NEED_SHOW_TRUE = 1;
    public static final int FLAG_NEED_SHOW_FALSE = 0;

    /**
     * Known typeKey strings. typeKey may hold other text, since nothing here checks it against
     * these.
     */
    public static final String TYPE_KEY_INFO_AS = "information"; // 活动情报类型
    public static final String TYPE_KEY_INQUIRY_AS = "inquiry";  // 买家反馈（常规询盘）
    public static final String TYPE_KEY_RFQ_AS = "rfq";          // 快速选采购（RFQ）
    public static final String TYPE_KEY_TRAINING_AS = "activity";// 线下培训学堂
    public static final String TYPE_KEY_EMAIL_AS = "mail";       // 企业邮箱
    public static final String TYPE_KEY_TA_AS = "trade_assurance"; //信保
    public static final String TYPE_KEY_P4P_AS = "p4p";          // 推广通
    public static final String TYPE_KEY_YDT_AS = "onetouch";
}
