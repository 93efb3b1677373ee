/*
 * The result of a hybrid call: a success flag plus an optional JSON parameter.
 */
package android.alibaba.support.hybird.model;

import org.json.JSONObject;

public class HybridResult {
    private boolean success;
    private JSONObject param;

    public boolean isSuccess() {
        return success;
    }

    /**
     * success() and error() set the flag and return this, so calls chain, as in new
     * HybridResult().success().
     */
    public HybridResult success() {
        this.success = true;
        return this;
    }

    public HybridResult error() {
        this.success = false;
        return this;
    }

    public JSONObject getParam() {
        return param;
    }

    public void setParam(JSONObject param) {
        this.param = param;
    }
}
