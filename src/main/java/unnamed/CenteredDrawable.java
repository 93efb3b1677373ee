/*
 * Wraps another drawable and passes its size, alpha, color filter and opacity straight through to
 * it. When drawing, it shifts the wrapped drawable vertically by half its intrinsic height minus
 * half the canvas height. Canvas state is saved before the draw and restored after it, so the
 * shift never affects later drawing on the same canvas.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import com.pnf.dex2jar3;

/**
 * Wraps a drawable and draws it translated vertically by half of its intrinsic height
 * minus half of the canvas height.
 *
 * @see Drawable
 */
public class CenteredDrawable extends Drawable {

    private final Drawable drawable;

    public CenteredDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getIntrinsicWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        final int cHeight = canvas.getHeight();
        final int dHeight = drawable.getIntrinsicHeight();
        // Both halves use integer division and truncate. For example, a canvas height of 100 and
        // an intrinsic height of 40 give -50 + 20 = -30, which moves the drawing up by 30 pixels.
        final int transY = -cHeight / 2 + dHeight / 2;

        canvas.save();
        canvas.translate(0, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        drawable.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return drawable.getOpacity();
    }
}
