/*
 * Audio message element giving MIME type, file size, duration and path.
 */
package android.alibaba.openatm.model;

public interface ImAudioMessageElement extends ImMessageElement {
	
	String getMimeType();

	long getAudioFileSize();

	int getDuration();

	String getAudioPath();
}
