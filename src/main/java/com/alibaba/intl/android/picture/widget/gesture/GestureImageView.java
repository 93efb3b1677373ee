package com.alibaba.intl.android.picture.widget.gesture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is fitted to the view and can then be zoomed (pinch, double tap),
 * dragged and flung. The picture is drawn centred on (getImageX(), getImageY()) at
 * getScale() (the fitting scale) times the user's zoom, which GestureImageViewListener.onScale
 * reports. A tap still reaches the view's OnClickListener, a long press its OnLongClickListener.
 */
public class GestureImageView extends ImageView {

    public static final float MAX_ZOOM = 5f;

    protected GestureImageViewTouchListener gestureImageViewTouchListener;
    private GestureImageViewListener mGestureImageViewListener;

    private final Object mDrawLock = new Object();
    private boolean mDrawn;

    private float mFitScale = 1f;
    private float mZoom = 1f;
    private float mX;
    private float mY;
    private Animation mAnimation;
    private long mLastFrameTime;
    private final Runnable mAnimationStep = new Runnable() {
        @Override
        public void run() {
            Animation animation = mAnimation;
            if (animation == null) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            boolean active = animation.update(GestureImageView.this, now - mLastFrameTime);
            mLastFrameTime = now;
            invalidate();
            if (active && mAnimation == animation) {
                postDelayed(this, 16);
            } else if (mAnimation == animation) {
                mAnimation = null;
            }
        }
    };

    public GestureImageView(Context context) {
        super(context);
        init();
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        gestureImageViewTouchListener = new GestureImageViewTouchListener(this);
        setOnTouchListener(gestureImageViewTouchListener);
    }

    public void setGestureImageViewListener(GestureImageViewListener listener) {
        mGestureImageViewListener = listener;
    }

    public GestureImageViewListener getGestureImageViewListener() {
        return mGestureImageViewListener;
    }

    /** The scale that fits the picture into the view. */
    public float getScale() {
        return mFitScale;
    }

    /** The user's zoom on top of the fitting scale, 1 when not zoomed. */
    public float getZoom() {
        return mZoom;
    }

    public float getImageX() {
        return mX;
    }

    public float getImageY() {
        return mY;
    }

    public int getImageWidth() {
        Drawable d = getDrawable();
        return d == null ? 0 : d.getIntrinsicWidth();
    }

    public int getImageHeight() {
        Drawable d = getDrawable();
        return d == null ? 0 : d.getIntrinsicHeight();
    }

    /**
     * Zooms to the given factor (clamped to 1..MAX_ZOOM) about the view point (focusX, focusY).
     */
    public void zoomTo(float zoom, float focusX, float focusY) {
        float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom));
        float ratio = newZoom / mZoom;
        mX = focusX + (mX - focusX) * ratio;
        mY = focusY + (mY - focusY) * ratio;
        mZoom = newZoom;
        clampPosition();
        if (mGestureImageViewListener != null) {
            mGestureImageViewListener.onScale(mZoom);
        }
        invalidate();
    }

    /**
     * Moves the picture by (dx, dy), keeping it over the view where it is larger than the view.
     */
    public void moveBy(float dx, float dy) {
        mX += dx;
        mY += dy;
        clampPosition();
        if (mGestureImageViewListener != null) {
            mGestureImageViewListener.onPosition(mX, mY);
        }
        invalidate();
    }

    private void clampPosition() {
        float halfW = getImageWidth() * mFitScale * mZoom / 2f;
        float halfH = getImageHeight() * mFitScale * mZoom / 2f;
        mX = clamp(mX, halfW, getWidth());
        mY = clamp(mY, halfH, getHeight());
    }

    private static float clamp(float centre, float half, int viewSize) {
        if (half * 2 <= viewSize) {
            return viewSize / 2f;
        }
        return Math.max(viewSize - half, Math.min(half, centre));
    }

    /** Fits and centres the picture, dropping the user's zoom. */
    public void reset() {
        int w = getWidth(), h = getHeight();
        int iw = getImageWidth(), ih = getImageHeight();
        mFitScale = (iw > 0 && ih > 0 && w > 0 && h > 0) ? Math.min((float) w / iw, (float) h / ih) : 1f;
        mZoom = 1f;
        mX = w / 2f;
        mY = h / 2f;
        animationStop();
        if (mGestureImageViewListener != null) {
            mGestureImageViewListener.onScale(mZoom);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        reset();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        reset();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            int iw = drawable.getIntrinsicWidth();
            int ih = drawable.getIntrinsicHeight();
            if (iw <= 0 || ih <= 0) {
                drawable.setBounds(0, 0, getWidth(), getHeight());
                drawable.draw(canvas);
            } else {
                int count = canvas.save();
                canvas.translate(mX, mY);
                float s = mFitScale * mZoom;
                canvas.scale(s, s);
                drawable.setBounds(-iw / 2, -ih / 2, iw - iw / 2, ih - ih / 2);
                drawable.draw(canvas);
                canvas.restoreToCount(count);
            }
        }
        synchronized (mDrawLock) {
            mDrawn = true;
            mDrawLock.notifyAll();
        }
    }

    /** Asks for a new frame from any thread. */
    public void redraw() {
        synchronized (mDrawLock) {
            mDrawn = false;
        }
        postInvalidate();
    }

    /**
     * Waits up to timeout ms for the frame asked for by redraw(); true once it has been drawn.
     */
    public boolean waitForDraw(long timeout) throws InterruptedException {
        synchronized (mDrawLock) {
            if (!mDrawn) {
                mDrawLock.wait(timeout);
            }
            return mDrawn;
        }
    }

    /** Runs the animation frame by frame on the UI thread, replacing any running one. */
    public void animationStart(Animation animation) {
        animationStop();
        mAnimation = animation;
        mLastFrameTime = SystemClock.uptimeMillis();
        post(mAnimationStep);
    }

    public void animationStop() {
        mAnimation = null;
        removeCallbacks(mAnimationStep);
    }

    @Override
    protected void onDetachedFromWindow() {
        animationStop();
        super.onDetachedFromWindow();
    }
}
