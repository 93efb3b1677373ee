/*
 * Web page entry reached through the goToWebView route. It reads the launch intent through the
 * parent's parsing, records push-message opens, and lets a url query parameter replace the page
 * address. The stored push id is added to the page-enter analytics parameters only if intent
 * parsing ran first.
 */
package com.alibaba.intl.android.apps.onetouch.partner.activity;

import android.alibaba.member.util.PushMessageUtils;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.text.TextUtils;

import com.alibaba.intl.android.apps.onetouch.partner.hybrid.ActivityHybridAuth;

import java.util.HashMap;

/**
 * 入口类：Web页面
 *
 */
@RouteScheme(scheme_host = "goToWebView")
public class ActivityHybrid extends ActivityHybridAuth {

    //push相关
    private String mPushId ;

    @Override
    public Intent initParamsFromIntent() {
        Intent _param = null ;
        try{
            _param = super.initParamsFromIntent();
            // A msgId extra marks a push launch. The open is reported only when msgType is
            // non-empty, but the message is marked read either way.
            if(_param != null && _param.hasExtra("msgId")){
                String msgId = _param.getStringExtra("msgId");
                String msgType = _param.getStringExtra("msgType");
                if(!TextUtils.isEmpty(msgType)){
                    AliMonitorConfig.pushOpen(msgType);
                }
                PushMessageUtils.readPushMessage(msgId, msgType);
            }
            if(_param != null && _param.hasExtra("push_id")){
                mPushId = _param.getStringExtra("push_id");
            }

            Uri uri = _param.getData();
            // The host is compared case-insensitively. An empty or absent url parameter keeps the
            // inherited url.
            if (uri != null && "goToWebView".equalsIgnoreCase(uri.getHost())) {
                String u = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(u)) {
                    url = u;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return _param ;
    }

    @Override
    public HashMap<String, String> getAnalyticsTrackPageEnterParams() {
        final HashMap<String, String> params = super.getAnalyticsTrackPageEnterParams();
        // This is skipped when no push_id was read or the parent gave no map. Otherwise the
        // parent's map is changed in place.
        if (!TextUtils.isEmpty(mPushId) && params != null) {
            params.put("push_id", mPushId);
        }
        return params;
    }

}
