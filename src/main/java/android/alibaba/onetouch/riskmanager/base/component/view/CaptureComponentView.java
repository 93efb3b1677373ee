/*
 * Shows one capture slot as a cell with a thumbnail, a subject line with a required marker, an
 * upload progress bar, an uploaded badge and a notice text. bindData stores the model and runs the
 * image, subject and upload steps in that order. postUpdate reruns those steps on the stored
 * model, so it needs an earlier bindData with a non-null model. The view always reports itself
 * complete and unchanged, and its context, activity-result and lock hooks do nothing.
 */
package android.alibaba.onetouch.riskmanager.base.component.view;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.base.TaskMonitorContext;
import android.alibaba.onetouch.riskmanager.base.component.model.CaptureComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.model.CaptureUploadState;
import android.alibaba.onetouch.riskmanager.base.component.model.ComponentModel;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.intl.android.picture.utils.AssetImageLoader;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class CaptureComponentView extends FrameLayout implements ComponentView {
    private CaptureComponentModel mCaptureComponentModel;

    public ProgressBar mItemProgressBar;
    public LoadableImageView mItemIcon;
    public View mItemViewUploadedIcon;
    public TextView mItemSubject;
    private TextView mNoticeText;
    /**
     * Reused across binds and cleared at the start of bindSubjectInfo.
     */
    private SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Starts white, but init replaces it with a resource colour before any bind.
     */
    private int spanColor = Color.WHITE;

    public CaptureComponentView(Context context) {
        super(context);
        init();
    }
    public CaptureComponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors run this, so every child view exists before bindData. The layout is
     * attached to this view, and the thumbnail is capped to a square of the grid width.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_image_capture_before_packing, this, true);
        int width = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_grid_width);
        spanColor = getContext().getResources().getColor(R.color.color_standard_F2_3);
        mItemIcon = (LoadableImageView) this.findViewById(R.id.id_image_item_interested_product_grid);
        mItemIcon.setMaxRequiredWidth(width);
        mItemIcon.setMaxRequiredHeight(width);
        mItemIcon.setEmptyImage(R.drawable.drawable_shipment_capture_default);
        mItemViewUploadedIcon = this.findViewById(R.id.image_products_overall_view_uploaded);
        mItemSubject = (TextView) this.findViewById(R.id.id_subject_item_interested_product_grid);
        mItemProgressBar = (ProgressBar) this.findViewById(R.id.id_item_attachment_progressbar);
        mNoticeText = (TextView) this.findViewById(R.id.id_notice_item_interested_product_grid);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public CaptureComponentView setTaskMonitorContext(TaskMonitorContext monitorContext) {
        return this;
    }

    @Override
    public CaptureComponentView bindData(ComponentModel model) {
        // A null model is ignored, so the previous model and display stay. A model of another
        // ComponentModel type throws ClassCastException at the cast.
        if (model != null) {
            mCaptureComponentModel = (CaptureComponentModel) model;
            bindImageInfo();
            bindSubjectInfo();
            bindUploadInfo();
        }
        return this;
    }

    @Override
    public boolean isCompleted(boolean isScroll) {
        return true;
    }

    @Override
    public boolean isChanged() {
        return false;
    }

    @Override
    public void lock() {

    }

    /**
     * bindImageInfo hides the notice on every bind and postUpdate, so call this after binding for
     * it to stick.
     */
    public void setNoticeEnable(boolean isShow) {
        mNoticeText.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void bindImageInfo() {
        String imageUrl = PojoHelper.getShowPic(mCaptureComponentModel);
        // A null or empty URL falls back to a bundled asset image instead of leaving the icon
        // blank.
        if (TextUtils.isEmpty(imageUrl)) {
            AssetImageLoader.create(getContext()).loadImageView("_over_packaging.jpg", mItemIcon, true);
        } else {
            mItemIcon.load(imageUrl);
        }

        // The thumbnail shows in full colour only when one of these two checks passes; otherwise a
        // gray multiply filter dims it.
        if (PojoHelper.isOnlyDemoPicValidate(mCaptureComponentModel)
                || PojoHelper.isUploadedPicComplete(mCaptureComponentModel)) {
            mItemIcon.setColorFilter(null);
        } else {
            mItemIcon.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        }

        mNoticeText.setVisibility(View.GONE);
    }

    private void bindSubjectInfo() {
        // Without clearing, each rebind would append another marker and name after the previous
        // text.
        builder.clear();
        if (mCaptureComponentModel.isNecessary()) {
            // The span runs from the old length to the new one, so it colours only the asterisk:
            // after clear, len is 0 and the span covers [0, 1).
            int len = builder.length();
            builder.append("*");
            builder.setSpan(new ForegroundColorSpan(spanColor), len, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append(mCaptureComponentModel.getItemName());
        mItemSubject.setText(builder);
    }

    private void bindUploadInfo() {
        CaptureUploadState state = mCaptureComponentModel.getCaptureUploadState();
        Log.e("CaptureComponentView", mCaptureComponentModel.getItemName() + "bindUploadInfo: " + state);
        // A progress of 0 or 100, or no state at all, hides the bar; a value such as 45 shows the
        // bar filled to 45.
        if (state == null
                || state.getProgress() == 0
                || state.getProgress() == 100) {
            mItemProgressBar.setVisibility(View.GONE);
        } else {
            mItemProgressBar.setVisibility(View.VISIBLE);
            mItemProgressBar.setProgress(state.getProgress());
        }
        // The uploaded badge always shows when a media URL exists. Without one, it stays hidden
        // whatever the progress.
        if (TextUtils.isEmpty(mCaptureComponentModel.getMediaURL())) {
            mItemViewUploadedIcon.setVisibility(View.GONE);
        } else {
            mItemViewUploadedIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public CaptureComponentModel getData() {
        return mCaptureComponentModel;
    }

    @Override
    public void postUpdate() {
        bindImageInfo();
        bindSubjectInfo();
        bindUploadInfo();
    }

}
