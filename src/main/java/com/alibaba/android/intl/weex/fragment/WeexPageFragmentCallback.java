/*
 * Hooks a host gives WeexPageFragment: container sizes, where zero or less makes the fragment use
 * the screen size, and notices for bad data, render errors, downgrades and fetch failures, which
 * get the page container to show errors in.
 */
package com.alibaba.android.intl.weex.fragment;

import android.content.Context;
import android.view.View;

import com.alibaba.android.intl.weex.WeexData;

public interface WeexPageFragmentCallback {

    public void onWeexPageRenderError(Context context, WeexData weexData, String errorCode, String msg);

    public void onWeexPageRenderDowngrade(Context context, WeexData weexData, String uri);

    public void onWeexDataError(Context context, WeexData weexData);

    public int getWeexContainerWidth();

    public int getWeexContainerHeight();

    public void onServiceUnavailable(View errorView, Context context, WeexData weexData, int statusCode, String errorMsg);

    public void onNetworkUnavailable(View errorView, Context context, WeexData weexData);
}
