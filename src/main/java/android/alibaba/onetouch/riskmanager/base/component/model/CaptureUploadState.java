/*
 * Mutable holder for a capture's upload progress and a compressed flag, read by
 * CaptureComponentView to show or hide its progress bar.
 */
package android.alibaba.onetouch.riskmanager.base.component.model;

public class CaptureUploadState {

    private int mProgress;
    private boolean mCompressed;

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }

    public boolean isCompressed() {
        return mCompressed;
    }

    public void setCompressed(boolean compressing) {
        mCompressed = compressing;
    }

    /**
     * Prints only the progress, which is what CaptureComponentView logs on each bind.
     */
    @Override
    public String toString() {
        return "CaptureUploadState{" +
                "mProgress=" + mProgress +
                '}';
    }
}
