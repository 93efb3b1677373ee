/*
 * Lays a movable, zoomable picture under a dimmed overlay with a square window, and cuts out what
 * shows through the window. Both child views get the window from the outer getFrame, so the drawn
 * square, the covering check and the cut all use the same rectangle. The picture view keeps one
 * Matrix: place() sets it to fit, then drags and pinches change it, and each change is followed by
 * a pull-back so the window stays covered.
 */
package android.alibaba.support.base.ctrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Crops a square out of a picture, e.g. for an avatar: the picture can be moved and pinched under
 * a fixed square frame, and clip() gives what lies inside the frame. The picture always covers
 * the frame.
 */
public class ClipImageLayout extends RelativeLayout {

    /** Space left and right of the frame, in dp. */
    private static final int HORIZONTAL_PADDING_DP = 20;

    private final ZoomImageView mZoomImageView;
    private final BorderView mBorderView;
    /**
     * The frame's side margin in pixels, read by getFrame for both children.
     */
    private int mHorizontalPadding;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HORIZONTAL_PADDING_DP,
                getResources().getDisplayMetrics());
        mZoomImageView = new ZoomImageView(context);
        mBorderView = new BorderView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mZoomImageView, lp);
        // The overlay is added second, so it draws over the picture. As a plain View that isn't
        // clickable it doesn't take touches, and they fall through to the picture view.
        addView(mBorderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        mZoomImageView.setImageBitmap(bitmap);
    }

    /**
     * The part of the picture inside the frame, at screen size.
     */
    public Bitmap clip() {
        return mZoomImageView.clip();
    }

    private RectF getFrame(int width, int height) {
        // The side is the width less both margins, and at least 1. For example, width 1080, margin
        // 60 and height 1920 give side 960 and top 480, so the frame spans 60..1020 across and
        // 480..1440 down.
        float side = Math.max(1, width - 2 * mHorizontalPadding);
        float top = (height - side) / 2f;
        return new RectF(mHorizontalPadding, top, mHorizontalPadding + side, top + side);
    }

    private class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {
        private static final float MAX_SCALE_TIMES = 4f;

        private final Matrix mMatrix = new Matrix();
        private final ScaleGestureDetector mScaleDetector;
        /**
         * Scale at which the picture just covers the frame, set by place(). Pinching stays between
         * this and four times it.
         */
        private float mMinScale = 1f;
        private float mLastX, mLastY;
        private int mLastPointerCount;
        /**
         * Set once the picture is fitted, so later layout passes keep the user's pan and zoom. It
         * is cleared by a new bitmap or a changed layout.
         */
        private boolean mPlaced;

        ZoomImageView(Context context) {
            super(context);
            setScaleType(ScaleType.MATRIX);
            mScaleDetector = new ScaleGestureDetector(context, this);
        }

        @Override
        public void setImageBitmap(Bitmap bm) {
            super.setImageBitmap(bm);
            mPlaced = false;
            place();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (changed) {
                mPlaced = false;
            }
            place();
        }

        /** Fits the picture to cover the frame, centred. */
        private void place() {
            // There is nothing to fit before the first layout or without a drawable; onLayout
            // tries again.
            if (mPlaced || getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            int dw = getDrawable().getIntrinsicWidth();
            int dh = getDrawable().getIntrinsicHeight();
            if (dw <= 0 || dh <= 0) {
                return;
            }
            RectF frame = getFrame(getWidth(), getHeight());
            // The larger ratio makes both sides at least the frame's side. For example, a
            // 2000x1000 picture under a 960 frame gives max(0.48, 0.96) = 0.96, so it shows as
            // 1920x960.
            mMinScale = Math.max(frame.width() / dw, frame.height() / dh);
            mMatrix.reset();
            mMatrix.postScale(mMinScale, mMinScale);
            // Centres the picture on the view. With the numbers above on a 1080x1920 view the
            // shift is (-420, 480), which puts its top and bottom exactly on the frame's.
            mMatrix.postTranslate((getWidth() - dw * mMinScale) / 2f, (getHeight() - dh * mMinScale) / 2f);
            setImageMatrix(mMatrix);
            mPlaced = true;
        }

        private float getScale() {
            float[] values = new float[9];
            mMatrix.getValues(values);
            // The X scale is the whole scale, because the matrix is only ever scaled the same on
            // both axes.
            return values[Matrix.MSCALE_X];
        }

        private RectF getImageRect() {
            RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            mMatrix.mapRect(rect);
            return rect;
        }

        /** Moves the picture back so that it covers the frame. */
        private void keepCovering() {
            RectF frame = getFrame(getWidth(), getHeight());
            RectF rect = getImageRect();
            float dx = 0, dy = 0;
            // Once fitted, the picture is at least the frame's size, so at most one side per axis
            // can leave a gap. For example, a left edge at 100 with the frame at 60 gives dx =
            // -40.
            if (rect.left > frame.left) {
                dx = frame.left - rect.left;
            } else if (rect.right < frame.right) {
                dx = frame.right - rect.right;
            }
            if (rect.top > frame.top) {
                dy = frame.top - rect.top;
            } else if (rect.bottom < frame.bottom) {
                dy = frame.bottom - rect.bottom;
            }
            mMatrix.postTranslate(dx, dy);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (getDrawable() == null) {
                return true;
            }
            float scale = getScale();
            float factor = detector.getScaleFactor();
            // Clamps the new scale and turns it back into a factor. For example, at scale 3.8 with
            // mMinScale 1, a factor of 1.2 would give 4.56, so the target is 4 and the factor is
            // 4/3.8, about 1.053.
            float target = Math.max(mMinScale, Math.min(mMinScale * MAX_SCALE_TIMES, scale * factor));
            factor = target / scale;
            mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            // Shrinking about the fingers' focus can pull an edge inside the frame, and this
            // undoes it.
            keepCovering();
            setImageMatrix(mMatrix);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (getDrawable() == null) {
                // Without a picture the touch is not taken, so it can reach views behind.
                return false;
            }
            // The detector sees each event first. The drag below still runs, so a pinch also pans
            // with the fingers' centre.
            mScaleDetector.onTouchEvent(event);
            int count = event.getPointerCount();
            float x = 0, y = 0;
            for (int i = 0; i < count; i++) {
                x += event.getX(i);
                y += event.getY(i);
            }
            x /= count;
            y /= count;
            // Adding or lifting a finger moves the average, so the last point is reset instead of
            // turned into a jump.
            if (count != mLastPointerCount) {
                mLastX = x;
                mLastY = y;
                mLastPointerCount = count;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                    keepCovering();
                    setImageMatrix(mMatrix);
                    mLastX = x;
                    mLastY = y;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Zero makes the next touch start a fresh drag from its own first point.
                    mLastPointerCount = 0;
                    break;
                default:
                    break;
            }
            return true;
        }

        Bitmap clip() {
            // Renders the picture view alone, so the overlay's dimming and outline are not in the
            // result. The size of at least 1 keeps createBitmap from getting zero.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap));
            RectF frame = getFrame(getWidth(), getHeight());
            int left = Math.max(0, (int) frame.left);
            int top = Math.max(0, (int) frame.top);
            // Trimmed so the crop stays inside the rendered bitmap when the frame reaches past an
            // edge.
            int side = Math.min((int) frame.width(), Math.min(bitmap.getWidth() - left, bitmap.getHeight() - top));
            return Bitmap.createBitmap(bitmap, left, top, Math.max(1, side), Math.max(1, side));
        }
    }

    /** Dims everything but the frame and outlines it. */
    private class BorderView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float mBorderWidth;

        BorderView(Context context) {
            super(context);
            mBorderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            RectF frame = getFrame(getWidth(), getHeight());
            Path outside = new Path();
            // Under even-odd filling the frame is covered twice and stays clear, so only the area
            // around it is dimmed.
            outside.setFillType(Path.FillType.EVEN_ODD);
            outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            outside.addRect(frame, Path.Direction.CW);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.parseColor("#AA000000"));
            canvas.drawPath(outside, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mBorderWidth);
            mPaint.setColor(Color.WHITE);
            canvas.drawRect(frame, mPaint);
        }
    }
}
