/*
 * A banner that shows MediaItems in a ChildViewPager as an endless carousel, with dot indicators
 * and optional timed auto-advance. setCacheBannerInfo takes the items, sizes the view once from
 * the screen width, builds the dots and jumps to a large start page that is a multiple of the item
 * count. The adapter reports Integer.MAX_VALUE pages and maps each page to an item by modulo. The
 * page-change listener stores mCurrentPosition, re-arms the scroll Runnable and lights the
 * matching dot. startAutoScrollAction needs at least two items already set, and setCacheBannerInfo
 * stops auto-scroll, so it must be started again after new data.
 */
package com.alibaba.intl.android.picture.widget.banner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.intl.android.picture.widget.LoadableBannerImageView;

import java.util.ArrayList;

import unnamed.AppLog;
import android.alibaba.support.R;
import unnamed.MediaItem;
import unnamed.PagedItems;

public class ScrollBanner extends RelativeLayout {

    private ChildViewPager mViewPager;
    private AdapterScrollBanner mAdapterBanner;
    private ArrayList<MediaItem> mArrayAdsItem;
    private PagedItems mCacheAdsBannerInfo;
    private DisplayMetrics mDisplayMetrics;
    private LinearLayout mLayoutIndicator;
    private ImageView[] mIndicatorItems;
    /**
     * -1 means unset; initLayoutIndicator then replaces it with Gravity.CENTER_HORIZONTAL.
     */
    private int mIndicatorGravity = -1;

    private OnBannerItemClickListener mListener;
    private int mCurrentPosition;
    private int mDefaultPosition;

    private Boolean isAutoScroll = false;
    private long mScrollFrequency;
    private Handler mHandler = new Handler();
    private Runnable sRunnableScroll;

    public ScrollBanner(Context context) {
        super(context);
        initControl();
    }

    public ScrollBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl();
    }

    public ScrollBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initControl();
    }

    protected void initControl() {
        // Default delay between automatic advances, in milliseconds.
        mScrollFrequency = 4000;
        mAdapterBanner = new AdapterScrollBanner();
        mViewPager = new ChildViewPager(getContext());
        mViewPager.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
        mViewPager.setAdapter(mAdapterBanner);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                // Any page change, by hand or by the timer, restarts the delay, so the next
                // automatic advance comes a full period later.
                if (isAutoScroll && sRunnableScroll != null) {
                    mHandler.removeCallbacks(sRunnableScroll);
                    mHandler.postDelayed(sRunnableScroll, getAutoScrollFrequency());
                }

                // Dots exist only for two or more items; for example with 3 items, page 1681 maps
                // to dot 1681 % 3 = 1.
                if (mIndicatorItems != null && mIndicatorItems.length > 1) {
                    int indicatorIndex = position % mIndicatorItems.length;
                    onPageIndicatorChangedAction(indicatorIndex);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mViewPager, layout);
    }

    public void setIndicatorGravity(int gravity) {
        mIndicatorGravity = gravity;
        if (mLayoutIndicator != null) {
            mLayoutIndicator.setGravity(gravity);
        }
    }

    public void setCacheBannerInfo(PagedItems cacheBannerInfo) {
        // Auto-scroll is stopped even when null is passed, and is not restarted here.
        pauseAutoScrollAction();

        if (cacheBannerInfo == null) {
            return;
        }

        // Sizing runs only the first time; the context is cast to Activity and the view must
        // already have layout params.
        if (mDisplayMetrics == null) {
            mDisplayMetrics = new DisplayMetrics();
            Activity activity = (Activity) getContext();
            activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

            // The height is scaled to the screen width: count 300, index 750, screen 1080 gives
            // 300 * 1080 / 750 = 432 pixels. Multiplying before dividing keeps integer precision.
            // If either value is not positive, the raw count is used as the height.
            int bannerHeight = cacheBannerInfo.getCount();
            int originalWidth = cacheBannerInfo.getIndex();
            if (bannerHeight > 0 && originalWidth > 0) {
                bannerHeight = bannerHeight * mDisplayMetrics.widthPixels / originalWidth;
            }

            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = bannerHeight;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
        }

        // The list is used directly, so getItems must return a non-null list here.
        mArrayAdsItem = cacheBannerInfo.getItems();
        int totalLen = mArrayAdsItem.size();

        // The dots are refreshed even when the same PagedItems instance is passed again.
        initLayoutIndicator(totalLen);

        // The adapter refresh and the jump to the start page happen only for a new PagedItems
        // object, compared by reference.
        if (mCacheAdsBannerInfo != cacheBannerInfo) {
            mCacheAdsBannerInfo = cacheBannerInfo;

            if (mAdapterBanner != null) {
                mAdapterBanner.notifyDataSetChanged();
            }

            if (mViewPager != null && totalLen > 1) {
                // The largest multiple of totalLen not above 1680, so the start page maps to item
                // 0 and leaves room to page backward. With 5 items this is 1680; with 11 it is
                // 1680 - 8 = 1672.
                mDefaultPosition = 1680 - 1680 % totalLen;
                mViewPager.setCurrentItem(mDefaultPosition);
                // Lights the dot from the pager's current item instead of waiting for a
                // page-change callback.
                onPageIndicatorChangedAction(mViewPager.getCurrentItem() % totalLen);
            }
        }
    }

    /**
     * Creates the dot container the first time there are two or more items, then rebuilds the dots
     * only when the count changes. Once the container exists, a later count of 0 or 1 clears it
     * and leaves an array of null slots.
     */
    public void initLayoutIndicator(int total) {
        // create indicator items
        if (mLayoutIndicator != null || total > 1) {
            if (mLayoutIndicator == null) {
                mLayoutIndicator = new LinearLayout(getContext());
                if (mIndicatorGravity == -1) {
                    mIndicatorGravity = Gravity.CENTER_HORIZONTAL;
                }
                mLayoutIndicator.setGravity(mIndicatorGravity);

                RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Left, right and bottom margins all use the bottom-margin dimension.
                layoutparams.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_indicator_bottom_margin);
                layoutparams.leftMargin = layoutparams.bottomMargin;
                layoutparams.rightMargin = layoutparams.bottomMargin;
                layoutparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                addView(mLayoutIndicator, layoutparams);
            }

            // With the same count, the existing dots and their highlight are kept.
            if (mIndicatorItems == null || mIndicatorItems.length != total) {
                mLayoutIndicator.removeAllViews();
                mIndicatorItems = new ImageView[total];

                int padding = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_indicator_padding);
                for (int i = 0; i < total; i++) {
                    // With a single item the slot stays null, so no dot is shown.
                    if (total > 1) {
                        mIndicatorItems[i] = new ImageView(getContext());
                        mIndicatorItems[i].setPadding(padding, 0, padding, 0);
                        mIndicatorItems[i].setImageResource(R.drawable.ic_dot_gray);
                        mLayoutIndicator.addView(mIndicatorItems[i]);
                    }
                }
            }
        }
    }

    /**
     * Resets every dot to gray, then marks one orange. position must be within the array; callers
     * pass a page number modulo the item count.
     */
    public void onPageIndicatorChangedAction(int position) {
        if (mIndicatorItems != null && mIndicatorItems[position] != null) {
            for (int i = 0; i < mIndicatorItems.length; i++) {
                mIndicatorItems[i].setImageResource(R.drawable.ic_dot_gray);
            }
            mIndicatorItems[position].setImageResource(R.drawable.ic_dot_orange_index);
        }
    }

    public long getAutoScrollFrequency() {
        return mScrollFrequency;
    }

    public void setAutoScrollFrequency(long scrollFrequency) {
        mScrollFrequency = scrollFrequency;
    }

    /**
     * Does nothing with fewer than two items or when already running. The Runnable is built on
     * demand because pauseAutoScrollAction discards it.
     */
    public void startAutoScrollAction() {
        if (mArrayAdsItem == null || mArrayAdsItem.size() < 2 || isAutoScroll) {
            return;
        }

        isAutoScroll = true;
        if (sRunnableScroll == null) {
            sRunnableScroll = new Runnable() {
                @Override
                public void run() {
                    // The timer goes forward one page and wraps back to mDefaultPosition at twice
                    // that page. With 5 items the start is 1680, so the step to 3360 goes back to
                    // 1680.
                    int currentItem = mCurrentPosition + 1;
                    int endPage = mDefaultPosition * 2;
                    if (currentItem >= endPage) {
                        currentItem = mDefaultPosition;
                    }

                    // Once isAutoScroll is false, a run that was already dequeued does nothing and
                    // posts nothing.
                    if (mViewPager != null && isAutoScroll) {
                        mViewPager.setCurrentItem(currentItem, true);
                        // Removing before posting keeps at most one pending run, since
                        // onPageSelected posts the same Runnable.
                        mHandler.removeCallbacks(sRunnableScroll);
                        mHandler.postDelayed(sRunnableScroll, getAutoScrollFrequency());
                    }
                }
            };
        }
        if (mViewPager != null) {
            // The first advance comes one full period after the start.
            mHandler.removeCallbacks(sRunnableScroll);
            mHandler.postDelayed(sRunnableScroll, getAutoScrollFrequency());
        }
    }

    /**
     * Drops the Runnable so the next start builds a fresh one. The Runnable is removed only when
     * mViewPager exists, but the flag is always cleared.
     */
    public void pauseAutoScrollAction() {
        if (mViewPager != null) {
            if (sRunnableScroll != null) {
                mHandler.removeCallbacks(sRunnableScroll);
                sRunnableScroll = null;
            }
        }
        isAutoScroll = false;
    }

    /**
     * Darkens a pressed view and restores it on up or cancel. Returns false so the view's own
     * click handling still runs.
     */
    protected final View.OnTouchListener mViewTouchDark = new View.OnTouchListener() {
        // In the 4x5 ColorMatrix layout, this subtracts 50 from red, green and blue and leaves
        // alpha unchanged.
        final float[] darkColorMatrix = new float[] { 1, 0, 0, 0, -50, 0, 1, 0, 0, -50, 0, 0, 1, 0, -50, 0, 0, 0, 1, 0 };
        final float[] identityColorMatrix = new float[] { 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 };

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    if (v instanceof ImageView) {
                        ((ImageView) v).setColorFilter(Color.parseColor("#A3E5E5E5"), PorterDuff.Mode.MULTIPLY);
                    } else {
                        // A view that is not an ImageView must have a non-null background, since
                        // the filter goes on the background drawable.
                        v.getBackground().setColorFilter(new ColorMatrixColorFilter(darkColorMatrix));
                        v.setBackgroundDrawable(v.getBackground());
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    if (v instanceof ImageView) {
                        ((ImageView) v).setColorFilter(new ColorMatrixColorFilter(identityColorMatrix));
                    } else {
                        v.getBackground().setColorFilter(new ColorMatrixColorFilter(identityColorMatrix));
                        v.setBackgroundDrawable(v.getBackground());
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    if (v instanceof ImageView) {
                        ((ImageView) v).setColorFilter(new ColorMatrixColorFilter(identityColorMatrix));
                    } else {
                        v.getBackground().setColorFilter(new ColorMatrixColorFilter(identityColorMatrix));
                        v.setBackgroundDrawable(v.getBackground());
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            return false;
        }
    };

    // ////////////////////////////////////////////////
    // ADAPTER
    // ////////////////////////////////////////////////
    @SuppressLint("NewApi")
    public class DepthPageTransformer implements ViewPager.PageTransformer {
        /**
         * Smallest scale of an incoming page, reached at position 1.
         */
        private static final float MIN_SCALE = 0.75f;

        /**
         * Pages at or left of center are drawn plainly. A page entering from the right fades, is
         * held in place by a translation that cancels its slide, and grows from MIN_SCALE. For
         * example, position 0.5 gives alpha 0.5, translation -0.5 width and scale 0.75 + 0.25 *
         * 0.5 = 0.875.
         */
        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            if (position < -1) { // [-Infinity,-1)
                view.setAlpha(0);
            } else if (position <= 0) { // [-1,0]
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);
            } else if (position <= 1) { // (0,1]
                view.setAlpha(1 - position);
                view.setTranslationX(pageWidth * -position);
                float scaleFactor = MIN_SCALE + (1 - MIN_SCALE)
                        * (1 - Math.abs(position));
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            } else { // (1,+Infinity]
                view.setAlpha(0);
            }
        }
    }

    public class AdapterScrollBanner extends PagerAdapter {
        private LoadableBannerImageView mImageView;

        @Override
        public int getCount() {
            // Zero or one item gives that many pages; two or more give Integer.MAX_VALUE, so
            // paging never reaches an end.
            return mArrayAdsItem == null ? 0
                    : (mArrayAdsItem.size() <= 1 ? mArrayAdsItem.size() : Integer.MAX_VALUE);
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // The field is overwritten on every call and holds only the most recently created
            // page.
            mImageView = new LoadableBannerImageView(getContext());
            mImageView.setScaleType(LoadableBannerImageView.ScaleType.FIT_XY);
            mImageView.setClickable(true);
            // Maps the virtual page to a real item; page 1682 with 5 items is item 2.
            final int itemIndex = position % mArrayAdsItem.size();
            mImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppLog.debug("cgm", "cgm scroll banner click");
                    // The tag is set only for a non-null item, so clicking an empty page does
                    // nothing.
                    if (v.getTag() != null) {
                        MediaItem adsItem = (MediaItem) v.getTag();
                        if (mListener != null) {
                            mListener.onBannerItemClick(adsItem, itemIndex);
                        }
                    }
                }
            });

            MediaItem adsItem = mArrayAdsItem.get(itemIndex);
            // A null item still gets an empty view added, but null is returned as the page key.
            if (adsItem == null) {
                ((ViewPager) container).addView(mImageView, 0);
                return null;
            } else {
                mImageView.setTag(adsItem);
                // The image is loaded from the item's getTitle() value.
                mImageView.load(adsItem.getTitle());

                ((ViewPager) container).addView(mImageView, 0);
            }
            return mImageView;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by the view itself, so this is an identity match.
            return view.equals(object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged discard and recreate every live page with
            // the new items.
            return POSITION_NONE;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }
    }

    // ////////////////////////////////////////////////
    // API LISTENER
    // ////////////////////////////////////////////////
    public interface OnBannerItemClickListener {
        void onBannerItemClick(MediaItem adsItem, int position);
    }

    /**
     * The listener receives the item and its real index, meaning the page number modulo the item
     * count.
     */
    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        mListener = listener;
    }
}
