package android.alibaba.onetouch.riskmanager.shipmentmonitoring.view;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureWrapper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.intl.android.picture.utils.AssetImageLoader;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import unnamed.StringUtil;

public class ShipmentCaptureItemMediaView extends FrameLayout {

    public static final String TAG = "ShipmentCaptureItemMediaView";

    public boolean inited = false;

    public LoadableImageView mItemIcon;

    public View mItemViewUploadedIcon;

    public TextView mItemSubject;

    public ProgressBar mItemProgressBar;

    private MediaFileCaptureWrapper mCurrentMedia;
    /**
     * Mode flag from the last render call, exposed through isUpdatingAction() so callers can tell
     * which mode the tile is showing.
     */
    private boolean isUpdatingAction = false;

    /**
     * Reused across render calls and cleared at the start of each name update, so name text does
     * not pile up between binds.
     */
    private SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Placeholder until init reads the required-marker colour from resources.
     */
    private int spanColor = -1;

    public boolean isUpdatingAction() {
        return isUpdatingAction;
    }

    public ShipmentCaptureItemMediaView(Context context) {
        super(context);
        init();
    }

    public ShipmentCaptureItemMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShipmentCaptureItemMediaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ShipmentCaptureItemMediaView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    /**
     * Pixel size of a grid cell, read in init and used as both the maximum width and maximum
     * height requested for the image.
     */
    private int imageSize = 0;

    protected void init() {
        if (!inited) {
            inited = !inited;
            spanColor = getContext().getResources().getColor(R.color.color_standard_F2_3);
            imageSize = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_grid_width);
            LayoutInflater.from(getContext()).inflate(R.layout.item_image_capture_before_packing, this, true);
            mItemIcon = (LoadableImageView) findViewById(R.id.id_image_item_interested_product_grid);
            mItemIcon.setMaxRequiredWidth(imageSize);
            mItemIcon.setMaxRequiredHeight(imageSize);
            mItemIcon.setEmptyImage(R.drawable.drawable_shipment_capture_default);
            mItemViewUploadedIcon = findViewById(R.id.image_products_overall_view_uploaded);
            mItemSubject = (TextView) findViewById(R.id.id_subject_item_interested_product_grid);
            mItemProgressBar = (ProgressBar) findViewById(R.id.id_item_attachment_progressbar);
        }
    }


    public void render(MediaFileCaptureWrapper mediaFile, boolean isUpdatingAction) {
        mCurrentMedia = mediaFile;
        this.isUpdatingAction = isUpdatingAction;

        // With a null wrapper nothing is redrawn, so the tile keeps whatever the previous render
        // showed.
        if (mCurrentMedia != null) {
            String mediaUrl = PojoHelper.getShowPic(mCurrentMedia);
            if(mediaUrl!=null && mediaUrl.startsWith("assets://")){
                AssetImageLoader assetImageLoader = AssetImageLoader.create(getContext());
                assetImageLoader.loadImageView(mediaUrl.replace("assets://", ""),
                        mItemIcon,true);
            }else {
                mItemIcon.load(mediaUrl);
            }
            // dim the image until it is a valid demo picture or fully uploaded
            if (PojoHelper.isOnlyDemoPicValidate(mCurrentMedia) || PojoHelper.isUploadedPicComplete(mCurrentMedia)) {
                mItemIcon.setColorFilter(null);
            } else {
                mItemIcon.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            }

            // A non-empty mediaURL counts as uploaded and wins over the uploading state. Otherwise
            // a running upload shows its progress bar, and any other state hides both indicators.
            if (isUpdatingAction) {

                if (StringUtil.isNotEmpty(mCurrentMedia.mediaURL)) {
                    mItemViewUploadedIcon.setVisibility(VISIBLE);
                    mItemProgressBar.setVisibility(GONE);
                } else {
                    if (PojoHelper.isUploading(mCurrentMedia)) {
                        mItemViewUploadedIcon.setVisibility(GONE);
                        mItemProgressBar.setVisibility(VISIBLE);
                        // The wrapper's progress value goes to the bar unchanged and is read
                        // against the bar's maximum from the layout.
                        mItemProgressBar.setProgress(mCurrentMedia.progress);
                    } else {
                        mItemViewUploadedIcon.setVisibility(GONE);
                        mItemProgressBar.setVisibility(GONE);
                    }
                }

            } else {
                mItemViewUploadedIcon.setVisibility(GONE);
                mItemProgressBar.setVisibility(GONE);
            }

            // After clear the builder is empty, so for a required item the star spans 0 to 1: in
            // "*Invoice" only the first character takes spanColor. SPAN_EXCLUSIVE_EXCLUSIVE keeps
            // the span from growing over the name appended after it.
            builder.clear();
            if (mediaFile.isNecessary) {
                int length = builder.length();
                builder.append("*");
                builder.setSpan(new ForegroundColorSpan(spanColor),
                        length, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            builder.append(mCurrentMedia.itemName);
            mItemSubject.setText(builder);
            // The subject is made visible on every render with a non-null wrapper.
            mItemSubject.setVisibility(VISIBLE);
        }
    }
}
