/*
 * Replaces the WindVane chrome client's geolocation prompt and JavaScript alert and confirm with
 * DialogConfirm dialogs. Each handler first checks that the context is usable, and if it is not,
 * it shows nothing. The dialog's buttons and its cancel listener hand the user's answer back
 * through the geolocation callback or the JsResult, and a dialog dismissed without a button counts
 * as a refusal.
 */
package android.alibaba.support.hybird;

import android.alibaba.support.base.dialog.DialogConfirm;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebView;

public class HybridWebChromeClient extends WVWebChromeClient {

    public HybridWebChromeClient(Context context) {
        super(context);
    }

    /**
     * When the context is unavailable this returns without invoking the callback, so the page gets
     * no answer to its location request.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin,
                                                   final GeolocationPermissions.Callback callback) {
        //hybdrid销毁的情况下，不进行dialog的show
        if (checkContextUnavailable()) {
            return;
        }

        DialogConfirm dialog = new DialogConfirm(mContext);
        dialog.setTextContent("Location is required by " + origin);
        dialog.setConfirmLabel(mContext.getString(android.R.string.ok));
        dialog.setCancelLabel(mContext.getString(android.R.string.cancel));
        dialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Grant for this request only, without remembering the choice
                    callback.invoke(origin, true, false);
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    callback.invoke(origin, false, false);
                }
            }
        });
        // Dismissing the dialog without a button denies the request, again without remembering the
        // choice.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.invoke(origin, false, false);
            }
        });
        dialog.show();
    }

    /**
     * Returning false when the context is unavailable lets the WebView fall back to its own alert
     * handling; true says this client answers the JsResult.
     */
    @Override
    public boolean onJsAlert(WebView view, String url,
                             final String message, final JsResult result) {
        //hybdrid销毁的情况下，不进行dialog的show
        if (checkContextUnavailable()) {
            return false;
        }

        DialogConfirm dialog = new DialogConfirm(mContext);
        dialog.setTextContent(message);
        dialog.setConfirmLabel(mContext.getString(android.R.string.ok));
        dialog.setCancelLabel(null);
        dialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                // Only the positive button confirms; dismissing the dialog cancels the result
                // instead.
                if (which == DialogInterface.BUTTON_POSITIVE)
                    result.confirm();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });
        dialog.show();
        return true;
    }

    /**
     * The positive button makes the page's confirm() return true; the negative button or a
     * dismissal makes it return false.
     */
    @Override
    public boolean onJsConfirm(WebView view, String url,
                               final String message, final JsResult result) {
        //hybdrid销毁的情况下，不进行dialog的show
        if (checkContextUnavailable()) {
            return false;
        }

        DialogConfirm dialog = new DialogConfirm(mContext);
        dialog.setTextContent(message);
        dialog.setConfirmLabel(mContext.getString(android.R.string.ok));
        dialog.setCancelLabel(mContext.getString(android.R.string.cancel));
        dialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    result.confirm();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    result.cancel();
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });
        dialog.show();
        return true;
    }

    // **********************private********************** //
    
    @SuppressLint("NewApi")
	private boolean checkContextUnavailable() {
        boolean unavailable = true;
        if (mContext != null) {
            //影响Hybrid的销毁
            if (mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    unavailable = activity.isDestroyed() ||  activity.isFinishing();
                } else {
                    unavailable = activity.isFinishing();
                }
            } else {
                unavailable = false;
            }
        }
        return unavailable;
    }
}
