/*
 * Audio message element holding a file path, a file size, a duration and a MIME type. The
 * no-argument constructor leaves all four unset for the factory's reverse conversion to fill
 * through setters, while the four-argument one sets them at once; the factory's forward conversion
 * reads them back through the ImAudioMessageElement getters.
 */
package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.model.ImAudioMessageElement;
import android.alibaba.openatm.model.ImMessageElement;

public class WxImAudioMessageElement extends WxImMessageElement implements ImAudioMessageElement {
    private String mAudioPath;
    private long mAudioFileSize;
    private int mDuration;
    private String mMimeType;

    public WxImAudioMessageElement() {
    }

    public WxImAudioMessageElement(String audioPath, long audioFileSize, int duration, String mimeType) {
        mAudioPath = audioPath;
        mAudioFileSize = audioFileSize;
        mDuration = duration;
        mMimeType = mimeType;
    }

    @Override
    public ImMessageElement.MessageType getType() {
        // Fixed to _TYPE_AUDIO, whatever setType was given.
        return ImMessageElement.MessageType._TYPE_AUDIO;
    }

    @Override
    public String getAudioPath() {
        return mAudioPath;
    }

    public void setAudioPath(String audioPath) {
        mAudioPath = audioPath;
    }

    @Override
    public long getAudioFileSize() {
        return mAudioFileSize;
    }

    public void setAudioFileSize(long audioFileSize) {
        mAudioFileSize = audioFileSize;
    }

    @Override
    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public String getMimeType() {
        return mMimeType;
    }

    public void setMimeType(String mimeType) {
        mMimeType = mimeType;
    }

    @Override
    public String toString() {
        // Used by the factory's log lines, which print the full path.
        return "WxImAudioMessageElement{" +
                "mAudioPath='" + mAudioPath + '\'' +
                ", mAudioFileSize=" + mAudioFileSize +
                ", mDuration=" + mDuration +
                ", mMimeType='" + mMimeType + '\'' +
                '}';
    }
}
