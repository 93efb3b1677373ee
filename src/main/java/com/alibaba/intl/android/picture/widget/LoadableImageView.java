/*
 * Shows a remote image inside an ImageView, switching between a placeholder, the fetched bitmap
 * and fallback drawables. load turns an image url, or a preferred cache url, into a key prefixed
 * with "gallery_", stores it in url and passes this view to ScrawlerManager.loadImage. The
 * callbacks onStartLoad, setBitmap and onFail act only when the key they receive equals url, so
 * results for a key the view has moved off are dropped. getDownLoadUrl strips the prefix off
 * again. A bitmap that arrives plays the fade-in animator when enabled, and a drawing failure
 * clears the image and posts a reload.
 */
package com.alibaba.intl.android.picture.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.cache.ImageCachable;
import com.alibaba.intl.android.picture.utils.CacheUrlStrategy;
import com.pnf.dex2jar0;

import unnamed.AppLog;
import android.alibaba.support.R;
import unnamed.BitmapUtils;
import unnamed.StringUtils;

/**
 * A Image View support for Loading, Loaded, Error state.
 *
 */
public class LoadableImageView extends ImageView implements ImageCachable {

    private static final String LOG_TAG = LoadableImageView.class.getSimpleName();

    private static final int STATE_LOADING = 0;

    private static final int STATE_LOADED = 1;

    private static final int STATE_ERROR = 2;

    /**
     * Fallback maximum size in pixels, reported through getMaxRequiredWidth/Height; setDefultSize
     * restores it.
     */
    private static final int DEFAULT_SIZE = 120;

    /**
     * Shared by every instance; a Handler built without arguments binds to the Looper of the
     * thread that initialises the class, so ReloadTask runs on that thread's queue.
     */
    private static Handler sHandler = new Handler();
    private Animator mAnimator;
    /**
     * Current cache key, carrying the "gallery_" prefix when set through setUrl, or null after an
     * empty load; every loader callback compares its argument with it.
     */
    public String url = null;
    protected int width = DEFAULT_SIZE;
    protected int height = DEFAULT_SIZE;
    /**
     * Fade-in length in milliseconds; setBitmap copies it into the animator before each start, so
     * later changes still reach the next fade.
     */
    protected int mTimeTransition = 300;
    /**
     * Only STATE_LOADING makes onDraw run drawProgressBar.
     */
    private int state = STATE_LOADING;

    /**
     * Resource ids where 0 or less, such as this -1 start value, means unset; the getters then
     * substitute R.drawable.ic_no_pic.
     */
    public int defaultImage = -1;
    public int brokenImage = -1;
    public int emptyImage = -1;
    private CacheUrlStrategy strategy = CacheUrlStrategy.atmStrategy;

    /**
     * Time of the last accepted progress tick, in epoch milliseconds; 0 until the first tick.
     */
    private long mLastProgeressBarDrawStamp;


    /**
     * Gates the fade in setBitmap; comes from the animatorEnabled attribute and is true when that
     * attribute is absent.
     */
    private boolean mAnimatorEnabled;

    public LoadableImageView(Context context) {
        this(context, null);
    }

    public LoadableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init and read params
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public LoadableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The recycle call in finally releases the typed array even if one of the reads throws.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LoadableImageView, 0, 0);
        try {
            width = ta.getInt(R.styleable.LoadableImageView_maxWidth, 120);
            // Height falls back to the width just read, so maxWidth=200 without maxHeight requests
            // 200x200, and with neither attribute the request is 120x120.
            height = ta.getInt(R.styleable.LoadableImageView_maxHeight, width);
            defaultImage = ta.getResourceId(R.styleable.LoadableImageView_defaultImageRes, -1);
            emptyImage = ta.getResourceId(R.styleable.LoadableImageView_emptyImageRes, -1);
            mAnimatorEnabled = ta.getBoolean(R.styleable.LoadableImageView_animatorEnabled, true);
        } finally {
            ta.recycle();
        }
        // init shows the placeholder before any load; initAnimator then builds the fade with the
        // current mTimeTransition, 300 unless changed.
        init();
        initAnimator();
    }

    public void setStrategy(CacheUrlStrategy strategy) {
        this.strategy = strategy;
    }

    /**
     * do the load action
     */
    private void doLoad() {
        dex2jar0.check(dex2jar0.isEnabled() ? 1 : 0);
        // Passes the current key unchanged, so url must be set first; a null url goes through as
        // null.
        ScrawlerManager.loadImage(this, url, 10);
    }

    /**
     * Notify image load failed.
     *
     *
     *
     */
    @Override
    public void onFail(String url) {
        // A failure counts only when url is non-null and equals the failed key; a null pair or an
        // older key leaves the image as it is, and state is not changed here.
        if (this.url == null && url == null) {
            //nothing to do
        } else if (this.url == null || (!this.url.equals(url))) {
            //thread issue
        } else if (this.url != null && this.url.equals(url)) {
            setImageResource(getBrokenImage());
        }
    }

    /**
     * Notify image load started.
     */
    @Override
    public void onStartLoad(String url) {
        // TextUtils.equals treats two nulls as equal, so a start for the null key also resets the
        // view to the placeholder and the loading state.
        if (TextUtils.equals(this.url,url))
        {
            state = STATE_LOADING;
            setImageResource(getDefaultImage());
            invalidate();
        }
    }

    @Override
    public void onProgress(String url, int progress) {

    }

    @Override
    public void onDraw(Canvas canvas) {
        dex2jar0.check(dex2jar0.isEnabled() ? 1 : 0);
        try {
            // drawLoadState runs before super.onDraw, so whatever it paints lies beneath the
            // drawable.
            drawLoadState(canvas);
            super.onDraw(canvas);
        } catch (Throwable e) {
            // Any Throwable while drawing, such as drawing a recycled bitmap, is handled by
            // dropping the bitmap and drawing the view without it.
            setImageBitmap(null);
            super.onDraw(canvas);
            // 防止死递归，放到消息队列中重新加载，不阻塞当前绘制
            sHandler.post(new ReloadTask(this));
        }
    }

    /**
     * Holds the view strongly until the queued run; doLoad then fetches whatever key url holds at
     * that moment, not the key that failed.
     */
    static class ReloadTask implements Runnable {
        LoadableImageView view;

        public ReloadTask(LoadableImageView imageView) {
            view = imageView;
        }

        @Override
        public void run() {
            view.doLoad();
        }

    }

    /**
     * draw the specific page according to different load state
     *
     * @param canvas
     */
    private void drawLoadState(Canvas canvas) {
        // Only STATE_LOADING does work; STATE_ERROR draws nothing extra and STATE_LOADED falls
        // into default.
        switch (state) {
            case STATE_ERROR: {

            }
                break;

            case STATE_LOADING: {
                drawProgressBar(canvas);
            }
                break;

            case STATE_LOADED: {

            }
            default:
                break;
        }
    }

    /**
     * Utility method for drawing an progressive bar.
     *
     * @param canvas
     *            the canvas
     */
    private void drawProgressBar(Canvas canvas) {
        dex2jar0.check(dex2jar0.isEnabled() ? 1 : 0);
        // The test below accepts any gap of 145 ms or more: with 1000 stored, a call at 1144 keeps
        // 1000 and one at 1145 stores 1145; the first call passes because the stamp starts at 0.
        long currentTimeStamp = System.currentTimeMillis();
        // throttle to one update per 150ms
        if ((currentTimeStamp - mLastProgeressBarDrawStamp - 150 >= -5)
                || (currentTimeStamp - mLastProgeressBarDrawStamp - 150 >= 0)) {
            mLastProgeressBarDrawStamp = currentTimeStamp;
        }
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public void setUrl(String url) {
        dex2jar0.check(dex2jar0.isEnabled() ? 1 : 0);
        // load compares against this prefixed form, and getDownLoadUrl removes it; a null argument
        // becomes the string "gallery_null".
        this.url = "gallery_" + url;
    }

    public int getDefaultImage() {
        // Only ids above 0 are used; 0 or -1 fall back to ic_no_pic, and the broken and empty
        // getters below follow the same rule.
        return defaultImage > 0 ? defaultImage : R.drawable.ic_no_pic;
    }

    public void setDefaultImage(int defaultImage) {
        this.defaultImage = defaultImage;
    }

    public int getBrokenImage() {
        return brokenImage > 0 ? brokenImage : R.drawable.ic_no_pic;
    }

    public void setBrokenImage(int brokenImage) {
        this.brokenImage = brokenImage;
    }

    public int getEmptyImage() {
        return emptyImage > 0 ? emptyImage : R.drawable.ic_no_pic;
    }

    public void setEmptyImage(int emptyImage) {
        this.emptyImage = emptyImage;
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void setBitmap(Bitmap bitmap, boolean fromDiskCache, String imageUrl) {
        dex2jar0.check(dex2jar0.isEnabled() ? 1 : 0);
        // Accepts the result only for the current key, with two nulls counting as a match; a
        // bitmap for any other key is ignored.
        if ((this.url == null && imageUrl == null)
                || (this.url != null && this.url.equals(imageUrl))) {

            // A recycled bitmap cannot be drawn, so the fetch restarts for the current key
            // instead; a null bitmap takes the else branch, clears the image and still marks
            // STATE_LOADED.
            if (bitmap != null && bitmap.isRecycled()) {
                doLoad();
                AppLog.info(LOG_TAG, "loaded a recycled LoadableImageView");
            } else {
                setImageBitmap(bitmap);
                if (mAnimatorEnabled && mAnimator != null) {
                    // The duration is reset before each start, so setTimeTransition and load(url,
                    // ms) take effect; the animator built by initAnimator fades alpha from 0 to 1,
                    // and setAnimator may replace it.
                    mAnimator.setDuration(mTimeTransition);
                    mAnimator.start();
                }

                state = STATE_LOADED;
                // postInvalidate queues the redraw through the view's message queue and may be
                // called from any thread.
                this.postInvalidate();
            }
        }
    }

    @Override
    public boolean isRoundedCorner() {
        return false;
    }
    public void setTimeTransition(int timeTransition) {
        this.mTimeTransition = timeTransition;
    }

    public void setAnimator(Animator animator) {
        this.mAnimator = animator;
    }

    public void setAnimatorEnabled(boolean mAnimatorEnabled) {
        this.mAnimatorEnabled = mAnimatorEnabled;
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }

    @Override
    public String getDownLoadUrl(String cacheUrl) {
        dex2jar0.check(dex2jar0.isEnabled() ? 1 : 0);
        // Only the leading "gallery_" is removed; one inside the url itself stays.
        return cacheUrl.startsWith("gallery_") ? cacheUrl.substring("gallery_".length()) : cacheUrl;
    }

    @Override
    public int getMaxRequiredWidth() {
        return width;
    }

    @Override
    public void setMaxRequiredWidth(int width) {
        this.width = width;
    }

    @Override
    public int getMaxRequiredHeight() {
        return height;
    }

    @Override
    public void setMaxRequiredHeight(int height) {
        this.height = height;
    }

    @Override
    public Bitmap reSizeBitmap(Bitmap bitmap, int width, int height) {
        // Both resize overloads use the target size passed in by the caller, not the stored width
        // and height.
        return BitmapUtils.scaleBitmapToFit(bitmap, width, height);
    }

    @Override
    public Bitmap reSizeBitmap(String imagePath, int width, int height) {
        return BitmapUtils.decodeFileScaledBounded(imagePath, width, height);
    }

    @Override
    public void load(String imageUrl) {
        load(imageUrl, null);
    }

    public void load(String imageUrl, int timeTransition) {
        // The fade length is stored before loading, so the next setBitmap uses it even when the
        // key is unchanged and no fetch starts.
        mTimeTransition = timeTransition;
        load(imageUrl);
    }

    @Override
    public void load(String imageUrl, String cacheUrl) {
        dex2jar0.check(dex2jar0.isEnabled() ? 1 : 0);
        // The cache url becomes the key only when isIcsOrLater is true and it is non-empty;
        // otherwise the image url is used.
        if (!BitmapUtils.isIcsOrLater() || TextUtils.isEmpty(cacheUrl)) {
            cacheUrl = imageUrl;
        }
        // An empty key unbinds the view: url becomes null, so callbacks carrying the old key no
        // longer match, and the empty drawable is shown.
        if (StringUtils.isEmpty(cacheUrl)) {
            this.url = null;
            int emptyImage = getEmptyImage();
            if (emptyImage > 0) {
                setImageResource(emptyImage);
            } else {
                setImageResource(0);
                setImageDrawable(null);
            }
        } else if (cacheUrl == null || (!("gallery_" + cacheUrl).equals(this.url))) {
            this.setUrl(cacheUrl);
            this.doLoad();
        }
    }

    public void init() {
        // Goes through getDefaultImage, so the placeholder is ic_no_pic unless defaultImageRes was
        // set.
        setImageResource(getDefaultImage());
    }

    private void initAnimator() {
        // Animates the view's own alpha property; setBitmap starts it.
        mAnimator = ObjectAnimator.ofFloat(this, "alpha", new float[] { 0.f, 1.f })
                         .setDuration(mTimeTransition);
    }

    protected void setDefultSize() {
        this.width = DEFAULT_SIZE;
        this.height = DEFAULT_SIZE;
    }

    @Override
    public String getCacheUrl(String originalUrl) {
        // Key derivation is delegated to the strategy, CacheUrlStrategy.atmStrategy unless
        // setStrategy replaced it.
        return strategy.getCacheUrl(originalUrl);
    }

}
