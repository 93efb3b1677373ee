/*
 * Hosts the sign-in fragment, applies the module options for the action bar and the keyboard,
 * fills the account field from the launching intent and, after a login, opens at most one target
 * and returns. initBodyControl reuses a fragment found by tag, so mFragmentMemberSignIn is set
 * again after the activity is recreated. onActivityResult hands results on to that fragment's
 * Smart Lock presenter.
 */
package android.alibaba.member.activity;

import android.alibaba.member.MemberModuleOptions;
import android.alibaba.member.R;
import android.alibaba.member.fragment.FragmentMemberSignIn;
import android.alibaba.member.internal.MemberSupportInjection;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.hybird.HybridFacade;
import android.content.Intent;
import android.nirvana.core.bus.route.RouteBus;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import java.io.Serializable;

/**
 * 登录页: 承载FragmentMemberSignIn. 登录成功后返回RESULT_OK, 有目标页时先打开目标页
 * (extra "_name_sign_in_target" 页面类, "_name_sign_in_target_url" 网页, "_name_sign_in_target_scheme" 路由).
 */
public class ActivityMemberSignIn extends ActivityParentSecondary {

    /**
     * The same tag is used to add and to find the fragment, so a recreated activity reuses the
     * restored instance instead of adding a second one.
     */
    private static final String TAG_FRAGMENT_SIGN_IN = "FragmentMemberSignIn";

    private FragmentMemberSignIn mFragmentMemberSignIn;
    private PageTrackInfo mPageTrackInfo;
    /**
     * Set after the first fill, so later onStart calls, such as returning from another screen,
     * don't overwrite what the user typed.
     */
    private boolean mAccountFilled;

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.sign_in_title);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_member_sign_in;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("SignIn", "D01");
        }
        return mPageTrackInfo;
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        MemberModuleOptions options = MemberSupportInjection.sInstance.getMemberModuleOptions();
        // The null check covers windows that have no action bar.
        if (!options.isShowSignInPageTitle() && getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        if (options.isOverrideSoftInputMode()) {
            // Adjust-resize keeps the form above the keyboard, and state-visible opens the
            // keyboard when the page is entered.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        // After recreation the fragment manager has already restored the fragment, so a new one is
        // created only when none carries the tag.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_SIGN_IN);
        if (fragment instanceof FragmentMemberSignIn) {
            mFragmentMemberSignIn = (FragmentMemberSignIn) fragment;
        } else {
            mFragmentMemberSignIn = new FragmentMemberSignIn();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.id_container_activity_member_sign_in, mFragmentMemberSignIn, TAG_FRAGMENT_SIGN_IN)
                    .commit();
        }
    }

    /**
     * An account handed over in "_name_account" fills the account field once the fragment's
     * view exists.
     */
    @Override
    public void onStart() {
        super.onStart();
        String account = getIntent().getStringExtra("_name_account");
        if (!mAccountFilled && !TextUtils.isEmpty(account)) {
            // The field is looked up in the activity; if the fragment's view isn't attached yet or
            // the view isn't an EditText, nothing is filled and the next onStart tries again.
            View edit = findViewById(R.id.id_edit_account_frag_member_signin);
            if (edit instanceof EditText) {
                ((EditText) edit).setText(account);
                ((EditText) edit).setSelection(account.length());
                mAccountFilled = true;
            }
        }
    }

    /**
     * Called by FragmentMemberSignIn once an enabled account has signed in and been cached.
     */
    public void onLoginSuccess(AccountInfo accountInfo, String inputId) {
        Intent intent = getIntent();
        Serializable target = intent.getSerializableExtra("_name_sign_in_target");
        String targetUrl = intent.getStringExtra("_name_sign_in_target_url");
        String targetScheme = intent.getStringExtra("_name_sign_in_target_scheme");
        // At most one target opens, in this order: page class, then URL with an optional label,
        // then scheme. With none set, the activity only returns its result.
        if (target instanceof Class) {
            startActivity(new Intent(this, (Class<?>) target));
        } else if (!TextUtils.isEmpty(targetUrl)) {
            HybridFacade.getInstance().jump2Url(this, targetUrl,
                    intent.getStringExtra("_name_sign_in_target_label"), null);
        } else if (!TextUtils.isEmpty(targetScheme)) {
            RouteBus.getInstance().jumpToPageByAnnotationSchemeUrl(this, targetScheme);
        }
        Intent data = new Intent();
        // The caller gets the typed id back under the same extra that onStart uses to fill the
        // field.
        data.putExtra("_name_account", inputId);
        setResult(RESULT_OK, data);
        // Finishing after starting a target takes this page off the stack and leaves the target
        // page on top.
        finish();
    }

    /**
     * Smart Lock resolutions are started on this activity, so their results come back here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is handed on only when the fragment and its presenter exist; otherwise it is
        // dropped here.
        if (mFragmentMemberSignIn != null && mFragmentMemberSignIn.mGoogleSmartLockPresenter != null) {
            mFragmentMemberSignIn.mGoogleSmartLockPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }
}
