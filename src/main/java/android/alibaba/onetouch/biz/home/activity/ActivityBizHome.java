/*
 * Hosts the one-touch business home screen: it inflates its layout, places a FragmentBizHome in
 * the container and registers itself as that fragment's sign-status listener. When the fragment
 * reports a status, the activity turns it into subtitle text and re-applies the toolbar, so
 * setSupportActionBar both sets the subtitle and installs the toolbar. Page tracking uses a lazily
 * built PageTrackInfo, which onBackPressed also uses to log a Back event.
 */
package android.alibaba.onetouch.biz.home.activity;

import android.alibaba.onetouch.biz.home.fragment.FragmentBizHome;
import android.alibaba.onetouch.biz.home.listener.OnSignStatusListener;
import android.alibaba.onetouch.order.R;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

public class ActivityBizHome extends ActivityParentSecondary implements OnSignStatusListener {

    /**
     * Subtitle text built by statusOfSign and read by setSupportActionBar; while it is null or
     * empty the subtitle is cleared.
     */
    private String signTips;

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_biz_home;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logs after the default back handling, using the page name from getPageInfo.
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                getPageInfo().getPageName(),
                "Back",
                "",
                0);
    }

    @Override
    public boolean isMaterialDesign() {
        return true;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null)
            mPageTrackInfo = new PageTrackInfo("OneTouchHome", "T01");
        return mPageTrackInfo;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.otp_one_touch_server_name);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        FragmentBizHome fragmentBizHome = FragmentBizHome.newInstance();
        fragmentBizHome.setSignStatusListener(this);
        // replace swaps out any fragment already in the container, so the container holds just the
        // fragment created here.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.id_fragment_biz_home, fragmentBizHome).commit();
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        if (!TextUtils.isEmpty(signTips)){
            SpannableString s = new SpannableString(signTips);
            // The single-argument AbsoluteSizeSpan treats 40 as pixels, so the subtitle's size
            // does not scale with screen density.
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(40);
            s.setSpan(absoluteSizeSpan, 0, signTips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            toolbar.setSubtitle(s);
        }else {
            toolbar.setSubtitle("");
        }
        super.setSupportActionBar(toolbar);
    }

    /**
     * A null isSign clears the tip, true shows the customer-id label followed by custId, and false
     * shows the not-signed tip; for example true with custId "123" gives the label text with "123"
     * appended.
     */
    @Override
    public void statusOfSign(Boolean isSign, String custId) {
        if (isSign==null){
            signTips = "";
        }else if (isSign){
            signTips = getString(R.string.otp_one_touch_cust_id) + custId;
        }else {
            signTips = getString(R.string.otp_one_touch_not_sign_tips);
        }
        if (getToolbar() != null){
            // Calling setSupportActionBar again is what pushes the new subtitle onto the toolbar.
            setSupportActionBar(getToolbar());
            getToolbar().setNavigationOnClickListener(null);
            // The navigation handler is set again after re-installing the toolbar, so the back
            // arrow still runs onBackPressed and its tracking event.
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
    }
}
