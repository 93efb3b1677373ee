/*
 * Process-wide holder that picks the factory used to build AtmAsyncBitmap loaders. Callers ask
 * getInstance().getFactory() and get the factory installed through setAtmAsyncBitmapFactory, or
 * the built-in AsyncBitmap.AsyncBitmapFactory when none is set.
 */
package android.alibaba.hermes.im.util;

import android.graphics.Bitmap;

public class AtmAsyncBitmapManager {
    private static AtmAsyncBitmapManager mgr = null;
    private AtmAsyncBitmapFactory defaultFactory = new AsyncBitmap.AsyncBitmapFactory();
    private AtmAsyncBitmapFactory factory = null;

    private AtmAsyncBitmapManager() {
    }

    public static final synchronized AtmAsyncBitmapManager getInstance() {
        if (null == mgr) {
            mgr = new AtmAsyncBitmapManager();
        }
        return mgr;
    }

    public AtmAsyncBitmapFactory getFactory() {
        // Passing null to setAtmAsyncBitmapFactory brings the default factory back, because this
        // check treats null as unset.
        return null == factory ? defaultFactory : factory;
    }

    public void setAtmAsyncBitmapFactory(AtmAsyncBitmapFactory factory) {
        this.factory = factory;
    }

    public static interface AtmAsyncBitmapFactory {
        /**
         * @return
         * @see {@link AtmAsyncBitmap}
         */
        public AtmAsyncBitmap create();

        /**
         * @param defaultBitmap
         * @return
         * @see {@link AtmAsyncBitmap}
         */
        public AtmAsyncBitmap create(Bitmap defaultBitmap);

    }

}
