/*
 * Dialog showing a view supplied by the caller; the withScrollView choice goes straight to the
 * inherited builder's customView.
 */
package android.alibaba.support.base.dialog;

import android.content.Context;
import android.view.View;

/**
 * 自定义view 
 */
public class DialogCustomView extends DialogParent<DialogConfirm> {

    public DialogCustomView(Context context) {
        super(context);
    }

    /**
     * 设置自定义视图.
     * @param customView
     * @param withScrollView
     * @return
     */
    public DialogCustomView setCustomView(View customView, boolean withScrollView) {
        mBuilder.customView(customView, withScrollView);
        return this;
    }
}
