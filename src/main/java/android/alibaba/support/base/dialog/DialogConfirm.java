/*
 * Confirmation dialog built on the inherited mBuilder. Chained setters fill in the title, text or
 * custom content, the button labels and the positive button color. show then registers one
 * callback on the builder and turns every button action into BUTTON_POSITIVE or BUTTON_NEGATIVE
 * for the OnDialogClickListener. The listener is read when a click happens, so setting it any time
 * before a click is enough.
 */
package android.alibaba.support.base.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.intl.android.material.dialog.DialogAction;
import com.alibaba.intl.android.material.dialog.MaterialDialog;
import com.pnf.dex2jar0;

/**
 * 
 * 确认型dialog
 * 比如：警示，确认，展示类型
 * 
 */
public class DialogConfirm extends DialogParent<DialogConfirm> {

    /**
     * These values equal DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE; DialogInput reports
     * clicks with them too.
     */
    public static final int BUTTON_POSITIVE = -1;
    public static final int BUTTON_NEGATIVE = -2;

    public interface OnDialogClickListener {
        void onDialogClick(int which);
    }

    private OnDialogClickListener mListener;

    public DialogConfirm(Context context) {
        super(context);
    }

    /**
     * 设置自定义title
     * @param customTitle
     */
    public DialogConfirm setCustomTitle(String customTitle) {
        // A null or empty title is ignored, so any title set earlier stays.
        if (!TextUtils.isEmpty(customTitle)) {
            mBuilder.title(customTitle);
        }
        return this;
    }

    /**
     * 设置自定义的内容视图
     * @param customView
     * @return
     */
    public DialogConfirm setCustomContent(View customView) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // The false is the withScrollView flag that DialogCustomView exposes, so the view is
        // passed without a scroll wrapper.
        mBuilder.customView(customView, false);
        return this;
    }

    /**
     * 设置传递过来的文本
     * @param content
     * @return
     */
    public DialogConfirm setTextContent(CharSequence content) {
        mBuilder.content(content);
        return this;
    }

    /**
     * 隐藏文本内容 
     */
    public DialogConfirm hideTextContent() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        mBuilder.content("");
        return this;
    }

    /**
     * 设置关于确定的标签.
     * @param confirmLabel
     */
    public DialogConfirm setConfirmLabel(String confirmLabel) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // A null label is turned into an empty string, so the builder never receives null.
        if (TextUtils.isEmpty(confirmLabel)) {
            mBuilder.positiveText("");
        } else {
            mBuilder.positiveText(confirmLabel);
        }
        return this;
    }

    public DialogConfirm setConfirmPositiveColorRes(int textColorRes) {
        mBuilder.positiveColorRes(textColorRes);
        return this;
    }

    /**
     * 设置确认取消键.
     * @param cancelLabel
     */
    public DialogConfirm setCancelLabel(String cancelLabel) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        if (TextUtils.isEmpty(cancelLabel)) {
            mBuilder.negativeText("");
        } else {
            mBuilder.negativeText(cancelLabel);
        }
        return this;
    }

    /**
     * 设置点击监听器.
     * @param listener
     */
    public DialogConfirm setOnDialogClickListener(OnDialogClickListener listener) {
        this.mListener = listener;
        return this;
    }

    @Override
    public void show() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // The callback is registered at show time, so it covers every press, whatever the builder
        // held before.
        mBuilder.onAny(new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dex2jar0.b(dex2jar0.a() ? 1 : 0);
                switch (which) {
                    case POSITIVE:
                        if (mListener != null) {
                            mListener.onDialogClick(BUTTON_POSITIVE);
                        }
                        break;
                    // Every action other than POSITIVE, including a neutral one, is reported as
                    // BUTTON_NEGATIVE.
                    default:
                        if (mListener != null) {
                            mListener.onDialogClick(BUTTON_NEGATIVE);
                        }
                        break;
                }
            }
        });
        super.show();
    }
}
