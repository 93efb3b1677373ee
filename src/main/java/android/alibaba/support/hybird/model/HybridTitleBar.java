/*
 * Title bar setup: icon and text strings, plus a type code and button info for each side.
 */
package android.alibaba.support.hybird.model;

public class HybridTitleBar {
    public String titleIcon = null;
    public String titleText = null;
    public int leftButtonType;
    public int rightButtonType;
    public HybridTitleBarButtonInfo leftButtonJson;
    public HybridTitleBarButtonInfo rightButtonJson;
}
