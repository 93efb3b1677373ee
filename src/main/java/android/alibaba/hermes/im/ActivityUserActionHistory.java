/*
 * Shows the recent activity history of a contact, identified by the loginId query parameter of the
 * launching uri. initRuntimeEnv sets the title, parses the uri, and closes the screen when loginId
 * is missing. onCreate starts a background profile lookup through the seller or member service.
 * When the profile carries action data, that data is wrapped in a PrivacyContent and shown in a
 * FragmentPrivacyContent added to the container.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.HermesConstants;
import android.alibaba.hermes.HermesSellerExt;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.fragment.FragmentPrivacyContent;
import android.alibaba.hermes.im.model.PrivacyContent;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.ContactInfo;
import android.alibaba.support.analytics.PageTrackInfo;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

@RouteScheme(scheme_host = "keyActivityInformation")
public class ActivityUserActionHistory extends ActivityAtmBase {
    /**
     * The only required parameter; the profile lookup is keyed on it.
     */
    private String mLoginId;

    private String mUserAccountName;

    private FragmentPrivacyContent mFragmentPrivacyContent;

    /**
     * Created on first use and reused for every later tracking call.
     */
    @Override public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("user_past_activity");
        }
        return mPageTrackInfo;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new ProfileAsyncTask().execute(2);
    }

    @Override protected void initRuntimeEnv() {
        super.initRuntimeEnv();

        setActivityNavTitle(getResources().getString(R.string.messenger_businesscard_activites90days));
        // Uri parsing errors are logged, and the ids stay null, which then triggers the finish
        // below.
        try {
            Uri data = getIntent().getData();

            if (data != null) {
                mLoginId = data.getQueryParameter("loginId");
                mUserAccountName = data.getQueryParameter("userName");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a login id there is nothing to load, so the screen closes.
        if (TextUtils.isEmpty(mLoginId)) {
            finishActivity();
        }
    }

    @Override protected int getLayoutContent() {
        return R.layout.activity_privacy_content;
    }

    @Override protected void initBodyControl() {
        super.initBodyControl();
    }

    class ProfileAsyncTask extends AsyncTask<Void, Void, ContactInfo> {

        /**
         * Only ServerStatusException and InvokeException are caught, and both produce a null
         * result.
         */
        @Override protected ContactInfo doInBackground(Void... params) {
            ContactInfo contactInfo = null;
            try {
                if (HermesConstants.isSellerAppStyle()) {
                    contactInfo = HermesSellerExt.getInstance().getAccountProfile(mLoginId);
                } else {
                    contactInfo = BizMember.getInstance().getAccountInfoByRelation(mLoginId);
                }
            } catch (ServerStatusException e) {
                e.printStackTrace();
            } catch (InvokeException e) {
                e.printStackTrace();
            }
            return contactInfo;
        }

        @Override protected void onPostExecute(ContactInfo contactInfo) {
            super.onPostExecute(contactInfo);

            // No fragment transaction is run on an activity that is already finishing.
            if (!isFinishing()) {
                // If the profile or its action data is missing, no fragment is added and the
                // container stays empty.
                if (contactInfo != null && contactInfo.userActionData != null) {
                    PrivacyContent content = new PrivacyContent();
                    content.setBehaivorData(contactInfo.userActionData);

                    // A name is shown only when both parts are non-empty. For example, "first" and
                    // "last" give "first last", while a missing last name leaves an empty string.
                    String userName = "";
                    if (!TextUtils.isEmpty(contactInfo.firstName) && !TextUtils.isEmpty(contactInfo.lastName)) {
                        userName = contactInfo.firstName + " " + contactInfo.lastName;
                    }

                    mFragmentPrivacyContent = FragmentPrivacyContent.newInstance(userName, content.getBehaivorDatas());

                    // The fragment is added rather than replaced, into the privacy content
                    // container.
                    getSupportFragmentManager().beginTransaction().add(R.id.id_privacy_content_container, mFragmentPrivacyContent).commit();
                }
            }
        }
    }
}
