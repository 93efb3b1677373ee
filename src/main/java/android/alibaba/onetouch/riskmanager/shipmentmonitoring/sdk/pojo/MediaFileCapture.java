/*
 * Records one captured photo or video for a task: where and when it was taken, its file and cover
 * paths, product name, upload progress, length and upload state. Its fields are public and are
 * read or written directly. The class is Serializable, so whole records can be stored or passed as
 * Java serialized objects. toString lists every instance field, for logging.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class MediaFileCapture implements Serializable {

    /**
     * 图片类型
     */
    public static String TYPE_PIC = "pic";
    /**
     * 视频类型
     */
    public static String TYPE_VIDEO = "video";

    /**
     * 上传状态，准备上传
     */
    public static final int STATE_UPLOADING = 1;

    /**
     * 上传状态，可以加载了
     */
    public static final int STATE_LOADING = 2;

    /**
     * 任务ID
     */
    public String taskId;
    /**
     * 设备GPS坐标
     */
    public String GPS;
    /**
     * 拍摄地
     */
    public String address;
    /**
     * 文件类型
     */
    public String type;

    /**
     * 文件名
     */
    public String fileName;

    /**
     * 视频第一帧
     */
    public String firstFrame;

    /**
     * 拍摄时间
     */
    public long timestamp;

    /**
     * 文件路径
     */
    public String filePath;

    /**
     * 封面路径
     */
    public String firstFramePath;

    /**
     * 产品名
     */
    public String productName;

    /**
     * 上传进度
     */
    public int progress;

    /**
     * 视频时间
     */
    public int length;

    /**
     * 上传状态
     */
    public int uploadStatus;

    public static String _PRE_PRODUCT_NAME = "产品:";
    public static String _PRE_PRODUCT_BRAND = "铭牌:";

    @Override
    public String toString() {
        // Fields are concatenated as they are, so a null string field shows up as the text null
        // inside its quotes, and numbers appear without quotes.
        return "MediaFileCapture{" +
                "taskId='" + taskId + '\'' +
                ", GPS='" + GPS + '\'' +
                ", address='" + address + '\'' +
                ", type='" + type + '\'' +
                ", fileName='" + fileName + '\'' +
                ", firstFrame='" + firstFrame + '\'' +
                ", timestamp=" + timestamp +
                ", filePath='" + filePath + '\'' +
                ", firstFramePath='" + firstFramePath + '\'' +
                ", productName='" + productName + '\'' +
                ", progress=" + progress +
                ", length=" + length +
                ", uploadStatus=" + uploadStatus +
                '}';
    }
}
