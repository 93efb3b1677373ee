// Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog: hands a link to the installed Facebook app with a plain ACTION_SEND; the result comes back through the CallbackManager.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    /** The request code the share activity is started with. */
    public static final int REQUEST_CODE = 0xface;

    private final Activity mActivity;
    private FacebookCallback mCallback;

    public ShareDialog(Activity activity) {
        mActivity = activity;
    }

    /** Only link content can be shown, and only when the Facebook app is installed. */
    public static boolean canShow(Class<?> contentType) {
        // Here the Facebook app must be installed, whereas the SDK can fall back to a web dialog
        // for link content.
        return ShareLinkContent.class.equals(contentType) && FacebookSdk.canHandOver();
    }

    @SuppressWarnings("unchecked")
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback callback) {
        mCallback = callback;
        if (callbackManager instanceof CallbackManager.Impl) {
            ((CallbackManager.Impl) callbackManager).register(REQUEST_CODE, new CallbackManager.Impl.Handler() {
                @Override
                public void onActivityResult(int resultCode, Intent data) {
                    if (callback == null) {
                        return;
                    }
                    if (resultCode == Activity.RESULT_OK) {
                        // Success passes a null result here, where the SDK passes a Sharer.Result.
                        callback.onSuccess(null);
                    } else {
                        callback.onCancel();
                    }
                }
            });
        }
    }

    public void show(ShareLinkContent content) {
        StringBuilder text = new StringBuilder();
        if (content.getContentTitle() != null) {
            text.append(content.getContentTitle()).append('\n');
        }
        if (content.getContentUrl() != null) {
            text.append(content.getContentUrl());
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(FacebookSdk.FACEBOOK_APP_PACKAGE);
        intent.putExtra(Intent.EXTRA_SUBJECT, content.getContentTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            mActivity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            if (mCallback != null) {
                mCallback.onError(new FacebookException("Facebook app not found"));
            }
        }
    }
}
