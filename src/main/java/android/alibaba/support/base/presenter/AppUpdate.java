package android.alibaba.support.base.presenter;

import android.alibaba.support.R;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.service.AppInitService;
import android.alibaba.support.base.service.pojo.AppUpdateInfo;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import unnamed.AndroidUtil;

/**
 * Asks the server for a newer version of the app and, when there is one, offers it in a dialog
 * whose confirm button opens the download url. A forced update can't be put off: the dialog
 * can't be cancelled and "Later" closes the page.
 */
public class AppUpdate {

    private final Activity mActivity;

    /**
     * Whether to tell the user when there is no update or the check fails (a check the user
     * asked for); an automatic check stays quiet.
     */
    private final boolean mShowResultTip;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public AppUpdate(Activity activity, boolean showResultTip) {
        mActivity = activity;
        mShowResultTip = showResultTip;
    }

    /**
     * Checks in the background; the answer counts only when it is for this app (its appName, when
     * the server gives one, equals appName) and its version code is above the installed one.
     */
    public void check(final String appName) {
        if (mActivity == null) {
            return;
        }
        final String localVersion = AndroidUtil.getVersionName(mActivity);
        final int localVersionCode = AndroidUtil.getVersionCode(mActivity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppUpdateInfo info = null;
                boolean failed = false;
                try {
                    info = AppInitService.getInstance().appUpdateInfoCheck(localVersion);
                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                }
                final AppUpdateInfo result = isNewer(info, appName, localVersionCode) ? info : null;
                final boolean checkFailed = failed;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onChecked(result, checkFailed);
                    }
                });
            }
        }, "AppUpdate").start();
    }

    static boolean isNewer(AppUpdateInfo info, String appName, int localVersionCode) {
        if (info == null || TextUtils.isEmpty(info.url) || TextUtils.isEmpty(info.verCode)) {
            return false;
        }
        if (!TextUtils.isEmpty(info.appName) && !TextUtils.isEmpty(appName)
                && !info.appName.equalsIgnoreCase(appName)) {
            return false;
        }
        try {
            return Integer.parseInt(info.verCode.trim()) > localVersionCode;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void onChecked(final AppUpdateInfo info, boolean failed) {
        if (mActivity.isFinishing()) {
            return;
        }
        if (info == null) {
            if (mShowResultTip) {
                Toast.makeText(mActivity, failed ? R.string.support_app_update_failed
                        : R.string.support_app_update_latest, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        final boolean force = "true".equalsIgnoreCase(info.forceUpdate) || "1".equals(info.forceUpdate);
        DialogConfirm dialog = new DialogConfirm(mActivity)
                .setCustomTitle(mActivity.getString(R.string.support_app_update_title,
                        info.verName == null ? "" : info.verName))
                .setTextContent(info.newFeature == null ? "" : info.newFeature)
                .setConfirmLabel(mActivity.getString(R.string.support_app_update_confirm))
                .setCancelLabel(mActivity.getString(R.string.support_app_update_cancel))
                .setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                    @Override
                    public void onDialogClick(int which) {
                        if (which == DialogConfirm.BUTTON_POSITIVE) {
                            openDownload(info.url);
                        } else if (force) {
                            mActivity.finish();
                        }
                    }
                });
        dialog.setCancelable(!force);
        dialog.show();
    }

    private void openDownload(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
