/*
 * Shows one kind of privacy content for a contact and is reached through the privacy_content route
 * scheme. initRuntimeEnv reads the status, the serialized content and the target name from the
 * intent, sets the title and builds the matching fragment. initBodyControl then adds that fragment
 * to the container if one was built.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.fragment.FragmentPrivacyContent;
import android.alibaba.hermes.im.model.PrivacyContent;
import android.alibaba.support.analytics.PageTrackInfo;
import android.nirvana.core.bus.route.annotation.RouteScheme;

/**
 * 隐私内容详情Activity
 * 
 */
@RouteScheme(scheme_host = "privacy_content")
public class ActivityPrivacyContent extends ActivityAtmBase {

    /**
     * Status values for the _name_privacy_content_status extra: 1 lists extra contact details, and
     * 2 shows activity data together with the target name.
     */
    public static final int STATUS_MORE_CONTACTS = 1;
    public static final int STATUS_BEHAIVOR_DATA = 2;

    public int mStatus;
    private String username;

    private FragmentPrivacyContent mFragmentPrivacyContent;

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("user_past_activity");
        }
        return mPageTrackInfo;
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // With no intent the activity finishes and no fragment is built.
        if (getIntent() == null) {
            finishActivity();
        } else {
            // A missing status defaults to STATUS_MORE_CONTACTS.
            mStatus = getIntent().getIntExtra("_name_privacy_content_status",
                    ActivityPrivacyContent.STATUS_MORE_CONTACTS);
            PrivacyContent info = (PrivacyContent) getIntent().getSerializableExtra("_name_privacy_content_info");
            username = getIntent().getStringExtra("_target_name");
            if (mStatus == STATUS_MORE_CONTACTS) {
                setActivityNavTitle(getResources().getString(R.string.messenger_bussinesscard_contactinformation));
                if (info != null) {
                    mFragmentPrivacyContent = FragmentPrivacyContent.newInstance(info.getMoreContacts(this));
                }
            } else if (mStatus == STATUS_BEHAIVOR_DATA) {
                setActivityNavTitle(getResources().getString(R.string.messenger_businesscard_activites90days));
                if (info != null) {
                    mFragmentPrivacyContent = FragmentPrivacyContent.newInstance(username,info.getBehaivorDatas());
                }
            }

            // Null content overrides either branch with a fragment built from null. A status other
            // than 1 or 2 with content present leaves the fragment null and the title unset.
            if (info == null) {
                mFragmentPrivacyContent = FragmentPrivacyContent.newInstance(null);
            }
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        // The fragment is null when none was built, and then the container stays empty.
        if (mFragmentPrivacyContent != null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.id_privacy_content_container, mFragmentPrivacyContent).commit();
        }
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_privacy_content;
    }

}
