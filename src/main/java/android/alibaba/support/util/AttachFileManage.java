package android.alibaba.support.util;

import android.alibaba.support.model.AttachFileInfo;

import java.util.List;

/**
 * 附件管理接口，提供文件的添加、删除等功能。
 */
public interface AttachFileManage {
	/** 无附件类型 */
	public static final int RFQ_ATTACHMENT_NONE = 0;

	/** 该类型的附件最多只允许添加{@value} 个 */
	public static final int RFQ_ATTACHMENT_IMAGE_LIMIT = 3;

	/** 该类型的附件最多只允许添加{@value} 个 */
	public static final int RFQ_ATTACHMENT_AUDIO_LIMIT = 1;

	/** 该类型的附件最多只允许添加{@value} 个 */
	public static final int RFQ_ATTACHMENT_VIDEO_LIMIT = 1;

	/** 该类型的附件为图片 */
	public static final int RFQ_ATTACHMENT_IMAGE = 1;

	/** 该类型的附件为视频 */
	public static final int RFQ_ATTACHMENT_VIDEO = 2;

	/** 该类型的附件为录音 */
	public static final int RFQ_ATTACHMENT_AUDIO = 3;

	/** 该类型的附件为其他文件 */
	public static final int RFQ_ATTACHMENT_OTHER = 4;

	/** 创建文件名称接口 */
	public interface FileNameGenerator {
		/**
		 * Receives one of the RFQ_ATTACHMENT_* type codes, such as RFQ_ATTACHMENT_IMAGE, and
		 * returns the file name for it. The limit constants share values with type codes (for
		 * example 3 equals RFQ_ATTACHMENT_AUDIO), so a limit passed here is read as a type.
		 */
		String getFileName(int attachmentType);
	}

    /**
     * 根据文件类型创建文件全路径
     * @param attachmentType 文件类型，例如：{@link AttachFileManage#RFQ_ATTACHMENT_IMAGE}
     */
    public String createAttachmentPath(int attachmentType);

	/**
     * 判定指定文件是否为临时文件。
     * @param filePath 要判定的文件路径
     */
    public boolean isTempFile(String filePath);

	/**
     * 删除指定种类的所有文件。
     * @param attachmentType 文件类型，例如：{@link AttachFileManage#RFQ_ATTACHMENT_IMAGE}
     */
    public void removeAttachments(int attachmentType);

	/**
     * 删除所有文件.
     */
    public void removeAll();

	/**
     * 获取所有指定种类的文件管理对象。
     * @param attachmentType 文件类型，例如：{@link AttachFileManage#RFQ_ATTACHMENT_IMAGE}
     */
    public List<AttachFileInfo> getAttachments(int attachmentType);

	/**
     * 删除指定文件管理对象。
     * @param file  文件管理对象
     */
    public boolean removeAttachment(AttachFileInfo file);

	 /**
     * 添加指定文件管理对象。
     * @param file  文件管理对象
     */
    public boolean addAttachment(AttachFileInfo file);
}
