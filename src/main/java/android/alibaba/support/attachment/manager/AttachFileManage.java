/*
 * Declares the contract for collecting attachment files by integer type code, creating paths for
 * new files, removing them along with their temp files, and telling whether a path lies in the
 * manager's temp storage.
 */
package android.alibaba.support.attachment.manager;

import android.alibaba.support.attachment.pojo.AttachFileInfo;

import java.util.List;

public interface AttachFileManage {
    /**
     * Type codes taken by every attachmentType parameter and by AttachFileInfo.getType in the
     * implementation.
     */
    public static final int  RFQ_ATTACHMENT_NONE = 0;
    public static final int  RFQ_ATTACHMENT_IMAGE = 1;
    public static final int  RFQ_ATTACHMENT_VIDEO = 2;
    public static final int  RFQ_ATTACHMENT_AUDIO = 3;
    public static final int  RFQ_ATTACHMENT_OTHER = 4;
    /**
     * Per-type caps for image, video and audio; no cap is declared for other files.
     */
    public static final int  RFQ_ATTACHMENT_IMAGE_LIMIT = 3;
    public static final int  RFQ_ATTACHMENT_VIDEO_LIMIT = 1;
    public static final int  RFQ_ATTACHMENT_AUDIO_LIMIT = 1;


    /**
     * 根据要添加的附件类型创建一个附件路径,但此附件文件真正还未生成
     * @param attachmentType
     * @return
     */

    public String createAttachmentPath(int attachmentType);

    /**
     * 添加一个附件
     * @param attachmentInfo
     * @return
     */
    public boolean addAttachment(AttachFileInfo attachmentInfo);

    /**
     * 删除一个附件
     * @param attachmentInfo
     * @return
     */

    public boolean removeAttachment(AttachFileInfo attachmentInfo);

    /**
     * 删除某个类型附件
     * @param attachmentType
     */
    public void removeAttachments(int attachmentType);

    /**
     * 获取某个类型附件路径
     * @param attachmentType
     * @return
     */

    public List<AttachFileInfo> getAttachments(int attachmentType);


    /**
     * 删除所有附件
     */
    public void removeAll();

    /**
     * 如果保存在该路径下就返回true
     * @param path
     * @return
     */
    public boolean isTempFile(String path);

    /**
     * Returns the base file name only; RfqAttachFileManage puts it between its directory and the
     * type's suffix.
     */
    public interface FileNameGenerator{
        public String getFileName(int attachmentType);
    }
}
