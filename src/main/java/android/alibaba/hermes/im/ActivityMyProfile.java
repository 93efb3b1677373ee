/*
 * Shows the user's own profile by adding the profile fragment to the layout's container when the
 * body is built, under the profile title.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.fragment.FragmentMyProfile;
import android.alibaba.support.analytics.PageTrackInfo;

/**
 * 个人信息页面
 * 
 */

public class ActivityMyProfile extends ActivityAtmBase {

    private FragmentMyProfile mFragmentMyProfile;

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mFragmentMyProfile = new FragmentMyProfile();
        getSupportFragmentManager().beginTransaction().add(R.id.id_my_profile_container, mFragmentMyProfile).commit();
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_hermes_im_my_profile;
    }


    @Override
    public String getActivityNavTitle() {
        return getString(R.string.my_profile);
    }

    private PageTrackInfo mPageTrackInfo;

    /**
     * Builds the tracking info once, on the first request, and returns the same object afterwards.
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("My_Account");
        }
        return mPageTrackInfo;
    }


}
