/*
 * Records camera video with the platform MediaRecorder. initCamera opens the back camera when none
 * is given. startPreview reads the camera parameters, fills the preview size, fps range and video
 * size fields, starts the preview and autofocus, then unlocks the camera and builds a recorder
 * whose encoder settings depend on the device model before preparing it for the output path. start
 * and stop run MediaRecorder.start and stop as async tasks and report through the callback, and
 * releaseMediaRecord resets and frees the recorder. The recorder and parameter fields are shared
 * between these calls, so startPreview must succeed before start or stop can report true.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.videocapture;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.pnf.dex2jar0;
import com.pnf.dex2jar2;

import java.util.List;

import unnamed.AppLog;

/**
 * 视频组件原始类
 * 
 */
public class OriginVideoCapture implements IVideoCapture {

    /** 日志 */
    public static final String     TAG                  = "OriginVideoCapture";

    /**
     * Filled by initVideoSizes with the camera's supported video widths, keyed by list index; only
     * index 0 is ever read, and only while isVideoSizeSupport is true.
     */
    private SparseIntArray         widthArray           = new SparseIntArray();      // 宽度

    /**
     * Heights matching widthArray at the same index.
     */
    private SparseIntArray         heightArray          = new SparseIntArray();      // 高度

    /**
     * Read from the camera in startPreview and changed in place by initParameters and the focus
     * setup before being written back.
     */
    private Camera.Parameters      mParams;

    /**
     * Bounds of the supported preview fps range with the highest maximum. These are only set
     * when isPreviewFpsRange is true.
     */
    private int                    minFps;

    private int                    maxFps;

    /**
     * Created or reset in startPreview and set to null by releaseMediaRecord or a failed prepare;
     * start and stop on a null recorder throw inside their task and report false.
     */
    MediaRecorder                  mMediaRecorder;

    /**
     * Cleared when no video sizes are reported or the API level is below 11, which makes the
     * generic branch use 640x480; nothing sets it back to true, so it stays false for later
     * startPreview calls on this instance.
     */
    private boolean                isVideoSizeSupport   = true;

    /**
     * Cleared when no fps ranges are reported or the API level is below 9, so initParameters skips
     * setPreviewFpsRange; like isVideoSizeSupport it is never restored.
     */
    private boolean                isPreviewFpsRange    = true;

    private int                    mOrientationHint     = 90;

    /**
     * Used only by the generic recorder branch: 2,000,000 bits per second, paired with mFrameRate
     * of 15 frames per second.
     */
    private int                    mVideoBitRate        = 2000000;

    private int                    mFrameRate           = 15;

    /**
     * Returns the given camera unchanged, or opens the back camera when it is null; any failure to
     * open becomes a CameraOpenException without a message.
     */
    @Override
    public Camera initCamera(Activity activity, Camera camera) throws CameraOpenException {
        try {
            return camera == null ? getCameraInstance() : camera;
        } catch (Exception e) {
            throw new CameraOpenException();
        }
    }

    /**
     * Does nothing when no recorder exists; nulling the field makes the next startPreview create a
     * fresh recorder, and exceptions from reset or release are only printed.
     */
    @Override
    public void releaseMediaRecord() {
        try {
            if (mMediaRecorder != null) {
                mMediaRecorder.reset(); // clear recorder configuration
                mMediaRecorder.release(); // release the recorder object
                mMediaRecorder = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps MediaRecorder.start in a task handed to PlatformSupport's async work runner; onThen
     * reports whether it returned normally, and any Throwable, including a null recorder, becomes
     * false.
     */
    @Override
    public void start(final ICallback callback) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        IAsyncWork.Task task = new IAsyncWork.Task<Object>() {

            @Override
            public Object onDo() {
                try {
                    mMediaRecorder.start();
                    return true;
                } catch (Throwable e) {
                    return false;
                }
            }

            @Override
            public void onThen(Object result) {
                dex2jar2.b(dex2jar2.a() ? 1 : 0);
                // Boolean.TRUE.equals makes a null or non-Boolean result count as failure.
                callback.onResult(Boolean.TRUE.equals(result), null);
            }

            @Override
            public boolean isCallbackCanceled() {
                return false;
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onFinal() {
            }
        };
        PlatformSupport.getAsyncWork().startNetwork(task);

    }

    /**
     * Mirrors start with MediaRecorder.stop; onError and onFinal are empty, so the callback is the
     * only signal of the outcome.
     */
    @Override
    public void stop(final ICallback callback) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        IAsyncWork.Task task = new IAsyncWork.Task<Object>() {

            @Override
            public Object onDo() {
                try {
                    mMediaRecorder.stop();
                    return true;
                } catch (Throwable e) {
                    return false;
                }
            }

            @Override
            public void onThen(Object result) {
                dex2jar2.b(dex2jar2.a() ? 1 : 0);
                callback.onResult(Boolean.TRUE.equals(result), null);
            }

            @Override
            public boolean isCallbackCanceled() {
                return false;
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onFinal() {
            }
        };
        PlatformSupport.getAsyncWork().startNetwork(task);
    }

    /**
     * The order of steps matters: parameters and preview are set first, then the camera is
     * unlocked and given to the recorder before any format or encoder, and the output file and
     * prepare come last. Any exception before prepare is rethrown as CameraOpenException with its
     * message, and a failing setOutputFile or prepare also releases and nulls the recorder.
     * Returns path unchanged on success.
     */
    @Override
    public String startPreview(final Activity activity, Camera camera, final SurfaceHolder holder, int maxDuration, long maxFileSize, String path, MediaRecorder.OnInfoListener listener)
            throws CameraOpenException {
        // Starting orientation hint; the manufacturer-specific branch below keeps this 180 for
        // display rotations 180 and 270.
        int orientationHint = 180;
        try {
            // Caught by the handler below and rethrown with a null message.
            if (camera == null) {
                throw new CameraOpenException();
            }

            mParams = camera.getParameters();
            // Also fills widthArray, heightArray and the fps fields that the recorder setup below
            // reads.
            initParameters(activity, camera, mParams);
            camera.setPreviewDisplay(holder);
            camera.startPreview();

            // Autofocus is requested only when the camera lists auto mode, and its callback only
            // logs the result.
            List<String> focusModes = mParams.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(android.hardware.Camera.Parameters.FOCUS_MODE_AUTO)) {
                mParams.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_AUTO);
                camera.setParameters(mParams);
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        dex2jar2.b(dex2jar2.a() ? 1 : 0);
                        if (success) {
                            AppLog.info(TAG, "myAutoFocusCallback: success...");
                        } else {
                            AppLog.info(TAG, "myAutoFocusCallback: fail...");
                        }
                    }
                });
            }

            // 初始化MediaRecord对象
            if (mMediaRecorder == null) {
                // A second startPreview reuses the existing recorder after reset instead of
                // creating another.
                mMediaRecorder = new MediaRecorder();
            } else {
                mMediaRecorder.reset();
            }

            // The camera must be unlocked before MediaRecorder.setCamera so the recorder can take
            // it over.
            camera.unlock();
            setRecorderSources(camera, holder);
            CamcorderProfile mProfile = null;
            // Null unless the API level is 11 or higher and a high or low quality profile exists.
            mProfile = initCamcorderProfile(mProfile);

            // Device-specific branches: one model uses the profile from initCamcorderProfile,
            // falling through to the generic branch when that profile is null; one uses MPEG-4
            // simple profile at 176x144; four use initCamcorderProfileLow; all other devices get
            // the generic settings.
            if (mProfile != null && Build.MODEL.equals("GT-I9082")) {
                // 设置视频清晰度
                mMediaRecorder.setProfile(mProfile);
            } else if (Build.MODEL.equals("GT-S5690")) {
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
                mMediaRecorder.setVideoSize(176, 144);
            } else if (Build.MODEL.equals("HUAWEI GRA-UL00")) {
                CamcorderProfile profile = initCamcorderProfileLow(mProfile);
                mMediaRecorder.setProfile(profile);
            } else if (Build.MODEL.equals("PE-TL10")) {
                CamcorderProfile profile = initCamcorderProfileLow(mProfile);
                mMediaRecorder.setProfile(profile);
            } else if (Build.MODEL.equals("MI 4LTE")) {
                CamcorderProfile profile = initCamcorderProfileLow(mProfile);
                mMediaRecorder.setProfile(profile);
            } else if (Build.MODEL.equals("ONE A2003")) {
                CamcorderProfile profile = initCamcorderProfileLow(mProfile);
                mMediaRecorder.setProfile(profile);
            } else {
                // Generic settings: mono audio with AAC at 44.1 kHz and 96 kbps from API 10,
                // otherwise the default encoder at 8 kHz and 12.2 kbps, then H.264 video at the
                // fields' bit rate and frame rate.
                try {
                    mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    mMediaRecorder.setAudioChannels(1);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                        mMediaRecorder.setAudioSamplingRate(44100);
                        mMediaRecorder.setAudioEncodingBitRate(96000);
                    } else {
                        mMediaRecorder.setAudioSamplingRate(8000);
                        mMediaRecorder.setAudioEncodingBitRate(12200);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    } else {
                        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
                    }

                    mMediaRecorder.setVideoEncodingBitRate(mVideoBitRate);
                    mMediaRecorder.setVideoFrameRate(mFrameRate);

                    // 设置视频编码
                    mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

                    // 设置视频尺寸
                    if (isVideoSizeSupport) {
                        // Index 0 is the first entry of the camera's supported video size list,
                        // not a size chosen by area.
                        mMediaRecorder.setVideoSize(widthArray.get(0), heightArray.get(0));
                    } else {
                        mMediaRecorder.setVideoSize(640, 480);
                    }
                } catch (Throwable e) {
                    // If any generic setting is rejected, the recorder is reset, its camera and
                    // sources are set again, and the profile from initCamcorderProfile is applied.
                    mMediaRecorder.reset();
                    setRecorderSources(camera, holder);
                    mMediaRecorder.setProfile(mProfile);
                }

            }

            // 设置视频录制的最长时间
            mMediaRecorder.setMaxDuration(maxDuration);
            // These limits apply to every branch; when one is reached the recorder notifies
            // listener.
            mMediaRecorder.setMaxFileSize(maxFileSize);
            mMediaRecorder.setOnInfoListener(listener);

            // The hint is set only from API 9; one model always gets 180 regardless of rotation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                if (!Build.MODEL.equals("GT-S5690")) {
                    WindowManager mgr = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    int rotation = mgr.getDefaultDisplay().getRotation();

                    // For this manufacturer, display rotations 0 and 90 give 90, rotations 180 and
                    // 270 keep the initial 180, and any other value gives 0.
                    if (Build.MANUFACTURER.equals("Xiaomi")) {
                        switch (rotation) {
                            case Surface.ROTATION_0:
                            case Surface.ROTATION_90:
                                orientationHint = 90;
                                break;
                            case Surface.ROTATION_180:
                            case Surface.ROTATION_270:
                                break;
                            default:
                                orientationHint = 0;
                                break;
                        }
                        mMediaRecorder.setOrientationHint(orientationHint);
                    } else {
                        int hint;
                        // Display rotations 0, 90, 180 and 270 map to hints 90, 0, 270 and 180.
                        switch (rotation) {
                            case Surface.ROTATION_0:
                                hint = 90;
                                break;
                            case Surface.ROTATION_90:
                                hint = 0;
                                break;
                            case Surface.ROTATION_180:
                                hint = 270;
                                break;
                            case Surface.ROTATION_270:
                                hint = 180;
                                break;
                            default:
                                hint = 0;
                                break;
                        }
                        mMediaRecorder.setOrientationHint(hint);
                    }
                } else {
                    mMediaRecorder.setOrientationHint(180);
                }
            }

        } catch (Exception e) {
            throw new CameraOpenException(e.getMessage());
        }

        // 设置输出的文件路径
        try {
            // On failure here the recorder is released and nulled so the next startPreview builds
            // a new one.
            mMediaRecorder.setOutputFile(path);
            mMediaRecorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            mMediaRecorder.release();
            mMediaRecorder = null;
            throw new CameraOpenException(e.getMessage());
        }
        return path;
    }

    /**
     * Returns the high-quality profile, else the low-quality one, else the argument unchanged
     * (null as called); below API 11 nothing is looked up.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private CamcorderProfile initCamcorderProfile(CamcorderProfile mProfile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_HIGH)) {
                mProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
            } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_LOW)) {
                mProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
            }
        }
        return mProfile;
    }

    /**
     * Same lookup as initCamcorderProfile but with quality ids 4 then 1; returns the argument
     * (null as called) when neither exists or the API level is below 11.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private CamcorderProfile initCamcorderProfileLow(CamcorderProfile mProfile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (CamcorderProfile.hasProfile(4)) {
                mProfile = CamcorderProfile.get(4);
            } else if (CamcorderProfile.hasProfile(1)) {
                mProfile = CamcorderProfile.get(1);
            }

        }
        return mProfile;
    }

    /**
     * Keeps the supported preview size with the larger area, except that once the kept size
     * exceeds 2523136 pixels the next entry replaces it unconditionally; for example, sizes
     * 640x480 then 1280x720 give areas 307200 then 921600, so 1280x720 is kept. It then fills the
     * video size and fps fields, writes preview settings, and sets display orientation from the
     * current display rotation.
     */
    private void initParameters(Context context, Camera camera, Camera.Parameters params) {
        List<Camera.Size> ssizes = params.getSupportedPreviewSizes(); // 预览尺寸
        // A null or empty size list throws here, which startPreview turns into
        // CameraOpenException.
        Camera.Size best = ssizes.get(0);
        for (int i = 1; i < ssizes.size(); i++) {
            Camera.Size currentSize = ssizes.get(i);
            if (best.width * best.height > 2523136) {
                best = currentSize;
                continue;
            }
            if (best.width * best.height < currentSize.width * currentSize.height) {
                best = currentSize;
            }
        }

        initVideoSizes(params);
        initPreviewFpsRange(params);

        // One model skips the fps range, preview size and portrait orientation key.
        if (!android.os.Build.MODEL.equals("GT-S5690")) {
            if (isPreviewFpsRange) {
                params.setPreviewFpsRange(minFps, maxFps);
            }
            params.setPreviewSize(best.width, best.height);
            params.set("orientation", "portrait");
        }

        params.setRotation(90);
        camera.setParameters(params);

        WindowManager mgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = mgr.getDefaultDisplay().getRotation();
        int degree = 0;
        // Maps display rotation 0, 90, 180 and 270 to display orientation 90, 0, 270 and 180; any
        // other value leaves 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                degree = 90;
                break;
            case Surface.ROTATION_90:
                degree = 0;
                break;
            case Surface.ROTATION_180:
                degree = 270;
                break;
            case Surface.ROTATION_270:
                degree = 180;
                break;
        }
        camera.setDisplayOrientation(degree);
    }

    /**
     * Copies each supported video size into the arrays at its list index; a null or empty list, or
     * an API level below 11, clears isVideoSizeSupport instead.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initVideoSizes(Camera.Parameters params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            List<Camera.Size> msizes = params.getSupportedVideoSizes(); // 获取摄像头支持的视频width,height
            if (msizes != null && msizes.size() > 0) {
                for (int i = 0; i < msizes.size(); i++) {
                    widthArray.put(i, msizes.get(i).width);
                    heightArray.put(i, msizes.get(i).height);
                }
            } else {
                isVideoSizeSupport = false;
            }
        } else {
            isVideoSizeSupport = false;
        }
    }

    /**
     * Gives the recorder the camera, the preview surface and its audio and video sources.
     */
    private void setRecorderSources(Camera camera, SurfaceHolder holder) {
        mMediaRecorder.setCamera(camera);
        // A null holder leaves the recorder without a preview surface.
        if (holder != null) {
            mMediaRecorder.setPreviewDisplay(holder.getSurface());
        }

        // Falls back to the microphone source if the default audio source is rejected.
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        } catch (Exception e1) {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        }
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
    }

    private void initPreviewFpsRange(Camera.Parameters params) {
        // Each range is {min, max} scaled by 1000, and the result is the listed range with the
        // highest max, the lowest min breaking ties. Example: {15000,15000} and {7000,30000} give
        // 7000 to 30000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            List<int[]> fpsRanges = params.getSupportedPreviewFpsRange();

            // A null or empty list, or an API level below 9, disables setPreviewFpsRange in
            // initParameters.
            if (fpsRanges != null && fpsRanges.size() > 0) {
                minFps = fpsRanges.get(0)[0];
                maxFps = fpsRanges.get(0)[1];
                for (int i = 0; i < fpsRanges.size(); i++) {
                    int[] range = fpsRanges.get(i);
                    if (range[1] > maxFps || (range[1] == maxFps && range[0] < minFps)) {
                        minFps = range[0];
                        maxFps = range[1];
                    }
                }
            } else {
                isPreviewFpsRange = false;
            }
        } else {
            isPreviewFpsRange = false;
        }
    }

    /**
     * Opens the back-facing camera by id from API 9, else the default camera; exceptions propagate
     * to initCamera.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public Camera getCameraInstance() throws Exception {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Camera c = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            c = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        } else {
            c = Camera.open();
        }

        return c;
    }
}
