/*
 * Shows a remote picture in the image slot of an image view, with a placeholder while it loads.
 * load stores the url prefixed with "gallery_" and asks ScrawlerManager to fetch it. onStartLoad
 * and setBitmap act only when their url equals that stored key, so stale results are dropped.
 * mUseCommonPic decides whether the placeholder falls back to the library's loading drawable or is
 * only a caller-set image. Any error during drawing clears the picture and posts a reload through
 * a DoLoadTask.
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

import unnamed.AppLog;
import android.alibaba.support.R;
import unnamed.BitmapUtils;
import unnamed.ImageCacheUtils;
import unnamed.StringUtils;

public class LoadableBannerImageView extends ImageView implements ImageCachable {

    private static final String LOG_TAG=LoadableBannerImageView.class.getSimpleName();

    private static final int STATE_LOADING = 0;

    private static final int STATE_LOADED = 1;

    private static final int STATE_ERROR = 2;

    /**
     * Shared by all instances and bound to the looper of the thread that first loads the class.
     */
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
     * When false, getDefaultImage returns defaultImage as it is, which may be -1, so no
     * placeholder gets set.
     */
    private boolean mUseCommonPic = true;


    public LoadableBannerImageView(Context context) {
        super(context);
        init();
    }

    public LoadableBannerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadableBannerImageView(Context context, AttributeSet attrs, int defStyle) {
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
            // Each load that starts for the current key resets the state to loading and shows the
            // placeholder again.
            state = STATE_LOADING;
            setImageResource(getDefaultImage());
            invalidate();
        }
    }

    @Override
    public void setImageResource(int resId) {
        // Negative ids, such as the -1 that getDefaultImage returns when no placeholder is set,
        // are ignored, and the current image stays.
        if (resId >= 0) {
            super.setImageResource(resId);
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

            // A failure while drawing clears the picture and draws the view without it. It then
            // posts a reload so the fetch does not run inside onDraw.
            LoadableBannerImageView.this.setImageBitmap(null);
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
        // At least 145 ms must pass. A last stamp of 2000 and a current time of 2150 give 0, which
        // updates the stamp. A current time of 2100 gives -50 and leaves it.
        long timeDiff = (currStamp - mLastProgeressBarDrawStamp) - 150;
        if (timeDiff >= -5 || timeDiff >= 0) {
            mLastProgeressBarDrawStamp = currStamp;
        }
    }


    /**
     * getDefaultImage reads this on each later load, but the placeholder set in the constructor
     * was chosen with the default value, true.
     */
    public void setUseCommonPic(boolean mUseCommonPic) {
        this.mUseCommonPic = mUseCommonPic;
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
        if(mUseCommonPic){
            // Ids at or below 0 count as unset here and fall back to the library drawable.
            if (defaultImage > 0) return defaultImage;
            return R.drawable.ic_load_pic;
        }else{
            return defaultImage;
        }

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
            // A recycled bitmap cannot be drawn, so the same key is requested again.
            if (bitmap != null && bitmap.isRecycled()) {
                doLoad();
                AppLog.info(LOG_TAG,"loaded a recyced LoadableImageView");
            } else {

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
        // When BitmapUtils.isIcsOrLater() holds, a non-empty icsUrl replaces url.
        if (BitmapUtils.isIcsOrLater() && !TextUtils.isEmpty(icsUrl)) {
            url = icsUrl;
        }
        // An empty url clears the key and shows the empty-picture image. A url whose prefixed key
        // already matches is not fetched again.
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
        // The size is always set to 800 by 480, replacing any earlier values, because init calls
        // this from each constructor.
        width = 800;
        height = 480;
    }

    @Override
    public boolean isRoundedCorner() {
        return false;
    }

    @Override
    public String getCacheUrl(String url) {
        return ImageCacheUtils.getCacheFilePath(url);
    }
    /**
     * Holds the view and runs its doLoad when the shared handler delivers the task, so the fetch
     * uses the key the view holds at that moment.
     */
    class DoLoadTask implements Runnable {

        LoadableBannerImageView view;

        public DoLoadTask(LoadableBannerImageView view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.doLoad();
        }
    }


}
