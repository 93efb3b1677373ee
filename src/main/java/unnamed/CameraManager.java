package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The back camera of the scan screen: opened on a preview surface, previewing in portrait with
 * continuous focus where the device has it, and handing preview frames to a callback.
 */
@SuppressWarnings("deprecation")
public class CameraManager {

    private final Context mContext;
    private Camera mCamera;
    private boolean mPreviewing;

    public CameraManager(Context context) {
        mContext = context;
    }

    /** Opens the camera (once) and shows its preview on the holder's surface. */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (mCamera == null) {
            Camera camera = Camera.open();
            if (camera == null) {
                // no back camera: take the first one there is
                if (Camera.getNumberOfCameras() > 0) {
                    camera = Camera.open(0);
                }
                if (camera == null) {
                    throw new IOException("no camera available");
                }
            }
            mCamera = camera;
            configure(camera);
        }
        mCamera.setPreviewDisplay(holder);
    }

    private void configure(Camera camera) {
        try {
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                camera.setDisplayOrientation(90);
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null) {
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
            }
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            // some devices refuse parameters; the defaults still preview
            e.printStackTrace();
        }
    }

    public synchronized boolean isOpen() {
        return mCamera != null;
    }

    public synchronized void startPreview() {
        if (mCamera != null && !mPreviewing) {
            mCamera.startPreview();
            mPreviewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (mCamera != null && mPreviewing) {
            mCamera.stopPreview();
            mPreviewing = false;
        }
    }

    /** Frames go to callback while previewing; null stops them. */
    public synchronized void setPreviewCallback(Camera.PreviewCallback callback) {
        if (mCamera != null) {
            mCamera.setPreviewCallback(callback);
        }
    }

    public synchronized void closeDriver() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            if (mPreviewing) {
                mCamera.stopPreview();
                mPreviewing = false;
            }
            mCamera.release();
            mCamera = null;
        }
    }
}
