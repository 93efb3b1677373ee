/*
 * Contract for building text, image and audio ImMessage objects for an author and a conversation
 * from raw payload fields such as urls, sizes, paths and durations.
 */
package android.alibaba.openatm.service;

import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImUser;

/**
 * MessageBuilder
 */
public interface MessageFactory {
	public ImMessage createTextMessage(ImUser author, String conversationId,
			String content);

	public ImMessage createImageMessage(ImUser author,
			String conversationId, String imageUrl, String imagePreviewUrl,
			int width, int height, long fileLength, String previewImageTypeName);

	public ImMessage createAudioMessage(ImUser author,
			String conversationId, String audioPath, int audioDurationTime,
			long audioLength, String audioTypeName);
}
