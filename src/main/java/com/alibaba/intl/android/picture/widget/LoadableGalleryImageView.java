/*
 * Loads a remote picture into a gesture-enabled image view. It shows a placeholder only if one was
 * set, and an error image when the fetch fails. load stores the url prefixed with "gallery_" and
 * asks ScrawlerManager to fetch it. onStartLoad, onFail and setBitmap act only for the stored key,
 * so results for a replaced url are dropped. Cache paths come from a CacheUrlStrategy that can be
 * swapped, and an error while drawing clears the picture and posts a reload through a DoLoadTask.
 */
package com.alibaba.intl.android.picture.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.cache.ImageCachable;
import com.alibaba.intl.android.picture.utils.CacheUrlStrategy;
import com.alibaba.intl.android.picture.widget.gesture.GestureImageView;

import unnamed.AppLog;
import android.alibaba.support.R;
import unnamed.BitmapUtils;
import unnamed.StringUtils;

public class LoadableGalleryImageView extends GestureImageView implements ImageCachable {
    private static final String LOG_TAG=LoadableGalleryImageView.class.getSimpleName();

    private static final int STATE_LOADING = 0;

    private static final int STATE_LOADED = 1;

    private static final int STATE_ERROR = 2;

    private static Handler sHandler = new Handler();

    private long mLastProgeressBarDrawStamp;

    protected String url = null;

    private int width = 0;

    private int height = 0;

    private int state = STATE_LOADING;

    private int defaultImage = -1;

    private int brokenImage = -1;

    private int emptyImage = -1;

    /**
     * Decides the cache path that getCacheUrl returns, and stays atmStrategy until setStrategy
     * replaces it.
     */
    private CacheUrlStrategy strategy = CacheUrlStrategy.atmStrategy;


    public LoadableGalleryImageView(Context context) {
        super(context);
        init();
    }

    public LoadableGalleryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadableGalleryImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setStrategy(CacheUrlStrategy strategy) {
        this.strategy = strategy;
    }

    private void doLoad() {
        ScrawlerManager.loadImage(this, url, 10);
    }

    @Override
    public void onFail(String url) {
        if (this.url == null && url == null
                || (this.url != null && this.url.equals(url))) {
        }
        // Only a non-null key that matches shows the broken image, so a failure reported for an
        // older url leaves the view unchanged.
        if (this.url != null && this.url.equals(url)) {
            setImageResource(getBrokenImage());
        }
    }

    @Override
    public void onStartLoad(String url) {
        // Resets the loading state and placeholder. If no default image is set, getDefaultImage
        // passes -1 to setImageResource.
        if (this.url == null && url == null
                || (this.url != null && this.url.equals(url))) {
            state = STATE_LOADING;
            setImageResource(getDefaultImage());
            invalidate();
        }
    }

    @Override
    public void onProgress(String url, int percent) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            drawLoadState(canvas);
            super.onDraw(canvas);
        } catch (Throwable t) {

            // Clearing the picture lets the view draw without it, and the reload is posted rather
            // than run inside onDraw.
            LoadableGalleryImageView.this.setImageBitmap(null);
            super.onDraw(canvas);
            sHandler.post(new DoLoadTask(this));
        }

    }

    private void drawLoadState(Canvas canvas) {
        switch (state) {
            case STATE_LOADING:
                drawProgressBar(canvas);
                break;
        }
    }

    /**
     * 读取进度条
     *
     * @param canvas
     */
    private void drawProgressBar(Canvas canvas) {
        long currStamp = System.currentTimeMillis();
        long timeDiff = (currStamp - mLastProgeressBarDrawStamp) - 150;
        // The stamp is updated only after 145 ms or more. With a last stamp of 500, a current time
        // of 640 gives -10 and is skipped, while 645 gives -5 and updates it.
        if (timeDiff >= -5 || timeDiff >= 0) {
            mLastProgeressBarDrawStamp = currStamp;
        }
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = "gallery_" + url;
    }

    protected int getDefaultImage() {
        //默认背景图
        if (defaultImage > 0) return defaultImage;
        // There is no fallback drawable here: unless a positive id was set, -1 is returned.
        return -1;
    }

    public void setDefaultImage(int imageId) {
        defaultImage = imageId;
    }

    protected int getBrokenImage() {
        if (brokenImage > 0) return brokenImage;
        // Falls back to the library's ic_err_pic_trans drawable when no positive id is set.
        return R.drawable.ic_err_pic_trans;
    }

    public void setBrokenImage(int imageId) {
        brokenImage = imageId;
    }

    protected int getEmptyImage() {
        if (emptyImage > 0) return emptyImage;
        return R.drawable.ic_no_pic;
    }

    public void setEmptyImage(int imageId) {
        emptyImage = imageId;
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void setBitmap(final Bitmap bitmap, final boolean fromCache,
                          final String url) {
        // The callback url is compared with the stored key, which carries the prefix, so it only
        // matches when the same prefixed key is reported back.
        if (this.url == null && url == null
                || (this.url != null && this.url.equals(url))) {
            if (bitmap != null && bitmap.isRecycled()) {
                load(url);
                AppLog.info(LOG_TAG,"loaded a recyced LoadableImageView");
            } else {
                // The picture goes into the image slot, replacing the placeholder, and the new
                // state stops the loading-state drawing.
                setImageBitmap(bitmap);
                state = STATE_LOADED;
                postInvalidate();
            }
        }
    }

    @Override
    public String getDownLoadUrl(String url) {
        // Only the leading "gallery_" is removed; one inside the url itself stays.
        return url.startsWith("gallery_") ? url.substring("gallery_".length()) : url;
    }

    @Override
    public int getMaxRequiredWidth() {
        return width;
    }

    @Override
    public void setMaxRequiredWidth(int aWidth) {
        width = aWidth;
    }

    @Override
    public int getMaxRequiredHeight() {
        return height;
    }

    @Override
    public void setMaxRequiredHeight(int aHeight) {
        height = aHeight;
    }

    @Override
    public Bitmap reSizeBitmap(Bitmap aBitmap, int width, int height) {
        return BitmapUtils.scaleBitmapToFit(aBitmap, width, height);
    }

    @Override
    public Bitmap reSizeBitmap(String aFileName, int width, int height) {
        return BitmapUtils.decodeFileScaledBounded(aFileName, width, height);
    }

    @Override
    public void load(String url) {
        load(url, null);
    }

    @Override
    public void load(String url, String icsUrl) {
        // When BitmapUtils.isIcsOrLater() holds, a non-empty icsUrl is used instead of url.
        if (BitmapUtils.isIcsOrLater() && !TextUtils.isEmpty(icsUrl)) {
            url = icsUrl;
        }
        // An empty url clears the key and shows the empty-picture image. Otherwise a fetch starts
        // only when the prefixed key changes, so load("b.png") followed by load("b.png") fetches
        // once.
        if (StringUtils.isEmpty(url)) {
            this.url = null;
            setImageResource(getEmptyImage());
        } else if (url == null || !("gallery_" + url).equals(this.url)) {
            setUrl(url);
            doLoad();
        }
    }

    private void init() {
        setDefultSize();
        setImageResource(getDefaultImage());
    }

    protected void setDefultSize() {
        // Fields start at 0, so each constructor gets 800 by 800 here.
        if (width == 0) {
            width = 800;
        }

        if (height == 0) {
            height = 800;
        }
    }

    @Override
    public boolean isRoundedCorner() {
        return false;
    }

    @Override
    public String getCacheUrl(String url) {
        // Delegates to the current strategy, so a setStrategy call changes the paths used by later
        // lookups.
        return strategy.getCacheUrl(url);
    }

    /**
     * Runs doLoad on the given view when the handler delivers the task, so the key fetched is
     * whatever the view holds at that time.
     */
    class DoLoadTask implements Runnable {

        LoadableGalleryImageView view;

        public DoLoadTask(LoadableGalleryImageView view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.doLoad();
        }
    }


}
