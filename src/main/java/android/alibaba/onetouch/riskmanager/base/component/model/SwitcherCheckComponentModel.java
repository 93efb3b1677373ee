/*
 * A check item that also carries its own list of nested check items.
 */
package android.alibaba.onetouch.riskmanager.base.component.model;

import java.util.ArrayList;

public interface SwitcherCheckComponentModel extends CheckComponentModel{
    ArrayList<CheckComponentModel> getCheckItems();
}
