/*
 * Outcome of one action: flags for finished and success, an optional Intent and context, and a
 * string-keyed data map.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class ActionResult {

    private boolean finished;

    private boolean success;

    private Intent intent;

    private Map<String, Object> data;
    private Context context;

    /**
     * A new result reports unfinished and unsuccessful, so the router's fallback results signal
     * failure.
     */
    public ActionResult() {
        finished = false;
        success = false;
        data = new HashMap<>();
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }


    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void putData(String key, Object value) {
        // putData never stores a null key or value; a null in either place leaves the map
        // unchanged.
        if (key != null && value != null) {
            data.put(key, value);
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
