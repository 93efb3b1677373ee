/*
 * Image view that draws its picture cropped to a circle centred in the view, optionally over a
 * tinted border disc, or a grey disc with a letter or short string when there is no bitmap. onDraw
 * takes the radius from the smaller side minus the border width, draws the border, then picks
 * bitmap, text or the normal image drawing. The letter and string modes exclude each other, and
 * each paint is created once and reused.
 */
package android.alibaba.support.base.ctrl;

import android.alibaba.support.R;
import android.alibaba.support.util.ImageTools;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.Locale;

public class CircleImageView extends LoadableImageView {
    protected int defaultWidth = 0;
    protected int defaultHeight = 0;
    protected int mBorderThickness = 0;
    /**
     * ARGB colour of the border disc; init replaces it with a resource colour.
     */
    protected int mBorderInsideColor = 0xa3b6d2e7;
    protected int mAlpha = 70;
    protected boolean isNeedBorderInside = true;
    private String mDrawLetter = null; //用于绘制名的第一个字母
    private Paint mLetterPaint = null;
    private Paint mCirclePaint = null;
    private Paint mPaintCircleBorder = null; //圆圈边框笔
    private String mDrawString = null;
    private Paint mStringPaint = null;
    protected Context mContext;

    public CircleImageView(Context context) {
        super(context);
        this.mContext = context;
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public void setBorderInsiderColor(final int mBorderInsideColor) {
        this.mBorderInsideColor = mBorderInsideColor;
    }

    public void init(final int dimenId) {
        // Reads the border width from a dimension resource and the border colour from a colour
        // resource, overriding earlier setter values.
        this.mBorderThickness = (int) this.mContext.getResources().getDimension(dimenId);
        this.mBorderInsideColor = this.mContext.getResources().getColor(R.color.am_header_border);
    }

    @Override
    public void onDraw(Canvas canvas) {
        final Drawable drawable = getDrawable();
        if (getWidth() == 0 || getHeight() == 0) return;
        this.measure(0, 0);
        defaultWidth = getWidth();
        defaultHeight = getHeight();

        try {
            //绘制圆形边框
            int borderThickness = 0;
            borderThickness = mBorderThickness;

            // The radius comes from the smaller side, e.g. a 100 x 80 view with border 4 gives
            // realW 80 and rdW 36.
            int realW = defaultWidth < defaultHeight ? defaultWidth : defaultHeight;
            int rdW = realW / 2 - borderThickness;

            //绘制内圆边框
            if (isNeedBorderInside && mBorderThickness > 0) {
                // The border disc is filled and stroked at radius rdW with the stroke centred on
                // that circle, so it reaches half the thickness beyond it, e.g. 38 px for rdW 36
                // and thickness 4.
                drawCircleBorder(canvas, rdW, mBorderInsideColor);
            }

            if (null != drawable) {
                Drawable currentDrawable = drawable;
                // 如果是渐变动画的Drawable，截取动画的最后一张图片
                if (currentDrawable instanceof TransitionDrawable) {
                    // Only the last layer of a transition, the one it fades into, is drawn.
                    currentDrawable = ((TransitionDrawable) drawable).getDrawable(((TransitionDrawable) drawable).getNumberOfLayers() - 1);
                }
                if (currentDrawable instanceof BitmapDrawable) {
                    Bitmap b = ((BitmapDrawable) currentDrawable).getBitmap();
                    if (null != b) {
                        if (b != null) {
                            Bitmap bb = ImageTools.getCroppedRoundBitmap(b, rdW);
                            // Centres the cropped bitmap, e.g. 50 - 36 = 14 and 40 - 36 = 4 for
                            // the 100 x 80 example.
                            int left = defaultWidth / 2 - rdW;
                            int top = defaultHeight / 2 - rdW;
                            canvas.drawBitmap(bb, left, top, null);
                        }
                    }
                } else if (mDrawLetter != null || mDrawString != null) {
                    drawLetterText(canvas, rdW);
                } else {
                    super.onDraw(canvas);
                }
            } else if (mDrawLetter != null || mDrawString != null) {
                drawLetterText(canvas, rdW);
            } else {
                super.onDraw(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setDrawLetter(final String letter) {
        this.mDrawLetter = letter;
        // Setting one text mode clears the other so only one is drawn.
        this.mDrawString = null;
        invalidate();
    }

    public void setDrawString(final String drawString) {
        this.mDrawString = drawString;
        this.mDrawLetter = null;
        invalidate();
    }

    private void drawLetterText(final Canvas canvas, final int radius) {
        // With both texts empty nothing is drawn, not even the grey disc.
        if (TextUtils.isEmpty(mDrawLetter) && TextUtils.isEmpty(mDrawString)) return;
        if (mCirclePaint == null) {
            mCirclePaint = new Paint();
            mCirclePaint.setStyle(Style.FILL);
            mCirclePaint.setColor(Color.parseColor("#F1F1F1"));
            mCirclePaint.setAntiAlias(true);
        }
        canvas.drawCircle(defaultWidth / 2, defaultHeight / 2, radius, mCirclePaint);
        if (mLetterPaint == null) {
            mLetterPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            mLetterPaint.setColor(Color.parseColor("#333333"));
            mLetterPaint.setTextSize(40f);
            mLetterPaint.setStyle(Style.FILL);
            mLetterPaint.setTypeface(Typeface.DEFAULT);
        }
        if (!TextUtils.isEmpty(mDrawLetter)) {
            // Only the first character is drawn, upper-cased with Chinese locale rules.
            String text = mDrawLetter.substring(0, 1).toUpperCase(Locale.CHINA);
            int textWidth = (int) mLetterPaint.measureText(text);
            // x centres the measured text; the fixed +12 lowers the baseline for the 40 px text
            // size, as +8 does for the 25 px string paint.
            canvas.drawText(text, defaultWidth / 2 - textWidth / 2, defaultHeight / 2 + 12, mLetterPaint);
        } else if (!TextUtils.isEmpty(mDrawString)) {
            String text = mDrawString;
            if (mStringPaint == null) {
                mStringPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                mStringPaint.setColor(Color.parseColor("#333333"));
                mStringPaint.setTextSize(25);
                mStringPaint.setStyle(Style.FILL);
                mStringPaint.setTypeface(Typeface.DEFAULT);
            }
            int textWidth = (int) mStringPaint.measureText(text);
            canvas.drawText(text, defaultWidth / 2 - textWidth / 2, defaultHeight / 2 + 8, mStringPaint);
        }
    }

    private void drawCircleBorder(Canvas canvas, int radius, int borderColor) {
        // The paint is created on first use; colour and stroke width are applied on every draw,
        // so setBorderInsiderColor and setBorderWidth take effect on the next draw.
        if (mPaintCircleBorder == null) {
            mPaintCircleBorder = new Paint();
            mPaintCircleBorder.setAntiAlias(true);
            mPaintCircleBorder.setFilterBitmap(true);
            mPaintCircleBorder.setAlpha(mAlpha);
            mPaintCircleBorder.setDither(true);
            mPaintCircleBorder.setStyle(Style.FILL_AND_STROKE);
        }
        mPaintCircleBorder.setColor(borderColor);
        mPaintCircleBorder.setStrokeWidth(mBorderThickness);
        /** 正中间的坐标距离左边间距为图片的一半，距离顶部也为图片的一半 **/
        float cx = defaultWidth / 2;
        float cy = defaultHeight / 2;
        canvas.drawCircle(cx, cy, radius, mPaintCircleBorder);
    }

    public void setBorderWidth(int width) {
        // A width of 0 turns the inner border off, since it is drawn only for a positive
        // thickness.
        this.mBorderThickness = width;
    }

    public void setNeedBorderInside(boolean isNeedBorder) {
        this.isNeedBorderInside = isNeedBorder;
    }

}
