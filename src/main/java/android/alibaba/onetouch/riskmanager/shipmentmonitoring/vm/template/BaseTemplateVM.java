/*
 * Abstract base for template cell view models, holding an id, the required and enabled flags and a
 * warning text. Subclasses supply validateValue and getValue. validate() runs the subclass check
 * only for required cells and records the outcome in a warning flag that can be read back later
 * through isWarning.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template;

/**
 * BaseTemplateVM
 * 单元布局的基类
 */
public abstract class BaseTemplateVM {

    private boolean isWarning = false;

    public final int id;
    public final boolean isNecessary;
    public final boolean enable;
    public final String warningText;

    public BaseTemplateVM(int id, boolean isNecessary, boolean enable, String warningText) {
        this.id = id;
        this.isNecessary = isNecessary;
        this.enable = enable;
        this.warningText = warningText;
    }

    abstract protected boolean validateValue();

    abstract public String getValue();

    /**
     * For a non-required cell, validateValue is never called and isWarning stays false. For a
     * required cell, the flag is overwritten on every call, so it reflects only the latest run.
     */
    public final boolean validate() {
        boolean isWarning_ = false;
        if (isNecessary) {
            isWarning_ = !validateValue();
            this.isWarning = isWarning_;
            if (isWarning_) {
                return false;
            }
        }
        return true;
    }

    public final boolean isWarning() {
        return this.isWarning;
    }

}
