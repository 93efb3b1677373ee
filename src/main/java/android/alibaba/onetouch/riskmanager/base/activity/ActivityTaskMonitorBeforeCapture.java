/*
 * Shows a demo image and one action button before the user captures a photo or video for a
 * monitoring task; the capture kind, title, demo image URL and tips text all come from intent
 * extras. initBodyControl relies on mType having been read by initRuntimeEnv, because that value
 * decides whether the button starts photo capture, starts video capture or calls finishActivity.
 * Each capture start and each back press is tracked under the lazily built page info. A tips popup
 * is posted above the button, and the button can be clicked automatically when the launching
 * intent asks. A capture result that matches the expected codes is forwarded as this activity's
 * own result, and a bundled sample video can be copied to external storage and opened in an
 * external player.
 */
package android.alibaba.onetouch.riskmanager.base.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.MediaCaptureTransferActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.nirvana.core.cache.utils.IOUtils;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.intl.android.picture.widget.LoadableGalleryImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.StringUtils;

public class ActivityTaskMonitorBeforeCapture extends ActivityParentSecondary implements View.OnClickListener{
    /**
     * Capture kind from the "_name_capture_type" extra; "pic" and "video" are handled, and
     * anything else, including null, falls to the default branch of each switch.
     */
    private String mType;
    private TextView mTextViewCapture;
    private ViewGroup mContainer;
    /**
     * Set once the tips popup has been scheduled; it is stored in the instance state so a
     * recreated activity can carry the value over.
     */
    private boolean mShowTips = false;
    private PageTrackInfo mPageTrackInfo;

    @Override
    public void initRuntimeEnv() {
        if(getIntent() != null){
            mType = getIntent().getStringExtra("_name_capture_type");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("mShowTips", mShowTips);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads back the flag under the same key that onSaveInstanceState writes.
        mShowTips = savedInstanceState.getBoolean("mShowTips");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // String.valueOf turns a null type into the text "null", so the switch never receives a
        // null string, which would throw; that value matches no case and nothing is tracked.
        switch (String.valueOf(mType)) {
            case "pic":
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "TakePhotoCancel", "", 0);
                break;
            case "video":
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "RecordMovieCancel", "", 0);
                break;
        }
    }

    @Override
    public String getActivityNavTitle() {
        String title = getIntent().getStringExtra("_name_title");
        if(!TextUtils.isEmpty(title)){
            // Drops the last underscore and everything after it, so "Box check_2" becomes "Box
            // check"; a title whose only underscore is at index 0, such as "_a", is kept because
            // last must be above 0, and a null or empty title is returned unchanged.
            int last = title.lastIndexOf("_");
            if(last > 0){
                title = title.substring(0, last);
            }
        }
        return title;
    }

    @Override
    protected
    int getLayoutContent() {
        return R.layout.activity_task_monitor_before_capture;
    }

    @Override
    public void initBodyControl() {
        super.initBodyControl();
        mPlayIcon = findViewById(R.id.id_video_play);
        mPlayIcon.setVisibility(View.GONE);
        ((LoadableGalleryImageView) findViewById(R.id.id_image)).load(getIntent().getStringExtra("_name_capture_demo_url"));
        mContainer = (ViewGroup) findViewById(R.id.capture_container);
        mTextViewCapture = (TextView) findViewById(R.id.start_camera);
        String tips;
        // Each branch picks both the button label and its click action: photo capture, video
        // capture, or finishActivity for an unknown type.
        switch (String.valueOf(mType)) {
            case "pic":
                tips = this.getString(R.string.action_shipment_task_capture_pic_take);
                mTextViewCapture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        takeCameraPhoto();
                    }
                });
                break;
            case "video":
                tips = this.getString(R.string.action_shipment_task_capture_video_take);
                if (mTextViewCapture != null) {
                    mTextViewCapture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            takeVideo();
                        }
                    });
                }
                break;
            default:
                tips = this.getString(R.string.action_shipment_task_capture_take_error);
                mTextViewCapture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishActivity();
                    }
                });
                break;
        }
        mTextViewCapture.setText(tips);
        // The popup is posted instead of shown at once because showTips positions it from the
        // container and button sizes, which exist only after layout; setting the flag first keeps
        // it from being scheduled twice.
        if (!mShowTips) {
            mShowTips = true;
            mTextViewCapture.post(new Runnable() {
                @Override
                public void run() {
                    showTips();
                }
            });
        }
        // With "_directly" set, the capture starts without a tap; this click is posted after the
        // tips runnable, so on a first run the tips are queued ahead of it.
        if (getIntent().getBooleanExtra("_directly", false)) {
            mTextViewCapture.post(new Runnable() {
                @Override
                public void run() {
                    mTextViewCapture.performClick();
                }
            });
        }
    }

    private View mPlayIcon;
    /**
     * Copies the bundled sample video only when it is not already on external storage, so repeated
     * calls reuse the earlier copy.
     */
    public void writeToSD(){
        if(!isExist()){
            write();
        }
    }

    /**
     * Streams the asset to mp4FilePath/ot_lock.mp4 in 512-byte chunks after creating the folder;
     * on an IOException the partly written file is deleted so isExist does not report a broken
     * copy as present.
     */
    private void write() {
        InputStream ims = null;
        FileOutputStream fos = null;
        try {
            ims = getApplicationContext().getResources().getAssets().open("ot_lock.mp4");
            File file = new File(mp4FilePath);
            if(!file.exists()){
                file.mkdirs();
            }
            fos = new FileOutputStream(mp4FilePath+"/ot_lock.mp4");
            byte[] bytes = new byte[512];
            int i = 0;
            while((i = ims.read(bytes))>0){
                fos.write(bytes,0,i);
            }
            fos.flush();
            fos.close();
            ims.close();
        } catch (IOException e) {
            e.printStackTrace();
            new File(mp4FilePath+"/ot_lock.mp4").delete();
        } finally {
            IOUtils.closeStream(fos, ims);
        }
    }

    /**
     * Folder under external storage holding the copied sample video; write, isExist and
     * openVideoSystemPlayer all build the same file path from it.
     */
    String mp4FilePath = Environment.getExternalStorageDirectory() + "/demo";
    private boolean isExist(){
        return new File(mp4FilePath+"/ot_lock.mp4").exists();
    }

    /**
     * The second isExist check stops the player from being launched when the copy in writeToSD
     * failed; the file is then handed through a file URI to whatever app views video/mp4.
     */
    private void openVideoSystemPlayer() {
        writeToSD();
        if (!isExist()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(mp4FilePath+"/ot_lock.mp4")), "video/mp4");
        startActivity(intent);
    }

    public void showTips() {
        String tips = getIntent().getStringExtra("_name_capture_tips");
        // Nothing is shown while the activity is finishing or when the StringUtils.isNotEmpty check on the tips
        // text fails.
        if (isFinishing() || !StringUtils.isNotEmpty(tips)) {
            return;
        }
        // Inflated with mContainer as parent for its layout params but not attached, then measured
        // unconstrained so its natural width and height can be used to place the popup.
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_shipment_capture_tips, mContainer, false);
        contentView.findViewById(R.id.bottom_v).setVisibility(View.GONE);
        ((TextView) contentView.findViewById(R.id.input_tv)).setText(tips);
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        PopupWindow pop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Not focusable, so the activity keeps key input while the popup is up; with a background
        // drawable set, a touch outside it dismisses it.
        pop.setFocusable(false);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        try {
            // Centers the popup horizontally and lifts it by the button's height from the
            // container bottom: with a 1080x1800 container, a 600x200 popup and a 150-high button,
            // x = (1080-600)>>1 = 240 and y = 1800-200-150 = 1450.
            pop.showAtLocation(mContainer, Gravity.NO_GRAVITY, (mContainer.getWidth() - contentView.getMeasuredWidth()) >> 1, mContainer.getHeight() - contentView.getMeasuredHeight() - mTextViewCapture.getHeight());
        }
        catch (Exception e) {
            // A failure to show is reported to the monitor and swallowed, so the screen stays
            // usable without tips.
            AliMonitorConfig.unexceptedAction("activity_before_capture_show_tips_location_error");
            e.printStackTrace();
        }
    }

    private void takeVideo() {
        Bundle bundle = new Bundle();
        // Two fresh paths are created: one for the recorded video and one image path passed
        // alongside it as postFilePath.
        String attachmentName = MediaFileCapturedManager.getInstance(getApplicationContext()).createAttachmentPath(MediaFileCapturedManager.RFQ_ATTACHMENT_VIDEO, true);
        String postFilePath = MediaFileCapturedManager.getInstance(getApplicationContext()).createAttachmentPath(MediaFileCapturedManager.RFQ_ATTACHMENT_IMAGE, true);
        // The numeric limits are fixed here, so changing them means changing this call; tracking
        // is sent right after launching, whether or not the user finishes recording.
        MediaCaptureTransferActivity.startForVideo(this, attachmentName, postFilePath, 30000L, 20969472L, 1048376L, bundle, "test");
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "RecordMovie", "", 0);
    }

    private void takeCameraPhoto() {
        Bundle bundle = new Bundle();
        String attachmentName = MediaFileCapturedManager.getInstance(getApplicationContext()).createAttachmentPath(MediaFileCapturedManager.RFQ_ATTACHMENT_IMAGE, true);
        // Same flow as takeVideo with a single image path; the empty bundle and the "test" string
        // are passed through unchanged.
        MediaCaptureTransferActivity.startForPic(this, attachmentName, 1048376L, bundle, "test");
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "TakePhoto", "", 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a finished capture is handed back to the caller
        if (908 == requestCode && 120 == resultCode && data != null) {
            setResult(resultCode, data);
            finish();
        }
    }


    @Override
    public PageTrackInfo getPageInfo() {
        // Created on first use and then reused, so every tracking call from this screen reports
        // the same page name.
        if(mPageTrackInfo == null){
            mPageTrackInfo = new PageTrackInfo("ImageBrowser");
        }
        return mPageTrackInfo;
    }

    @Override
    public void onClick(View v) {
        // Only the play icon id is handled here; a tap copies the sample video if needed and opens
        // it.
        if(v.getId() == R.id.id_video_play){
            openVideoSystemPlayer();
        }
    }
}
