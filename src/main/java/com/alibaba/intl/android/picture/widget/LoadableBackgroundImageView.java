/*
 * Shows a remote picture as the background of an image view, with a placeholder image until it
 * arrives. load turns a url into a key prefixed with "gallery_", stores it and asks
 * ScrawlerManager to fetch it. The loader answers through onStartLoad and setBitmap, and each
 * callback acts only when its url equals the stored key, so results for a replaced url are
 * dropped. An error while drawing clears the image and posts a new load on a shared handler.
 */
package com.alibaba.intl.android.picture.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.cache.ImageCachable;

import unnamed.AppLog;
import android.alibaba.support.R;
import unnamed.BitmapUtils;
import unnamed.ImageCacheUtils;
import unnamed.StringUtils;

public class LoadableBackgroundImageView extends ImageView implements ImageCachable {

    private static final String LOG_TAG=LoadableBackgroundImageView.class.getSimpleName();

    private static final int STATE_LOADING = 0;

    private static final int STATE_LOADED = 1;

    private static final int STATE_ERROR = 2;

    /**
     * Shared by every instance and bound to the looper of the thread that first loads the class.
     */
    private static Handler sHandler = new Handler();

    private long mLastProgeressBarDrawStamp;

    /**
     * Either "gallery_" plus the requested url or null after an empty load, and callbacks are
     * matched against it.
     */
    protected String url = null;

    /**
     * Both start at 0, so setDefultSize in the constructor makes them 480 by 480.
     */
    private int width = 0;

    private int height = 0;

    private int state = STATE_LOADING;

    /**
     * Ids at or below 0 count as unset, and the getters then fall back to the library's loading,
     * error and no-picture drawables.
     */
    private int defaultImage = -1;

    private int brokenImage = -1;

    private int emptyImage = -1;

    private Runnable doLoadRunTask = new Runnable() {
        @Override
        public void run() {
            doLoad();
        }
    };

    public LoadableBackgroundImageView(Context context) {
        super(context);
        init();
    }

    public LoadableBackgroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadableBackgroundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void doLoad() {
        ScrawlerManager.loadImage(this, url, 10);
    }

    @Override
    public void onFail(String url) {
        if (this.url == null && url == null
                || (this.url != null && this.url.equals(url))) {
        }
    }

    @Override
    public void onStartLoad(String url) {
        if (this.url == null && url == null
                || TextUtils.equals(this.url, url)) {
            state = STATE_LOADING;
            // The placeholder goes into the image slot while setBitmap puts the picture in the
            // background, so each new load shows the placeholder again.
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

            // If drawing throws, the image is cleared and the view is drawn without it. The reload
            // is posted instead of run inside onDraw.
            LoadableBackgroundImageView.this.setImageBitmap(null);
            super.onDraw(canvas);
            sHandler.post(doLoadRunTask);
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
        // A new stamp is taken only once at least 145 ms have passed. With the last stamp at 1000
        // and now at 1146, the result is 146 - 150 = -4, which passes. At 1140 it is -10 and the
        // stamp stays.
        long timeDiff = (currStamp - mLastProgeressBarDrawStamp) - 150;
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
        // Every stored key gets this prefix, and getDownLoadUrl strips it again.
        this.url = "gallery_" + url;
    }

    protected int getDefaultImage() {
        //默认背景图
        if (defaultImage > 0) return defaultImage;
        return R.drawable.ic_load_pic;
    }

    public void setDefaultImage(int imageId) {
        defaultImage = imageId;
    }

    protected int getBrokenImage() {
        if (brokenImage > 0) return brokenImage;
        return R.drawable.ic_err_pic;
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
        if (this.url == null && url == null
                || (this.url != null && this.url.equals(url))) {
            // A recycled bitmap cannot be drawn, so the same key is requested again instead.
            if (bitmap != null && bitmap.isRecycled()) {
                doLoad();
                AppLog.info(LOG_TAG,"loaded a recyced LoadableImageView");
            } else {
                // The picture becomes the background, and the image slot keeps whatever resource
                // it had, such as the placeholder.
                setBackgroundDrawable(new BitmapDrawable(bitmap));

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
        // When BitmapUtils.isIcsOrLater() holds, a non-empty icsUrl is used in place of url.
        if (BitmapUtils.isIcsOrLater() && !TextUtils.isEmpty(icsUrl)) {
            url = icsUrl;
        }
        // An empty url clears the key, so late callbacks for the old url no longer match, and it
        // shows the empty-picture image without loading.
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
        // This runs while defaultImage is still -1, so the constructor shows the library's loading
        // drawable.
        setImageResource(getDefaultImage());
    }

    protected void setDefultSize() {
        if (width == 0) {
            width = 480;
        }

        if (height == 0) {
            height = 480;
        }
    }

    @Override
    public boolean isRoundedCorner() {
        return false;
    }

    @Override
    public String getCacheUrl(String url) {
        return ImageCacheUtils.getCacheFilePath(url);
    }


}
