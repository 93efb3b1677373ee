/*
 * Shows a three-image onboarding pager loaded from asset files, and leaves it through
 * onJumpPageMainTabAction in four ways: a tap on the start button or the skip label, a leftward
 * fling on the last page, or eight seconds spent on the last page. onCreate builds the runtime
 * state first (handler, image list, delayed exit task, gesture detector) and then wires the views,
 * so the listeners set up in initBodyControl can read those fields. Every touch passes through the
 * gesture detector in dispatchTouchEvent before normal dispatch. Pending delayed tasks are dropped
 * in onDestroy.
 */
package com.alibaba.intl.android.apps.onetouch.partner.activity;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.intl.android.apps.onetouch.partner.R;
import com.alibaba.intl.android.material.pagerindicator.MaterialStylePagerIndicator;
import com.alibaba.intl.android.picture.utils.AssetImageLoader;

import java.util.ArrayList;

/**
 * The activity's own onPageSelected is reached through the pager indicator and drives the timed
 * exit, while an anonymous listener on the pager toggles the skip and start controls.
 */
public class ActivityUserGuider extends ActivityParentBase implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager mViewPager;
    private ArrayList<String> mGuiderPages;
    private View mStartButton;
    private TextView mSkip;
    private Handler mHandler;
    /**
     * Posted on mHandler when the last page is selected and removed when another page is selected
     * or the activity is destroyed.
     */
    private Runnable mJumpTask;
    private GestureDetector mGestureDetector;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guider);

        // initRuntime must run first, because the adapter, the gesture listener and the page
        // listeners read mGuiderPages, mJumpTask and mHandler.
        initRuntime();
        initBodyControl();
    }

    private void initRuntime() {
        mHandler = new Handler();
        mGuiderPages = new ArrayList<String>();
        // Asset-relative image paths; the page count is the list size, so with three entries the
        // last page index is 2.
        mGuiderPages.add("images/user_guider01.jpg");
        mGuiderPages.add("images/user_guider02.jpg");
        mGuiderPages.add("images/user_guider03.jpg");

        mJumpTask = new Runnable() {
            @Override
            public void run() {
                onJumpPageMainTabAction();
            }
        };

        // A leftward fling on the last page leaves the guide
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Either event can be null, and then the fling falls through to the default
                // handling.
                if (null != e1 && null != e2) {
                    // dx is positive when the finger moved left, e.g. e1.x=600 and e2.x=200 give
                    // dx=400; with horizontal speed and distance dominating on index 2, that
                    // counts as an exit.
                    float dx = e1.getX() - e2.getX();
                    float dy = e1.getY() - e2.getY();
                    if (mViewPager.getCurrentItem() == mGuiderPages.size() - 1 &&
                            Math.abs(velocityX) > Math.abs(velocityY) &&
                            Math.abs(dx) > Math.abs(dy) &&
                            dx > 0) {
                        onJumpPageMainTabAction();
                        return true;
                    }
                }

                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the detector consumes the exit fling, the event is turned into a cancel before
        // normal dispatch, so the child views receive a cancel instead of the original action.
        if (null != mGestureDetector && mGestureDetector.onTouchEvent(ev)) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void initBodyControl() {
        mViewPager = (ViewPager) findViewById(R.id.id_user_guider_view_pager);
        mViewPager.setAdapter(new GuiderPagerAdapter(this, mGuiderPages));

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pages 0 and 1 show skip, and page 2 shows the start button; any other position
                // leaves visibility unchanged. The switch reads mSkip and mStartButton, which are
                // looked up further down in this method.
                switch (position) {
                    case 0:
                    case 1:
                        mSkip.setVisibility(View.VISIBLE);
                        mStartButton.setVisibility(View.GONE);
                        break;
                    case 2:
                        mSkip.setVisibility(View.GONE);
                        mStartButton.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mStartButton = findViewById(R.id.id_user_guider_close_button);
        mSkip = (TextView) findViewById(R.id.id_user_guider_skip);

        MaterialStylePagerIndicator indicator = (MaterialStylePagerIndicator) findViewById(R.id.id_user_guider_indicator);
        indicator.setViewPager(mViewPager);

        mStartButton.setOnClickListener(this);
        mSkip.setOnClickListener(this);

        // Registers this activity as a listener, which enables the eight-second exit in
        // onPageSelected.
        indicator.setOnPageChangeListener(this);
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    protected void onJumpPageMainTabAction() {
        finishActivity();
    }

    @Override
    public void onDestroy() {
        removeAllDelayTask();
        super.onDestroy();
    }

    /**
     * removeCallbacksAndMessages(null) clears everything posted to this handler, including
     * mJumpTask, so no delayed exit fires after destruction.
     */
    private void removeAllDelayTask() {
        if (null != mHandler) {
            mHandler.removeCallbacks(mJumpTask);
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created on the first request and reused afterwards.
        if(mPageTrackInfo == null){
            mPageTrackInfo = new PageTrackInfo("UserGuider","B02");
        }
        return mPageTrackInfo;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Entering the last page schedules the exit after 8 * 1000 = 8000 ms; selecting any other
        // page cancels it, so swiping back keeps the guide open.
        if (null != mJumpTask) {
            if (position == mGuiderPages.size() - 1) {
                mHandler.postDelayed(mJumpTask, 8 * 1000);
            } else {
                mHandler.removeCallbacks(mJumpTask);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // The start button and the skip label lead to the same exit.
        if (R.id.id_user_guider_close_button == v.getId() ||
            R.id.id_user_guider_skip == v.getId()) {
            onJumpPageMainTabAction();
        }
    }

    protected boolean isHotpatchCheckActivity() {
        return false;
    }

    /**
     * Each page is a full-size ImageView stretched with FIT_XY and filled from its asset path. The
     * view itself is the page key, so isViewFromObject compares identity and destroyItem removes
     * that view.
     */
    class GuiderPagerAdapter extends PagerAdapter {
        private Context mContext;
        private ArrayList<String> mPageImages;

        public GuiderPagerAdapter(Context context, ArrayList<String> guiderPages) {
            mContext = context;
            // Keeps a reference to the activity's list, so getCount follows its size.
            mPageImages = guiderPages;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ViewGroup.LayoutParams imllp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            AssetImageLoader.create(mContext).showImage(mPageImages.get(position), imageView);
            container.addView(imageView, imllp);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mPageImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
