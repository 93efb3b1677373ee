/*
 * Runs a full-screen video recording screen that hands all camera and recorder work to one of two
 * IVideoCapture implementations, chosen in onCreate from the TYPE extra that startOrigin or
 * startTao sets. When the surface is created, the camera opens and preview starts into a new
 * attachment path. The record button starts capture, after which two main-thread runnables drive a
 * progress bar and a seconds counter that stops recording at the duration limit. stopRecord checks
 * the output file, adds duration, frames and location to the VideoCaptureConfig passed in, and
 * returns it to the caller. On any capture failure the current implementation is marked as not
 * suggested and the manager moves to the next one before the screen closes.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.Manifest;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.location.LocationHelper;
import android.alibaba.onetouch.riskmanager.location.pojo.LocationError;
import android.alibaba.onetouch.riskmanager.location.pojo.LocationResult;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.pojo.VideoCaptureConfig;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.result.InnerMediaResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.videocapture.IVideoCapture;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.videocapture.OriginVideoCapture;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.videocapture.TaoVideoCapture;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.videocapture.VideoCaptureManager;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pnf.SecurityGuard;

import java.io.File;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.TextHelper;
import unnamed.StringUtils;
import unnamed.AppLog;

/**
 * The activity implements the location, recorder-info, surface and click callbacks itself, so each
 * of those listeners is this activity and shares its fields.
 */
public class ActivityVideoCapture extends ActivityParentBase implements LocationHelper.OnLocationListener,
        MediaRecorder.OnInfoListener, SurfaceHolder.Callback, View.OnClickListener {

    static {
        // 库加载不成功
        try {
            // Runs once when the class is first loaded, before any instance exists. If the native
            // library cannot be loaded, the failure is recorded through VideoCaptureManager with
            // code 2 and the manager advances to its next capture choice; the application context
            // is used because no activity context exists yet.
            System.loadLibrary("MediaEncode");
        } catch (Throwable throwable) {
            Application context = AppContextHolder.getInstance().getApplication();
            VideoCaptureManager.markError(context, 2);
            VideoCaptureManager.loopToNextVideoCapture(context);
        }
    }

    private static final String TAG = ActivityVideoCapture.class.getSimpleName();
    /**
     * These are the what values for handler messages, and each one has a case in handleMessage
     * below.
     */
    private static final int PROGRESSBAR_STATE = 1;
    private static final int CLOSE_TIME_STATE = 2;
    private static final int SHORT_TIME_STATE = 4;
    private static final int STOP_TIP_TIME_STATE = 5;
    private static final int TIP_TIME_STATE = 3;

    /**
     * 最长录制时间
     */
    public static final int duration = 1000 * 30;
    /**
     * Byte limit that startPreview passes to the capture implementation; stopRecord checks it
     * again against the finished file's length and rejects a file at or above it.
     */
    public static final long mMaxFileSize = 20969472L;

    public final static int mVideoFrame = 1000000;

    /**
     * Intent extra keys: MEDIAFILE carries the VideoCaptureConfig that is filled in and returned,
     * TYPE selects the capture implementation, and LOCATION_RESULT is a fallback location used
     * when no fresh fix arrives.
     */
    public static final String MEDIAFILE = "MEDIAFILE";
    public static final String TYPE = "TYPE";
    public static final String TYPE_TAO = "TYPE_TAO";
    public static final String TYPE_ORIGIN = "TYPE_ORIGIN";
    public static final String LOCATION_RESULT = "LOCATION_RESULT";

    /**
     * Set once in onCreate and used by every camera, preview, start, stop and release call. Its
     * concrete class also decides the code passed to markNotSuggested: 1 for OriginVideoCapture, 2
     * otherwise.
     */
    IVideoCapture mVideoCapture;

    // 录制视频延时过程中创建一个popwindow
    private PopupWindow mPopupWindow;
    /**
     * Countdown text inside mPopupWindow, which task updates each second while the popup is
     * showing.
     */
    private TextView mTipIime;

    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mPreview;
    private Camera mCamera;
    private boolean recording;

    private TextView mCancel;
    private ImageView mRecord;
    private ImageView mStop;
    private ImageView mDotTip;// 录制开始闪烁点
    private TextView mLight;
    /**
     * Output path. It is created in startPreview and may be replaced by the capture
     * implementation's return value. It is saved across instance state, and onDestroy deletes it
     * unless a successful stop set mIsMediaSuccess.
     */
    private String mVideoFile;
    private PageTrackInfo mPageTrackInfo;
    private VideoCaptureConfig mVideoAttachFile;
    /**
     * Set only after a successful stop has put the file into the result; it guards the temp-file
     * deletion in onDestroy.
     */
    private boolean mIsMediaSuccess = false;
    private View mCameraTitle;
    // 手电筒
    private boolean mFlag = false;

    private LinearLayout mTimeTip;
    // 记录 时 分 秒
    private TextView mHour;
    private TextView mMinute;
    private TextView mSecond;
    /**
     * Elapsed recording time shown in the header. task advances second and folds it into minute
     * and hour, and their sum is compared with duration to trigger the timed messages.
     */
    private int hour = 0;
    private int minute = 0;
    private int second = 0;
    private ProgressBar mProgressBar;

    private LocationHelper mLocationHelper;
    /**
     * Latest fix from LocationHelper; when set, stopRecord prefers it over the LOCATION_RESULT
     * extra.
     */
    private LocationResult mLocationGpsPosition;

    /**
     * Created while the activity is constructed on the main thread, so every message below and
     * every runnable posted to it run on the UI thread and can touch views directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            SecurityGuard.report(SecurityGuard.check() ? 1 : 0);
            switch (msg.what) {
                case PROGRESSBAR_STATE:
                    // With duration at 30000 ms and one step every 300 ms, arg1 * 300 * 100 /
                    // duration reduces to arg1, so the bar reads as a percentage. Step 50 gives 50
                    // * 300 * 100 / 30000 = 50, and step 100 fills the bar after about 30 seconds.
                    mProgressBar.setProgress((msg.arg1) * 300 * 100 / duration);
                    if (msg.arg1 < 100) {
                        // updateThread is re-posted here, not inside the runnable, so each step
                        // waits for the previous delayed message; the bar advances once per 300 ms
                        // until step 100.
                        handler.post(updateThread);
                    }
                    break;
                case CLOSE_TIME_STATE:
                    // Sent by task when the elapsed time equals the duration limit.
                    stopRecord();
                    break;

                case TIP_TIME_STATE:
                    if (mPopupWindow != null) {
                        // Shown five seconds before the limit, placed at the bottom with a
                        // dimension offset and the progress bar as its parent view. stopRecord,
                        // surfaceDestroyed and onDestroy dismiss it.
                        int y = (int) (getResources().getDimension(R.dimen.dimen_time_tip));
                        mPopupWindow.showAtLocation(mProgressBar, Gravity.BOTTOM, 0, y);
                    }

                    break;
                case STOP_TIP_TIME_STATE:
                    // Sent two seconds into recording to swap the stop button's image.
                    mStop.setImageResource(R.drawable.ic_stop);
                    break;

                case SHORT_TIME_STATE:
                    // IsShow makes the too-short notice appear at most once per activity, however
                    // often stop is tapped early.
                    if (!IsShow) {
                        Toast.makeText(ActivityVideoCapture.this.getApplicationContext(),
                                R.string.str_rfq_post_video_record_time_short_notice, Toast.LENGTH_LONG)
                                .show();
                        IsShow = true;
                    }
                    break;

            }
        }

    };

    /**
     * count lives in the runnable, not the activity, and is never reset, so the progress runs from
     * 1 to 100 only once per screen instance.
     */
    Runnable updateThread = new Runnable() {
        int count = 0;

        public void run() {
            SecurityGuard.report(SecurityGuard.check() ? 1 : 0);
            count++;

            Message msg = handler.obtainMessage();
            msg.what = PROGRESSBAR_STATE;
            msg.arg1 = count;
            // The delayed message, not this runnable, drives the next step: handleMessage re-posts
            // updateThread while arg1 is below 100.
            handler.sendMessageDelayed(msg, 300);// 每隔0.3秒更新一次进度条

            // At step 100 handleMessage queues no further post, so the loop ends; removing pending
            // callbacks here also clears any stray post.
            if (count >= 100) {
                handler.removeCallbacks(updateThread);
            }
        }
    };

    /**
     * Launches the screen for a result with the OriginVideoCapture implementation. The caller
     * receives the filled config under video_result, with
     * InnerMediaResultHelper._VIDEO_CAPTURE_RESPONSE_CODE as the result code.
     */
    public static void startOrigin(Activity activity, VideoCaptureConfig info, LocationResult result,
            int requestCode, String pageTrackName) {
        Intent intent = new Intent(activity, ActivityVideoCapture.class);
        intent.putExtra(MEDIAFILE, info);
        intent.putExtra(TYPE, TYPE_ORIGIN);
        intent.putExtra("track_identity", pageTrackName);
        intent.putExtra(LOCATION_RESULT, result);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same extras as startOrigin but with TYPE_TAO. onCreate also uses TaoVideoCapture for any
     * TYPE other than TYPE_ORIGIN, including a missing one.
     */
    public static void startTao(Activity activity, VideoCaptureConfig info, LocationResult result,
            int requestCode, String pageTrackName) {
        Intent intent = new Intent(activity, ActivityVideoCapture.class);
        intent.putExtra(MEDIAFILE, info);
        intent.putExtra(TYPE, TYPE_TAO);
        intent.putExtra("track_identity", pageTrackName);
        intent.putExtra(LOCATION_RESULT, result);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Switches the camera flash to torch mode if the device lists that mode. It returns silently
     * when the camera is null, its parameters cannot be read or no flash modes are reported, and
     * does nothing if torch is already the mode.
     */
    public static void turnLightOn(Camera mCamera) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = null;
        try {
            parameters = mCamera.getParameters();
            if (parameters == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        List<String> flashModes = parameters.getSupportedFlashModes();
        // Check if camera flash exists
        if (flashModes == null) {
            return;
        }
        String flashMode = parameters.getFlashMode();
        if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
            // Turn on the flash
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

                // On a fixed list of device models the torch mode is set on the Parameters object
                // but never pushed to the camera; on other models, setParameters failures are
                // printed and ignored.
                if(!Build.MODEL.equals("LT25c") && !Build.MODEL.equals("C6602") && !Build.MODEL.equals("GT-I9500") && !Build.MODEL.equals("C6502")){
                    try {
                        mCamera.setParameters(parameters);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                AppLog.error(TAG, "FLASH_MODE_ON not supported");
            }
        }
    }

    /**
     * Mirror of turnLightOn that restores FLASH_MODE_OFF, with the same silent early returns. Here
     * only one device model skips setParameters, and an exception thrown by that call propagates
     * to the caller.
     */
    public static void turnLightOff(Camera mCamera) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = null;
        try {
            parameters = mCamera.getParameters();
            if (parameters == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        List<String> flashModes = parameters.getSupportedFlashModes();

        // Check if camera flash exists
        if (flashModes == null) {
            return;
        }

        String flashMode = parameters.getFlashMode();

        if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
            // Turn off the flash
            if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

                if(!Build.MODEL.equals("LT25c")){
                    mCamera.setParameters(parameters);
                }

            } else {
                AppLog.error(TAG, "FLASH_MODE_OFF not supported");
            }
        }
    }
    
    @Override
    public void onLocationSuccess(@NonNull LocationResult result) {
        // Only the most recent fix is kept; stopRecord reads it when building the result.
        mLocationGpsPosition = result;
    }
    
    /**
     * Failures are ignored, which leaves either an earlier fix or the intent's LOCATION_RESULT for
     * stopRecord.
     */
    @Override
    public void onLocationFailed(@Nullable LocationError errorMsg) {}

    /**
     * Creates the LocationHelper once, tagged with the caller's track_identity extra, and starts
     * it only after the location permissions are granted; on denial, location comes from the
     * intent extra. Called from onCreate and again when recording starts, so start may run twice.
     */
    private void onCheckLocationStatus() {
    	SecurityGuard.report(SecurityGuard.check() ? 1 : 0);
    	if(null == mLocationHelper){
    		mLocationHelper = new LocationHelper(this, getIntent().getStringExtra("track_identity"));
    		mLocationHelper.setOnLocationListener(this);
        }
    	checkPermission(new OnPermissionResultListener() {
			@Override
			public void onSucceed(String[] grantedPermissions) {
				mLocationHelper.start();
			}
			@Override
			public void onFailed(String[] deniedPermission) {}
			@Override
			public void onNotAskAgain(String[] neverAskAgainPermissions) {}
		}, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	SecurityGuard.report(SecurityGuard.check() ? 1 : 0);
        // The layout and surface callback are wired before mVideoCapture exists. This works
        // because surface creation and onResume, which both use mVideoCapture, come after onCreate
        // returns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_capture);
        initBodyControl();
        
       if(TYPE_ORIGIN.equals(getIntent().getStringExtra(TYPE))){
           mVideoCapture = new OriginVideoCapture();
       }else{
          mVideoCapture = new TaoVideoCapture();
       }
       View view = getLayoutInflater().inflate(R.layout.view_video_capture_tip, null);
       mTipIime = (TextView) view.findViewById(R.id.tv_record_video_tip);
       mPopupWindow = new PopupWindow(view,LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // stopRecord fills in and returns the config read here; if it is absent, stopRecord's
        // callback returns early and sets no result.
        mVideoAttachFile = (VideoCaptureConfig) getIntent().getParcelableExtra(MEDIAFILE);
        onCheckLocationStatus();
       
    }

    /**
     * Looks up every header and control view and registers this activity as the click and surface
     * callback, then resets the controls to their idle state through initView.
     */
    protected void initBodyControl() {
        // 相机标题
        mCameraTitle = findViewById(R.id.camera_title);
        // 灯光按钮
        mLight = (TextView) mCameraTitle.findViewById(R.id.id_light_ctrl_header_action_bar);
        mLight.setOnClickListener(this);
        // 时间
        mTimeTip = (LinearLayout) mCameraTitle.findViewById(R.id.id_layout_time_tip);
        // 闪烁的点
        mDotTip = (ImageView) mCameraTitle.findViewById(R.id.id_record_video_dot_tip);
        // 时分秒
        mHour = (TextView) mCameraTitle.findViewById(R.id.id_record_video_hour);
        mMinute = (TextView) mCameraTitle.findViewById(R.id.id_record_video_minute);
        mSecond = (TextView) mCameraTitle.findViewById(R.id.id_record_video_second);
        // 进度条
        mProgressBar = (ProgressBar) findViewById(R.id.id_progressbar_time);
        // 取消按钮
        mCancel = (TextView) findViewById(R.id.id_cancel);
        mCancel.setOnClickListener(this);
        // 点击拍摄，停止拍摄
        mRecord = (ImageView) findViewById(R.id.id_record);
        mRecord.setOnClickListener(this);
        mStop = (ImageView) findViewById(R.id.id_stop);
        // 关于surfaceView
        mStop.setOnClickListener(this);
        mPreview = (SurfaceView) findViewById(R.id.id_preview);
        mSurfaceHolder = mPreview.getHolder();
        mSurfaceHolder.addCallback(this);
        // SURFACE_TYPE_PUSH_BUFFERS is the older camera-preview surface type; newer platforms
        // ignore this setting and choose the type automatically.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        initView();
    }

    /**
     * Idle state: record and cancel are shown, stop is hidden, the timer is hidden and the bar is
     * set from the progress field, which starts at 0.
     */
    private void initView() {
        mCancel.setVisibility(View.VISIBLE);
        mRecord.setVisibility(View.VISIBLE);
        mStop.setVisibility(View.GONE);

        mStop.setEnabled(true);
        mTimeTip.setVisibility(View.INVISIBLE);
        mProgressBar.setProgress(progress);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    }
    
    private int progress = 0;// 进度条记录进度

    /**
     * Set by onInfo on the first max-file-size event, so that event triggers stopRecord only once.
     */
    boolean isOverLimited = false;


    @Override
    public void onStop() {
        super.onStop();
        // Any stop, such as leaving for the home screen or another app, ends the screen, and
        // onDestroy then deletes an unsaved recording.
        finish();
    }
    
    @Override
    public void onDestroy() {
        SecurityGuard.report(SecurityGuard.check() ? 1 : 0);
        super.onDestroy();
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        // A file that never reached a successful result is deleted asynchronously; after success
        // the file is left for the caller.
        if (!mIsMediaSuccess) {
            if (TextHelper.hasText(mVideoFile)) {
                PlatformSupport.getBiz().deleteFileAsync(mVideoFile);
            }
        }

        // Pending runnables and progress messages are removed before the recorder and camera are
        // released, so no queued step touches released resources or views after destruction.
        handler.removeCallbacks(task);
        handler.removeCallbacks(updateThread);
        
        handler.removeMessages(PROGRESSBAR_STATE);
        releaseMediaRecorder();
        releaseCamera();
        if(mLocationHelper != null) mLocationHelper.onDestroy();
    }

    private void removeAttachment() {
    }

    @Override
    public PageTrackInfo getPageInfo() {
    	SecurityGuard.report(SecurityGuard.check() ? 1 : 0);
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Video");
        }
        return mPageTrackInfo;
    }

    /**
     * Seconds ticker. It first runs 1.5 s after capture starts, then every second while recording
     * is true. It blinks the dot, advances the header clock and fires timed messages based on the
     * elapsed total.
     */
    private Runnable task = new Runnable() {
        @Override
        public void run() {
        	SecurityGuard.report(SecurityGuard.check() ? 1 : 0);
            if (recording) {
                handler.postDelayed(this, 1000);
                if (mDotTip.isShown()) {
                    mDotTip.setVisibility(View.INVISIBLE);
                } else {
                    mDotTip.setVisibility(View.VISIBLE);
                }
                second++;
                if (second < 60) {
                    mSecond.setText(format(second));
                } else if (second < 60 * 60) {
                    // Example: when second goes from 59 to 60, minute becomes 60 / 60 = 1 and
                    // second becomes 60 % 60 = 0. With the 30 s limit only the first branch is
                    // reached before the close message.
                    minute = second / 60;
                    second = second % 60;
                    mMinute.setText(format(minute));
                    mSecond.setText(format(second));
                } else {
                    hour = second / 60 / 60;
                    minute = (second % 3600) / 60;
                    second = (second % 3600) % 60;
                    mHour.setText(format(hour));
                    mMinute.setText(format(minute));
                    mSecond.setText(format(second));
                }
            }
            // An elapsed total equal to duration / 1000 = 30 triggers the stop. Because duration
            // is a multiple of 1000, this is an exact match on one tick.
            if ((hour * 60 * 60 + minute * 60 + second) == (duration / 1000)) {
                Message msg = handler.obtainMessage();
                msg.what = CLOSE_TIME_STATE;
                handler.sendMessage(msg);
            }
            // 剩余5s提示用户倒计时
            if ((hour * 60 * 60 + minute * 60 + second) == (duration / 1000 - 5)) {
                Message msg = handler.obtainMessage();
                msg.what = TIP_TIME_STATE;
                handler.sendMessage(msg);
            }
            // 录制两秒后显示停止按钮图标
            if ((hour * 60 * 60 + minute * 60 + second) == (duration / 1000 - 28)) {
                Message msg = handler.obtainMessage();
                msg.what = STOP_TIP_TIME_STATE;
                handler.sendMessage(msg);
            }
            if (mPopupWindow.isShowing()) {
                // Countdown is 30 minus second; for example, second 26 shows 4.
                mTipIime.setText((duration / 1000 - second) + "");
                mTipIime.invalidate();
            }
        }

    };

    @Override
    public void onClick(View v) {
        SecurityGuard.report(SecurityGuard.check() ? 1 : 0);
        int id = v.getId();
        if (id == R.id.id_cancel) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(this.getPageInfo().getPageName(), "Cancel", "", 0);
            removeAttachment();
            finish();

        } else if (id == R.id.id_record) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(this.getPageInfo().getPageName(), "Start", "", 0);
             startRecord();
             mRecord.setVisibility(View.GONE);
             mStop.setVisibility(View.VISIBLE);
             mLight.setVisibility(View.INVISIBLE);
             mTimeTip.setVisibility(View.VISIBLE);
             onCheckLocationStatus();

        } else if (id == R.id.id_stop) {
            // A stop takes effect only once second is above 2; earlier taps show the
            // short-recording notice. After stopRecord the stop button is disabled so a second tap
            // cannot start another stop, and the success callback enables it again.
            if (second <= 2) {
                // 时间小于2秒,提示录制短时间要大与2s
                Message msg = handler.obtainMessage();
                msg.what = SHORT_TIME_STATE;
                handler.sendMessage(msg);
            } else {
                stopRecord();
                 mStop.setEnabled(false);
            }

        } else if (id == R.id.id_light_ctrl_header_action_bar) {// 点击闪光灯 开启/关闭闪光灯
            // mFlag tracks the requested state, not the camera's; it flips even when the torch
            // helpers return early.
            if (!mFlag) {
                turnLightOn(mCamera);
                mFlag = true;
            } else {

                turnLightOff(mCamera);
                mFlag = false;
            }

        }
    }

    private boolean IsShow = false;


    @Override
    public void onBackPressed() {
        // Back calls finishActivity() without setting a result.
        finishActivity();
    }

    private void releaseMediaRecorder() {
        mVideoCapture.releaseMediaRecord();
    }

    private void releaseCamera() {
        // The preview callback is cleared before release, then mCamera is nulled so later calls,
        // such as onDestroy after surfaceDestroyed, release the camera at most once. Exceptions
        // are printed and swallowed.
        SecurityGuard.report(SecurityGuard.check() ? 1 : 0);
        try {
            if (mCamera != null) {
                mCamera.setPreviewCallback(null);
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCameraNotServiceDialog() {
    	SecurityGuard.report(SecurityGuard.check() ? 1 : 0);
        // Modal dialog with only a confirm button. It cannot be cancelled by back or by a touch
        // outside, and confirming finishes the activity.
        DialogConfirm dialog = new DialogConfirm(this);
        dialog.setCustomTitle(getString(R.string.str_rfq_post_video_record_failed_title));
        dialog.setTextContent(getString(R.string.str_rfq_post_video_connect_failed_notice));
        dialog.setCancelLabel(null);
        dialog.setCancelable(false);
        dialog.setConfirmLabel(getString(R.string.common_ok));
        dialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {

            @Override
            public void onDialogClick(int which) {
                ActivityVideoCapture.this.finish();
            }
        });
        dialog.show();
    }

    /**
     * Set once the surface exists and a preview has been attempted.
     */
    private boolean isView = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only the holder is tracked; size changes do not restart the preview.
        mSurfaceHolder = holder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        // Preview starts here rather than in onCreate or onResume because the capture
        // implementation needs a live surface holder.
        startPreview();
        isView = true;

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	SecurityGuard.report(SecurityGuard.check() ? 1 : 0);
        super.onSaveInstanceState(outState);
        // The output path is kept so a recreated instance still knows which temp file to delete.
        outState.putString("_temp_file", mVideoFile);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mVideoFile = savedInstanceState.getString("_temp_file");
    }

    private void startPreview() {

        SecurityGuard.report(SecurityGuard.check() ? 1 : 0);
        // A new attachment path is created on every surface creation. The capture implementation
        // may return a different path, which then replaces this one. Camera-open and other errors
        // are only printed, so the screen stays open without a preview.
        mVideoFile = MediaFileCapturedManager.getInstance(ActivityVideoCapture.this).createAttachmentPath(
                MediaFileCapturedManager.RFQ_ATTACHMENT_VIDEO, true);
        try {
            if (mCamera == null) {
                initCamera();
            }
            mVideoFile = mVideoCapture.startPreview(this, mCamera, mSurfaceHolder, duration, mMaxFileSize, mVideoFile, this);
        } catch (IVideoCapture.CameraOpenException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the camera on each resume if it is not already open; surfaceCreated repeats the
        // check, so whichever runs first opens it.
        initCamera();
    }

    public void initCamera() {
        // A camera that is already open is reused. If opening fails, a toast is shown and the
        // screen closes.
        try {
            if (mCamera == null) {
                mCamera = mVideoCapture.initCamera(this, mCamera);
            }
        } catch (IVideoCapture.CameraOpenException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.open_camera_failed_toast, Toast.LENGTH_SHORT).show();
            finishActivity();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    	// Losing the surface tears down everything bound to it: the popup, both tickers, the
    	// recorder and the camera.
    	SecurityGuard.report(SecurityGuard.check() ? 1 : 0);
        mPreview = null;
        mSurfaceHolder = null;
        mPopupWindow.dismiss();
        handler.removeCallbacks(task);
        handler.removeCallbacks(updateThread);
        releaseMediaRecorder();
        releaseCamera();
    }

    /**
     * Pads only when the decimal string has one character: 7 gives 07, 12 stays 12, and -5 stays
     * -5.
     */
    public String format(int c) {
    	SecurityGuard.report(SecurityGuard.check() ? 1 : 0);
        String strValue = c + "";
        if (strValue.length() == 1) {
            return "0" + strValue;
        }
        return strValue;
    }

    @SuppressLint("InlinedApi")
    public void getVideoDuration(String path) {
    	SecurityGuard.report(SecurityGuard.check() ? 1 : 0);
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        try {
            if (!StringUtils.isEmpty(path)) {
                retr.setDataSource(path);
                //MediaMetadataRetriever.METADATA_KEY_DURATION 在api大于10存在
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                    String duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (!StringUtils.isEmpty(duration)) {
                        int duration1 = Integer.parseInt(duration);

                        mVideoAttachFile.setDuration(duration1);
                    }
                } else {
                    mVideoAttachFile.setDuration((hour * 60 * 60 + minute * 60 + second) * 1000);
                }
            }
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (RuntimeException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
    	SecurityGuard.report(SecurityGuard.check() ? 1 : 0);
        // Only the max-file-size event is handled, and only the first time it arrives.
        if (!isOverLimited) {
            if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                isOverLimited = true;
                Toast.makeText(this.getApplicationContext(), R.string.video_size_over_limited, Toast.LENGTH_LONG)
                        .show();
                stopRecord();
            }
        }
    }

    private void stopRecord() {
        // Stops both progress drivers and the popup, then asks the capture implementation to stop.
        // All result handling happens in the callback, which does nothing if the activity is
        // already finishing.
        SecurityGuard.report(SecurityGuard.check() ? 1 : 0);
        handler.removeCallbacks(updateThread);
        handler.removeMessages(PROGRESSBAR_STATE);
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mVideoCapture.stop(new IVideoCapture.ICallback() {

            @Override
            public void onResult(boolean success, IVideoCapture.UnSupportorException e) {
            	SecurityGuard.report(SecurityGuard.check() ? 1 : 0);
                if (isFinishing() || mVideoAttachFile == null) {
                    return;
                }
                if (success && mVideoAttachFile != null && TextHelper.hasText(mVideoFile)) {
                    File file = new File(mVideoFile);
                    // A missing, empty, directory or unreadable file turns the reported success
                    // into a failure.
                    if (!file.exists() || file.length() <= 0 || file.isDirectory() || !file.canRead()) {
                        success = false;
                    }
                    // A file at or above mMaxFileSize gets its own notice. The screen closes
                    // without a result, and onDestroy then deletes the file.
                    if (file.length() >= mMaxFileSize) {
                        Toast.makeText(getApplicationContext(), R.string.video_capture_limited_error,
                                Toast.LENGTH_LONG).show();
                        releaseCamera();
                        finish();
                        return;


                    }

                }
                // Failure marks this implementation as not suggested (1 for OriginVideoCapture, 2
                // otherwise) and moves the manager to the next one before closing.
                if (!success) {
                    VideoCaptureManager.markNotSuggested(ActivityVideoCapture.this,
                            mVideoCapture instanceof  OriginVideoCapture ? 1 : 2);
                    //自动跳更换另一端摄像头
                    VideoCaptureManager.loopToNextVideoCapture(ActivityVideoCapture.this);
                    Toast.makeText(getApplicationContext(), R.string.system_abnormalities_please_try_again, Toast.LENGTH_LONG).show();
                    finish();
                    releaseCamera();
                    return;
                }

                mStop.setEnabled(true);
                handler.removeCallbacks(task);

                // On one device model the recorder and camera are released before the file is read
                // for its duration and frames.
                if (Build.MODEL.equals("GT-S5690")) {
                    releaseMediaRecorder();
                    releaseCamera();
                }

                getVideoDuration(mVideoFile);

                // Location priority: a fix received on this screen, else the LOCATION_RESULT
                // extra, else none, in which case the config's coordinates and address are not
                // set.
                LocationResult result = getIntent().getParcelableExtra(LOCATION_RESULT);
                if (mLocationGpsPosition != null) {
                    result = mLocationGpsPosition;
                } else if (result != null) {

                } else {
                    result = null;
                }
                // The output path must be set before getBitmapsFromVideo, which is given it back
                // from the config.
                mVideoAttachFile.setOutPutPath(mVideoFile);

                //获得所有的文件信息
                VideoCaptureManager.getBitmapsFromVideo(ActivityVideoCapture.this, mVideoAttachFile.getOutPutPath(), mVideoAttachFile);

                if (result != null) {

                    mVideoAttachFile.setLongitude(result.getLongitude());
                    mVideoAttachFile.setLatitude(result.getLatitude());
                    mVideoAttachFile.setAddress(result.getAddress());
                }

                // The recording is marked successful before the screen finishes so that onDestroy
                // keeps the file.
                mIsMediaSuccess = true;
                releaseCamera();
                Intent intent = new Intent();
                intent.putExtra("video_result", mVideoAttachFile);
                ActivityVideoCapture.this.setResult(InnerMediaResultHelper._VIDEO_CAPTURE_RESPONSE_CODE, intent);
                finishActivity();
            }
        });
    }

    public void startRecord() {
    	// recording is set before start is confirmed. On success the seconds ticker starts after
    	// 1.5 s and the progress loop starts at once. Failure follows the same fallback as
    	// stopRecord, but the camera is left for onDestroy to release.
    	SecurityGuard.report(SecurityGuard.check() ? 1 : 0);
        recording = true;
        mVideoCapture.start(new IVideoCapture.ICallback() {

            @Override
            public void onResult(boolean success, IVideoCapture.UnSupportorException e) {
            	SecurityGuard.report(SecurityGuard.check() ? 1 : 0);
                if (isFinishing()) {
                    return;
                }
                if (!success) {
                    VideoCaptureManager.markNotSuggested(ActivityVideoCapture.this,
                            mVideoCapture instanceof  OriginVideoCapture ? 1 : 2);
                    //自动跳更换另一端摄像头
                    VideoCaptureManager.loopToNextVideoCapture(ActivityVideoCapture.this);
                    Toast.makeText(getApplicationContext(), R.string.system_abnormalities_please_try_again, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }

                handler.postDelayed(task, 1500);
                handler.post(updateThread);
            }
        });

    }

}
