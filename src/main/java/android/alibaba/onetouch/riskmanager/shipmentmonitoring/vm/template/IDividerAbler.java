/*
 * Two boolean layout queries, implemented by the addable list cells.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template;

public interface IDividerAbler {

    public boolean donShowOutterDivider();

    public boolean upWholeShow();

}
