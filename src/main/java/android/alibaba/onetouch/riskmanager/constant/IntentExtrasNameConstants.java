/*
 * Declares string key constants for a task id, a title, and capture type, data, tips and demo URL,
 * each equal to its lowercased name.
 */
package android.alibaba.onetouch.riskmanager.constant;

public interface IntentExtrasNameConstants {
    String _NAME_TASK_ID = "_name_task_id";
    String _NAME_TITLE = "_name_title";
    String _NAME_CAPTURE_TYPE = "_name_capture_type";
    String _NAME_CAPTURE_DATA = "_name_capture_data";

    String _NAME_CAPTURE_TIPS = "_name_capture_tips";
    String _NAME_CAPTURE_DEMO_URL = "_name_capture_demo_url";
}
