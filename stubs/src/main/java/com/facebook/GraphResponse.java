// Stand-in for the Facebook SDK's com.facebook.GraphResponse.
package com.facebook;

import org.json.JSONObject;

/**
 * Only a stub: the SDK's getError returns a FacebookRequestError.
 */
public class GraphResponse {
    private final JSONObject mObject;
    private final FacebookException mError;

    public GraphResponse(JSONObject object, FacebookException error) {
        mObject = object;
        mError = error;
    }

    public JSONObject getJSONObject() {
        return mObject;
    }

    public FacebookException getError() {
        return mError;
    }

    @Override
    public String toString() {
        return "{Response: " + (mError != null ? "error " + mError.getMessage() : mObject) + "}";
    }
}
