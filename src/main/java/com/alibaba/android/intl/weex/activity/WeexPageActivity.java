/*
 * Hosts a WeexPageFragment that renders the page described by a WeexData, optionally paired with a
 * HybridRequest. startWeexPage packs both into an Intent. onCreate reads them back, sets the
 * title, computes screen and container sizes, attaches the fragment and registers a refresh
 * receiver. The fragment reports failures through mFragmentCallback: most of them reopen the page
 * as a web URL and finish this activity, while a missing network keeps it open with a retry view.
 * Configuration changes recompute the sizes and tell the Weex instance. A refresh action or the
 * debug broadcast reloads the instance.
 */
package com.alibaba.android.intl.weex.activity;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.hybird.UrlRequest;
import android.alibaba.support.util.ScreenSizeUtil;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.android.intl.weex.WeexData;
import com.alibaba.android.intl.weex.fragment.WeexPageFragment;
import com.alibaba.android.intl.weex.fragment.WeexPageFragmentCallback;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.Map;

import unnamed.PageInfoModule;
import android.alibaba.support.R;

public class WeexPageActivity extends ActivityParentSecondary {

    /**
     * Extra keys shared by startWeexPage and the readers in onCreate and getWeexData; both sides
     * must use the same strings.
     */
    private static final String KEY_WEEXDATA = "weexData";
    private static final String KEY_HybridRequest = "HybridRequest";

    private WeexData mWeexData = null;
    private WeexPageFragment mPageFragment;
    private int actionBarHeight = 0;
    /**
     * The last screen type name seen, which onConfigurationChanged compares against to decide
     * whether the size changed.
     */
    private String mScreenTypeName = null;
    private HybridRequest mHybridRequest;

    /**
     * Device metrics are fetched only while they are still 0 or less, so the first positive value
     * is kept for the activity's life. Rotation is handled by swapping them, not by fetching them
     * again.
     */
    private int mDeviceWidth = 0;
    private int mDeviceHeight = 0;
    private int mStatusBarHeight = 0;

    /**
     * The container size is the display size minus the action bar and is handed to the fragment.
     * The display size is what goes into the orientation event.
     */
    private int mTargetContainerWidth = 0;
    private int mTargetContainerHeight = 0;
    private int mTargetDisplayWidth = 0;
    private int mTargetDisplayHeight = 0;


    /**
     * A Context that is not an Activity has no task to start into, so NEW_TASK is added.
     * setPackage keeps the Intent inside this app.
     */
    public static void startWeexPage(Context context, WeexData weexData, HybridRequest request) {
        final Intent intent = new Intent(context, WeexPageActivity.class);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // The Uri is also placed as the Intent data, so getWeexData can still build a WeexData
        // when the extra is missing.
        intent.setData(weexData.uri);

        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_WEEXDATA, weexData);
        bundle.putParcelable(KEY_HybridRequest, request);
        intent.putExtras(bundle);

        context.startActivity(intent);

    }

    /**
     * Every failure callback except onNetworkUnavailable ends in handleDowngrade.
     */
    private WeexPageFragmentCallback mFragmentCallback = new WeexPageFragmentCallback() {

        // With a request that has a URL, reopens that URL with the request's animation, menu,
        // title, UA, extra Intent and tracking fields. Otherwise it opens fallbackUrl, or
        // bundleUrl when fallbackUrl is empty, tracked as WeexDowngrade. Only
        // onWeexPageRenderDowngrade supplies a bundleUrl; the other callbacks pass null. For
        // example, with no request URL, an empty fallbackUrl and a given bundleUrl, the bundle URL
        // is opened.
        private void handleDowngrade(Context context, WeexData weexData, String bundleUrl) {
            Activity activity = WeexPageActivity.this;

            String fallbackUrl;
            if (mHybridRequest != null && !TextUtils.isEmpty(mHybridRequest.url)) {
                PageTrackInfo trackInfo = new PageTrackInfo(mHybridRequest.pageName);
                trackInfo.setPageTrackId(mHybridRequest.pageTrackId);
                trackInfo.setSpmId(mHybridRequest.spmId);
                trackInfo.setSpmRes(mHybridRequest.spmRes);
                trackInfo.setPageName(mHybridRequest.pageName);

                UrlRequest.Builder builder = new UrlRequest.Builder(activity, mHybridRequest.url);
                builder.setEnableAnimation(mHybridRequest.enableAnimation);
                builder.setIgnoreDefaultExtParams(mHybridRequest.ignoreDefaultExtParams);
                builder.setMenuFlag(mHybridRequest.menuFlag);
                builder.setPageTrackInfo(trackInfo);
                builder.setTitle(mHybridRequest.title);
                builder.setUA(mHybridRequest.userAgent);
                builder.setExtIntent(mHybridRequest.extIntent);
                HybridFacade.getInstance().jump2Url(builder.build());

            } else {
                fallbackUrl = weexData.fallbackUrl;
                if (TextUtils.isEmpty(fallbackUrl)) {
                    fallbackUrl = bundleUrl;
                }
                PageTrackInfo trackInfo = new PageTrackInfo("WeexDowngrade");
                HybridFacade.getInstance().jump2Url(activity, fallbackUrl, null, trackInfo);

            }
            // Runs in both branches, so the failed Weex page is closed once the replacement page
            // is launched.
            finish();
        }

        @Override
        public void onWeexDataError(Context context, WeexData weexData) {
            handleDowngrade(context, weexData, null);
        }

        @Override
        public void onWeexPageRenderError(Context context, WeexData weexData, String errorCode, String msg) {
            handleDowngrade(context, weexData, null);
        }

        @Override
        public void onWeexPageRenderDowngrade(Context context, WeexData weexData, String bundleUrl) {
            handleDowngrade(context, weexData, bundleUrl);

        }

        @Override
        public void onNetworkUnavailable(View retryView, Context context, WeexData data) {
            // The only failure that keeps this activity open: it shows the retry view instead of
            // downgrading.
            displayNetworkUnavailableRefreshView(retryView);
        }

        @Override
        public void onServiceUnavailable(View retryView, Context context, WeexData weexData, int action, String path) {
            handleDowngrade(context, weexData, null);
        }

        // Returns the values from the last caculateScreenSize run; before the first run both are
        // 0.
        @Override
        public int getWeexContainerHeight() {
            return mTargetContainerHeight;
        }

        @Override
        public int getWeexContainerWidth() {
            return mTargetContainerWidth;
        }
    };

    /**
     * Stores the live fragment in the saved state so loadFragment can reuse it after recreation. A
     * failure is only printed, which leads to a fresh fragment on restore.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            if (mPageFragment != null) {
                getSupportFragmentManager().putFragment(outState, WeexPageFragment.class.getName(), mPageFragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_weex_page;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mScreenTypeName = ScreenSizeUtil.getScreenTypeName();
        Intent intent = getIntent();
        mWeexData = getWeexData(intent);
        // Without WeexData the activity only shows a toast. No title, sizes, fragment or receiver
        // are set up, so onDestroy's unregister reaches its catch.
        if (mWeexData == null) {
            Toast toast = Toast.makeText(this, "Data is null!", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            Bundle bundle;
            bundle = intent.getExtras();
            try {
                // The request is optional; any failure to read it is swallowed and leaves null, so
                // handleDowngrade and getMenuDisplayFlag use their other branches.
                mHybridRequest = bundle == null ? null : (HybridRequest) bundle.getParcelable(KEY_HybridRequest);
            } catch (Throwable e) {
            }

            setPageTitle();
            // Sizes are computed before the fragment gets the callback, so from then on the
            // container getters return computed values rather than 0.
            caculateScreenSize(false);
            loadFragment(savedInstanceState);

            registerBroadcastReceiver();

        }

    }

    @Override
    public int getMenuDisplayFlag() {
        // Uses the request's menu flag when a request exists, otherwise the base class default.
        return mHybridRequest == null ? super.getMenuDisplayFlag() : mHybridRequest.menuFlag;
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        // After the base handling, reloads the Weex instance through refreshWeexFragment.
        refreshWeexFragment();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Map<String, Object> properties = new HashMap<>();
        String currentScreenTypeName = ScreenSizeUtil.getScreenTypeName();
        // Reacts only when the new type name is non-null and differs from the stored one. The
        // sizes are recomputed with the action bar height resolved again, then width and height
        // are sent as strings in scOrientationChange and passed to PageInfoModule.
        if (currentScreenTypeName != null && !currentScreenTypeName.equals(mScreenTypeName)) {
            // 重新计算屏幕尺寸
            caculateScreenSize(true);
            int vWidth = mTargetDisplayWidth;
            int vHieght = mTargetDisplayHeight;
            properties.put("scScreenWidth", String.valueOf(vWidth));
            properties.put("scScreenHeight", String.valueOf(vHieght));
            PageInfoModule.updateScreenSize(vWidth, vHieght, actionBarHeight);

            // 向Weex发送事件
            WeexPageFragment pageFragment = mPageFragment;
            if (pageFragment != null) {
                WXSDKInstance instance = pageFragment.getWXSDKInstance();
                if (instance != null) {
                    instance.fireGlobalEventCallback("scOrientationChange", properties);
                }
                pageFragment.handleWeexScreenConfigurationChanged();
            }
        }
        // Stored in every case, including null, so the next change is compared with the latest
        // value.
        mScreenTypeName = currentScreenTypeName;
    }

    private void setPageTitle() {
        if (mWeexData != null) {
            String title = mWeexData.title;
            // An empty title becomes null, which setPageTitle(String) turns into "", clearing the
            // action bar or window title.
            title = TextUtils.isEmpty(title) ? null : title;
            setPageTitle(title);
        }
    }

    public void setPageTitle(String title) {
        title = title == null ? "" : title;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        } else {
            setTitle(title);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcastReceiver();
    }

    /**
     * Prefers the WeexData extra. Without it, builds one carrying only the Intent data as its uri,
     * and returns null when neither exists.
     */
    private WeexData getWeexData(Intent intent) {
        Bundle bundle;
        WeexData weexData;

        bundle = intent.getExtras();
        weexData = bundle == null ? null : (WeexData) bundle.getParcelable(KEY_WEEXDATA);

        if (weexData == null && intent.getData() != null) {
            weexData = new WeexData();
            weexData.uri = intent.getData();
        }

        return weexData;
    }

    private void loadFragment(Bundle savedInstanceState) {
        // After recreation the saved fragment is reused, and it is not loaded again here.
        if (savedInstanceState != null) {
            Fragment fragment = getSupportFragmentManager().getFragment(savedInstanceState, WeexPageFragment.class.getName());
            if (fragment instanceof WeexPageFragment) {
                mPageFragment = (WeexPageFragment) fragment;
            }
        }

        if (mPageFragment == null) {
            mPageFragment = WeexPageFragment.newWeexPageFragment(this, mWeexData);
            mPageFragment.loadWeexPage(this, mWeexData);
        }

        // The callback is set on every path, so a restored fragment also reports to this activity
        // instance.
        mPageFragment.setCallback(mFragmentCallback);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Any fragment already tagged weexFragment is removed in the same transaction that adds
        // the chosen one under that tag, leaving one attached copy.
        Fragment oldFragment = fragmentManager.findFragmentByTag("weexFragment");
        if (oldFragment != null) {
            transaction.remove(oldFragment);
        }
        // Uses R.id.content when the layout has that view, otherwise R.id.content_container.
        int fragmentId = findViewById(R.id.content) != null ? R.id.content : R.id.content_container;
        transaction.add(fragmentId, mPageFragment, "weexFragment");
        transaction.commit();
    }

    private void caculateScreenSize(boolean isScreenSizeChanged) {
        if (mDeviceWidth <= 0) {
            mDeviceWidth = ScreenSizeUtil.getDeviceWidth(this);
        }
        if (mDeviceHeight <= 0) {
            mDeviceHeight = ScreenSizeUtil.getDeviceHeight(this);
        }
        if (mStatusBarHeight <= 0) {
            mStatusBarHeight = ScreenSizeUtil.getStatusBarHeight(this);
        }
        // Resolves the theme's actionBarSize to pixels. This happens on the first call and again
        // on every size change, since the attribute can differ per configuration.
        if (actionBarHeight <= 0 || isScreenSizeChanged) {
            // 获取ActionBar高度
            try {
                TypedValue tv = new TypedValue();
                if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        final int deviceWidth = mDeviceWidth;
        final int deviceHeight = mDeviceHeight;
        int defaultWidth = deviceWidth;
        int defaultHeight = deviceHeight;


        /*
         * 获取当前屏幕方向
         */
        try {

            Configuration configuration = getResources().getConfiguration();
            // Treats the cached width and height as portrait values and swaps them in landscape.
            // For example, 1080x1920 with a 60-pixel status bar gives 1080x1860 in portrait and
            // 1920x1020 in landscape.
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                defaultWidth = deviceHeight;
                defaultHeight = deviceWidth - mStatusBarHeight;
            } else {
                defaultWidth = deviceWidth;
                defaultHeight = deviceHeight - mStatusBarHeight;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        mTargetContainerWidth = defaultWidth;
        /*
         * Weex渲染的容器大小应该减去ActionBar高度
         */
        mTargetContainerHeight = defaultHeight - actionBarHeight;
        // If the action bar takes up the whole height, the full height is used rather than a value
        // of zero or less.
        if (mTargetContainerHeight <= 0) {
            mTargetContainerHeight = defaultHeight;
        }

        mTargetDisplayWidth = defaultWidth;
        mTargetDisplayHeight = defaultHeight;

    }

    /**
     * Listens only for DEBUG_INSTANCE_REFRESH, which runs refreshWeexFragment.
     */
    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEBUG_INSTANCE_REFRESH");

        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void unregisterBroadcastReceiver() {
        try {
            // Throws when the receiver was never registered, as happens when onCreate found no
            // WeexData; the catch only prints it.
            unregisterReceiver(mBroadcastReceiver);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads the WeexData from the Intent if none is held. Does nothing without data or a
     * fragment; otherwise reapplies the title and has the fragment rebuild its instance.
     */
    private void refreshWeexFragment() {
        WeexData weexData = mWeexData;
        if (weexData == null) {
            weexData = getWeexData(getIntent());
            mWeexData = weexData;
        }
        if (weexData != null) {
            WeexPageFragment pageFragment = mPageFragment;
            if (pageFragment != null) {
                setPageTitle();
                pageFragment.handleWeexInstanceRefresh(weexData);

            }
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("DEBUG_INSTANCE_REFRESH".equals(action)) {
                refreshWeexFragment();
            }
        }
    };

}
