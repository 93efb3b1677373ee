/*
 * Hosts one content view that the user drags horizontally and that then animates either back into
 * place or out by a set width. Moves are intercepted once clearly horizontal, after which both
 * touch handlers track the finger by scrolling this group, clamped so the content never moves left
 * of its rest position. On release the direction of the last move picks show or hide, which run a
 * Scroller animation stepped by computeScroll and notify the listeners at the start and, after the
 * same fixed delay, at the end.
 */
package android.alibaba.support.base.ctrl;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class AliDragViewGroup extends ViewGroup {


    /**
     * A move must exceed this distance horizontally, and also exceed the vertical distance, before
     * a drag starts.
     */
    private static final int mMinDragThreshold = ViewConfiguration.getTouchSlop();

    /**
     * Largest allowed scroll x; a negative scroll shifts the content right, so dragging can move
     * it right but never left of its rest position.
     */
    private final static float LEFT_BOUND_SHOW = 0.f;

    /**
     * Milliseconds for each settle animation and also the delay before the end listeners run, so
     * both finish together.
     */
    public final static int MAX_SETTLE_DURATION = 400;

    /**
     * Set by startDrag once a horizontal move is seen and cleared only by show or hide through
     * endDrag.
     */
    private boolean mIsBeingDragged;

    private boolean mScrolling;

    private float mLastMotionX;

    private float mLastMotionY;

    private float mInitialMotionX;

    private View mContent;

    private Scroller mScroller;

    /**
     * Last horizontal drag delta; a positive value shows the view on release.
     */
    private float mLastDirectValue = 0;

    /**
     * Distance hide scrolls the content by; it stays 0 until setWholeWidth is called.
     */
    private int mWholeWidth;

    /**
     * x coordinate beyond which a gesture is left to the children when mIfDispatchToChild is set,
     * e.g. with 100 a gesture starting at x 150 is never dragged.
     */
    private int mThisReveal = 0;

    // When set, moves starting beyond the reveal edge are left to the children
    private boolean mIfDispatchToChild = false;

    private IShowListener mShowListener;

    private IHideListener mHideListener;

    /**
     * Simple constructor to use when creating the view from code.
     * 
     * @param context
     *            The Context the view is running in, through which it
     *            can access the current theme, resources, etc.
     */
    public AliDragViewGroup(final Context context) {
        super(context);
        initAliDragViewGroup();
    }

    /**
     * Constructor used when this view is inflated from xml.
     * 
     * @param context
     *            The Context the view is running in, through which it
     *            can access the current theme, resources, etc.
     * @param attrs
     *            The attributes of the XML tag that is inflating the
     *            view.
     */
    public AliDragViewGroup(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAliDragViewGroup();
    }

    private void initAliDragViewGroup() {
        setWillNotDraw(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
        final Context context = getContext();
        mScroller = new Scroller(context);
    }

    public void setContent(View view) {
        // Only one child is kept, and measure and layout need the content to be set first.
        if (mContent != null) {
            this.removeView(mContent);
        }
        mContent = view;
        addView(mContent);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // The content fills the whole view.
        mContent.layout(0, 0, r - l, b - t);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);

        // Passing the measured size as the child dimension gives the content an exact spec equal
        // to this view's size.
        final int contentWidth = getChildMeasureSpec(widthMeasureSpec, 0, width);
        final int contentHeight = getChildMeasureSpec(heightMeasureSpec, 0, height);
        mContent.measure(contentWidth, contentHeight);

    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        final int action = ev.getAction();

        switch (action) {
            // A new gesture resets the direction and records the start point used by the slop test
            // and the reveal check.
            case MotionEvent.ACTION_DOWN:
                mLastDirectValue = 0;
                final int index = MotionEventCompat.getActionIndex(ev);
                final float x = ev.getX();

                mLastMotionX = mInitialMotionX = x;
                mLastMotionY = MotionEventCompat.getY(ev, index);
                break;

            case MotionEvent.ACTION_MOVE:
                // Leave moves beyond the reveal edge to the children
                if (mIfDispatchToChild && mInitialMotionX > mThisReveal) return false;

                if (!mIsBeingDragged) {
                    final float rawX = ev.getX();
                    final float dx = rawX - mLastMotionX;
                    final float adx = Math.abs(dx);
                    final float rawY = ev.getY();
                    final float dy = rawY - mLastMotionY;
                    final float ady = Math.abs(dy);

                    // The start point is reset after the slop test passes so the first scroll step
                    // does not jump by the slop distance.
                    if (adx > ady && adx > mMinDragThreshold){
                        startDrag();
                        mLastMotionX = rawX;
                        mLastMotionY = rawY;
                    }
                }

                if (mIsBeingDragged) {
                    final float x2 = ev.getX();
                    float deltaX = mLastMotionX - x2;
                    mLastMotionX = x2;
                    // Scrolling by the finger delta moves the content with the finger, e.g. a 10
                    // px move right gives deltaX -10 and a scroll x 10 lower.
                    float tempScrollX = getScrollX() + deltaX;
                    if (tempScrollX > LEFT_BOUND_SHOW) tempScrollX = LEFT_BOUND_SHOW;

                    final int scrollX = (int) tempScrollX;
                    // The truncated fraction is carried in mLastMotionX so slow drags are not
                    // lost, e.g. a target of -10.6 scrolls to -10 and the -0.6 joins the next
                    // delta.
                    mLastMotionX += (tempScrollX - scrollX);

                    mLastDirectValue = deltaX;
                    scrollTo(scrollX, getScrollY());
                }
                break;
        }

        // Returning true once dragging takes the rest of the gesture from the children and sends
        // it to onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        final int action = ev.getAction() & MotionEventCompat.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mLastDirectValue = 0;
                mInitialMotionX = mLastMotionX = ev.getX();
                break;
            }
            case MotionEvent.ACTION_MOVE: {

                if (mIfDispatchToChild && mInitialMotionX > mThisReveal) break;

                // First notify outside event listener
                if (mHideListener != null) mHideListener.onHideBegin();

                // onHideBegin above runs on every move that passes the reveal check, before the
                // slop test, so a listener can see it many times per gesture.
                if (!mIsBeingDragged) {
                    final float rawX = ev.getX();
                    final float dx = rawX - mLastMotionX;
                    final float adx = Math.abs(dx);
                    final float rawY = ev.getY();
                    final float dy = rawY - mLastMotionY;
                    final float ady = Math.abs(dy);

                    if (adx > ady && adx > mMinDragThreshold ) {
                        startDrag();
                        mLastMotionX = rawX;
                        mLastMotionY = rawY;
                    }
                }

                if (mIsBeingDragged) {
                    final float x2 = ev.getX();
                    float deltaX = mLastMotionX - x2;
                    mLastMotionX = x2;
                    float tempScrollX = getScrollX() + deltaX;
                    if (tempScrollX > LEFT_BOUND_SHOW) tempScrollX = LEFT_BOUND_SHOW;

                    final int scrollX = (int) tempScrollX;
                    mLastMotionX += (tempScrollX - scrollX);

                    // keep the last non-zero delta
                    if (deltaX != 0) mLastDirectValue = deltaX;

                    scrollTo(scrollX, getScrollY());
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (mIsBeingDragged) {
                    final float x = ev.getX();
                    // A last move to the left (positive delta) shows the content again; any other
                    // last move, including none, hides it.
                    if (mLastDirectValue > 0) {
                        show();
                    } else {
                        hide();
                    }

                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancelled drag settles back to the shown position.
                if (mIsBeingDragged) {
                    show();
                    break;
                }
            }
        }
        // Consuming every event keeps the rest of the gesture coming here even before a drag
        // starts.
        return true;
    }

    public void show(){
        setVisibility(View.VISIBLE);
        smoothScrollTo(0, getScrollY());
        if (mShowListener != null) mShowListener.onShowBegin();
        // onShowEnd is timed by the animation length rather than by the Scroller finishing.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mShowListener != null) mShowListener.onShowEnd();
            }
        }, MAX_SETTLE_DURATION);
        endDrag();
    }

    public void hide(){
        // The view becomes GONE only after the slide has had its full duration.
        smoothScrollTo(-mWholeWidth, getScrollY());
        endDrag();
        if (mHideListener != null) mHideListener.onHideBegin();
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
                if (mHideListener != null) mHideListener.onHideEnd();
            }
        }, MAX_SETTLE_DURATION);
    }

    /**
     * Stops any running animation and jumps straight to the Scroller's current position.
     */
    private void completeScroll() {
        if (mScrolling) {
            mScroller.abortAnimation();
            final int oldX = getScrollX();
            final int oldY = getScrollY();
            final int x = mScroller.getCurrX();
            final int y = mScroller.getCurrY();
            if (oldX != x || oldY != y) {
                scrollTo(x, y);
            }
        }
        mScrolling = false;
    }

    void smoothScrollTo(final int x, final int y) {
        final int sx = getScrollX();
        final int sy = getScrollY();
        final int dx = x - sx;
        final int dy = y - sy;
        // Already at the target, so any pending scroll is finished instead of starting an empty
        // animation.
        if (dx == 0 && dy == 0) {
            completeScroll();
            return;
        }

        mScrolling = true;
        mScroller.startScroll(sx, sy, dx, dy, MAX_SETTLE_DURATION);
        invalidate();
    }

    /**
     * Starts a horizontal scroll from rawOffset covering y over the fixed duration; a y of 0
     * finishes any running scroll instead.
     */
    void autoScroll(final int rawOffset, final int y) {
        final int sy = getScrollY();
        if (y == 0) {
            completeScroll();
            return;
        }

        mScrolling = true;
        final int height = 400;
        final int duration = Math.min(height, MAX_SETTLE_DURATION);
        mScroller.startScroll(rawOffset, sy, y, sy, duration);

        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the Scroller's position and invalidates again, so the animation runs
        // until computeScrollOffset reports it finished.
        if (!mScroller.isFinished()) {
            if (mScroller.computeScrollOffset()) {

                final int oldX = getScrollX();
                final int oldY = getScrollY();
                final int x = mScroller.getCurrX();
                final int y = mScroller.getCurrY();
                if (oldX != x || oldY != y) {
                    scrollTo(x, y);
                }
                invalidate();
            } else {
                completeScroll();
            }
        } else {
            completeScroll();
        }
    }

    private void endDrag() {
        mIsBeingDragged = false;
    }

    private void startDrag() {
        mIsBeingDragged = true;
    }


    public void setmIfDispatchToChild(final boolean mIfDispatchToChild) {
        this.mIfDispatchToChild = mIfDispatchToChild;
    }

    public void setReveal(final int mThisReveal) {
        this.mThisReveal = mThisReveal;
    }

    public void setWholeWidth(final int mWholeWidth) {
        this.mWholeWidth = mWholeWidth;
    }

    public interface IShowListener {
        public void onShowBegin();

        public void onShowEnd();
    }

    public void setHideListener(IHideListener mHideListener) {
        this.mHideListener = mHideListener;
    }

    public void setShowListener(IShowListener mShowListener) {
        this.mShowListener = mShowListener;
    }
}
