package unnamed;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.YWMessage;

import java.io.File;

/**
 * copyFile reports success as a boolean. deleteFile returns nothing. The send and upload methods
 * report only through the callback.
 */
public abstract class FileTransfer {

    public abstract boolean copyFile(File srcFie, File destFile);

    public abstract void deleteFile(File file);

    /**
     * 发送文件类型消息
     *
     * @param msg       文件类消息
     * @param filePath  文件在本地的路径
     * @param fileOwner 文件所有者的id
     * @param callback  结果的回调
     * @see MessageFactory2#createFileMessage(String, String)
     */
    public abstract void sendFileMessage(YWMessage msg, String filePath,
                                         String fileOwner, IWxCallback callback);

    /**
     * 上传文件
     *
     * @param tcsLocalFilePath 文件的本地地址
     * @param fileKey          文件的key
     * @param remoteFilePath   目标地址
     * @param callback         上传完成的回调
     */
    public abstract void uploadFile(String tcsLocalFilePath,
                                    String fileKey, String remoteFilePath, IWxCallback callback);
}
