/*
 * Places the children edge to edge, each as wide as the group, and shows one at a time through the
 * view's horizontal scroll offset. During a move, touches drag that offset directly. On release a
 * target screen is picked from the velocity or the position, and scrollToScreen starts a Scroller
 * animation that computeScroll applies frame by frame. mCurrentScreen is the shared state:
 * onLayout re-aligns to it after a size change, and the release logic steps from it.
 */
package android.alibaba.hermes.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Horizontal pager: each child fills the view and the children sit side by side. A swipe moves
 * to the next or previous screen (a fling or more than half a width), otherwise it snaps back;
 * scrollToScreen moves there directly. The callback gets the index of the screen reached.
 */
public class ViewScroller extends ViewGroup {

    /**
     * Fling threshold in pixels per second, because the tracker velocity is computed over 1000 ms.
     */
    private static final int SNAP_VELOCITY = 600;

    public interface ScrollToScreenCallback {
        void callback(int currentIndex);
    }

    /**
     * The Scroller only computes the animated offsets; computeScroll is what applies them to the
     * view.
     */
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    /**
     * Horizontal distance from the down point that a finger must pass before the group takes the
     * gesture from its children.
     */
    private final int mTouchSlop;
    private int mCurrentScreen;
    /**
     * Last x seen, used to get the drag distance of each move; mDownX keeps the down point for the
     * slop check.
     */
    private float mLastMotionX;
    private float mDownX;
    private boolean mDragging;
    private ScrollToScreenCallback mScrollToScreenCallback;

    public ViewScroller(Context context) {
        this(context, null);
    }

    public ViewScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScrollToScreenCallback(ScrollToScreenCallback callback) {
        mScrollToScreenCallback = callback;
    }

    public int getCurrentScreenIndex() {
        return mCurrentScreen;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call sets a size from the specs; it is replaced below only when the height is
        // not exact.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is forced to the full width, so one child fills exactly one screen.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Children that are GONE take no slot, so screen index i sits at scrollX i * width
                // among the visible children only.
                child.layout(left, 0, left + width, child.getMeasuredHeight());
                left += width;
            }
        }
        if (changed) {
            // After a size change the old offset no longer lines up with a child, so it jumps
            // without animation to the current screen at the new width.
            scrollTo(mCurrentScreen * width, 0);
        }
    }

    /**
     * Moves to the screen, clamped to the existing ones, and reports it to the callback.
     */
    public void scrollToScreen(int whichScreen) {
        // With 3 children, 5 becomes 2 and -1 becomes 0; with no children the min gives -1 and the
        // max lifts it to 0.
        int screen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = screen * getWidth() - getScrollX();
        // The duration is twice the distance in ms, capped at 500: a 120 px move takes 240 ms, and
        // any move over 250 px takes 500 ms.
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 500));
        // The index and the callback change when the animation starts, not when it ends.
        mCurrentScreen = screen;
        invalidate();
        if (mScrollToScreenCallback != null) {
            mScrollToScreenCallback.callback(mCurrentScreen);
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation is done; postInvalidate asks for
        // another frame, which calls this method again.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastMotionX = ev.getX();
                // A down during a running animation takes the gesture at once, so onTouchEvent can
                // stop the animation.
                mDragging = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent instead of the child.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // The value is positive when the finger moves left, which raises scrollX.
                int deltaX = (int) (mLastMotionX - x);
                mLastMotionX = x;
                int max = Math.max(0, (getChildCount() - 1) * getWidth());
                // Keeps the offset between the first and the last screen: 3 children of width 400
                // give a max of 800, so there is no overscroll.
                int target = Math.max(0, Math.min(getScrollX() + deltaX, max));
                scrollTo(target, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                // A positive velocity is a rightward fling and goes back one screen; a negative
                // one goes forward.
                if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
                    scrollToScreen(mCurrentScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
                    scrollToScreen(mCurrentScreen + 1);
                } else {
                    int width = Math.max(1, getWidth());
                    // Rounds to the nearest screen: width 400 and scrollX 650 give (650 + 200) /
                    // 400 = 2, and scrollX 590 gives 1. Math.max(1) keeps a zero width from
                    // dividing by zero.
                    scrollToScreen((getScrollX() + width / 2) / width);
                }
                // The tracker is released after each gesture; the next event obtains a new one.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mDragging = false;
                break;
        }
        return true;
    }
}
