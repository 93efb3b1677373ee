/*
 * Runs a transparent, title-less activity that takes one photo or one video for a caller and
 * returns the processed files through an activity result. One of the static start methods launches
 * it. On first resume it reads the requested media type, shows a loading dialog and, once location
 * permission is granted, fetches a GPS fix and the server time at the same time. When both have
 * arrived, trySuccess hands control to a per-request callback, which asks for camera permissions
 * and opens the camera or the video recorder. onActivityResult then sends the output to a
 * background task that moves, compresses, measures and encrypts the files, and the result intent
 * carries paths, sizes, encryption values, coordinates and a server-adjusted timestamp. The
 * location fix, the server and local times and the temporary capture path are shared fields, saved
 * and restored across activity recreation.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture;

import android.Manifest;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.location.LocationHelper;
import android.alibaba.onetouch.riskmanager.location.pojo.LocationError;
import android.alibaba.onetouch.riskmanager.location.pojo.LocationResult;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityVideoPlayer;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.crypt.FileEncryptor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.pojo.VideoCaptureConfig;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.result.InnerMediaResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValue;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.videocapture.VideoCaptureManager;
import android.alibaba.onetouch.riskmanager.util.RiskManagerMonitorUtil;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.util.FileUtil;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.pnf.dex2jar0;
import com.pnf.dex2jar2;

import java.io.File;

import unnamed.CharSequenceUtils;
import unnamed.StringUtils;

/**
 * Registers itself as the location listener, so LocationHelper reports straight into
 * onLocationSuccess and onLocationFailed, which feed the same trySuccess and markFailed paths as
 * the server-time task.
 */
public class MediaCaptureTransferActivity extends ActivityParentSecondary implements LocationHelper.OnLocationListener {


    public static final String TAG = "MediaCaptureTrans";
    /**
     * Holds the most recent finish dialog so onDestroy can dismiss it; each call to
     * onDisplayFinishDialog replaces it with a new instance.
     */
    private DialogConfirm mDialogConfirm;
    private LocationHelper mLocationHelper;
    /**
     * Loading dialog, built lazily on the first showLoading call and reused by every later
     * location and time check.
     */
    private Dialog mDialog;

    /**
     * Device wall-clock millis at the moment the server time arrived; getCurrentTimestamp pairs it
     * with mServiceTime to move the server time forward.
     */
    private long mLocalTimestampLoaded;
    /**
     * Server timestamp in the units the server returns; 0 means not yet loaded.
     * onCheckLocationAndTime resets it, and trySuccess needs it above 0 before reporting success.
     */
    private long mServiceTime;
    /**
     * Ensures processRequest runs once per logical request. It is saved and restored, so a
     * recreated activity that returns from the camera does not start the flow again.
     */
    private boolean mRequestProcessed = false;
    /**
     * Null until LocationHelper reports a fix. trySuccess needs it, requestForVideo reads it, and
     * the result builders prefer it over coordinates that are not positive.
     */
    private LocationResult mLocationGpsPosition;
    /**
     * File the external camera or video recorder writes into. requestForPic or requestForVideo
     * sets it, and onActivityResult reads it back as the origin path. It survives recreation
     * through the saved instance state.
     */
    private String mTempPath = null;


    /**
     * Joins a task and a request id into a tracking prefix; for example "upload" and "42" give
     * "upload:42;".
     */
    public static String buildTrackTask(String task, String reqId) {

        return task + ":" + reqId + ";";
    }

    /**
     * Adds the item id with no extra separator, relying on the prefix's trailing semicolon;
     * "upload:42;" and "7" give "upload:42;itemId:7".
     */
    public static String appendWithItemId(String identify, String itemId) {

        return identify + "itemId:" + itemId;
    }

    /**
     * Produces the same string as buildTrackTask followed by appendWithItemId; "upload", "42" and
     * "7" give "upload:42;itemId:7".
     */
    public static String buildTrackIdentity(String task, String reqId, String itemId) {

        String identify = task + ":" + reqId + ";";
        return identify + "itemId:" + itemId;
    }

    /**
     * Launches photo capture. The caller's bundle is merged last, so any key it shares with the
     * extras set here (such as media_type) overrides them. The caller receives the outcome under
     * request code 908, and itemId travels as track_identity for location and compression
     * tracking.
     */
    public static void startForPic(Activity activity, String destPath, long maxSize, Bundle bundle, String itemId) {

        Intent intent = new Intent(activity, MediaCaptureTransferActivity.class);
        intent.putExtra("media_type", "pic");
        intent.putExtra("out_put_path", destPath);
        intent.putExtra("max_length", maxSize);
        intent.putExtra("track_identity", itemId);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 908);
    }

    /**
     * Launches video capture. Here the caller's bundle is merged first, so the explicit extras set
     * after it win on any key clash, the reverse of startForPic. Limits that are not positive are
     * replaced with defaults later, in validateVideoCaptureParams.
     */
    public static void startForVideo(Activity activity, String videoDest, String firstFrameDest, long maxDuration, long maxSize, long maxFirstFrameLength, Bundle LocationInfo, String itemId) {

        Intent intent = new Intent(activity, MediaCaptureTransferActivity.class);
        intent.putExtras(LocationInfo);
        intent.putExtra("media_type", "video");
        intent.putExtra("out_put_path", videoDest);
        intent.putExtra("max_length", maxSize);
        intent.putExtra("first_frame_path", firstFrameDest);
        intent.putExtra("max_duration", maxDuration);
        intent.putExtra("max_first_frame_length", maxFirstFrameLength);
        intent.putExtra("track_identity", itemId);

        activity.startActivityForResult(intent, 908);
    }

    /**
     * Same as startForVideo, plus an existing video and its first frame. When both paths are
     * non-empty, validateVideoCaptureParams opens the player on them directly, skipping the
     * location and time check and the recording step.
     */
    public static void startForVideoPlayFirst(Activity activity, String currentFile, String currentFirstFrameFile, String videoDest, String firstFrameDest, long maxDuration, long maxSize, long maxFirstFrameLength, Bundle LocationInfo, String itemId) {
        Intent intent = new Intent(activity, MediaCaptureTransferActivity.class);
        intent.putExtras(LocationInfo);
        intent.putExtra("media_type", "video");
        intent.putExtra("current_file", currentFile);
        intent.putExtra("current_first_frame_file", currentFirstFrameFile);
        intent.putExtra("out_put_path", videoDest);
        intent.putExtra("max_length", maxSize);
        intent.putExtra("first_frame_path", firstFrameDest);
        intent.putExtra("max_duration", maxDuration);
        intent.putExtra("max_first_frame_length", maxFirstFrameLength);
        intent.putExtra("track_identity", itemId);

        activity.startActivityForResult(intent, 908);
    }


    /**
     * Together with the next overrides and onCreate, this gives a window with no title or custom
     * toolbar view, so only dialogs and the screens launched from here are visible.
     */
    @Override
    public boolean isNeedActivityToolbarTitle() {

        return false;
    }

    @Override
    public boolean isNeedToolbarCustomView() {
        return false;
    }

    @Override
    public boolean isMaterialDesign() {
        return true;
    }

    @Override
    public int getActivityCurrentTheme() {
        return R.style.CustomNoTitle;
    }

    /**
     * Does no capture work itself; onResume starts the flow, so returning from a permission prompt
     * or another screen does not rebuild state here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != mToolbar)
            mToolbar.setVisibility(View.GONE);
        // A transparent background lets the caller's screen show through while the loading and
        // finish dialogs are displayed.
        getWindow().setBackgroundDrawableResource(R.color.transparent);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set before the work is posted, so the onResume calls that follow each return
        // from the camera, recorder or player do not start a second request.
        if (!mRequestProcessed) {
            mRequestProcessed = true;
            // runOnUiThread runs the action at once when called from the main thread, which is
            // where onResume runs, so processRequest runs before onResume returns.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    processRequest();
                }
            });

        }
    }

    /**
     * Dispatches on the media_type extra. A missing or unknown value matches neither branch, and
     * nothing further is started.
     */
    private void processRequest() {
        if ("video".equals(getIntent().getStringExtra("media_type"))) {
            validateVideoCaptureParams();
        } else if ("pic".equals(getIntent().getStringExtra("media_type"))) {
            validatePicCaptureParams();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("position", mLocationGpsPosition);
        outState.putLong("server_time", mServiceTime);
        outState.putLong("local_time", mLocalTimestampLoaded);
        outState.putBoolean("request_processed", mRequestProcessed);
        outState.putString("temp_path", mTempPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        mLocationGpsPosition = savedInstanceState.getParcelable("position");
        mServiceTime = savedInstanceState.getLong("server_time");
        mLocalTimestampLoaded = savedInstanceState.getLong("local_time");
        mRequestProcessed = savedInstanceState.getBoolean("request_processed");
        mTempPath = savedInstanceState.getString("temp_path");
    }


    /**
     * Only starts the shared location and server-time check; PicLocationTimeCallback continues
     * with permissions and the camera once both values have arrived.
     */
    public void validatePicCaptureParams() {

        onCheckLocationAndTime(new PicLocationTimeCallback());


    }

    /**
     * Builds the camera intent. The value of the out_put_path extra is read and discarded here;
     * PicDonTask reads it again from the intent.
     */
    public void requestForPic() {
        getIntent().getStringExtra("out_put_path");
        // An absent extra defaults to 1 MiB (1048576), and a value of zero or less is also
        // replaced with 1 MiB.
        long videoLength = getIntent().getLongExtra("max_length", 1024 * 1024);
        if (videoLength <= 0) {
            videoLength = 1024 * 1024;
        }
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // The limit passed to the camera is the maximum minus 10 bytes; for example, a max_length
        // of 2097152 gives 2097142.
        intent.putExtra("android.intent.extra.sizeLimit", videoLength - 10);

        // Stores the temp path in the field before launching, because onActivityResult uses it as
        // PicDonTask's origin file.
        mTempPath = MediaFileCapturedManager.getInstance(getApplicationContext()).createAttachmentPath(MediaFileCapturedManager.RFQ_ATTACHMENT_IMAGE, false);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mTempPath)));
        // If no activity handles the capture action, the user sees a toast and no result is set
        // here.
        try {
            startActivityForResult(intent, InnerMediaResultHelper._PIC_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.activity_not_found_take_pic, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }


    /**
     * Checks a finished video result and returns false at the first rule that fails, logging the
     * reason through videoCaptureError. Once the video path is known to be in the private data
     * directory, failures about the files also mark the current video capture type as not
     * suggested and move to the next type. The path checks and the later checks on time,
     * coordinates and encryption only log.
     */
    public static boolean validateVideo(Context context, String videoPath, long videoLength, String videoFirstFrameImage, long videoFrameLength, long videoCaptureTime, double longitude, double latitude, String address, String encryptType, String encryptCode, String firstFrameEncryptType, String firstFrameEncryptCode) {

        if (CharSequenceUtils.isEmpty(videoPath)) {
            AliMonitorConfig.videoCaptureError("videoPath empty ");
            return false;
        }

        // The path must lie in the app's private data directory as judged by
        // MediaFileCapturedManager; no file access happens before this check.
        if (!MediaFileCapturedManager.getInstance(context).isDataDir(videoPath)) {
            AliMonitorConfig.videoCaptureError("videoPath not private " + videoPath);
            return false;
        }

        File file = new File(videoPath);

        if (!file.exists()) {
            AliMonitorConfig.videoCaptureError("video file not exist " + videoPath);
            VideoCaptureManager.markNotSuggested(context, VideoCaptureManager.getVideoType(context));
            VideoCaptureManager.loopToNextVideoCapture(context);
            return false;
        }

        if (!file.canRead()) {
            AliMonitorConfig.videoCaptureError("video file can not read " + videoPath);
            VideoCaptureManager.markNotSuggested(context, VideoCaptureManager.getVideoType(context));
            VideoCaptureManager.loopToNextVideoCapture(context);
            return false;
        }
        // A mismatch between the reported size and the real one is logged but not rejected; the
        // size on disk replaces the reported one. For example, reported 1000 and real 1500
        // continues with 1500.
        if (file.length() != videoLength) {
            AliMonitorConfig.videoCaptureError("video file length not equals real " + file.length() + "  return " + videoLength);
            videoLength = file.length();
        }


        if (videoLength <= 0) {
            AliMonitorConfig.videoCaptureError("video file length less than 0 " + videoLength);
            VideoCaptureManager.markNotSuggested(context, VideoCaptureManager.getVideoType(context));
            VideoCaptureManager.loopToNextVideoCapture(context);
            return false;
        }
        // The upper bound is exclusive: 20 * 1024 * 1024 = 20971520 bytes, so a file of exactly
        // that size fails.
        if (videoLength >= 20 * 1024 * 1024) {
            AliMonitorConfig.videoCaptureError("video file length over flow " + videoLength);
            VideoCaptureManager.markNotSuggested(context, VideoCaptureManager.getVideoType(context));
            VideoCaptureManager.loopToNextVideoCapture(context);
            return false;
        }


        // The first-frame image gets the same sequence of checks as the video: a non-empty path,
        // the private directory, existence, readability and the real size.
        if (CharSequenceUtils.isEmpty(videoFirstFrameImage)) {
            AliMonitorConfig.videoCaptureError("video first frame Path empty ");
            VideoCaptureManager.markNotSuggested(context, VideoCaptureManager.getVideoType(context));
            VideoCaptureManager.loopToNextVideoCapture(context);
            return false;
        }

        if (!MediaFileCapturedManager.getInstance(context).isDataDir(videoFirstFrameImage)) {
            AliMonitorConfig.videoCaptureError("video first frame Path not  private  " + videoFirstFrameImage);
            VideoCaptureManager.markNotSuggested(context, VideoCaptureManager.getVideoType(context));
            VideoCaptureManager.loopToNextVideoCapture(context);
            return false;
        }

        File frameFile = new File(videoFirstFrameImage);

        if (!frameFile.exists()) {
            AliMonitorConfig.videoCaptureError("video first frame file not exist  " + videoFirstFrameImage);
            VideoCaptureManager.markNotSuggested(context, VideoCaptureManager.getVideoType(context));
            VideoCaptureManager.loopToNextVideoCapture(context);
            return false;
        }

        if (!frameFile.canRead()) {
            AliMonitorConfig.videoCaptureError("video first frame file can not read  " + videoFirstFrameImage);
            VideoCaptureManager.markNotSuggested(context, VideoCaptureManager.getVideoType(context));
            VideoCaptureManager.loopToNextVideoCapture(context);
            return false;
        }
        if (frameFile.length() != videoFrameLength) {
            AliMonitorConfig.videoCaptureError("video first frame length not equals real " + frameFile.length() + "  return " + videoFrameLength);
            videoFrameLength = frameFile.length();
        }


        if (videoFrameLength <= 0) {
            AliMonitorConfig.videoCaptureError("video first frame file length less than 0 " + videoFrameLength);
            VideoCaptureManager.markNotSuggested(context, VideoCaptureManager.getVideoType(context));
            VideoCaptureManager.loopToNextVideoCapture(context);
            return false;
        }
        // The first frame must be under 1048576 bytes (1 MiB); exactly 1 MiB fails.
        if (videoFrameLength >= 1 * 1024 * 1024) {
            AliMonitorConfig.videoCaptureError("video first frame file length over flow " + videoFrameLength);
            VideoCaptureManager.markNotSuggested(context, VideoCaptureManager.getVideoType(context));
            VideoCaptureManager.loopToNextVideoCapture(context);
            return false;
        }


        // Capture time must be positive; the units are whatever the caller passes in.
        if (videoCaptureTime <= 0) {
            AliMonitorConfig.videoCaptureError("video captured time not set " + videoCaptureTime);
            return false;
        }


        // A coordinate of exactly 0 on either axis counts as unset; the address appears only in
        // the log.
        if (longitude == 0 || latitude == 0) {
            AliMonitorConfig.videoCaptureError("video captured gps not set " + longitude + "|" + latitude + "|" + address);
            return false;
        }

        // Both the encryption type and the encryption code of the video must be non-empty.
        if (CharSequenceUtils.isEmpty(encryptType) || CharSequenceUtils.isEmpty(encryptCode)) {
            AliMonitorConfig.videoCaptureError("video captured encrypt not set " + encryptType + "|" + encryptCode);
            return false;
        }


        // The first frame needs its own non-empty encryption type and code, separate from the
        // video's.
        if (CharSequenceUtils.isEmpty(firstFrameEncryptType) || CharSequenceUtils.isEmpty(firstFrameEncryptCode)) {
            AliMonitorConfig.videoCaptureError("video first frame encrypt not set " + firstFrameEncryptType + "|" + firstFrameEncryptCode);
            return false;
        }
        return true;

    }

    /**
     * Applies the video rules to a single photo: the same path, private-directory, existence,
     * readability and size checks with a 20971520-byte exclusive maximum, then time, coordinates
     * and encryption. Unlike validateVideo, no failure here touches the video capture type.
     */
    public static boolean validatePic(Context context, String picPath, long picLength, long pictCaptureTime, double longitude, double latitude, String address, String encryptType, String encryptCode) {

        if (CharSequenceUtils.isEmpty(picPath)) {
            AliMonitorConfig.videoCaptureError("picPath empty ");
            return false;
        }

        if (!MediaFileCapturedManager.getInstance(context).isDataDir(picPath)) {
            AliMonitorConfig.videoCaptureError("pic file not private " + picPath);
            return false;
        }

        File file = new File(picPath);

        if (!file.exists()) {
            AliMonitorConfig.videoCaptureError("pic file not exist " + picPath);
            return false;
        }

        if (!file.canRead()) {
            AliMonitorConfig.videoCaptureError("pic file can not read " + picPath);
            return false;
        }
        // As for video, the size on disk replaces a reported size that differs and the check
        // continues.
        if (file.length() != picLength) {
            AliMonitorConfig.videoCaptureError("pic file length not equals real " + file.length() + "  return " + picLength);
            picLength = file.length();
        }


        if (picLength <= 0) {
            AliMonitorConfig.videoCaptureError("pic file length less than 0 " + picLength);
            return false;
        }
        if (picLength >= 20 * 1024 * 1024) {
            AliMonitorConfig.videoCaptureError("pic file length over flow " + picLength);
            return false;
        }


        if (pictCaptureTime <= 0) {
            AliMonitorConfig.videoCaptureError("pic captured time not set " + pictCaptureTime);
            return false;
        }


        if (longitude == 0 || latitude == 0) {
            AliMonitorConfig.videoCaptureError("pic captured gps not set " + longitude + "|" + latitude + "|" + address);
            return false;
        }

        if (CharSequenceUtils.isEmpty(encryptType) || CharSequenceUtils.isEmpty(encryptCode)) {
            AliMonitorConfig.videoCaptureError("pic captured encrypt not set " + encryptType + "|" + encryptCode);
            return false;
        }


        return true;

    }

    /**
     * Reads the limits from the launching intent. When absent or not positive, they fall back to a
     * 30 duration, 20971520 bytes for the video and 1048576 bytes for the frame. The caller's
     * extras are copied into the config so they go through the player and back into the final
     * result.
     */
    public void validateVideoCaptureParams() {


        String playFirst = getIntent().getStringExtra("current_file");
        String playFirstFrame = getIntent().getStringExtra("current_first_frame_file");

        String videoDest = getIntent().getStringExtra("out_put_path");
        String videoFrameDest = getIntent().getStringExtra("first_frame_path");
        long videoDuration = getIntent().getLongExtra("max_duration", 30);
        if (videoDuration <= 0) {
            videoDuration = 30;
        }
        long videoLength = getIntent().getLongExtra("max_length", 20 * 1024 * 1024);
        if (videoLength <= 0) {
            videoLength = 20 * 1024 * 1024;
        }

        long videoFrameLength = getIntent().getLongExtra("max_first_frame_length", 1024 * 1024);
        if (videoFrameLength <= 0) {
            videoFrameLength = 1024 * 1024;
        }

        // When both existing-file paths are present, the player starts at once with no location
        // and time check; otherwise the same config waits for the check before recording.
        if (validate(playFirst, playFirstFrame)) {
            VideoCaptureConfig config = new VideoCaptureConfig(videoDuration, videoLength, videoFrameLength, videoDest, videoFrameDest);
            config.setExtras(getIntent().getExtras());
            ActivityVideoPlayer.start(this, config, playFirst, playFirstFrame, InnerMediaResultHelper._VIDEO_REQUEST_CODE);
        } else {

            VideoCaptureConfig config = new VideoCaptureConfig(videoDuration, videoLength, videoFrameLength, videoDest, videoFrameDest);
            config.setExtras(getIntent().getExtras());
            onCheckLocationAndTime(new VideoLocationTimeCallback(config));

        }

    }

    /**
     * Checks only that both strings are non-empty; whether the files exist is left to the later
     * steps.
     */
    public boolean validate(String videoPath, String videoFrame) {

        return CharSequenceUtils.isNotEmpty(videoPath) && CharSequenceUtils.isNotEmpty(videoFrame);
    }


    /**
     * Needs mLocationGpsPosition to be set; it is reached only through
     * VideoLocationTimeCallback.onSuccess, which trySuccess calls only after a fix has arrived.
     */
    public void requestForVideo(VideoCaptureConfig config) {
        config.setLongitude(mLocationGpsPosition.getLongitude());
        config.setLatitude(mLocationGpsPosition.getLatitude());
        config.setAddress(mLocationGpsPosition.getAddress());

        // The returned path is where the recorder writes. The RESULT_OK branch of onActivityResult
        // passes it to VideoCaptured as the origin.
        mTempPath = VideoCaptureManager.requestForVideo(this, config, mLocationGpsPosition, InnerMediaResultHelper._VIDEO_REQUEST_CODE, getIntent().getStringExtra("track_identity"));


    }


    /**
     * Builds the video result intent and closes the activity. The bundle goes in first, so the
     * explicit keys below override any clash. The class loader is set so parcelable values such as
     * VideoCaptureConfig can be read from the bundle.
     */
    public void resultAndFinishForVideo(String path, long length, String firstFrame, long firstFrameLength, double longitude, double latitude, String address, long time, String encrypyType, String encryptCode, String firstFrameEncrypyType, String firstFrameEncryptCode, Bundle bundle) {
        Intent intentResult = new Intent();
        if (bundle != null) {

            bundle.setClassLoader(VideoCaptureConfig.class.getClassLoader());
            intentResult.putExtras(bundle);
        }
        intentResult.putExtra("media_type", "video");
        intentResult.putExtra("out_put_path", path);
        intentResult.putExtra("encrypt_type", encrypyType);
        intentResult.putExtra("encrypt_code", encryptCode);
        intentResult.putExtra("file_size", length);
        intentResult.putExtra("first_frame_path", firstFrame);

        intentResult.putExtra("first_frame_length", firstFrameLength);
        intentResult.putExtra("first_frame_encrypt_type", firstFrameEncrypyType);
        intentResult.putExtra("first_frame_encrypt_code", firstFrameEncryptCode);


        // The stored fix replaces the passed coordinates only when one exists and either passed
        // value is zero or less. For example, latitude 31.2 with longitude -0.1 uses the stored
        // fix, and the stored address goes with it.
        if (mLocationGpsPosition != null) {

            if (latitude <= 0 || longitude <= 0) {
                intentResult.putExtra("longitude", mLocationGpsPosition.getLongitude());
                intentResult.putExtra("latitude", mLocationGpsPosition.getLatitude());

                intentResult.putExtra("address", mLocationGpsPosition.getAddress());

            } else {

                intentResult.putExtra("longitude", longitude);
                intentResult.putExtra("latitude", latitude);

                intentResult.putExtra("address", address);
            }

        } else {
            intentResult.putExtra("longitude", longitude);
            intentResult.putExtra("latitude", latitude);

            intentResult.putExtra("address", address);

        }
        // A time of zero or less is replaced by the server-adjusted current time, so the result
        // always carries a positive-looking timestamp once the server time has loaded.
        if (time <= 0) {
            intentResult.putExtra("time_stamp", getCurrentTimestamp());
        } else {
            intentResult.putExtra("time_stamp", time);
        }

        // Result code 120 tells the caller a capture succeeded; the cancel and failure paths leave
        // through finishActivity without setting it.
        setResult(120, intentResult);
        finishActivity();
    }


    /**
     * The photo version of resultAndFinishForVideo: the same bundle merge, location choice, time
     * fallback and result code, without the first-frame keys.
     */
    public void resultAndFinishForPic(String path, long length, double longitude, double latitude, String address, long time, String encrypyType, String encryptCode, Bundle bundle) {
        Intent intentResult = new Intent();
        if (bundle != null) {

            bundle.setClassLoader(VideoCaptureConfig.class.getClassLoader());
            intentResult.putExtras(bundle);
        }
        intentResult.putExtra("media_type", "pic");
        intentResult.putExtra("out_put_path", path);
        intentResult.putExtra("encrypt_type", encrypyType);
        intentResult.putExtra("encrypt_code", encryptCode);
        intentResult.putExtra("file_size", length);

        if (mLocationGpsPosition != null) {

            if (latitude <= 0 || longitude <= 0) {
                intentResult.putExtra("longitude", mLocationGpsPosition.getLongitude());
                intentResult.putExtra("latitude", mLocationGpsPosition.getLatitude());

                intentResult.putExtra("address", mLocationGpsPosition.getAddress());

            } else {

                intentResult.putExtra("longitude", longitude);
                intentResult.putExtra("latitude", latitude);

                intentResult.putExtra("address", address);
            }

        } else {
            intentResult.putExtra("longitude", longitude);
            intentResult.putExtra("latitude", latitude);

            intentResult.putExtra("address", address);

        }
        if (time <= 0) {
            intentResult.putExtra("time_stamp", getCurrentTimestamp());
        } else {
            intentResult.putExtra("time_stamp", time);
        }
        setResult(120, intentResult);
        finishActivity();

    }

    /**
     * Packs the processed paths, limits and encryption outputs from VideoCaptured into a new
     * config, copies in the caller's extras, and hands it to the player so the user can confirm
     * the recording.
     */
    public void videoCaptureCaptureConfirm(String destPath, String firstFrameDest, long maxDuration, long maxSize, long maxFirstFrameLength, String videoFileEncryptType, String videoFileEncryptCode, String firstFrameEncryptType, String firstFrameEncryptCode) {
        VideoCaptureConfig config = new VideoCaptureConfig(maxDuration, maxSize, maxFirstFrameLength, destPath, firstFrameDest);
        config.setEncryptType(videoFileEncryptType);
        config.setEncryptType(videoFileEncryptCode);

        config.setFirstFrameEncryptType(firstFrameEncryptType);
        config.setFirstFrameEnryptCode(firstFrameEncryptCode);
        config.setExtras(getIntent().getExtras());
        videoCaptureReplay(config);
    }

    /**
     * Opens the player on the config alone, without the separate current-file arguments used in
     * validateVideoCaptureParams.
     */
    public void videoCaptureReplay(VideoCaptureConfig config) {

        ActivityVideoPlayer.start(this, config, InnerMediaResultHelper._VIDEO_REQUEST_CODE);


    }

    /**
     * Acts as the state machine for everything launched from here, matched by request code and
     * then result code; the first matching branch wins. From the player, a re-capture runs a new
     * location and time check, a capture response checks the files and replays them, and a played
     * response runs VideoDone. From the recorder, RESULT_OK runs VideoCaptured. From the camera,
     * RESULT_OK runs PicDonTask. Anything else finishes the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //from play
        if (requestCode == InnerMediaResultHelper._VIDEO_REQUEST_CODE && resultCode == InnerMediaResultHelper._VIDEO_RE_CAPTURE_RESPONSE_CODE && null != data && data.hasExtra("video_result")) {
            // capture again after checking location and server time
            VideoCaptureConfig config = data.getParcelableExtra("video_result");
            onCheckLocationAndTime(new VideoLocationTimeCallback(config));


        } else if (requestCode == InnerMediaResultHelper._VIDEO_REQUEST_CODE && resultCode == InnerMediaResultHelper._VIDEO_CAPTURE_RESPONSE_CODE && null != data && data.hasExtra("video_result")) {
            // Both files must exist and be non-empty, as checked by existFile. Otherwise this
            // capture type is demoted, the next one is queued, and the activity closes after a
            // toast.
            VideoCaptureConfig config = data.getParcelableExtra("video_result");
            if (!existFile(config.getOutPutPath()) || !existFile(config.getFirstFramePath())) {
                AliMonitorConfig.videoCaptureError("video file can not read " + config.getOutPutPath());


                VideoCaptureManager.markNotSuggested(this, VideoCaptureManager.getVideoType(MediaCaptureTransferActivity.this));
                VideoCaptureManager.loopToNextVideoCapture(MediaCaptureTransferActivity.this);

                Toast.makeText(MediaCaptureTransferActivity.this, getString(R.string.opt_video_error), Toast.LENGTH_SHORT).show();


                finishActivity();


            } else {
                ActivityVideoPlayer.start(this, config, InnerMediaResultHelper._VIDEO_REQUEST_CODE);
            }
        } else if (requestCode == InnerMediaResultHelper._VIDEO_REQUEST_CODE && resultCode == InnerMediaResultHelper._VIDEO_PLAYED_RESPONSE_CODE && null != data && data.hasExtra("video_result")) {

            // The limits are read again from the launching intent, not from the returned config,
            // with the same defaults as validateVideoCaptureParams.
            long videoDuration = getIntent().getLongExtra("max_duration", 30);
            if (videoDuration <= 0) {
                videoDuration = 30;
            }
            long videoLength = getIntent().getLongExtra("max_length", 20 * 1024 * 1024);
            if (videoLength <= 0) {
                videoLength = 20 * 1024 * 1024;
            }

            long videoFrameLength = getIntent().getLongExtra("max_first_frame_length", 1024 * 1024);
            if (videoFrameLength <= 0) {
                videoFrameLength = 1024 * 1024;
            }
            VideoCaptureConfig config = data.getParcelableExtra("video_result");
            Intent intent = new Intent();
            // Sets the class loader on the config's extras before they go into VideoDone, so
            // custom parcelable values in them can be read when the result is built.
            config.getExtras().setClassLoader(VideoCaptureConfig.class.getClassLoader());
            intent.putExtras(config.getExtras());

            String videoDest = getIntent().getStringExtra("out_put_path");
            String frameDest = getIntent().getStringExtra("first_frame_path");

            // The config's current files become VideoDone's origins, and the caller's destinations
            // become its targets. The timestamp is taken now, when playback is accepted, not when
            // recording happened.
            new VideoDone(videoDest, frameDest, config.getOutPutPath(), config.getFirstFramePath(), videoDuration, videoLength, videoFrameLength, config.getLongitude(), config.getLatitude(), config.getAddress(), getCurrentTimestamp(), config.getExtras()).execute(0x01);

        } else if (requestCode == InnerMediaResultHelper._VIDEO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            long videoDuration = getIntent().getLongExtra("max_duration", 30);
            if (videoDuration <= 0) {
                videoDuration = 30;
            }
            long videoLength = getIntent().getLongExtra("max_length", 20 * 1024 * 1024);
            if (videoLength <= 0) {
                videoLength = 20 * 1024 * 1024;
            }
            long videoFrameLength = getIntent().getLongExtra("max_first_frame_length", 1024 * 1024);

            if (videoFrameLength <= 0) {
                videoFrameLength = 1024 * 1024;
            }

            String videoDest = getIntent().getStringExtra("out_put_path");
            String frameDest = getIntent().getStringExtra("first_frame_path");


            // mTempPath, the file the recorder wrote, is the origin; it may have been restored
            // from saved state if the activity was recreated meanwhile.
            new VideoCaptured(videoDest, frameDest, mTempPath, videoDuration, videoLength, videoFrameLength).execute(0x01);


        } else if (requestCode == InnerMediaResultHelper._PIC_REQUEST_CODE && resultCode == Activity.RESULT_OK) {


            String videoDest = getIntent().getStringExtra("out_put_path");
            // An absent extra gives 20971520 bytes, while a value of zero or less gives 1048576
            // bytes.
            long videoLength = getIntent().getLongExtra("max_length", 20 * 1024 * 1024);
            if (videoLength <= 0) {
                videoLength = 1024 * 1024;
            }

            new PicDonTask(videoDest, mTempPath, videoLength).execute(0x01);


        } else {

            // Covers cancellation from any launched screen and any request or result pair not
            // matched above.
            finishActivity();

        }

    }


    /**
     * Setting the flag first stops the loading dialog's dismiss listener from finishing the
     * activity, so the callback's finish dialog stays visible. The callback is kept, so a failure
     * from the other source calls onFailed again.
     */
    private void markFailed(Exception e) {
        mFetchLocationTimeData = true;
        if (null != mLocationTimeCallback) {
            mLocationTimeCallback.onFailed(e);
        }

    }


    /**
     * Both data sources call this. It reports success only once both a fix and a positive server
     * time are present. For example, a fix first does nothing, and the server time arriving
     * afterwards fires onSuccess. Clearing the callback makes success fire once per check.
     */
    private void trySuccess() {

        if (null != mLocationGpsPosition && mServiceTime > 0) {

            mFetchLocationTimeData = true;
            if (null != mLocationTimeCallback) {
                mLocationTimeCallback.onSuccess();
                mLocationTimeCallback = null;
            }
        }
    }


    /**
     * Continuation for one location and time check: the photo and video callbacks move on to
     * permissions and capture on success, or show a finish dialog on failure.
     */
    public interface ILocationTimeCallback {
        void onSuccess();

        void onFailed(Exception he);
    }

    /**
     * True once the current check has ended either way. While it is false, dismissing the loading
     * dialog finishes the activity, so closing the dialog during a fetch aborts the request.
     */
    boolean mFetchLocationTimeData = false;


    /**
     * Set by onCheckLocationAndTime for each check and cleared by trySuccess after success;
     * markFailed leaves it in place.
     */
    ILocationTimeCallback mLocationTimeCallback;


    /**
     * Loads the server timestamp.
     */
    public class LoadServerTimestampAsyncTask extends AsyncTask<Void, Void, Long> {

        /**
         * Any exception from the server call is reported and turned into 0, which onPostExecute
         * treats as a failure.
         */
        @Override
        protected Long doInBackground(Void... params) {
            Long mServerTimestamp = 0L;

            try {
                mServerTimestamp = BizShipmentMonitoring.getInstance().getServerTimeStamp();
            } catch (Exception e) {
                e.printStackTrace();
                RiskManagerMonitorUtil.getServerTimeError(e.getMessage());
            }
            return mServerTimestamp;
        }


        @Override
        protected void onPostExecute(Long serverTimestamp) {
            super.onPostExecute(serverTimestamp);
            if (null != serverTimestamp && serverTimestamp != 0) {
                mLocalTimestampLoaded = System.currentTimeMillis();
                mServiceTime = serverTimestamp;
                trySuccess();
            } else {

                markFailed(new ServerTimeException(" time error"));
            }

        }

    }


    /**
     * Fixes that arrive while the activity is finishing are ignored, so they cannot trigger
     * capture on a closing screen.
     */
    @Override
    public void onLocationSuccess(LocationResult position) {
        if (!isFinishing()) {
            mLocationGpsPosition = position;
            trySuccess();
        }
    }

    @Override
    public void onLocationFailed(LocationError error) {
        if (!isFinishing()) {
            dismissDialogLoading();
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "NoGPS", "", 0);
            markFailed(new LocationException(error == null ? " location error null" : error.toString()));
        }
    }

    /**
     * A marker type; the callbacks use instanceof to choose the "locate failed" message.
     */
    public static class LocationException extends Exception {
        public LocationException(String e) {
            super(e);
        }
    }

    /**
     * A marker type for a missing or failed server time; it selects the server-time failure
     * message.
     */
    public static class ServerTimeException extends Exception {
        public ServerTimeException(String e) {
            super(e);
        }
    }


    /**
     * Continues photo capture after a successful check: it asks for camera and storage
     * permissions, then calls requestForPic. A denial shows a finish dialog, and the "do not ask
     * again" case does nothing here.
     */
    public class PicLocationTimeCallback implements ILocationTimeCallback {

        @Override
        public void onSuccess() {
            if (!isFinishing()) {
                dismissLoading();
                checkPermission(new OnPermissionResultListener() {
                                    @Override
                                    public void onNotAskAgain(String[] permissions) {

                                    }


                                    @Override
                                    public void onFailed(String[] permissions) {

                                        onDisplayFinishDialog(getString(R.string.opt_open_pic_permission));
                                    }

                                    @Override
                                    public void onSucceed(String[] permissions) {
                                        requestForPic();

                                    }
                                },
                        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }

        /**
         * Chooses the finish message by exception type; any other exception type gets the generic
         * environment-parameters message.
         */
        @Override
        public void onFailed(Exception he) {
            if (!isFinishing()) {
                dismissLoading();
                if (he instanceof LocationException) {
                    onDisplayFinishDialog(getString(R.string.opt_locate_failed));
                } else if (he instanceof ServerTimeException) {
                    onDisplayFinishDialog(getString(R.string.opt_fetch_server_time_failed));
                } else {
                    onDisplayFinishDialog(getString(R.string.opt_fetch_envirment_params_failed));
                }
            }
        }
    }

    /**
     * Holds the video config across the asynchronous location, time and permission steps. Its
     * success path also asks for RECORD_AUDIO and then calls requestForVideo with that config.
     */
    public class VideoLocationTimeCallback implements ILocationTimeCallback {

        VideoCaptureConfig mVideoCaptureConfig;

        public VideoLocationTimeCallback(VideoCaptureConfig videoCaptureConfig) {
            mVideoCaptureConfig = videoCaptureConfig;
        }

        @Override
        public void onSuccess() {
            if (!isFinishing()) {
                dismissLoading();
                checkPermission(new OnPermissionResultListener() {
                                    @Override
                                    public void onNotAskAgain(String[] permissions) {

                                    }


                                    @Override
                                    public void onFailed(String[] permissions) {
                                        onDisplayFinishDialog(R.string.permission_video_failed);
                                    }

                                    @Override
                                    public void onSucceed(String[] permissions) {
                                        requestForVideo(mVideoCaptureConfig);
                                    }
                                },
                        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }

        /**
         * Uses the same exception-to-message mapping as the photo callback.
         */
        @Override
        public void onFailed(Exception he) {
            if (!isFinishing()) {
                dismissLoading();
                if (he instanceof LocationException) {
                    onDisplayFinishDialog(getString(R.string.opt_locate_failed));
                } else if (he instanceof ServerTimeException) {
                    onDisplayFinishDialog(getString(R.string.opt_fetch_server_time_failed));
                } else {
                    onDisplayFinishDialog(getString(R.string.opt_fetch_envirment_params_failed));
                }
            }
        }
    }


    /**
     * True only for a non-empty path whose file exists and has a length above 0; a missing or
     * empty file gives false.
     */
    public boolean existFile(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {


            return false;
        }
        File myfile = new File(videoPath);
        if (myfile.exists() && myfile.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts one combined check. It installs the callback, clears the previous fix and time, and
     * shows the loading dialog. After location permission is granted, it starts the fix and the
     * server-time task at the same time, and their replies meet in trySuccess or markFailed. A
     * denial shows a finish dialog.
     */
    private void onCheckLocationAndTime(ILocationTimeCallback callback) {

        mLocationTimeCallback = callback;
        mLocationGpsPosition = null;
        mServiceTime = 0;
        // Clearing these stops results from an earlier check from satisfying trySuccess for the
        // new callback.
        mFetchLocationTimeData = false;

        // false means a touch outside cannot cancel the dialog, but this applies only when the
        // dialog is first created.
        showLoading(false);


        if (null == mLocationHelper) {
            mLocationHelper = new LocationHelper(this, getIntent().getStringExtra("track_identity"));
        } else {
            // A reused helper is stopped before the listener is reattached and it is started
            // again, so a fix from an earlier check is not delivered again.
            mLocationHelper.stop();
        }

        mLocationHelper.setOnLocationListener(this);
        checkPermission(new OnPermissionResultListener() {
            @Override
            public void onSucceed(String[] permission) {
                mLocationHelper.start();
                new MediaCaptureTransferActivity.LoadServerTimestampAsyncTask().execute(0x02);
            }

            @Override
            public void onFailed(String[] permission) {
                onDisplayFinishDialog(getString(R.string.opt_open_gps_permission));

            }

            @Override
            public void onNotAskAgain(String[] permission) {

            }
        }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

    }

    /**
     * Moves the server time forward by the local time elapsed since it was loaded. For example,
     * server 1000000 loaded at local 500000, read at local 503000, gives 1003000. If no server
     * time was ever loaded, both fields are 0 and this returns the device time.
     */
    public long getCurrentTimestamp() {
        return System.currentTimeMillis() - mLocalTimestampLoaded + mServiceTime;
    }


    /**
     * Releases the location helper and closes any open dialog so neither outlives the activity
     * window.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mLocationHelper) {
            mLocationHelper.onDestroy();
        }

        if (null != mDialogConfirm) {
            mDialogConfirm.dismiss();
        }
        if (null != mDialog) {
            mDialog.dismiss();
        }
    }


    private boolean onDisplayFinishDialog(int contentId) {
        return onDisplayFinishDialog(getResources().getString(contentId));
    }


    /**
     * Creates a new confirm dialog each time. Both clicking and dismissing finish the activity, so
     * every failure path that shows this dialog ends the request. It always returns true.
     */
    private boolean onDisplayFinishDialog(String content) {
        mDialogConfirm = new DialogConfirm(this);
        mDialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                finishActivity();

            }
        });
        mDialogConfirm.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finishActivity();
            }
        });
        mDialogConfirm.setConfirmLabel(getString(R.string.common_ok));


        mDialogConfirm.setCustomTitle(getString(R.string.warning_important));

        mDialogConfirm.setTextContent(content);

        if (!mDialogConfirm.isShowing()) {
            mDialogConfirm.show();
        }

        return true;
    }


    /**
     * The cancel flag and the listeners are applied only when the dialog is first built; later
     * calls just show the existing dialog again.
     */
    public void showLoading(boolean cancel) {


        if (null == mDialog) {
            mDialog = new Dialog(this, R.style.LoadingCustomDialog);


            mDialog.setContentView(R.layout.layout_dialog_loading);

            ProgressBar progressBar = (ProgressBar) mDialog.findViewById(R.id.id_progress_dialog_loading);
            // Tints the spinner with the theme color so it matches the host theme.
            progressBar.getIndeterminateDrawable().setColorFilter(getThemeColor(), PorterDuff.Mode.SRC_IN);
            mDialog.setCanceledOnTouchOutside(cancel);

            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Finishes the activity only while a check is still running, such as when the
                    // user dismisses the dialog during the fetch. dismissLoading after completion
                    // runs when the flag is already true.
                    if (!mFetchLocationTimeData) {
                        finishActivity();
                    }
                }
            });


            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Delegates to onDialogLoadingCancel.
                    onDialogLoadingCancel();
                }
            });
        }

        mDialog.show();

    }

    /**
     * Checks isShowing first, so it is a no-op when the dialog was never created or is already
     * closed.
     */
    public void dismissLoading() {
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Background pipeline for a newly recorded video. It checks the recorder's file, moves it to
     * the destination, encrypts it, extracts a first frame, compresses that frame, checks it and
     * encrypts it. doInBackground returns null on success or an error key, and the fields carry
     * sizes and encryption values to onPostExecute.
     */
    public class VideoCaptured extends AsyncTask<Object, Object, String> {
        String destPath;
        String destFirstFramePath;
        String originPath;
        long maxDuration;
        long maxSize;
        long maxFirstFrameSize;

        /**
         * Set in doInBackground and read in onPostExecute; their final values are the measurements
         * of the destination files.
         */
        long size;
        long firstFrameSize;

        public VideoCaptured(String destPath, String destFirstFramePath, String originPath, long maxDuration, long maxSize, long maxFirstFrameSize) {
            this.destPath = destPath;
            this.destFirstFramePath = destFirstFramePath;
            this.originPath = originPath;
            this.maxDuration = maxDuration;
            this.maxSize = maxSize;
            this.maxFirstFrameSize = maxFirstFrameSize;
        }

        String encryptType;
        String encryptCode;

        String firstFrameEncryptType;
        String firstFrameEncryptCode;

        @Override
        protected String doInBackground(Object... params) {
            try {
                if (CharSequenceUtils.isEmpty(originPath)) {
                    return "video_empty";
                }
                File file = new File(originPath);
                if (file.exists()) {
                    size = file.length();
                    // The size bound is exclusive: with maxSize 20971520, a file of exactly
                    // 20971520 bytes returns the overflow key. The key's trailing space must match
                    // the switch case below.
                    if (size >= maxSize) {
                        return "video_size_over_flow ";
                    }

                    if (size <= 0) {

                        return "video_empty";
                    }
                    // With no caller destination, a new attachment path is created for the video.
                    if (StringUtils.isEmpty(destPath)) {
                        destPath = MediaFileCapturedManager.getInstance(MediaCaptureTransferActivity.this).createAttachmentPath(MediaFileCapturedManager.RFQ_ATTACHMENT_VIDEO, true);
                    }


                    // The move is a copy followed by deleting the origin. Equal paths skip it, and
                    // the size is measured again on the copy.
                    if (!TextUtils.equals(originPath, destPath)) {
                        boolean suc = FileUtil.copyFile(originPath, destPath);
                        if (!suc) {
                            return "video_copy_failed";
                        }

                        FileUtil.deleteFile(originPath);
                        File destFile = new File(destPath);
                        if (!destFile.exists()) {
                            return "video_not_exist ";
                        } else {
                            size = destFile.length();
                            if (size >= maxSize) {
                                return "video_size_over_flow ";
                            }

                            if (size <= 0) {

                                return "video_empty";
                            }

                        }
                    }

                    // Encryption runs on the moved file, and its key/value result is stored as the
                    // video's encryption type and code.
                    KeyValue<String, String> encryptTypeArr = new FileEncryptor().encrypt(destPath);
                    encryptType = encryptTypeArr.getKey();
                    encryptCode = encryptTypeArr.getValue();

                    // With no caller destination for the frame, a new image attachment path is
                    // created.
                    if (CharSequenceUtils.isEmpty(destFirstFramePath)) {
                        destFirstFramePath = MediaFileCapturedManager.getInstance(MediaCaptureTransferActivity.this).createAttachmentPath(MediaFileCapturedManager.RFQ_ATTACHMENT_IMAGE, true);
                    }
                    // The first frame is taken from the moved video, since the origin has already
                    // been deleted.
                    String framePath = VideoCaptureManager.getBitmapsFromVideo(MediaCaptureTransferActivity.this, destPath);


                    if (CharSequenceUtils.isEmpty(framePath)) {
                        return "video_build_first_frame_error";
                    }
                    if (CharSequenceUtils.isEmpty(originPath)) {
                        return "video_empty";
                    }

                    // The extracted frame is copied to its destination and the intermediate file
                    // is deleted only when the copy succeeds.
                    if (!FileUtil.copyFile(framePath, destFirstFramePath)) {
                        return "video_build_first_frame_error";
                    } else {
                        FileUtil.deleteFile(framePath);
                    }
                    File destFile = new File(destFirstFramePath);
                    // The length is read before compression so the tracking line can report both
                    // sizes; File.length reads the disk again after compressImage.
                    long originLength = destFile.length();
                    MediaFileCapturedManager.getInstance(MediaCaptureTransferActivity.this).compressImage(destFirstFramePath);

                    try {
                        RiskManagerMonitorUtil.compressMediaTrack("originSize:" + originLength + ";destSize:" + destFile.length(), getIntent().getStringExtra("track_identity"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    if (TextUtils.isEmpty(destFirstFramePath)) {
                        return "video_build_first_frame_error";
                    }


                    File file1 = new File(destFirstFramePath);

                    if (file1.exists()) {

                        firstFrameSize = file1.length();

                        if (firstFrameSize <= 0) {

                            return "video_first_frame_empty";
                        }

                        // The frame limit is checked on the compressed file and is exclusive: with
                        // maxFirstFrameSize 1048576, a frame of exactly that size fails.
                        if (firstFrameSize >= maxFirstFrameSize) {

                            return "video_first_frame_size_over_flow ";
                        }


                        // The frame is encrypted only after it passes both size checks, so its
                        // encryption values always describe the final compressed file.
                        KeyValue<String, String> encryptTypeFirstFrameArr = new FileEncryptor().encrypt(destFirstFramePath);
                        firstFrameEncryptType = encryptTypeFirstFrameArr.getKey();
                        firstFrameEncryptCode = encryptTypeFirstFrameArr.getValue();


                    } else {
                        return "video_first_frame_empty";
                    }
                } else {
                    return "video_not_exist ";
                }

            } catch (Exception e) {
                // Any exception becomes a message-bearing key; it matches no case in onPostExecute
                // and falls to the default message.
                return "move video and get bitmap failed :" + e.getMessage();
            }
            return null;
        }

        /**
         * On success, the processed video goes to the player for confirmation instead of straight
         * back to the caller. On failure, the key is reported with the current video type and then
         * mapped to a video, first-frame or generic finish dialog.
         */
        @Override
        protected void onPostExecute(String err) {
            super.onPostExecute(err);
            if (err == null) {

                videoCaptureCaptureConfirm(destPath, destFirstFramePath, maxDuration, maxSize, maxFirstFrameSize, encryptType, encryptCode, firstFrameEncryptType, firstFrameEncryptCode);
            } else {
                try {
                    AliMonitorConfig.oneTouchVideoCapture(String.valueOf(VideoCaptureManager.getVideoType(MediaCaptureTransferActivity.this)), err);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (err) {
                    case "video_not_exist ":
                    case "video_size_over_flow ":
                    case "video_empty":
                    case "video_copy_failed":
                        onDisplayFinishDialog(getString(R.string.opt_video_error));

                        break;
                    case "video_first_frame_size_over_flow ":
                    case "video_first_frame_empty":
                    case "video_build_first_frame_error":
                        onDisplayFinishDialog(getString(R.string.opt_fetch_video_first_frame_error));


                        break;
                    default:
                        onDisplayFinishDialog(getString(R.string.opt_save_video_error));
                }


            }

        }
    }

    /**
     * Finishing pipeline for a video the user accepted in the player. It uses the same move,
     * encrypt and frame checks as VideoCaptured, but reuses the given first frame when that file
     * exists. It also carries the location, time and extras through to resultAndFinishForVideo.
     */
    public class VideoDone extends AsyncTask<Object, Object, String> {
        String destPath;
        String destFirstFramePath;
        String originFirstFramePath;
        String originPath;
        long maxDuration;
        long maxSize;
        long maxFirstFrameSize;

        long size;
        long firstFrameSize;
        double longitude;
        double latitude;
        String address;
        long time;
        Bundle extras;

        public VideoDone(String destPath, String destFirstFramePath, String originPath, String originFirstFramePath, long maxDuration, long maxSize, long maxFirstFrameSize, double longitude, double latitude, String address, long time, Bundle extras) {
            this.destPath = destPath;
            this.destFirstFramePath = destFirstFramePath;
            this.originFirstFramePath = originFirstFramePath;
            this.originPath = originPath;
            this.maxDuration = maxDuration;
            this.maxSize = maxSize;
            this.maxFirstFrameSize = maxFirstFrameSize;

            this.longitude = longitude;
            this.latitude = latitude;
            this.address = address;
            this.time = time;
            this.extras = extras;
        }

        String encryptType;
        String encryptCode;

        String firstFrameEncryptType;
        String firstFrameEncryptCode;

        @Override
        protected String doInBackground(Object... params) {
            try {
                if (CharSequenceUtils.isEmpty(originPath)) {
                    return "video_empty";
                }
                File file = new File(originPath);
                if (file.exists()) {
                    size = file.length();
                    if (size >= maxSize) {
                        return "video_size_over_flow ";
                    }

                    if (size <= 0) {

                        return "video_empty";
                    }
                    if (StringUtils.isEmpty(destPath)) {
                        destPath = MediaFileCapturedManager.getInstance(MediaCaptureTransferActivity.this).createAttachmentPath(MediaFileCapturedManager.RFQ_ATTACHMENT_VIDEO, true);
                    }

                    if (!TextUtils.equals(originPath, destPath)) {
                        boolean suc = FileUtil.copyFile(originPath, destPath);
                        if (!suc) {
                            return "video_copy_failed";
                        }

                        FileUtil.deleteFile(originPath);
                        File destFile = new File(destPath);
                        if (!destFile.exists()) {
                            return "video_not_exist ";
                        } else {
                            size = destFile.length();
                            if (size >= maxSize) {
                                return "video_size_over_flow ";
                            }

                            if (size <= 0) {

                                return "video_empty";
                            }

                        }
                    }

                    KeyValue<String, String> encryptTypeArr = new FileEncryptor().encrypt(destPath);
                    encryptType = encryptTypeArr.getKey();

                    encryptCode = encryptTypeArr.getValue();

                    if (CharSequenceUtils.isEmpty(destFirstFramePath)) {
                        destFirstFramePath = MediaFileCapturedManager.getInstance(MediaCaptureTransferActivity.this).createAttachmentPath(MediaFileCapturedManager.RFQ_ATTACHMENT_IMAGE, true);
                    }


                    // When no usable frame was supplied, a new one is extracted from the moved
                    // video and copied to the destination, and the extracted copy is deleted.
                    if (TextUtils.isEmpty(originFirstFramePath) || !(new File(originFirstFramePath).exists())) {

                        originFirstFramePath = VideoCaptureManager.getBitmapsFromVideo(MediaCaptureTransferActivity.this, destPath);


                        boolean suc = FileUtil.copyFile(originFirstFramePath, destFirstFramePath);

                        if (!suc) {
                            return "video_build_first_frame_error";
                        }
                        FileUtil.deleteFile(originFirstFramePath);
                    } else {

                        // A supplied frame already at its destination is kept as is; otherwise it
                        // is moved by copy and delete.
                        if (!TextUtils.equals(originFirstFramePath, destFirstFramePath)) {
                            boolean suc = FileUtil.copyFile(originFirstFramePath, destFirstFramePath);
                            if (!suc) {
                                return "video_build_first_frame_error";
                            }
                            FileUtil.deleteFile(originFirstFramePath);
                        } else {
                            destFirstFramePath = originFirstFramePath;
                        }
                    }


                    if (TextUtils.isEmpty(destFirstFramePath)) {
                        return "video_build_first_frame_error";
                    }


                    // Compression and tracking match VideoCaptured: the size is measured before
                    // compression, then the file is compressed in place and the size is re-read
                    // for the tracking line.
                    File destFile = new File(destFirstFramePath);
                    long originLength = destFile.length();
                    MediaFileCapturedManager.getInstance(MediaCaptureTransferActivity.this).compressImage(destFirstFramePath);

                    try {
                        RiskManagerMonitorUtil.compressMediaTrack("originSize:" + originLength + ";destSize:" + destFile.length(), getIntent().getStringExtra("track_identity"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    File file1 = new File(destFirstFramePath);

                    if (file1.exists()) {

                        firstFrameSize = file1.length();

                        if (firstFrameSize <= 0) {

                            return "video_first_frame_empty";
                        }

                        // The exclusive frame limit is applied after compression, as in
                        // VideoCaptured.
                        if (firstFrameSize >= maxFirstFrameSize) {

                            return "video_first_frame_size_over_flow ";
                        }


                        KeyValue<String, String> encryptTypeFirstFrameArr = new FileEncryptor().encrypt(destFirstFramePath);
                        firstFrameEncryptType = encryptTypeFirstFrameArr.getKey();
                        firstFrameEncryptCode = encryptTypeFirstFrameArr.getValue();


                    } else {
                        return "video_first_frame_empty";
                    }
                } else {
                    return "video_not_exist ";
                }

            } catch (Exception e) {
                return "move video and get bitmap failed :" + e.getMessage();
            }
            return null;
        }

        /**
         * On success, this returns straight to the caller with the measured sizes and the values
         * captured when playback was accepted. Failures use the same key mapping as VideoCaptured.
         */
        @Override
        protected void onPostExecute(String err) {
            super.onPostExecute(err);
            if (err == null) {

                resultAndFinishForVideo(destPath, size, destFirstFramePath, firstFrameSize, longitude, latitude, address, time, encryptType, encryptCode, firstFrameEncryptType, firstFrameEncryptCode, extras);

            } else {
                try {
                    AliMonitorConfig.oneTouchVideoCapture(String.valueOf(VideoCaptureManager.getVideoType(MediaCaptureTransferActivity.this)), err);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (err) {
                    case "video_not_exist ":
                    case "video_size_over_flow ":
                    case "video_empty":
                    case "video_copy_failed":
                        onDisplayFinishDialog(getString(R.string.opt_video_error));

                        break;
                    case "video_first_frame_size_over_flow ":
                    case "video_first_frame_empty":
                    case "video_build_first_frame_error":
                        onDisplayFinishDialog(getString(R.string.opt_fetch_video_first_frame_error));


                        break;
                    default:
                        onDisplayFinishDialog(getString(R.string.opt_save_video_error));
                }


            }

        }
    }


    /**
     * Background task that turns the camera's temp file into the caller's photo: it compresses the
     * photo into the destination, measures it against maxSize and encrypts it. doInBackground
     * returns null on success or an error key.
     */
    public class PicDonTask extends AsyncTask<Object, Object, String> {
        String destPath;

        String originPath;
        long maxSize;
        long length = 0;
        String encryptType;
        String entryptCode;

        public PicDonTask(String destPath, String originPath, long maxSize) {
            this.destPath = destPath;
            this.originPath = originPath;
            this.maxSize = maxSize;
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                File originFile = new File(originPath);

                long originLength = originFile.length();
                if (!originFile.exists()) {
                    return "pic_captured_not_existed";
                }


                // With no destination, or a destination equal to the origin, compressImage picks
                // the output path and the returned path becomes destPath. Otherwise the photo is
                // compressed straight into the given destination, and a failure returns an error
                // key.
                if (StringUtils.isEmpty(destPath) || TextUtils.equals(originPath, destPath)) {
                    destPath = MediaFileCapturedManager.getInstance(MediaCaptureTransferActivity.this).compressImage(originPath, true);

                } else {
                    boolean suc = MediaFileCapturedManager.getInstance(MediaCaptureTransferActivity.this).compressImage(originPath, destPath, true);
                    if (!suc) {
                        return "pic_compress_and_move_error";
                    }
                }

                File destFile = new File(destPath);


                // The tracking line compares the camera file's size with the compressed size;
                // exceptions from it are swallowed so tracking cannot fail the capture.
                try {
                    RiskManagerMonitorUtil.compressMediaTrack("originSize:" + originLength + ";destSize:" + destFile.length(), getIntent().getStringExtra("track_identity"));
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (destFile.exists()) {
                    length = destFile.length();

                    if (length <= 0) {
                        return "pic_compressed_empty";
                    }

                    // The bound is exclusive; a compressed photo whose size equals maxSize fails
                    // with the overflow key.
                    if (length >= maxSize) {
                        return "pic_compressed_over_flow";
                    }

                    KeyValue<String, String> encryptArr = new FileEncryptor().encrypt(destPath);
                    encryptType = encryptArr.getKey();
                    entryptCode = encryptArr.getValue();


                }

            } catch (Exception e) {
                return "compress file exception :" + e.getMessage();
            }

            return null;
        }

        /**
         * On success, the result uses the stored fix, the server-adjusted time at this moment and
         * the launching intent's extras. Failures are reported and mapped either to the image
         * error message or, for exception keys, to the compression error message.
         */
        @Override
        protected void onPostExecute(String err) {
            super.onPostExecute(err);
            if (err == null) {


                resultAndFinishForPic(destPath, length, mLocationGpsPosition.getLongitude(), mLocationGpsPosition.getLatitude(), mLocationGpsPosition.getAddress(), getCurrentTimestamp(), encryptType, entryptCode, getIntent().getExtras());
            } else {
                try {
                    AliMonitorConfig.oneTouchPicCapture(err);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (err) {
                    case "pic_captured_not_existed":
                    case "pic_compress_and_move_error":
                    case "pic_compressed_empty":
                    case "pic_compressed_over_flow":
                        onDisplayFinishDialog(getString(R.string.opt_image_error));
                        break;
                    default:
                        onDisplayFinishDialog(getString(R.string.opt_compress_image_error));
                }


            }


        }
    }
}
