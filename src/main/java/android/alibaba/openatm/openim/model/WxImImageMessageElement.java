/*
 * Describes an image message element: the full and preview image addresses, pixel width and
 * height, file size and MIME type. These are set through the six-argument constructor or the
 * individual setters. Its type is fixed as image, overriding the text default inherited from
 * WxImMessageElement, and toString prints all six fields.
 */
package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.model.ImImageMessageElement;

/**
 * 
 * @类描述:图片消息元素
 * 
 */
public class WxImImageMessageElement extends WxImMessageElement implements
		ImImageMessageElement {

	private String mImageUrl;

	private String mImagePreviewUrl;

	private int mWidth;

	private int mHeight;

	/**
	 * Kept as a long so sizes above 2^31 - 1 bytes still fit.
	 */
	private long mFileSize;

	private String mMimeType;

	/**
	 * Leaves every field null or zero until the setters fill them.
	 */
	public WxImImageMessageElement() {
		super();
	}

	public WxImImageMessageElement(String imageUrl, String imagePreviewUrl,
			int width, int height, long fileSize, String mimeType) {
		super();
		this.mImageUrl = imageUrl;
		this.mImagePreviewUrl = imagePreviewUrl;
		this.mWidth = width;
		this.mHeight = height;
		this.mFileSize = fileSize;
		this.mMimeType = mimeType;
	}

	/**
	 * Always reports an image, whatever the inherited setType has stored, because this override
	 * never reads the parent's type field.
	 */
	@Override
	public MessageType getType() {
		return MessageType._TYPE_IMAGE;
	}

	@Override
	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.mImageUrl = imageUrl;
	}

	@Override
	public String getImagePreviewUrl() {
		return mImagePreviewUrl;
	}

	public void setImagePreviewUrl(String imagePreviewUrl) {
		this.mImagePreviewUrl = imagePreviewUrl;
	}

	@Override
	public int getWidth() {
		return mWidth;
	}

	public void setWidth(int width) {
		this.mWidth = width;
	}

	@Override
	public int getHeight() {
		return mHeight;
	}

	public void setHeight(int height) {
		this.mHeight = height;
	}

	@Override
	public long getFileSize() {
		return mFileSize;
	}

	public void setFileSize(long fileSize) {
		this.mFileSize = fileSize;
	}

	@Override
	public String getMimeType() {
		return mMimeType;
	}

	public void setMimeType(String mimeType) {
		this.mMimeType = mimeType;
	}

	@Override
	public String toString() {
		return "WxImImageMessageElement{" + "mImageUrl='" + mImageUrl + '\''
				+ ", mImagePreviewUrl='" + mImagePreviewUrl + '\''
				+ ", mWidth=" + mWidth + ", mHeight=" + mHeight + ", mFileSize="
				+ mFileSize + ", mMimeType='" + mMimeType + '\'' + '}';
	}
}
