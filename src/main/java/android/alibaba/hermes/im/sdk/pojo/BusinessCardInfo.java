/*
 * Describes one card message between two members: sender and receiver IDs, a card type string, a
 * display name, nested Template, ExtraData and Action objects, and expiry and time fields. String
 * and int constants name the card kinds side by side, and one-letter tags mark buyer verification
 * levels. Nothing in the class maps a type string to its int code.
 */
package android.alibaba.hermes.im.sdk.pojo;

import pnf.this_.object.does.not.Exist;

public class BusinessCardInfo {

    /**
     * Text names for card kinds, of the same String type as the type field.
     */
    public static final String STR_NAME_CARD_TYPE = "BusinessCard";
    public static final String STR_COMPANY_CARD_TYPE = "Company";
    public static final String STR_PRODUCT_CARD_TYPE = "Product";
    public static final String STR_INQUIRY_CARD_TYPE = "Inquiry";
    public static final String STR_QUOTE_CARD_TYPE = "Quotation";
    public static final String STR_START_ORDER_CARD_TYPE = "TradeAssuranceOrder";
    public static final String STR_TRADE_ASSURANCE_CARD_TYPE = "TradeAssuranceRecord";
    public static final String STR_TRADE_RECORD_CARD_TYPE = "TradeActivityRecord";

    /**
     * Numeric codes 1 to 9; RFQ_CARD_TYPE has no text name above, and the order differs from the
     * string list (Inquiry is 6 here but fourth there), so the two lists can't be paired by
     * position.
     */
    public static final int NAME_CARD_TYPE = 1;
    public static final int COMPANY_CARD_TYPE = 2;
    public static final int PRODUCT_CARD_TYPE = 3;
    public static final int TRADE_ASSURANCE_CARD_TYPE = 4;
    public static final int TRADE_RECORD_CARD_TYPE = 5;
    public static final int INQUIRY_CARD_TYPE = 6;
    public static final int RFQ_CARD_TYPE = 7;
    public static final int QUOTE_CARD_TYPE = 8;
    public static final int START_ORDER_CARD_TYPE = 9;


    /**
     * The buyer tags are the one-letter strings A, B and C; as Strings they must be compared with
     * equals, not ==.
     */
    public static final String BLUE_BUYER_THIRD_AUTH_TAG = "A";
    public static final String BLUE_BUYER_TAG = "B";
    public static final String BLUE_BUYER_UNAUTH_TAG = "C";//待认证，后端是A、B、C


    public static final String SIGN_KEY = "YOUR_SIGN_KEY";

    private String fromMemberID;
    private String toMemberID;
    private String type;
    private String typeDisplayName;
    private Template template;
    private ExtraData extraData;
    private Action action;

    /**
     * These three public fields sit outside the getters and setters, and neither constructor sets
     * them, so each stays 0 until a caller writes it.
     */
    public int expiryPeriodInMinutes;//过期时间，单位：分钟
    public long currentTime;
    public long mRequestTime;

    /**
     * Leaves every object field null and every number 0, for filling through setters.
     */
    public BusinessCardInfo(){}

    /**
     * Sets sender, receiver, type, display name, template and extra data in one step; the time
     * fields stay 0.
     */
    public BusinessCardInfo(String fromMemberID, String toMemberID, String type, String typeDisplayName, Template template, ExtraData extraData) {
        this.fromMemberID = fromMemberID;
        this.toMemberID = toMemberID;
        this.type = type;
        this.typeDisplayName = typeDisplayName;
        this.template = template;
        this.extraData = extraData;
        this.action = action;
    }

    public String getFromMemberID() { Exist.b(Exist.a() ? 1 : 0);
        return fromMemberID;
    }

    public void setFromMemberID(String fromMemberID) { Exist.b(Exist.a() ? 1 : 0);
        this.fromMemberID = fromMemberID;
    }

    public String getToMemberID() { Exist.b(Exist.a() ? 1 : 0);
        return toMemberID;
    }

    public void setToMemberID(String toMemberID) { Exist.b(Exist.a() ? 1 : 0);
        this.toMemberID = toMemberID;
    }

    public String getType() { Exist.b(Exist.a() ? 1 : 0);
        return type;
    }

    public void setType(String type) { Exist.b(Exist.a() ? 1 : 0);
        this.type = type;
    }

    public String getTypeDisplayName() { Exist.b(Exist.a() ? 1 : 0);
        return typeDisplayName;
    }

    public void setTypeDisplayName(String typeDisplayName) { Exist.b(Exist.a() ? 1 : 0);
        this.typeDisplayName = typeDisplayName;
    }

    public Template getTemplate() { Exist.b(Exist.a() ? 1 : 0);
        return template;
    }

    public void setTemplate(Template template) { Exist.b(Exist.a() ? 1 : 0);
        this.template = template;
    }

    public ExtraData getExtraData() { Exist.b(Exist.a() ? 1 : 0);
        return extraData;
    }

    public void setExtraData(ExtraData extraData) { Exist.b(Exist.a() ? 1 : 0);
        this.extraData = extraData;
    }

    public Action getAction() { Exist.b(Exist.a() ? 1 : 0);
        return action;
    }

    public void setAction(Action action) { Exist.b(Exist.a() ? 1 : 0);
        this.action = action;
    }
}
