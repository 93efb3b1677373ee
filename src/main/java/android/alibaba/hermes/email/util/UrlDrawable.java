/*
 * Drawable whose bitmap field is filled in later; it draws nothing until the field is set, then
 * draws the bitmap unscaled at the top-left of the canvas.
 */
package android.alibaba.hermes.email.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import pnf.this_.object.does.not.Exist;

public class UrlDrawable extends BitmapDrawable {

    public Bitmap bitmap;
    private Paint paint = new Paint();

    @Override
    public void draw(Canvas canvas) {
        Exist.b(Exist.a() ? 1 : 0);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
    }
}
