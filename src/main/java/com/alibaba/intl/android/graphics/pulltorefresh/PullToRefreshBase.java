/*
 * Wraps a view made by the subclass in a LinearLayout between a header and a footer LoadingLayout,
 * which sit hidden in negative padding, and turns a pull past the view's edge into scrolling of
 * the whole layout. onInterceptTouchEvent decides when a drag starts and which edge it belongs to.
 * onTouchEvent and pullEvent turn finger travel into scroll (divided by FRICTION) and move the
 * State through PULL_TO_REFRESH and RELEASE_TO_REFRESH; a release in RELEASE_TO_REFRESH enters
 * REFRESHING. setState drives the loading layouts, the smooth scroll and the refresh listener,
 * onRefreshComplete returns to RESET and 0, and Mode fixes which edges exist.
 */
package com.alibaba.intl.android.graphics.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alibaba.intl.android.graphics.pulltorefresh.internal.LoadingLayout;

/**
 * A view T that can be pulled past its start (header) or end (footer) edge. Pulling further than
 * the loading layout and releasing starts a refresh: the loading layout stays shown and the
 * OnRefreshListener (or OnRefreshListener2) is told; onRefreshComplete() hides it again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Finger travel is divided by this: a 300 px drag scrolls the layout 150 px.
     */
    static final float FRICTION = 2.0f;
    public static final int SMOOTH_SCROLL_DURATION_MS = 200;

    /**
     * Bundle keys. Their values are enum ordinals, so reordering Mode or State changes what a
     * saved bundle restores to.
     */
    private static final String STATE_STATE = "ptr_state";
    private static final String STATE_MODE = "ptr_mode";
    private static final String STATE_CURRENT_MODE = "ptr_current_mode";
    private static final String STATE_SUPER = "ptr_super";

    private int mTouchSlop;
    /**
     * The last-motion values are set on down and, in the intercept step, again only when a drag
     * starts, so the slop test there measures from the down point.
     */
    private float mLastMotionX, mLastMotionY;
    private float mInitialMotionX, mInitialMotionY;
    private boolean mIsBeingDragged = false;
    private State mState = State.RESET;
    private Mode mMode = Mode.PULL_FROM_START;
    /**
     * The edge of the current pull or refresh. It equals mMode except in BOTH, where the drag
     * direction picks PULL_FROM_START or PULL_FROM_END.
     */
    private Mode mCurrentMode;

    T mRefreshableView;
    private FrameLayout mRefreshableViewWrapper;

    /**
     * mShowViewWhileRefreshing keeps the loading layout scrolled into view during a refresh;
     * mScrollingWhileRefreshingEnabled lets touches through while refreshing.
     */
    private boolean mShowViewWhileRefreshing = true;
    private boolean mScrollingWhileRefreshingEnabled = false;
    private boolean mOverScrollEnabled = true;

    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    private SmoothScrollRunnable mCurrentSmoothScrollRunnable;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        mMode = mode;
        init(context, null);
    }

    /**
     * Called from every constructor, so getPullToRefreshScrollDirection, createRefreshableView and
     * createLoadingLayout run before a subclass's own fields are initialized.
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The wrapper goes in through LinearLayout's own addView. updateUIForMode later inserts
        // the header before it at index 0 and appends the footer after it.
        super.addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mHeaderLayout = createLoadingLayout(context, Mode.PULL_FROM_START, null);
        mFooterLayout = createLoadingLayout(context, Mode.PULL_FROM_END, null);
        // Adds the header and footer that the current mode calls for and sets mCurrentMode.
        updateUIForMode();
    }

    // ---- what the subclass supplies

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * These two gate the start of a drag: a pull toward an edge is taken over only while the
     * matching method returns true.
     */
    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /**
     * The header or footer. attrs may be null.
     */
    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        return new LoadingLayout(context, mode, attrs);
    }

    protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
    }

    protected void onPtrSaveInstanceState(Bundle saveState) {
    }

    // ---- public API

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final Mode getCurrentMode() {
        return mCurrentMode;
    }

    public final void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            updateUIForMode();
        }
    }

    public final State getState() {
        return mState;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
    }

    public final boolean isPullToRefreshEnabled() {
        return mMode.permitsPullToRefresh();
    }

    public final boolean isPullToRefreshOverScrollEnabled() {
        return mOverScrollEnabled;
    }

    public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
        mOverScrollEnabled = enabled;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        mScrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
    }

    public final void setShowViewWhileRefreshing(boolean showView) {
        mShowViewWhileRefreshing = showView;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        // Setting either listener clears the other, so callRefreshListener calls one of them at
        // most.
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /**
     * Shows the header and starts a refresh as if the user had pulled; the listener is told.
     */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * Ignored while a refresh is under way. With doScroll false, the listener is called at once
     * without moving the layout.
     */
    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            setState(State.MANUAL_REFRESHING, doScroll);
        }
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        // The array is fixed when the proxy is made; with neither edge included, every setter does
        // nothing.
        final LoadingLayout[] layouts = includeStart && includeEnd ? new LoadingLayout[]{mHeaderLayout, mFooterLayout}
                : includeStart ? new LoadingLayout[]{mHeaderLayout}
                : includeEnd ? new LoadingLayout[]{mFooterLayout} : new LoadingLayout[0];
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                for (LoadingLayout layout : layouts) {
                    layout.setLastUpdatedLabel(label);
                }
            }

            @Override
            public void setLoadingDrawable(Drawable drawable) {
                for (LoadingLayout layout : layouts) {
                    layout.setLoadingDrawable(drawable);
                }
            }

            @Override
            public void setPullLabel(CharSequence pullLabel) {
                for (LoadingLayout layout : layouts) {
                    layout.setPullLabel(pullLabel);
                }
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                for (LoadingLayout layout : layouts) {
                    layout.setRefreshingLabel(refreshingLabel);
                }
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                for (LoadingLayout layout : layouts) {
                    layout.setReleaseLabel(releaseLabel);
                }
            }

            @Override
            public void setTextColor(int color) {
                for (LoadingLayout layout : layouts) {
                    layout.setTextColor(color);
                }
            }
        };
    }

    // ---- touch handling

    private boolean isVertical() {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL;
    }

    /**
     * In BOTH, either edge being ready lets a touch sequence be tracked, and the edge is picked
     * later from the drag direction.
     */
    private boolean isReadyForPull() {
        switch (mMode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullEnd() || isReadyForPullStart();
            default:
                return false;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // DISABLED and MANUAL_REFRESH_ONLY never intercept, so touches go straight to the
        // refreshable view.
        if (!isPullToRefreshEnabled()) {
            return false;
        }
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once a drag has started, every further event except a new down is taken.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                // While refreshing, moves are swallowed unless scrolling during a refresh is
                // allowed.
                if (!mScrollingWhileRefreshingEnabled && isRefreshing()) {
                    return true;
                }
                if (isReadyForPull()) {
                    final float x = event.getX(), y = event.getY();
                    final float diff = isVertical() ? y - mLastMotionY : x - mLastMotionX;
                    final float oppositeDiff = isVertical() ? x - mLastMotionX : y - mLastMotionY;
                    final float absDiff = Math.abs(diff);
                    // Worked example with a touch slop of 8: dy = 20 and dx = 5 passes, since 20 >
                    // 8 and 20 > 5. A positive diff means pulling down or right, toward the
                    // header; a negative one pulls toward the footer.
                    if (absDiff > mTouchSlop && absDiff > Math.abs(oppositeDiff)) {
                        if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                            mLastMotionY = y;
                            mLastMotionX = x;
                            mIsBeingDragged = true;
                            if (mMode == Mode.BOTH) {
                                mCurrentMode = Mode.PULL_FROM_START;
                            }
                        } else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                            mLastMotionY = y;
                            mLastMotionX = x;
                            mIsBeingDragged = true;
                            if (mMode == Mode.BOTH) {
                                mCurrentMode = Mode.PULL_FROM_END;
                            }
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                if (isReadyForPull()) {
                    // Records the down point; pullEvent measures the whole pull from
                    // mInitialMotionX and mInitialMotionY.
                    mLastMotionY = mInitialMotionY = event.getY();
                    mLastMotionX = mInitialMotionX = event.getX();
                    mIsBeingDragged = false;
                }
                break;
            }
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isPullToRefreshEnabled()) {
            return false;
        }
        // While refreshing with scrolling not allowed, every event is consumed and ignored.
        if (!mScrollingWhileRefreshingEnabled && isRefreshing()) {
            return true;
        }
        // A down that begins at a screen edge is not handled.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    mLastMotionX = event.getX();
                    pullEvent();
                    return true;
                }
                break;
            // Claiming the down here keeps the following moves coming to this view.
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mLastMotionX = mInitialMotionX = event.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Releasing past the loading layout starts a refresh only if a listener is
                    // set; otherwise the layout resets.
                    if (mState == State.RELEASE_TO_REFRESH
                            && (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
                        setState(State.REFRESHING, true);
                        return true;
                    }
                    // A drag made during a refresh (with scrolling allowed) springs back to 0,
                    // while the state stays refreshing.
                    if (isRefreshing()) {
                        smoothScrollTo(0, null);
                        return true;
                    }
                    setState(State.RESET);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void pullEvent() {
        final float initialMotionValue = isVertical() ? mInitialMotionY : mInitialMotionX;
        final float lastMotionValue = isVertical() ? mLastMotionY : mLastMotionX;
        final int newScrollValue;
        final int itemDimension;
        // Footer pulls give a positive scroll and header pulls a negative one; moving back past
        // the start point clamps to 0. Example: down at y = 100 and now at y = 400 gives min(-300,
        // 0) / 2 = -150 for the header.
        if (mCurrentMode == Mode.PULL_FROM_END) {
            newScrollValue = Math.round(Math.max(initialMotionValue - lastMotionValue, 0) / FRICTION);
            itemDimension = mFooterLayout.getContentSize();
        } else {
            newScrollValue = Math.round(Math.min(initialMotionValue - lastMotionValue, 0) / FRICTION);
            itemDimension = mHeaderLayout.getContentSize();
        }
        setHeaderScroll(newScrollValue);
        if (newScrollValue != 0 && !isRefreshing()) {
            // The max with 1 avoids dividing by zero before the layout has a size; a 150 px pull
            // on a 100 px header gives a scale of 1.5.
            float scale = Math.abs(newScrollValue) / (float) Math.max(itemDimension, 1);
            (mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout).onPull(scale);
            // Within the layout's content size the state is PULL_TO_REFRESH. Past it, the switch
            // to RELEASE_TO_REFRESH happens only from PULL_TO_REFRESH, and moving back inside
            // returns to PULL_TO_REFRESH.
            if (mState != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScrollValue)) {
                setState(State.PULL_TO_REFRESH);
            } else if (mState == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScrollValue)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    // ---- states

    public final void setState(State state, final boolean... params) {
        // The state is stored before acting on it, so isRefreshing is already true inside
        // onRefreshing and the listener.
        mState = state;
        switch (mState) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                (mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout).pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                (mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout).releaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                // params[0] is doScroll; with no argument it counts as false, so the listener is
                // called without scrolling.
                onRefreshing(params.length > 0 && params[0]);
                break;
            default:
                break;
        }
    }

    protected void onRefreshing(final boolean doScroll) {
        if (mMode.showHeaderLoadingLayout()) {
            mHeaderLayout.refreshing();
        }
        if (mMode.showFooterLoadingLayout()) {
            mFooterLayout.refreshing();
        }
        if (doScroll) {
            if (mShowViewWhileRefreshing) {
                // The footer edge, and MANUAL_REFRESH_ONLY, which has only a footer, scroll to a
                // positive value; the header scrolls to minus its content size. The listener runs
                // once the scroll ends.
                int target = mCurrentMode == Mode.PULL_FROM_END || mCurrentMode == Mode.MANUAL_REFRESH_ONLY
                        ? mFooterLayout.getContentSize()
                        : -mHeaderLayout.getContentSize();
                smoothScrollTo(target, new Runnable() {
                    @Override
                    public void run() {
                        callRefreshListener();
                    }
                });
            } else {
                // With the view hidden while refreshing, the layout scrolls back to 0.
                smoothScrollTo(0, null);
            }
        } else {
            callRefreshListener();
        }
    }

    protected void onReset() {
        mIsBeingDragged = false;
        mHeaderLayout.reset();
        mFooterLayout.reset();
        smoothScrollTo(0, null);
    }

    private void callRefreshListener() {
        // OnRefreshListener2 learns the edge from mCurrentMode; any mode other than PULL_FROM_END
        // counts as a pull down.
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    // ---- layout and scrolling

    private int getMaximumPullScroll() {
        // Half the view's length along the pull axis: a view 800 px tall gives 400.
        return Math.round((isVertical() ? getHeight() : getWidth()) / FRICTION);
    }

    /**
     * Scrolls the loading layouts into view: negative values show the header, positive the footer.
     */
    public final void setHeaderScroll(int value) {
        // Clamps to plus or minus getMaximumPullScroll: with a height of 800, -500 becomes -400.
        final int maximumPullScroll = getMaximumPullScroll();
        value = Math.min(maximumPullScroll, Math.max(-maximumPullScroll, value));
        if (isVertical()) {
            scrollTo(0, value);
        } else {
            scrollTo(value, 0);
        }
    }

    /**
     * Stops any running animation first, so two never fight. When the layout is already at the
     * target, onFinished runs at once within this call.
     */
    private void smoothScrollTo(int newScrollValue, Runnable onFinished) {
        if (mCurrentSmoothScrollRunnable != null) {
            mCurrentSmoothScrollRunnable.stop();
        }
        final int oldScrollValue = isVertical() ? getScrollY() : getScrollX();
        if (oldScrollValue != newScrollValue) {
            mCurrentSmoothScrollRunnable = new SmoothScrollRunnable(oldScrollValue, newScrollValue, onFinished);
            post(mCurrentSmoothScrollRunnable);
        } else if (onFinished != null) {
            onFinished.run();
        }
    }

    private void updateUIForMode() {
        // Both layouts are taken out and re-added according to the mode, keeping the header first
        // and the footer last.
        if (this == mHeaderLayout.getParent()) {
            removeView(mHeaderLayout);
        }
        if (mMode.showHeaderLoadingLayout()) {
            super.addView(mHeaderLayout, 0, getLoadingLayoutLayoutParams());
        }
        if (this == mFooterLayout.getParent()) {
            removeView(mFooterLayout);
        }
        if (mMode.showFooterLoadingLayout()) {
            super.addView(mFooterLayout, -1, getLoadingLayoutLayoutParams());
        }
        refreshLoadingViewsSize();
        // BOTH starts out on the header edge until a drag picks one.
        mCurrentMode = mMode != Mode.BOTH ? mMode : Mode.PULL_FROM_START;
    }

    private LinearLayout.LayoutParams getLoadingLayoutLayoutParams() {
        if (isVertical()) {
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * The loading layouts get the maximum pull size and are pushed out of sight by negative padding.
     */
    private void refreshLoadingViewsSize() {
        // Loading layouts are 1.2 times the maximum pull, and padding of the same negative size
        // hides them. A height of 800 gives 400 × 1.2 = 480, so a full 400 px pull shows 400 of
        // the header's 480 px.
        final int maximumPullScroll = (int) (getMaximumPullScroll() * 1.2f);
        int start = 0, end = 0;
        if (mMode.showHeaderLoadingLayout()) {
            if (isVertical()) {
                mHeaderLayout.setHeight(maximumPullScroll);
            } else {
                mHeaderLayout.setWidth(maximumPullScroll);
            }
            start = -maximumPullScroll;
        }
        if (mMode.showFooterLoadingLayout()) {
            if (isVertical()) {
                mFooterLayout.setHeight(maximumPullScroll);
            } else {
                mFooterLayout.setWidth(maximumPullScroll);
            }
            end = -maximumPullScroll;
        }
        // An edge without a loading layout keeps padding 0 on that side.
        if (isVertical()) {
            setPadding(getPaddingLeft(), start, getPaddingRight(), end);
        } else {
            setPadding(start, getPaddingTop(), end, getPaddingBottom());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshLoadingViewsSize();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRefreshableViewWrapper.getLayoutParams();
        // Sizes the wrapper to exactly this view's length along the pull axis, so the refreshable
        // view fills the visible area while the loading layouts stay in the padding. The new
        // layout is requested through a post, because onSizeChanged runs inside a layout pass.
        if (isVertical() ? lp.height != h : lp.width != w) {
            if (isVertical()) {
                lp.height = h;
            } else {
                lp.width = w;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // Subclass state goes into the same bundle first. The base keys are written after it, so a
        // subclass key with the same name is overwritten.
        onPtrSaveInstanceState(bundle);
        bundle.putInt(STATE_STATE, mState.ordinal());
        bundle.putInt(STATE_MODE, mMode.ordinal());
        bundle.putInt(STATE_CURRENT_MODE, mCurrentMode.ordinal());
        bundle.putParcelable(STATE_SUPER, super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // setMode comes first because updateUIForMode resets mCurrentMode, which is then
            // restored from the bundle.
            setMode(Mode.values()[bundle.getInt(STATE_MODE, 0)]);
            mCurrentMode = Mode.values()[bundle.getInt(STATE_CURRENT_MODE, 0)];
            super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER));
            State viewState = State.values()[bundle.getInt(STATE_STATE, 0)];
            // Only a saved refresh is replayed, with scrolling, so the loading layout reappears
            // and the refresh starts again.
            if (viewState == State.REFRESHING || viewState == State.MANUAL_REFRESHING) {
                setState(viewState, true);
            }
            onPtrRestoreInstanceState(bundle);
            return;
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * Animates the scroll from mScrollFromY to mScrollToY over SMOOTH_SCROLL_DURATION_MS,
     * reposting itself every 16 ms. Because it calls setHeaderScroll, it drives the X axis in
     * horizontal layouts.
     */
    final class SmoothScrollRunnable implements Runnable {
        private final Interpolator mInterpolator = new DecelerateInterpolator();
        private final int mScrollToY;
        private final int mScrollFromY;
        private final Runnable mListener;
        private boolean mContinueRunning = true;
        private long mStartTime = -1;

        SmoothScrollRunnable(int fromY, int toY, Runnable listener) {
            mScrollFromY = fromY;
            mScrollToY = toY;
            mListener = listener;
        }

        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            if (mStartTime == -1) {
                mStartTime = now;
            }
            // Elapsed time is scaled to 0..1000. Example at 100 ms of 200, going from 0 to -150:
            // 500 gives decelerate(0.5) = 0.75, so delta = round(150 × 0.75) = 113 and the scroll
            // is -113.
            long normalized = Math.max(Math.min((now - mStartTime) * 1000 / SMOOTH_SCROLL_DURATION_MS, 1000), 0);
            int delta = Math.round((mScrollFromY - mScrollToY) * mInterpolator.getInterpolation(normalized / 1000f));
            int current = mScrollFromY - delta;
            setHeaderScroll(current);
            // Stops when the target is reached; the listener runs only if the animation was not
            // stopped.
            if (mContinueRunning && current != mScrollToY) {
                postDelayed(this, 16);
            } else if (mContinueRunning && mListener != null) {
                mListener.run();
            }
        }

        /**
         * Removes pending reposts and keeps a run already in progress from calling the listener.
         */
        void stop() {
            mContinueRunning = false;
            removeCallbacks(this);
        }
    }

    public enum Mode {
        DISABLED,
        PULL_FROM_START,
        PULL_FROM_END,
        BOTH,
        MANUAL_REFRESH_ONLY;

        /**
         * MANUAL_REFRESH_ONLY refreshes only through setRefreshing: it gets a footer but no
         * pulling.
         */
        boolean permitsPullToRefresh() {
            return !(this == DISABLED || this == MANUAL_REFRESH_ONLY);
        }

        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }
    }

    public enum Orientation {
        VERTICAL,
        HORIZONTAL
    }

    public enum State {
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING,
        MANUAL_REFRESHING,
        OVERSCROLLING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
