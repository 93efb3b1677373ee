/*
 * Pairs a Form with the Component that holds its remark, so callers reach both through one object.
 * Both references are stored as given and returned unchanged, with no null check.
 */
package android.alibaba.onetouch.riskmanager.goods.model;

import android.alibaba.onetouch.riskmanager.base.component.Component;
import android.alibaba.onetouch.riskmanager.base.form.Form;

public class OtherInfoForm {
    private Form mForm;
    private Component mRemarkComponent;

    public OtherInfoForm(Form form, Component remarkComponent) {
        mForm = form;
        mRemarkComponent = remarkComponent;
    }

    public Form getForm(){
        return mForm;
    }

    public Component getRemarkComponent(){
        return mRemarkComponent;
    }
}
