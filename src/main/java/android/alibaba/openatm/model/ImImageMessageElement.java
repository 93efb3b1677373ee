/*
 * Image message element: preview and full URLs, type, size and dimensions.
 */
package android.alibaba.openatm.model;

public interface ImImageMessageElement extends ImMessageElement {

	String getImagePreviewUrl();

	String getImageUrl();

	String getMimeType();

	int getWidth();

	int getHeight();

	long getFileSize();

}
