/*
 * Image span that reshapes the line's font metrics around its drawable and draws the drawable
 * centered between the line's top and bottom. Every constructor only forwards to ImageSpan. Both
 * getSize and draw work from the drawable's current bounds, so those bounds must be set before the
 * span is measured.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

import com.pnf.dex2jar3;

/**
 * {@link ImageSpan} that centers the span at the text.
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable b) {
        super(b);
    }

    public CenteredImageSpan(Drawable b, String source) {
        super(b, source);
    }

    public CenteredImageSpan(Drawable b, String source, int verticalAlignment) {
        super(b, source, verticalAlignment);
    }

    public CenteredImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    public CenteredImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public CenteredImageSpan(Context context, Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    public CenteredImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public CenteredImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    public CenteredImageSpan(Context context, Uri uri) {
        super(context, uri);
    }

    public CenteredImageSpan(Context context, Uri uri, int verticalAlignment) {
        super(context, uri, verticalAlignment);
    }

    /**
     * Update the text line height.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        final Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Splits the drawable height around the baseline, shifted down by a quarter of the
            // font height. For example, font top -20 and bottom 5 (height 25) with a 40-pixel
            // drawable give descent 20 - 6 = 14 and ascent -(20 + 6) = -26, a 40-pixel line.
            fm.descent = drHeight / 2 - fontHeight / 4;
            fm.bottom = fm.descent;
            fm.ascent = -(drHeight / 2 + fontHeight / 4);
            fm.top = fm.ascent;
        }

        // The bounds' right edge is reported as the span width. It equals the drawable's width
        // only when the bounds start at x = 0.
        return rect.right;
    }

    /**
     * Translate the canvas then draw the drawable in its center.
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        final Drawable d = getDrawable();
        Rect rect = d.getBounds();

        canvas.save();
        // Centers the bounds' bottom edge inside the line box. For example, top 0, bottom 60 and a
        // bounds bottom of 40 give (60 - 40) / 2 + 0 = 10.
        int transVal = ((bottom - top) - rect.bottom) / 2 + top;
        canvas.translate(x, transVal);
        d.draw(canvas);
        canvas.restore();
    }
}
