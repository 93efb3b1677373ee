/*
 * Builds the header or footer shown while a pull-to-refresh view is pulled, using an optional
 * rotating image, a spinner, a state label and an optional last-updated label. Each public state
 * method sets the state label and then calls an overridable Impl hook, so subclasses change
 * visuals without touching the label logic. The constructor ends in the reset state, and the pull
 * logic then drives it through onPull, pullToRefresh, releaseToRefresh, refreshing and back to
 * reset. Label setters only store text, which appears at the next state call.
 */
package com.alibaba.intl.android.graphics.pulltorefresh.internal;

import android.alibaba.support.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.pulltorefresh.ILoadingLayout;
import com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshBase.Mode;

/**
 * Header (Mode.PULL_FROM_START) or footer (Mode.PULL_FROM_END) of a pull-to-refresh view: an
 * optional image, a spinner shown while refreshing, the state label and the last-updated label.
 * attrs may be null.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

    /**
     * Decides which edge the content sticks to inside this frame, and so which side is revealed
     * first as the frame grows during a pull.
     */
    protected final Mode mMode;
    protected final LinearLayout mInnerLayout;
    protected final ImageView mHeaderImage;
    protected final ProgressBar mHeaderProgress;
    protected final TextView mHeaderText;
    protected final TextView mSubHeaderText;

    /**
     * Stored, not displayed directly: the state methods copy one of these into mHeaderText, so
     * changing one shows up only at the next state change.
     */
    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;

    public LoadingLayout(Context context, Mode mode, TypedArray attrs) {
        super(context);
        mMode = mode;
        // 12 dp converted to pixels for the current screen, used for the outer padding and the gap
        // before the texts.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());

        mInnerLayout = new LinearLayout(context);
        mInnerLayout.setOrientation(LinearLayout.HORIZONTAL);
        mInnerLayout.setGravity(Gravity.CENTER);
        mInnerLayout.setPadding(padding, padding, padding, padding);

        mHeaderImage = new ImageView(context);
        // Hidden until a drawable is set, so an image-less layout shows only the spinner and
        // texts.
        mHeaderImage.setVisibility(View.GONE);
        mInnerLayout.addView(mHeaderImage);

        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(View.GONE);
        mInnerLayout.addView(mHeaderProgress);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.setPadding(padding, 0, 0, 0);
        mHeaderText = new TextView(context);
        mSubHeaderText = new TextView(context);
        mSubHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // Stays hidden until setLastUpdatedLabel gets non-empty text.
        mSubHeaderText.setVisibility(View.GONE);
        texts.addView(mHeaderText);
        texts.addView(mSubHeaderText);
        mInnerLayout.addView(texts);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // A footer pins its content to the top and a header to the bottom, so the content is what
        // appears next to the list while the rest of the frame is still off screen.
        lp.gravity = mode == Mode.PULL_FROM_END ? Gravity.TOP : Gravity.BOTTOM;
        addView(mInnerLayout, lp);

        mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
        mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
        mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
        // Puts the pull label in place and sets spinner and image visibility, so a fresh layout
        // looks like the idle state.
        reset();
    }

    /**
     * Height of the visible content, the distance a pull must pass to allow a release-to-refresh.
     */
    public final int getContentSize() {
        int size = mInnerLayout.getHeight();
        // A height of 0 means the inner layout has not been laid out yet; measuring it with
        // unconstrained specs gives its natural height instead of 0.
        if (size == 0) {
            mInnerLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            size = mInnerLayout.getMeasuredHeight();
        }
        return size;
    }

    public final void setHeight(int height) {
        android.view.ViewGroup.LayoutParams lp = getLayoutParams();
        // Layout params exist only once this view has been added to a parent with params; before
        // that the call does nothing.
        if (lp != null) {
            lp.height = height;
            requestLayout();
        }
    }

    public final void setWidth(int width) {
        android.view.ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = width;
            requestLayout();
        }
    }

    /**
     * scaleOfLayout is the pull distance relative to the content size, so 1 means the release
     * threshold has been reached.
     */
    public final void onPull(float scaleOfLayout) {
        onPullImpl(scaleOfLayout);
    }

    public final void pullToRefresh() {
        mHeaderText.setText(mPullLabel);
        pullToRefreshImpl();
    }

    public final void releaseToRefresh() {
        mHeaderText.setText(mReleaseLabel);
        releaseToRefreshImpl();
    }

    public final void refreshing() {
        mHeaderText.setText(mRefreshingLabel);
        refreshingImpl();
    }

    public final void reset() {
        mHeaderText.setText(mPullLabel);
        resetImpl();
    }

    /**
     * Default hook: turns the image in step with the pull, clamped at half a turn; a scale of 0.5
     * gives 90 degrees and 1.5 gives 180.
     */
    protected void onPullImpl(float scaleOfLayout) {
        if (mHeaderImage.getDrawable() != null) {
            mHeaderImage.setRotation(Math.min(scaleOfLayout, 1f) * 180f);
        }
    }

    protected void pullToRefreshImpl() {
        mHeaderProgress.setVisibility(View.GONE);
    }

    protected void releaseToRefreshImpl() {
        mHeaderProgress.setVisibility(View.GONE);
    }

    /**
     * Swaps the image for the spinner; the pull and release hooks only hide the spinner, so the
     * image comes back only at reset.
     */
    protected void refreshingImpl() {
        mHeaderProgress.setVisibility(View.VISIBLE);
        mHeaderImage.setVisibility(View.GONE);
    }

    protected void resetImpl() {
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderImage.setRotation(0f);
        // Puts the image back upright and shows it only when a drawable is set, undoing
        // refreshingImpl.
        mHeaderImage.setVisibility(mHeaderImage.getDrawable() != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        mSubHeaderText.setText(label);
        // Null or empty text hides the line, so the state label alone stays centred.
        mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        mHeaderImage.setImageDrawable(drawable);
        // Passing null removes the image and hides its view.
        mHeaderImage.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    @Override
    public void setTextColor(int color) {
        // Sets both labels, so the state and last-updated lines always match in colour.
        mHeaderText.setTextColor(color);
        mSubHeaderText.setTextColor(color);
    }
}
