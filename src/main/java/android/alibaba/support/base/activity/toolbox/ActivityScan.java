/*
 * Runs a camera QR scanner screen. Once the preview surface exists, the camera driver is opened
 * and preview frames are handed to a background task that decodes one frame at a time. Picking a
 * gallery image is a second path: the image's file path is decoded by another background task.
 * Both paths end in onScanResult, which either returns the decoded text to the caller and
 * finishes, or shows a dialog when nothing was recognized. mHasSurface links the surface callbacks
 * with onResume and onPause, so the camera opens only once a surface is ready and is closed on
 * every pause.
 */
package android.alibaba.support.base.activity.toolbox;

import android.alibaba.support.R;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.util.DensityUtil;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.taobao.ma.common.result.MaType;
import com.taobao.ma.ui.ViewfinderView;

import unnamed.QrDecoder;
import unnamed.CameraManager;
import unnamed.ScanResult;
import unnamed.DecodeHints;

public class ActivityScan extends ActivityParentBase implements Camera.PreviewCallback, SurfaceHolder.Callback,View.OnClickListener {
    private ViewfinderView mFinderView;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private CameraManager cameraManager;
    /**
     * Set true in surfaceCreated and false in surfaceDestroyed; onResume reads it to choose
     * between opening the camera at once and waiting for surfaceCreated.
     */
    private boolean mHasSurface = false;
    private PageTrackInfo mPageTrackInfo;
    /**
     * Public request code for starting this screen for a result; a success returns RESULT_OK with
     * the text under ToolConstants._NAME_SCAN_RESULT.
     */
    public static final int REQUEST_CODE_SCAN = 1;
    /**
     * Request code of the gallery pick, matched in onActivityResult.
     */
    private static final int SELECT_PIC = 100;
    /**
     * Camera last reported by onPreviewFrame; it stays null until the first frame arrives, so the
     * flash toggle does nothing before then.
     */
    private Camera mCamera;
    /**
     * Current frame-decoding task; its begin flag decides whether onPreviewFrame accepts a new
     * frame.
     */
    private PreviewTask mPreviewTask;
    private static final String TAG = ActivityScan.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initBodyControl looks up views by id in the layout set here, so a subclass that
        // overrides getLayoutContent must keep those ids.
        initRuntimeEnv();
        setContentView(getLayoutContent());
        initHeadControl();
        initBodyControl();
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if(mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Scan");
        }
        return mPageTrackInfo;
    }

    /**
     * Empty hook for subclasses, run before the layout is set.
     */
    protected void initRuntimeEnv() {
    }

    protected void initBodyControl() {
        mFinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
        mSurfaceHolder = mSurfaceView.getHolder();
        cameraManager = new CameraManager(this);
        mPreviewTask = new PreviewTask();
        findViewById(R.id.back_arrow).setOnClickListener(this);
        findViewById(R.id.import_pic).setOnClickListener(this);
        // The flash button is hidden on devices that report no camera flash feature.
        if(isFlashlightAvailable()){
            findViewById(R.id.toggle_flash).setOnClickListener(this);
        }
        else {
            findViewById(R.id.toggle_flash).setVisibility(View.GONE);
        }
    }

    protected void initHeadControl() {
    }

    protected int getLayoutContent() {
        return R.layout.activity_scan;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The surface is still alive on this resume, so the camera opens directly and failures are
        // only printed; otherwise surfaceCreated opens it once the callback fires.
        if (mHasSurface) {
            try {
                initCamera(mSurfaceHolder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mSurfaceHolder.addCallback(this);
            // The push-buffers surface type is what camera preview needs on older platform
            // versions.
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        closeCameraDriver();
        if (!mHasSurface) {
            mSurfaceView.getHolder().removeCallback(this);
            mHasSurface = false;
        }
    }

    /**
     * Any Throwable, Errors included, is rethrown as one Exception type; preview starts before the
     * frame callback is registered.
     */
    private void initCamera(SurfaceHolder surfaceHolder) throws Exception {
        if (cameraManager != null) {
            try {
                cameraManager.openDriver(surfaceHolder);
                cameraManager.startPreview();
                cameraManager.setPreviewCallback(this);
            } catch (Throwable e) {
                throw new Exception(e);
            }
        }

    }

    /**
     * The frame callback is cleared first, so no frame is delivered while the preview stops and
     * the driver closes.
     */
    private synchronized void closeCameraDriver() {
        if (cameraManager != null) {
            cameraManager.setPreviewCallback(null);
            cameraManager.stopPreview();
            cameraManager.closeDriver();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Opens the camera once per surface; if that fails, a dialog is shown that closes the
        // screen.
        if (!mHasSurface) {
            mHasSurface = true;
            try {
                initCamera(mSurfaceHolder);
            } catch (Exception e) {
                showCameraNotServiceDialog();
                e.printStackTrace();
            }
        }
    }
    /**
     * This dialog is not cancelable and its only handler finishes the activity, so dismissing it
     * leaves the scanner.
     */
    private void showCameraNotServiceDialog(){
        DialogConfirm dialogConfirm = new DialogConfirm(this);
        dialogConfirm.setCustomTitle(getString(R.string.str_rfq_post_video_record_failed_title));
        dialogConfirm.setTextContent(getString(R.string.str_rfq_post_video_connect_failed_notice));
        dialogConfirm.setCancelLabel(null);
        dialogConfirm.setCancelable(false);
        dialogConfirm.setConfirmLabel(getString(R.string.common_ok));
        dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                finish();

            }
        });
        dialogConfirm.show();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        mHasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive while a decode is running are dropped. Each accepted frame gets a new
        // task that carries that frame's bytes and camera.
        if (data != null) {
            if(!mPreviewTask.begin){
                mCamera = camera;
                mPreviewTask = new PreviewTask();
                mPreviewTask.mData = data;
                mPreviewTask.mCamera = camera;
                mPreviewTask.execute(1);
            }
        }
    }
    /**
     * A null result shows the nothing-recognized dialog and logs "scanfailed", and the screen
     * stays open. A non-null result returns its text with RESULT_OK and finishes. Live preview
     * never passes null here, so null comes only from the gallery path.
     */
    protected void onScanResult(ScanResult result){
        if(result == null){
            DialogConfirm dialogConfirm = new DialogConfirm(this);
            dialogConfirm.setTextContent(getString(R.string.scan_nothing_recognized));
            dialogConfirm.setConfirmLabel(getString(R.string.common_ok));
            dialogConfirm.setCancelLabel("");
            dialogConfirm.show();
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "scanfailed", "", 0);
        }
        else{
            Intent intent = new Intent();
            intent.putExtra(ToolConstants._NAME_SCAN_RESULT, result.getText());
            setResult(RESULT_OK, intent);
            finishActivity();
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "scansuccess", "", 0);
        }
    }

    @Override
    public void onBackPressed() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "scancancel", "", 0);
        // If the default back handling throws, the screen is closed through finishActivity
        // instead.
        try {
            super.onBackPressed();
        }catch (Exception e){
            e.printStackTrace();
            finishActivity();
        }
    }
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.import_pic){
            onImportAndParseQrCode();
        }
        else if(viewId == R.id.back_arrow){
            onBackPressed();
        }
        else if(viewId == R.id.toggle_flash){
            onToggleCameraFlash();
        }
    }

    private void onToggleCameraFlash() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "flashlight", "", 0);
        // Reads the current flash mode and flips it: torch becomes off, and any other mode becomes
        // torch.
        Camera camera = mCamera;
        try{
            if(camera != null) {
                Camera.Parameters parameters = mCamera.getParameters();
                if(Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }else {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                }
                mCamera.setParameters(parameters);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onImportAndParseQrCode() {
        startActivityForResult(new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), SELECT_PIC);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "picselect", "", 0);
    }
    private void executeDecodeQrImageFromPath(String path){
        DecodeTask task = new DecodeTask();
        task.execute(1, path);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the gallery pick is handled here; a cancelled pick or missing data does nothing.
        if (requestCode == SELECT_PIC) {
            if (resultCode == RESULT_OK && data != null) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    // The file path is read from the DATA column of the first row; the cursor is
                    // closed in finally on every path. Without a path the decoder gets null and
                    // reports nothing recognized.
                    String picturePath = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        picturePath = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                    }
                    executeDecodeQrImageFromPath(picturePath);
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
        }
    }
    /**
     * Decodes one preview frame into a ScanResult off the main thread; begin marks the span from
     * onPreExecute to onPostExecute.
     */
    class PreviewTask extends AsyncTask<Void, Void, ScanResult>{
        // true while a preview frame is being decoded
        public boolean begin = false;
        public byte[] mData;
        public Camera mCamera;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            begin = true;
        }

        @Override
        protected ScanResult doInBackground(Void... params) {
            ScanResult result = null;
            try {
                // The raw bytes are wrapped as a YuvImage using the camera's current preview
                // format and size, and only QR codes are searched; any exception yields null.
                Camera.Size size = mCamera.getParameters().getPreviewSize();
                // Hints are set on the static decoder before every frame.
                QrDecoder.setHints(new DecodeHints());
                YuvImage yuvImage = new YuvImage(mData, mCamera.getParameters().getPreviewFormat(), size.width, size.height, null);
                result = QrDecoder.decodeImage(yuvImage, null, MaType.QR);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(ScanResult scanResult) {
            super.onPostExecute(scanResult);
            // begin is cleared before dispatch so the next frame can start. A null result is
            // ignored, so live scanning goes on silently.
            begin = false;
            if (scanResult != null) {
                onScanResult(scanResult);
            }
        }
    }
    /**
     * Decodes the picked image file named by the first parameter, which may be null when no path
     * was found.
     */
    class DecodeTask extends AsyncTask<String, Void, ScanResult> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog stays up for the whole decode and is dismissed in onPostExecute.
            showDialogLoading();
        }

        @Override
        protected ScanResult doInBackground(String... params) {
            return QrDecoder.decodeFile(params[0]);
        }

        @Override
        protected void onPostExecute(ScanResult scanResult) {
            super.onPostExecute(scanResult);
            dismissDialogLoading();
            // No result is delivered once the activity is finishing. A null result here leads to
            // the nothing-recognized dialog.
            if(!isFinishing()){
                onScanResult(scanResult);
            }

        }
    }
    private boolean isFlashlightAvailable(){
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Uses the larger viewfinder side in dp, plus a 20% margin on each side, to place a square
     * around the center of width by height. Example: width 1080, height 1920 and a 300x250 dp
     * viewfinder give hfp 300 and dodge 60. That makes oldL 540-150-60=330, oldT 960-150-60=750
     * and size 300+120=420, passed to Rect as 330, 750, 420, 420.
     */
    private Rect buildDefaultDecodeRegion(int width, int height) {
        final int halfWith  = width / 2;
        final int halfHeight = height / 2;
        int wfp = DensityUtil.px2dip(getApplicationContext(), mFinderView.getWidth());
        int hfp = DensityUtil.px2dip(getApplicationContext(), mFinderView.getHeight());
        hfp = wfp > hfp ? wfp : hfp;
        int dodge = (int) (hfp * 0.2);
        int oldL = halfWith  - hfp / 2 - dodge;
        int oldT = halfHeight - hfp / 2 - dodge;
        int size = hfp + (int) (hfp * 0.2 * 2.0);
        return new Rect(oldL, oldT, size, size);
    }
}
