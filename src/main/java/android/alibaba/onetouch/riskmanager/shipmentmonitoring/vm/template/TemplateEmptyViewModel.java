/*
 * Placeholder cell that carries only an id. It is not required, it is disabled, it has no value
 * and it always validates.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template;

public class TemplateEmptyViewModel extends BaseTemplateVM {
    public TemplateEmptyViewModel(int id) {
        super(id, false, false, null);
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
