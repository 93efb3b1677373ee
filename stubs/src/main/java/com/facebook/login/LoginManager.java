// Stand-in for the Facebook SDK's com.facebook.login.LoginManager: Facebook sign-in cannot run here, so a login attempt ends in the callback's error path (no message, so the app shows its own text).
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LoginManager {
    private static final LoginManager sInstance = new LoginManager();
    private final List<FacebookCallback<LoginResult>> mCallbacks = new ArrayList<FacebookCallback<LoginResult>>();

    public static LoginManager getInstance() {
        return sInstance;
    }

    /**
     * The stub ignores callbackManager, which the SDK registers the callback with.
     */
    public synchronized void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // The SDK starts the sign-in flow here, but this stub never signs in: each registered
        // callback gets onError on the main thread.
        fail(permissions);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        fail(permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private void fail(Collection<String> permissions) {
        Log.i("LoginManager", "Facebook sign-in unavailable, permissions " + permissions);
        final List<FacebookCallback<LoginResult>> callbacks;
        synchronized (this) {
            callbacks = new ArrayList<FacebookCallback<LoginResult>>(mCallbacks);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (FacebookCallback<LoginResult> c : callbacks) {
                    c.onError(new FacebookException());
                }
            }
        });
    }
}
