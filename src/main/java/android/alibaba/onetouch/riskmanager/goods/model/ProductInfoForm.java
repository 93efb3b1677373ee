/*
 * Holds one Form, stored as passed in and returned unchanged by getForm.
 */
package android.alibaba.onetouch.riskmanager.goods.model;

import android.alibaba.onetouch.riskmanager.base.form.Form;

public class ProductInfoForm {
    private Form mForm;

    public ProductInfoForm(Form form) {
        mForm = form;
    }

    public Form getForm(){
        return mForm;
    }
}
