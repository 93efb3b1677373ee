/*
 * Defines the contract for a camera video recorder: a camera is obtained through initCamera,
 * startPreview sets up preview and recording into a file path, and start and stop report their
 * outcome through ICallback. releaseMediaRecord frees the recorder, and failures to open or
 * configure the camera surface as CameraOpenException.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.videocapture;

import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;

/**
 * 视频组件接口
 * 
 */
public interface IVideoCapture {

    public void start(ICallback callback);              // 开始

    public void stop(ICallback callback);              // 结束

    public String startPreview(Activity activity, Camera camera, SurfaceHolder holder, int maxDuration, long maxFileSize,
                               String path, MediaRecorder.OnInfoListener listener) throws CameraOpenException;    // 开始预览

    public void releaseMediaRecord();                                                    // 释放MediaRecord组件

    public Camera initCamera(Activity activity, Camera camera) throws CameraOpenException;

    /**
     * Receives the outcome of start or stop; both implementations here pass null as the exception
     * on every call.
     */
    static interface ICallback {

        public void onResult(boolean success, UnSupportorException exception);
    }

    static class UnSupportorException extends Exception {

        public UnSupportorException() {
        }

        public UnSupportorException(String err) {
            super(err);
        }
    }

    static class CameraOpenException extends Exception {

        public CameraOpenException(String err) {
            super(err);
        }

        public CameraOpenException() {

        }
    }
}
