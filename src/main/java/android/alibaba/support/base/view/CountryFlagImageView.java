/*
 * Shows a country flag that hides itself instead of drawing a placeholder, using -2 as a marker in
 * place of a drawable id. init seeds the broken and empty ids with it, and the getters return it
 * unchanged. setImageResource turns any id below -1 into INVISIBLE, and setBitmap shows the view
 * again when the bitmap's url matches its own.
 */
package android.alibaba.support.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class CountryFlagImageView extends LoadableImageView {

    /**
     * Falls below the -1 cut-off in setImageResource, so passing it there hides the view.
     */
    private static final int MODE_IMAGE_INVISIBLE = -2;

    public CountryFlagImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CountryFlagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountryFlagImageView(Context context) {
        super(context);
    }

    @Override
    public void init() {
        // Set before super.init() so the marker is already in place when that runs.
        brokenImage = MODE_IMAGE_INVISIBLE;

        emptyImage = MODE_IMAGE_INVISIBLE;

        super.init();
    }

    @Override
    public int getDefaultImage() {
        int resourceId;
        // A field holding -2 yields -2 without asking the base class.
        if (defaultImage != MODE_IMAGE_INVISIBLE) {
            resourceId = super.getDefaultImage();
        } else {
            resourceId = MODE_IMAGE_INVISIBLE;
        }
        return resourceId;
    }

    @Override
    public int getBrokenImage() {
        int resourceId;
        if (brokenImage != MODE_IMAGE_INVISIBLE) {
            resourceId = super.getBrokenImage();
        } else {
            resourceId = MODE_IMAGE_INVISIBLE;
        }
        return resourceId;
    }

    @Override
    public int getEmptyImage() {
        int resourceId;
        if (emptyImage != MODE_IMAGE_INVISIBLE) {
            resourceId = super.getEmptyImage();
        } else {
            resourceId = MODE_IMAGE_INVISIBLE;
        }
        return resourceId;
    }

    @Override
    public void setBitmap(Bitmap bitmap, boolean isDefaultImage, String url) {
        // show the view again once the bitmap for the current url arrives
        if ((this.url == null && url == null) || (this.url != null && this.url.equals(url))) {
            setVisibility(VISIBLE);
        }
        super.setBitmap(bitmap, isDefaultImage, url);
    }

    @Override
    public void setImageResource(int resId) {
        // resource ids below -1 mark the image as hidden
        if (resId < -1) {
            setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
            super.setImageResource(resId);
        }
    }
}
