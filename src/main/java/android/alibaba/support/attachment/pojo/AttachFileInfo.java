/*
 * Holds one local attachment file's path, type, length and upload state. Two infos are equal when
 * their paths match, or, when both paths are empty, when their type and length match.
 * deleteTempFile removes the file only when the given AttachFileManage reports it as temporary.
 * The four fields cross a Parcel in a fixed order shared by writeToParcel and the Parcel
 * constructor.
 */
package android.alibaba.support.attachment.pojo;

import android.alibaba.support.attachment.manager.AttachFileManage;
import android.alibaba.support.util.MediaUtil;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

public class AttachFileInfo implements Parcelable {

	// 对应上传状态
	public static final int STATE_NONE = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_LOADED = 2;
	public static final int STATE_FAILED = 3;
	public static final int STATE_CACHED = 4;

	private String path;// 文件路径
	private int type;// 文件类型
	private int length;// 文件长度
	/**
	 * Defaults to 0, which is STATE_NONE, until setState is called; the constants above run from 0
	 * to 4.
	 */
	private int state;// 文件的上传状态

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		if (null != o && o instanceof AttachFileInfo) {
			AttachFileInfo atm = (AttachFileInfo) o;
			// With an empty path here, another info without a path and with the same type and
			// length is equal.
			if (TextUtils.isEmpty(path)) {
				// 没有路径时只比较类型和长度
				if (TextUtils.isEmpty(atm.path) && type == atm.type && length == atm.length) {
					ret = true;
				}
			} else {
				if (path.equals(atm.path) && type == atm.type && length == atm.length) {
					ret = true;
				}
			}
		}
		return ret;
	}

	@Override
	public int hashCode() {
		// Agrees with equals: with an empty path the hash is type + length (type 2, length 100
		// gives 102), otherwise it is the path's hash alone; state is never part of equality or
		// hash.
		return TextUtils.isEmpty(path) ? type + length : path.hashCode();
	}

	public boolean deleteTempFile(AttachFileManage attached, Context context) {
		boolean ret = true;
		// Returns true when the path is empty, the file is missing or it is not a temp file; only
		// an attempted delete can give false.
		if (!TextUtils.isEmpty(path)) {
			File f = new File(path);
			if (f.exists() && attached.isTempFile(path)) {
				// The media-store entry is removed before the file itself is deleted.
				MediaUtil.deleteImageUri(context, path);
				ret = f.delete();
			}
		}
		return ret;
	}

	/*****************************
	 * Parcelable相关
	 ************************************/

	public AttachFileInfo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Parcel constructor reads in this same order; changing one side without the other
		// misassigns fields.
		dest.writeString(path);
		dest.writeInt(type);
		dest.writeInt(length);
		dest.writeInt(state);
	}

	public AttachFileInfo(Parcel in) {
		path = in.readString();
		type = in.readInt();
		length = in.readInt();
		state = in.readInt();
	}

	public static final Parcelable.Creator<AttachFileInfo> CREATOR = new Parcelable.Creator<AttachFileInfo>() {

		@Override
		public AttachFileInfo createFromParcel(Parcel source) {
			return new AttachFileInfo(source);
		}

		@Override
		public AttachFileInfo[] newArray(int size) {
			return new AttachFileInfo[size];
		}

	};

}
