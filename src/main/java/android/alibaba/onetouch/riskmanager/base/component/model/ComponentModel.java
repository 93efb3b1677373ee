/*
 * Base of every component model: a serializable object exposing an item type string, which
 * DefaultComponentFactory matches against these constants.
 */
package android.alibaba.onetouch.riskmanager.base.component.model;

import java.io.Serializable;

public interface ComponentModel extends Serializable {

    /**
     * InputComponent的ItemType
     */
    String _TYPE_INPUT = "INPUT";
    /**
     * 多输入的Type
     */
    String _TYPE_MULTI_INPUT = "MULTI_INPUT";
    /**
     * Step的Type
     */
    String _TYPE_STEP = "_STEP";
    /**
     * LINK_RADIO的Type
     */
    String _TYPE_LINK_RADIO = "LINK_RADIO";
    /**
     * Check(Edit)的Type
     */
    String _TYPE_EDIT_CHECKBOX = "EDIT_CHECKBOX";
    /**
     * 多媒体上传(Picture / Video)
     */
    String _TYPE_CAPTURE = "_CAPTURE";

    /**
     * The step and capture values begin with an underscore, so a type string must include it to
     * match.
     */
    String getItemType();
}
