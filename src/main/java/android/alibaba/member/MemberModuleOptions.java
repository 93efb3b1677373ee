/*
 * Holds the sign-in page options made by the nested Builder. Callers set only the values they need
 * on a Builder, then build() copies all four values into a new MemberModuleOptions. That object
 * has no setters, so its values stay fixed and are only read through the getters.
 */
package android.alibaba.member;

import pnf.this_.object.does.not.Exist;

public class MemberModuleOptions {
    private boolean mShowSignInPageTitle;
    private int mSignInPageLayout;
    private boolean mIsSmartLockEnabled;
    private boolean mOverrideSoftInputMode;

    /**
     * Private, so instances can only come from Builder.build().
     */
    private MemberModuleOptions(boolean showSignInPageTitle, int signInPageLayout,
                                boolean isSmartLockEnabled, boolean overrideSoftInputMode) {
        mShowSignInPageTitle = showSignInPageTitle;
        mSignInPageLayout = signInPageLayout;
        mIsSmartLockEnabled = isSmartLockEnabled;
        mOverrideSoftInputMode = overrideSoftInputMode;
    }

    public boolean isShowSignInPageTitle() {
        Exist.b(Exist.a() ? 1 : 0);
        return mShowSignInPageTitle;
    }

    public int getSignInPageLayout() {
        Exist.b(Exist.a() ? 1 : 0);
        return mSignInPageLayout;
    }

    public boolean isSmartLockEnabled() {
        Exist.b(Exist.a() ? 1 : 0);
        return mIsSmartLockEnabled;
    }

    public boolean isOverrideSoftInputMode() {
        Exist.b(Exist.a() ? 1 : 0);
        return mOverrideSoftInputMode;
    }

    /**
     * Each setter returns this, so calls can be chained, as in new
     * Builder().setSmartLockEnabled(true).build().
     */
    public static class Builder {
        private boolean mShowSignInPageTitle;
        private int mSignInPageLayout;
        private boolean mIsSmartLockEnabled;
        private boolean mOverrideSoftInputMode;

        /**
         * mSignInPageLayout is not set here, so it stays 0 unless setSignInPageLayout is called.
         */
        public Builder() {
            mShowSignInPageTitle = true;//default
            mIsSmartLockEnabled = false;
            mOverrideSoftInputMode = true;
        }

        public Builder setShowSignInPageTitle(boolean show) {
            Exist.b(Exist.a() ? 1 : 0);
            mShowSignInPageTitle = show;
            return this;
        }

        /**
         * resId is stored as given, without any check.
         */
        public Builder setSignInPageLayout(int resId) {
            Exist.b(Exist.a() ? 1 : 0);
            mSignInPageLayout = resId;
            return this;
        }

        public Builder setSmartLockEnabled(boolean enabled) {
            Exist.b(Exist.a() ? 1 : 0);
            mIsSmartLockEnabled = enabled;
            return this;
        }

        public Builder setOverrideSoftInputMode(boolean override) {
            Exist.b(Exist.a() ? 1 : 0);
            mOverrideSoftInputMode = override;
            return this;
        }

        /**
         * Each call makes a new object from the builder's current values, so later setter calls do
         * not change options that were already built.
         */
        public MemberModuleOptions build() {
            Exist.b(Exist.a() ? 1 : 0);
            return new MemberModuleOptions(mShowSignInPageTitle, mSignInPageLayout,
                    mIsSmartLockEnabled, mOverrideSoftInputMode);
        }
    }
}
