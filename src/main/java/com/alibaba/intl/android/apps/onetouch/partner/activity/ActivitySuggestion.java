/*
 * Collects a user's suggestion and posts it. initBodyControl caps the field's length; the
 * toolbar's right text action checks the trimmed text and starts SuggestionTask, which shows a
 * loading dialog, posts the text with the account's login id and email and the device details off
 * the main thread, then closes the page on success or keeps it open with a failure toast.
 */
package com.alibaba.intl.android.apps.onetouch.partner.activity;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.service.pojo.VOCSuggestionInfo;
import android.alibaba.support.voc.biz.BizVoc;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Build;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.intl.android.apps.onetouch.partner.BuildConfig;
import com.alibaba.intl.android.apps.onetouch.partner.R;
import com.alibaba.intl.android.graphics.AsyncTask;

import java.util.ArrayList;

/**
 * The suggestion page: a text field as long as the intent's maxLength allows (140, as the Settings
 * entry gives, when the intent has none: the route opens it without extras), sent through BizVoc
 * by the toolbar's right action.
 */
@RouteScheme(scheme_host = "suggestions")
public class ActivitySuggestion extends ActivityParentSecondary {

    private EditText mEditSuggestion;

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_suggestion;
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mEditSuggestion = (EditText) findViewById(R.id.id_edit_activity_suggestion);
        // setFilters replaces any filters the field already had; a maxLength of 0 or below skips
        // the call, so the field keeps those.
        int maxLength = getIntent().getIntExtra("maxLength", 140);
        if (maxLength > 0) {
            mEditSuggestion.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        }
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.otp_my_onetouch_suggestions);
    }

    @Override
    public boolean isNeedNavTextRight() {
        return true;
    }

    @Override
    public String getActivityNavTextRight() {
        return getString(R.string.otp_suggestion_send);
    }

    @Override
    public void onNavIconRightClickAction() {
        String text = mEditSuggestion.getText().toString().trim();
        // Trimmed first, so text of only spaces counts as empty and nothing is sent.
        if (TextUtils.isEmpty(text)) {
            showToastMessage(R.string.otp_suggestion_empty, Toast.LENGTH_SHORT);
            return;
        }
        // doInBackground takes the suggestion from params[0].
        new SuggestionTask().execute(2, text);
    }

    class SuggestionTask extends AsyncTask<String, Void, VOCSuggestionInfo> {

        @Override
        protected void onPreExecute() {
            showDialogLoading();
        }

        @Override
        protected VOCSuggestionInfo doInBackground(String... params) {
            // With nobody signed in, an empty login id and email are sent instead of failing. The
            // list argument goes empty, and the OS field reads, for example, "Android 9" when the
            // release is "9".
            AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
            try {
                return BizVoc.getInstance().postVOCSuggestion(account == null ? "" : account.loginId,
                        account == null ? "" : account.email, "suggestion", params[0], new ArrayList<String>(),
                        Build.MODEL, "Android " + Build.VERSION.RELEASE, BuildConfig.VERSION_NAME);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure becomes null, which onPostExecute reports just like a post the
                // server rejected.
                return null;
            }
        }

        @Override
        protected void onPostExecute(VOCSuggestionInfo info) {
            dismissDialogLoading();
            // Only a non-null answer with postSuccess set closes the page; otherwise the page
            // stays with the typed text, so the user can send again.
            if (info != null && info.postSuccess) {
                showToastMessage(R.string.otp_suggestion_sent, Toast.LENGTH_SHORT);
                finish();
            } else {
                showToastMessage(R.string.otp_suggestion_failed, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            // Created once with only a page name, then reused.
            mPageTrackInfo = new PageTrackInfo("Suggestion");
        }
        return mPageTrackInfo;
    }
}
