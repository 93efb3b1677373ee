/*
 * Field-backed implementation of CaptureData: each getter returns exactly what its setter last
 * stored, with no checks or conversion. It is the concrete type that CaptureComponentModel takes
 * and returns for its capture data.
 */
package android.alibaba.onetouch.riskmanager.base.component.model;

public class SimpleCaptureData implements CaptureData {

    /**
     * String fields stay null until set, so reading an unset path or encryption value gives null
     * rather than an empty string.
     */
    private String mFilePath;
    private String mEncryptType;
    private String mEncryptCode;
    private String mFirstFramePath;
    private String mFirstFrameEncryptType;
    private String mFirstFrameEncryptCode;
    /**
     * Timestamp and length are primitives and default to 0 until set, which cannot be told apart
     * from a stored 0.
     */
    private long mCaptureTimestamp;
    private int mLength;

    @Override
    public String getFilePath() {
        return mFilePath;
    }

    @Override
    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    @Override
    public String getEncryptType() {
        return mEncryptType;
    }

    @Override
    public void setEncryptType(String encryptType) {
        mEncryptType = encryptType;
    }

    @Override
    public String getEncryptCode() {
        return mEncryptCode;
    }

    @Override
    public void setEncryptCode(String encryptCode) {
        mEncryptCode = encryptCode;
    }

    @Override
    public String getFirstFramePath() {
        return mFirstFramePath;
    }

    @Override
    public void setFirstFramePath(String firstFramePath) {
        mFirstFramePath = firstFramePath;
    }

    @Override
    public String getFirstFrameEncryptType() {
        return mFirstFrameEncryptType;
    }

    @Override
    public void setFirstFrameEncryptType(String encryptType) {
        mFirstFrameEncryptType = encryptType;
    }

    @Override
    public String getFirstFrameEncryptCode() {
        return mFirstFrameEncryptCode;
    }

    @Override
    public void setFirstFrameEncryptCode(String encryptCode) {
        mFirstFrameEncryptCode = encryptCode;

    }

    @Override
    public long getCaptureTimestamp() {
        return mCaptureTimestamp;
    }

    @Override
    public void setCaptureTimestamp(long captureTimestamp) {
        mCaptureTimestamp = captureTimestamp;

    }

    @Override
    public int getLength() {
        return mLength;
    }

    @Override
    public void setLength(int length) {
        mLength = length;
    }
}
