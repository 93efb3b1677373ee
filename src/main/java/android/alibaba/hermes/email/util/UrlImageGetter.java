/*
 * Supplies images for Html text in a TextView. getDrawable returns an empty UrlDrawable at once
 * and starts a task that loads the bitmap through ScrawlerApplication. The task then sizes the
 * drawable to the bitmap and asks the TextView to measure and lay out again. Context and TextView
 * are held weakly: loading is skipped once the context is gone, and filling is skipped once either
 * is gone.
 */
package android.alibaba.hermes.email.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.picture.ScrawlerApplication;

import java.lang.ref.WeakReference;

import pnf.this_.object.does.not.Exist;

public class UrlImageGetter implements Html.ImageGetter {

    private WeakReference<Context> context;
    private WeakReference<TextView> textView;


    public UrlImageGetter(Context context, TextView textView) {
        this.context = new WeakReference<Context>(context);
        this.textView = new WeakReference<TextView>(textView);
    }

    @Override
    public Drawable getDrawable(String source) {
        Exist.b(Exist.a() ? 1 : 0);
        UrlDrawable result = new UrlDrawable();
        // The returned drawable has no bitmap and empty bounds, so it takes no room until the task
        // fills it.
        new LoadDrawableTask(result).execute(0, source);
        return result;
    }

    private Bitmap loadBitmap(String url) {
        Exist.b(Exist.a() ? 1 : 0);
        if (context.get() == null) {
            return null;
        }

        return ScrawlerApplication.getAppInstance().loadBitmap(url, 0);
    }

    class LoadDrawableTask extends AsyncTask<String, Integer, Bitmap> {

        UrlDrawable drawable;

        public LoadDrawableTask(UrlDrawable drawable) {
            this.drawable = drawable;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Exist.b(Exist.a() ? 1 : 0);
            return loadBitmap(params[0]);
        }

        protected void onPostExecute(Bitmap bitmap) {
            Exist.b(Exist.a() ? 1 : 0);
            // A failed or skipped load leaves the placeholder empty.
            if (bitmap != null) {
                fillBitmap(drawable, bitmap);
            }
        }

    }


    private void fillBitmap(UrlDrawable result, Bitmap bitmap) {
        Exist.b(Exist.a() ? 1 : 0);
        if (bitmap != null) {
            Context currentContext = context.get();
            TextView currentTextView = textView.get();
            if (currentContext != null && currentTextView != null) {
                // Bounds equal the bitmap size, e.g. 120 by 80 pixels, because UrlDrawable draws
                // the bitmap unscaled at the origin; measure and requestLayout then let the
                // TextView make room.
                result.setBounds(0, 0, 0 + bitmap.getWidth(), 0 + bitmap.getHeight());
                result.bitmap = bitmap;
                currentTextView.measure(0, 0);
                currentTextView.requestLayout();
            }
        }
    }
}
