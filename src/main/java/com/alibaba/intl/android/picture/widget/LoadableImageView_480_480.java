/*
 * Shows a remote image in an ImageView, with placeholder drawables for the loading, empty and
 * broken cases. load() shows the default placeholder and picks a cache key: the url itself before
 * ICS or when no key is given. Unless the key equals the stored url, it is stored with a
 * "gallery_" prefix through setUrl and handed to ScrawlerManager. The loader reports back through
 * onStartLoad, setBitmap and onFail with the url it was asked for. Each callback compares that url
 * with the stored one, so replies for an older request are dropped. getDownLoadUrl removes the
 * prefix again before downloading. If drawing throws, the bitmap is cleared and a reload is queued
 * on a handler shared by every instance.
 */
package com.alibaba.intl.android.picture.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.cache.ImageCachable;
import com.alibaba.intl.android.picture.utils.CacheUrlStrategy;
import com.pnf.dex2jar3;

import unnamed.AppLog;
import android.alibaba.support.R;
import unnamed.BitmapUtils;
import unnamed.StringUtils;

public class LoadableImageView_480_480 extends ImageView implements ImageCachable
{

    private static final String LOG_TAG = LoadableImageView_480_480.class.getSimpleName();

    private static final int STATE_LOADING = 0;
    private static final int STATE_LOADED = 1;
    private static final int STATE_ERROR = 2;
    /**
     * One handler for all instances. Posting through it makes the reload run after the current
     * onDraw returns, not inside it.
     */
    private static Handler sHandler = new Handler();
    protected String url = null;
    /**
     * Read only by drawLoadState. onStartLoad sets it to STATE_LOADING and setBitmap sets it to
     * STATE_LOADED.
     */
    private int state = STATE_LOADING;
    /**
     * -1 means not set. Each getter falls back to a bundled drawable for any value of zero or
     * below.
     */
    private int defaultImage = -1;
    private int brokenImage = -1;
    private int emptyImage = -1;
    private long mLastProgeressBarDrawStamp;
    /**
     * Reported to the loader as the largest size it needs to deliver. Stays 0 until a setter or
     * setDefultSize changes it.
     */
    private int width;
    private int height;
    private CacheUrlStrategy strategy = CacheUrlStrategy.atmStrategy;

    public void setStrategy(CacheUrlStrategy strategy)
    {
        this.strategy = strategy;
    }

    public LoadableImageView_480_480(Context context)
    {
        super(context);

        init();
    }

    public LoadableImageView_480_480(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public LoadableImageView_480_480(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void doLoad()
    {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // The view passes itself as the callback target, so results come back through onStartLoad,
        // setBitmap and onFail.
        ScrawlerManager.loadImage(this, url, 10);

    }

    @Override
    public void onFail(String requestedUrl)
    {
        if ((url != null && requestedUrl != null && !url.equals(requestedUrl)) || (url == null && requestedUrl == null))
        {
        }

        // The broken placeholder replaces the image only when the failure belongs to the current
        // url. A null stored url never matches.
        if (url != null && url.equals(requestedUrl))
        {
            setImageResource(getBrokenImage());
        }
    }

    @Override
    public void onStartLoad(String requestedUrl)
    {
        if (!((url == null && requestedUrl == null) || TextUtils.equals(url, requestedUrl)))
        {
            // Request URL and current load URL do not match.
            return;
        }
        // The state changes only for the current request, and invalidate redraws with the loading
        // state.
        state = STATE_LOADING;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        try
        {
            // Load-state drawing comes before super.onDraw, so the bitmap is painted on top of it.
            drawLoadState(canvas);
            super.onDraw(canvas);
        }
        catch (Throwable th)
        {
            // Any error while drawing clears the bitmap, so the second draw has nothing left to
            // fail on. The current url is then queued to load again.
            setImageBitmap(null);
            super.onDraw(canvas);

            sHandler.post(new ReloadRunnable(this));
        }
    }

    class ReloadRunnable implements Runnable
    {

        LoadableImageView_480_480 view = null;

        public ReloadRunnable(LoadableImageView_480_480 view)
        {
            this.view = view;
        }

        @Override
        public void run()
        {
            this.view.doLoad();
        }
    }

    private void drawLoadState(Canvas canvas)
    {
        switch (state)
        {
            case STATE_LOADING:
                drawProgressBar(canvas);
                break;
            case STATE_LOADED:
            case STATE_ERROR:
                break;
        }
    }

    @Override
    public void onProgress(String requestedUrl, int percent)
    {
    }

    private void drawProgressBar(Canvas canvas)
    {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        long currTime = System.currentTimeMillis();
        // Throttles the stamp to roughly every 145 ms. With the last stamp at 1000 and now at
        // 1146, timeDiff is -4, which is at least -5, so the stamp moves to 1146. At 1140 it
        // stays.
        long timeDiff = (long) (currTime - mLastProgeressBarDrawStamp - 150);
        if (timeDiff >= -5 || timeDiff >= 0)
        {
            mLastProgeressBarDrawStamp = currTime;
        }
    }

    @Override
    public String getUrl()
    {
        return url;
    }

    protected int getDefaultImage()
    {
        // Only positive resource ids count as set.
        return defaultImage > 0 ? defaultImage : R.drawable.ic_load_pic;
    }

    public void setDefaultImage(int defaultImage)
    {
        this.defaultImage = defaultImage;
    }

    protected int getBrokenImage()
    {
        return brokenImage > 0 ? brokenImage : R.drawable.ic_err_pic;
    }

    public void setBrokenImage(int brokenImage)
    {
        this.brokenImage = brokenImage;
    }

    protected int getEmptyImage()
    {
        return emptyImage > 0 ? emptyImage : R.drawable.ic_no_pic;
    }

    public void setEmptyImage(int emptyImage)
    {
        this.emptyImage = emptyImage;
    }

    @Override
    public Context getViewContext()
    {
        return null;
    }

    @Override
    public void setBitmap(Bitmap bitmap, boolean isNew, String requestUrl)
    {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // Returns unless both urls are null or the urls are equal. For example, stored "gallery_x"
        // and request "gallery_y" drops the bitmap.
        if (!(url == null && requestUrl == null) && (url == null || !url.equals(requestUrl)))
        {
            return;
        }

        // A null bitmap is still applied: it clears the image and marks the view loaded. A
        // recycled bitmap cannot be drawn, so the default placeholder is shown and the load starts
        // over.
        if (bitmap == null || !bitmap.isRecycled())
        {
            setImageBitmap(bitmap);
            state = STATE_LOADED;
            postInvalidate();
        }
        else
        {
            setImageResource(getDefaultImage());
            doLoad();
            AppLog.info(LOG_TAG, "loaded a recyced LoadableImageView");
        }
    }

    @Override
    public String getDownLoadUrl(String url)
    {
        // Reverses the prefix that setUrl adds, so the download uses the plain url.
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // Only the leading "gallery_" is removed. For example,
        // "gallery_a.jpg" becomes "a.jpg".
        return url.startsWith("gallery_") ? url.substring("gallery_".length()) : url;
    }

    @Override
    public int getMaxRequiredWidth()
    {
        return width;
    }

    @Override
    public int getMaxRequiredHeight()
    {
        return height;
    }

    @Override
    public void setMaxRequiredWidth(int width)
    {
        this.width = width;
    }

    @Override
    public void setMaxRequiredHeight(int height)
    {
        this.height = height;
    }

    @Override
    public Bitmap reSizeBitmap(Bitmap bitmap, int width, int height)
    {
        return BitmapUtils.scaleBitmapToFit(bitmap, width, height);
    }

    @Override
    public Bitmap reSizeBitmap(String path, int width, int height)
    {
        return BitmapUtils.decodeFileScaledBounded(path, width, height);
    }

    @Override
    public boolean isRoundedCorner()
    {
        return false;
    }

    @Override
    public void setUrl(String url)
    {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        // The prefix is always added. setUrl("a.jpg") stores "gallery_a.jpg", and a null argument
        // stores "gallery_null" through string concatenation.
        this.url = "gallery_" + url;
    }

    @Override
    public void load(String url)
    {
        this.load(url, null);
    }

    @Override
    public void load(String url, String cacheKey)
    {
        setImageResource(getDefaultImage());
        // Before ICS, or when no key is given, the url itself serves as the cache key.
        if (!BitmapUtils.isIcsOrLater() || TextUtils.isEmpty(cacheKey))
        {
            cacheKey = url;
        }

        // An empty key shows the empty placeholder and starts no load. The stored url is left as
        // it was.
        if (StringUtils.isEmpty(cacheKey))
        {
            setImageResource(getEmptyImage());
        }
        else if (cacheKey == null || !cacheKey.equals(this.url))
        {
            // setUrl adds the prefix, so doLoad requests "gallery_" plus the key.
            setUrl(cacheKey);
            doLoad();
        }
    }

    private void init()
    {
        // The loading placeholder stays visible until load() replaces it.
        setImageResource(R.drawable.ic_load_pic);
    }

    /**
     * 设置默认尺寸
     */
    protected void setDefultSize()
    {
        // Gives the loader a fixed limit of 600 by 600 in place of the unset 0 by 0.
        width = 600;
        height = 600;
    }

    @Override
    public String getCacheUrl(String url)
    {
        return strategy.getCacheUrl(url);
    }

}
