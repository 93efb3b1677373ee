/*
 * Routes requests to open a URL either to a Weex page or to a web page. openUrl, openRequest and
 * openRequestForResult each call tryOpenWeex first. That method consumes the URL if it carries a
 * Weex devtool parameter in debug mode, or if isWeexTemplateUrl or isWeexUrl recognizes it.
 * Otherwise the request's tracking fields become a PageTrackInfo, and HybridFacade opens the URL
 * as a web page. navigate adds the referring activity ID to the request's extra Intent before
 * calling openRequest, and openRequest sends HybridAuthRequest instances to authorize instead.
 */
package com.alibaba.android.intl.hybrid.interfaceimpl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.hybird.sdk.HybridAuthUtil;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridAuthRequest;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.android.intl.hybrid.web.WebViewWrapper;
import com.alibaba.android.intl.weex.WeexData;
import com.alibaba.android.intl.weex.activity.WeexPageActivity;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;

import java.util.Set;

import android.alibaba.support.GlobalConfig;
import unnamed.SystemUtils;

public class HybridInterfaceImpl extends HybridInterface {
    private static final String HTTP_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";
    private static final String WEEX_SUFFIX = ".we";

    /**
     * Returns true only when Weex is initialized, GlobalConfig has an instance with Weex enabled,
     * and the URL contains the "_wx_tpl=" marker. The flag is checked before getInstance is
     * called.
     */
    public static boolean isWeexTemplateUrl(String url) {
        if (TextUtils.isEmpty(url) || !GlobalConfig.weexInitialized) {
            return false;
        }

        if (GlobalConfig.getInstance() == null || !GlobalConfig.getInstance().isWeexEnabled()) {
            return false;
        }

        return url.contains("_wx_tpl=");
    }

    /**
     * Does not consult GlobalConfig, so it can return true while Weex is disabled. It matches
     * "wh_weex=true" anywhere in the string, or an http/https URL ending in ".we". A URL with a
     * query after ".we", such as one ending ".we?x=1", fails the second test.
     */
    public static boolean isWeexUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (url.contains("wh_weex=true")) {
            return true;
        }

        if ((url.startsWith(HTTP_PREFIX) || url.startsWith(HTTPS_PREFIX)) && url.endsWith(WEEX_SUFFIX)) {
            return true;
        }

        return false;
    }

    @Override
    public void init(Application context) {
    }

    /**
     * Works only in debug mode. A non-empty _wx_devtool query value is taken as the remote debug
     * proxy address, and the URL counts as handled. An opaque URI such as a mailto: link makes
     * getQueryParameterNames throw, and the catch turns that into false.
     */
    private boolean handleWeexDebugUrl(Context context, String url) {
        if (GlobalConfig.getInstance().debugMode && !TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                Set<String> paramList = uri.getQueryParameterNames();
                if (paramList != null && paramList.contains("_wx_devtool")) {
                    String ws = uri.getQueryParameter("_wx_devtool");
                    if (!TextUtils.isEmpty(ws)) {
                        enableRemoteDebug(ws);
                        return true;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Sets the Weex remote debug proxy and reloads the Weex engine so the new proxy applies, then
     * shows a toast.
     */
    public void enableRemoteDebug(String ws) {
        WXEnvironment.sRemoteDebugProxyUrl = ws;
        WXSDKEngine.reload();
        SystemUtils.showToast("Remote Debug启用");
    }

    /**
     * Returns true when the URL was handled and false when the caller should fall back to the web
     * path. Handling means either enabling remote debugging, which opens nothing, or starting
     * WeexPageActivity with the URL and the original request. The debug check runs first, so a
     * devtool URL is never opened as a page.
     */
    private boolean tryOpenWeex(Context context, String url, HybridRequest request) {
        boolean result = true;

        if (handleWeexDebugUrl(context, url)) {
            // 打开测试框架
        } else if (isWeexTemplateUrl(url) || isWeexUrl(url)) {
            WeexData weexData = new WeexData();
            weexData.url = url;

            WeexPageActivity.startWeexPage(context, weexData, request);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void openUrl(Context context, String url, String title, String pageTitle, String trackId, String spmA, String spmB) {
        // The HybridRequest is built only for the Weex path. The web fallback uses the separate
        // arguments and the shorter jump2Url overload, with no user agent, animation, menu flag or
        // extra Intent.
        HybridRequest request = new HybridRequest();
        request.url = url;
        request.title = title;
        request.pageName = pageTitle;
        request.pageTrackId = trackId;
        request.spmId = spmA;
        request.spmRes = spmB;

        boolean weexOpened = tryOpenWeex(context, url, request);
        if (weexOpened) {
            return;
        }

        // pageTitle serves as both the constructor argument and the page name, and spmA and spmB
        // become the spm pair.
        PageTrackInfo pageTrackInfo = new PageTrackInfo(pageTitle);
        pageTrackInfo.setPageName(pageTitle);
        pageTrackInfo.setPageTrackId(trackId);
        pageTrackInfo.setSpm(spmA, spmB);

        HybridFacade.getInstance().jump2Url(context, url, title, pageTrackInfo);
    }

    @Override
    public void navigate(Context context, HybridRequest req) {
        // A null context or request returns without doing anything.
        if (context == null || req == null) {
            return;
        }
        // Puts the referring ID in as the "activity_id" extra, creating the Intent only if absent
        // so existing extras are kept. This changes the caller's request object.
        if (!TextUtils.isEmpty(req.referActivityId)) {
            if (req.extIntent == null) {
                req.extIntent = new Intent();
            }
            req.extIntent.putExtra("activity_id", req.referActivityId);
        }
        openRequest(context, req);
    }

    @Override
    public void openRequest(Context context, HybridRequest req) {
        // A request needing a login goes through the app-to-web sign-in first.
        if (req instanceof HybridAuthRequest) {
            authorize(context, (HybridAuthRequest) req);
            return;
        }
        boolean weexOpened = tryOpenWeex(context, req.url, req);
        if (weexOpened) {
            return;
        }

        PageTrackInfo pageTrackInfo = new PageTrackInfo(req.pageName);
        pageTrackInfo.setPageName(req.pageName);
        pageTrackInfo.setPageTrackId(req.pageTrackId);
        pageTrackInfo.setSpm(req.spmId, req.spmRes);
        // Unlike openUrl, this passes every display option from the request to the full jump2Url
        // overload.
        HybridFacade.getInstance().jump2Url(
                context,
                req.url,
                req.title,
                pageTrackInfo,
                req.userAgent,
                req.enableAnimation,
                req.ignoreDefaultExtParams,
                req.menuFlag,
                req.extIntent);
    }

    @Override
    public void openRequestForResult(Activity context, HybridRequest req, int requestCode) {
        // There is no authorization branch here, so a HybridAuthRequest goes through the Weex
        // check and the web path like any other request.
        boolean weexOpened = tryOpenWeex(context, req.url, req);
        if (weexOpened) {
            return;
        }

        PageTrackInfo pageTrackInfo = new PageTrackInfo(req.pageName);
        pageTrackInfo.setPageName(req.pageName);
        pageTrackInfo.setPageTrackId(req.pageTrackId);
        pageTrackInfo.setSpm(req.spmId, req.spmRes);
        // requestCode is used only on the web path. A Weex match returns before reaching this
        // call.
        HybridFacade.getInstance().jump2UrlForRequest(
                context,
                req.url,
                req.title,
                pageTrackInfo,
                req.userAgent,
                req.enableAnimation,
                req.ignoreDefaultExtParams,
                req.menuFlag,
                req.extIntent,
                requestCode);
    }

    @Override
    public void authorize(Context context, HybridAuthRequest req) {
        // A null context or request is ignored. Otherwise the auth URL, key and params, together
        // with the page tracking info, go to a new HybridAuthUtil, and onPassAuthInfo is called on
        // it.
        if (context != null && req != null) {
            HybridAuthUtil authUtil = new HybridAuthUtil(context, req.authUrl, req.authKey, req.authParams,
                    new PageTrackInfo(req.pageName, req.pageTrackId));
            authUtil.onPassAuthInfo();
        }
    }

    @Override
    public WebViewWrapper createWebViewWrapper(Context context) {
        return null;
    }

    @Override
    public WebView createWebView(Context context) {
        return null;
    }
}
