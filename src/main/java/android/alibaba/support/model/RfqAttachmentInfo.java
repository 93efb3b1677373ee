/*
 * Extends the attachment model with playback fields and a thumbnail path and state. Only the
 * thumbnail path and state are parceled after the base fields, so isPlaying, currentPosition and
 * progress come back as false and zero in a rebuilt copy. deleteTempFile deletes the base file
 * first and then the thumbnail.
 */
package android.alibaba.support.model;

import android.alibaba.support.util.AttachFileManage;
import android.alibaba.support.util.MediaUtil;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

public class RfqAttachmentInfo extends AttachFileInfo{
	private boolean isPlaying;
	private int currentPosition;
	private String thumbnailImagePath;
	private int progress;
	private int thumbnailState;
	
	public RfqAttachmentInfo() {
		
	}
	
	public RfqAttachmentInfo(Parcel source) {
		super(source);
		// Read after the four base fields, in the same order writeToParcel writes them.
		this.thumbnailImagePath = source.readString();
		this.thumbnailState = source.readInt();
	}
	
	public static final Parcelable.Creator<RfqAttachmentInfo> CREATOR = new Parcelable.Creator()
    {
		@Override
        public RfqAttachmentInfo createFromParcel(Parcel source)
        {
            return new RfqAttachmentInfo(source);
        }

		@Override
        public RfqAttachmentInfo[] newArray(int size)
        {
            return new RfqAttachmentInfo[size];
        }
    };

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
	
	@Override
	public boolean deleteTempFile(AttachFileManage attachFileManage,
			Context context) {
		boolean successFul = true;
		// The base delete runs first, and its failure is remembered rather than returned, so the
		// thumbnail is still tried.
		if(!super.deleteTempFile(attachFileManage, context))
			successFul = false;
		
		if(!TextUtils.isEmpty(thumbnailImagePath))
		{
			// The thumbnail's media entry is removed whether or not the file exists or is
			// temporary; only the file delete depends on isTempFile.
			MediaUtil.deleteImageUri(context,thumbnailImagePath);
			File file = new File(thumbnailImagePath);
			if(file != null && file.exists())
			{
				if(attachFileManage.isTempFile(thumbnailImagePath))
				{
					// Returns false if either the base delete or the thumbnail delete failed.
					return file.delete() && successFul;
				}
			}
		}
		// True unless the base temp-file delete failed.
		return successFul;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		// Appended after the base fields to match the Parcel constructor.
		dest.writeString(thumbnailImagePath);
		dest.writeInt(thumbnailState);
	}
}
