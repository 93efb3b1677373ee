package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.alibaba.intl.android.picture.ScrawlerManager;
import com.pnf.dex2jar3;

/*
 * A class that draws a rotating activity spinner on a view.
 */
public class LoadingSpinner {
    /**
     * Delay between animated frames. At 25 degrees per frame a full turn takes 14.4 frames, about
     * 2.2 s.
     */
    public static final long FRAME_DELAY_MS = 150L;
    private Matrix matrix = null;
    private static Paint paint;
    /**
     * Shared by all spinners; the Paint is also recreated by every constructor.
     */
    private static Bitmap loadingBitmap;
    private float scale;
    private int pivotX;
    private int pivotY;

    public LoadingSpinner() {
    	getLoadingBitmap();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    // Render the activity spinner image such that it is scaled
    // to fit the supplied dimensions and placed in the center.
    // If maxWidth or maxHeight are not positive, then don't change the image size,
    // just keep it scaled as per its natural size.
    public final void drawSpinner(View parent, Canvas canvas,
                                       int w, int h,
                                       int maxWidth, int maxHeight,
                                       boolean progressAnimate) {
    	dex2jar3.mark(dex2jar3.check() ? 1 : 0);
        // decide on the scaling which will be used for the loading animation
        // it will be based on if a max height or width was desired / set
    	Bitmap spinner = getLoadingBitmap();
        // On the very first call pivotX and pivotY are still 0, so these are just w and h then.
        int hdiff = Math.max(w, pivotX * 2);
        int vdiff = Math.max(h, pivotY * 2);
        int newWidth = maxWidth > 0 ? maxWidth : spinner.getWidth();
        int newHeight = maxHeight > 0 ? maxHeight : spinner.getHeight();
        // Pivot and scale are fixed on the first draw only, so later changes to maxWidth or
        // maxHeight have no effect.
        if (matrix == null) {
        	matrix = new Matrix();
        	pivotX = spinner.getWidth() / 2;
            pivotY = spinner.getHeight() / 2;
            scale = (float) newWidth / spinner.getWidth();
        }
        if (progressAnimate) {
        	// Rotation accumulates in the matrix across calls, 25 degrees per animated frame.
        	matrix.postRotate(25f, pivotX, pivotY);
        }
        // save and restore keep the scale and offset from reaching the rest of the view's drawing.
        canvas.save();
        canvas.scale(scale, scale);
        canvas.translate(hdiff / 2 - pivotX, vdiff / 2 - pivotY);
        canvas.drawBitmap(spinner, matrix, LoadingSpinner.paint);
        canvas.restore();
        if (progressAnimate) {
        	parent.postInvalidateDelayed(FRAME_DELAY_MS);
        }
    }
    
    public Bitmap getLoadingBitmap() {
    	dex2jar3.mark(dex2jar3.check() ? 1 : 0);
    	if (LoadingSpinner.loadingBitmap == null) {
            LoadingSpinner.loadingBitmap
            	= ((BitmapDrawable)ScrawlerManager.getApplication().getApplicationContext().getResources().getDrawable(R.drawable.ic_image_pager_loading)).getBitmap();
        }
    	return LoadingSpinner.loadingBitmap;
    }
    
    public void releaseBitmap() {
    	// Only drops the shared reference; the next getLoadingBitmap loads it again.
    	LoadingSpinner.loadingBitmap = null;
    }
}
