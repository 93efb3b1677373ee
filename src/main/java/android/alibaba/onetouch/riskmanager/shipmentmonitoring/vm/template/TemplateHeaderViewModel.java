/*
 * Cell that carries a header string. It is built as not required and disabled, returns no value
 * and always passes validation.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template;

public class TemplateHeaderViewModel extends BaseTemplateVM {

    public final String mHeader;

    public TemplateHeaderViewModel(int id, String header) {
        super(id, false, false, null);
        this.mHeader = header;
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
