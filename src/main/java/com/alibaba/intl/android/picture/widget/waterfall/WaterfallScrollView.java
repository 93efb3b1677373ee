/*
 * A ScrollView whose first child can be pulled down past the top and springs back on release, and
 * which reports scroll position to a listener. Touches pass from onTouchEvent into
 * commOnTouchEvent, which tracks the last y, records the child's resting bounds in normal on the
 * first pull at the top, then shifts the child by each move delta. On release animation() restores
 * those bounds; once getView() has run and a listener is set, a runnable reports bottom, top or
 * mid-scroll 200 ms later.
 */
package com.alibaba.intl.android.picture.widget.waterfall;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * Custom Waterfall view
 */
@TargetApi(9)
public class WaterfallScrollView extends ScrollView{

    /**
     * Set only by getView(); the delayed runnable measures it, so the runnable is posted only when
     * this is non-null.
     */
    private View view;
    /**
     * Updated on every move, so each deltaY is measured from the previous event rather than from
     * the press.
     */
    private float y;
    /**
     * Resting bounds of the child; empty means it is not displaced, which isNeedAnimation tests.
     */
    private Rect normal = new Rect();
    private View inner;
      
    public WaterfallScrollView(Context context) {
        super(context);
    }
 
    public WaterfallScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
 
    public WaterfallScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Disables the platform overscroll effect on API 9 and later; it is reached only through
     * getView().
     */
    private void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
    } 
    
    @Override
    protected void onFinishInflate() {
          // Only the first child is dragged; with no children inner stays null and touches go
          // straight to ScrollView.
          if (getChildCount() > 0) {  
              inner = getChildAt(0);  
          }
    }
       
       @Override  
       public boolean onTouchEvent(MotionEvent ev) {  
           if (inner == null) {  
               return super.onTouchEvent(ev);  
           } else {
               commOnTouchEvent(ev);
           }
           return super.onTouchEvent(ev);  
       } 
       
    public void commOnTouchEvent(MotionEvent ev) {  
        int action = ev.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            y = ev.getY(); 
            break;
        case MotionEvent.ACTION_UP:
            if (isNeedAnimation()) {  
                animation();  
            }  
            if (view != null && onScrollListener != null) {
                getHandler().postDelayed(runnable, 200);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            final float preY = y;// 按下时的y坐标  
            float nowY = ev.getY();// 时时y坐标  
            int deltaY = (int) (preY - nowY);// 滑动距离  
            y = nowY;  
            // 当滚动到最上时就不会再滚动，这时移动布局  
            if (isNeedMove()) {  
                if (normal.isEmpty()) {  
                    // 保存正常的布局位置  
                    normal.set(inner.getLeft(), inner.getTop(), inner.getRight(),  
                            inner.getBottom());  
                    // The first move at the top only records bounds, so its delta is not applied.
                    break;  
                }  
                // 移动布局  
                int offY = inner.getTop() - deltaY;
                // Caps the pull at a quarter of screen height: on a 1920-pixel screen the limit is
                // 480, so with top at 470 and deltaY -20, offY is 490 and the move is dropped.
                if (Math.abs(offY) > this.getScreenHeight() / 4.0) return;
                // Both edges move by the same delta, so the child keeps its height.
                inner.layout(inner.getLeft(), offY, inner.getRight(),inner.getBottom() - deltaY);  
            }  
            break;  
        default: break; 
        }
    }
    
    public void animation() {  
        // 开启动画  
        TranslateAnimation anim = new TranslateAnimation(0, 0, inner.getTop(),  
                normal.top);  
        anim.setDuration(200);
        // Layout is reset right after the animation starts, so the final position does not depend
        // on the animation finishing.
        inner.startAnimation(anim);  
        // 设置回到正常的布局位置  
        inner.layout(normal.left, normal.top, normal.right, normal.bottom);  
  
        // Marks the child as at rest so the next pull records fresh bounds.
        normal.setEmpty();  
    } 
    
    public boolean isNeedAnimation() {  
        return !normal.isEmpty();  
    }  
  
    // 是否需要开启移动布局  
    public boolean isNeedMove() { 
        int offset = inner.getMeasuredHeight() - getHeight();  
        return this.getScrollY() == 0;
    }  
    
    public int getScreenHeight() {
         WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
         @SuppressWarnings("deprecation")      
         int height = wm.getDefaultDisplay().getHeight();
        return height;
    }
    
    private OnScrollListener onScrollListener;
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Reports every offset change, whether from touch or from code.
        if (onScrollListener != null) {
            onScrollListener.onAutoScroll(l, t, oldl, oldt);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnScrollListener(OnScrollListener OnScrollListener) {
        this.onScrollListener = OnScrollListener;
    }

    public interface OnScrollListener {
        void onBottom();
        void onAutoScroll(int l, int t, int oldl, int oldt);
        void onTop();
        void onScroll();
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (onScrollListener != null) {
                // Bottom wins when the child's lower edge is within 20 pixels of the viewport
                // bottom: child 2000 tall, viewport 800, any scrollY of 1180 or more.
                if (view.getMeasuredHeight() - 20 <= getScrollY() + getHeight()) {
                    onScrollListener.onBottom();
                } else if (getScrollY() == 0) {
                    onScrollListener.onTop();
                } else {
                    onScrollListener.onScroll();
                }
            }
        }
    };

    /**
     * Returns nothing; it stores the first child for the runnable and applies init().
     */
    public void getView() {
        view = getChildAt(0);
        if (view != null) {
            init();
        }
    }

}
