/*
 * A ViewPager that keeps touch gestures away from its parent and reports a tap to a listener. On
 * down and on move it asks the parent not to intercept. On up, if the lift point exactly equals
 * the press point, it calls onSingleTouch and consumes the event. The press point is kept in downP
 * across calls and compared on release.
 */
package com.alibaba.intl.android.picture.widget.banner;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alibaba.intl.android.picture.widget.ViewPagerNoCrashInPicture;

public class ChildViewPager extends ViewPagerNoCrashInPicture {

    public ChildViewPager(Context context) {
        super(context);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Press point, written only on ACTION_DOWN and read on ACTION_UP.
     */
    private PointF downP = new PointF();
    private PointF curP = new PointF();

    private OnSingleTouchListener onSingleTouchListener;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Updated on every event, so on ACTION_UP it holds the lift point.
        curP.x = ev.getX();
        curP.y = ev.getY();

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downP.x = ev.getX();
            downP.y = ev.getY();
            // 按下的时候声明自己要消费事件，不允许父类拦截滑动事件
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // 滑动的时候继续消费事件，不允许父类处理事件
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {

            // 这个判断是针对单击的判断，否则这个VIewPager的点击事件，与子pager的滑动冲突
            // 如果手指按下的点的x轴和y轴都跟现在的点x轴和y轴一样，则认为是单击
            if (downP.x == curP.x && downP.y == curP.y) {
                onSingleTouch();
                // Returning true here skips super.onTouchEvent, so the pager does not handle this
                // up event at all.
                return true;
            }
        }

        return super.onTouchEvent(ev);
    }

    /*
     * 单击的方法，调用setOnSingleTouchListener
     * 里面的onSingleTouch方法。
     */
    public void onSingleTouch() {
        // With no listener set, a tap is consumed and ignored.
        if (onSingleTouchListener != null) {
            onSingleTouchListener.onSingleTouch();
        }
    }

    public interface OnSingleTouchListener {
        public void onSingleTouch();
    }

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

}
