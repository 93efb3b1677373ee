/*
 * Loads a remote image into an ImageView with separate loading, error and empty drawables. load
 * picks a key, stores it with a "gallery_" prefix in url through setUrl and passes it to
 * ScrawlerManager; onStartLoad, setBitmap and onFail act only when their key matches url. state
 * decides whether onDraw runs the progress step. Any exception while drawing clears the bitmap and
 * queues a ReloadTask on the shared sHandler.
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

/**
 * A Image View support for Loading, Loaded, Error state.
 * 
 */

public class LoadableImageView_360_360 extends ImageView implements ImageCachable {
	private static final String LOG_TAG = LoadableImageView_360_360.class.getSimpleName();

	private static final int STATE_LOADING = 0;

	private static final int STATE_LOADED = 1;

	private static final int STATE_ERROR = 2;
	
	/**
	 * One per class, bound to the Looper of the thread that initialises it; reload tasks from all
	 * instances share its queue.
	 */
	private static Handler sHandler = new Handler();

	protected String url = null;

	private long mLastProgeressBarDrawStamp;

	private int state = STATE_LOADING;

	/**
	 * Both start at 0; setDefultSize sets 360x360, and getMaxRequiredWidth/Height return whatever
	 * was stored last.
	 */
	private int width;

	private int height;

	public LoadableImageView_360_360(Context context) {
		super(context);
		init();
	}

	public LoadableImageView_360_360(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

    public LoadableImageView_360_360(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
    
    /**
     * Any id of 0 or less, like the -1 start value, makes the getters use their built-in
     * drawables.
     */
    private int defaultImage = -1;
    
    private int brokenImage = -1;
    
    private int emptyImage = -1;

    private CacheUrlStrategy strategy = CacheUrlStrategy.atmStrategy;

    public void setStrategy(CacheUrlStrategy strategy) {
        this.strategy = strategy;
    }

    private void doLoad() {
    	dex2jar3.check(dex2jar3.isEnabled() ? 1 : 0);
    	ScrawlerManager.loadImage(this, url, 10);
    }

	/**
	 * Notify image load failed.
	 * 
	 *            failed image's URL
	 * 
	 */
	@Override
	public void onFail(String url) {
		// Only a failure for the currently bound key shows the broken image; other keys are ignored.
		if (this.url == null && url == null) {
			// nothing to do
		} else if (this.url == null || (!this.url.equals(url))) {
			// thread issue
		} else if (this.url != null && this.url.equals(url)) {
			// Marks STATE_ERROR so that later draws skip the progress step.
			setImageResource(getBrokenImage());
			state = STATE_ERROR;
		}
	}

	/**
	 * Notify image load started.
	 * 
	 * @param url
	 *            the image's URL.
	 */
	@Override
	public void onStartLoad(String url) {
		// double check that the url is still the current one
		if (this.url == null && url == null) {
			state = STATE_LOADING;
			invalidate();
		} else if (TextUtils.equals(this.url, url)) {
			// TextUtils.equals also treats two nulls as equal; either branch marks loading and
			// requests a redraw.
			state = STATE_LOADING;
			invalidate();
		}
	}

	@Override
	public void onProgress(String url, int progress) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		dex2jar3.check(dex2jar3.isEnabled() ? 1 : 0);
		try {
			// draw according to load state, normally loaing / loaded
			drawLoadState(canvas);
			// super.onDraw paints the drawable after drawLoadState, so the state drawing sits
			// underneath it.
			super.onDraw(canvas);
		} catch (Throwable t) {
			// call back failed
			setImageBitmap(null);
			super.onDraw(canvas);
			// block to recursive
			sHandler.post(new ReloadTask(this));
		}
	}	
	
	/**
	 * As an inner class, it keeps its enclosing view alive until the handler runs it; doLoad then
	 * fetches the key url holds at that moment.
	 */
	class ReloadTask implements Runnable {
		LoadableImageView_360_360 view;
		
		public ReloadTask(LoadableImageView_360_360 imageView) {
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
		// Only the loading state does anything, through drawProgressBar.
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
		dex2jar3.check(dex2jar3.isEnabled() ? 1 : 0);
		// The stamp moves only after 145 ms or more: with 2000 stored, 2144 keeps it and 2145
		// stores 2145.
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

	protected int getDefaultImage() {
		return defaultImage > 0 ? defaultImage : R.drawable.ic_load_pic;
	}

	public void setDefaultImage(int defaultImage) {
		this.defaultImage = defaultImage;
	}

	protected int getBrokenImage() {
		return brokenImage > 0 ? brokenImage : R.drawable.ic_err_pic;
	}

	public void setBrokenImage(int brokenImage) {
		this.brokenImage = brokenImage;
	}

	protected int getEmptyImage() {
		return emptyImage > 0 ? emptyImage : R.drawable.ic_no_pic;
	}

	public void setEmptyImage(int emptyImage) {
		this.emptyImage = emptyImage;
	}

	@Override
	public Context getViewContext() {
		return null;
	}

	@Override
	public void setBitmap(Bitmap bitmap, boolean fromDiskCache, String imageUrl) {
		dex2jar3.check(dex2jar3.isEnabled() ? 1 : 0);
		// A callback whose key differs from url is ignored; two nulls match.
		if ((this.url == null && imageUrl == null)
				|| (this.url != null && this.url.equals(imageUrl))) {

			// Drawing a recycled bitmap would throw, so the fetch restarts for the current key
			// instead.
			if (bitmap != null && bitmap.isRecycled()) {
				doLoad();
				AppLog.info(LOG_TAG, "loaded a recyced LoadableImageView");
			} else {
				// A null bitmap clears the image yet still marks STATE_LOADED; postInvalidate may
				// be called from any thread.
				setImageBitmap(bitmap);
				state = STATE_LOADED;
				this.postInvalidate();
			}
		}

	}

	@Override
	public boolean isRoundedCorner() {
		return false;
	}

	@Override
	public String getDownLoadUrl(String cacheUrl) {
		dex2jar3.check(dex2jar3.isEnabled() ? 1 : 0);
		// Only the leading "gallery_" is removed; one inside the url itself stays.
		return cacheUrl.startsWith("gallery_") ? cacheUrl.substring("gallery_".length()) : cacheUrl;
	}

	@Override
	public int getMaxRequiredWidth() {
		return width;
	}

	@Override
	public int getMaxRequiredHeight() {
		return height;
	}

	@Override
	public void setMaxRequiredWidth(int width) {

		this.width = width;
	}

	@Override
	public void setMaxRequiredHeight(int height) {

		this.height = height;
	}

	@Override
	public Bitmap reSizeBitmap(Bitmap bitmap, int w /* target width */,
			int h /* target height */) {
		// Resizing uses the target passed in by the caller, not the stored width and height.
		return BitmapUtils.scaleBitmapToFit(bitmap, w, h);// 根据目标大小重新计算
	}

	@Override
	public Bitmap reSizeBitmap(String imagePath, int w /* target width */,
			int h /* target height */) {
		return BitmapUtils.decodeFileScaledBounded(imagePath, w, h);// 根据目标大小重新计算
	}

	@Override
	public void load(String uri) {
		load(uri, null);
	}

	@Override
	public void load(String url, String smallUrl) {
		// The load placeholder replaces the current image on every call, before the key is
		// examined.
		setImageResource(getDefaultImage());

		// The small url becomes the key only when isIcsOrLater is true and it is non-empty.
		if (!BitmapUtils.isIcsOrLater() || TextUtils.isEmpty(smallUrl)) {
			smallUrl = url;
		}
		if (StringUtils.isEmpty(smallUrl)) {
			// url keeps its previous key in this branch.
			setImageResource(getEmptyImage());
		} else if (smallUrl == null || (!smallUrl.equals(this.url))) {
			this.setUrl(smallUrl);
			this.doLoad();
		}

	}

	private void init() {
		// Matches getDefaultImage's fallback, since no default image has been set during
		// construction.
		setImageResource(R.drawable.ic_load_pic);
	}

	protected void setDefultSize() {
		this.width = 360;
		this.height = 360;
	}

	@Override
	public void setUrl(String mUrl) {
		dex2jar3.check(dex2jar3.isEnabled() ? 1 : 0);
		this.url = "gallery_" + mUrl;
	}

    @Override
    public String getCacheUrl(String originalUrl) {
        // Key derivation is delegated to the strategy, CacheUrlStrategy.atmStrategy until
        // setStrategy is called.
        return strategy.getCacheUrl(originalUrl);
    }
}
