/*
 * Draws a loaded image cropped to a circle, centred on a filled circle painted just beneath it.
 * Each onDraw reloads border thickness and colour from resources, unwraps a TransitionDrawable to
 * its last layer, and hands drawing back to the superclass when the view has no drawable or the
 * drawable is not a bitmap. onFail swaps in a fallback drawable only for the URL this view
 * currently holds.
 */
package android.alibaba.support.base.ctrl;

import android.alibaba.support.R;
import android.alibaba.support.util.ImageTools;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;

import com.alibaba.intl.android.picture.widget.LoadableImageView;

/**
 * Load a image that will show with a circle border.
 * 
 **/
public class CircleImageView2 extends LoadableImageView {

    private int defaultWidth = 0;
    private int defaultHeight = 0;

    /**
     * Overwritten by init on every draw, so this default is never used for drawing.
     */
    private int mBorderThickness = 8;
    private int mBorderInsideColor = 0xa3b6d2e7;
    private int mAlpha = 70;
    private Context mContext;

    public CircleImageView2(Context context) {
        super(context);
        mContext = context;
    }

    public CircleImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CircleImageView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    private void init(Context ctx) {
        mBorderThickness = (int) ctx.getResources().getDimension(R.dimen.dimen_border_thickness_3_dp);
        mBorderInsideColor = ctx.getResources().getColor(R.color.am_header_border);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Runs before any use of the border fields, so resource values replace the field defaults
        // each frame.
        init(mContext);
        Drawable drawable = getDrawable();
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        this.measure(0, 0);
        defaultWidth = getWidth();
        defaultHeight = getHeight();
        if (drawable == null) {
            super.onDraw(canvas);
            return;
        }
        if (drawable instanceof TransitionDrawable) {
            // The last layer of a TransitionDrawable is the image being faded in, so the circle
            // crop uses the new picture.
            drawable = ((TransitionDrawable) drawable).getDrawable(((TransitionDrawable) drawable).getNumberOfLayers() - 1);
        }
        Bitmap roundBitmap = null;
        if (drawable instanceof BitmapDrawable) {
            Bitmap fromBitmap = ((BitmapDrawable) drawable).getBitmap();
            roundBitmap = fromBitmap;
        }
        // Drawables that are not bitmaps are drawn by the superclass, uncropped.
        if (roundBitmap == null) {
            super.onDraw(canvas);
            return;
        }

            // Inset by the border so the ring fits: a 100x80 view with thickness 6 gives 80/2 - 6
            // = 34.
            int circleRadius = ((defaultWidth < defaultHeight) ? defaultWidth : defaultHeight) / 2 - mBorderThickness;
            drawCircleBorder(canvas, circleRadius, mBorderInsideColor);

            Bitmap cropedBitmap = ImageTools.getCroppedRoundBitmap(roundBitmap, circleRadius);
            // Centres the cropped bitmap: with the numbers above, left = 50 - 34 = 16 and top = 40
            // - 34 = 6.
            int left = defaultWidth / 2 - circleRadius;
            int top = defaultHeight / 2 - circleRadius;
            canvas.drawBitmap(cropedBitmap, left, top, null);

    }

  
    private void drawCircleBorder(Canvas canvas, int radius, int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setAlpha(mAlpha);
        paint.setDither(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(mBorderThickness);
        // FILL_AND_STROKE fills the disc and reaches half the stroke width past the radius, which
        // shows as a ring around the image.
        canvas.drawCircle(defaultWidth / 2, defaultHeight / 2, radius, paint);
    }

    @Override
    public void onFail(String url) {
        if ((this.url == null && url == null) || this.url == null || this.url.equals(url)) {
        }
        // Matching the URL keeps a late failure from an earlier load from replacing a newer image.
        if (this.url != null && this.url.equals(url)) {
            setImageResource(R.drawable.atm_connector_enable);
        }
    }
}
