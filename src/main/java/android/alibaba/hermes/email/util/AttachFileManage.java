/*
 * Contract for managing attachment files by type: building a path for a new attachment, adding,
 * listing and removing attachments, and telling whether a path is a temporary file.
 */
package android.alibaba.hermes.email.util;

import java.util.List;

public interface AttachFileManage {

	/**
	 * Type codes passed as the type argument of the methods below and of FileNameGenerator.
	 */
	public static final int RFQ_ATTACHMENT_NONE = 0;
	
	public static final int RFQ_ATTACHMENT_IMAGE = 1;
	public static final int RFQ_ATTACHMENT_VIDEO = 2;
	public static final int RFQ_ATTACHMENT_AUDIO = 3;
	public static final int RFQ_ATTACHMENT_OTHER = 4;
	
	public static final int RFQ_ATTACHMENT_IMAGE_LIMIT = 3;
	public static final int RFQ_ATTACHMENT_VIDEO_LIMIT = 1;
	public static final int RFQ_ATTACHMENT_AUDIO_LIMIT = 1;
    
	public interface FileNameGenerator {
        public String getFileName(int type);
    }
    
	public String createAttachmentPath(int type);
	public boolean addAttachment(AttachFileInfo info);
	public void removeAttachments(int type);
	public boolean removeAttachment(AttachFileInfo info);
	public List<AttachFileInfo> getAttachments(int type);
	public void removeAll();
	public boolean isTempFile(String path);
}
