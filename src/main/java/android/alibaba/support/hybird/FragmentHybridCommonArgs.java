/*
 * Builds the hybrid fragment from its arguments bundle instead of the activity intent, so it can
 * be embedded in any activity. Both factory methods store the url, and one also stores
 * page-tracking info. They use the same keys the parent reads from intents. initParamsFromIntent
 * reads those keys from the arguments and wraps the bundle in a new Intent for the facade.
 * onCreateView then loads the url right away.
 */
package android.alibaba.support.hybird;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentHybridCommonArgs extends FragmentHybridCommon {
    public static FragmentHybridCommonArgs newInstance(String url) {
        Bundle extras = new Bundle();
        extras.putString("_extra_url", url);
        FragmentHybridCommonArgs view = new FragmentHybridCommonArgs();
        view.setArguments(extras);
        return view;
    }

    /**
     * Also stores page info, which sets the tracking name and mFromAction before any load.
     */
    public static FragmentHybridCommonArgs newInstance(String url, PageTrackInfo
            pageInfo) {
        Bundle extras = new Bundle();
        extras.putString("_extra_url", url);
        extras.putSerializable("_extra_page_info", pageInfo);
        FragmentHybridCommonArgs view = new FragmentHybridCommonArgs();
        view.setArguments(extras);
        return view;
    }

    /**
     * Expects arguments to be set, as the factory methods do. It mirrors the parent's reads, but
     * the url is only trimmed here and is not checked against the whitelist.
     */
    @Override
    protected Intent initParamsFromIntent() {
        Bundle bundle = getArguments();
        // A new Intent holding the arguments lets the facade receive the same kind of object as in
        // the parent.
        Intent intent = new Intent();
        intent.putExtras(bundle);
        try {
            url = bundle.getString("_extra_url");
            if (!TextUtils.isEmpty(url)) {
                url = url.trim();
            }
            mEnableWindowAnimation = bundle.getBoolean(
                    "_extra_enable_animation", true);
            mDisableExtParam = bundle.getBoolean(
                    "_extra_disable_ext_params", false);
            mPushFlag = bundle.getString("from");
            mMenuFlag = bundle.getInt("_extra_menu_flag", 0);
            Bundle extras = bundle;
            if (extras != null) {
                extras.setClassLoader(PageTrackInfo.class.getClassLoader());
                mPageTrackInfo = (PageTrackInfo) bundle.getSerializable("_extra_page_info");
            }
            if (mPageTrackInfo != null) {
                mFromAction = mPageTrackInfo.getPageName();
            }
            if (mFromAction == null)
                mFromAction = "";
            uaInfo = bundle.getString("_extra_ua_info");
            postData = bundle.getByteArray("_extra_data");
            HybridFacade.getInstance().onActivityReceiveIntent(this, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(url)) {
            url = HybridFacade.getInstance().getDefaultUrl();
        }
        if (bundle != null) {
            isBackFinish = bundle.getBoolean("_extra_back_finish", false);
        }
        return intent;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent ends with url set from the arguments, so this load uses it unchanged. Unlike
        // loadUrl, it adds no extension parameters and sends no postData.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (!TextUtils.isEmpty(url)) {
            loadWebUrl(url);
        }

        return view;
    }

}
