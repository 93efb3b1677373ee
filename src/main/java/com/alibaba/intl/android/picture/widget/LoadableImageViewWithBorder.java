/*
 * Strokes a one-colour rectangular outline over a LoadableImageView. Each constructor sets up the
 * stroke paint with the starting thickness 0 and colour 0xffdddddd. init(int, int) later replaces
 * both from dimension and colour resources, and onDraw strokes the current clip bounds after the
 * image is drawn.
 */
package com.alibaba.intl.android.picture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.pnf.dex2jar3;

public class LoadableImageViewWithBorder extends LoadableImageView {
    private Context mContext;
    /**
     * On Android a stroke width of 0 draws a one-pixel hairline, so a border shows even before
     * init(int, int) is called.
     */
    private int mBorderThickness = 0;
    private int mBorderInsideColor = 0xffdddddd;
    private Paint paint = new Paint();
    private Rect rec = new Rect();

    public LoadableImageViewWithBorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        paint.setColor(mBorderInsideColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mBorderThickness);
    }

    public LoadableImageViewWithBorder(Context context) {
        super(context);
        mContext = context;
        paint.setColor(mBorderInsideColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mBorderThickness);
    }

    public LoadableImageViewWithBorder(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        paint.setColor(mBorderInsideColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mBorderThickness);
    }

    /**
     * 设置边框粗细和颜色
     * @param borderThicknessRes
     * @param borderInsideColorRes
     */
    public void init(int borderThicknessRes, int borderInsideColorRes) {
        // getDimension returns pixels as a float and the cast truncates, so 1.5px becomes 1.
        mBorderThickness = (int) mContext.getResources().getDimension(
                borderThicknessRes);
        mBorderInsideColor = mContext.getResources().getColor(
                borderInsideColorRes);
        paint.setColor(mBorderInsideColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mBorderThickness);
    }

    /**
     * 在drawable上画矩形
     */
    @Override
    public void onDraw(Canvas canvas) {
        dex2jar3.check(dex2jar3.isEnabled() ? 1 : 0);
        // Drawing after super places the border above the image; getClipBounds returns false for
        // an empty clip, and then nothing is stroked.
        super.onDraw(canvas);
        if (canvas.getClipBounds(rec))
            canvas.drawRect(rec, paint);
    }
}
