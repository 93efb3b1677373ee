/*
 * Opens, asks for runtime permissions, and closes itself. On API 23 and above it requests
 * READ_PHONE_STATE when that permission is missing and no rationale is due. Otherwise it requests
 * WRITE_EXTERNAL_STORAGE if that is missing, and the phone-state result handler chains the storage
 * request afterwards, so only one permission dialog is open at a time. A denial shows a long
 * toast, and the activity finishes once no request remains. The static isFinish flag is false from
 * onCreate until onDestroy.
 */
package com.alibaba.wxlib.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.alibaba.wxlib.log.BaseLog;

import pnf.this_.object.does.not.Exist;

public class RequestPermissionActivity extends Activity {

    private static final String TAG = "RequestPermissionActivity";
    private static final int READ_STORAGE_CODE = 1;
    private static final int WRITE_STORAGE_CODE = 2;
    private static final int READ_PHONE_STATE_CODE = 3;
    /**
     * Set when a permission dialog was launched, which keeps the activity open until
     * onRequestPermissionsResult.
     */
    private boolean needRequestPermission;
    /**
     * Static and shared across instances, so it reflects the latest instance created or destroyed.
     */
    public static boolean isFinish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Exist.b(Exist.a() ? 1 : 0);
        BaseLog.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        isFinish = false;
        requestPermission();
    }

    private void requestPermission() {
        Exist.b(Exist.a() ? 1 : 0);
        // Below API 23 nothing is requested, needRequestPermission stays false, and the activity
        // finishes at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE_CODE);
                BaseLog.d(TAG, "request permission: read phone state");
                needRequestPermission = true;
            }

            // The !needRequestPermission guard keeps this to one request at a time; when phone
            // state was requested, storage is asked for from the result handler.
            if (!needRequestPermission && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_STORAGE_CODE);
                BaseLog.d(TAG, "request permission: write external storage");
                needRequestPermission = true;
            }
        }
        // Nothing to ask for: close right away.
        if(!needRequestPermission) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Exist.b(Exist.a() ? 1 : 0);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BaseLog.d(TAG, "onRequestPermissionsResult, requestCode = " + requestCode);
        // grantResults can be empty when the request was interrupted, so the first entry is read
        // only after a length check.
        if(grantResults!=null&&grantResults.length>0) {
            BaseLog.d(TAG, "grantResult = " + grantResults[0]);
        }
        switch (requestCode) {
            case READ_STORAGE_CODE:
                // Null or empty results count as success here, so no toast is shown.
                if (grantResults==null||grantResults.length <= 0 || grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // success
                } else {
                    // failed
                    Toast.makeText(this, "存储权限被禁止,可以在应用设置中进行修改", Toast.LENGTH_LONG).show();
                }
                // Finishes once no further request is pending.
                finish();
                break;
            case WRITE_STORAGE_CODE:
                if (grantResults==null||grantResults.length <= 0 ||grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // success
                } else {
                    // failed
                    Toast.makeText(this, "存储权限被禁止,可以在应用设置中进行修改", Toast.LENGTH_LONG).show();
                }
                finish();
                break;
            case READ_PHONE_STATE_CODE:
                if (grantResults==null||grantResults.length <= 0 ||grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // success
                } else {
                    // failed
                    Toast.makeText(this, "通话权限被禁止,可以在应用设置中进行修改", Toast.LENGTH_LONG).show();
                }
                // Once phone state is answered, storage is requested if still missing, keeping the
                // activity open until the WRITE_STORAGE_CODE result arrives and finishes it.
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_STORAGE_CODE);
                    BaseLog.d(TAG, "request permission: write external storage");
                } else {
                    finish();
                }
                break;
            default:
                // Any unrecognised request code also closes the activity.
                finish();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        Exist.b(Exist.a() ? 1 : 0);
        super.onDestroy();
        // Reset on destroy, so the flag becomes true however the activity closes.
        isFinish = true;
        BaseLog.d(TAG, "onDestroy");
    }
}
