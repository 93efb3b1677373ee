/*
 * Holds the parameters for a card as mutable public fields: a boolean flag, a type code and
 * several string identifiers.
 */
package android.alibaba.hermes.im.model;

public class CardParam {

    public CardParam() {
    }

    public boolean onCreation;
    public int mType;
    public String mQuoteId;
    public String mTargetId;
    public String mSelfId;
    public String mProductId;
    public String mOrderId;
    public String mKnockMsgId;
    public String mEncryTradeId;
    public String mEncryFeedbackId;
    public String mCompanyId;
    public String mAliMemberId;
}
