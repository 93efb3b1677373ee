/*
 * Defines the contract with callers outside the capture module. Request gives the request code and
 * the key names a caller supplies: media type, current files, output paths, limits and a tracking
 * identity. Result gives the reply's keys and codes, including size, GPS, timestamp, encryption
 * fields and a failure reason taken from fixed strings. DefaultConfig supplies fallback limits.
 * Only constants are declared here, and nothing in the file reads or checks them.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.result;

public class OutMediaResultHelper {

    public static interface Request {
        int _REQUEST_CODE = 908;
        String _TYPE = "media_type"; //pic|video
        String _CURRENT_FILE = "current_file"; //file with fullPath
        String _CURRENT_FIRST_FRAME_PATH = "current_first_frame_file";

        String _TYPE_VALUE_VIDEO = "video";
        String _TYPE_VALUE_PIC = "pic";


        String _TRACK_IDENTITY = "track_identity";//唯一标示， 用于关联回调结果
        String _OUT_PATH = "out_put_path";//压缩后输出路径

        String _MAX_DURATION = "max_duration";//最大时长

        String _MAX_LENGTH = "max_length";//最大大小
        String _MAX_FIRST_FRAME_LENGTH = "max_first_frame_length"; //首帧图大小

        String _FIRST_FRAME_PATH = "first_frame_path";//首帧图输出路径(视频类型需要)
    }


    public static interface Result {
        /**
         * These repeat the exact strings of Request for type, type values, output path and
         * first-frame path, so one key names the same field on both sides of the exchange.
         */
        String _TYPE = "media_type"; //pic|video
        String _TYPE_VALUE_VIDEO = "video";
        String _TYPE_VALUE_PIC = "pic";

        String _SIZE = "file_size";
        String _OUT_PATH = "out_put_path";//压缩后输出路径

        String _FIRST_FRAME_PATH = "first_frame_path";//首帧图输出路径(视频类型需要)
        String _FIRST_FRAME_LENGTH = "first_frame_length";//首帧图大小

        String _GPS_LONGITUDE = "longitude";//x
        String _GPS_LATITUDE = "latitude";//y
        String _GPS_ADDRESS = "address";

        String _TIME_STAMP = "time_stamp";//操作时间

        /**
         * 120 and 121 are the only outcome codes declared. _FAILED_REASON names the key for the
         * cause, and the _FAILED_REASON_ strings below supply its values, split into picture cases
         * and video cases.
         */
        int _SUCCESS_CODE = 120;

        int _FAILED_CODE = 121;
        String _FAILED_REASON = "failed_reason";//失败的原因

        String _FAILED_REASON_PIC_CAPTURED_NOT_EXISTED = "pic_captured_not_existed";//图片捕获不存在

        String _FAILED_REASON_PIC_COMPRESS_MOVE_ERROR = "pic_compress_and_move_error";//图片压缩复制错误

        String _FAILED_REASON_PIC_COMPRESSED_EMPTY = "pic_compressed_empty";//压缩后的文件为空

        String _FAILED_REASON_PIC_COMPRESSED_OVER_LIMITED = "pic_compressed_over_flow";//压缩后的文件大小超出阀值


        String _FAILED_REASON_VIDEO_COPY_FAILED = "video_copy_failed";//视频文件拷贝错误

        String _FAILED_REASON_VIDEO_EMPTY = "video_empty";//视频文件为空

        String _FAILED_REASON_VIDEO_NOT_EXIST = "video_not_exist ";//视频文件不存在

        String _FAILED_REASON_VIDEO_SIZE_OVER_LIMITED = "video_size_over_flow ";//视频文件大小过了

        String _FAILED_REASON_VIDEO_BUILD_FIRST_FRAME_ERROR = "video_build_first_frame_error";//视频首帧异常

        String _FAILED_REASON_VIDEO_FIRST_FRAME_EMPTY = "video_first_frame_empty";//视频首帧为空

        String _FAILED_REASON_VIDEO_FIRST_FRAME_SIZE_OVER_LIMITED = "video_first_frame_size_over_flow ";//视频首帧大小超过

        String _ENTRYPT_TYPE = "encrypt_type";  //加密类型

        String _ENTRYPT_CODE = "encrypt_code";  //加密吗，加密的code，按照加密类型加密code

        String _FIRST_FRAME_ENTRYPT_TYPE = "first_frame_encrypt_type";  //首帧加密类型

        String _FIRST_FRAME_ENTRYPT_CODE = "first_frame_encrypt_code";  //首帧加密吗，加密的code，按照加密类型加密code

    }

    public static interface DefaultConfig {
        long _MAX_DURATION = 30;//秒
        /**
         * 20 * 1024 * 1024L = 20,971,520 and 1 * 1024 * 1024L = 1,048,576; the trailing L makes
         * the last multiplication a long.
         */
        long _MAX_VIDEO_LENGTH = 20 * 1024 * 1024L;//20M
        long _MAX_PIC_LENGTH = 1 * 1024 * 1024L;//1M
    }

}
