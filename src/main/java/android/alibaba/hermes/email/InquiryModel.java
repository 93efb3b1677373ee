/*
 * Turns an inquiry's optional Chargement into one of three int codes for its charge state.
 */
package android.alibaba.hermes.email;

import android.alibaba.hermes.email.sdk.pojo.Chargement;

public class InquiryModel {

    public interface InquiryChargement {
        public String UNPAID = "UNPAID";
        public String PAID = "PAID";
    }

    public static final int TYPE_INQUIRY_CHARGEMENT_NONE = 1; // 没有收费选项
    public static final int TYPE_INQUIRY_CHARGEMENT_PAID = 2; // inquiry：付费
    public static final int TYPE_INQUIRY_CHARGEMENT_UNPAID = 4; // inquiry：免费

    /**
     * Null gives NONE. A payType equal to "PAID" ignoring case gives PAID. Any other payType,
     * including "UNPAID", null or an unknown value, gives UNPAID.
     */
    public static int getChargementType(Chargement chargement) {
        if (chargement == null) {
            return TYPE_INQUIRY_CHARGEMENT_NONE;
        }
        if (InquiryChargement.PAID.equalsIgnoreCase(chargement.payType)) {
            return TYPE_INQUIRY_CHARGEMENT_PAID;
        }
        if (InquiryChargement.UNPAID.equalsIgnoreCase(chargement.payType)) {
            return TYPE_INQUIRY_CHARGEMENT_UNPAID;
        }
        return TYPE_INQUIRY_CHARGEMENT_UNPAID;
    }

}
