package android.alibaba.hermes.im.control;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that keeps the header of the group at the top pinned while its children
 * scroll under it. The header is a "dummy" group view filled by the adapter; when the next group
 * comes up it pushes the pinned header out. Tapping the pinned header collapses its group.
 */
public class PinnedHeaderExpandListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface PinnedHeaderExpandableListViewAdapter {
        void configureDumyGroupView(View view, int groupPosition, int childPosition, int alpha);
    }

    private View mDumyGroupView;
    private boolean mDumyVisible;
    private int mDumyGroupPosition = -1;
    private int mDumyTop;
    private boolean mPullRefreshEnable = true;
    private boolean mRefreshing;

    public PinnedHeaderExpandListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setDumyGroupView(View view) {
        mDumyGroupView = view;
        if (mDumyGroupView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public boolean isPullRefreshEnable() {
        return mPullRefreshEnable;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mDumyGroupView != null) {
            measureChild(mDumyGroupView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateDumyGroupView();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDumyVisible && mDumyGroupView != null) {
            canvas.save();
            canvas.translate(0, mDumyTop);
            drawChild(canvas, mDumyGroupView, getDrawingTime());
            canvas.restore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mDumyVisible && mDumyGroupView != null && ev.getAction() == MotionEvent.ACTION_DOWN
                && ev.getY() <= mDumyTop + mDumyGroupView.getHeight()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDumyVisible && mDumyGroupView != null && ev.getY() <= mDumyTop + mDumyGroupView.getHeight()) {
            if (ev.getAction() == MotionEvent.ACTION_UP && mDumyGroupPosition >= 0) {
                collapseGroup(mDumyGroupPosition);
                setSelectedGroup(mDumyGroupPosition);
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void updateDumyGroupView() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (mDumyGroupView == null || adapter == null || !(adapter instanceof PinnedHeaderExpandableListViewAdapter)
                || getChildCount() == 0) {
            mDumyVisible = false;
            return;
        }
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        int group = getPackedPositionGroup(packed);
        int child = getPackedPositionChild(packed);
        if (group < 0 || !isGroupExpanded(group) || (child == -1 && getChildAt(0).getTop() >= 0)) {
            mDumyVisible = false;
            return;
        }
        mDumyVisible = true;
        mDumyGroupPosition = group;
        ((PinnedHeaderExpandableListViewAdapter) adapter).configureDumyGroupView(mDumyGroupView, group, child, 255);
        int height = mDumyGroupView.getMeasuredHeight();
        mDumyGroupView.layout(0, 0, getWidth(), height);
        // The next group's header pushes the pinned one up.
        mDumyTop = 0;
        long nextPacked = getExpandableListPosition(getFirstVisiblePosition() + 1);
        if (getPackedPositionGroup(nextPacked) != group && getChildCount() > 1) {
            int nextTop = getChildAt(1).getTop();
            if (nextTop < height) {
                mDumyTop = nextTop - height;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateDumyGroupView();
        invalidate();
    }
}
