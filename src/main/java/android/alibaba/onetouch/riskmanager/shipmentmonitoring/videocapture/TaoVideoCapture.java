/*
 * Records camera video through TaoMediaRecorder and CameraHelper. initCamera always opens a new
 * camera at cameraPosition, tunes its preview size, focus and frame rate, and stores the preview
 * dimensions. startPreview then starts the camera preview and calls startCollect, which creates
 * the recorder once and prepares it with those dimensions. start and stop call the recorder
 * directly and report through the callback before returning; maxDuration, maxFileSize and listener
 * are not used, and releaseMediaRecord does nothing.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.videocapture;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;

import com.pnf.dex2jar0;
import com.taobao.taorecorder.media.TaoMediaRecorder;
import com.taobao.taorecorder.util.CameraHelper;

import java.io.File;

public class TaoVideoCapture implements IVideoCapture{

    /**
     * Created once by initMediaRecorder and never released or nulled here.
     */
    private TaoMediaRecorder mMediaRecorder;
    /**
     * Preview dimensions stored by setupPreviewSize; they stay 0 until initCamera opens a camera,
     * and are read only when the recorder is first created.
     */
    private int mPreviewWidth;
    private int mPreviewHeight;
    private int cameraPosition = Camera.CameraInfo.CAMERA_FACING_BACK;

    @Override
    public void start(ICallback callback) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Reports false when no recorder exists or it says it cannot start, and also when start
        // throws.
        if (mMediaRecorder != null && mMediaRecorder.canStartRecord()) {
            try {
                mMediaRecorder.start();
                callback.onResult(true,null);
            } catch (Throwable e) {
                callback.onResult(false,null);
            }
        } else {
            callback.onResult(false,null);
        }
    }

    @Override
    public void stop(ICallback callback) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        try {
            // A null recorder throws here and is reported as false.
            mMediaRecorder.stop();
            callback.onResult(true,null);
        } catch (Throwable e) {
            callback.onResult(false,null);
        }
    }

    @Override
    public String startPreview(Activity activity, Camera camera, SurfaceHolder holder, int maxDuration, long maxFileSize, String path, MediaRecorder.OnInfoListener listener) {
        // Returns null when no camera is given, an empty string when the preview fails to start,
        // and otherwise whatever startCollect returns.
        String defaultPath = null;
        if (camera != null) {
            defaultPath = "";
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (Exception e) {
                return defaultPath;
            }
            // Autofocus is triggered, without a callback, only when the current focus mode is
            // auto.
            if (android.hardware.Camera.Parameters.FOCUS_MODE_AUTO.equals(camera.getParameters().getFocusMode())) {
                camera.autoFocus(null);
            }
            defaultPath = startCollect(activity, camera, path);
        }
        return defaultPath;
    }

    @Override
    public void releaseMediaRecord() {
    }

    /**
     * Returns the path the recorder reports after setOutputFile, or null if setOutputFile throws;
     * a failing prepare is only printed, so a path can be returned for a recorder that is not
     * prepared.
     */
    public String startCollect(Activity activity, Camera camera, String path){
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        String defaultPath = null;
        initMediaRecorder(activity);
        mMediaRecorder.prepareCamera(camera);

        mMediaRecorder.setOrientationHintByCameraPostion(cameraPosition);
        try {
            File file = new File(path);
            // 设置输出的文件路径
            mMediaRecorder.setOutputFile(file.getName());
            defaultPath = mMediaRecorder.getOutputFile();
            mMediaRecorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultPath;
    }

    /**
     * Configures the recorder only when it is first created, so later calls keep the earlier
     * sources, format, size and quality.
     */
    private void initMediaRecorder(Context context) {
        if (mMediaRecorder == null) {
            mMediaRecorder = new TaoMediaRecorder(context);
            // 这两项需要放在setOutputFormat之前
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);

            // 设置输出格式
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // 这两项需要放在setOutputFormat之后
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

            // 此函数必须在setOutputFormat之后调用
            mMediaRecorder.setVideoSize(mPreviewWidth, mPreviewHeight);
            // 设置录制质量
            mMediaRecorder.setQuality(_quality);
        }
    }

    /**
     * Quality level passed to setQuality; fixed at 1.
     */
    private int _quality = 1;
    /**
     * Ignores the camera argument and opens its own; on any failure the opened camera is released
     * before CameraOpenException is thrown.
     */
    @Override
    public Camera initCamera(Activity activity, Camera camera) throws CameraOpenException {
        Camera mCamera = null;
        try{
            mCamera = CameraHelper.openCamera(cameraPosition);//获得相机
            if (mCamera != null) {
                Camera.Parameters params = mCamera.getParameters();


                // 预览尺寸调整
                setupPreviewSize(params);

                // 调节参数：聚焦区，默认为聚焦于中心
                Rect centerRect = new Rect(-100, -100, 100, 100);
                CameraHelper.setFocusArea(params, centerRect);
                CameraHelper.setPreviewFrameRate(params, 20);

                CameraHelper.setFocusMode(params);

                // Display orientation is fixed at 90 whatever the display rotation.
                mCamera.setDisplayOrientation(90);

                // 将调整后的参数设置给Camera
                mCamera.setParameters(params);
            }
            return mCamera;
        }catch(Exception e){
            if (mCamera != null) {
                mCamera.release();
            }
            throw new CameraOpenException();
        }
    }


    /**
     * Takes the first size CameraHelper.choosePreviewSize returns for a 480 by 480 request, or the
     * current preview size if it returns none, and writes it to both the fields and params.
     */
    private void setupPreviewSize(Camera.Parameters params) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        Camera.Size previewSize = null;
        boolean previewSizeHit = false;

        if (!previewSizeHit) {
            // 录制尺寸调整
            Camera.Size[] previewSizes = CameraHelper.choosePreviewSize(params, 480, 480);
            if (previewSizes.length == 0) {
                previewSize = params.getPreviewSize();
            } else {
                previewSize = previewSizes[0];
            }
        }

        mPreviewWidth = previewSize.width;
        mPreviewHeight = previewSize.height;
        params.setPreviewSize(previewSize.width, previewSize.height);
    }

}
