package android.alibaba.support.base.ctrl;

import android.alibaba.support.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;

import com.alibaba.intl.android.picture.utils.CacheUrlStrategy;

import unnamed.GrayBitmapConverter;

/**
 * Define a simple circle image view, provide following functions:
 * 
 *  It will show gray image while offline. {@link setOnline(boolean)}
 * 
 **/
public class StateCircleImageView extends CircleImageView {

	private Bitmap colorBitmap = null;
	private Bitmap grayBitmap  = null;
	
	private boolean isOnline   = true;
	
	private String currentUrl;
	
	private boolean isChanged;
	
	/**
	 * Initialize the border inside parameter, including {@link mBorderInsideColor}, {@link mBorderThickness}.
	 * 
	 * @param ctx   The context
	 */
	void initBorderInsideParams(Context ctx) {
		// Called after the superclass constructor, so these values replace whatever it set.
		mBorderInsideColor = Color.parseColor("#D6D6D6"); //灰色边框(无色情况下)
		mBorderThickness = (int)ctx.getResources().getDimension(R.dimen.dimen_border_thickness_2_dp);
		setStrategy(CacheUrlStrategy.atmStrategy);
	}
	
	/**
	 * Construct {@link StateCircleImageView} with given context and attribute.
	 * 
	 * @param context
	 * @param attrs
	 */
	public StateCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBorderInsideParams(context);
	}
	
	/**
	 * Construct {@link StateCircleImageView} with given context.
	 * 
	 * @param context
	 */
	public StateCircleImageView(Context context) {
		super(context);
		initBorderInsideParams(context);
	}
	
	/**
	 * Construct {@link StateCircleImageView} with given context and given attribute.
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public StateCircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBorderInsideParams(context);
	}
	
	@Override
	public void load(String url) {
	    // Marks the cached gray copy stale only when the URL really changes; two nulls count as
	    // equal.
	    if(!equalString(url, currentUrl)) {
	        isChanged = true;
	    }
	    currentUrl = url;
		super.load(url);
	}
	
	private boolean equalString(String str1, String str2) {
	    return str1 == null ? str2 == null : str1.equals(str2);
	}
	
	@Override
	public int getDefaultImage() {
		return R.drawable.bg_blue_dark;
	}
	
	@Override
	public int getBrokenImage() {
		return isOnline ? R.drawable.bg_blue_dark : R.drawable.bg_blue_dark;
	}

	@Override
	public int getEmptyImage() {
		return isOnline ? R.drawable.bg_blue_dark : R.drawable.bg_blue_dark;
	}
	
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// The color original is kept so that switching back online needs no reload.
		if(bitmap != colorBitmap) {
			isChanged = true;
		}
		colorBitmap = bitmap;
		invokeSuperSetImageBitmap();
	}

	/**
	 * Indicate whether is online status.
	 * 
	 * @param isOnline  true if is online status.
	 */
	public void setOnline(boolean isOnline) {
		// Only a real state change redraws.
		if(this.isOnline != isOnline) {
			this.isOnline = isOnline;
			invokeSuperSetImageBitmap();
		}
	}
	
	/***
	 * Real call {@link CircleImageView#setImageBitmap(Bitmap)}
	 */
	private void invokeSuperSetImageBitmap() {
		// Without a color source there is nothing to gray, so the image is cleared instead.
		if(colorBitmap == null) {
			// null the image
			load(null);
		} else if(isOnline) {
			super.setImageBitmap(colorBitmap);
		} else {
		    // The gray copy is built lazily, only while offline, and rebuilt once after each URL
		    // or color bitmap change.
		    if(grayBitmap == null || isChanged) {
		        if(grayBitmap != null) {
		            // Frees the old gray pixels before the replacement is made.
		            grayBitmap.recycle();
		            grayBitmap = null;
		        }
		        grayBitmap = GrayBitmapConverter.toGrayBitmap(colorBitmap);
		        // Online display leaves the flag set, so the next switch to offline still
		        // rebuilds.
		        isChanged = false;
		    }
			super.setImageBitmap(grayBitmap);
		}
	}
}
