package android.alibaba.support.hybird.view;

import android.alibaba.support.R;
import android.content.Context;
import android.content.res.TypedArray;

import com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshBase.Mode;
import com.alibaba.intl.android.graphics.pulltorefresh.internal.LoadingLayout;

/**
 * Header of the pull-to-refresh web view: the pull, release and refreshing labels tell the user
 * that the page will be reloaded.
 */
public class HybridLoadingLayout extends LoadingLayout {

    public HybridLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        super(context, mode, attrs);
        setPullLabel(context.getString(R.string.otp_webview_pull_to_refresh));
        setReleaseLabel(context.getString(R.string.otp_webview_release_to_refresh));
        setRefreshingLabel(context.getString(R.string.str_release_loading_label));
    }
}
