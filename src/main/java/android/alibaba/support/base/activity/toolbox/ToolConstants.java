/*
 * Intent extra key names shared by screens in this package; _NAME_SCAN_RESULT carries the scanned
 * text back from ActivityScan.
 */
package android.alibaba.support.base.activity.toolbox;

public interface ToolConstants {
    String _NAME_IMAGE_BUCKET_ID = "_name_image_dir";
    String _NAME_IMAGE_PICKED = "_name_image_picked";
    String _NAME_INDEX = "_name_index";
    String _NAME_IMAGE_PICKED_MAX_SIZE = "_name_image_picked_max_size";
    String _NAME_IMAGE_IS_CAMERA = "_name_image_is_camera";

    String _NAME_SCAN_RESULT = "_scan_result";
}
