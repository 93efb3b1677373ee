/*
 * Setters for the labels, drawable and text color of a pull-to-refresh loading layout;
 * PullToRefreshBase's proxy forwards each call to the header, the footer or both.
 */
package com.alibaba.intl.android.graphics.pulltorefresh;

import android.graphics.drawable.Drawable;

/**
 * Texts and look of the header/footer shown while pulling.
 */
public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);

    void setLoadingDrawable(Drawable drawable);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setTextColor(int color);
}
