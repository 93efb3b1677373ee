/*
 * Describes a captured media file and its first-frame image, each path paired with its own
 * encryption type and code strings, plus a capture timestamp and an integer length;
 * SimpleCaptureData keeps these as plain fields.
 */
package android.alibaba.onetouch.riskmanager.base.component.model;

public interface CaptureData {

    String getFilePath();

    void setFilePath(String filePath);

    String getEncryptType();

    void setEncryptType(String encryptType);

    String getEncryptCode();

    void setEncryptCode(String encryptCode);

    String getFirstFramePath();

    void setFirstFramePath(String firstFramePath);

    String getFirstFrameEncryptType();

    void setFirstFrameEncryptType(String encryptType);

    String getFirstFrameEncryptCode();

    void setFirstFrameEncryptCode(String encryptCode);

    long getCaptureTimestamp();

    void setCaptureTimestamp(long captureTimestamp);

    int getLength();

    void setLength(int length);
}
