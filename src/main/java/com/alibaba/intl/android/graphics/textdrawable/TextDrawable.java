/*
 * Draws a filled rectangle with one short string centred on it, sized either by fixed dimensions
 * or by the bounds it is given. Callers get a Builder from builder(), set size, text colour and
 * font size, and finish with buildRect, which copies the builder's values into a new drawable. A
 * width, height or font size of -1, the default, means it is derived from the bounds when drawn.
 */
package com.alibaba.intl.android.graphics.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

/**
 * A drawable showing a short text centred on a filled shape, e.g. a fixed "+86" prefix beside a
 * phone number field. Built with {@link #builder()}.
 */
public class TextDrawable extends ShapeDrawable {

    private final Paint textPaint;
    private final String text;
    private final int width;
    private final int height;
    private final int fontSize;

    private TextDrawable(Builder builder) {
        // The shape is filled by ShapeDrawable's own paint; the text uses textPaint, drawn over it
        // in draw.
        super(builder.shape);
        width = builder.width;
        height = builder.height;
        text = builder.text;
        fontSize = builder.fontSize;

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(builder.textColor);
        textPaint.setFakeBoldText(builder.isBold);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(builder.font);
        // Centre alignment makes the x given to drawText the middle of the text, so w / 2 centres
        // it.
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Fill colour of the shape, separate from the text colour.
        getPaint().setColor(builder.color);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        // The shape is painted first so the text lands on top of it.
        super.draw(canvas);
        Rect r = getBounds();
        int count = canvas.save();
        // Moving the origin to the bounds' corner lets the text be placed with coordinates
        // relative to the drawable; restoreToCount undoes the move.
        canvas.translate(r.left, r.top);
        int w = width < 0 ? r.width() : width;
        int h = height < 0 ? r.height() : height;
        // With no fixed font size, the text is half the shorter side; for 80 by 40 bounds that is
        // 20.
        textPaint.setTextSize(fontSize < 0 ? Math.min(w, h) / 2 : fontSize);
        // The ascent is negative, so subtracting half of descent plus ascent moves the baseline
        // down to centre the glyphs vertically; with ascent -15 and descent 4 the baseline sits
        // 5.5 below the middle.
        canvas.drawText(text, w / 2f, h / 2f - ((textPaint.descent() + textPaint.ascent()) / 2f), textPaint);
        canvas.restoreToCount(count);
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        // Applied to both paints so the shape and the text fade together.
        textPaint.setAlpha(alpha);
    }

    @Override
    public int getIntrinsicWidth() {
        // Stays -1 unless a width was set, which Drawable treats as having no intrinsic size.
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    public static class Builder {
        private String text = "";
        private int color = Color.GRAY;
        private int textColor = Color.WHITE;
        private int width = -1;
        private int height = -1;
        private Typeface font = Typeface.create("sans-serif-light", Typeface.NORMAL);
        private RectShape shape = new RectShape();
        private int fontSize = -1;
        private boolean isBold;

        private Builder() {
        }

        /**
         * Returns the same builder and changes nothing; it exists only for call chaining.
         */
        public Builder beginConfig() {
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }


        public Builder fontSize(int size) {
            this.fontSize = size;
            return this;
        }


        /**
         * Resets the shape, so the result is always a rectangle whatever shape was there before.
         */
        public TextDrawable buildRect(String text, int color) {
            this.shape = new RectShape();
            this.color = color;
            this.text = text;
            return new TextDrawable(this);
        }
    }
}
