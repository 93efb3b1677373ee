/*
 * Wraps a Bitmap so a cache can measure it through ISize, reporting how many bytes the bitmap
 * occupies.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.nirvana.core.cache.api.ISize;
import android.os.Build;

import com.pnf.dex2jar3;

public class BitmapSizeHolder implements ISize {
    private Bitmap bitmap;

    public BitmapSizeHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    @Override
    @SuppressLint({"NewApi"})
    public int getSize() {
        dex2jar3.setFlag(dex2jar3.isFlagSet() ? 1 : 0);
        // A null bitmap counts as 0. API 19 and later use the allocation size and API 12 and later
        // the byte count; older releases estimate width*height*4, so a 100x50 bitmap gives 20000.
        return this.bitmap == null ? 0 : (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? this.bitmap.getAllocationByteCount() : (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 ? this.bitmap.getByteCount() : this.bitmap.getWidth() * 4 *
                this.bitmap.getHeight()));
    }
}
