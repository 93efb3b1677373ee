/*
 * Shows the about-us screen with the app name and version, links to rating and the user guide, and
 * a QR scanner that opens only after repeated taps on the title. onClick dispatches by view id.
 * The scan path runs openScan, a camera permission check, then ActivityScan with request code 1;
 * onActivityResult passes the scanned text to onScanResult. Open-or-download links are routed
 * through RouteBus, http(s) links go to handleScanUrl, and any other text appears in a confirm
 * dialog.
 */
package com.alibaba.intl.android.apps.onetouch.partner.fragment;

import android.Manifest;
import android.alibaba.support.GlobalConfig;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.toolbox.ActivityScan;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.hotpatch.sdk.biz.BizHotpatch;
import android.alibaba.support.hybird.HybridFacade;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.RouteBus;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.apps.onetouch.partner.R;
import com.alibaba.intl.android.apps.onetouch.partner.constants.AnalyticsPageInfoConstants;

import unnamed.ActivityRouter;
import unnamed.DeviceInfo2;

public class FragmentAboutUs extends FragmentParentBase implements View.OnClickListener{
    /**
     * Counts title taps toward opening the scanner and resets to 0 whenever the scanner is
     * triggered; the count lasts as long as this fragment instance.
     */
    private int scanIndex = 0;

    public FragmentAboutUs(){}

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.fragment_about_us, container, false);
        v.findViewById(R.id.id_ll_rate_frag_about_us).setOnClickListener(this);
        v.findViewById(R.id.id_ll_user_guider_frag_about_us).setOnClickListener(this);
        v.findViewById(R.id.tv_about_us_title).setOnClickListener(this);

        StringBuilder sb = new StringBuilder();
        // The title reads as the app name, a space, then the version name from DeviceInfo2.
        sb.append(getString(R.string.otp_app_name)).append(" ").append(DeviceInfo2.getVersionName(getActivity()));
        ((TextView)v.findViewById(R.id.tv_about_us_title)).setText(sb);
        return v;
    }

    @Override
    public PageTrackInfo getPageInfo() {

        // Built once on first use and cached in mPageTrackInfo, so every later call returns the
        // same instance.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo(AnalyticsPageInfoConstants._PAGE_ABOUT_US, AnalyticsPageInfoConstants._PAGE_ABOUT_US_ROUTE_ID);
        }
        return mPageTrackInfo;
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.id_ll_rate_frag_about_us:
                onRateApp();
                break;
            case R.id.id_ll_user_guider_frag_about_us:
                onViewUserGuider();
                break;
            case R.id.tv_about_us_title:
                openScan();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the QR scanner after the title has been tapped enough times.
     */
    public void openScan() {
        // Taps one to five only raise scanIndex from 0 to 5 and return. The sixth tap finds 5,
        // resets the count to 0 and continues, so the scanner opens on every sixth tap.
        if(scanIndex < 5){
            scanIndex++;
            return;
        }else {
            scanIndex = 0;
        }
        // If camera permission is denied, nothing happens and the counter is already reset, so six
        // more taps are needed to try again.
        checkPermission(new OnPermissionResultListener() {
            @Override
            public void onSucceed(String[] permissions) {
                Intent intent = new Intent(getActivity(), ActivityScan.class);
                // Request code 1 is the value onActivityResult checks for.
                startActivityForResult(intent, 1);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "scanQRcode", "", 0);
            }

            @Override
            public void onFailed(String[] permissions) {

            }

            @Override
            public void onNotAskAgain(String[] permissions) {

            }
        }, Manifest.permission.CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and non-OK results are ignored. If reading the extra throws,
        // scanResult stays null, and onScanResult treats null as empty and does nothing.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String scanResult = null;
            try {
                scanResult = data.getStringExtra("_scan_result");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            onScanResult(scanResult);
        }
    }

    protected void onScanResult(String content) {
        if (!TextUtils.isEmpty(content)) {
            // Open-or-download links carry the target scheme in the "goto" parameter
            if (content.startsWith("http://activities.alibaba.com/alibaba/app-open-or-download.php?goto=") ||
                    content.startsWith(GlobalConfig.getInstance().processUrlByDomainMapping("http://activities.alibaba.com/alibaba/app-open-or-download.php?goto=")) ||
                    content.startsWith("https://activities.alibaba.com/alibaba/app-open-or-download.php?goto=") ||
                    content.startsWith(GlobalConfig.getInstance().processUrlByDomainMapping("https://activities.alibaba.com/alibaba/app-open-or-download.php?goto="))) {
                String mypageSchemeUrl = Uri.parse(content).getQueryParameter("goto");
                RouteBus.getInstance().jumpToPageByAnnotationSchemeUrl(getActivity(), "enalibaba://"+mypageSchemeUrl);

                // Track scan event
                if (mypageSchemeUrl.startsWith("autoSignIn")) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent("Scan", "scansuccess", "scanKey=login", 0);
                } else if (mypageSchemeUrl.startsWith("profile")) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent("Scan", "scansuccess", "scanKey=businesscard", 0);
                }
            } else {
                try {
                    // A true result means handleScanUrl already handled an http(s) URL. A false
                    // result or an exception falls through, so non-URL text is always shown in the
                    // dialog.
                    if(handleScanUrl(content)){
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showResult(content);
            }

        }
    }

    private void showResult(String content) {
        // A dialog with only an OK button (the cancel label is empty) shows the raw content, then
        // logs scanKey=text.
        DialogConfirm dialogConfirm = new DialogConfirm(getActivity());
        dialogConfirm.setTextContent(content);
        dialogConfirm.setConfirmLabel(getString(R.string.common_ok));
        dialogConfirm.setCancelLabel("");
        dialogConfirm.show();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("Scan", "scansuccess", "scanKey=text", 0);
    }

    protected boolean handleScanUrl(String content) {
        boolean consumed = false;
        if (!TextUtils.isEmpty(content)) {
            if (content.startsWith("http://") || content.startsWith("https://")) {
                // Display url
                if (GlobalConfig.getInstance().isUrlInWhiteList(content)) {
                    HybridFacade.getInstance().jump2Url(getActivity(), content, null, getPageInfo());
                } else {
                    showResult(content);
                }
                consumed = true;

                AnalyticsTrackerUtil.onAnalyticsTrackEvent("Scan", "scansuccess", "scanKey=URL", 0);
            } else {
                try {
                    // Text containing both "dynamicdeploy" and "url" is passed to
                    // BizHotpatch.loadTestPatchInfo, and any exception is swallowed. consumed
                    // stays false, so the caller still shows the text.
                    if(content.contains("dynamicdeploy") && content.contains("url")) {
                        BizHotpatch.getInstance().loadTestPatchInfo(content);
                    }
                } catch (Exception e) {
                }
            }
        }
        return consumed;
    }

    private void onViewLicense(){
        ActivityRouter.getInstance().openLicense(getActivity());
    }

    /**
     * Rating and the user guide are both delegated to ActivityRouter with the host activity.
     */
    private void onRateApp(){
        ActivityRouter.getInstance().rateApp(getActivity());
    }

    private void onViewUserGuider(){
        ActivityRouter.getInstance().openUserGuider(getActivity());
    }
}
