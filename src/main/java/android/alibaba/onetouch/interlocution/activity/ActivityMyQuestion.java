/*
 * Shows two swipeable pages under a tab indicator: questions at index 0 and answers at index 1.
 * initBodyControl creates both fragments, attaches a pager adapter that serves them from
 * mFragmentList, and binds the indicator to the pager. Tapping a tab and swiping a page both reach
 * tabSelect, which colors the selected tab's title and resets the other, so the highlight follows
 * either kind of navigation. Page tracking info is built on first request.
 */
package android.alibaba.onetouch.interlocution.activity;

import android.alibaba.onetouch.interlocution.fragment.FragmentAnswerList;
import android.alibaba.onetouch.interlocution.fragment.FragmentQuestionList;
import android.alibaba.onetouch.interlocution.view.OneTouchTabIndicator;
import android.alibaba.onetouch.ugc.R;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.pnf.dex2jar0;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的提问和回答列表
 */
@RouteScheme(scheme_host = "my_question")
public class ActivityMyQuestion extends ActivityParentSecondary {

    protected ViewPager mViewPager;
    protected OneTouchTabIndicator mIndicator;
    /**
     * Holds the pager's fragments in page order; the adapter returns these same instances and
     * never creates new ones.
     */
    protected List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_my_question;
    }


    @Override
    public String getActivityNavTitle() {
        return getString(R.string.otp_interlocution_my_question);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        // The order of these adds fixes the page indices that tabSelect relies on: 0 for
        // questions, 1 for answers.
        mFragmentList.add(new FragmentQuestionList());
        mFragmentList.add(new FragmentAnswerList());
        mIndicator = (OneTouchTabIndicator) findViewById(R.id.tab_indicator_my_question);
        mViewPager = (ViewPager) findViewById(R.id.pager_my_question);
        // The list is filled before the adapter is attached, so getCount already returns 2.
        mViewPager.setAdapter(new MyQuestionPagerAdapter(getSupportFragmentManager()));

        mIndicator.setViewPager(mViewPager);

        // Highlights the question tab at start, matching the pager's first page.
        tabSelect(0);
        mIndicator.setOnTabSelectListener(new OneTouchTabIndicator.OnTabSelectListener() {
            @Override
            public void onTabSelect(int fromIndex, int toIndex) {
                tabSelect(toIndex);
            }
        });

        mIndicator.onPageSelected(0);
        // Page changes reported through the indicator also call tabSelect, which keeps the
        // highlight in step when the user swipes.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Colors the whole title of the selected tab with colorPrimary, using a span over its full
     * length, and sets the other tab back to its plain string. An index other than 0 or 1 leaves
     * both titles unchanged. For example, tabSelect(1) gives the answer title the colored span and
     * resets the question title.
     */
    public void tabSelect(int tabIndex) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        if (tabIndex == 0) {
            String text = getString(R.string.otp_interlocution_question);
            SpannableString spanText = new SpannableString(text);
            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)),
                    0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mIndicator.setTitleText(0, spanText);
            mIndicator.setTitleText(1, getString(R.string.otp_interlocution_answer));
        } else if (tabIndex == 1) {
            String text = getString(R.string.otp_interlocution_answer);
            SpannableString spanText = new SpannableString(text);
            spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)),
                    0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mIndicator.setTitleText(1, spanText);
            mIndicator.setTitleText(0, getString(R.string.otp_interlocution_question));
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);

        // Built once and then reused; AdapterAnswerList builds its own tracking info with the same
        // page name and code.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("myQa", "M03", "");
        }

        return mPageTrackInfo;
    }


    public class MyQuestionPagerAdapter extends FragmentPagerAdapter {

        public MyQuestionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment for the position; a position outside 0..1 makes the
            // list throw IndexOutOfBoundsException.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }


}
