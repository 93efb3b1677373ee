/*
 * One title bar button: its JS callback, jump URL, text and icon strings, and a type code.
 */
package android.alibaba.support.hybird.model;

public class HybridTitleBarButtonInfo {
    public String jsCallback = null;
    public String jumpUrl = null;
    public String buttonText = null;
    public String buttonIcon = null;
    public int buttonType;
}
