/*
 * Describes a step: name, description, a flag that hides the description, and the capture slots
 * and check items it groups, exposed as ArrayLists with no setters.
 */
package android.alibaba.onetouch.riskmanager.base.component.model;

import java.util.ArrayList;

public interface StepComponentModel extends ComponentModel {
    String getName();
    void setName(String name);

    String getDescription();
    void setDescription(String name);

    ArrayList<CaptureComponentModel> getElementList();

    ArrayList<CheckComponentModel> getCheckList();

    boolean isNonShowDesc();
    void setNonShowDesc(boolean isNonShowDesc);

}
