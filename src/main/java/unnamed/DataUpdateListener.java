/*
 * Receives pushed update data, turns a non-empty payload into a PatchInfo and hands it to
 * HotpatchManager with its dataId, then records success or failure through UpdateTracker.
 */
package unnamed;

import com.alibaba.fastjson.JSONObject;
import com.taobao.update.datasource.UpdateListener;

/**
 * 数据更新监听器
 *
 */
public class DataUpdateListener implements UpdateListener {

    public void a(boolean isSockTrue, JSONObject data, String bizName) {
        if (isSockTrue && data != null && !data.isEmpty()) {
            PatchInfo info = PatchInfo.fromJson(data);
            // If the payload has no dataId key, an empty string is passed to applyPatch and
            // tracked instead.
            String dataId = "";
            if (data.containsKey("dataId")) {
                dataId = data.getString("dataId");
            }
            HotpatchManager.getInstance().applyPatch(info, bizName, new String[]{dataId});
            UpdateTracker.trackSuccess("data_receiver", dataId);
        } else {
            UpdateTracker.trackFailure("data_receiver", "" + isSockTrue, "-1", "the data is null or empty");
        }

    }
}
