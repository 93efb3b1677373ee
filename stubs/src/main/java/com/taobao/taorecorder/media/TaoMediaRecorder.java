// Stand-in for the video recorder's MediaRecorder-like front, com.taobao.taorecorder.media.TaoMediaRecorder. It wires
// the recorder's own parts (TaoVideoRecorder on the camera preview, TaoAudioRecoder, TaoMuxEncoder) together;
// prepare() fails when the native encoder (com.taobao.media.MediaEncoderMgr) is missing, as it is in this build, so
// canStartRecord() stays false and callers fall back to the platform recorder.
package com.taobao.taorecorder.media;

import android.content.Context;
import android.hardware.Camera;

import com.taobao.media.MediaEncoderMgr;

import java.io.File;
import java.io.IOException;

public class TaoMediaRecorder {

    private final Context context;
    private final TaoMediaProfile profile = new TaoMediaProfile();
    private Camera camera;
    private TaoVideoRecorder videoRecorder;
    private TaoAudioRecoder audioRecorder;
    private TaoMuxEncoder muxEncoder;
    private byte[] preBuffer;
    private int orientationHint;
    private String outputFile;
    private boolean prepared;
    private boolean recording;

    public TaoMediaRecorder(Context context) {
        this.context = context;
    }

    public void setVideoSource(int videoSource) {
    }

    public void setAudioSource(int audioSource) {
        profile.audioSource = audioSource == 0 ? profile.audioSource : audioSource;
    }

    /** Output is always MPEG-4 with H.264 and AAC; the format and encoder settings take nothing else. */
    public void setOutputFormat(int outputFormat) {
    }

    public void setAudioEncoder(int audioEncoder) {
    }

    public void setVideoEncoder(int videoEncoder) {
    }

    public void setVideoSize(int width, int height) {
        if (width > 0 && height > 0) {
            profile.videoFrameWidth = width;
            profile.videoFrameHeight = height;
        }
    }

    public void setQuality(int quality) {
        profile.quality = quality;
    }

    /** Takes the camera's preview frames (NV21) through one reused buffer. */
    public void prepareCamera(Camera camera) {
        this.camera = camera;
        preBuffer = new byte[profile.videoFrameWidth * profile.videoFrameHeight * 3 / 2];
        videoRecorder = new TaoVideoRecorder(this);
        audioRecorder = new TaoAudioRecoder(this);
        if (camera != null) {
            camera.addCallbackBuffer(preBuffer);
            camera.setPreviewCallbackWithBuffer(videoRecorder);
        }
    }

    /** The back camera's frames turn 90 degrees, the front camera's 270. */
    public void setOrientationHintByCameraPostion(int cameraPosition) {
        orientationHint = cameraPosition == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90;
    }

    public int getOrientationHint() {
        return orientationHint;
    }

    /** The file name is kept in the recorder's folder of the app's files. */
    public void setOutputFile(String fileName) {
        File dir = context.getExternalFilesDir("taorecorder");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "taorecorder");
        }
        dir.mkdirs();
        outputFile = new File(dir, fileName).getAbsolutePath();
    }

    public String getOutputFile() {
        return outputFile;
    }

    /** The cover frame, next to the video. */
    public String getJpegFile() {
        return outputFile == null ? null : outputFile + ".jpg";
    }

    public void prepare() throws IOException {
        prepared = false;
        if (outputFile == null || camera == null) {
            throw new IOException("camera and output file must be set first");
        }
        if (!MediaEncoderMgr.isAvailable()) {
            throw new IOException("no video encoder");
        }
        muxEncoder = new TaoMuxEncoder(this);
        muxEncoder.createOutputFile();
        prepared = true;
    }

    public boolean canStartRecord() {
        return prepared && !recording && camera != null && muxEncoder != null;
    }

    public void start() {
        if (!canStartRecord()) {
            throw new IllegalStateException("recorder not prepared");
        }
        recording = true;
        videoRecorder.startRecord();
        audioRecorder.startRecord();
    }

    public void stop() {
        if (!recording) {
            throw new IllegalStateException("not recording");
        }
        recording = false;
        videoRecorder.stopRecord();
        audioRecorder.stopRecord();
        for (int i = 0; i < 50 && !audioRecorder.isAudioEncodeFinish(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(null);
        }
        muxEncoder.close();
        muxEncoder = null;
        prepared = false;
    }

    public TaoMediaProfile getTaoMediaProfile() {
        return profile;
    }

    public byte[] getPreBuffer() {
        return preBuffer;
    }

    public TaoMuxEncoder getTaoMuxEncoder() {
        return muxEncoder;
    }
}
