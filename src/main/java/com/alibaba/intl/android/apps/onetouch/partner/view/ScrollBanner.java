/*
 * Banner carousel: a RelativeLayout that holds a ViewPager of banner images, an optional page
 * indicator, and a timer that advances the pages. setBanners stops auto-scroll, sizes the view to
 * the banner's aspect ratio across the screen width minus padding, gives the data to the inner
 * adapter, and goes back to the first page, so auto-scroll must be started again afterwards.
 * Auto-scroll is one Runnable on a Handler; it moves one page forward and posts itself again, and
 * any page selection, by hand or by the timer, restarts the delay. Item clicks go to an optional
 * listener with the banner data and its position.
 */
package com.alibaba.intl.android.apps.onetouch.partner.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.intl.android.apps.onetouch.partner.R;
import com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo.HomeData;
import com.alibaba.intl.android.material.pagerindicator.MaterialStylePagerIndicator;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.alibaba.intl.android.picture.widget.banner.ChildViewPager;

import java.util.List;

public class ScrollBanner extends RelativeLayout {
    private ChildViewPager mViewPager;
    private MaterialStylePagerIndicator mIndicator;
    private AdapterScrollBanner mAdapterBanner;
    private List<HomeData.BannerInfo> mBanners;
    /**
     * Updated in onPageSelected and read by the scroll Runnable to pick the next page.
     */
    private int mCurrentPosition;
    private int mDefaultPosition;

    /**
     * Cleared to stop auto-scroll: a Runnable that is already queued checks this flag and then
     * stops posting itself again.
     */
    private Boolean isAutoScroll = false;
    private int mPosition;
    private Handler mHandler = new Handler();
    private long mScrollFrequency;
    private String mDeviceType;


    public ScrollBanner(Context context) {
        super(context);
        initControl();
    }

    public ScrollBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControl();
    }

    public ScrollBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initControl();
    }

    protected void initControl() {
        mScrollFrequency = 4000;
        mAdapterBanner = new AdapterScrollBanner(getContext());
        mViewPager = new ChildViewPager(getContext());
        mViewPager.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
        mViewPager.setAdapter(mAdapterBanner);
        // Keeps two pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(2);
        // A negative margin of twice the floor padding makes neighbouring pages overlap by that
        // amount.
        mViewPager.setPageMargin((int) -getResources().getDimension(R.dimen.floor_padding) * 2);
        mViewPager.addOnPageChangeListener(new ChildViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                // Restarting the delay on every selection means that after a manual swipe the next
                // automatic move waits a full period.
                if (isAutoScroll && sRunnableScroll != null) {
                    mHandler.removeCallbacks(sRunnableScroll);
                    mHandler.postDelayed(sRunnableScroll, getAutoScrollFrequency());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        LayoutParams lp_viewPager = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(mViewPager, lp_viewPager);
    }

    private HomeData.Banner mHomeDataBanner;
    private double bannerHeight;
    private double bannerWidth;

    public void setBanners(HomeData.Banner items) {
        // Stops auto-scroll and drops the Runnable, so the caller must call startAutoScrollAction
        // again.
        pauseAutoScrollAction();
        if (items != null) {
            mHomeDataBanner = items;
            mDisplayMetrics = new DisplayMetrics();
            // The view's context must be an Activity, or this cast fails.
            if (getContext() != null && ((Activity) getContext()).getWindowManager() != null){
                ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
            }

            int orignalHeight = mHomeDataBanner.height;
            int orignalWidth = mHomeDataBanner.width;
            int bannerRealHeight = orignalHeight;
            // For example, a 750x300 banner on a 1080 px screen with 20 px padding gets width 1040
            // and height 300 * 1040 / 750 = 416. If either size is not positive, the raw height is
            // used unchanged.
            if (bannerRealHeight > 0 && orignalWidth > 0) {
                bannerWidth = mDisplayMetrics.widthPixels - getResources().getDimension(R.dimen.floor_padding)*2;
                bannerRealHeight = (int) (orignalHeight * bannerWidth / orignalWidth);
                bannerHeight = bannerRealHeight;
            }
            // Requires the view to already have layout params from its parent.
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = bannerRealHeight;
            params.width = LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
            mBanners = items.items;
            // The banner list must not be null, because size() is called on it.
            int size = mBanners.size();
            initLayoutIndicator(size);
            if (mAdapterBanner != null) {
                mAdapterBanner.setHomeData(mHomeDataBanner);
                // Setting the adapter again makes the pager rebuild its pages from the new data.
                mViewPager.setAdapter(mAdapterBanner);
                if (mIndicator != null) {
                    mIndicator.setViewPager(mViewPager);
                }
            }

            if (mViewPager != null && size > 1) {
                mDefaultPosition = 0;
                mViewPager.setCurrentItem(mDefaultPosition);
            }
        }
    }

    public void initLayoutIndicator(int size) {
        // The indicator is created only once there are more than one banner. After that, each call
        // only switches its visibility.
        if (mIndicator != null || size>1) {
            if (mIndicator == null){
                mIndicator = new MaterialStylePagerIndicator(getContext());
                mIndicator.setViewPager(mViewPager);
                LayoutParams lp_indicator = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                lp_indicator.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_indicator_bottom_margin);
                lp_indicator.leftMargin = lp_indicator.bottomMargin;
                lp_indicator.rightMargin = lp_indicator.bottomMargin;
                lp_indicator.addRule(ALIGN_PARENT_BOTTOM);
                lp_indicator.addRule(CENTER_HORIZONTAL);
                this.addView(mIndicator, lp_indicator);
            }
            if (mIndicator != null){
                if (size>1){
                    mIndicator.setVisibility(View.VISIBLE);
                }else{
                    mIndicator.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Get banner auto play scroll frequency, in milliseconds
     */
    public long getAutoScrollFrequency(){
        return mScrollFrequency;
    }

    /**
     * Set banner auto play scroll frequency, in milliseconds
     */
    public void setAutoScrollFrequency(long scrollFrequency) {
        mScrollFrequency = scrollFrequency;
    }

    /**
     * Stops the timer but keeps the Runnable, unlike pauseAutoScrollAction.
     */
    public void onDescory() {
        isAutoScroll = false;
        mHandler.removeCallbacks(sRunnableScroll);
    }

    private Runnable sRunnableScroll;

    public void startAutoScrollAction() {
        // Does nothing with fewer than two banners or while auto-scroll is already running, so
        // repeated calls never queue a second Runnable.
        if (mBanners == null || mBanners.size() < 2 || isAutoScroll) {
            return;
        }
        isAutoScroll = true;
        if (sRunnableScroll == null) {
            sRunnableScroll = new Runnable() {
                @Override
                public void run() {
                    int position = mCurrentPosition;
                    position++;
                    // Wraps around. For example, with 3 banners on page 2, the next index 3 goes
                    // back to page 0.
                    if (position >= mBanners.size()) {
                        position = mDefaultPosition;
                    }

                    if (mViewPager != null && isAutoScroll) {
                        mViewPager.setCurrentItem(position, true);
                        // The Runnable is removed before it is posted again, so at most one copy
                        // is ever pending.
                        mHandler.removeCallbacks(sRunnableScroll);
                        mHandler.postDelayed(sRunnableScroll, getAutoScrollFrequency());
                    }
                }
            };
        }

        if (mViewPager != null) {
            mHandler.removeCallbacks(sRunnableScroll);
            mHandler.postDelayed(sRunnableScroll, getAutoScrollFrequency());
        }
    }

    public void pauseAutoScrollAction() {
        if (mViewPager != null && sRunnableScroll != null) {
            mHandler.removeCallbacks(sRunnableScroll);
            // Clearing the Runnable also stops onPageSelected from posting it again, until
            // startAutoScrollAction creates a new one.
            sRunnableScroll = null;
        }
        isAutoScroll = false;
    }

    /**
     * An inner class, so it reads the outer view's bannerHeight, bannerWidth and click listener.
     */
    public class AdapterScrollBanner extends PagerAdapter {



        protected LayoutInflater inflater;

        /**
         * Set only through setHomeData. It is separate from the outer field of the same name.
         */
        private HomeData.Banner mHomeDataBanner;

        public void setHomeData(HomeData.Banner items){
            mHomeDataBanner = items;
            notifyDataSetChanged();
        }

        public AdapterScrollBanner(Context context){
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            if (mHomeDataBanner != null && mHomeDataBanner.items != null ){
                return mHomeDataBanner.items.size();
            }else{
                return 0;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            View view = inflater.inflate(R.layout.content_home_banner_item, null);
            LoadableImageView iv_banner = (LoadableImageView) view.findViewById(R.id.iv_banner);
            // Asks the image view for at most 70% of the computed banner size.
            iv_banner.setMaxRequiredHeight((int)(bannerHeight*0.7));
            iv_banner.setMaxRequiredWidth((int)(bannerWidth*0.7));
            iv_banner.load(mHomeDataBanner.items.get(position).imgUrl,mHomeDataBanner.items.get(position).webpImgUrl);
            // The banner data is stored as the view's tag, and the click handler reads it back
            // from there.
            view.setTag(mHomeDataBanner.items.get(position));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null){
                        final HomeData.BannerInfo data = (HomeData.BannerInfo)v.getTag();
                        if (mListener != null){
                            // Passes the position this page was created for.
                            mListener.onBannerItemClick(data,position);
                        }
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }
    }


    //use for banner item selected
    private OnBannerItemClickListener mListener;

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener){
        mListener = listener;
    }

    public interface OnBannerItemClickListener{
        abstract public void onBannerItemClick(HomeData.BannerInfo banner,int position);
    }


    /**
     * Filled from the window's display in setBanners before its width is used.
     */
    private DisplayMetrics mDisplayMetrics;

}
