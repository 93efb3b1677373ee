// Stand-in for the Facebook SDK's com.facebook.GraphRequest: no Graph API can be reached, so a request completes with an error response.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final String mGraphPath;
    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters = new Bundle();

    GraphRequest(AccessToken accessToken, String graphPath, GraphJSONObjectCallback callback) {
        mAccessToken = accessToken;
        mGraphPath = graphPath;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", callback);
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters == null ? new Bundle() : parameters;
    }

    public Bundle getParameters() {
        return mParameters;
    }

    /** Completes on the main thread with no object and an error response. */
    public void executeAsync() {
        final GraphResponse response = new GraphResponse(null, new FacebookException(
                mAccessToken == null ? "No access token" : "Graph API unavailable for /" + mGraphPath));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onCompleted(null, response);
                }
            }
        });
    }
}
