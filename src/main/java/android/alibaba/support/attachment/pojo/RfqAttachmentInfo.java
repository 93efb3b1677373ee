/*
 * Extends AttachFileInfo with playback flag and position, upload progress, and a thumbnail path
 * and state. deleteTempFile first deletes the main file through the parent, then the thumbnail,
 * folding both outcomes into one result. Parcelling writes the parent's four fields followed by
 * thumbnail path and state; isPlaying, currentPosition and progress are not parcelled, so they
 * come back as false and 0.
 */
package android.alibaba.support.attachment.pojo;

import android.alibaba.support.attachment.manager.AttachFileManage;
import android.alibaba.support.util.MediaUtil;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

/**
 * 询盘附件实体
 */
public class RfqAttachmentInfo extends AttachFileInfo {

    /** 是否正在播放 */
    private boolean isPlaying;

    /** 播放时候当前的进度 */
    private int     currentPosition;

    /** 缩略图路径 */
    private String  thumbnailImagePath;

    /** 上传进度 */
    private int     progress;

    /** 缩略图状态 */
    private int     thumbnailState;

    /*****************************************
     *    Getter & Setter 方法
     ***********************************************/

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public String getThumbnailImagePath() {
        return thumbnailImagePath;
    }

    public void setThumbnailImagePath(String thumbnailImagePath) {
        this.thumbnailImagePath = thumbnailImagePath;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getThumbnailState() {
        return thumbnailState;
    }

    public void setThumbnailState(int thumbnailState) {
        this.thumbnailState = thumbnailState;
    }

    /**
     * False when the parent's or the thumbnail's deletion fails; true when there is nothing to
     * remove.
     */
    @Override
    public boolean deleteTempFile(AttachFileManage attached, Context context) {
        boolean ret = true;
        // A failed parent delete is remembered but does not stop the thumbnail step.
        if (!super.deleteTempFile(attached, context)) {
            ret = false;
        }
        if (!TextUtils.isEmpty(thumbnailImagePath)) {
            // The thumbnail's media-store entry is removed even when the file is missing or not a
            // temp file.
            MediaUtil.deleteImageUri(context, thumbnailImagePath);
            File f = new File(thumbnailImagePath);
            if (f.exists() && attached.isTempFile(thumbnailImagePath)) {
                // f.delete() is evaluated before ret, so the thumbnail is still deleted after a
                // failed parent delete; e.g. parent false, thumbnail true gives false.
                ret = f.delete() && ret;
            }
        }
        return ret;
    }

    /*****************************
     * Parcelable相关
     ************************************/

    public RfqAttachmentInfo() {
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first so the constructor's super(in) reads them back before the two
        // thumbnail fields.
        super.writeToParcel(dest, flags);
        dest.writeString(thumbnailImagePath);
        dest.writeInt(thumbnailState);
    }
    
    public RfqAttachmentInfo(Parcel in) {
        super(in);
        thumbnailImagePath = in.readString();
        thumbnailState = in.readInt();
    }

    /**
     * Hides the parent's CREATOR, so unparcelling as RfqAttachmentInfo also reads the thumbnail
     * fields.
     */
    public static final Parcelable.Creator<RfqAttachmentInfo> CREATOR = new Parcelable.Creator<RfqAttachmentInfo>() {

        @Override
        public RfqAttachmentInfo createFromParcel(Parcel source) {
            return new RfqAttachmentInfo(source);
        }

        @Override
        public RfqAttachmentInfo[] newArray(int size) {
            return new RfqAttachmentInfo[size];
        }

    };

}
