/*
 * Cell that carries a reason string. It is built as not required and disabled, returns no value
 * and always passes validation.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template;

public class TemplateFailedReasonViewModel extends BaseTemplateVM {

    /**
     * Set once at construction and exposed only as this public field.
     */
    public final String mReason;

    public TemplateFailedReasonViewModel(int id, String reason) {
        super(id, false, false, null);
        this.mReason = reason;
    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public boolean validateValue() {
        return true;
    }

}
