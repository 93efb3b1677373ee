/*
 * Shows a dismissible failure tip dialog whose text comes from a string resource or a message set
 * with setContent. getInstance stores the PageTrackInfo in the arguments, onCreateView reads it
 * back and wires the close icon, and onResume applies the text and the window width. setContent
 * only stores values, so its text reaches the view on the next onResume.
 */
package android.alibaba.hermes.email.dialog;

import android.alibaba.hermes.R;
import android.alibaba.support.analytics.PageTrackInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class DialogFailTip extends DialogFragment{

    private ImageView mIV;
    private TextView mContent;
    private PageTrackInfo mPageTrackInfo;
    /**
     * -1 means no resource was set, and onResume then skips it.
     */
    private int resId = -1;
    private String message;

    public static DialogFailTip getInstance(PageTrackInfo pageTrackInfo){
        DialogFailTip fragment = new DialogFailTip();

        Bundle bundle = new Bundle();
        bundle.putSerializable("_name_page_track_info", pageTrackInfo);
        fragment.setArguments(bundle);

        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog);
        fragment.setCancelable(true);

        return fragment;
    }

    public void setContent(int resId) {
        this.resId = resId;
    }

    public void setContent(String message){
        this.message = message;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if(bundle != null){
            mPageTrackInfo = (PageTrackInfo) bundle.getSerializable("_name_page_track_info");
        }

        View content = inflater.inflate(R.layout.layout_dialog_fail_tip, null);
        mContent = (TextView) content.findViewById(R.id.id_content);
        mIV = (ImageView) content.findViewById(R.id.id_iv_fail_tip);
        mIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFailTip.this.dismiss();
            }
        });


        // Besides the close icon, a tap outside the dialog also dismisses it.
        getDialog().setCanceledOnTouchOutside(true);
        return content;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resId != -1) {
            mContent.setText(resId);
        }
        // The message is applied after the resource, so it wins when both are set.
        if (!TextUtils.isEmpty(message)) {
            mContent.setText(message);
        }
        // On each resume the window is sized to the fail_tip_dialog_width dimension in pixels,
        // with its height wrapping the content.
        int width = getResources().getDimensionPixelSize(R.dimen.fail_tip_dialog_width);
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
