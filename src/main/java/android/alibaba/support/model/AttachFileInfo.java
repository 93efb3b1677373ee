/*
 * A file attachment model holding a path, a type, a length and a load state, which can be written
 * to an Android Parcel and rebuilt from it. writeToParcel and the Parcel constructor must keep the
 * same field order, and the subclasses extend both by appending their own fields after the base
 * ones. deleteTempFile removes the file only when the given AttachFileManage reports its path as
 * temporary.
 */
package android.alibaba.support.model;

import android.alibaba.support.util.AttachFileManage;
import android.alibaba.support.util.MediaUtil;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

public class AttachFileInfo implements Parcelable{
	/**
	 * These five codes are the state values defined here; setState itself takes any int.
	 */
	public static final int STATE_NONE = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_LOADED = 2;
	public static final int STATE_FAILED = 3;
	public static final int STATE_CACHED = 4;
	
	private String path;
	private int type;
	
	private int length;
	private int state;
	
	public AttachFileInfo() {}
	/**
	 * Reads path, type, length and state in the order writeToParcel writes them; subclasses call
	 * this first and then read their own fields.
	 */
	public AttachFileInfo(Parcel source)
	{
		path = source.readString();
		type = source.readInt();
		length = source.readInt();
		state = source.readInt();
	}
	public static final Parcelable.Creator<AttachFileInfo> CREATOR = new Parcelable.Creator()
	{
		@Override
		public AttachFileInfo createFromParcel(Parcel source)
		{
			return new AttachFileInfo(source);
		}

		@Override
		public AttachFileInfo[] newArray(int size)
		{
			return new AttachFileInfo[size];
		}
	};
	
	public String getPath()
	{
		return path;
	}
	public void setPath(String path)
	{
		this.path = path;
	}
	public int getType()
	{
		return type;
	}
	public void setType(int type)
	{
		this.type = type;
	}
	public int getLength()
	{
		return length;
	}
	public void setLength(int length)
	{
		this.length = length;
	}
	
	public int getState()
	{
		return state;
	}
	public void setState(int state)
	{
		this.state = state;
	}
	
	@Override
	public boolean equals(Object o)
	{
		// With an empty path, the other path must be empty too and type and length decide.
		// Otherwise path, type and length must all match. state is never part of equality.
		if(o != null && (o instanceof AttachFileInfo))
		{
			AttachFileInfo attachFile = (AttachFileInfo)o;
			if(TextUtils.isEmpty(path))
			{
				if(TextUtils.isEmpty(attachFile.path) && type == attachFile.type && length == attachFile.length)
				{
					return true;
				}
			}
			else
			{
				if(path.equals(attachFile.path) && type == attachFile.type && (length == attachFile.length))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public int hashCode()
	{
		// Kept in step with equals, which treats a null path and an empty path alike: with no
		// path, type plus length is the hash, for example type 2 and length 300 give 302;
		// otherwise only the path's hash is used.
		if(TextUtils.isEmpty(path))
		{
			return type + length;
		}
		return path.hashCode();
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	public boolean deleteTempFile(AttachFileManage attachFileManage, Context context)
	{
		boolean successFul = true;
		// Returns true when the path is empty, the file is missing or the file is not temporary;
		// only a real delete attempt can return false.
		if(!TextUtils.isEmpty(path))
		{
			File file = new File(path);
			if(file != null && file.exists())
			{
				if(attachFileManage.isTempFile(path))
				{
					// The media entry for the path is removed before the file itself is deleted.
					MediaUtil.deleteImageUri(context,path);
					return file.delete();
				}
			}
		}
		return successFul;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(path);
		dest.writeInt(type);
		dest.writeInt(length);
		dest.writeInt(state);
	}
}
