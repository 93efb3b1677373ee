/*
 * Lets the user draw freehand strokes on a zoomable gallery image. In browse mode, touches go to
 * the parent's gesture handling. In edit mode, each touch builds a live Path in screen
 * coordinates. Alongside it, every sampled point is recorded with the image offset and both scales
 * in effect at that moment. On release the stroke is saved in mPathSet. onDraw then rebuilds every
 * saved stroke from its points: each point is turned back into image-relative coordinates and
 * drawn on a canvas translated, rotated and scaled to the image's current placement, so saved
 * strokes follow later zooms and pans. The gesture listener keeps mZoomScale current.
 */
package com.alibaba.intl.android.picture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alibaba.intl.android.picture.widget.gesture.GestureImageViewListener;
import com.pnf.dex2jar0;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViewTransform;

public class ScrawlerImageView extends LoadableGalleryImageView
{
    /** 浏览模式 */
    public static final int ACTION_MODE_BROWSE = 0;
    /** 编辑模式 */
    public static final int ACTION_MODE_EDIT = 1;
    /** 画笔颜色 */
    public static int sColor = Color.parseColor("#fe0000");
    /** 画笔线宽 */
    public static int sSrokeWidth = 5;
    /** 画笔 */
    private Paint mPaint;
    /** 画的路径 */
    private Path mPath;
    /** 路径记录 */
    private List<DrawPath> mPathSet;
    /** 画线当前的点 */
    private float mX, mY;
    /** 路径记录中的一个对象 */
    private DrawPath mDrawPath;
    /** 当前路径上的所有点的相对于原始图片的比例位置 */
    private List<ViewTransform> mPathPoint = new ArrayList<ViewTransform>();
    /** 当前缩放的比例 */
    private float mZoomScale = 1;
    /** 当前编辑模式 */
    private int mActionMode;

    public ScrawlerImageView(Context context)
    {
        super(context);
        init();
    }

    public ScrawlerImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    /**
     * 初始化
     */
    private void init()
    {
        initPaint();

        mPathSet = new ArrayList<ScrawlerImageView.DrawPath>();

        // Only the scale callback is used. It keeps mZoomScale equal to the gesture zoom, which
        // both point recording and redrawing multiply in.
        setGestureImageViewListener(new GestureImageViewListener()
        {
            @Override
            public void onTouch(float touchX, float touchY)
            {
            }

            @Override
            public void onScale(float scale)
            {
                mZoomScale = scale;
            }

            @Override
            public void onPosition(float positionX, float positionY)
            {
            }
        });
    }

    /**
     * 初始化画笔
     */
    private void initPaint()
    {
        {
            // A new Paint on each call gives every stroke its own Paint object. A later color
            // change therefore leaves strokes already saved unchanged.
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeWidth(sSrokeWidth);
            mPaint.setColor(sColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // The image is drawn first, so the strokes appear on top of it.
        super.onDraw(canvas);

        /** 绘制之前的图 */
        onComputeScaleDrawAction(canvas);

        /** 绘画当前新记录的 */
        if (mPath != null)
        {
            // The stroke still being drawn is in raw screen coordinates, so it is drawn outside
            // the image transform.
            canvas.drawPath(mPath, mPaint);
        }
    }

    /*
     * 绘制当前图片触摸移动和缩放时记录的路径
     */
    private void onComputeScaleDrawAction(Canvas canvas)
    {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        {
            canvas.save();
            // The total scale is the base image scale times the gesture zoom. getComputeScalePoint
            // divides by the same product.
            float imageScale = getScale() * mZoomScale;

            float imageX = getImageX();
            float imageY = getImageY();

            // Translate, then rotate, then scale means an image-relative point is scaled first,
            // then rotated, then moved to the image's on-screen origin.
            canvas.translate(imageX, imageY);

            if (getRotation() != 0)
            {
                canvas.rotate(getRotation());
            }

            if (imageScale != 1)
            {
                canvas.scale(imageScale, imageScale);
            }
            for (int j = 0; j < mPathSet.size(); j++)
            {
                List<ViewTransform> points = mPathSet.get(j).points;
                Path path = new Path();

                float x = 0;
                float y = 0;
                ViewTransform point = null;
                for (int i = 0; i < points.size(); i++)
                {
                    point = points.get(i);
                    point = getComputeScalePoint(point);

                    if (i == 0)
                    {
                        x = point.getX();
                        y = point.getY();

                        path.moveTo(x, y);
                    }
                    else
                    {
                        // Smooths the line by using the previous point as the control point and
                        // ending at the midpoint. For points (0,0), (10,0), (20,10), this gives
                        // quadTo to (5,0), then quadTo with control (10,0) to (15,5), then lineTo
                        // (20,10).
                        path.quadTo(x, y, (point.getX() + x) / 2, (point.getY() + y) / 2);
                        x = point.getX();
                        y = point.getY();

                        if (i == points.size() - 1)
                        {
                            path.lineTo(point.getX(), point.getY());
                        }
                    }
                }

                // Each stroke uses the Paint it was saved with, so it keeps its own color and
                // width.
                canvas.drawPath(path, mPathSet.get(j).paint);
            }
            // Restores the canvas so the image transform does not carry into later drawing.
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (mActionMode == ACTION_MODE_BROWSE)
        {
            return super.onTouchEvent(event);
        }

        // Edit mode never calls super, so panning and zooming stop while drawing.
        return onTouchEvent_EditModeAction(event);
    }

    /**
     * 编辑模式的触摸处理时间
     * 
     * @param event
     * @return
     */
    private boolean onTouchEvent_EditModeAction(MotionEvent event)
    {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Rebuilds the paint from the static color and width. Any Paint given to setPaint
                // is replaced here at the start of a stroke.
                initPaint();
                if (mPath == null)
                {
                    mPath = new Path();
                }
                mDrawPath = new DrawPath();

                onTouchDownAction(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMoveAction(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                onTouchUpAction();
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is dropped without being added to mPathSet.
                mPath = null;
                invalidate();
                break;
        }
        // Always returns true, so the view keeps receiving the MOVE and UP events of the gesture.
        return true;
    }

    /**
     * 当触摸点开始时的动作
     * 
     * @param x
     * @param y
     */
    private void onTouchDownAction(float x, float y)
    {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        mPath.moveTo(x, y);
        mX = x;
        mY = y;

        mPathPoint = new ArrayList<ViewTransform>();
        ViewTransform point = getTouchScreenPoint(mX, mY);
        mPathPoint.add(point);
    }

    /**
     * 当触摸点移动是的动作
     * 
     * @param x
     * @param y
     */
    private void onTouchMoveAction(float x, float y)
    {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        float dx = Math.abs(x - mX);
        float dy = Math.abs(mY - y);
        // Ignores moves under 4 pixels on both axes. From (100,100), a move to (102,103) is
        // skipped, while one to (104,101) is recorded.
        if (dx >= 4 || dy >= 4)
        {
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;

            ViewTransform point = getTouchScreenPoint(mX, mY);
            mPathPoint.add(point);
        }
    }

    /**
     * 当触摸点松开的时候
     */
    private void onTouchUpAction()
    {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // The stroke ends at the last accepted point, not at the UP position. As a result, the
        // final recorded point repeats the last one.
        mPath.lineTo(mX, mY);
        // 保存当前的线宽属性
        mDrawPath.path = mPath;
        mDrawPath.paint = mPaint;
        // Only points and paint are read when strokes are redrawn.
        mDrawPath.scale = mZoomScale;

        ViewTransform point = getTouchScreenPoint(mX, mY);
        mPathPoint.add(point);
        mDrawPath.points = mPathPoint;

        mPathSet.add(mDrawPath);

        // kill this so we don't double draw
        mPath = null;

    }

    /**
     * 获取当前触摸点相对于当前图片的没有任何缩放时候整个画布的位置的一个相对比例的点，记录下来，因为当前的相对位置是有后面的状态测量而得，而实际上记录的点是
     * 每一次触摸的时候记录，所以，需要在最后绘制的时候，再去重新构造
     * 
     * @param x
     *            当前相对于屏幕的触摸x位置
     * @param y
     *            当前相对的触摸y位置
     * @return
     */
    private ViewTransform getTouchScreenPoint(float x, float y)
    {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // The fields are reused here: width holds the gesture zoom, height holds the base scale,
        // and the pivot holds the image offset at touch time.
        ViewTransform transform = new ViewTransform();
        transform.setX(x);
        transform.setY(y);
        transform.setWidth(mZoomScale);
        transform.setPivotX(getImageX());
        transform.setPivotY(getImageY());
        transform.setHeight(getScale());

        transform.setName("p_" + System.currentTimeMillis());
        return transform;
    }

    /**
     * 根据原始点获取当前图片的放大缩小移动以后，当前触摸的点的位置信息
     * 
     * @param point
     * @return
     */
    private ViewTransform getComputeScalePoint(ViewTransform point)
    {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Converts a point to image-relative coordinates as (screen minus image offset) divided by
        // (zoom times base scale). A touch at x 300 with image x 100, zoom 2 and base 1 gives 100.
        float scale = point.getWidth() * point.getHeight();

        ViewTransform p = new ViewTransform();

        float x = point.getX();
        float y = point.getY();

        float px = point.getPivotX();
        float py = point.getPivotY();

        x = (x - px) / scale;
        y = (y - py) / scale;

        p.setX(x);
        p.setY(y);

        return p;
    }

    /**
     * 设置画笔颜色
     * 
     * @param color
     */
    public void setPaintColor(int color)
    {
        // Changes the color for every instance's next paint and rebuilds this view's paint right
        // away.
        sColor = color;
        initPaint();
    }

    /**
     * 获取当前画笔
     * 
     * @return
     */
    public Paint getPaint()
    {
        return mPaint;
    }

    /**
     * 设置当前画笔
     * 
     * @param mPaint
     */
    public void setPaint(Paint mPaint)
    {
        // Lasts only until the next ACTION_DOWN, which calls initPaint again.
        this.mPaint = mPaint;
    }

    /**
     * 记录每一次切换图片时或许旋转时的图像信息
     * 
     */
    public class DrawPath
    {
        /** 最终路径 */
        public Path path;
        /** 颜色 */
        public Paint paint;
        /** 放缩时的比例 */
        public float scale = 1;
        /** 时时点信息 */
        public List<ViewTransform> points;

        /**
         * A saved stroke. Redrawing reads only its points and paint.
         */
        protected DrawPath()
        {
        }
    }

    /**
     * 设置当前编辑模式
     * 
     * @param mode
     */
    public void setActionMode(int mode)
    {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // gestureImageViewTouchListener comes from the parent class. Edit mode tells it to skip
        // touches so the image holds still while the user draws.
        this.mActionMode = mode;

        if (gestureImageViewTouchListener != null)
        {
            boolean isSkip = mode == ACTION_MODE_BROWSE ? false : true;
            gestureImageViewTouchListener.setSkipTouch(isSkip);
        }
    }

}
